// Stand-in for the Baidu map SDK, which no registry serves.
package com.baidu.mapapi.map;

/**
 * Which gestures and controls the map allows.
 */
public class UiSettings {

    private boolean scrollGestures = true;
    private boolean zoomGestures = true;
    private boolean overlookingGestures = true;
    private boolean rotateGestures = true;
    private boolean compass = true;

    /**
     * Nothing in this stub reads these flags; Baidu's map uses them to allow gestures and compass.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
        zoomGestures = enabled;
        overlookingGestures = enabled;
        rotateGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }
}
