package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

/** Stand-in for the host's (Minecraft's) shared immediate-mode builder; end hands the draw to RenderSystem. */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder(2097152);

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }

    public void m_85914_() {
        RenderSystem.draw(builder.m_231175_(), RenderSystem.getShader());
    }
}
