package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import java.util.List;

/**
 * An order as the order list and order detail screens read it.
 */
public interface OrderInterface extends OrderItemDataInterface {
    /**
     * Delivery type: 1, 2, 3, 4, or the status code itself for other codes.
     */
    int getDeliveryTp();

    boolean isCanDelivery();

    boolean isDelivery();

    boolean isComplet();

    String getOrderId();

    /**
     * 0 none, 1 or 2 for the complaint's state.
     */
    int getComplainStauts();

    String getComplaintips();

    String getBuyersName();

    String getBuyersMobile();

    String getDeliveryTip();

    String getCreditTypeName();

    String getTopTips();

    String getBottomTips();

    List<? extends KVInterdace> getDeliveryInfo();

    List<? extends KVInterdace> getOptInfos();

    int getDeliveryBtnTypeCode();

    /**
     * Milliseconds left until the order's end time, 0 when past or unknown.
     */
    long getRestTm();

    int getTckCount();

    boolean isConfirmOrder();

    boolean isTimeOut();

    String getActDt();
}
