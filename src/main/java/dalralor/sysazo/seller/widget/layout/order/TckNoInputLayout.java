/*
 * Builds tckNum labelled rows, numbered from 1, each holding one EditText, and keeps the fields in
 * inputs in row order. The getters read those fields live: getTckNo collects trimmed text, isEmpty
 * and isRepeat check it, and clear wipes it. None of them keep their own copy of the text.
 */
package dalralor.sysazo.seller.widget.layout.order;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 配票码输入：每张票一行输入框。
 */
public class TckNoInputLayout extends LinearLayout {

    /**
     * 票根号：只能输入字母和数字
     */
    public static final int TYPE_TCK_STUB = 1;

    /**
     * Row count fixed at construction; zero or a negative count builds no rows, and then getTckNo
     * returns an empty list and isEmpty returns true.
     */
    private final int tckNum;
    private final boolean keepBlank;
    private final List<EditText> inputs = new ArrayList<>();

    /**
     * @param tckNum    票数，一张一行
     * @param type      TYPE_TCK_STUB 只收字母数字，0 不限
     * @param hint      输入框提示
     * @param keepBlank getTckNo 是否保留未填写的行（空串）
     */
    public TckNoInputLayout(Context context, int tckNum, int type, String hint, boolean keepBlank) {
        super(context);
        this.tckNum = tckNum;
        this.keepBlank = keepBlank;
        setOrientation(VERTICAL);
        // 8dp converted to pixels for the padding of each row.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < tckNum; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setPadding(pad, pad, pad, pad);
            TextView label = new TextView(context);
            label.setText("第" + (i + 1) + "张：");
            EditText edit = new EditText(context);
            edit.setHint(hint);
            edit.setSingleLine(true);
            if (type == TYPE_TCK_STUB) {
                // The key listener accepts only the listed ASCII letters and digits; any type
                // other than TYPE_TCK_STUB gets a plain text field instead.
                edit.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
            } else {
                edit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            row.addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Width 0 with weight 1 lets the field take all the width the label leaves.
            row.addView(edit, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            inputs.add(edit);
        }
    }

    public int getTckNum() {
        return tckNum;
    }

    /**
     * 已输入的票码（去掉首尾空格），按行的顺序
     */
    public List<String> getTckNo() {
        List<String> codes = new ArrayList<>();
        for (EditText edit : inputs) {
            String code = edit.getText().toString().trim();
            // With keepBlank the list has one entry per row, so index i is ticket i+1. Without it,
            // blank rows are dropped and positions shift, e.g. rows "A", "", "B" give [A, B].
            if (keepBlank || !TextUtils.isEmpty(code)) {
                codes.add(code);
            }
        }
        return codes;
    }

    /**
     * 是否一行都没有填写
     */
    public boolean isEmpty() {
        for (EditText edit : inputs) {
            if (!TextUtils.isEmpty(edit.getText().toString().trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 已填写的票码中是否有重复
     */
    public boolean isRepeat() {
        Set<String> seen = new HashSet<>();
        for (EditText edit : inputs) {
            String code = edit.getText().toString().trim();
            // Blank rows are skipped, so several empty rows do not count as a repeat. Set.add
            // returns false on the second sighting, so "x1" and " x1" report true after trimming.
            if (!TextUtils.isEmpty(code) && !seen.add(code)) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        for (EditText edit : inputs) {
            edit.setText("");
        }
    }
}
