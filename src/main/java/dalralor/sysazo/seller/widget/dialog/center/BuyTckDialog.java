/*
 * Builds its layout in code: a ticket summary, a minus/count/plus stepper, the total and a buy
 * button. setData takes the ticket, derives the allowed range from its minimum and total quantity,
 * and starts the count at the minimum. Every change goes through setNum, which clamps the count
 * and redraws count and total. Buying writes the count into the model and opens
 * OrderConfirmActivity with it. setData must come before any button is used, since setNum and buy
 * read the model.
 */
package dalralor.sysazo.seller.widget.dialog.center;

import dalralor.sysazo.seller.activity.distribution.procurement.OrderConfirmActivity;
import dalralor.sysazo.seller.model.distribution.DisTckModel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.tools.BigDecimalUtils;

/**
 * Buys distributed tickets: picks how many, from the ticket's minimum to all it has, and goes on
 * to the order confirmation.
 */
public class BuyTckDialog extends Dialog {

    private final Activity activity;
    private final TextView tvInfo;
    private final TextView tvNum;
    private final TextView tvTotal;
    private DisTckModel model;
    private int num;
    private int min;
    private int max;

    public BuyTckDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // 16 dp converted to pixels for the padding; at a density of 2.0 that is 32 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        tvInfo = new TextView(activity);
        content.addView(tvInfo);

        LinearLayout stepper = new LinearLayout(activity);
        stepper.setGravity(Gravity.CENTER_VERTICAL);
        Button sub = new Button(activity);
        sub.setText("-");
        tvNum = new TextView(activity);
        tvNum.setPadding(pad, 0, pad, 0);
        Button add = new Button(activity);
        add.setText("+");
        stepper.addView(sub);
        stepper.addView(tvNum);
        stepper.addView(add);
        content.addView(stepper);

        tvTotal = new TextView(activity);
        content.addView(tvTotal);
        Button buy = new Button(activity);
        buy.setText("立即购买");
        content.addView(buy);
        setContentView(content);

        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNum(num - 1);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNum(num + 1);
            }
        });
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
    }

    public void setData(DisTckModel model) {
        this.model = model;
        // Unparsable quantities fall back: no minimum gives 1, and no total gives the minimum,
        // which fixes the count at that one value.
        min = parse(model.getMinQuantity(), 1);
        max = parse(model.getTotalQuantity(), min);
        tvInfo.setText(model.getTitle() + "\n" + model.getSession()
                + "\n票面价：¥" + model.getFacePrice() + "  分销价：¥" + model.getDisPrice());
        num = min;
        setNum(min);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so all
     * three return the fallback.
     */
    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void setNum(int value) {
        // Clamps to [min, max], with min winning when max is smaller; e.g. min 2, max 10: 11 gives
        // 10 and 1 gives 2, and with max 1 every value gives 2.
        num = Math.max(min, Math.min(max, value));
        tvNum.setText(String.valueOf(num));
        // The total is BigDecimalUtils.mul of the count and the distribution price, both passed as
        // strings.
        tvTotal.setText("合计：¥" + BigDecimalUtils.mul(String.valueOf(num), model.getDisPrice()));
    }

    private void buy() {
        // The chosen count travels inside the model, which goes to the next screen as the ORDER
        // extra; the dialog itself stays open.
        model.setSelectNum(String.valueOf(num));
        Intent intent = new Intent(activity, OrderConfirmActivity.class);
        intent.putExtra(OrderConfirmActivity.ORDER, model);
        activity.startActivity(intent);
    }
}
