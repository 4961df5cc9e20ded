package quarelia.worldfarview.compatibility;

import net.irisshaders.iris.api.v0.IrisApi;

/**
 * Touches Oculus's API, so it is called only when the oculus mod is loaded.
 */
public final class IrisCompatForge {
    private IrisCompatForge() {
    }

    /**
     * A shader pack draws the world with its own programs, so the mod's shader is left out.
     */
    public static boolean isCustomShadersSupported() {
        return !IrisApi.getInstance().isShaderPackInUse();
    }

    public static boolean isShadowPass() {
        return IrisApi.getInstance().isRenderingShadowPass();
    }
}
