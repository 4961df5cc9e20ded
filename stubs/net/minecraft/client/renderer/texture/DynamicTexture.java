package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** Stand-in for the host's (Minecraft's) texture from an image in memory; there is no GPU to upload to. */
public class DynamicTexture {
    private final NativeImage pixels;

    public DynamicTexture(int width, int height, boolean clear) {
        this.pixels = new NativeImage(width, height);
    }

    public NativeImage m_117991_() {
        return pixels;
    }

    public void m_117985_() {
    }
}
