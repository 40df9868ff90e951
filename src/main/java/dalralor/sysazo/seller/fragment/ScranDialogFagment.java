/*
 * A two-button dialog with an icon and four texts. Chained setText and setColor calls store the
 * icon, texts, colors and button backgrounds in fields, and onCreateView applies them to the
 * layout it inflates. Those setters therefore only take effect when they are called before the
 * view is created; calling them later changes the fields but not what is shown. A click on either
 * button dismisses the dialog and calls the listener's btCancel or btSure. onDismiss calls
 * btDismiss on each dismissal, so one button click produces two callbacks.
 */
package dalralor.sysazo.seller.fragment;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.ViewUtils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ScranDialogFagment extends DialogFragment implements View.OnClickListener {
    private View view;

    private ImageView mIvIcon;
    private TextView mTvTypeTitle;
    private TextView mTvMsgTitle;
    private TextView mTvMsgBody;
    private TextView mTvMsgBottom;
    private Button mBtCancel;
    private Button mBtSure;

    /**
     * These values are kept from setText and setColor until onCreateView uses them; any that are
     * never set stay 0 or null.
     */
    private int titleIcon;
    private int typeTitleColor;
    private int msgTitleColor;
    private int msgBodyColor;
    private int msgBottomColor;
    private int btCancelTvColor;
    private int btSureTvColor;
    private int btCSureBgRes;
    private int btCancelBgRes;
    private String typeTitle;
    private String msgTitle;
    private String msgBody;
    private String msgBottom;
    private String btCancel;
    private String btSure;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is added, which is why this comes
        // first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.fragment_scran_dialog, container);
        // initView must run before the two setters below, because they write into the view fields
        // it fills.
        initView();
        setDialogViewDate(titleIcon, typeTitle, msgTitle, msgBody, msgBottom, btCancel, btSure);
        setDialogViewColor(typeTitleColor, msgTitleColor, msgBodyColor, msgBottomColor, btCancelTvColor, btCancelBgRes, btSureTvColor, btCSureBgRes);
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from showing, such as a fragment commit after the state is saved, is
        // printed and ignored, so the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, whether from a button, the back key or cancelling, so
        // btDismiss also follows btCancel and btSure.
        if (buttonClickListener != null) {
            buttonClickListener.btDismiss();
        }
    }

    /**
     * 设置文本显示样式
     *
     * @param titleIcon
     * @param typeTitle
     * @param msgTitle
     * @param msgBody
     * @param msgBottom
     * @param btCancel
     * @param btSure
     * @return
     */
    public ScranDialogFagment setText(@DrawableRes int titleIcon,
                                      String typeTitle,
                                      String msgTitle,
                                      String msgBody,
                                      String msgBottom,
                                      String btCancel,
                                      String btSure) {
        // These assignments only store values; a dialog that is already showing is not updated.
        this.titleIcon = titleIcon;
        this.typeTitle = typeTitle;
        this.msgTitle = msgTitle;
        this.msgBody = msgBody;
        this.msgBottom = msgBottom;
        this.btCancel = btCancel;
        this.btSure = btSure;
        return this;
    }

    /**
     * 设置view 颜色显示样式
     *
     * @param typeTitleColor
     * @param msgTitleColor
     * @param msgBodyColor
     * @param msgBottomColor
     * @param btCancelTvColor
     * @param btCancelBgRes
     * @param btSureTvColor
     * @param btCSureBgRes
     * @return
     */
    public ScranDialogFagment setColor(@ColorRes int typeTitleColor,
                                       @ColorRes int msgTitleColor,
                                       @ColorRes int msgBodyColor,
                                       @ColorRes int msgBottomColor,
                                       @ColorRes int btCancelTvColor,
                                       @DrawableRes int btCancelBgRes,
                                       @ColorRes int btSureTvColor,
                                       @DrawableRes int btCSureBgRes) {
        // Like setText, this only stores values, which onCreateView applies when the view is
        // built.
        this.typeTitleColor = typeTitleColor;
        this.msgTitleColor = msgTitleColor;
        this.msgBodyColor = msgBodyColor;
        this.msgBottomColor = msgBottomColor;
        this.btCancelTvColor = btCancelTvColor;
        this.btCancelBgRes = btCancelBgRes;
        this.btSureTvColor = btSureTvColor;
        this.btCSureBgRes = btCSureBgRes;
        return this;
    }

    //初始化view
    private void initView() {
        mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
        mTvTypeTitle = (TextView) view.findViewById(R.id.tv_type_title);
        mTvMsgTitle = (TextView) view.findViewById(R.id.tv_msg_title);
        mTvMsgBody = (TextView) view.findViewById(R.id.tv_msg_body);
        mTvMsgBottom = (TextView) view.findViewById(R.id.tv_msg_bottom);
        mBtCancel = (Button) view.findViewById(R.id.bt_cancel);
        // Both buttons send their clicks to this fragment's onClick, which tells them apart by id.
        mBtCancel.setOnClickListener(this);
        mBtSure = (Button) view.findViewById(R.id.bt_sure);
        mBtSure.setOnClickListener(this);

    }

    /**
     * 给view设置数据
     *
     * @param titleIcon
     * @param typeTitle
     * @param msgTitle
     * @param msgBody
     * @param msgBottom
     * @param btCancel
     * @param btSure
     */
    private void setDialogViewDate(@DrawableRes int titleIcon,
                                   String typeTitle,
                                   String msgTitle,
                                   String msgBody,
                                   String msgBottom,
                                   String btCancel,
                                   String btSure) {
        if (view != null) {
            ViewUtils.setImageView(mIvIcon, titleIcon);
            ViewUtils.setTvView(mTvTypeTitle, typeTitle);
            ViewUtils.setTvView(mTvMsgTitle, msgTitle);
            ViewUtils.setTvView(mTvMsgBody, msgBody);
            ViewUtils.setTvView(mTvMsgBottom, msgBottom);
            ViewUtils.setTvView(mTvTypeTitle, typeTitle);
            ViewUtils.setTvView(mTvTypeTitle, typeTitle);
            ViewUtils.setBtView(mBtCancel, btCancel);
            ViewUtils.setBtView(mBtSure, btSure);

        }


    }

    /**
     * 设置view 显示样式
     *
     * @param typeTitleColor
     * @param msgTitleColor
     * @param msgBodyColor
     * @param msgBottomColor
     * @param btCancelTvColor
     * @param btCancelBgRes
     * @param btSureTvColor
     * @param btCSureBgRes
     */
    private void setDialogViewColor(@ColorRes int typeTitleColor,
                                    @ColorRes int msgTitleColor,
                                    @ColorRes int msgBodyColor,
                                    @ColorRes int msgBottomColor,
                                    @ColorRes int btCancelTvColor,
                                    @DrawableRes int btCancelBgRes,
                                    @ColorRes int btSureTvColor,
                                    @DrawableRes int btCSureBgRes) {
        if (view != null) {
            ViewUtils.setTvColor(mTvTypeTitle, typeTitleColor);
            ViewUtils.setTvColor(mTvMsgTitle, msgTitleColor);
            ViewUtils.setTvColor(mTvMsgBody, msgBodyColor);
            ViewUtils.setTvColor(mTvMsgBottom, msgBottomColor);
            // Each button takes both a text color and a background drawable resource.
            ViewUtils.setBtColor(mBtCancel, btCancelTvColor, btCancelBgRes);
            ViewUtils.setBtColor(mBtSure, btSureTvColor, btCSureBgRes);

        }


    }

    /**
     * This may be null; then clicking a button or dismissing only closes the dialog.
     */
    private OnButtonClickLinstener buttonClickListener;

    /**
     * 给btCancel btsure 添加点击事件
     *
     * @param buttonClickListener
     * @return
     */
    public ScranDialogFagment setOnButtonClickLinstener(OnButtonClickLinstener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
        return this;
    }

    /**
     * btCancel and btSure are called for the matching button click, and btDismiss on each
     * dismissal.
     */
    public interface OnButtonClickLinstener {
        void btCancel();

        void btSure();

        void btDismiss();
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it closes on each click even when no listener is set.
        dismiss();
        if (buttonClickListener != null) {
            // Only the two button ids are acted on; any other view id is ignored.
            switch (v.getId()) {
                case R.id.bt_cancel:
                    buttonClickListener.btCancel();
                    break;
                case R.id.bt_sure:
                    buttonClickListener.btSure();
                    break;

            }
        }

    }

}
