package quarelia.worldfarview.quad_tree;

/**
 * Samples terrain only when a quad tree needs an actual leaf quad.
 */
public interface QuadTerrainSampler {
    /**
     * QuadTree stores the result as a short, so values outside that range wrap.
     */
    int getHeightAt(int x, int z);
    /**
     * y is the height that getHeightAt returned for the same column.
     */
    int getHexColorAt(int x, int y, int z);
}
