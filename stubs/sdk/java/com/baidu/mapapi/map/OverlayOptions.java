// Stand-in for the Baidu map SDK, which no registry serves.
package com.baidu.mapapi.map;

/**
 * Describes an overlay before it is added to the map.
 */
public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
