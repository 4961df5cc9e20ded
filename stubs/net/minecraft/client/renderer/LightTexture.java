package net.minecraft.client.renderer;

/** Stand-in for the host's (Minecraft's) light texture: the packing of block and sky light. */
public class LightTexture {
    public static int m_109885_(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }
}
