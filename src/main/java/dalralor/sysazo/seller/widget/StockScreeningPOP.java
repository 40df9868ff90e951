/*
 * A full-screen popup for filtering stock by event date and face price. Construction builds the
 * PopupWindow, inflates its layout and immediately requests activity info; the reply fills two
 * multi-select tag layouts, one with dates and one with prices. Pressing confirm turns the current
 * selections into a new Filter list (a FilterEvent with event ids, a FilterFacePrice with price
 * objects and titles), passes it to OnSubmitListener and dismisses. Reset clears both selections.
 * The data request runs when the object is built, so show only displays the window and can be
 * called later.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.TagModel;
import dalralor.sysazo.seller.model.filter.Filter;
import dalralor.sysazo.seller.model.filter.wh.FilterEvent;
import dalralor.sysazo.seller.model.filter.wh.FilterFacePrice;
import dalralor.sysazo.seller.model.ht.ActivityInfo;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.layout.TagMultiClickedLayout;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 库存筛选弹窗：按场次和票面价筛选
 */
public class StockScreeningPOP implements View.OnClickListener {

    /**
     * Sent with actId and tckTp in the activity info request.
     */
    private final String eventId;
    private  String tckTp;
    private LayoutInflater mInflater;
    private TagMultiClickedLayout activie_time;
    private TagMultiClickedLayout priceTaglayout;
    private PopupWindow mPopupWindow;
    private Activity mActivity;
    private String actId;
    private OnSubmitListener submitListener;
    /**
     * Holds the list given to the constructor and is replaced by a freshly built list each time
     * confirm is pressed.
     */
    private ArrayList<Filter> filterList;

