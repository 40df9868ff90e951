/*
 * Holds one activity's details read-only: descriptive texts, ticket counts and limits, the venue
 * with its position, a location code and the seller's last on-site sending data. No code here
 * assigns the private fields, so they are filled only through reflection, such as by a JSON
 * parser, and each getter returns the value as stored.
 */
package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.fragment.addtck.edit.model.LocationCodeRsp;
import dalralor.sysazo.seller.model.BaseModel;

import java.io.Serializable;

/**
 * The answer of /agent/ticket/act/getActivityDetail/{actId} (interface 115).
 */
public class ActivieDetailResponse extends BaseModel {
    private String actId;
    private String name;
    private String image;
    private int hot;
    private String price;
    private String date;
    private String actDesc;
    private String actDetailUrl;
    /**
     * 0 when the activity takes no tickets now.
     */
    private int canUpTck;
    /**
     * "0" once the activity has ended.
     */
    private String state;
    /**
     * Like canUpTck, these are ints, so a value missing from the answer reads as 0 rather than
     * null.
     */
    private int lastNum;
    private int num;
    private int passNum;
    private String veId;
    private String venuesNm;
    private String address;
    /**
     * Kept as text; callers must parse lat and lng before using them as numbers.
     */
    private String lat;
    private String lng;
    private String veIntro;
    private LocationCodeRsp locationCode;
    private SendTckData sendTckData;

    public String getActId() {
        return actId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getHot() {
        return hot;
    }

    public String getPrice() {
        return price;
    }

    public String getDate() {
        return date;
    }

    public String getActDesc() {
        return actDesc;
    }

    public String getActDetailUrl() {
        return actDetailUrl;
    }

    public int getCanUpTck() {
        return canUpTck;
    }

    /**
     * state is a String, so test it with "0".equals(...) rather than comparing it with the number
     * 0.
     */
    public String getState() {
        return state;
    }

    public int getLastNum() {
        return lastNum;
    }

    public int getNum() {
        return num;
    }

    public int getPassNum() {
        return passNum;
    }

    public String getVeId() {
        return veId;
    }

    public String getVenuesNm() {
        return venuesNm;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getVeIntro() {
        return veIntro;
    }

    public LocationCodeRsp getLocationCode() {
        return locationCode;
    }

    /**
     * Returns null when the answer has no sending data, so check it before reading its phone or
     * address.
     */
    public SendTckData getSendTckData() {
        return sendTckData;
    }

    /**
     * The phone and address the seller gave when last sending tickets on site.
     */
    public static class SendTckData implements Serializable {
        private static final long serialVersionUID = 1L;

        private String tckMobile;
        private String sendTckAddress;

        public String getTckMobile() {
            return tckMobile;
        }

        public String getSendTckAddress() {
            return sendTckAddress;
        }
    }
}
