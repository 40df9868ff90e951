// Stand-in for the Baidu location SDK, which no registry serves.
package com.baidu.location;

/**
 * How a LocationClient locates: whether GPS may be used, the coordinate system, how often a fix
 * is repeated (scanSpan in ms, below 1000 for one fix) and whether the address is looked up.
 */
public class LocationClientOption {

    boolean openGps;
    String coorType;
    int scanSpan;
    String addrType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
