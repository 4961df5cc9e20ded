/*
 * Keeps a terrain mesh as a quad tree whose leaves live in an open-addressed hash table keyed by
 * depth and Morton path; an internal quad is simply a key with no leaf. An update walks the tree
 * breadth-first from the root, splitting leaves whose projected screen area beats a
 * complexity-adjusted threshold and merging internal quads that no longer do, sampling new leaves
 * through the QuadTerrainSampler. updateAndCollectChanges also records each split or merge as a
 * QuadTreeChange, so a tree built by rootSnapshot or deserialize can replay it with apply.
 * forEachLeaf hands out each leaf with its bounds rebuilt from the key.
 */
package quarelia.worldfarview.quad_tree;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public final class QuadTree {
    /**
     * Fixed viewer model for screen-area estimates: a 1080-pixel-tall screen, a 60 degree vertical
     * field of view, and every quad treated as flat at y = 62.
     */
    private static final int SCREEN_HEIGHT = 1080;
    private static final double FOV = 60.0;
    private static final double QUAD_Y = 62.0;
    /**
     * Flat, uniform terrain splits above 400 projected square pixels; complexity scales this down
     * to as low as 80.
     */
    private static final double SUBDIVIDE_THRESHOLD_AREA_PX = 400.0;
    private static final double MIN_COMPLEX_TERRAIN_AREA_PX = 5.0;
    /**
     * Key 0 marks a free table slot; encodeKey never yields 0.
     */
    private static final long EMPTY = 0L;

    public final QuadTerrainSampler sampler;
    public final int minX;
    public final int minZ;
    public final int maxX;
    public final int maxZ;
    public final int maxDepth;

    /**
     * Leaf keys only; the length starts at 16 and only doubles, so it stays a power of two and
     * probes wrap with a mask.
     */
    private long[] keys;
    /**
     * Slot s owns entries 4s..4s+3 here and in colors, in corner order (x0,z0), (x1,z0), (x1,z1),
     * (x0,z1).
     */
    private short[] heights;
    private int[] colors;
    private int size;
    /**
     * Leaf count that forces a doubling: three quarters of capacity, 12 for 16 slots.
     */
    private int resizeThreshold;

    public QuadTree(QuadTerrainSampler sampler, int minX, int minZ, int maxX, int maxZ, int maxDepth) {
        if (minX >= maxX || minZ >= maxZ) {
            throw new IllegalArgumentException("Quad tree bounds must have positive area");
        }
        // 26 levels of 2 bits each exactly fill the 52-bit Morton field of a key.
        if (maxDepth < 0 || maxDepth > 26) {
            throw new IllegalArgumentException("Quad tree depth must be between 0 and 26");
        }

        this.sampler = sampler;
        this.minX = minX;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxZ = maxZ;
        this.maxDepth = maxDepth;
        allocate(16);
    }

    /**
     * Creates the root on first use, then refines or coarsens the whole tree for this camera
     * without recording changes.
     */
    public void update(double cameraX, double cameraY, double cameraZ) {
        initializeRoot();
        updateBreadthFirst(cameraX, cameraY, cameraZ, null, Integer.MAX_VALUE);
    }

    /**
     * Runs the same pass as update but returns the splits and merges in the order they were made.
     * The pass stops once maxChanges have been recorded, leaving the rest for a later call.
     */
    public List<QuadTreeChange> updateAndCollectChanges(double cameraX, double cameraY, double cameraZ, int maxChanges) {
        if (maxChanges < 1)
            throw new IllegalArgumentException("Maximum changes must be positive");

        initializeRoot();
        // Capped so a huge limit does not preallocate a huge list.
        List<QuadTreeChange> changes = new ArrayList<>(Math.min(maxChanges, 128));
        updateBreadthFirst(cameraX, cameraY, cameraZ, changes, maxChanges);
        return changes;
    }

    public List<QuadTreeChange> updateAndCollectChanges(double cameraX, double cameraY, double cameraZ) {
        return updateAndCollectChanges(cameraX, cameraY, cameraZ, Integer.MAX_VALUE);
    }

    /**
     * Does nothing once any leaf exists; otherwise samples one leaf covering the full bounds.
     */
    public void initializeRoot() {
        if (size != 0) return;
        if (sampler == null)
            throw new IllegalStateException("Cannot generate a quad tree without a terrain sampler");
        addSampledLeaf(0, 0L, minX, minZ, maxX, maxZ);
    }

    /**
     * The tree must be exactly its root leaf, as right after initializeRoot. The copy has no
     * sampler, so any step that needs sampling throws, and it changes only through apply or
     * deserialize.
     */
    public QuadTree rootSnapshot() {
        int root = find(encodeKey(0, 0L));
        if (root < 0 || size != 1) {
            throw new IllegalStateException("A root snapshot can only be created from an initialized root leaf");
        }

        QuadTree snapshot = new QuadTree(null, minX, minZ, maxX, maxZ, maxDepth);
        snapshot.addLeaf(0, 0L, root, this);
        return snapshot;
    }

    /**
     * Pre-order from the root: true for an internal quad followed by its four children in quarter
     * order 0..3, or false for a leaf followed by four short heights, each paired with an int
     * color.
     */
    public void serialize(FriendlyByteBuf buf) {
        serializeNode(buf, 0, 0L);
    }

    /**
     * Discards current contents and rebuilds from the layout serialize writes; input deeper than
     * 26 levels throws IllegalArgumentException.
     */
    public void deserialize(FriendlyByteBuf buf) {
        clear();
        deserializeNode(buf, 0, 0L);
    }

    /**
     * The path must name a node in the same state the recording tree had before the change, or
     * IllegalArgumentException is thrown.
     */
    public void apply(QuadTreeChange change) {
        int depth = change.path().length;
        long morton = mortonPath(change.path());
        long key = encodeKey(depth, morton);
        int target = find(key);

        if (change.type() == QuadTreeChange.Type.SUBDIVIDE) {
            if (target < 0)
                throw new IllegalArgumentException("Quad tree change targets a missing leaf");
            removeAt(target);
            for (int quarter = 0; quarter < 4; quarter++) {
                // A split's 16 values hold the children back to back, child q at offset q*4.
                addLeaf(depth + 1, (morton << 2) | quarter, change.heights(), change.colors(), quarter * 4);
            }
        } else {
            // A merge target must be internal: no leaf at its key and at least one leaf below it.
            if (target >= 0 || !hasDescendant(depth, morton))
                throw new IllegalArgumentException("Quad tree change targets a missing internal quad");
            removeDescendants(depth, morton);
            addLeaf(depth, morton, change.heights(), change.colors(), 0);
        }
    }

    public int leafCount() {
        return size;
    }

    /**
     * Visits leaves in hash-slot order, not spatial order.
     */
    public void forEachLeaf(LeafConsumer consumer) {
        for (int slot = 0; slot < keys.length; slot++) {
            long key = keys[slot];
            if (key == EMPTY) continue;

            int depth = decodeDepth(key);
            long morton = decodeMorton(key);
            int x0 = minX;
            int z0 = minZ;
            int x1 = maxX;
            int z1 = maxZ;

            // Halves the bounds from the root, reading the highest-level quarter first; bit 0 set
            // keeps the low-x half, bit 1 set keeps the low-z half. Example: bounds 0..512 with
            // depth 2, Morton 6 reads quarters 1 then 2, giving x 0..256, z 256..512, then x
            // 128..256, z 256..384.
            for (int level = depth - 1; level >= 0; level--) {
                int quarter = (int)((morton >>> (level * 2)) & 3L);
                int centerX = (x0 + x1) / 2;
                int centerZ = (z0 + z1) / 2;
                if ((quarter & 1) != 0) x1 = centerX; else x0 = centerX;
                if ((quarter & 2) != 0) z1 = centerZ; else z0 = centerZ;
            }

            int offset = slot * 4;
            consumer.accept(x0, z0, x1, z1, heights[offset], heights[offset + 1], heights[offset + 2], heights[offset + 3],
                    colors[offset], colors[offset + 1], colors[offset + 2], colors[offset + 3]);
        }
    }

    /**
     * Level-by-level order settles coarse nodes before fine ones, and newly split children are
     * judged in the same pass. Queued keys name both leaves and internal quads; find tells them
     * apart.
     */
    private void updateBreadthFirst(double cameraX, double cameraY, double cameraZ, List<QuadTreeChange> changes, int maxChanges) {
        LongQueue queue = new LongQueue();
        queue.add(encodeKey(0, 0L));

        while (!queue.isEmpty()) {
            // Checked only between whole node steps, so every recorded change is complete and the
            // tree stays consistent when the pass stops early.
            if (changes != null && changes.size() >= maxChanges) return;

            long key = queue.remove();
            int depth = decodeDepth(key);
            long morton = decodeMorton(key);
            int x0 = minX;
            int z0 = minZ;
            int x1 = maxX;
            int z1 = maxZ;

            for (int level = depth - 1; level >= 0; level--) {
                int quarter = (int)((morton >>> (level * 2)) & 3L);
                int centerX = (x0 + x1) / 2;
                int centerZ = (z0 + z1) / 2;
                if ((quarter & 1) != 0) x1 = centerX; else x0 = centerX;
                if ((quarter & 2) != 0) z1 = centerZ; else z0 = centerZ;
            }

            int leaf = find(key);
            // Nodes at maxDepth never split.
            boolean shouldSubdivide = depth < maxDepth && shouldSubdivide(depth, morton, leaf, x0, z0, x1, z1, cameraX, cameraY, cameraZ);

            if (leaf >= 0) {
                if (!shouldSubdivide) continue;

                // Change arrays are built only when recording.
                int[] childHeights = changes == null ? null : new int[16];
                int[] childColors = changes == null ? null : new int[16];
                // Removed before adding children because an insert may rehash, which would make
                // the slot index stale.
                removeAt(leaf);
                for (int quarter = 0; quarter < 4; quarter++) {
                    int centerX = (x0 + x1) / 2;
                    int centerZ = (z0 + z1) / 2;
                    int childMinX = (quarter & 1) != 0 ? x0 : centerX;
                    int childMaxX = (quarter & 1) != 0 ? centerX : x1;
                    int childMinZ = (quarter & 2) != 0 ? z0 : centerZ;
                    int childMaxZ = (quarter & 2) != 0 ? centerZ : z1;
                    long childMorton = (morton << 2) | quarter;
                    int child = addSampledLeaf(depth + 1, childMorton, childMinX, childMinZ, childMaxX, childMaxZ);
                    // Copied at once because the next insert may rehash and move this child to
                    // another slot.
                    if (changes != null) copyLeaf(child, childHeights, childColors, quarter * 4);
                    // Queued so the new child can split again in this same pass.
                    queue.add(encodeKey(depth + 1, childMorton));
                }
                if (changes != null) changes.add(QuadTreeChange.subdivide(path(depth, morton), childHeights, childColors));
            } else if (!shouldSubdivide) {
                // An internal quad no longer worth splitting collapses: every leaf below it is
                // dropped and one leaf is resampled over its bounds.
                removeDescendants(depth, morton);
                int collapsed = addSampledLeaf(depth, morton, x0, z0, x1, z1);
                // The values are copied into new arrays right away, before any later insert can
                // move the slot.
                if (changes != null) changes.add(QuadTreeChange.shrink(path(depth, morton), heights(collapsed), colors(collapsed)));
            } else {
                // Still worth splitting, so descend into the existing children.
                for (int quarter = 0; quarter < 4; quarter++) {
                    queue.add(encodeKey(depth + 1, (morton << 2) | quarter));
                }
            }
        }
    }

    /**
     * Estimates the on-screen area of a square of side x1-x0 at y = 62 seen from the camera,
     * foreshortened by the cosine of the angle to the vertical. It compares that area with a
     * threshold that shrinks for uneven terrain.
     */
    private boolean shouldSubdivide(int depth, long morton, int leaf, int x0, int z0, int x1, int z1,
                                    double cameraX, double cameraY, double cameraZ) {
        double centerX = (x0 + x1) / 2.0;
        double centerZ = (z0 + z1) / 2.0;
        double dx = centerX - cameraX;
        double dy = QUAD_Y - cameraY;
        double dz = centerZ - cameraZ;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // The camera is essentially at the quad center, so always split; this also avoids dividing
        // by zero.
        if (distance < 1.0e-4) return true;

        // This is 1 straight above or below. It is 0 level with y = 62, which makes the area 0, so
        // nothing there splits.
        double cosTheta = Math.abs(dy) / distance;
        double side = x1 - x0;
        // Pixels per unit at unit distance: 540 / tan(30 degrees), about 935.
        double focalLength = (SCREEN_HEIGHT / 2.0) / Math.tan(Math.toRadians(FOV) / 2.0);
        // Example: side 512, camera 100 above y = 62, distance 1000 gives 512 * 512 * 0.1 * 935^2
        // / 1000^2, about 22,900 square pixels.
        double area = side * side * cosTheta * focalLength * focalLength / (distance * distance);
        double complexity = terrainComplexity(depth, morton, leaf, x0, z0, x1, z1);
        // Complexity 0..1 maps to a threshold from 400 down to 80; complexity 0.5 gives 240.
        double threshold = Math.max(MIN_COMPLEX_TERRAIN_AREA_PX,
                SUBDIVIDE_THRESHOLD_AREA_PX * (1.0 - 0.8 * complexity));
        return area > threshold;
    }

    /**
     * Returns a score in 0..1. For a leaf it is the larger of its height range over max(16,
     * side/16) and its largest corner-pair color difference over 160, capped at 1. For an internal
     * quad (slot < 0) it is the maximum over its children, recursing down to the leaves. Example:
     * side 512 divides heights by 32, so heights 60..76 give 0.5.
     */
    private double terrainComplexity(int depth, long morton, int slot, int x0, int z0, int x1, int z1) {
        if (slot < 0) {
            int centerX = (x0 + x1) / 2;
            int centerZ = (z0 + z1) / 2;
            double maxComplexity = 0.0;
            for (int quarter = 0; quarter < 4; quarter++) {
                int childMinX = (quarter & 1) != 0 ? x0 : centerX;
                int childMaxX = (quarter & 1) != 0 ? centerX : x1;
                int childMinZ = (quarter & 2) != 0 ? z0 : centerZ;
                int childMaxZ = (quarter & 2) != 0 ? centerZ : z1;
                long childMorton = (morton << 2) | quarter;
                int child = find(encodeKey(depth + 1, childMorton));
                maxComplexity = Math.max(maxComplexity, terrainComplexity(depth + 1, childMorton, child,
                        childMinX, childMinZ, childMaxX, childMaxZ));
            }
            return maxComplexity;
        }

        int offset = slot * 4;
        int minHeight = heights[offset];
        int maxHeight = heights[offset];
        int maxColorDelta = 0;
        for (int i = 0; i < 4; i++) {
            minHeight = Math.min(minHeight, heights[offset + i]);
            maxHeight = Math.max(maxHeight, heights[offset + i]);
            for (int j = i + 1; j < 4; j++) {
                maxColorDelta = Math.max(maxColorDelta, colorDelta(colors[offset + i], colors[offset + j]));
            }
        }

        double heightScale = Math.max(16.0, (x1 - x0) / 16.0);
        return Math.min(1.0, Math.max((maxHeight - minHeight) / heightScale, maxColorDelta / 160.0));
    }

    private void serializeNode(FriendlyByteBuf buf, int depth, long morton) {
        int leaf = find(encodeKey(depth, morton));
        // No leaf at a key reached from the root means an internal quad.
        buf.writeBoolean(leaf < 0);
        if (leaf < 0) {
            for (int quarter = 0; quarter < 4; quarter++) {
                serializeNode(buf, depth + 1, (morton << 2) | quarter);
            }
            return;
        }

        int offset = leaf * 4;
        for (int i = 0; i < 4; i++) {
            buf.writeShort(heights[offset + i]);
            buf.writeInt(colors[offset + i]);
        }
    }

    private void deserializeNode(FriendlyByteBuf buf, int depth, long morton) {
        if (buf.readBoolean()) {
            // Depth 26 is the deepest a key can encode, so no children can follow an internal flag
            // there.
            if (depth >= 26) {
                throw new IllegalArgumentException("Serialized quad tree is too deep");
            }
            for (int quarter = 0; quarter < 4; quarter++) {
                deserializeNode(buf, depth + 1, (morton << 2) | quarter);
            }
            return;
        }

        // readShort sign-extends each height into the int array that addLeaf reads from.
        int[] decodedHeights = new int[4];
        int[] decodedColors = new int[4];
        for (int i = 0; i < 4; i++) {
            decodedHeights[i] = buf.readShort();
            decodedColors[i] = buf.readInt();
        }
        addLeaf(depth, morton, decodedHeights, decodedColors, 0);
    }

    /**
     * Samples the four corners, colors each at its own sampled height, and returns the slot the
     * leaf landed in. Casting to short keeps only the low 16 bits of each height.
     */
    private int addSampledLeaf(int depth, long morton, int x0, int z0, int x1, int z1) {
        if (sampler == null)
            throw new IllegalStateException("Cannot generate a quad tree without a terrain sampler");

        short height0 = (short) sampler.getHeightAt(x0, z0);
        short height1 = (short) sampler.getHeightAt(x1, z0);
        short height2 = (short) sampler.getHeightAt(x1, z1);
        short height3 = (short) sampler.getHeightAt(x0, z1);
        return addLeaf(depth, morton, height0, height1, height2, height3,
                sampler.getHexColorAt(x0, height0, z0), sampler.getHexColorAt(x1, height1, z0),
                sampler.getHexColorAt(x1, height2, z1), sampler.getHexColorAt(x0, height3, z1));
    }

    private int addLeaf(int depth, long morton, int[] sourceHeights, int[] sourceColors, int sourceOffset) {
        // Every insert assumes the key is absent and grows the table first when this leaf would
        // pass three quarters of capacity.
        if (size + 1 > resizeThreshold) rehash(keys.length << 1);
        long key = encodeKey(depth, morton);
        int slot = slot(key);
        keys[slot] = key;

        int offset = slot * 4;
        for (int i = 0; i < 4; i++) {
            heights[offset + i] = (short) sourceHeights[sourceOffset + i];
            colors[offset + i] = sourceColors[sourceOffset + i];
        }
        size++;
        return slot;
    }

    private int addLeaf(int depth, long morton, short height0, short height1, short height2, short height3,
                        int color0, int color1, int color2, int color3) {
        if (size + 1 > resizeThreshold) rehash(keys.length << 1);
        long key = encodeKey(depth, morton);
        int slot = slot(key);
        keys[slot] = key;

        int offset = slot * 4;
        heights[offset] = height0;
        heights[offset + 1] = height1;
        heights[offset + 2] = height2;
        heights[offset + 3] = height3;
        colors[offset] = color0;
        colors[offset + 1] = color1;
        colors[offset + 2] = color2;
        colors[offset + 3] = color3;
        size++;
        return slot;
    }

    /**
     * Copies corner data straight from another tree's arrays at sourceSlot.
     */
    private void addLeaf(int depth, long morton, int sourceSlot, QuadTree source) {
        if (size + 1 > resizeThreshold) rehash(keys.length << 1);
        long key = encodeKey(depth, morton);
        int slot = slot(key);
        keys[slot] = key;
        System.arraycopy(source.heights, sourceSlot * 4, heights, slot * 4, 4);
        System.arraycopy(source.colors, sourceSlot * 4, colors, slot * 4, 4);
        size++;
    }

    /**
     * Linear probing from the hashed index up to the first empty slot; -1 means absent. An empty
     * slot always exists because the table is kept at most three quarters full.
     */
    private int find(long key) {
        for (int slot = index(key); keys[slot] != EMPTY; slot = (slot + 1) & (keys.length - 1)) {
            if (keys[slot] == key) return slot;
        }
        return -1;
    }

    /**
     * Returns the first empty slot on the key's probe chain; it does not check for an existing
     * copy of the key.
     */
    private int slot(long key) {
        int slot = index(key);
        while (keys[slot] != EMPTY) slot = (slot + 1) & (keys.length - 1);
        return slot;
    }

    /**
     * Clearing a slot would cut later probe chains. So each following entry up to the next empty
     * slot is pulled out and reinserted through slot, which may drop it into the gap or back where
     * it was.
     */
    private void removeAt(int slot) {
        keys[slot] = EMPTY;
        size--;

        for (int next = (slot + 1) & (keys.length - 1); keys[next] != EMPTY; next = (next + 1) & (keys.length - 1)) {
            long key = keys[next];
            int sourceOffset = next * 4;
            short h0 = heights[sourceOffset];
            short h1 = heights[sourceOffset + 1];
            short h2 = heights[sourceOffset + 2];
            short h3 = heights[sourceOffset + 3];
            int c0 = colors[sourceOffset];
            int c1 = colors[sourceOffset + 1];
            int c2 = colors[sourceOffset + 2];
            int c3 = colors[sourceOffset + 3];

            keys[next] = EMPTY;
            int destination = slot(key);
            keys[destination] = key;
            int targetOffset = destination * 4;
            heights[targetOffset] = h0;
            heights[targetOffset + 1] = h1;
            heights[targetOffset + 2] = h2;
            heights[targetOffset + 3] = h3;
            colors[targetOffset] = c0;
            colors[targetOffset + 1] = c1;
            colors[targetOffset + 2] = c2;
            colors[targetOffset + 3] = c3;
        }
    }

    /**
     * Scans every slot, so cost grows with capacity rather than subtree size.
     */
    private boolean hasDescendant(int depth, long morton) {
        for (long key : keys) {
            if (key != EMPTY && isDescendant(key, depth, morton)) return true;
        }
        return false;
    }

    private void removeDescendants(int depth, long morton) {
        for (int slot = 0; slot < keys.length; slot++) {
            if (keys[slot] != EMPTY && isDescendant(keys[slot], depth, morton)) {
                removeAt(slot);
                // Recheck this slot, since removeAt may have shifted a later entry into it.
                slot--;
            }
        }
    }

    /**
     * Dropping 2 bits per extra level leaves the ancestor path. Example: depth 3, Morton 27
     * (quarters 1, 2, 3) against depth 1, Morton 1 gives 27 >>> 4 = 1, a descendant.
     */
    private boolean isDescendant(long key, int ancestorDepth, long ancestorMorton) {
        int leafDepth = decodeDepth(key);
        return leafDepth > ancestorDepth
                && (decodeMorton(key) >>> (2 * (leafDepth - ancestorDepth))) == ancestorMorton;
    }

    /**
     * Fresh copies, so a recorded change is unaffected when the slot later moves or is reused.
     */
    private int[] heights(int slot) {
        int offset = slot * 4;
        return new int[]{heights[offset], heights[offset + 1], heights[offset + 2], heights[offset + 3]};
    }

    private int[] colors(int slot) {
        int offset = slot * 4;
        return new int[]{colors[offset], colors[offset + 1], colors[offset + 2], colors[offset + 3]};
    }

    private void copyLeaf(int slot, int[] targetHeights, int[] targetColors, int targetOffset) {
        int offset = slot * 4;
        for (int i = 0; i < 4; i++) {
            targetHeights[targetOffset + i] = heights[offset + i];
            targetColors[targetOffset + i] = colors[offset + i];
        }
    }

    private void clear() {
        allocate(16);
    }

    /**
     * Drops all contents; capacity must be a power of two for the index mask.
     */
    private void allocate(int capacity) {
        keys = new long[capacity];
        heights = new short[capacity * 4];
        colors = new int[capacity * 4];
        size = 0;
        resizeThreshold = capacity * 3 / 4;
    }

    /**
     * allocate resets size to 0, so it is counted back up as each live entry is reinserted.
     */
    private void rehash(int capacity) {
        long[] oldKeys = keys;
        short[] oldHeights = heights;
        int[] oldColors = colors;
        allocate(capacity);

        for (int oldSlot = 0; oldSlot < oldKeys.length; oldSlot++) {
            if (oldKeys[oldSlot] == EMPTY) continue;
            int slot = slot(oldKeys[oldSlot]);
            keys[slot] = oldKeys[oldSlot];
            System.arraycopy(oldHeights, oldSlot * 4, heights, slot * 4, 4);
            System.arraycopy(oldColors, oldSlot * 4, colors, slot * 4, 4);
            size++;
        }
    }

    // Occupied keys add 1 so the empty sentinel remains distinguishable from the root leaf.
    private static long encodeKey(int depth, long morton) {
        // Depth sits at bit 52 and above, the path in the low 52 bits; depth 2, Morton 6 gives 1 +
        // (2 << 52) + 6.
        return 1L + ((long)depth << 52) + morton;
    }

    private static int decodeDepth(long key) {
        return (int)((key - 1L) >>> 52);
    }

    private static long decodeMorton(long key) {
        return (key - 1L) & 0x000F_FFFF_FFFF_FFFFL;
    }

    /**
     * Folds high bits into low ones before masking, so keys that differ only in depth or high path
     * bits still spread across the table.
     */
    private int index(long key) {
        long mixed = key ^ (key >>> 33);
        mixed *= 0xff51afd7ed558ccdL;
        return (int)mixed & (keys.length - 1);
    }

    /**
     * Lists quarters from the root down; depth 2, Morton 6 gives {1, 2}.
     */
    private static byte[] path(int depth, long morton) {
        byte[] path = new byte[depth];
        for (int i = depth - 1; i >= 0; i--) {
            path[depth - 1 - i] = (byte)((morton >>> (i * 2)) & 3L);
        }
        return path;
    }

    /**
     * Inverse of path; any byte outside 0..3 is rejected.
     */
    private static long mortonPath(byte[] path) {
        long morton = 0L;
        for (byte quarter : path) {
            if (quarter < 0 || quarter > 3) {
                throw new IllegalArgumentException("Invalid quad tree path");
            }
            morton = (morton << 2) | quarter;
        }
        return morton;
    }

    /**
     * Sum of absolute red, green and blue byte differences, 0..765; the top byte is ignored.
     */
    private static int colorDelta(int first, int second) {
        return Math.abs(((first >> 16) & 0xff) - ((second >> 16) & 0xff))
                + Math.abs(((first >> 8) & 0xff) - ((second >> 8) & 0xff))
                + Math.abs((first & 0xff) - (second & 0xff));
    }

    /**
     * Growable FIFO of node keys for the breadth-first pass; remove does not check for emptiness,
     * so callers test isEmpty first.
     */
    private static final class LongQueue {
        private long[] values = new long[64];
        private int head;
        private int tail;

        void add(long value) {
            if (tail == values.length) compactOrGrow();
            values[tail++] = value;
        }

        long remove() {
            return values[head++];
        }

        boolean isEmpty() {
            return head == tail;
        }

        /**
         * Reuses consumed space at the front when there is any, otherwise doubles the array.
         */
        private void compactOrGrow() {
            int count = tail - head;
            if (head > 0) {
                System.arraycopy(values, head, values, 0, count);
                head = 0;
                tail = count;
            } else {
                long[] expanded = new long[values.length << 1];
                System.arraycopy(values, 0, expanded, 0, values.length);
                values = expanded;
            }
        }
    }

    /**
     * Receives a leaf's bounds and its four corner heights and colors in its stored order.
     */
    @FunctionalInterface
    public interface LeafConsumer {
        void accept(int x0, int z0, int x1, int z1, short height0, short height1, short height2,
                    short height3, int color0, int color1, int color2, int color3);
    }
}
