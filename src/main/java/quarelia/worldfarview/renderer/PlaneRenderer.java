/*
 * Draws a 10 by 10 square of one colour at height 64 around the world origin, straight through the
 * shared Tesselator, with the pose stack shifted by the camera position.
 */
package quarelia.worldfarview.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class PlaneRenderer {
    public static void renderPlane(PoseStack poseStack, Camera camera) {
        Vec3 camPos = camera.m_90583_();


        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();

        poseStack.m_85836_();
        // Offsetting by the negated camera position lets the corners below be written in world
        // coordinates. The push before and the pop after keep this offset from reaching the
        // caller's pose stack.
        poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);


        RenderSystem.enableBlend();
        // Culling is off so the square shows from both above and below.
        RenderSystem.disableCull();

        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);


        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);


        Matrix4f matrix = poseStack.m_85850_().m_252922_();


        float y = 64;
        // With size 5 the corners run from -5 to 5 on x and z, giving a 10 block square.
        int size = 5;
        float r = 0.0f, g = 0.5f, b = 1.0f, a = 1.0f;


        buffer.m_252986_(matrix, -size, y, -size).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, -size, y,  size).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix,  size, y,  size).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix,  size, y, -size).m_85950_(r, g, b, a).m_5752_();

        tesselator.m_85914_();
        poseStack.m_85849_();


        RenderSystem.enableCull();
        // Turning culling back on and blending off keeps later draws from inheriting these
        // settings.
        RenderSystem.disableBlend();
    }
}
