/*
 * Shows a success screen after a grab-ticket order. It displays a styled tip and a button that
 * calls MainTagUtils.toMain with the argument 4. It fills the paid amount and a commission line
 * from a comma-separated "data" extra.
 */
package dalralor.sysazo.seller.activity.grabtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * 知道了页面(抢票成功)
 *
 */
public class GrabTckFinishActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_tck_finish);

        addBackActionButton(this);
        setActionBarTitle("温馨提示");

        TextView tips = (TextView) findViewById(R.id.agtf_rtv2);
        tips.setText(Html.fromHtml("订单已完成，您可以在<font color='#ff6d7f'>订单-抢票订单</font>中查看订单状态"));

        findViewById(R.id.agtf_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainTagUtils.getInstance().toMain(GrabTckFinishActivity.this, 4);
            }
        });

        // The extra holds commission, actual income and paid amount, in that order. For example,
        // "5,95,100" shows paid ￥100, commission ￥5 and income ￥95. Any other number of parts
        // leaves both texts as laid out.
        String data = getIntent().getStringExtra("data");
        String[] datas = data.split(",");
        if (datas.length == 3) {
            TextView tvPaid = (TextView) findViewById(R.id.agtf_lr1l1_tv1);
            tvPaid.setText("成功支付￥" + datas[2]);

            TextView tvCommission = (TextView) findViewById(R.id.agtf_lr1l1_tv2);
            tvCommission.setText("佣金￥" + datas[0] + "  实际收入￥" + datas[1]);
        }
    }
}
