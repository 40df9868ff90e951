/*
 * A full-screen popup for choosing sessions and face-price levels for one activity's listings. The
 * constructor builds the popup and at once requests the activity's sessions and prices. When they
 * arrive, they become tags in two multi-select layouts, and the filters passed in are chosen
 * again. Confirming turns the chosen tags into a new filter list, hands it to the submit listener
 * and closes the popup; reset only clears the choices.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.TagModel;
import dalralor.sysazo.seller.model.filter.Filter;
import dalralor.sysazo.seller.model.filter.wh.FilterFacePrice;
import dalralor.sysazo.seller.model.ht.ActivityInfo;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.layout.TagMultiClickedLayout;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 挂票筛选弹窗：按场次和票面价筛选一个活动的挂单
 */
public class WareHouseScreeningPOP implements View.OnClickListener {

    /**
     * Receives the list built on confirm, which is empty when no tag is chosen.
     */
    public interface OnSubmitListener {
        void submit(ArrayList<Filter> list);
    }

    private Activity mActivity;
    private String actId;
    private String eventId;
    private String status;
    private ArrayList<Filter> filters;
    private OnSubmitListener submitListener;
    private PopupWindow mPopupWindow;
    private TagMultiClickedLayout activieTime;
    private TagMultiClickedLayout priceTaglayout;

    /**
     * status is the listing tab whose sessions and prices are offered; the sessions and price
     * levels of filters show as chosen.
     */
    public WareHouseScreeningPOP(Activity activity, String actId, String eventId, String status,
                                 ArrayList<Filter> filters, OnSubmitListener listener) {
        mActivity = activity;
        this.actId = actId;
        this.eventId = eventId;
        this.status = status;
        this.filters = filters;
        submitListener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_warehouse_screening, null);
        // A tap on the activity_parent view closes the popup.
        view.findViewById(R.id.activity_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        activieTime = (TagMultiClickedLayout) view.findViewById(R.id.activie_time);
        priceTaglayout = (TagMultiClickedLayout) view.findViewById(R.id.price);
        priceTaglayout.setNumColumns(3);
        view.findViewById(R.id.reset).setOnClickListener(this);
        view.findViewById(R.id.okey).setOnClickListener(this);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The fully transparent background leaves the screen behind visible. Making the popup
        // focusable lets it take key input.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setFocusable(true);
        // The request starts as soon as the popup is built, before show is ever called.
        getActivityInfo();
    }

    private void getActivityInfo() {
        Call<ActivityInfo> call = Request.getInstance().getApi().getActivityInfo(actId, eventId, status);
        Request.getInstance().request(210, call, new LoadingCallback<ActivityInfo>() {
            @Override
            public void onSuccess(ActivityInfo activityInfo) {
                List<TagModel> events = new ArrayList<>();
                List<TagModel> prices = new ArrayList<>();
                // With no data, or with a missing event or price list, the matching layout gets an
                // empty list.
                if (activityInfo.getData() != null) {
                    List<ActivityInfo.Event> eventList = activityInfo.getData().getEvent();
                    for (int i = 0; eventList != null && i < eventList.size(); i++) {
                        ActivityInfo.Event event = eventList.get(i);
                        TagModel model = new TagModel();
                        // A tag's id is its list position. The session's eventId is the item id
                        // that both the submitted filter and reselection use.
                        model.setId(i);
                        model.setItemId(event.getEventId());
                        model.setTitle(event.getDateTime());
                        events.add(model);
                    }
                    List<ActivityInfo.Price> priceList = activityInfo.getData().getPrice();
                    for (int i = 0; priceList != null && i < priceList.size(); i++) {
                        ActivityInfo.Price price = priceList.get(i);
                        TagModel model = new TagModel();
                        model.setId(i);
                        // A price tag's item id joins dId and pId with '#': dId 5 and pId 12 give
                        // "5#12". The Price object rides along in obj for submit and reselection.
                        model.setItemId(price.getdId() + "#" + price.getpId());
                        model.setTitle("￥" + price.getPrice());
                        model.setObj(price);
                        prices.add(model);
                    }
                }
                activieTime.setData(events);
                priceTaglayout.setData(prices);
                // The filters chosen before are chosen again, in place of the first tags that
                // setData chooses: sessions by id, price levels by pId.
                for (int i = 0; filters != null && i < filters.size(); i++) {
                    Filter filter = filters.get(i);
                    // Types 1254402 and 1254407 restore sessions and type 1254403 restores price
                    // levels; every other filter is skipped.
                    boolean isEvent = filter.filterType == 1254402 || filter.filterType == 1254407;
                    if (!isEvent && filter.filterType != 1254403) continue;
                    TagMultiClickedLayout layout = isEvent ? activieTime : priceTaglayout;
                    // The raw value is a comma-separated id list. For example, "7,9" chooses
                    // sessions 7 and 9, or the price levels whose pId is 7 or 9.
                    List<String> ids = Arrays.asList(TextUtils.split(filter.getRawValue(), ","));
                    // Clearing first drops the layout's default choice. When two filters target
                    // the same layout, only the choices of the later one remain.
                    layout.clearClicked();
                    for (TagModel model : layout.getData()) {
                        // Price tags are matched on the Price's pId rather than on their "dId#pId"
                        // item id, but setClicked still takes the item id.
                        if (ids.contains(isEvent ? model.getItemId() : ((ActivityInfo.Price) model.getObj()).getpId())) {
                            layout.setClicked(model.getItemId());
                        }
                    }
                }
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okey:
                // A fresh list is built on each confirm. A side with nothing chosen adds no
                // filter, so with no tags chosen the listener gets an empty list.
                ArrayList<Filter> filters = new ArrayList<>();
                List<TagModel> events = activieTime.getClickDatas();
                if (!events.isEmpty()) {
                    String[] ids = new String[events.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = events.get(i).getItemId();
                    }
                    // Chosen sessions always go out as type 1254402, even when they were restored
                    // from a 1254407 filter.
                    filters.add(new Filter(1254402, true, ids));
                }
                List<TagModel> prices = priceTaglayout.getClickDatas();
                if (!prices.isEmpty()) {
                    String[] titles = new String[prices.size()];
                    // The price filter carries the tag titles, such as "￥280", and their Price
                    // objects in the same order.
                    List<Object> objs = new ArrayList<>();
                    for (int i = 0; i < titles.length; i++) {
                        titles[i] = prices.get(i).getTitle();
                        objs.add(prices.get(i).getObj());
                    }
                    filters.add(new FilterFacePrice(objs, titles));
                }
                if (submitListener != null) {
                    submitListener.submit(filters);
                }
                // The popup closes after confirm whether or not a listener is set.
                dismiss();
                break;
            // Reset only clears the tags: nothing is sent and the popup stays open.
            case R.id.reset:
                activieTime.clearClicked();
                priceTaglayout.clearClicked();
                break;
        }
    }

    public void show(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }

    /**
     * Does nothing when the popup is not showing, so both the outer tap and confirm can call it
     * without checking first.
     */
    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
