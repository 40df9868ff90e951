// Stand-in for the zbar scanner library's camera manager, which no registry serves.
package com.zbar.lib.camera;

/**
 * The scanner's camera. No camera is driven here; the torch state is kept so the app can switch
 * it.
 */
public class CameraManager {

    private static final CameraManager INSTANCE = new CameraManager();

    private boolean lightOn;

    public static CameraManager get() {
        return INSTANCE;
    }

    public void openLight() {
        lightOn = true;
    }

    public void offLight() {
        lightOn = false;
    }
}
