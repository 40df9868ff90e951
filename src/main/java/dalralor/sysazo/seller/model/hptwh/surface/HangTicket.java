package dalralor.sysazo.seller.model.hptwh.surface;

import dalralor.sysazo.seller.model.TckSign;

import java.util.ArrayList;

/**
 * One event of the old ticket warehouse (USER_ACTIVITIES): the event, its counts in amont
 * (on sale, stock, sold) and its first hang rows in tckData.
 */
public class HangTicket implements TckSign {

    public String actId;
    public String eventId;
    public String actNm;
    public String actImg;
    public String actDt;
    public String actPls;
    public String isLast;
    public String tckTp;
    /** 剩余时间(秒) */
    public long restTm;
    public ArrayList<String> amont;
    public ArrayList<HangTicketMSG> tckData;

    @Override
    public String getActId() {
        return actId;
    }

    @Override
    public String getActNm() {
        return actNm;
    }

    @Override
    public String getActImg() {
        return actImg;
    }

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public String isLast() {
        return isLast;
    }

    @Override
    public String getTckTp() {
        return tckTp;
    }
}
