/*
 * Forge implementation of the platform queries. Mod presence comes from the loaded mod list. When
 * Oculus is loaded, shader support and shadow-pass state are delegated to IrisCompatForge.
 * Otherwise custom shaders count as supported and no shadow pass is ever reported. The far-terrain
 * render type comes from FarPlaneRenderType.
 */
package quarelia.worldfarview.platform;

import quarelia.worldfarview.compatibility.IrisCompatForge;
import quarelia.worldfarview.renderer.FarPlaneRenderType;

import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.fml.ModList;

public class ForgePlatformHelper implements PlatformHelper {
    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isCustomShadersSupported() {
        if (isModLoaded("oculus"))
            return IrisCompatForge.isCustomShadersSupported();
        return true;
    }

    @Override
    public boolean isShadowPass() {
        if (isModLoaded("oculus"))
            return IrisCompatForge.isShadowPass();
        return false;
    }

    @Override
    public RenderType getFarTerrainRenderType() {
        return FarPlaneRenderType.farTerrain();
    }
}
