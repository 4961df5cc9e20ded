package net.minecraft.world.level.levelgen;

/** Stand-in for the host's (Minecraft's) per-world generation noise state. */
public final class RandomState {
}
