/*
 * Image view that shows the bg_postpone_tips drawable, set from both constructors through
 * initWidget. setTips only stores the given SparseArray.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.SparseArray;

/**
 * 指引图
 */
class PostponeTipsView extends AppCompatImageView{

    private SparseArray array;

    public PostponeTipsView(Context context) {
        // Delegates with null attributes so this constructor also loads the tips image.
        this(context, null);
    }

    public PostponeTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWidget(attrs);
    }

    private void initWidget(AttributeSet attrs) {
        initView();
    }

    private void initView(){
        setImageResource(R.drawable.bg_postpone_tips);
    }

    public void setTips(SparseArray array) {
        this.array = array;
    }
}