    /**
     * Building the popup already starts the network request through init; the listener may be null
     * and can be set later.
     */
    public StockScreeningPOP(Activity context,String actId,String eventId,String tckTp,ArrayList<Filter> list,OnSubmitListener listener) {
        this.mActivity = context;
        this.actId = actId;
        this.eventId=eventId;
        this.tckTp=tckTp;
        this.submitListener = listener;
        this.filterList=list;
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.okey:{
                // A new list is built on every confirm, so lists handed out by earlier submits are
                // left unchanged.
                filterList=new ArrayList<>();
                List<TagModel> clickedDatas = activie_time.getClickDatas();
                // A section with no selection adds no filter; with nothing selected in either
                // section, an empty list is submitted.
                if(!clickedDatas.isEmpty()){
                    String[] event=new String[clickedDatas.size()];
                    for (int i=0,len=clickedDatas.size();i<len;i++){
                        event[i]=clickedDatas.get(i).getItemId();
                    }
                    filterList.add(new FilterEvent(event));
                }
                List<TagModel> facePrice = priceTaglayout.getClickDatas();
                if (!facePrice.isEmpty()){
                    String[] price=new String[facePrice.size()];
                    List<Object> objList=new ArrayList<>();
                    for (int i=0,len=facePrice.size();i<len;i++){
                        TagModel model = facePrice.get(i);
                        // Titles take the form "￥" plus the price, and the matching
                        // ActivityInfo.Price object travels alongside in objList at the same
                        // index.
                        price[i]=model.getTitle();
                        objList.add(model.getObj());
                    }
                    filterList.add(new FilterFacePrice(objList,price));
                }
                // The popup closes after confirm even when no listener is set.
                if(submitListener!=null)
                    submitListener.submit(filterList);
                dismiss();
            }  break;
            // Reset only clears selections; it neither submits nor dismisses.
            case R.id.reset:{
                activie_time.clearClicked();
                priceTaglayout.clearClicked();
            } break;
            default:
                break;
        }
    }

    private void init() {
        Rect visibleFrame = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        int deltaHeigth = visibleFrame.top;
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        //noinspection SuspiciousNameCombination
        int heightPixels = dm.heightPixels;
        mInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable lets the PopupWindow receive outside touches and the back key so
        // it can be dismissed.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Any dismissal, whether from confirm, the back key or an outside touch, also hides the
        // soft keyboard.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideSoftInputFromWindow();
            }
        });
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE is delivered only because preShow enables outside touches;
                // returning true consumes the touch after dismissing.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        setContentView(mInflater.inflate(R.layout.layout_warehouse_screening, null));
    }

    private void setContentView(View view) {
        // Tapping the activity_parent view closes the popup without submitting.
        view.findViewById(R.id.activity_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //活动日期
        activie_time = (TagMultiClickedLayout) view.findViewById(R.id.activie_time);
        activie_time.setOnRTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activie_time.clearClicked();
            }
        });
        // The date section's right title clears only the date selection; the price section gets a
        // clear handler here but no title text.
        activie_time.setRTitle("清除", false);
        //价格
        priceTaglayout = (TagMultiClickedLayout) view.findViewById(R.id.price);
        // Price tags are laid out three per row.
        priceTaglayout.setNumColumns(3);
        priceTaglayout.setOnRTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceTaglayout.clearClicked();
            }
        });

        //重置
        view.findViewById(R.id.reset).setOnClickListener(this);
        //确认
        view.findViewById(R.id.okey).setOnClickListener(this);
        // Both tag layouts are found before initData starts the request, so the reply callback can
        // fill them.
        mPopupWindow.setContentView(view);
        initData();
    }
    private static String pad(int value) {
        return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
    }

    private void initData() {
        getActivityInfo();
    }
    private void getActivityInfo(){
        Call<ActivityInfo> call = Request.getInstance().getApi().getDisActivityInfo(actId,eventId,tckTp);
        Request.getInstance().request(225, call, new LoadingCallback<ActivityInfo>() {
            @Override
            public void onSuccess(ActivityInfo activityInfo) {
                if(activityInfo!=null&&activityInfo.getData()!=null) {
                    //活动日期
                    List<TagModel> models=new ArrayList<>();
                    // Each event becomes a tag with its list index as id, its event id as itemId
                    // and its date text as title; a null date shows as an empty title. Confirm
                    // later collects these itemIds into FilterEvent.
                    List<ActivityInfo.Event> eventList = activityInfo.getData().getEvent();
                    int len, i;
                    if(eventList!=null&&!eventList.isEmpty()) {
                        TagModel model = null;
                        for (i = 0, len = eventList.size(); i < len; i++) {
                            model = new TagModel();
                            ActivityInfo.Event eventsModel = eventList.get(i);
                            model.setId(i);
                            String title=eventsModel.getDateTime()==null?"":eventsModel.getDateTime();
                            model.setItemId(eventsModel.getEventId());
                            model.setTitle(title);
                            models.add(model);
                        }
                    }
                    showActivieTime(models,2);
                    //价格
                    List<TagModel> priceList=new ArrayList<>();
                    List<ActivityInfo.Price> datas = activityInfo.getData().getPrice();
                    if(datas!=null&&!datas.isEmpty()){
                        for (i = 0, len = datas.size(); i < len; i++) {
                            ActivityInfo.Price price = datas.get(i);
                            TagModel model = new TagModel();
                            model.setId(i);
                            // The itemId joins dId and pId with "#", e.g. "5" and "9" give "5#9";
                            // confirm reads only title and obj from price tags.
                            model.setItemId(price.getdId()+"#"+price.getpId());
                            model.setTitle("￥"+price.getPrice());
                            model.setObj(price);
                            priceList.add(model);
                        }
                    }
                    priceTaglayout.setData(priceList);

                }else{
                    showActivieTime(null,2);
                    priceTaglayout.setData(null);
                }

            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
                showActivieTime(null,2);
                priceTaglayout.setData(null);
            }

        });

    }
    /**
     * Passes the models straight to the date layout; null clears it.
     */
    private void showActivieTime(List<TagModel> models,int pageSuffex){
        activie_time.setData(models);
    }
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing())
            mPopupWindow.dismiss();
    }

    /**
     * The keyboard is hidden and touch and focus are enabled before the popup is shown below the
     * anchor view.
     */
    public void show(View view) {
        hideSoftInputFromWindow();
        preShow();
        ViewUtils.showAsDropDown(mPopupWindow, view, 0, 0);
        mPopupWindow.update();
    }

    public boolean isShow() { return mPopupWindow.isShowing();}

    private void preShow(){
        mPopupWindow.setTouchable(true);
        // Focusable lets the popup take key events such as back while shown.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    /** 关闭全体的软盘，解决这个问题：
     * 输入框弹出时，点击返回按钮后,软盘还在,直接滑动可以强制关闭, 或者需要点击两次返回按钮
     */
    private void hideSoftInputFromWindow(){
        // Exceptions are swallowed so a failed keyboard hide during dismiss or show never stops
        // those calls.
        try {
            View view = mActivity.getWindow().peekDecorView();
            ViewUtils.hideSoftInput(view);
        }catch (Exception e){

        }
    }

    private void postPriceDetail(String path){
    }

    /**
     * Replaces any listener given to the constructor; confirm reads whichever one is current.
     */
    public void setOnSubmitListener(OnSubmitListener listener){
        this.submitListener =listener;
    }

    public interface OnSubmitListener{
        void submit(ArrayList<Filter> list);
    }
}
