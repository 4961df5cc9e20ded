package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/** Stand-in for the host's (Forge's) environment: which side this game runs as, set by the host. */
public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
