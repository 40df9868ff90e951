/*
 * Loads one event's normal and presale prices, shows them in a three-column grid and writes the
 * seller's choice into the DisAddTckSharedUtils singleton. getPrices fills prices with normal
 * entries first and presale entries after them, and initData then builds the adapter. The adapter
 * calls back selected and cancel, which keep mPriceFlags in step with the selection and refresh
 * the buttons. Content height is pushed to the host through IDisEDitEventInfoInterface, which is
 * set only if the attached context implements it. Saving stores the name, time, status, flags and
 * dids with their quantities, then tells the host to either close or add another event.
 */
package dalralor.sysazo.seller.activity.distribution.release;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.LazyLoadBaseFragment;
import dalralor.sysazo.seller.fragment.addtck.PrGridLayoutManager;
import dalralor.sysazo.seller.fragment.distribution.release.DisPrAdapter;
import dalralor.sysazo.seller.model.ActivieEventsModel;
import dalralor.sysazo.seller.model.addticket.PriceModel;
import dalralor.sysazo.seller.model.distribution.DisPriceModel;
import dalralor.sysazo.seller.model.entity.distribution.DisPriceDetailResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.imagepicker.ScreenUtils;
import dalralor.sysazo.seller.utils.shared.DisAddTckSharedUtils;
import dalralor.sysazo.seller.widget.layout.DisEditPriceNumView;
import dalralor.sysazo.seller.widget.view.NetworkErrView;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class DisEditEventInfoFragment extends LazyLoadBaseFragment implements DisPrAdapter.OnDisPrAdapterListener, View.OnClickListener {

    private DisEditPriceNumView vPriceInfo;
    private RecyclerView vRV;
    private DisPrAdapter gvAdapter;
    private TextView vPriceTitle;
    private NetworkErrView vErr;
    private View vContent;
    /**
     * True means several prices can be picked, each with a quantity entered in vPriceInfo. False
     * means the adapter works as a single-choice radio and the saved quantity is "0".
     */
    private boolean mEditPrice;
    private View vBtnLayout;
    private TextView vSaveBtn;
    private TextView vSaveAndAddBtn;
    private String mEventId;
    /**
     * When true, saveInfo stores status 0 whatever kind of price is picked.
     */
    private boolean isLast;
    private ArrayList<PriceModel> prices;
    private String mPid;
    /**
     * Index in prices where presale entries begin; positions below it are normal. If the normal
     * block is skipped in onSuccess, it keeps its previous value, which is 0 on the first load, so
     * every entry counts as presale.
     */
    private int mReserveStatrPosition;
    /**
     * Holds one "n" or "r" per price currently selected. It tells saveAndAddChange whether a
     * presale price is picked, and tells saveInfo which status to store.
     */
    private List<String> mPriceFlags;
    private IDisEDitEventInfoInterface mListener;
    private ArrayList<String> mNormalPriceFlags;
    private ArrayList<String> mReservePriceFlags;
    /**
     * Dids stored earlier for this event. They are loaded only when the event being shown is the
     * one being revised.
     */
    private List<String> oldSelectDid;
    private String oldEventId;

    public DisEditEventInfoFragment(){
    }

    /**
     * Packs everything onCreate needs into arguments. A passed event is named as a "start-end"
     * range in yyyy.MM.dd form; any other event uses its own datetime in yyyy-MM-dd HH:mm form.
     */
    public static final DisEditEventInfoFragment newInstantiate(ActivieEventsModel event,String oldEvent) {
        DisEditEventInfoFragment fragment = new DisEditEventInfoFragment();
        Bundle b = new Bundle();
        b.putString("eventId", event.getEventId());
        b.putString("oldEventId", oldEvent);
        b.putString("pid", event.getPId());
        b.putBoolean("isEditPrice", DisAddTckSharedUtils.getInstance().isEditPrice());
        b.putBoolean("isLast", event.isTckLast()||event.isLastThePassed());
        String eventName;
        String timeString = event.getEventDatetime();
        if(event.isPassed()){
            String staTime = event.getEventStatDatetime();
            String oStaFormat = TimeUtils.obtainDateFormat(staTime);
            staTime = TimeUtils.format(staTime,oStaFormat,"yyyy.MM.dd");
            eventName = staTime+"-"+TimeUtils.format(timeString,TimeUtils.obtainDateFormat(timeString),"yyyy.MM.dd");
        }else{
            eventName = TimeUtils.format(timeString,TimeUtils.obtainDateFormat(timeString),"yyyy-MM-dd HH:mm");
        }
        b.putString("eventName",eventName);
        // The key is written only for a non-empty datetime, so onCreate otherwise keeps the field
        // default of 0.
        if(!TextUtils.isEmpty(timeString)) {
            long timeM = TimeUtils.parseTime(timeString, "yyyy-MM-dd HH:mm:ss");
            b.putLong("eventDatetime", timeM);
        }
        fragment.setArguments(b);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        mEventId = b.getString("eventId");
        mPid = b.getString("pid");
        mEventName = b.getString("eventName");
        mEditPrice = b.getBoolean("isEditPrice",mEditPrice);
        isLast = b.getBoolean("isLast",isLast);
        mEventDataTime = b.getLong("eventDatetime",mEventDataTime);
        oldEventId = b.getString("oldEventId");
        // Restores earlier dids only when revising the same event. TextUtils.equals also treats
        // two nulls as equal.
        if(TextUtils.equals(mEventId,oldEventId)){
            oldSelectDid = DisAddTckSharedUtils.getInstance().getDidInfo(mEventId);
        }
        mPriceFlags = new ArrayList<>();
    }

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dis_edit_event_info,null);
        initView(v);
        initListener();
        return v;
    }

    private void initView(View v) {
        vContent = v.findViewById(R.id.fdeei_content);
        vPriceInfo = (DisEditPriceNumView) v.findViewById(R.id.fdeei_edit_price);
        vErr = (NetworkErrView) v.findViewById(R.id.fdeei_err);
        vRV = (RecyclerView) v.findViewById(R.id.fdeei_rlv);
        vPriceTitle = (TextView) v.findViewById(R.id.fdeei_price_title);
        vSaveBtn = (TextView) v.findViewById(R.id.fdeei_save);
        vSaveAndAddBtn = (TextView) v.findViewById(R.id.fdeei_save_and_add);
        vBtnLayout = v.findViewById(R.id.fdeei_btn_layout);
        // Auto-measure is off, so the grid's height is set by hand in initData from the adapter's
        // computed total height.
        PrGridLayoutManager manager = new PrGridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        manager.setAutoMeasureEnabled(false);
        vRV.setHasFixedSize(false);
        vRV.setLayoutManager(manager);
        Resources res = getResources();
        String priceTitleHint = res.getString(mEditPrice?R.string.hint_please_select_price_checkbox:R.string.hint_please_select_price);
        vPriceTitle.setText(priceTitleHint);
        vPriceInfo.setTitle(res.getString(R.string.hint_please_input_price_num));
        vBtnLayout.setVisibility(View.GONE);
        vSaveBtn.setEnabled(false);
        vSaveAndAddBtn.setEnabled(false);
        // Save-and-add is hidden in radio mode or when revising an existing event; in that case
        // Save takes the full-width button style.
        boolean isHideSaveAndAdd = !mEditPrice || !TextUtils.isEmpty(oldEventId);
        vSaveAndAddBtn.setVisibility(isHideSaveAndAdd? View.GONE:View.VISIBLE);
        if(isHideSaveAndAdd){
            vSaveBtn.setBackgroundResource(R.drawable.btn_selector);
            vSaveBtn.setTextColor(getResources().getColorStateList(R.color.button_text_color));
        }
    }

    private void initListener() {
        vSaveBtn.setOnClickListener(this);
        // Save-and-add only receives clicks in edit mode, matching initView, where it is visible
        // only then.
        if(mEditPrice){
            vSaveAndAddBtn.setOnClickListener(this);
        }
        vErr.setOnRetryListener(new NetworkErrView.OnRetryListener() {
            @Override
            public void onRetry() {
                getPrices();
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // On first load the screen width is reported as a placeholder height until the prices
        // arrive. Later loads rerun initData, which resets the selection.
        if(prices == null){
            int height = ScreenUtils.getScreenW();
            if(mListener!=null){
                mListener.onHeigthChenge(height);
            }
            getPrices();
        }else {
            initData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context != null){
            if(context instanceof IDisEDitEventInfoInterface){
                mListener = (IDisEDitEventInfoInterface) context;
            }
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        XsqTools.hideSoftInputFromWindow(getActivity());
        // Fetches again if no prices have arrived yet; otherwise it only reports the current
        // height again.
        if(prices == null){
            getPrices();
        }else {
            measureHeight();
        }
    }

    public void getPrices(){
        Call<DisPriceDetailResponse> call = Request.getInstance().getApi().disPrice(mEventId,mPid);
        Request.getInstance().request(117,call,new LoadingCallback<DisPriceDetailResponse>(){

            @Override
            public void onSuccess(DisPriceDetailResponse response) {
                // The same list object is cleared and refilled, so the adapter, which holds it
                // from the first initData, sees the new contents.
                if(prices == null){
                    prices = new ArrayList<>();
                }
                prices.clear();
                boolean isSelectEvent = DisAddTckSharedUtils.getInstance().isSelectEvent();
                boolean isFistEventReserve = DisAddTckSharedUtils.getInstance().isFistEventReserve();
                // Taken together, both conditions include both blocks when no event is selected.
                // When one is selected, only the normal block is included if the first event is
                // not reserve, and only the presale block if it is.
                if(!isSelectEvent ||
                        (isSelectEvent && !isFistEventReserve)){
                    DisPriceModel normalPrice = response.getNormalPrice();
                    if(normalPrice != null){
                        if(normalPrice.getData() != null){
                            prices.addAll(normalPrice.getData());
                        }
                        if(normalPrice.getFlag()!=null){
                            mNormalPriceFlags = normalPrice.getFlag();
                        }
                    }
                    // presale prices are appended after this index
                    mReserveStatrPosition = prices.size();
                }

                if(!isSelectEvent ||
                        (isSelectEvent && isFistEventReserve)){
                    DisPriceModel preSalePrice = response.getPreSalePrice();
                    if(preSalePrice != null){
                        if(preSalePrice.getData() != null){
                            prices.addAll(preSalePrice.getData());
                        }
                        if(preSalePrice.getFlag()!=null){
                            mReservePriceFlags = preSalePrice.getFlag();
                        }
                    }
                }
                // With no prices, initData is not called and no grid is built.
                if(!prices.isEmpty()){
                    initData();
                }
            }

            @Override
            public void onFailure(FlowException t) {

            }
        }.addLoader(vErr));
    }

    /**
     * Clears the previous selection state, then either re-checks the stored dids or clears the
     * adapter's checks. The adapter is created and given data only on the first call.
     */
    private void initData() {
        vContent.setVisibility(View.VISIBLE);
        mPriceFlags.clear();
        vPriceInfo.clear();
        if(gvAdapter == null){
            gvAdapter = new DisPrAdapter(getActivity());
            gvAdapter.setRadio(!mEditPrice);
            gvAdapter.setOnPrAdapterListener(this);
            vRV.setAdapter(gvAdapter);
            gvAdapter.setData(prices,mReserveStatrPosition);
        }
        if(isShowOldData()){
            gvAdapter.check(oldSelectDid);
            vSaveAndAddBtn.setVisibility(View.GONE);
            vSaveBtn.setBackgroundResource(R.drawable.btn_selector);
            vSaveBtn.setTextColor(getResources().getColorStateList(R.color.button_text_color));
        }else {
            gvAdapter.clearSelects();
        }
        // The grid's height is fixed to the adapter's total, since auto-measure is off. The cast
        // requires the RecyclerView's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vRV.getLayoutParams();
        lp.height = gvAdapter.getTotalHigeht();
        vRV.setLayoutParams(lp);
        measureHeight();
    }

    @Override
    public void selected(PriceModel price, int position) {
        if(price != null){
            DisAddTckSharedUtils.getInstance().savePriceInfo(price);
            if(mEditPrice){
                String did = price.getdId();
                String defNum = getDefNum(mEventId,did);
                if(vPriceInfo.addPrice(did,price.getTitle(),price.getUnit(),defNum)){
                    mPriceFlags.add(getPriceFlag(position));
                }
            }else {
                mPriceFlags.add(getPriceFlag(position));
            }
            saveAndAddChange();
            measureHeight();
        }
    }

    @Override
    public void cancel(PriceModel price, int position) {
        if(mEditPrice){
            if(vPriceInfo.removePrice(price.getdId())){
                mPriceFlags.remove(mPriceFlags.indexOf(getPriceFlag(position)));
            }
        }else {
            mPriceFlags.remove(mPriceFlags.indexOf(getPriceFlag(position)));
        }
        saveAndAddChange();
        measureHeight();
    }

    /**
     * The button bar shows only while something is checked. A presale selection disables
     * save-and-add before the limit of 9 stored act entries is checked, so the presale message
     * takes precedence over the limit message.
     */
    private void saveAndAddChange(){
        boolean isSelectPrice = gvAdapter.isCheck();
        boolean isReserve = mPriceFlags.indexOf(M_RESERVE)>=0;
        boolean isMax = DisAddTckSharedUtils.getInstance().getAct().size()>=9;
        vBtnLayout.setVisibility(isSelectPrice?View.VISIBLE:View.GONE);
        vSaveBtn.setEnabled(isSelectPrice);
        Resources res = getResources();
        if(isReserve){
            vSaveAndAddBtn.setEnabled(false);
            vSaveAndAddBtn.setText(res.getString(R.string.str_dis_select_reserve));
        }else if(isMax){
            vSaveAndAddBtn.setEnabled(false);
            vSaveAndAddBtn.setText(res.getString(R.string.str_dis_select_max));
        }else{
            vSaveAndAddBtn.setEnabled(isSelectPrice);
            vSaveAndAddBtn.setText(res.getString(R.string.str_save_and_add_act));
        }

    }

    private int mContentHeight;
    private long mEventDataTime;
    private String mEventName;

    private void measureHeight() {
        if(vContent != null){
            // (1 << 30) - 1 is the largest size a MeasureSpec can carry, so AT_MOST here lets the
            // content take its natural size.
            int measureWidth = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            int measureHeight = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            vContent.measure(measureWidth,measureHeight);
            mContentHeight = vContent.getMeasuredHeight();
        }
        // A measured height of 0 falls back to the screen width, the same placeholder lazyLoad
        // uses.
        mContentHeight = mContentHeight>0?mContentHeight: ScreenUtils.getScreenW();
        if(mListener != null){
            mListener.onHeigthChenge(mContentHeight);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == vSaveBtn){
            onSave();
        }else if(v == vSaveAndAddBtn){
            onSaveAndAdd();
        }
    }

    private void onSave() {
        // Without a host listener nothing is saved at all.
        if(mListener != null){
            if(saveInfo()){
                mListener.onSaveActInfo();
            }
        }
    }

    private void onSaveAndAdd() {
        if(mListener != null){
            if(saveInfo()){
               mListener.onSaveActInfoAndAdd();
            }
        }
    }

    /**
     * Returns false if validation or storage fails; a failed storage call also shows a toast. The
     * name and time are written before any check, so they stay stored even when the method returns
     * false.
     */
    private boolean saveInfo() {
        DisAddTckSharedUtils dau = DisAddTckSharedUtils.getInstance();
        dau.addEventName(mEventId,mEventName);
        dau.addEventDateTime(mEventId,mEventDataTime);
        // One normal price anywhere in the selection makes the whole entry normal. For example,
        // flags ["r","n"] give status 1 unless isLast, and the normal flag list.
        boolean isNormal = mPriceFlags.indexOf(M_NORMAL)>=0;
        if(isNormal){
            dau.addEventStatus(mEventId,isLast?0:1);
            dau.addPriceFlag(mEventId,mNormalPriceFlags);
        }else {
            dau.addEventStatus(mEventId,isLast?0:2);
            dau.addPriceFlag(mEventId,mReservePriceFlags);
        }

        ArrayList<String> dids = new ArrayList<>();
        ArrayList<String> didNums = new ArrayList<>();
        if(DisAddTckSharedUtils.getInstance().isEditPrice()){
            // Invalid quantities stop the save here without a toast from this method.
            if(!vPriceInfo.isPass()){
                return false;
            }
            ArrayMap<String, String> didInfo = vPriceInfo.getDidInfo();
            for (Map.Entry<String, String> d: didInfo.entrySet()) {
                dids.add(d.getKey());
                didNums.add(d.getValue());
            }
            // The last argument is true when every selected price is presale.
            if(!dau.addOrUpdataEventInfo(mEventId, dids, didNums, !isNormal)){
                ToastUtils.toast(getResources().getString(R.string.err_save_data_fail));
                return false;
            }
        }else {
            String did = gvAdapter.getDid();
            if(TextUtils.isEmpty(did)){
                ToastUtils.toast(getResources().getString(R.string.hint_please_select_price));
                return false;
            }
            dids.add(did);
            // Radio mode stores a single did with the quantity "0".
            didNums.add("0");
            if(!dau.addOrUpdataEventInfo(mEventId,dids,didNums,!isNormal)){
                ToastUtils.toast(getResources().getString(R.string.err_save_data_fail));
                return false;
            }
        }
        return true;
    }

    private final String M_NORMAL = "n";
    private final String M_RESERVE = "r";
    /**
     * Example: with a reserve start of 3, position 2 gives "n" and position 3 gives "r".
     */
    private String getPriceFlag(int position) {
        return position<mReserveStatrPosition? M_NORMAL:M_RESERVE;
    }

    /**
     * 是否显示旧的数据
     */
    private boolean isShowOldData(){
        // True only when onCreate loaded dids for the same event and at least one was stored.
        return oldSelectDid != null && !oldSelectDid.isEmpty();
    }

    /**
     * Returns the stored quantity for a did picked earlier; any other did gets "" as its default.
     */
    private String getDefNum(String eventId,String did){
        if(isShowOldData()){
            int index = oldSelectDid.indexOf(did);
            if(index >= 0){
                return DisAddTckSharedUtils.getInstance().getPriceNum(eventId,did);
            }
        }
        return "";
    }

    /**
     * Implemented by the host activity, which onAttach picks up from the context.
     */
    public interface IDisEDitEventInfoInterface{
         void onHeigthChenge(int height);
         void onSaveActInfoAndAdd();
         void onSaveActInfo();
    }

}
