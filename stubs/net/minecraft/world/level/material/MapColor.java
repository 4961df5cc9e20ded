package net.minecraft.world.level.material;

/** Stand-in for the host's (Minecraft's) map colour: its RGB. */
public class MapColor {
    public final int f_283871_;

    public MapColor(int rgb) {
        this.f_283871_ = rgb;
    }
}
