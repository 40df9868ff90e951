/*
 * An event type built on BaseEvent whose only payload is actName, set at construction and read
 * back through getActName.
 */
package dalralor.sysazo.seller.model.event;

import dalralor.sysazo.seller.model.ebus.BaseEvent;

/**
 * 现场派票定位已被另一个用户占用
 */
public class EventLocatCrush extends BaseEvent {

    private String actName;

    public EventLocatCrush(String actName) {
        this.actName = actName;
    }

    public String getActName() {
        return actName;
    }
}
