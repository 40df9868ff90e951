package dalralor.sysazo.seller.activity.order;

import java.util.List;

/**
 * What an order list item (OrderItemView) shows of an order.
 */
public interface OrderItemDataInterface {
    CharSequence getOrderSn();

    CharSequence getOrderStatusDesc();

    CharSequence getActName();

    String getActImgUrl();

    /**
     * Info lines; OrderItemView.LIST_DATA / DETAIL_DATA prefixes limit a line to one view.
     */
    List<CharSequence> getOrderInfo();

    List<String> getTags();
}
