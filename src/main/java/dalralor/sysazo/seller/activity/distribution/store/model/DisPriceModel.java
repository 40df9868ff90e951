/*
 * Read-only holder of one price tier as parsed from an answer; there are no setters, so the fields
 * are filled by the parser or keep their defaults.
 */
package dalralor.sysazo.seller.activity.distribution.store.model;

import java.io.Serializable;

/**
 * One face-price tier of a distributed event: its price, unit and quantity.
 */
public class DisPriceModel implements Serializable {
    private String dId;
    private String facePrice;
    private String price;
    private String priceUnit;
    private String quantity;
    /**
     * The only numeric field, so it reads 0 rather than null when the answer leaves it out.
     */
    private int pkgTcks;

    public String getdId() {
        return dId;
    }

    public String getFacePrice() {
        return facePrice;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public String getQuantity() {
        return quantity;
    }

    public int getPkgTcks() {
        return pkgTcks;
    }
}
