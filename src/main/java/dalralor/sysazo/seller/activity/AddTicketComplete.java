/*
 * Final screen after a ticket is listed, offering three exits that are each reported to the caller
 * as a result code. The back arrow with its 首页 label and the hardware back key go home. The
 * ticket-list button goes to the listed tickets, passing on the act id and name. The continue
 * button returns to activity selection.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class AddTicketComplete extends ActionBarActivity implements View.OnClickListener{

    public static final String INTENT_ACT_ID_KEY = "act_id";

    private Button continue_btn;
    private Button ticket_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ticket_complete_legacy);
        initActionBar();
        initView();
        initListener();
    }

    private void initActionBar(){
        setActionBarTitle("完成");
        addBackActionButton(this, "首页", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHP(RESULT_HOME);
            }
        });
    }

    private void initView(){
        continue_btn =(Button)findViewById(R.id.continue_btn);
        ticket_home = (Button)findViewById(R.id.ticket_home);
    }

    private void initListener(){
        continue_btn.setOnClickListener(this);
        ticket_home.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == ticket_home){
            goHP(RESULT_TICKET_LIST);
        }else if (v == continue_btn){
            // Continuing reports BACK_CHOOSE_ACTIVITY with no data.
            setResult(ChooseActivieActivity.BACK_CHOOSE_ACTIVITY);
            finish();
        }
    }

    /**
     * Local selectors for goHP, not result codes; goHP maps them to MainActivity's codes.
     */
    private final static int RESULT_HOME = 0x00;
    private final static int RESULT_TICKET_LIST = 0x01;//已上架的票列表

    private void goHP(int page){
        Intent intent;
        switch (page){
            case RESULT_HOME:
                setResult(MainActivity.BACK_HOME_PAGE);
                finish();
                break;
            case RESULT_TICKET_LIST:
                intent = new Intent();
                // Forwards the act id and name this screen received, so the ticket-list result
                // names the act.
                intent.putExtra(INTENT_ACT_ID_KEY,getIntent().getStringExtra("act_id"));
                intent.putExtra("actName",getIntent().getStringExtra("actName"));
                setResult(MainActivity.GO_HANG_TICKETS,intent);
                finish();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so a held key does not repeat it; it goes home
        // like the back arrow.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()== 0)) {
            goHP(RESULT_HOME);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
