package net.minecraft.client;

/** Stand-in for the host's (Minecraft's) options: the render distance, in chunks. */
public class Options {
    public int renderDistance = 12;

    public int m_193772_() {
        return renderDistance;
    }
}
