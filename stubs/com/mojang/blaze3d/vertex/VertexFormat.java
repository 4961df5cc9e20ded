package com.mojang.blaze3d.vertex;

/** Stand-in for the host's (Minecraft's) vertex format: its name and how many values make a vertex. */
public class VertexFormat {
    public enum Mode { TRIANGLES, QUADS }

    public final String name;
    public final int valuesPerVertex;

    public VertexFormat(String name, int valuesPerVertex) {
        this.name = name;
        this.valuesPerVertex = valuesPerVertex;
    }
}
