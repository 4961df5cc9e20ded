package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.ShaderInstance;

/** Stand-in for the host's (Minecraft's) GPU vertex buffer: it keeps what was uploaded and hands each draw to RenderSystem. */
public class VertexBuffer implements AutoCloseable {
    public enum Usage { STATIC, DYNAMIC }

    private BufferBuilder.RenderedBuffer uploaded;

    public VertexBuffer(Usage usage) {
    }

    public void m_85921_() {
    }

    public static void m_85931_() {
    }

    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
        uploaded = buffer;
    }

    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        if (uploaded == null) throw new IllegalStateException("Drawing a closed or empty vertex buffer");
        RenderSystem.draw(uploaded, shader);
    }

    @Override
    public void close() {
        uploaded = null;
    }
}
