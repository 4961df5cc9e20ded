package net.minecraft.resources;

/** Stand-in for the host's (Minecraft's) namespaced resource id. */
public record ResourceLocation(String namespace, String path) {
    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
