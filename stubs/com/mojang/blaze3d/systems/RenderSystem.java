package com.mojang.blaze3d.systems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the host's (Minecraft's) render state. It keeps the state it is set to and draws
 * nothing: each draw is kept in DRAWS with its vertices, mode, shader and texture.
 */
public final class RenderSystem {
    public record Draw(List<double[]> vertices, VertexFormat.Mode mode, ShaderInstance shader, ResourceLocation texture) {
    }

    public static final List<Draw> DRAWS = new ArrayList<>();
    public static final float[] shaderColor = {1, 1, 1, 1};
    public static boolean cull = true;
    public static boolean blend;
    private static ShaderInstance shader;
    private static final ResourceLocation[] shaderTextures = new ResourceLocation[12];

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        shaderTextures[unit] = texture;
    }

    /** Called by the stand-in Tesselator and VertexBuffer in place of a real draw call. */
    public static void draw(BufferBuilder.RenderedBuffer buffer, ShaderInstance drawShader) {
        DRAWS.add(new Draw(buffer.vertices(), buffer.mode(), drawShader, shaderTextures[0]));
    }
}
