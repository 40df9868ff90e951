package dalralor.sysazo.seller.model.event;

import dalralor.sysazo.seller.model.ebus.BaseEvent;

/**
 * Asks the main screen to show one of its tabs.
 */
public class SetHomeTabEvent extends BaseEvent {

    private int currentTab;

    public SetHomeTabEvent(int currentTab) {
        this.currentTab = currentTab;
    }

    public int getCurrentTab() {
        return currentTab;
    }
}
