/*
 * Keeps the client's copy of the player's tree, which setMirror replaces and applyChange edits,
 * and draws a mesh built from it after the sky each frame. The plane is drawn before the
 * shadow-pass check, so it is drawn in a shadow pass while the far mesh is not.
 */
package quarelia.worldfarview.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;

import quarelia.worldfarview.WorldFarView;
import quarelia.worldfarview.quad_tree.QuadTree;
import quarelia.worldfarview.quad_tree.QuadTreeChange;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The client's mirror of the server's tree for this player, and the far mesh built from it. Every
 * member is used on the client's main thread.
 */
public final class FarTerrainRenderer {
    private static QuadTree mirror;
    /**
     * Cleared only by a rebuild, so any number of changes between frames cost one rebuild.
     */
    private static boolean mirrorChanged;
    /**
     * Null before the first build and whenever the builder finds nothing to draw.
     */
    private static MeshData mesh;

    private FarTerrainRenderer() {
    }

    public static void setMirror(QuadTree tree) {
        mirror = tree;
        mirrorChanged = true;
    }

    public static void applyChange(QuadTreeChange change) {
        mirror.apply(change);
        mirrorChanged = true;
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
        PlaneRenderer.renderPlane(event.getPoseStack(), event.getCamera());
        if (WorldFarView.PLATFORM.isShadowPass()) return;

        Vec3 camPos = event.getCamera().m_90583_();
        // The mesh depends on the camera position at build time, but it is rebuilt only when the
        // mirror changes, not when the camera moves.
        if (mirrorChanged) rebuildMesh(camPos);
        if (mesh == null) return;

        RenderType renderType = WorldFarView.PLATFORM.getFarTerrainRenderType();
        renderType.m_110185_();
        RenderSystem.setShaderTexture(0, mesh.texture());
        // As in PlaneRenderer: the mesh holds world positions.
        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);
        mesh.vertexBuffer().m_85921_();
        mesh.vertexBuffer().m_253207_(poseStack.m_85850_().m_252922_(), event.getProjectionMatrix(), RenderSystem.getShader());
        VertexBuffer.m_85931_();
        poseStack.m_85849_();
        renderType.m_110188_();
    }

    private static void rebuildMesh(Vec3 camPos) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (mesh != null) {
            // The old buffer and texture are freed here, by their holder, before the new mesh
            // replaces them.
            mesh.vertexBuffer().close();
            minecraft.m_91097_().m_118513_(mesh.texture());
        }
        // The fade distance is m_193772_ times 16; for example, 12 gives 192 blocks. Only leaves
        // with an edge at least that far from the camera are meshed, as the tests count. The 15
        // comes out as sky light 15 on every vertex.
        mesh = QuadTreeMeshBuilder.build(mirror, 15, (int) camPos.f_82479_, (int) camPos.f_82481_, minecraft.f_91066_.m_193772_() * 16);
        mirrorChanged = false;
    }
}
