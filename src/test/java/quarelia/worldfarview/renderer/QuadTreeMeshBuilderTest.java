/*
 * Builds far meshes from trees over flat ground at 70 with one opaque colour and checks the
 * recorded draw. It checks for two triangles for each leaf beyond the fade distance, the layout of
 * each vertex, and that a rebuild takes no new native memory. When no leaf qualifies, build gives
 * null.
 */
package quarelia.worldfarview.renderer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexFormat;

import quarelia.worldfarview.quad_tree.QuadTerrainSampler;
import quarelia.worldfarview.quad_tree.QuadTree;

import net.minecraft.client.Minecraft;

class QuadTreeMeshBuilderTest {
    /** Flat ground at 70, one opaque colour. */
    private static final QuadTerrainSampler FLAT = new QuadTerrainSampler() {
        @Override
        public int getHeightAt(int x, int z) {
            return 70;
        }

        @Override
        public int getHexColorAt(int x, int y, int z) {
            return 0xFF336699;
        }
    };

    private static QuadTree refinedAt(int x, int z) {
        QuadTree tree = new QuadTree(FLAT, 0, 0, 1024, 1024, 6);
        tree.update(x, 90, z);
        return tree;
    }

    @Test
    void buildsTwoUpFacingTrianglesForEachLeafBeyondFadeDist() {
        QuadTree tree = refinedAt(100, 100);
        int[] kept = {0};
        tree.forEachLeaf((x0, z0, x1, z1, h0, h1, h2, h3, c0, c1, c2, c3) -> {
            // Counts the leaves with an edge at least 300 from the camera, the ones the draw is
            // expected to hold.
            if (Math.max(Math.max(Math.abs(x0 - 100), Math.abs(x1 - 100)), Math.max(Math.abs(z0 - 100), Math.abs(z1 - 100))) >= 300) kept[0]++;
        });
        // Leaves fall on both sides of 300, so the count really tests the cut.
        assertTrue(kept[0] > 0 && kept[0] < tree.leafCount());

        MeshData mesh = QuadTreeMeshBuilder.build(tree, 15, 100, 100, 300);
        assertTrue(Minecraft.m_91087_().m_91097_().textures.containsKey(mesh.texture()));
        // Drawing with identity matrices and no shader records the buffer's vertices.
        mesh.vertexBuffer().m_253207_(new Matrix4f(), new Matrix4f(), null);
        RenderSystem.Draw draw = RenderSystem.DRAWS.get(RenderSystem.DRAWS.size() - 1);
        assertEquals(VertexFormat.Mode.TRIANGLES, draw.mode());
        assertEquals(6 * kept[0], draw.vertices().size());
        // Position, colour (RGBA), uv, light (block 0, sky 15), normal.
        double[] vertex = draw.vertices().get(0);
        assertEquals(70, vertex[1]);
        // Colour 0x336699 as fractions with alpha 1, uv 0 and 0, light 0 and 240, and an upward
        // normal.
        assertArrayEquals(new double[]{0x33 / 255.0, 0x66 / 255.0, 0x99 / 255.0, 1, 0, 0, 0, 15 << 4, 0, 1, 0},
                Arrays.copyOfRange(vertex, 3, 14), 1e-6);

        long allocated = BufferBuilder.allocated;
        QuadTreeMeshBuilder.build(tree, 15, 100, 100, 300);
        assertEquals(allocated, BufferBuilder.allocated, "a rebuild takes no new native memory");
    }

    @Test
    void nothingToDrawGivesNull() {
        // A tree neither initialized nor updated, with fade distance 0, gives null.
        assertNull(QuadTreeMeshBuilder.build(new QuadTree(FLAT, 0, 0, 1024, 1024, 6), 15, 0, 0, 0));
        // With the camera at the centre, no leaf edge lies more than 512 from it, short of 600, so
        // nothing is kept.
        assertNull(QuadTreeMeshBuilder.build(refinedAt(512, 512), 15, 512, 512, 600));
    }
}
