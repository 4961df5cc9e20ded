package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for the host's (Minecraft's) texture manager: each registered texture gets a new dynamic location. */
public class TextureManager {
    public final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();
    private final Map<String, Integer> registered = new HashMap<>();

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int count = registered.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation("minecraft", "dynamic/" + name + "_" + count);
        textures.put(location, texture);
        return location;
    }

    /**
     * Only drops the map entry here, while the game's release frees the texture's GPU id.
     */
    public void m_118513_(ResourceLocation location) {
        textures.remove(location);
    }
}
