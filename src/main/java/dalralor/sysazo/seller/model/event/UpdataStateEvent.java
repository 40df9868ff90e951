package dalralor.sysazo.seller.model.event;

/**
 * The update download finished and installing starts (true).
 */
public class UpdataStateEvent {

    private final boolean updating;

    public UpdataStateEvent(boolean updating) {
        this.updating = updating;
    }
}
