package quarelia.worldfarview.quad_tree;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Samples what a level's world generator would make, so columns that were never generated cost no
 * chunk.
 */
public final class GeneratorTerrainSampler implements QuadTerrainSampler {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;

    public GeneratorTerrainSampler(ServerLevel level) {
        this.level = level;
        this.generator = level.m_7726_().m_8481_();
        this.randomState = level.m_7726_().m_214994_();
    }

    @Override
    public int getHeightAt(int x, int z) {
        return generator.m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, randomState);
    }

    /**
     * The base height is the first free block, so the colour is that of the block under it, made
     * opaque because the mesh takes its alpha from it.
     */
    @Override
    public int getHexColorAt(int x, int y, int z) {
        return 0xFF000000 | generator.m_214184_(x, z, level, randomState).m_183556_(y - 1)
                .m_284242_(level, new BlockPos(x, y - 1, z)).f_283871_;
    }
}
