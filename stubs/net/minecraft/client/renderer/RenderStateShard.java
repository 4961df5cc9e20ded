package net.minecraft.client.renderer;

import java.util.function.Supplier;

import com.mojang.blaze3d.systems.RenderSystem;

/** Stand-in for the host's (Minecraft's) render state shard: a named setup and clear of render state. */
public abstract class RenderStateShard {
    /**
     * Only turns blending on and off; Minecraft's shard also sets a source-alpha blend function on
     * setup and restores the default on clear.
     */
    protected static final RenderStateShard f_110139_ = new RenderStateShard("translucent_transparency", RenderSystem::enableBlend, RenderSystem::disableBlend) {
    };
    protected static final RenderStateShard f_110110_ = new RenderStateShard("no_cull", RenderSystem::disableCull, RenderSystem::enableCull) {
    };
    /** The stand-in keeps no depth state. */
    protected static final RenderStateShard f_110113_ = new RenderStateShard("lequal_depth_test", () -> { }, () -> { }) {
    };
    protected static final RenderStateShard f_110114_ = new RenderStateShard("color_depth_write", () -> { }, () -> { }) {
    };

    protected final String f_110133_;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void m_110185_() {
        setupState.run();
    }

    public void m_110188_() {
        clearState.run();
    }

    protected static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> { });
        }
    }
}
