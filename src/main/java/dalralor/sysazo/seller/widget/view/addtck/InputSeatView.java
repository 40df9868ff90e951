/*
 * Groups six seat text fields from a layout. setData clears every field and then fills them in
 * order. getDatas reads back the non-empty fields in field order.
 */
package dalralor.sysazo.seller.widget.view.addtck;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class InputSeatView extends LinearLayout {
    /**
     * Each id's index matches the ets slot it fills, so the field order here is the order used by
     * setData and getDatas.
     */
    private int[] ids = new int[] {R.id.lisv_et1, R.id.lisv_et2, R.id.lisv_et3
            , R.id.lisv_et4, R.id.lisv_et5, R.id.lisv_et6};
    private EditText ets[] = new EditText[6];

    public InputSeatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public InputSeatView(Context context) {
        this(context, null);
    }

    public InputSeatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_input_seat_view, this);

        for (int i = 0; i < ids.length; i++) {
            ets[i] = (EditText) findViewById(ids[i]);
        }
    }

    private void clear() {
        // Runs backwards and requests focus on each field, so ets[0] is the last to ask and ends
        // up focused.
        for (int i = ets.length - 1; i >= 0; i--) {
            ets[i].setText("");
            ets[i].requestFocus();
        }
    }

    public void setData(List<String> datas) {
        clear();
        if (datas != null) {
            // datas may hold at most six entries, because entry i is written into ets[i].
            for (int i = 0; i < datas.size(); i++) {
                ets[i].setText(datas.get(i));
            }
        }
    }

    public List<String> getDatas() {
        List<String> list = new ArrayList<>();
        for (EditText et : ets) {
            String str = et.getText().toString();
            // Blank fields are skipped, so fields "A", "", "B" give [A, B].
            if (!TextUtils.isEmpty(str)) {
                list.add(str);
            }
        }
        return list;
    }

    private OnInputSeatListener mOnInputSeatListener;

    public interface OnInputSeatListener {
        void onInput(List<String> datas);
    }

    public void setOnInputSeatListener(OnInputSeatListener l) {
        this.mOnInputSeatListener = l;
    }
}
