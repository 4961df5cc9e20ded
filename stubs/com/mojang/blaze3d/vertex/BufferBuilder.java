package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Stand-in for the host's (Minecraft's) vertex builder. It keeps the values written between begin
 * and end, one array a vertex, and refuses a vertex that does not fill the format.
 */
public class BufferBuilder {
    public record RenderedBuffer(List<double[]> vertices, VertexFormat.Mode mode, VertexFormat format) {
    }

    private final List<double[]> vertices = new ArrayList<>();
    private final List<Double> vertex = new ArrayList<>();
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private boolean building;

    /** Bytes of native memory that builders have taken; as in the game, none is ever freed. */
    public static long allocated;

    public BufferBuilder(int capacity) {
        allocated += capacity;
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        this.mode = mode;
        this.format = format;
    }

    public BufferBuilder m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector3f position = matrix.transformPosition(new Vector3f(x, y, z));
        return m_5483_(position.x, position.y, position.z);
    }

    public BufferBuilder m_5483_(double x, double y, double z) {
        return put(x, y, z);
    }

    public BufferBuilder m_85950_(float red, float green, float blue, float alpha) {
        return put(red, green, blue, alpha);
    }

    /** ARGB, as the game's colour(int). */
    public BufferBuilder m_193479_(int color) {
        return m_85950_((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, (color >>> 24) / 255f);
    }

    public BufferBuilder m_7421_(float u, float v) {
        return put(u, v);
    }

    /** Packed light: block light in the low half, sky light in the high half. */
    public BufferBuilder m_85969_(int packedLight) {
        return put(packedLight & 0xFFFF, packedLight >>> 16);
    }

    public BufferBuilder m_5601_(float x, float y, float z) {
        return put(x, y, z);
    }

    public void m_5752_() {
        if (!building || vertex.size() != format.valuesPerVertex)
            throw new IllegalStateException("Vertex does not match the format " + (format == null ? "" : format.name));
        vertices.add(vertex.stream().mapToDouble(Double::doubleValue).toArray());
        vertex.clear();
    }

    public void m_85730_() {
        building = false;
        vertices.clear();
        vertex.clear();
    }

    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        RenderedBuffer rendered = new RenderedBuffer(List.copyOf(vertices), mode, format);
        m_85730_();
        return rendered;
    }

    private BufferBuilder put(double... values) {
        for (double value : values) vertex.add(value);
        return this;
    }
}
