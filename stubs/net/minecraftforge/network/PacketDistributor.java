package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for the host's (Forge's) choice of whom a message goes to. */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public record PacketTarget(Object target) {
    }

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(target.get());
    }
}
