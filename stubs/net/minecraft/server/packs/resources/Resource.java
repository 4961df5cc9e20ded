package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Stand-in for the host's (Minecraft's) resource from a pack: here, a URL. */
public record Resource(URL url) {
    public InputStream m_215507_() throws IOException {
        return url.openStream();
    }
}
