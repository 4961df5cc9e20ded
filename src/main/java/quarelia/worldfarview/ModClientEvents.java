package quarelia.worldfarview;

import java.io.IOException;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client handlers on the mod bus. The far_terrain core shader takes the block vertex format that
 * QuadTreeMeshBuilder writes.
 */
public class ModClientEvents {
    private static ShaderInstance farTerrainShader;

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        event.registerShader(new ShaderInstance(event.getResourceProvider(), new ResourceLocation(WorldFarView.MOD_ID, "far_terrain"),
                DefaultVertexFormat.f_85811_), shader -> farTerrainShader = shader);
    }

    /**
     * Where custom shaders are not supported, the game's solid-block shader of the same vertex
     * format, which a shader pack replaces.
     */
    public static ShaderInstance getActiveShader() {
        return WorldFarView.PLATFORM.isCustomShadersSupported() ? farTerrainShader : GameRenderer.m_172640_();
    }
}
