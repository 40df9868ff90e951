package dalralor.sysazo.seller.database.region;

import android.database.Cursor;

/**
 * One row of the region table (province, city or county), read from a cursor over
 * RegionDBManager's columns, or one of the agent's cities (SelectAddressUtils), whose code is kept
 * as text in regionIdString. Pickers show its name.
 */
public class Region {
    private int regionId;
    private String regionIdString;
    private int parentId;
    private String regionName;
    private int regionType;

    public Region() {
    }

    public Region(Cursor cursor) {
        regionId = cursor.getInt(cursor.getColumnIndex("regionId"));
        regionIdString = String.valueOf(regionId);
        parentId = cursor.getInt(cursor.getColumnIndex("parentId"));
        regionName = cursor.getString(cursor.getColumnIndex("regionName"));
        regionType = cursor.getInt(cursor.getColumnIndex("regionType"));
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getRegionIdString() {
        return regionIdString;
    }

    public void setRegionIdString(String regionIdString) {
        this.regionIdString = regionIdString;
    }

    public int getParentId() {
        return parentId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public int getRegionType() {
        return regionType;
    }

    @Override
    public String toString() {
        return regionName;
    }
}
