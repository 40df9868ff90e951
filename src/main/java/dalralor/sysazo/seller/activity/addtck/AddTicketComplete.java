/*
 * Completion screen after a listing is confirmed. It reads share content from the JSON
 * "share_data" extra and offers sharing to four social targets through Share, plus two ways to
 * leave the screen. Share progress comes back through the UMShareListener callbacks, which show a
 * loading dialog on start and close it with a toast on result, error or cancel. Activity results
 * are forwarded to UMShareAPI so share flows started from here can finish.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.ShareModel;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.Share;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;


/**
 * 上票成功画面
 */
public class AddTicketComplete extends ActionBarActivity implements View.OnClickListener, UMShareListener {

	/**
	 * Intent key whose value is a ShareModel serialised as JSON.
	 */
	public static final String INTENT_KEY_SHARE_DATA = "share_data";
	private TextView continue_btn;
	private TextView ticket_home;
	private View vShaerPYQ;
	private View vShaerSina;
	private View vShaerWX;
	private View vShaerQZone;
	
	/**
	 * Created on the first share tap and reused for later ones.
	 */
	private Share share;
	/**
	 * Never null after readIntent; when the extra is missing, empty or parses to null, it is built
	 * from all-null fields.
	 */
	private Share.ShareDomain shareDomain;
	private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ticket_complete);
        readIntent();
        initActionBar();
        initView();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK receives results of the screens it launched through this forward; without
        // it, the listener callbacks may not fire.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    private void readIntent() {
        Intent it = getIntent();
        String jsonData = null;
        if (it.hasExtra(INTENT_KEY_SHARE_DATA))
            jsonData = it.getStringExtra(INTENT_KEY_SHARE_DATA);
        ShareModel model = null;
        if (!TextUtils.isEmpty(jsonData))
            model = new Gson().fromJson(jsonData, ShareModel.class);
        if (model != null) {
            shareDomain = new Share().setShareStr(model.getTitle(),
                    model.getContent(),
                    model.getImgUrl(),
                    model.getUrl());
        } else {
            shareDomain = new Share().setShareStr(null, null, null, null);
        }
    }

    /**
     * 功能描述：系统栏目初始化 返回
     */
    private void initActionBar(){
    	setActionBarTitle("完成");
    	// The action bar back button behaves like the continue button and the hardware back key.
    	addBackActionButton(this, new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			goHP(0);
    		}
    	});
    }
    
    private void initView(){
    	continue_btn=(TextView) findViewById(R.id.continue_btn);
    	ticket_home=(TextView) findViewById(R.id.ticket_home);
    	
    	vShaerPYQ=findViewById(R.id.adtc_pengyouquan);
    	vShaerSina=findViewById(R.id.adtc_sina);
    	vShaerWX=findViewById(R.id.adtc_weixin);
    	vShaerQZone=findViewById(R.id.adtc_qqzone);
    }
    
    private void initListener(){
    	continue_btn.setOnClickListener(this);
    	ticket_home.setOnClickListener(this);
    	
    	vShaerPYQ.setOnClickListener(this);
    	vShaerSina.setOnClickListener(this);
    	vShaerWX.setOnClickListener(this);
    	vShaerQZone.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
    	if(v == ticket_home){
    		goHP(1);
    	}else if(v == continue_btn){
    		goHP(0);
     	}else if(v==vShaerPYQ){
    		share(SHARE_MEDIA.WEIXIN_CIRCLE);
    	}else if(v==vShaerSina){
    		share(SHARE_MEDIA.SINA);
    	}else if(v==vShaerWX){
    		share(SHARE_MEDIA.WEIXIN);
    	}else if(v==vShaerQZone){
    		share(SHARE_MEDIA.QZONE);
    	}
    }

    /**功能描述：分享*/
    private void share(SHARE_MEDIA media) {
    	if(null == share){
    		share = new Share();
    	}
    
    	share.share(this, shareDomain, media,this);
    }

    /**
     * 功能描述：进入主页面
     */
    private void goHP(int page){
	    // Page 0 opens the activity detail screen with CLEAR_TOP and SINGLE_TOP, reusing an
	    // existing instance and dropping screens above it, then finishes this one. Page 1 calls
	    // toMain with 2 without finishing here, and other values do nothing.
	    switch (page) {
	    case 0:
		    IntentAction.toActivieDetailActivity(this, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    this.finish();
		    break;
	    case 1:
		    MainTagUtils.getInstance().toMain(this, 2);
		    break;
	    }
    }

    /**
     * 功能描述：android虚拟键后退监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		    goHP(0);
		    return true;
	    }
	    return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onStart(SHARE_MEDIA share_media) {
		showLoadingDialog();
	}

	@Override
	public void onResult(SHARE_MEDIA share_media) {
		ToastUtils.toast("分享成功");
		hindLoadingDialog();
	}

	@Override
	public void onError(SHARE_MEDIA share_media, Throwable throwable) {
		ToastUtils.toast("分享失败");
		hindLoadingDialog();
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {
		ToastUtils.toast("分享取消");
		hindLoadingDialog();
	}

	@Override
	protected void onPause() {
		// Any loading dialog shown by onStart is closed whenever the screen pauses, even if no
		// result callback has arrived yet.
		hindLoadingDialog();
		super.onPause();
	}

	private void showLoadingDialog(){
		// A single dialog is reused across shares, and the isShowing check keeps a repeated
		// onStart from showing it twice.
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this, false, null);
		}
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}

	private void hindLoadingDialog(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
}
