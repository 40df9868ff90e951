/*
 * Opens the about page in the shared web screen: onCreate builds the full address from the H5 base
 * URL and stores it and a title in the launching intent before the parent's onCreate runs.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.okhttpnetwork.api.AppNetworkEnvironment;

import android.os.Bundle;

public class AboutActivity extends WebJSActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        String url = "/app/agent/member/aboutUs.html";
        url = AppNetworkEnvironment.getInstance().getH5BseUrl() + url;
        getIntent().putExtra("WebViewUrl", url);
        getIntent().putExtra("WebViewTitleName", "关于");
        super.onCreate(savedInstanceState);
    }

    /**
     * Ignores the passed layout id and always uses activity_about.
     */
    @Override
    public void setContentView(int layoutResID)
    {
      super.setContentView(R.layout.activity_about);
    }
}
