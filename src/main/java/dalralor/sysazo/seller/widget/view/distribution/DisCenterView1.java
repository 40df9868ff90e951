/*
 * Distribution-centre panel that swaps one of two inner layouts into a FrameLayout according to
 * the status in a DisRightsResponse, and forwards taps to an OnDisCenterListener. setData chooses
 * the layout. The "apply" layout gets a single action button whose handler depends on the stage.
 * The "normal" layout gets three buttons routed through this view's onClick. The listener must be
 * set before setData, because the apply button's handler is built at inflation time and is null
 * when no listener exists. A bank-card check can start a wallet request whose result also goes
 * back through the listener.
 */
package dalralor.sysazo.seller.widget.view.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.entity.WalletInfoResponse;
import dalralor.sysazo.seller.model.entity.distribution.DisRightsResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.RequestUtil;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ToastUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DisCenterView1 extends LinearLayout  implements View.OnClickListener{

    /**
     * Field initialisers run after the LinearLayout constructor, so getContext() already returns
     * the constructor's context here, and intiView can use this inflater.
     */
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    private DisRightsResponse disRights;
    private OnDisCenterListener mOnDisCenterListener;
    /**
     * Container whose children are replaced each time setData picks a layout.
     */
    private FrameLayout frameLayout;
    /**
     * Action button of the apply layout, kept so setEnabled can reach it. It stays null until
     * initNotNormalUi runs, and it still refers to the removed button after initNormalUi replaces
     * the layout.
     */
    private TextView tv3;


    public DisCenterView1(Context context) {
        this(context, null);
    }

    public DisCenterView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisCenterView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        intiView();
    }

    private void intiView() {
        inflater.inflate(R.layout.layout_dis_center_one, this);
        frameLayout = (FrameLayout) findViewById(R.id.ldco_fl);
    }

    /**
     * The data must be non-null because its status is read directly. Statuses 0, 2 and 3 map to
     * apply stages 0, 1 and 2, and statuses 1, 4 and 9 share the normal layout. For example,
     * status 3 gives stage 2, the "修改申请" button with a reason line. Any other status leaves the
     * current inner layout unchanged, while the stored data is still replaced.
     */
    public void setData(DisRightsResponse data) {
        this.disRights = data;

        switch (disRights.getDisStatus()) {
            case 0:
                // 状态为没有提交资料
                initNotNormalUi(0);
                break;
            case 1:
            case 4:
            case 9:
                // 正常页面
                initNormalUi();
                break;
            case 2:
                // 状态为审核中
                initNotNormalUi(1);
                break;
            case 3:
                // 状态为失败
                initNotNormalUi(2);
                break;
            default:
        }

    }


    public DisRightsResponse getData() {
        return disRights;
    }


    public void initNormalUi() {
        // Clearing first keeps repeated calls from stacking layouts inside the container.
        frameLayout.removeAllViews();
        inflater.inflate(R.layout.layout_normal_distrbution, frameLayout);

        View lnd_dcb1 = frameLayout.findViewById(R.id.lnd_dcb1);
        View lnd_dcb2 = frameLayout.findViewById(R.id.lnd_dcb2);
        View lnd_dcb3 = frameLayout.findViewById(R.id.lnd_dcb3);

        // All three buttons share this view's onClick, which tells them apart by id.
        lnd_dcb1.setOnClickListener(this);
        lnd_dcb2.setOnClickListener(this);
        lnd_dcb3.setOnClickListener(this);
    }

    /**
     * @param st
     *            0 : 立即申请; <br/>
     *            1 : 审核中 ; <br/>
     *            2 : 失败;
     */
    public void initNotNormalUi(int st) {
        // Each call inflates a fresh layout, so the reason line's visibility resets to the layout
        // default for stages 0 and 1.
        frameLayout.removeAllViews();
        inflater.inflate(R.layout.layout_apply_distrbution, frameLayout);

        TextView tv1 = (TextView) frameLayout.findViewById(R.id.lad_tv1);
        tv3 = (TextView) frameLayout.findViewById(R.id.lad_tv3);

        // If st is outside 0 to 2, both strings stay null, so the text views are set to null and
        // getBtnClickListener returns no handler.
        String btnText = null;
        String desc = null;
        switch (st) {
            case 0:
                btnText = "立即申请";
                desc = disRights.getRemark();
                break;
            case 1:
                btnText = "我的审核资料";
                desc = disRights.getRemark();
                break;
            case 2:
                // On failure, the remark moves to the reason line and the description becomes a
                // fixed message.
                btnText = "修改申请";
                TextView tv2 = (TextView) frameLayout.findViewById(R.id.lad_tv2);
                tv2.setVisibility(View.VISIBLE);
                tv2.setText("原因：" + disRights.getRemark());
                desc = "抱歉！您的分销申请暂未通过";
                break;
            default:
        }

        tv1.setText(desc);
        tv3.setText(btnText);
        // With no listener registered yet, this installs a null handler, so the button does
        // nothing.
        tv3.setOnClickListener(getBtnClickListener(st));
    }

    /**
     * Builds one handler per stage and returns null when no listener is set. Stages 0 and 2 first
     * check for a bank card: if none is found, a confirm dialog is shown whose confirm button
     * calls walletInfo; otherwise the handler calls toSubmitDisData or toRetryDisData. Stage 1
     * always calls toSeeDisData.
     */
    private OnClickListener getBtnClickListener(final int st) {
        OnClickListener listener = null;

        if (mOnDisCenterListener != null) {
            switch (st) {
                case 0:
                    listener = new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // disRights is read when the button is clicked, not when the handler
                            // is built, so a later setData changes what this check sees.
                            if (disRights == null || !disRights.hasBank()) {
                                ConfirmDialogUtil.instance().showConfirmDialog(getContext(),
                                        null,
                                        "添加银行卡后方可申请分销资格！",
                                        "确认",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The wallet request completes asynchronously
                                                // through its callback, so the dialog is dismissed
                                                // without waiting for the result.
                                                walletInfo();
                                                dialog.dismiss();
                                            }
                                        },
                                        "取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                mOnDisCenterListener.toSubmitDisData();
                            }
                        }

                    };
                    break;
                case 1:
                    listener = new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mOnDisCenterListener.toSeeDisData();
                        }

                    };
                    break;
                case 2:
                    listener = new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (disRights == null || !disRights.hasBank()) {
                                ConfirmDialogUtil.instance().showConfirmDialog(getContext(),
                                        null,
                                        "添加银行卡后方可申请分销资格！",
                                        "确认",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                walletInfo();
                                                dialog.dismiss();
                                            }
                                        },
                                        "取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                mOnDisCenterListener.toRetryDisData();
                            }
                        }

                    };
                    break;
            }
        }

        return listener;
    }

    public void setOnDisCenterListener(OnDisCenterListener l) {
        mOnDisCenterListener = l;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set.
        if (mOnDisCenterListener != null) {
            switch (v.getId()) {
                case R.id.lnd_dcb1:
                    // Statuses 4 and 9 show the remark as an error dialog instead of navigating;
                    // status 1, for example, goes on to toDisRelease. This branch reads disRights
                    // without a check, so setData must have run first.
                    if (disRights.getDisStatus() == 4
                            || disRights.getDisStatus() == 9) {
                        ConfirmDialogUtil.instance().showErrorDialog(getContext(), disRights.getRemark());
                    } else {
                        mOnDisCenterListener.toDisRelease();
                    }
                    break;
                case R.id.lnd_dcb2:
                    clickDisTck();
                    break;
                case R.id.lnd_dcb3:
                    mOnDisCenterListener.toDisSoldOrder();
                    break;
                default:
            }
        }
    }

    /**
     * Does nothing when no data is set. For statuses 4 and 9 it shows the remark; for any other
     * status it calls the listener directly, so a direct caller must have set one.
     */
    public void clickDisTck() {
        if (disRights != null) {
            if (disRights.getDisStatus() == 4
                    || disRights.getDisStatus() == 9) {
                ConfirmDialogUtil.instance().showErrorDialog(getContext(), disRights.getRemark());
            } else {
                mOnDisCenterListener.toDisTck();
            }
        }
    }

    public void walletInfo() {
        // The second and last arguments are passed to RequestUtil as given.
        RequestUtil.getInstance().walletInfo(getContext(), "0",
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {

                        // A code of 200 means the message object holds a WalletInfoResponse, and
                        // its bound account name is passed to toBankCard. Any other code only
                        // shows a toast.
                        if (msg.what == 200) {
                            WalletInfoResponse response = (WalletInfoResponse) msg.obj;
                            mOnDisCenterListener.toBankCard(response.getBindAccName());
                        } else {
                            ToastUtils.toast("数据获取失败");
                        }

                        // Returning true marks the message as handled by this callback.
                        return true;
                    }

                }, true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling a ViewGroup does not cascade to its children, so the apply button is toggled
        // explicitly when it exists.
        if(tv3!=null){
            tv3.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * Navigation callbacks the host implements: three for the apply stages, three for the normal
     * buttons, and one for the bank-card result.
     */
    public interface OnDisCenterListener {
        public void toSubmitDisData();

        public void toSeeDisData();

        public void toRetryDisData();

        public void toDisRelease();

        public void toDisTck();

        public void toDisSoldOrder();

        public void toBankCard(String accName);
    }
}
