/*
 * Declares the loader-dependent queries that far-terrain rendering needs: mod presence, shader
 * support, shadow-pass state and the render type.
 */
package quarelia.worldfarview.platform;

import net.minecraft.client.renderer.RenderType;

/**
 * Platform-specific access for distant-terrain rendering.
 */
public interface PlatformHelper {
    boolean isModLoaded(String modId);
    boolean isCustomShadersSupported();
    boolean isShadowPass();
    RenderType getFarTerrainRenderType();
}
