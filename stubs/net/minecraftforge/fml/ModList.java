package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the host's (Forge's) list of loaded mods; the host fills it as it loads them. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    public final Set<String> loaded = new HashSet<>(Set.of("minecraft", "forge"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
