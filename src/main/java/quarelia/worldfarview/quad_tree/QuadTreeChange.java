/*
 * Carries one QuadTree split or merge so it can be sent and replayed. The path lists the node's
 * quarters from the root. The arrays hold 16 values for a split (four children of four corners) or
 * 4 for a merge.
 */
package quarelia.worldfarview.quad_tree;

import net.minecraft.network.FriendlyByteBuf;

public record QuadTreeChange(byte[] path, Type type, int[] heights, int[] colors) {
    public enum Type { SUBDIVIDE, SHRINK }

    static QuadTreeChange subdivide(byte[] path, int[] heights, int[] colors) {
        return new QuadTreeChange(path, Type.SUBDIVIDE, heights, colors);
    }

    static QuadTreeChange shrink(byte[] path, int[] heights, int[] colors) {
        return new QuadTreeChange(path, Type.SHRINK, heights, colors);
    }

    /**
     * Layout: type ordinal byte, path length byte, path bytes, then each height as a short
     * followed by its color as an int; reordering Type changes the ordinals written.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeByte(type.ordinal());
        buf.writeByte(path.length);
        buf.writeBytes(path);
        int valueCount = type == Type.SUBDIVIDE ? 16 : 4;
        for (int i = 0; i < valueCount; i++) {
            buf.writeShort(heights[i]);
            buf.writeInt(colors[i]);
        }
    }

    /**
     * Checks the type index and the 26-level limit; the path bytes themselves are checked when
     * apply turns them into a Morton value.
     */
    public static QuadTreeChange read(FriendlyByteBuf buf) {
        int typeIndex = buf.readUnsignedByte();
        Type[] types = Type.values();
        if (typeIndex >= types.length) {
            throw new IllegalArgumentException("Unknown quad tree change type");
        }
        int pathLength = buf.readUnsignedByte();
        if (pathLength > 26) {
            throw new IllegalArgumentException("Quad tree change path is too deep");
        }

        byte[] path = new byte[pathLength];
        buf.readBytes(path);
        Type type = types[typeIndex];
        int valueCount = type == Type.SUBDIVIDE ? 16 : 4;
        int[] heights = new int[valueCount];
        int[] colors = new int[valueCount];
        for (int i = 0; i < valueCount; i++) {
            heights[i] = buf.readShort();
            colors[i] = buf.readInt();
        }
        return new QuadTreeChange(path, type, heights, colors);
    }
}
