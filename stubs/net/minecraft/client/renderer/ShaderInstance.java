package net.minecraft.client.renderer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/**
 * Stand-in for the host's (Minecraft's) core shader. It reads the shader's JSON and the vertex and
 * fragment programs that it names through the resource provider, failing when one is missing as
 * the game does, and compiles nothing.
 */
public class ShaderInstance {
    private static final Pattern PROGRAM = Pattern.compile("\"(vertex|fragment)\"\\s*:\\s*\"([^\"]+)\"");

    public final String name;
    public final VertexFormat format;

    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        this(location.toString(), format);
        Matcher program = PROGRAM.matcher(read(provider, location.namespace(), location.path() + ".json"));
        while (program.find()) {
            String id = program.group(2);
            int colon = id.indexOf(':');
            read(provider, colon < 0 ? "minecraft" : id.substring(0, colon),
                    id.substring(colon + 1) + (program.group(1).equals("vertex") ? ".vsh" : ".fsh"));
        }
    }

    /** The host's own shaders. */
    public ShaderInstance(String name, VertexFormat format) {
        this.name = name;
        this.format = format;
    }

    private static String read(ResourceProvider provider, String namespace, String path) throws IOException {
        ResourceLocation location = new ResourceLocation(namespace, "shaders/core/" + path);
        try (InputStream in = provider.m_213713_(location).orElseThrow(() -> new FileNotFoundException(location.toString())).m_215507_()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
