/*
 * Turns the leaves of a QuadTree into an uploaded vertex buffer. build skips the leaves that lie
 * wholly inside the fade square around (x, z), and writes each remaining leaf as two triangles
 * into one shared BufferBuilder. It returns the buffer and a 1x1 white texture as MeshData, or
 * null when the tree is empty, every leaf is skipped, or building fails.
 */
package quarelia.worldfarview.renderer;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import quarelia.worldfarview.WorldFarView;
import quarelia.worldfarview.quad_tree.QuadTree;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public final class QuadTreeMeshBuilder {
    // One builder for every build, on the render thread: the game never frees a builder's memory.
    private static final BufferBuilder BUFFER = new BufferBuilder(2 * 1024 * 1024);

    private QuadTreeMeshBuilder() {
    }

    public static MeshData build(QuadTree tree, int skyLight, final int x, final int z, final int fadeDist) {
        if (tree.leafCount() == 0) return null;
        BufferBuilder buffer = BUFFER;

        try {
            buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85811_);

            // Block light 0 and the given sky light are packed into one value that every vertex
            // shares.
            int packedLight = LightTexture.m_109885_(0, skyLight);
            // This is a one-element array because the lambda cannot assign a captured local.
            final int[] patchCount = {0};
            tree.forEachLeaf((minX, minZ, maxX, maxZ, h00, h10, h11, h01,
                              c00, c10, c11, c01) -> {
                // Leaves lying entirely within fadeDist of (x, z) are left out of the mesh
                if (fadeDist > 0
                        && Math.abs(minX - x) < fadeDist && Math.abs(minZ - z) < fadeDist
                        && Math.abs(maxX - x) < fadeDist && Math.abs(maxZ - z) < fadeDist) {
                    // Example: with x = 0, z = 0 and fadeDist = 64, a leaf spanning x 16..48 and z
                    // -32..0 has every edge less than 64 away, so it is skipped. A leaf reaching x
                    // 96 is kept. The test is a square rather than a circle, and a fadeDist of 0
                    // or less turns it off.
                    return;
                }
                addPatch(buffer, minX, minZ, maxX, maxZ, h00, h10, h11, h01, c00, c10, c11, c01, packedLight);
                patchCount[0]++;
            });

            if (patchCount[0] == 0) {
                // The build begun above on the shared builder is closed off here, so the next call
                // does not find it half-filled.
                buffer.m_85730_();
                return null;
            }

            // Plain white 1x1 texture so vertex colours show unchanged
            DynamicTexture dynamicTexture = new DynamicTexture(1, 1, false);
            NativeImage nativeImage = dynamicTexture.m_117991_();
            nativeImage.m_84988_(0, 0, 0xFFFFFFFF);
            dynamicTexture.m_117985_();

            // Each successful build makes and registers a new texture, and MeshData carries its
            // returned location.
            ResourceLocation texture = Minecraft.m_91087_().m_91097_().m_118490_("quad_tree", dynamicTexture);

            BufferBuilder.RenderedBuffer rendered = buffer.m_231175_();
            VertexBuffer vertexBuffer = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
            vertexBuffer.m_85921_();
            vertexBuffer.m_231221_(rendered);
            VertexBuffer.m_85931_();
            return new MeshData(vertexBuffer, texture);
        } catch (Exception e) {
            buffer.m_85730_();
            WorldFarView.LOGGER.error("Failed to build quad tree mesh", e);
            return null;
        }
    }

    private static void addPatch(BufferBuilder buffer, int minX, int minZ, int maxX, int maxZ,
                                  short h00, short h10, short h11, short h01,
                                  int c00, int c10, int c11, int c01, int packedLight) {
        Vec3 p00 = new Vec3(minX, h00, minZ);
        Vec3 p10 = new Vec3(maxX, h10, minZ);
        Vec3 p11 = new Vec3(maxX, h11, maxZ);
        Vec3 p01 = new Vec3(minX, h01, maxZ);

        // Each triangle gets its own normal, and the leaf is split along the p00–p11 diagonal. For
        // a flat leaf of width w and depth d, (w,0,d)×(w,0,0) and (0,0,d)×(w,0,d) both give (0,
        // w·d, 0), which normalises to straight up.
        Vec3 n1 = p11.m_82546_(p00).m_82537_(p10.m_82546_(p00)).m_82541_();
        Vec3 n2 = p01.m_82546_(p00).m_82537_(p11.m_82546_(p00)).m_82541_();

        addVertex(buffer, p00, c00, packedLight, n1);
        addVertex(buffer, p10, c10, packedLight, n1);
        addVertex(buffer, p11, c11, packedLight, n1);

        addVertex(buffer, p00, c00, packedLight, n2);
        addVertex(buffer, p11, c11, packedLight, n2);
        addVertex(buffer, p01, c01, packedLight, n2);
    }

    private static void addVertex(BufferBuilder buffer, Vec3 pos, int color, int packedLight, Vec3 normal) {
        // Texture coordinate 0,0 lands on the single white texel, so the colour comes from the
        // vertex.
        buffer.m_5483_(pos.f_82479_, pos.f_82480_, pos.f_82481_)
                .m_193479_(color)
                .m_7421_(0, 0)
                .m_85969_(packedLight)
                .m_5601_((float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                .m_5752_();
    }
}
