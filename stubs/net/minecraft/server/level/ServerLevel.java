package net.minecraft.server.level;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

/** Stand-in for the host's (Minecraft's) server level: a world over the generator that the host gives it. */
public class ServerLevel implements BlockGetter {
    private final ServerChunkCache chunkSource;

    public ServerLevel(ChunkGenerator generator) {
        this.chunkSource = new ServerChunkCache(generator, new RandomState());
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }
}
