package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Stand-in for the host's (Forge's) message channel, as a loopback to the game's one client: a
 * message sent is written with its index and encoder into a FriendlyByteBuf, read back from those
 * bytes with its decoder and handed to its consumer. sent counts the messages of every channel.
 */
public class SimpleChannel {
    private record Message<M>(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private final List<Message<?>> messages = new ArrayList<>();
    public static int sent;

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> consumer, Optional<NetworkDirection> direction) {
        messages.add(index, new Message<>(type, encoder, decoder, consumer));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        int index = 0;
        while (!messages.get(index).type().isInstance(message)) index++;
        buf.writeByte(index);
        encode(messages.get(index), message, buf);
        receive(messages.get(buf.readUnsignedByte()), buf);
        sent++;
    }

    @SuppressWarnings("unchecked")
    private static <M> void encode(Message<M> registration, Object message, FriendlyByteBuf buf) {
        registration.encoder().accept((M) message, buf);
    }

    private static <M> void receive(Message<M> registration, FriendlyByteBuf buf) {
        NetworkEvent.Context context = new NetworkEvent.Context();
        registration.consumer().accept(registration.decoder().apply(buf), () -> context);
    }
}
