package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/** Stand-in for the host's (Minecraft's) generated column of blocks from minY up; air outside it. */
public class NoiseColumn {
    private static final BlockState AIR = new BlockState(new MapColor(0));
    private final int minY;
    private final BlockState[] column;

    public NoiseColumn(int minY, BlockState[] column) {
        this.minY = minY;
        this.column = column;
    }

    public BlockState m_183556_(int y) {
        int index = y - minY;
        return index < 0 || index >= column.length ? AIR : column[index];
    }
}
