/*
 * Holds one company's profile as fetched for the company-info screen: name, permit number, a
 * single image URL and transformType. The screen reads the name, permit and image, and derives its
 * own transformType from whether the image is present.
 */
package dalralor.sysazo.seller.activity.account.revice;

public class PerfectCompanyDataModel {
    private String companyName;

    private String imageUrl;

    private String businessPermitsId;

    private int transformType;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBusinessPermitsId() {
        return businessPermitsId;
    }

    public void setBusinessPermitsId(String businessPermitsId) {
        this.businessPermitsId = businessPermitsId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getTransformType() {
        return transformType;
    }

    public void setTransformType(int transformType) {
        this.transformType = transformType;
    }
}
