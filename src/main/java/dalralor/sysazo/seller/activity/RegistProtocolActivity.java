/*
 * Shows the user agreement in the web activity base and moves on to mobile verification when
 * confirmed. onCreate puts the agreement URL and title on the intent before the base onCreate
 * runs. The setContentView override makes sure the protocol layout is used, and its confirm button
 * starts RegistMobileVerifyActivity.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.HttpUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 用户协议
 */

public class RegistProtocolActivity extends WebJSActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are set before super.onCreate so they are already on the intent when the base
        // class starts.
        getIntent().putExtra("WebViewUrl", HttpUtils.createUrl(ENetworkAction.USER_PROTOCOL));
        getIntent().putExtra("WebViewTitleName","用户协议");
        super.onCreate(savedInstanceState);
        
        View btnConfirm=findViewById(R.id.btn_confirm);
        if(btnConfirm!=null){
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent it=new Intent(RegistProtocolActivity.this,RegistMobileVerifyActivity.class);
                    startActivity(it);
                }
            });
        }
    }
    
    @Override
    public void setContentView(int layoutResID) {
        // Any layout id passed in is ignored, so the base class always inflates the protocol
        // layout that holds btn_confirm.
        super.setContentView(R.layout.activity_regist_protocol);
    }
}
