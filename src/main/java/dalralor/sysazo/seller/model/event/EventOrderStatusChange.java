package dalralor.sysazo.seller.model.event;

/**
 * Posted when an order's status has changed: 1 after-sales applied, 2 delivered.
 */
public class EventOrderStatusChange {

    private int type;
    private int status;
    /**
     * The position of the order in the list it was opened from.
     */
    private int index;

    public EventOrderStatusChange(int type) {
        this.type = type;
    }

    public EventOrderStatusChange(int type, int status, int index) {
        this.type = type;
        this.status = status;
        this.index = index;
    }
}
