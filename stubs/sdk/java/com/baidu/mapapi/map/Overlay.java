// Stand-in for the Baidu map SDK, which no registry serves.
package com.baidu.mapapi.map;

/**
 * Something drawn on the map.
 */
public abstract class Overlay {

    int zIndex;
}
