package net.minecraft.core;

/** Stand-in for the host's (Minecraft's) block position. */
public record BlockPos(int x, int y, int z) {
}
