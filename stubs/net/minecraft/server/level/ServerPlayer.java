package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

/** Stand-in for the host's (Minecraft's) player on the server, in one level. */
public class ServerPlayer extends Player {
    private final ServerLevel level;

    public ServerPlayer(ServerLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
    }

    public ServerLevel m_284548_() {
        return level;
    }
}
