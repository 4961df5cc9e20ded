package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Stand-in for the host's (Minecraft's) packet buffer: the reads and writes that the mod calls, handed on to Netty. */
public class FriendlyByteBuf {
    /**
     * Unlike Minecraft's, this wrapper is no ByteBuf, and its writes return the Netty buffer
     * instead of itself.
     */
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public ByteBuf writeByte(int value) {
        return source.writeByte(value);
    }

    public ByteBuf writeShort(int value) {
        return source.writeShort(value);
    }

    public ByteBuf writeInt(int value) {
        return source.writeInt(value);
    }

    public ByteBuf writeBoolean(boolean value) {
        return source.writeBoolean(value);
    }

    public ByteBuf writeBytes(byte[] values) {
        return source.writeBytes(values);
    }

    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    public short readShort() {
        return source.readShort();
    }

    public int readInt() {
        return source.readInt();
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public ByteBuf readBytes(byte[] target) {
        return source.readBytes(target);
    }
}
