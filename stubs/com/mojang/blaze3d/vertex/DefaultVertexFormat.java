package com.mojang.blaze3d.vertex;

/** Stand-in for the host's (Minecraft's) vertex formats that the mod uses. */
public final class DefaultVertexFormat {
    /** Block: position 3, colour 4, uv 2, light 2, normal 3. */
    public static final VertexFormat f_85811_ = new VertexFormat("block", 14);
    /** Position 3, colour 4. */
    public static final VertexFormat f_85815_ = new VertexFormat("position_color", 7);

    private DefaultVertexFormat() {
    }
}
