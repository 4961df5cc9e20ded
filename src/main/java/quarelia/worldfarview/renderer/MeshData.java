package quarelia.worldfarview.renderer;

import com.mojang.blaze3d.vertex.VertexBuffer;

import net.minecraft.resources.ResourceLocation;

/**
 * A built far mesh and the location of its registered texture; whoever holds it closes the buffer
 * and releases the texture.
 */
public record MeshData(VertexBuffer vertexBuffer, ResourceLocation texture) {
}
