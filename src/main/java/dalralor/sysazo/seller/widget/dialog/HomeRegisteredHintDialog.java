/*
 * Hint dialog with a content text and two buttons whose labels and actions the caller sets. Each
 * button click goes through onClick to the matching listener with BUTTON_NEGATIVE or
 * BUTTON_POSITIVE. The dialog does not close itself on a click, so a listener must dismiss it if
 * needed.
 */
package dalralor.sysazo.seller.widget.dialog;

import dalralor.sysazo.seller.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class HomeRegisteredHintDialog extends Dialog implements View.OnClickListener{
    private TextView mTvContent;
    private TextView mTvCancle;
    private TextView mTvComfirm;
    private Context mContext;
    private OnClickListener onNegativeListener;
    private OnClickListener onPositionListener;
    public HomeRegisteredHintDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        mContext = context;
        initView();
    }

    /**
     * The theme argument is not used; the same transparent frame style applies as in the
     * one-argument constructor.
     */
    public HomeRegisteredHintDialog(Context context, int theme) {
        super(context, R.style.transparentFrameWindowStyle);
        mContext = context;
        initView();
    }

    /**
     * Runs from both constructors, so the views exist before any setter touches them; touches
     * outside the dialog do not close it.
     */
    private void initView(){
        setContentView(R.layout.dialog_home_hint);
        setCanceledOnTouchOutside(false);
        mTvContent = findViewById(R.id.tv_content);
        mTvCancle = findViewById(R.id.tv_imperfect);
        mTvCancle.setOnClickListener(this);
        mTvComfirm = findViewById(R.id.tv_improve_immediately);
        mTvComfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from other views fall through with no action, and a button whose listener is
        // unset does nothing.
        switch (v.getId()){
            case R.id.tv_imperfect:
                if(onNegativeListener != null){
                    onNegativeListener.onClick(this, BUTTON_NEGATIVE);
                }
                break;
            case R.id.tv_improve_immediately:
                if(onPositionListener != null){
                    onPositionListener.onClick(this, BUTTON_POSITIVE);
                }
                break;
        }
    }
    public void setContent(String msg){
        mTvContent.setText(msg);
    }

    public void setOnNegativeListener(OnClickListener onNegativeListener) {
        this.onNegativeListener = onNegativeListener;
    }

    public void setOnPositionListener(OnClickListener onPositionListener) {
        this.onPositionListener = onPositionListener;
    }

    public void setNegative(String negative){
        mTvCancle.setText(negative);
    }
    public void setPosition(String positive){
        mTvComfirm.setText(positive);
    }
}
