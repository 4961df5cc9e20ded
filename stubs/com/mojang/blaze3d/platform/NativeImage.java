package com.mojang.blaze3d.platform;

/** Stand-in for the host's (Minecraft's) image in native memory: here, plain pixels in an array. */
public class NativeImage {
    private final int width;
    public final int[] pixels;

    public NativeImage(int width, int height) {
        this.width = width;
        this.pixels = new int[width * height];
    }

    public void m_84988_(int x, int y, int color) {
        pixels[x + y * width] = color;
    }
}
