package dalralor.sysazo.seller.widget.pickerview;

/**
 * One record of the regions asset (data/regions): a province (type "1"), city ("2") or county
 * ("3") with its id, name and parent's id, all as text.
 */
public class Regions {
    private String regionId;
    private String parentId;
    private String regionName;
    private String regionType;

    public String getRegionId() {
        return regionId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionType() {
        return regionType;
    }
}
