package net.irisshaders.iris.api.v0;

/** Stand-in for the Oculus mod's shader API: whether a shader pack is in use and a shadow pass is running, as the host sets them. */
public class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();
    public boolean shaderPackInUse;
    public boolean renderingShadowPass;

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    public boolean isShaderPackInUse() {
        return shaderPackInUse;
    }

    public boolean isRenderingShadowPass() {
        return renderingShadowPass;
    }
}
