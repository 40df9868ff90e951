package dalralor.sysazo.seller.model.hptwh.detail;

import dalralor.sysazo.seller.model.BaseDataModel;

import java.util.List;

/**
 * The answer of /agent/ticket/data/postUserTickets (interface 201).
 * One page of a session's listings by price level, and the notice shown when one is modified
 * (alertData).
 */
public class UserTickets extends BaseDataModel<List<HangTicketG>> {
    private String alertData;

    public String getAlertData() {
        return alertData;
    }
}
