/*
 * Defines one shared render state for far terrain, drawn as triangle lists in the
 * DefaultVertexFormat layout, whose shader is looked up through ModClientEvents.getActiveShader
 * rather than fixed when the state is made; farTerrain hands out that single value.
 */
package quarelia.worldfarview.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import quarelia.worldfarview.ModClientEvents;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * Extending RenderType gives access to its protected shard constants and CompositeState. The
 * private constructor means no instances are made here; only the static value is used.
 */
public class FarPlaneRenderType extends RenderType {
    private static final RenderType FAR_TERRAIN = RenderType.m_173215_(
            "far_terrain",
            DefaultVertexFormat.f_85811_,
            VertexFormat.Mode.TRIANGLES,
            256,
            false,
            false,
            CompositeState.m_110628_()
                    .m_173292_(new ShaderStateShard(ModClientEvents::getActiveShader))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );

    private FarPlaneRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    public static RenderType farTerrain() {
        return FAR_TERRAIN;
    }
}
