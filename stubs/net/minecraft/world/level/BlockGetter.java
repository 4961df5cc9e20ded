package net.minecraft.world.level;

/** Stand-in for the host's (Minecraft's) read access to a level's blocks. */
public interface BlockGetter extends LevelHeightAccessor {
}
