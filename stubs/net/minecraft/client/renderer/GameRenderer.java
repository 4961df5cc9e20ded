package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

/** Stand-in for the host's (Minecraft's) game renderer: the vanilla core shaders that the mod draws with. */
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("minecraft:position_color", DefaultVertexFormat.f_85815_);
    private static final ShaderInstance RENDERTYPE_SOLID = new ShaderInstance("minecraft:rendertype_solid", DefaultVertexFormat.f_85811_);

    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    public static ShaderInstance m_172640_() {
        return RENDERTYPE_SOLID;
    }
}
