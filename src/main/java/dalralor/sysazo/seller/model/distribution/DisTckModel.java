/*
 * Serializable distribution ticket listing that holds prices, quantities, discount, seller and
 * trade region codes, sale type and price unit as strings. The constructor fills the pricing and
 * region fields, while title, image, session, ticket id, selected number and delivery time are set
 * afterwards through setters. isMin compares the total quantity with the minimum through
 * BigDecimalUtils.
 */
package dalralor.sysazo.seller.model.distribution;

import com.sysazo.tools.BigDecimalUtils;

import java.io.Serializable;

public class DisTckModel implements Serializable{

    private String title;
    private String actImgUrl;
    private String  session;
    private String ticketsId;
    private String facePrice;		//票面价格
    private String totalQuantity;	//票总数
    private String minQuantity;		//售票最小数
    private String disPrice;
    /**
     * Discount has a setter, so it can change after construction, unlike disPrice.
     */
    private String discount;
    private String sellerProvinceCode;
    private String sellerCityCode;
    private String sellerCounty;
    private String trProvinceCode;
    private String trCityCode;
    private String trCounty;
    private String salesType;
    /**
     * Exposed through getUnit rather than through a getPriceUnit getter.
     */
    private String priceUnit;
    private String selectNum;
    private String deliveryTime;

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(String selectNum) {
        this.selectNum = selectNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActImgUrl() {
        return actImgUrl;
    }

    public void setActImgUrl(String actImgUrl) {
        this.actImgUrl = actImgUrl;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setTicketsId(String ticketsId) {
        this.ticketsId = ticketsId;
    }


    public String getTicketsId() {
        return ticketsId;
    }


    public String getFacePrice() {
        return facePrice;
    }



    public String getTotalQuantity() {
        return totalQuantity;
    }

    /**
     * Minimum sale count as a string; isMin compares it with totalQuantity.
     */
    public String getMinQuantity() {
        return minQuantity;
    }

    public String getDisPrice() {
        return disPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getSellerProvinceCode() {
        return sellerProvinceCode;
    }


    public String getSellerCityCode() {
        return sellerCityCode;
    }


    public String getSellerCounty() {
        return sellerCounty;
    }


    public String getTrProvinceCode() {
        return trProvinceCode;
    }


    public String getTrCityCode() {
        return trCityCode;
    }


    public String getTrCounty() {
        return trCounty;
    }


    public String getSalesType() {
        return salesType;
    }


    public String getUnit() {
        return priceUnit;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }
    /**
     * Takes thirteen strings in a fixed order, from facePrice first to priceUnit last; swapping
     * two adjacent arguments still compiles but stores them in the wrong fields. title, actImgUrl,
     * session, ticketsId, selectNum and deliveryTime stay null until their setters run.
     */
    public DisTckModel(String facePrice, String totalQuantity,
                       String minQuantity, String disPrice, String discount,
                       String sellerProvinceCode,String sellerCityCode, String sellerCounty,
                       String trProvinceCode, String trCityCode,
                       String trCounty, String salesType, String priceUnit) {

        this.facePrice = facePrice;
        this.totalQuantity = totalQuantity;
        this.minQuantity = minQuantity;
        this.disPrice = disPrice;
        this.discount = discount;
        this.sellerProvinceCode = sellerProvinceCode;
        this.sellerCityCode = sellerCityCode;
        this.sellerCounty = sellerCounty;
        this.trProvinceCode = trProvinceCode;
        this.trCityCode = trCityCode;
        this.trCounty = trCounty;
        this.salesType = salesType;
        this.priceUnit = priceUnit;
    }

    /**
     * Tests for exactly -1 from BigDecimalUtils.compareTo, so any other negative result would not
     * count; under the usual convention, equal quantities give false.
     */
    public boolean isMin() {
        return BigDecimalUtils.compareTo(totalQuantity, minQuantity) == -1;
    }
}
