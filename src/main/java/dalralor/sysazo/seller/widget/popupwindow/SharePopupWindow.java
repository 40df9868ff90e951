/*
 * Shows a bottom-sliding panel of share targets and runs the chosen share through Share.share,
 * using the share data given to setShareData. A click maps the tapped view's id to a SHARE_MEDIA
 * channel and starts the share. Every share uses the same MyUMShareListener, which closes the
 * panel when sharing starts and shows a toast for success, failure or cancel. It then passes each
 * callback on to the listener carried in the share data. setShareData must be called before a
 * target is tapped, because onClick reads shareDomain.listener.
 */
package dalralor.sysazo.seller.widget.popupwindow;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.Share;
import dalralor.sysazo.seller.utils.ToastUtils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Acts as its own click listener for all five entries, so onClick decides whether a tap starts a
 * share or only closes the panel.
 */
public class SharePopupWindow extends BaseSildeBottomPopupWindow implements View.OnClickListener {

    private Activity mContext;
    private MyUMShareListener myUMShareListener;
    private Share share = new Share();
    private Share.ShareDomain shareDomain;
    private boolean isRed;

    public SharePopupWindow(Activity context) {
        super(context);
        mContext = context;
        myUMShareListener = new MyUMShareListener();
    }

    public SharePopupWindow(Activity context, boolean isRed) {
        super(context);
        this.isRed = isRed;
        mContext = context;
        myUMShareListener = new MyUMShareListener();
        // Only this constructor calls changeView, so the one-argument form leaves every target
        // visible. It reads contentView, which must already be set once super(context) returns.
        changeView();
    }

    private void changeView() {
        int[] id = new int[]{R.id.layout_shar_sina, R.id.layout_shar_qqzon, R.id.layout_shar_vchat, R.id.layout_shar_frends, R.id.cancel};
        for (int i : id) {
            // When isRed is set, only the sina and qzone entries are hidden; the other ids in the
            // array are checked but stay visible.
            if (isRed&&(i == R.id.layout_shar_sina||i == R.id.layout_shar_qqzon)) {
                contentView.findViewById(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onInitContentView(View cv) {
        // All five ids, including the cancel entry, are routed to onClick.
        int[] id = new int[]{R.id.layout_shar_sina, R.id.layout_shar_qqzon, R.id.layout_shar_vchat, R.id.layout_shar_frends, R.id.cancel};
        for (int i : id) {
            cv.findViewById(i).setOnClickListener(this);
        }
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.include_sns, null);
    }

    public void setShareData(Share.ShareDomain shareDomain) {
        this.shareDomain = shareDomain;
    }

    @Override
    public void onClick(View v) {
        SHARE_MEDIA sm = null;
        switch (v.getId()) {
            case R.id.layout_shar_vchat:
                sm = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.layout_shar_frends:
                sm = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.layout_shar_qqzon:
                sm = SHARE_MEDIA.QZONE;
                break;
            case R.id.layout_shar_sina:
                sm = SHARE_MEDIA.SINA;
                break;
            // The cancel entry, and any other id, only closes the panel; sm stays null, so no
            // share starts.
            default:
                dismiss();
                break;
        }
        if (sm != null) {
            // The single wrapper instance is reused on every click and its inner target is
            // replaced each time. A null shareDomain makes this line throw.
            share.share(mContext, shareDomain, sm, myUMShareListener.setUMShareListener(shareDomain.listener));
        }
    }

    /**
     * Wraps the caller's listener so the panel can react to share events before passing each event
     * on; a null inner listener just means nothing is passed on.
     */
    public class MyUMShareListener implements UMShareListener {
        private UMShareListener umShareListener;

        public MyUMShareListener() {
            this(null);
        }

        public MyUMShareListener(UMShareListener umShareListener) {
            this.umShareListener = umShareListener;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (umShareListener != null)
                umShareListener.onStart(share_media);
            // The panel closes on start, after the inner listener has been told, so it is already
            // gone by the time the result arrives.
            dismiss();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.toast("分享成功");
            if (umShareListener != null)
                umShareListener.onResult(share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.toast("分享失败");
            if (umShareListener != null)
                umShareListener.onError(share_media, throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.toast("取消分享");
            if (umShareListener != null)
                umShareListener.onCancel(share_media);
        }

        /**
         * Returns this, so the replacement can be passed straight into Share.share in one
         * expression.
         */
        public MyUMShareListener setUMShareListener(UMShareListener umShareListener) {
            this.umShareListener = umShareListener;
            return this;
        }
    }

}
