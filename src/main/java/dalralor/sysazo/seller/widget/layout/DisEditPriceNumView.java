package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.utils.ToastUtils;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Under a title, one row per face price to enter how many of it a package holds: the price, the
 * count and its unit.
 */
public class DisEditPriceNumView extends LinearLayout {

    private final TextView tvTitle;
    private final List<String> mDids = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private final List<EditText> mNums = new ArrayList<>();

    public DisEditPriceNumView(Context context) {
        this(context, null);
    }

    public DisEditPriceNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvTitle = new TextView(context);
        addView(tvTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * Adds a row unless the price has one; defNum is the count shown at first.
     */
    public boolean addPrice(String did, String title, String unit, String defNum) {
        if (mDids.contains(did)) {
            return false;
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, pad, 0, pad);
        TextView tvPrice = new TextView(getContext());
        tvPrice.setText(title);
        row.addView(tvPrice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        EditText etNum = new EditText(getContext());
        etNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        etNum.setText(defNum);
        etNum.setGravity(Gravity.CENTER);
        row.addView(etNum, new LayoutParams(pad * 10, LayoutParams.WRAP_CONTENT));
        TextView tvUnit = new TextView(getContext());
        tvUnit.setText(unit);
        row.addView(tvUnit);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mDids.add(did);
        mTitles.add(title);
        mNums.add(etNum);
        return true;
    }

    /**
     * Removes the price's row, if it has one.
     */
    public boolean removePrice(String did) {
        int index = mDids.indexOf(did);
        if (index < 0) {
            return false;
        }
        // Row i is child i + 1, after the title.
        removeViewAt(index + 1);
        mDids.remove(index);
        mTitles.remove(index);
        mNums.remove(index);
        return true;
    }

    public void clear() {
        removeViews(1, getChildCount() - 1);
        mDids.clear();
        mTitles.clear();
        mNums.clear();
    }

    /**
     * Whether every price has a count above 0; tells the user the first that has not.
     */
    public boolean isPass() {
        for (int i = 0; i < mNums.size(); i++) {
            String num = mNums.get(i).getText().toString().trim();
            int count = 0;
            if (!TextUtils.isEmpty(num) && TextUtils.isDigitsOnly(num)) {
                try {
                    count = Integer.parseInt(num);
                } catch (NumberFormatException e) {
                    count = 0;
                }
            }
            if (count <= 0) {
                ToastUtils.toast("请输入" + mTitles.get(i) + "的数量");
                return false;
            }
        }
        return true;
    }

    /**
     * Each price's did and its count.
     */
    public ArrayMap<String, String> getDidInfo() {
        ArrayMap<String, String> info = new ArrayMap<>();
        for (int i = 0; i < mDids.size(); i++) {
            info.put(mDids.get(i), mNums.get(i).getText().toString().trim());
        }
        return info;
    }
}
