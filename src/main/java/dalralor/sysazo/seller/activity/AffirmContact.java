/*
 * Shows the contact-info layout, titles the bar and adds a back button labelled "上一步" that
 * finishes the screen.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;

import android.os.Bundle;
import android.view.View;

public class AffirmContact extends ActionBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because it creates the frame the layout is placed in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affirm_contact);
        readIntent();
        initActionBar();
        initView();
        initListener();
    }

    private void initListener() {
    }

    private void initView() {
    }

    private void readIntent() {

    }

    private void initActionBar() {
        setActionBarTitle("电子票现场联络人信息");
        addBackActionButton(this, "上一步", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
