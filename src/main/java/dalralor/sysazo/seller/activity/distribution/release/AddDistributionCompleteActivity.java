/*
 * Shows the screen reached after distribution tickets are handed in, with fixed confirmation text
 * and a highlighted hint. It reads four string extras from the launching intent. Every way out
 * goes through MainTagUtils.toDisMain: the back-arrow button, the back TextView and the hardware
 * back key (only while isCanExit is false) pass 501. The seeD view passes 502 with a JSON array of
 * actCode and eventId, plus actName.
 */
package dalralor.sysazo.seller.activity.distribution.release;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

@Deprecated
public class AddDistributionCompleteActivity extends ActionBarActivity implements View.OnClickListener {
    private TextView sheet, tips, back, seeD;
    private String totalSheet, eventId, actCode, actName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_distribution_complete);
        addBackActionButton(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainTagUtils.getInstance().toDisMain(AddDistributionCompleteActivity.this, 501);
            }
        });
        setActionBarTitle("发布成功");
        // getStringExtra returns null for a missing key, so any absent extra stays null here and
        // is serialized as a JSON null by Gson in onClick.
        totalSheet = getIntent().getStringExtra("totalSheet");
        eventId = getIntent().getStringExtra("eventId");
        actCode = getIntent().getStringExtra("actCode");
        actName = getIntent().getStringExtra("actName");
        sheet = (TextView) findViewById(R.id.aadc_tv1);
        tips = (TextView) findViewById(R.id.aadc_tv2);
        back = (TextView) findViewById(R.id.aadc_tv3);
        seeD = (TextView) findViewById(R.id.aadc_tv4);
        sheet.setText(Html.fromHtml("成功发布分销门票"));
        tips.setText(Html.fromHtml("请时刻关注票品售卖情况并及时发货<br>您可在 " + XsqTools.getColorTxt("#41cef2", "已售订单") + " 中查看订单详情"));
        back.setOnClickListener(this);
        seeD.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            MainTagUtils.getInstance().toDisMain(this, 501);
        } else if (v == seeD) {
            // Order matters: actCode comes first and eventId second, so values such as "A1" and
            // "E9" become the string ["A1","E9"] handed to toDisMain.
            String[]params = new String[]{actCode,eventId};
            String json=new Gson().toJson(params);
            MainTagUtils.getInstance().toDisMain(this, 502,json,actName);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first, non-repeated back press is intercepted, and only while exit is not
        // allowed; returning true consumes the key, otherwise the default handling decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !MainTagUtils.getInstance().isCanExit()) {
            MainTagUtils.getInstance().toDisMain(this, 501);
            flag = true;
        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }
}
