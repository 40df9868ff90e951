/*
 * Shows the user agreement in the inherited web view and lets the user continue to phone
 * registration. The URL and title are placed in the activity's own intent as extras, and the
 * confirm button opens RegistMobileVerifyActivity.
 */
package dalralor.sysazo.seller.activity.account.regist;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.WebJSActivity;
import dalralor.sysazo.seller.okhttpnetwork.api.AppNetworkEnvironment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class RegistProtocolActivity extends WebJSActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are set before super.onCreate, so they are already present when the parent's
        // creation code runs.
        getIntent().putExtra("WebViewUrl", AppNetworkEnvironment.getInstance().getH5BseUrl() + "/html/protocol/index.html");
        getIntent().putExtra("WebViewTitleName", "用户协议");
        super.onCreate(savedInstanceState);

        View view = findViewById(R.id.btn_confirm);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This page is not finished, so pressing back on the registration page returns
                    // to the agreement.
                    Intent it = new Intent(RegistProtocolActivity.this, RegistMobileVerifyActivity.class);
                    startActivity(it);
                }
            });
        }
    }

    @Override
    public void setContentView(int layoutResID) {

        // The layout id passed in is ignored and this layout is always used; it is the one
        // searched for btn_confirm.
        super.setContentView(R.layout.activity_regist_protocol);
    }
}
