/*
 * Holds fixed lookup tables for ticket listings, all filled once in the static initializer: ticket
 * flag keys to display labels, status codes to state labels, four courier choices, and per-status
 * menus for two kinds of listing. Callers read the public maps directly or go through the three
 * getters. getTckMenuData hands out a copy of the full menu, while the by-key getters parse a
 * status string and return the stored list itself, so edits to that list are seen by every later
 * caller. All tables are static and mutable and are shared by the whole process.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.hporder.MenuAction;
import dalralor.sysazo.seller.model.hporder.MenuItem;
import dalralor.sysazo.seller.model.hporder.MenuItemState;

import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import java.util.ArrayList;

public class TckDataHelper {
    public static final int MENU_ID_MODIFY = 1;
    public static final int MENU_ID_UNSHELVE = 2;
    public static final int MENU_ID_PUTAWAY = 3;
    public static final int MENU_ID_DELETE = 4;
    public static final int MENU_ID_SHARE = 5;
    public static final int MENU_ID_CANCEL = 6;

    /**
     * Maps a ticket attribute key to its display label; a key that was never put gives null from
     * get.
     */
    public static ArrayMap<String, String> tckTagData = new ArrayMap<>();
    /**
     * Keys here are strings ("1", "0", "9"), unlike the integer keys of the menu arrays below.
     */
    public static ArrayMap<String, String> tckStateData = new ArrayMap<>();

    /**
     * Full set of six menu actions; kept private so callers only reach it through the copy made by
     * getTckMenuData.
     */
    private static ArrayList<MenuItem> tckModifyMenuData = new ArrayList<>();
    public static ArrayList<ListPopItem> expressData = new ArrayList<>();

    /**
     * Menu items per listing status for one kind of listing, keyed 1 to 5; keys 4 and 5 share one
     * list instance, so a change made through either key shows under both.
     */
    public static SparseArray<ArrayList<MenuItem>> tckMenuFuncs = new SparseArray<>();
    /**
     * Same scheme for the other kind of listing, keyed 1 to 3 only; any other key has no entry.
     */
    public static SparseArray<ArrayList<MenuItem>> disTckMenuFuncs = new SparseArray<>();
    static {
        tckTagData.put("isTckLast", "尾票");
        tckTagData.put("isTckContinue", "连座");
        tckTagData.put("isTckCredit", "普通赔付");
        tckTagData.put("isTckCredit50", "退一赔半");
        tckTagData.put("isTckCredit100", "退一赔一");
        tckTagData.put("isTckElectronic", "电子票");
        tckTagData.put("isTckPupil", "学生票");
        tckTagData.put("fbCash", "返现");
        tckTagData.put("fbPoints", "返积分");
        tckTagData.put("isPackage", "套票");
        tckTagData.put("bail", "保证金");
        tckTagData.put("isWeekend", "周末票 ");
        tckTagData.put("isTckPublic", "公益票");
        tckTagData.put("isPassed", "通票");
        tckTagData.put("isTicChild", "儿童票");
        tckTagData.put("isPaper", "纸质票");
        tckTagData.put("isSure", "正价票");
        tckTagData.put("isSpot", "现场派票");
        tckTagData.put("isCourier", "快递派票");
        tckTagData.put("isSfExp", "顺丰到付");
        tckTagData.put("isPostFree", "包邮");
        tckTagData.put("isExpNormal", "普通快递");
        tckTagData.put("isSeriesBy2", "两张连座");
        tckTagData.put("flashDelivery", "同城闪送");
        tckModifyMenuData.add(new MenuItem(MenuAction.MENU_ID_MODIFY, "修改", R.drawable.menu_modify_selector, MenuItemState.ENABLED, true));
        tckModifyMenuData.add(new MenuItem(MenuAction.MENU_ID_UNSHELVE, "下架", R.drawable.menu_unshelve_selector, MenuItemState.ENABLED, true));
        tckModifyMenuData.add(new MenuItem(MenuAction.MENU_ID_PUTAWAY, "上架", R.drawable.menu_putaway_selector, MenuItemState.ENABLED, true));
        tckModifyMenuData.add(new MenuItem(MenuAction.MENU_ID_DELETE, "删除", R.drawable.menu_delete_selector, MenuItemState.ENABLED, true));
        tckModifyMenuData.add(new MenuItem(MenuAction.MENU_ID_TOP, "置顶", R.drawable.menu_stick_selector, MenuItemState.ENABLED, true));
        tckModifyMenuData.add(new MenuItem(MenuAction.MENU_ID_CANCEL, "取消", R.drawable.menu_close_selector, MenuItemState.ENABLED, true));

        ArrayList<MenuItem> tckMenuModifyFunc = new ArrayList<>();
        tckMenuModifyFunc.add(new MenuItem(MenuAction.MENU_ID_MODIFY, "修改", R.drawable.menu_modify_selector, MenuItemState.ENABLED, true));
        tckMenuModifyFunc.add(new MenuItem(MenuAction.MENU_ID_UNSHELVE, "下架", R.drawable.menu_unshelve_selector, MenuItemState.ENABLED, true));
        tckMenuModifyFunc.add(new MenuItem(MenuAction.MENU_ID_TOP, "置顶", R.drawable.menu_stick_selector, MenuItemState.ENABLED, true));
        tckMenuFuncs.put(1, tckMenuModifyFunc);

        ArrayList<MenuItem> tckMenuUnShelvesFunc = new ArrayList<>();
        tckMenuUnShelvesFunc.add(new MenuItem(MenuAction.MENU_ID_DELETE, "删除", R.drawable.menu_delete_selector, MenuItemState.ENABLED, true));
        tckMenuUnShelvesFunc.add(new MenuItem(MenuAction.MENU_ID_PUTAWAY, "上架", R.drawable.menu_putaway_selector, MenuItemState.ENABLED, true));
        tckMenuFuncs.put(2, tckMenuUnShelvesFunc);

        ArrayList<MenuItem> tckMenuOverFunc = new ArrayList<>();
        tckMenuOverFunc.add(new MenuItem(MenuAction.MENU_ID_DELETE, "删除", R.drawable.menu_delete_selector, MenuItemState.ENABLED, true));
        tckMenuFuncs.put(3, tckMenuOverFunc);

        ArrayList<MenuItem> tckMenuPreheat = new ArrayList<>();
        tckMenuPreheat.add(new MenuItem(MenuAction.MENU_ID_MODIFY, "修改", R.drawable.menu_modify_selector, MenuItemState.ENABLED, true));
        tckMenuPreheat.add(new MenuItem(MenuAction.MENU_ID_DELETE, "删除", R.drawable.menu_delete_selector, MenuItemState.ENABLED, true));
        // Keys 4 and 5 both point to this same list rather than to two copies.
        tckMenuFuncs.put(4, tckMenuPreheat);
        tckMenuFuncs.put(5, tckMenuPreheat);

        ArrayList<MenuItem> disTckMenuShelvesFunc = new ArrayList<>();
        disTckMenuShelvesFunc.add(new MenuItem(MenuAction.MENU_ID_MODIFY, "修改", R.drawable.menu_modify_selector, MenuItemState.ENABLED, true));
        disTckMenuShelvesFunc.add(new MenuItem(MenuAction.MENU_ID_UNSHELVE, "下架", R.drawable.menu_unshelve_selector, MenuItemState.ENABLED, true));
        disTckMenuFuncs.put(1, disTckMenuShelvesFunc);

        ArrayList<MenuItem> disTckMenuUnShelvesFunc = new ArrayList<>();
        disTckMenuUnShelvesFunc.add(new MenuItem(MenuAction.MENU_ID_DELETE, "删除", R.drawable.menu_delete_selector, MenuItemState.ENABLED, true));
        disTckMenuUnShelvesFunc.add(new MenuItem(MenuAction.MENU_ID_PUTAWAY, "上架", R.drawable.menu_putaway_selector, MenuItemState.ENABLED, true));
        disTckMenuFuncs.put(2, disTckMenuUnShelvesFunc);

        ArrayList<MenuItem> disTckMenuSelloutFunc = new ArrayList<>();
        disTckMenuSelloutFunc.add(new MenuItem(MenuAction.MENU_ID_DELETE, "删除", R.drawable.menu_delete_selector, MenuItemState.ENABLED, true));
        disTckMenuFuncs.put(3, disTckMenuSelloutFunc);

        tckStateData.put("1", "在售");
        tckStateData.put("0", "下架");
        tckStateData.put("9", "售罄");

        // Index order fixes each courier's numeric id and string item id: the first name gets id 0
        // and item id "0", the fourth gets 3 and "3".
        String[] expressNames = {"顺丰快递", "圆通快递", "申通快递", "韵达快递"};
        for (int i = 0; i < expressNames.length; i++) {
            ListPopItem item = new ListPopItem();
            item.setId(i);
            item.setTitle(expressNames[i]);
            item.setItemID(i + "");
            expressData.add(item);
        }
    }

    /**
     * Returns a new list holding the same MenuItem objects, so adding or removing entries on the
     * result leaves the master list intact, but changing an item's fields changes it for later
     * calls too.
     */
    public static ArrayList<MenuItem> getTckMenuData() {
        return new ArrayList<>(tckModifyMenuData);
    }

    /**
     * Parses the status string and looks it up in tckMenuFuncs. A non-numeric or null status
     * throws NumberFormatException, which is printed and leaves the key at 0; nothing is stored
     * under 0, so the result is null, as it is for any number outside 1 to 5. Example: "4" gives
     * the modify-and-delete list, "x" gives null. The returned list is the stored one, not a copy.
     */
    public static ArrayList<MenuItem> getTckMenuFuncByKey(String status) {
        int key = 0;
        try {
            key = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return tckMenuFuncs.get(key);
    }

    /**
     * Works like getTckMenuFuncByKey but against disTckMenuFuncs, so only "1", "2" and "3" give a
     * list; "4", "5" or an unparsable value give null.
     */
    public static ArrayList<MenuItem> getDisTckMenuFuncByKey(String status) {
        int key = 0;
        try {
            key = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return disTckMenuFuncs.get(key);
    }
}
