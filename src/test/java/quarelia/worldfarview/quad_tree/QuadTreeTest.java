/*
 * Tests QuadTree over a 1024-block square of depth 6 with a synthetic hill sampler. It covers
 * refining near the camera and collapsing when the camera leaves, mirroring a server tree through
 * serialized snapshots and changes, and refusing bad arguments, changes that do not fit and
 * malformed bytes. Leaves are compared as sorted lists of bounds, heights and colours, so two
 * trees match whatever order forEachLeaf visits their leaves in.
 */
package quarelia.worldfarview.quad_tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;

class QuadTreeTest {
    /** Hills over 0..1024 with sea below 64, a colour of its own. */
    static final QuadTerrainSampler HILLS = new QuadTerrainSampler() {
        @Override
        public int getHeightAt(int x, int z) {
            // The product stays within -20..20, so heights run from 44 to 84, and ground below 64
            // takes the sea colour.
            return 64 + (int) (20 * Math.sin(x / 50.0) * Math.cos(z / 70.0));
        }

        @Override
        public int getHexColorAt(int x, int y, int z) {
            return y < 64 ? 0xFF4040FF : 0xFF7FB238;
        }
    };

    private static QuadTree tree(QuadTerrainSampler sampler) {
        // Depth 6 over 1024 blocks gives a finest leaf of 1024 / 2^6 = 16.
        return new QuadTree(sampler, 0, 0, 1024, 1024, 6);
    }

    private static List<List<Integer>> leaves(QuadTree tree) {
        List<List<Integer>> leaves = new ArrayList<>();
        tree.forEachLeaf((x0, z0, x1, z1, h0, h1, h2, h3, c0, c1, c2, c3) ->
                leaves.add(List.of(x0, z0, x1, z1, (int) h0, (int) h1, (int) h2, (int) h3, c0, c1, c2, c3)));
        leaves.sort((a, b) -> a.toString().compareTo(b.toString()));
        return leaves;
    }

    private static int sideOfLeafAt(QuadTree tree, int x, int z) {
        int[] side = {0};
        tree.forEachLeaf((x0, z0, x1, z1, h0, h1, h2, h3, c0, c1, c2, c3) -> {
            // Bounds are half-open, and a point that no leaf covers gives 0.
            if (x0 <= x && x < x1 && z0 <= z && z < z1) side[0] = x1 - x0;
        });
        return side[0];
    }

    private static FriendlyByteBuf buffer() {
        return new FriendlyByteBuf(Unpooled.buffer());
    }

    private static QuadTree overTheWire(QuadTree tree) {
        FriendlyByteBuf buf = buffer();
        tree.serialize(buf);
        QuadTree copy = tree(null);
        copy.deserialize(buf);
        return copy;
    }

    private static QuadTreeChange overTheWire(QuadTreeChange change) {
        FriendlyByteBuf buf = buffer();
        change.write(buf);
        return QuadTreeChange.read(buf);
    }

    @Test
    void updateRefinesNearTheCameraAndCollapsesWhenItMovesAway() {
        QuadTree tree = tree(HILLS);
        tree.update(100, 90, 100);
        // At the camera the tree reaches its finest leaves, 16 blocks wide.
        assertEquals(16, sideOfLeafAt(tree, 100, 100));
        assertTrue(sideOfLeafAt(tree, 1000, 1000) > 16);

        tree.update(100_000, 90, 100_000);
        // With the camera far outside the square, the tree collapses to a single leaf.
        assertEquals(1, tree.leafCount());
    }

    /** The server's changes, cut short by maxChanges and resumed, rebuild its tree on a root snapshot. */
    @Test
    void changesSentOverTheWireMirrorTheTree() {
        QuadTree server = tree(HILLS);
        server.initializeRoot();
        QuadTree client = overTheWire(server.rootSnapshot());
        Set<QuadTreeChange.Type> types = EnumSet.noneOf(QuadTreeChange.Type.class);
        // There are two cameras far apart, and the last check asserts that every change type was
        // sent across both.
        for (int[] camera : new int[][]{{100, 90, 100}, {900, 70, 700}}) {
            // Up to 40 passes of at most 50 changes each are taken as enough to settle before the
            // leaves are compared.
            for (int pass = 0; pass < 40; pass++) {
                List<QuadTreeChange> changes = server.updateAndCollectChanges(camera[0], camera[1], camera[2], 50);
                assertTrue(changes.size() <= 50);
                for (QuadTreeChange change : changes) {
                    types.add(change.type());
                    client.apply(overTheWire(change));
                }
            }
            assertEquals(leaves(server), leaves(client));
        }
        assertEquals(EnumSet.allOf(QuadTreeChange.Type.class), types);
        assertEquals(leaves(server), leaves(overTheWire(server)));
    }

    @Test
    void refusesBadBoundsDepthAndMissingSampler() {
        assertThrows(IllegalArgumentException.class, () -> new QuadTree(HILLS, 0, 0, 0, 1024, 6));
        // Depth 27 is refused, as read below refuses 27 nested levels and a second byte of 27.
        assertThrows(IllegalArgumentException.class, () -> new QuadTree(HILLS, 0, 0, 1024, 1024, 27));
        QuadTree mirror = tree(null);
        // A tree without a sampler can neither build its root nor give a snapshot.
        assertThrows(IllegalStateException.class, mirror::initializeRoot);
        assertThrows(IllegalStateException.class, mirror::rootSnapshot);
        QuadTree tree = tree(HILLS);
        // A cap of zero changes is refused.
        assertThrows(IllegalArgumentException.class, () -> tree.updateAndCollectChanges(0, 0, 0, 0));
    }

    @Test
    void applyRefusesChangesThatDoNotFitTheTree() {
        QuadTree tree = tree(HILLS);
        tree.initializeRoot();
        int[] sixteen = new int[16];
        int[] four = new int[4];
        assertThrows(IllegalArgumentException.class,
                () -> tree.apply(new QuadTreeChange(new byte[]{0}, QuadTreeChange.Type.SUBDIVIDE, sixteen, sixteen)));
        assertThrows(IllegalArgumentException.class,
                () -> tree.apply(new QuadTreeChange(new byte[0], QuadTreeChange.Type.SHRINK, four, four)));
        assertThrows(IllegalArgumentException.class,
                () -> tree.apply(new QuadTreeChange(new byte[]{4}, QuadTreeChange.Type.SUBDIVIDE, sixteen, sixteen)));
        // A refused change leaves the tree as it was: one leaf.
        assertEquals(1, tree.leafCount());
    }

    @Test
    void readingRefusesMalformedInput() {
        FriendlyByteBuf tooDeepTree = buffer();
        // One true for each depth from 0 to 26, 27 in all.
        for (int depth = 0; depth <= 26; depth++) tooDeepTree.writeBoolean(true);
        assertThrows(IllegalArgumentException.class, () -> tree(null).deserialize(tooDeepTree));

        FriendlyByteBuf unknownType = buffer();
        // The first byte is the type's index, and one past the last is refused.
        unknownType.writeByte(QuadTreeChange.Type.values().length);
        assertThrows(IllegalArgumentException.class, () -> QuadTreeChange.read(unknownType));

        FriendlyByteBuf tooDeepPath = buffer();
        tooDeepPath.writeByte(0);
        // A valid type 0, then a second byte of 27, the depth the tree constructor also refuses.
        tooDeepPath.writeByte(27);
        assertThrows(IllegalArgumentException.class, () -> QuadTreeChange.read(tooDeepPath));
    }
}
