/*
 * Serializable record of one ticket listing, covering prices, quantities, order sum, and activity
 * and event details. It also implements TicketInfoView.ITicketInfoInterface. getTcketInfo builds a
 * single group of three key/value rows from the event name, the face price and veName, while
 * getFacePrcInfo returns null. Numeric figures are held as Strings, and several identifiers have
 * getters only.
 */
package dalralor.sysazo.seller.activity.distribution.store.model;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.TicketInfoView;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DisTicketModel implements TicketInfoView.ITicketInfoInterface, Serializable {

    private String facePrice;
    private String totalQuantity;
    private String priceUnit;
    private String minQuantity;
    private String orderSum;
    private String dealPrice;
    private String leftQuantity;
    private String actName;
    private String eventName;
    private String hot;
    private String veName;
    /**
     * Read through getDid, whose capitalisation differs from the field name.
     */
    private String dId;
    private String actCode;
    private String eventId;
    private String eventDatetime;
    private String price;


    public String getOrderSum() {
        return orderSum;
    }

    public void setOrderSum(String orderSum) {
        this.orderSum = orderSum;
    }

    public String getFacePrice() {
        return facePrice;
    }

    public void setFacePrice(String facePrice) {
        this.facePrice = facePrice;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public String getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(String minQuantity) {
        this.minQuantity = minQuantity;
    }

    public String getDealPrice() {
        return dealPrice;
    }

    public void setDealPrice(String dealPrice) {
        this.dealPrice = dealPrice;
    }

    public String getLeftQuantity() {
        return leftQuantity;
    }

    public void setLeftQuantity(String leftQuantity) {
        this.leftQuantity = leftQuantity;
    }

    @Override
    public String getActName() {
        return actName;
    }

    @Override
    public List<List<? extends KVInterdace>> getTcketInfo() {
        // Unlike DisActivitieModel, this always returns a non-null list with exactly one group,
        // even when every field is null.
        List<List<? extends KVInterdace>> kvsp = new ArrayList<>();
        // Capacity 3 matches the three rows added below.
        List<KV> kvs = new ArrayList<>(3);
        String eName = eventName;
        if (!TextUtils.isEmpty(eName)) {
            // Line breaks become spaces so the event name reads as one line; null or empty names
            // are left as they are.
            eName = eName.replace("\n", " ");
        }
        // Labels come from string resources; a null eventName or facePrice still produces its row,
        // with a null value.
        kvs.add(new KV(ViewUtils.getString(R.string.str_event), eName));
        kvs.add(new KV(ViewUtils.getString(R.string.str_face_price), facePrice));
        // The third row is built without a key: only its value, veName, and an orientation of 4
        // are set.
        KV kvVeName = new KV();
        kvVeName.setV(veName);
        kvVeName.setOrientation(4);
        kvs.add(kvVeName);
        kvsp.add(kvs);
        return kvsp;
    }

    @Override
    public List<List<? extends KVInterdace>> getFacePrcInfo() {
        // Returns null rather than an empty list, so callers must handle a null face-price
        // section.
        return null;
    }


    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getVeName() {
        return veName;
    }

    public void setVeName(String veName) {
        this.veName = veName;
    }

    /**
     * Returns the dId field; there is no setter, and neither actCode, eventDatetime, eventId nor
     * price has one either.
     */
    public String getDid() {
        return dId;
    }


    public String getActCode() {
        return actCode;
    }

    public String getEventDatetime() {
        return eventDatetime;
    }


    public String getEventId() {
        return eventId;
    }

    public String getPrice() {
        return price;
    }
}
