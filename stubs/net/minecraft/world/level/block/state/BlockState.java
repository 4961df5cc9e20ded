package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.MapColor;

/** Stand-in for the host's (Minecraft's) block state: here, only its map colour. */
public class BlockState {
    private final MapColor mapColor;

    public BlockState(MapColor mapColor) {
        this.mapColor = mapColor;
    }

    public MapColor m_284242_(BlockGetter level, BlockPos pos) {
        return mapColor;
    }
}
