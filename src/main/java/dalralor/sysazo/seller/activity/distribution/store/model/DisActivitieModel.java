/*
 * Holds one distribution activity with its events, and turns those events into grouped key/value
 * rows for TicketInfoView through the ITicketInfoInterface methods. getTcketInfo builds one row
 * group per event, from the event's name and then its prices. getFacePrcInfo supplies nothing.
 */
package dalralor.sysazo.seller.activity.distribution.store.model;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.TicketInfoView;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc:分销活动
 */

public class DisActivitieModel implements Serializable, TicketInfoView.ITicketInfoInterface {

    private String actCode;
    private String actName;
    private List<DisEventModel> events;

    @Override
    public String getActName() {
        return actName;
    }

    @Override
    public List<List<? extends KVInterdace>> getTcketInfo() {
        // Stays null, not an empty list, when events is null or empty, so callers must handle a
        // null result.
        List<List<? extends KVInterdace>> kvsp = null;
        if (!XsqTools.isNull(events) && !events.isEmpty()) {
            kvsp = new ArrayList<>(events.size());
            for (DisEventModel model : events) {
                List<KV> kvs = new ArrayList<>();
                String eventName = model.getEventName();
                if (!TextUtils.isEmpty(eventName)) {
                    // Line breaks in the name become spaces so it reads as one line; a null or
                    // empty name is passed through unchanged.
                    eventName = eventName.replace("\n"," ");
                }
                kvs.add(new KV(ViewUtils.getString(R.string.str_event), eventName));
                List<DisPriceModel> priceModels = model.getPrices();
                if (!XsqTools.isNull(priceModels) && !priceModels.isEmpty()) {
                    for (DisPriceModel pModel : priceModels) {
                        // Each price row is keyed by the face price, and its value joins quantity
                        // and unit with no separator: quantity "2" and unit "pcs" give "2pcs".
                        KV kv = new KV(pModel.getFacePrice(),pModel.getQuantity()+pModel.getPriceUnit());
                        kv.setItemAlign(0);
                        kvs.add(kv);
                    }
                }
                // An event with no prices still adds a group holding only its name row.
                kvsp.add(kvs);
            }
        }
        return kvsp;
    }

    @Override
    public List<List<? extends KVInterdace>> getFacePrcInfo() {
        return null;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public List<DisEventModel> getEvents() {
        return events;
    }

    public void setEvents(List<DisEventModel> events) {
        this.events = events;
    }


    public String getActCode() {
        return actCode;
    }
}
