package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.ActivieEventsModel;

import java.util.List;

/**
 * The answer of /agent/ticket/act/activityEvents (interface 116).
 */
public class ActivieEventsResponse extends BaseModel {
    private List<ActivieEventsModel> events;
    private int canUpTck;

    public List<ActivieEventsModel> getEvents() {
        return events;
    }

    /**
     * 0 when the activity takes no tickets now.
     */
    public int getCanUpTck() {
        return canUpTck;
    }
}
