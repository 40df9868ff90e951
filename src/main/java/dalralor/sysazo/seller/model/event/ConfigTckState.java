package dalralor.sysazo.seller.model.event;

/**
 * Posted when a delivery or after-sales submission of an order has ended, so open order screens
 * reload it.
 */
public class ConfigTckState {

    private boolean isCancel;
    /**
     * Whether the submission went through.
     */
    private boolean isSuccess;

    public ConfigTckState() {
    }

    public ConfigTckState(boolean isCancel, boolean isSuccess) {
        this.isCancel = isCancel;
        this.isSuccess = isSuccess;
    }
}
