package dalralor.sysazo.seller.model.ebus;

import dalralor.sysazo.seller.model.entity.AppUpdateInfoResponse;

/**
 * The update is to download in the background while startup goes on.
 */
public class BackUpdateEvent extends BaseEvent {

    private final AppUpdateInfoResponse model;

    public BackUpdateEvent(AppUpdateInfoResponse model) {
        this.model = model;
    }

    public AppUpdateInfoResponse getModel() {
        return model;
    }
}
