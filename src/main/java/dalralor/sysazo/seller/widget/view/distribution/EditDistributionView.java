/*
 * Editable row for one ticket face price in a distribution form, showing the PriceModel title, a
 * price field with its unit, and two AddAndSubView steppers for total and minimum quantity.
 * Stepper and price changes are forwarded to an OnEditDistributionLisetner. The delete button asks
 * for confirmation, detaches the row from its parent and reports the removed model. The price
 * watcher rewrites the text in place to keep a money format, and it reports the trimmed text to
 * the listener before that rewrite.
 */
package dalralor.sysazo.seller.widget.view.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.addticket.PriceModel;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.AddAndSubView;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EditDistributionView extends LinearLayout implements View.OnFocusChangeListener {

    private View del;
    private TextView price;
    private AddAndSubView total;
    private AddAndSubView sta;
    private TextView unit;
    private EditText editText;


    private OnEditDistributionLisetner mOnEditDistributionLisetner;
    private PriceModel priceModel;
    public static final String DEL_TIPS = "确认放弃编辑此票面价信息？";

    /**
     * Code-only constructor. The stepper step sizes and minimums are applied at the end of
     * initView, after their change listeners are attached.
     */
    public EditDistributionView(Context context, PriceModel priceModel,int totalGranularity, int miniTotal, int staGranularity, int miniSta) {
        super(context);
        this.priceModel = priceModel;
        initView(totalGranularity, miniTotal, staGranularity, miniSta);
    }

    private void initView(int totalGranularity, int miniTotal, int staGranularity, int miniSta) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_edit_distribution, this);
        price = (TextView) findViewById(R.id.led_price);
        total = (AddAndSubView) findViewById(R.id.led_total);

        total.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {

            @Override
            public void onNumChange(AddAndSubView v, double num) {
                if (mOnEditDistributionLisetner != null) {
                    // The stepper reports a double, and the cast truncates toward zero, so 2.9
                    // becomes 2.
                    mOnEditDistributionLisetner.totalQuantityChange(v, (int)num);
                }
            }

        });

        sta = (AddAndSubView) findViewById(R.id.led_str);
        sta.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {

            @Override
            public void onNumChange(AddAndSubView v, double num) {
                if (mOnEditDistributionLisetner != null) {
                    mOnEditDistributionLisetner.minQuantityChange(v, (int)num);
                }
            }

        });

        unit = (TextView) findViewById(R.id.led_unit);
        editText = (EditText) findViewById(R.id.led_cet);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString().trim();

                if (mOnEditDistributionLisetner != null) {
                    // Edits made to s below run this watcher again, so the listener can also
                    // receive intermediate values during one correction.
                    mOnEditDistributionLisetner.disPriceChange(editText, temp);
                }

                int posDot = temp.indexOf(".");
                int posLastDot = temp.lastIndexOf(".");
                // Drops a leading zero unless a dot follows it, so "05" becomes "5" while "0.5" is
                // kept.
                if (temp.startsWith("0") && temp.length() > 1 && posDot != 1) {
                    s.delete(0, 1);
                }

                // Without a dot, the integer part is capped at eight digits: "123456789" loses its
                // ninth character and becomes "12345678".
                if (posDot < 0) {
                    if (s.length() == 9) {
                        s.delete(8, 9);
                    }
                } else if (posDot == 0) {
                    // A leading dot gets a zero in front, so ".5" becomes "0.5". setText runs this
                    // watcher again, and the cursor is moved to the end.
                    temp = "0" + temp;
                    posDot = temp.indexOf(".");
                    editText.setText(temp);
                    editText.setSelection(temp.length());
                } else {
                    // Caps the digits before the dot at eight the same way: "123456789.5" becomes
                    // "12345678.5".
                    if (posDot >= 0 && (s.toString().substring(0, posDot).length() == 9)) {
                        s.delete(8, 9);
                    }

                    // A second dot is removed at its last position, so "1.2.3" becomes "1.23".
                    if (posDot != posLastDot && posLastDot > 0) {
                        s.delete(posLastDot, posLastDot + 1);
                    }

                    // Keeps at most two decimals: for "1.234", 5 − 1 − 1 = 3 > 2, so index 4 is
                    // removed, giving "1.23".
                    if ((s.length() - posDot - 1) > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
            }

        });
        editText.setOnFocusChangeListener(this);
        // No listener can be set yet during construction, so this initial price is normalised
        // without a disPriceChange call.
        editText.setText(priceModel.getFacePriceString());
        del = findViewById(R.id.led_del);
        del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ConfirmDialogUtil.instance().showConfirmDialog(getContext(), priceModel.getTitle(), DEL_TIPS, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The row is detached only if it has a parent, but onDel is still reported
                        // when it had none.
                        if (getParent() != null) {
                            ViewGroup group = (ViewGroup) getParent();
                            group.removeView(EditDistributionView.this);
                        }

                        if (mOnEditDistributionLisetner != null) {
                            mOnEditDistributionLisetner.onDel(priceModel);
                        }
                    }

                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
            }

        });

        // getUnit makes the same package check, so the unit label and getUnit stay consistent.
        if (priceModel.isPackage()) {
            /* 套票 */
            unit.setText("元/套");
            editText.setHint("请输入一套票单价");
        } else {
            /* 单票 */
            unit.setText("元/张");
            editText.setHint("请输入一张票单价");
        }

        total.setGranularity(totalGranularity);
        total.setMinNum(miniTotal);
        sta.setGranularity(staGranularity);
        sta.setMinNum(miniSta);

        price.setText(priceModel.getTitle());
    }

    public void setCanDelete(boolean canDel) {
        // The delete button is either shown or removed from layout entirely, never left invisible
        // while still taking space.
        ViewUtils.changeVisibility(del, canDel ? VISIBLE : GONE);
    }

    public void setOnEditDistributionLisetner(OnEditDistributionLisetner l) {
        this.mOnEditDistributionLisetner = l;
    }

    public String getUnit() {
        String result;
        if (priceModel.isPackage()) {
            result = "套";
        } else {
            result = "张";
        }

        return result;
    }

    public String getDid() {
        return priceModel.getdId();
    }

    public String getTitle() {
        return priceModel.getTitle();
    }

    public AddAndSubView getTotalQuantity() {
        return total;
    }

    public AddAndSubView getMinQuantity() {
        return sta;
    }

    /**
     * Returns the field's text untrimmed, as the watcher left it.
     */
    public String getDisPrice() {
        return editText.getText().toString();
    }


    public void setTotalQuantity(int quantity) {
        this.total.setText(quantity);
    }

    public void setMinQuantity(int quantity) {
        this.sta.setText(quantity);
    }

    /**
     * Setting the text runs the watcher, so the value is normalised and the listener, if set, is
     * notified.
     */
    public void setDisPrice(String defaultPrice) {
        this.editText.setText(defaultPrice);
    }

    public void setTotalQuantitySubMinHide(boolean subMinHide) {
        this.total.setSubMinHide(subMinHide);
    }

    public void minQuantitySubminHide(boolean subMinHide) {
        this.sta.setSubMinHide(subMinHide);
    }

    public void setEditHintText(String hint){
        this.editText.setHint(hint);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Left-aligned while editing and right-aligned otherwise.
        if (hasFocus) {
            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Removes the row only when it is attached and the id matches; TextUtils.equals treats two
     * nulls as equal. Unlike the delete button, this path shows no dialog and does not call onDel.
     * It returns true only when the row was removed.
     */
    public boolean removeThisByParent(String did) {
        boolean removed = false;

        if (getParent() != null) {
            if (TextUtils.equals(did, priceModel.getdId())) {
                ViewGroup group = (ViewGroup) getParent();
                group.removeView(EditDistributionView.this);
                removed = true;
            }
        }

        return removed;
    }

    /**
     * Callbacks for row deletion, the two quantity steppers and the raw price text.
     */
    public interface OnEditDistributionLisetner {
        public void onDel(PriceModel priceModel);

        public void totalQuantityChange(AddAndSubView v, int totalQuantity);

        public void minQuantityChange(AddAndSubView v, int minQuantity);

        public void disPriceChange(EditText editText, String s);
    }

}
