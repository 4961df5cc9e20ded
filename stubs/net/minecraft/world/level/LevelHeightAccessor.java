package net.minecraft.world.level;

/** Stand-in for the host's (Minecraft's) view of a level's height range. */
public interface LevelHeightAccessor {
}
