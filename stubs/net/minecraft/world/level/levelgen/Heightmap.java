package net.minecraft.world.level.levelgen;

/** Stand-in for the host's (Minecraft's) heightmap kinds. */
public class Heightmap {
    public enum Types { WORLD_SURFACE_WG }
}
