/*
 * Drives the whole mod through FarViewExample as the game would, and checks the draws that
 * RenderSystem records: the plane first, then the far terrain. Expected vertex counts come from a
 * second tree over the same level, updated here until it settles, so they follow the leaves rather
 * than a fixed number. After each test the player logs out, and the Oculus entry and both IrisApi
 * flags are reset, so no shader setting leaks into the next test.
 */
package quarelia.worldfarview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import example.FarViewExample;
import quarelia.worldfarview.quad_tree.GeneratorTerrainSampler;
import quarelia.worldfarview.quad_tree.QuadTree;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModList;

/** The mod as the game runs it: loaded, a player logged in, the server ticked, a frame rendered. */
class WorldFarViewTest {
    private ServerPlayer player;

    @BeforeAll
    static void loadMod() throws Exception {
        FarViewExample.loadMod();
    }

    @AfterEach
    void logOut() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        ModList.get().loaded.remove("oculus");
        IrisApi.getInstance().shaderPackInUse = false;
        IrisApi.getInstance().renderingShadowPass = false;
    }

    /**
     * The server is ticked until quiet before rendering, so the mirror holds the settled tree.
     */
    private List<RenderSystem.Draw> joinAndRender(double x, double y, double z) {
        player = FarViewExample.logIn(x, y, z);
        FarViewExample.tickUntilQuiet();
        return FarViewExample.renderFrame(player);
    }

    /** Leaves with a corner at least the render distance from the camera, in a tree updated here. */
    private static int leavesBeyondRenderDistance(double x, double y, double z) {
        int half = WorldFarView.TREE_HALF_SIZE;
        QuadTree tree = new QuadTree(new GeneratorTerrainSampler(FarViewExample.LEVEL), -half, -half, half, half, WorldFarView.TREE_DEPTH);
        // The loop has no body: it updates until a pass gives no change, and stops after 100
        // passes so a tree that never settles cannot hang the test.
        for (int pass = 0; pass < 100 && !tree.updateAndCollectChanges(x, y, z).isEmpty(); pass++) {
        }
        int fadeDist = Minecraft.m_91087_().f_91066_.m_193772_() * 16;
        int[] count = {0};
        tree.forEachLeaf((x0, z0, x1, z1, h0, h1, h2, h3, c0, c1, c2, c3) -> {
            // A leaf counts when any of its edges lies at least fadeDist away on x or z. For
            // example, with the camera at x 300, z -200 and fadeDist 192, a leaf spanning z
            // 1024..2048 counts however near its x edges are.
            if (Math.max(Math.max(Math.abs(x0 - (int) x), Math.abs(x1 - (int) x)), Math.max(Math.abs(z0 - (int) z), Math.abs(z1 - (int) z))) >= fadeDist)
                count[0]++;
        });
        return count[0];
    }

    @Test
    void drawsThePlaneAndTheFarTerrainOfThePlayersTree() {
        List<RenderSystem.Draw> draws = joinAndRender(300, 80, -200);

        // The plane comes first as one quad with the position-colour shader, and the frame leaves
        // culling on and blending off.
        RenderSystem.Draw plane = draws.get(0);
        assertEquals(4, plane.vertices().size());
        assertEquals(VertexFormat.Mode.QUADS, plane.mode());
        assertEquals("minecraft:position_color", plane.shader().name);
        assertTrue(RenderSystem.cull);
        assertFalse(RenderSystem.blend);

        RenderSystem.Draw far = draws.get(1);
        assertEquals(VertexFormat.Mode.TRIANGLES, far.mode());
        assertEquals("worldfarview:far_terrain", far.shader().name);
        // Two triangles, six vertices, for each leaf beyond the render distance.
        assertEquals(6 * leavesBeyondRenderDistance(300, 80, -200), far.vertices().size());
        assertTrue(far.vertices().size() > 6);

        // A new tree replaces the mirror; the next mesh releases the old one's texture.
        logOut();
        // Logging in again far away brings a new snapshot, so the mirror is replaced and the mesh
        // rebuilt.
        RenderSystem.Draw next = joinAndRender(-5000, 90, 7000).get(1);
        TextureManager textures = Minecraft.m_91087_().m_91097_();
        // The earlier mesh's texture is gone from the manager, and the new one is registered.
        assertFalse(textures.textures.containsKey(far.texture()));
        assertTrue(textures.textures.containsKey(next.texture()));
        assertEquals(6 * leavesBeyondRenderDistance(-5000, 90, 7000), next.vertices().size());
    }

    @Test
    void oculusDecidesTheShaderAndTheShadowPass() {
        IrisApi.getInstance().shaderPackInUse = true;
        IrisApi.getInstance().renderingShadowPass = true;
        // Both flags are set, but Oculus is not in the mod list, so they are ignored and the mod's
        // shader still draws.
        assertEquals("worldfarview:far_terrain", joinAndRender(0, 70, 0).get(1).shader().name);

        ModList.get().loaded.add("oculus");
        // In a shadow pass only the plane is drawn.
        assertEquals(List.of("minecraft:position_color"), FarViewExample.renderFrame(player).stream().map(draw -> draw.shader().name).toList());
        IrisApi.getInstance().renderingShadowPass = false;
        // Outside the shadow pass, a shader pack in use switches the far mesh to the game's
        // solid-block shader.
        assertEquals("minecraft:rendertype_solid", FarViewExample.renderFrame(player).get(1).shader().name);
    }

    @Test
    void loggingOutEndsTheChanges() {
        joinAndRender(0, 70, 0);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        // A tree left in TREES would now send changes for the far position, so zero changes shows
        // it was removed.
        player.setPos(20_000_000, 70, 20_000_000);
        assertEquals(0, FarViewExample.tickUntilQuiet());
    }
}
