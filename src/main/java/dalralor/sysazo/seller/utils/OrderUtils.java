package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.activity.distribution.model.DisHangTicketD;
import dalralor.sysazo.seller.activity.distribution.stock.Address;
import dalralor.sysazo.seller.model.hporder.MenuAction;
import dalralor.sysazo.seller.model.hporder.OrderType;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketD;

import android.text.TextUtils;

import java.util.Map;

/**
 * Order and listing helpers: the order's delivery type and state text, a region as text, and
 * which actions of the listing menus apply to the checked listings.
 */
public class OrderUtils {

    private static final OrderUtils instance = new OrderUtils();

    private OrderUtils() {
    }

    public static OrderUtils newInstance() {
        return instance;
    }

    /**
     * The delivery type of an order (optTp "1" to "4"); NONE for any other.
     */
    public static OrderType checkOptTp(String optTp) {
        if (TextUtils.equals("1", optTp)) {
            return OrderType.TYPE1;
        } else if (TextUtils.equals("2", optTp)) {
            return OrderType.TYPE2;
        } else if (TextUtils.equals("3", optTp)) {
            return OrderType.TYPE3;
        } else if (TextUtils.equals("4", optTp)) {
            return OrderType.TYPE4;
        }
        return OrderType.NONE;
    }

    /**
     * The text of an order state (statType, as the order list tabs): "0" 未处理, "1" 已处理, "2"
     * 历史订单, "3" 售后订单; "--" for any other.
     */
    public static String getStatTp(String statType) {
        if (TextUtils.equals("0", statType)) {
            return "未处理";
        } else if (TextUtils.equals("1", statType)) {
            return "已处理";
        } else if (TextUtils.equals("2", statType)) {
            return "历史订单";
        } else if (TextUtils.equals("3", statType)) {
            return "售后订单";
        }
        return "--";
    }

    /**
     * Province, city and county joined by spaces, with the street address when withAddress; ""
     * without an address.
     */
    public String getAddress(Address address, boolean withAddress) {
        if (address == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String[] parts = {address.getProvinceName(), address.getCityName(), address.getCountyName(),
                withAddress ? address.getAddress() : null};
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Whether a menu action applies to the checked listings: modify and pin to top take exactly
     * one, the others at least one, and cancel always applies.
     */
    public boolean checkTckFunc(MenuAction id, Map<String, HangTicketD> checkItems) {
        return checkFunc(id, checkItems == null ? 0 : checkItems.size());
    }

    /**
     * The same rule for the checked distribution listings.
     */
    public boolean checkDisTckFunc(MenuAction id, Map<String, DisHangTicketD> checkItems) {
        return checkFunc(id, checkItems == null ? 0 : checkItems.size());
    }

    private boolean checkFunc(MenuAction id, int count) {
        switch (id) {
            case MENU_ID_CANCEL:
                return true;
            case MENU_ID_MODIFY:
            case MENU_ID_TOP:
                return count == 1;
            default:
                return count > 0;
        }
    }
}
