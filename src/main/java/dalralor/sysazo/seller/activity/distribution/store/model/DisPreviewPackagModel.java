/*
 * Extends DisPackageModel with two String totals, face price and quantity, readable here but with
 * no setters.
 */
package dalralor.sysazo.seller.activity.distribution.store.model;

public class DisPreviewPackagModel extends DisPackageModel {

    private String total_facePrice;
    private String total_qty;

    public String getTotal_facePrice() {
        return total_facePrice;
    }

    public String getTotal_qty() {
        return total_qty;
    }
}
