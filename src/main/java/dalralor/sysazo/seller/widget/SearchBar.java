/*
 * A compound search field that inflates its own layout holding an edit box, a clear button, a
 * right-hand slot and a cover view. Each text change goes through afterTextChanged, which shows or
 * hides the clear button and, while smart hints are on, notifies the listener and runs search to
 * fetch keyword suggestions. Pressing the keyboard search action or Enter hands the current text
 * to OnSearchListener.search. isSmartAlert works as a one-shot switch: setKeyword(text, false)
 * silences hints for the single change that setText causes, and afterTextChanged then turns it
 * back on.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.wallet.OnEventDecorateClickListener;
import dalralor.sysazo.seller.model.ActivieModel;
import dalralor.sysazo.seller.model.entity.GetSearchKeyResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.tools.IyouLog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchBar extends LinearLayout implements TextWatcher, TextView.OnEditorActionListener {

    /**
     * When false, search returns at once, so no suggestion request is sent even while smart hints
     * are on.
     */
    private boolean isSpeedSearch = true;//是否启用速度搜索模式
    private OnSearchListener onSearchListener;
    private ImageView searchIcon;
    private EditText searchEdit;
    private View searchCancelImg;
    private FrameLayout rightView;
    /**
     * Reset to true at the end of every afterTextChanged, so a false value set by setKeyword
     * affects only the text change caused by that one setText.
     */
    private boolean isSmartAlert=true;//是否智能提示
    private View cover;
    private int minAlpha=10;
    private int maxAlpha=246;
    /**
     * Parsed from the first SearchBar styleable attribute; a value that is not an integer makes
     * Integer.parseInt throw during construction.
     */
    private int style=0;

    public SearchBar(Context context) {
        this(context,null);
    }
    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(attrs!=null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SearchBar);
            String styleValue = ta.getString(0);
            if (!TextUtils.isEmpty(styleValue))
                style = Integer.parseInt(styleValue);
            // TypedArray instances come from a shared pool and must be recycled after reading.
            ta.recycle();
        }
        // Views must exist before initListener, which attaches watchers and click handlers to
        // them.
        initView();
        initListener();
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        super.setOnFocusChangeListener(l);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String param = s.toString();
        // The listener's afterTextChanged fires only in smart-hint mode, so text set through
        // setKeyword(text, false) reaches no callback.
        if(onSearchListener!=null&&isSmartAlert){
            onSearchListener.afterTextChanged(param);
        }
        // A non-empty text shows the clear button and may trigger suggestions; an empty text only
        // hides the button.
        if(!TextUtils.isEmpty(param)){
            ViewUtils.changeVisibility(searchCancelImg,VISIBLE);
            if(isSmartAlert){
                search(param);
            }
        }else{
            ViewUtils.changeVisibility(searchCancelImg,GONE);
        }
        isSmartAlert=true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled=false;
        // IME search actions arrive with a null event, while hardware Enter arrives as a key
        // event, so both cases are accepted.
        if(actionId==EditorInfo.IME_ACTION_SEARCH||(event!=null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
            // For key events only ACTION_DOWN searches, so one Enter press (down then up) triggers
            // a single search, yet both halves are consumed.
            if(onSearchListener!=null&&(event==null||event.getAction()==KeyEvent.ACTION_DOWN)) {
                XsqTools.hideSoftInputFromWindow(v.getContext());
                onSearchListener.search(searchEdit.getText().toString());
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Clicks are routed to the cover rather than the bar, and the edit box is disabled so the
     * whole bar acts as one tap target.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        setEditEnable(false);
        cover.setOnClickListener(new OnEventDecorateClickListener("v21sy_ssk",l));
    }

    private void initView() {
        // Because this bar is passed as the root, the inflated children are attached here and the
        // returned view is the bar itself.
        View includedLayout = View.inflate(getContext(), getLayoutId(), this);
        searchIcon = (ImageView) includedLayout.findViewById(R.id.searchIcon);
        searchEdit = (EditText) includedLayout.findViewById(R.id.searchEdit);
        searchCancelImg = includedLayout.findViewById(R.id.searchCancelImg);
        rightView = (FrameLayout) includedLayout.findViewById(R.id.rightView);
        cover = this.findViewById(R.id.cover);
    }

    private int getLayoutId() {
        return R.layout.layout_search_bar2;
    }

    private void initListener() {
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchCancelImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty string, which hides this
                // button again.
                searchEdit.setText(null);
            }
        });
    }

    /**
     * A null view is ignored; otherwise the slot keeps only the new view.
     */
    public void addRightView(View view){
        if(view!=null) {
            rightView.removeAllViews();
            rightView.addView(view);
        }
    }

    public EditText getSearchEdit(){
        return searchEdit;
    }


    public void setSpeedSearch(boolean isSpeedSearch) {
        this.isSpeedSearch = isSpeedSearch;
    }

    public void editRequestFocus(){
        searchEdit.requestFocus();
    }

    /**
     * Disabling the edit box and showing the cover go together, so taps land on the cover's click
     * listener.
     */
    public void setEditEnable(boolean enable){
        searchEdit.setEnabled(enable);
        searchEdit.setClickable(enable);
        ViewUtils.changeVisibility(cover,enable?GONE:VISIBLE);
    }

    public void setHintText(String msg){
        searchEdit.setHint(msg);
    }

    public void setKeyword(String keyWord){
        this.setKeyword(keyWord,true);
    }

    /**
     * The flag must be set before setText, because the text watcher runs synchronously inside
     * setText and reads it; the cursor is then moved to the end.
     */
    public void setKeyword(String keyWord,boolean isSmartAlert){
        this.isSmartAlert=isSmartAlert;
        searchEdit.setText(keyWord);
        searchEdit.setSelection(searchEdit.getText().length());
    }

    public String getKeyword(){
        return  searchEdit.getText().toString();
    }

    /** 速度搜索：先清空提示结果，再请求关键词提示 */
    private void search(final String keyword){
        if(isSpeedSearch) {
            if (onSearchListener != null) {
                // An empty list is sent first so the listener can clear stale suggestions before
                // the network reply arrives.
                onSearchListener.speedSearch(keyword,new ArrayList<ActivieModel>());//先清空一下
            }
            Call<GetSearchKeyResponse> call = Request.getInstance().getApi().getSearchKey(keyword, "10");
            Request.getInstance().request(140, call, new LoadingCallback<GetSearchKeyResponse>() {
                @Override
                public void onSuccess(GetSearchKeyResponse response) {
                    if (onSearchListener != null) {
                        // The captured keyword is passed back with the data, so the listener can
                        // tell which input the suggestions belong to.
                        onSearchListener.speedSearch(keyword,response.getData());//提交
                    }
                }

                @Override
                public void onFailure(FlowException t) {
                    // Failures are only logged, so the listener keeps the empty list sent before
                    // the request.
                    IyouLog.e("ApiEnum.POST_ACT_LIST", t.getRawMessage());
                }
            });
        }
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public interface OnSearchListener{
        /** 文本变化后回调，仅在开启智能提示时执行 */
        void afterTextChanged(String param);
        /** 监听速度搜索结果 */
        void speedSearch(String keyword,List<ActivieModel> tList);
        /** 监听软键盘搜索或回车键的回调 */
        void search(String keyword);
    }
}
