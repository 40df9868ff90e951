/*
 * Offers three ways to share content: a plain-text system share chooser, the app's share popup
 * window, and a direct post through the social share SDK's ShareAction. For the direct post, the
 * share goes out as a web link when webUrl looks like a URL, and as plain text otherwise.
 * setShareStr normalises raw strings into a ShareDomain before sharing. postShare adapts the SDK's
 * callback interface to the older listener style.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.widget.popupwindow.SharePopupWindow;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 各种格式分享
 */

public class Share {
    /**
     * Thumbnail used only for the SINA platform, when the domain has no usable image URL.
     */
    private final String SINA_DEF_IMG = "http://image.example/upload/apic/920/170/920170601/D25181E1-9219-44BB-5EE0-D12A5A27A0CA.png";

    public Share() {
    }

    /**
     * 文本内容分享
     * @param context
     * @param content 分享内容
     */
    public void share(Activity context, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start as a new task. The activity's title is
        // used as the chooser heading.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, context.getTitle()));
    }

    /**
     * 弹窗分享
     * @param context
     * @param shareDomain
     */
    public void share4View(Activity context, ShareDomain shareDomain) {
        SharePopupWindow sharePopupWindow = new SharePopupWindow(context);
        sharePopupWindow.setShareData(shareDomain);
        sharePopupWindow.show();
    }

    public void share4View(Activity context, ShareDomain shareDomain, boolean isRed) {
        SharePopupWindow sharePopupWindow = new SharePopupWindow(context, isRed);
        sharePopupWindow.setShareData(shareDomain);
        sharePopupWindow.show();
    }

    /**
     * Plain holder passed to the share popup and to share(). setShareStr builds it with empty
     * strings instead of null URLs.
     */
    public static class ShareDomain {
        public String title;
        public String content;
        public String imgUrl;
        public String webUrl;
        public UMShareListener listener;
    }


    /**
     * 友盟分享
     * @param context
     * @param shareMedia 分享到哪
     * @param domain
     */
    public void share(Activity context, ShareDomain domain, SHARE_MEDIA shareMedia, UMShareListener listener) {
        // The web object is always built, but it is sent only when webUrl passes the URL check
        // below. Otherwise the text branch is used.
        UMWeb web = new UMWeb(domain.webUrl);
        web.setTitle(domain.title);//标题
        web.setDescription(domain.content);//描述
        //缩略图
        if (!TextUtils.isEmpty(domain.imgUrl) && isUrl(domain.imgUrl)) {
            web.setThumb( new UMImage(context, domain.imgUrl));
        } else if (SHARE_MEDIA.SINA == shareMedia) {
            web.setThumb( new UMImage(context, SINA_DEF_IMG));
        }
        // Without a usable link, the share falls back to plain text: content if it is non-empty,
        // otherwise title.
        if (!TextUtils.isEmpty(domain.webUrl) && isUrl(domain.webUrl)) {
            new ShareAction(context).withMedia(web)
                    .setPlatform(shareMedia)
                    .setCallback(listener).share();
        } else {
            new ShareAction(context).withText(TextUtils.isEmpty(domain.content) ? domain.title : domain.content) // 分享内容
                    .setPlatform(shareMedia)
                    .setCallback(listener).share();

        }
    }

    /**
     * 友盟分享, 结果以旧的SnsPostListener通知: eCode 200 分享成功, 0 取消, -1 失败
     */
    public static void postShare(ShareDomain domain, SHARE_MEDIA shareMedia, Activity context, final SocializeListeners.SnsPostListener listener) {
        // A new Share instance is used for each call. Each SDK outcome is forwarded as one
        // onComplete call with the code stated above.
        new Share().share(context, domain, shareMedia, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                listener.onStart();
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                listener.onComplete(share_media, 200, null);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                listener.onComplete(share_media, -1, null);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                listener.onComplete(share_media, 0, null);
            }
        });
    }

    /**
     * Checks for the scheme anywhere in the string rather than only at the start. A null argument
     * would throw, which is why callers test isEmpty first.
     */
    public boolean isUrl(String url) {
        return url.contains("http://") || url.contains("https://");
    }

    public ShareDomain setShareStr(String title, String content, String imgUrl, String WebUrl) {
        return setShareStr(title, content, imgUrl, WebUrl, null);
    }

    public ShareDomain setShareStr(String title, String content, String imgUrl, String webUrl, UMShareListener listener) {
        ShareDomain domain = new ShareDomain();
        domain.title = title;
        // An empty content falls back to title. Empty or null URLs become "", and other URLs are
        // trimmed, so "  abc " is stored as "abc" and isUrl then decides whether a link or text is
        // shared.
        domain.content = !TextUtils.isEmpty(content) ? content : title;
        domain.webUrl = TextUtils.isEmpty(webUrl) ? "" : webUrl.trim();
        domain.imgUrl = TextUtils.isEmpty(imgUrl) ? "" : imgUrl.trim();
        domain.listener = listener;
        return domain;
    }

}
