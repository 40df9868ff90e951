package dalralor.sysazo.seller.model.hptwh.detail;

import dalralor.sysazo.seller.fragment.addtck.edit.model.LocationCodeRequest;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.hptwh.modify.TicketArea;
import dalralor.sysazo.seller.model.hptwh.modify.TicketTag;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of /agent/ticket/data/postUserTicketsDetail (interface 204).
 * One listing of a group (HangTicketG): its detail, and whether it may be sent by same-city flash
 * delivery (canUseFlash), is (flash), where from (location) and how (deliveryType, 0 by the seller
 * himself). isChecked marks it checked in the list.
 */
public class HangTicketD extends BaseModel {

    public Detail detail;
    public boolean isChecked;
    private boolean flash;
    private boolean canUseFlash;
    private LocationCodeRequest location;
    private int deliveryType;

    public boolean isFlash() {
        return flash;
    }

    public boolean isCanUseFlash() {
        return canUseFlash;
    }

    public LocationCodeRequest getLocation() {
        return location;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    /**
     * A listing: ticId, the session (eventId, dId its price level, datetime), state ("1" on sale,
     * "2" off the shelf, "3" sold out, "4" premium under review, "5"/"6" premium refused, with
     * reasonDesc), isRcmd "1" while pinned to the top, tags, the seats (areaInfo), tckCt
     * "sold,total,left", the price tckPrc with its deposit tckBkg, the face and guide prices, the
     * delivery time, when and why it goes off the shelf (expireTime, expireRemark), and the
     * automatic putting back on sale (isAutoUpTck, autoUpTckStatus "1" not yet, "2" done).
     */
    public static class Detail implements Serializable {
        private static final long serialVersionUID = 1L;

        public String ticId;
        public String eventId;
        public String dId;
        public String datetime;
        public String state;
        public String reasonDesc;
        public String isRcmd;
        public ArrayList<TicketTag> ticTags;
        public TicketArea areaInfo;
        public String tckCt;
        public String tckPrc;
        public String tckBkg;
        public String priceUnit;
        /** seconds until it goes off the shelf */
        public long restTm;
        public String facePrice;
        public String guideFacePrice;
        public String deliverTimeName;
        public String expireTime;
        public String expireRemark;
        public int isAutoUpTck;
        public String autoUpTckStatus;
    }
}
