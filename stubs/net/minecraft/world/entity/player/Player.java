package net.minecraft.world.entity.player;

/** Stand-in for the host's (Minecraft's) player: its position, which the host moves. */
public abstract class Player {
    private double x;
    private double y;
    private double z;

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }
}
