/*
 * Lets the seller revise quantities for the events of one stored act. It reads a DisUniqueMarker
 * from DisAddTckSharedUtils and stacks one DisEditPriceNumView per event id. Each view is
 * prefilled with that event's stored dids, names, units and quantities. Save validates the views
 * in order, gathers the quantities for each event in stored did order and passes them to
 * updataDidInfo. On success it finishes with RESULT_OK.
 */
package dalralor.sysazo.seller.activity.distribution.release;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.DisAddTckSharedUtils;
import dalralor.sysazo.seller.widget.layout.DisEditPriceNumView;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DisReviseEventInfoActivty extends ActionBarActivity{

    private TextView vActName;
    private LinearLayout vEventInfoLayout;
    private TextView vBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_event_info);
        addBackActionButton(this);
        setActionBarTitle(getResources().getString(R.string.activity_title_dis_edit_event_info));
        initView();
        initData();
    }

    private void initView() {
        vActName = (TextView) findViewById(R.id.arei_actname);
        vBtn = (TextView) findViewById(R.id.arei_btn);
        vEventInfoLayout = (LinearLayout) findViewById(R.id.arei_event_info);
        vBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void initData(){
        DisAddTckSharedUtils das = DisAddTckSharedUtils.getInstance();
        DisUniqueMarker actInfo = das.getReviseUniqueMarker();
        String actCode = actInfo.getActCode();
        vActName.setText(das.getActName(actCode));
        initEventInfo(actInfo.getEventIds());
    }

    private void initEventInfo(List<String> eventIds){
        // The first view gets no top margin, and each later one is spaced by d10.
        int itemSpace = getResources().getDimensionPixelOffset(R.dimen.d10);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int size = eventIds.size();
        for(int i = 0;i<size;i++){
            String eventId = eventIds.get(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,height);
            lp.setMargins(0,i>0?itemSpace:0,0,0);
            vEventInfoLayout.addView(getEditPriceView(eventId),lp);
        }
    }

    private DisEditPriceNumView getEditPriceView(String eventId){
        DisAddTckSharedUtils das = DisAddTckSharedUtils.getInstance();
        DisEditPriceNumView v = new DisEditPriceNumView(this);
        // The event name is wrapped in a font tag and parsed by Html.fromHtml, so only the name is
        // colored.
        String titleFormat = "<font color='#41cef2'>%1$s</font>";
        v.setTitle(Html.fromHtml(String.format(titleFormat,das.getEventName(eventId))));
        ArrayList<String> dids = das.getDidInfo(eventId);
        int didCount = dids.size();
        // Rows are added in stored did order, and save reads quantities back in that same order.
        for(int i = 0;i<didCount;i++){
            String did = dids.get(i);
            String defNum = das.getPriceNum(eventId,did);
            String price = das.getPriceName(did);
            String unit = das.getPriceUnit(did);
            v.addPrice(did,price,unit,defNum);
        }
        return v;
    }

    /**
     * Child i is the view for eventIds[i]. Each entry of didss holds that view's quantities in the
     * order of the event's stored dids, which is how updataDidInfo matches them.
     */
    private void save(){
        DisAddTckSharedUtils das = DisAddTckSharedUtils.getInstance();
        List<String> eventIds = das.getReviseUniqueMarker().getEventIds();
        int childCount = vEventInfoLayout.getChildCount();
        List<ArrayList<String>> didss = new ArrayList<>();
        for(int i = 0;i<childCount;i++){
            DisEditPriceNumView v = (DisEditPriceNumView) vEventInfoLayout.getChildAt(i);
            // The first invalid view aborts the whole save, so nothing from earlier views is
            // written.
            if(!v.isPass()){
                return;
            }
            ArrayList<String> didNums = new ArrayList<>();
            ArrayMap<String, String> didInfo = v.getDidInfo();
            for (String did : das.getDidInfo(eventIds.get(i))) {
                didNums.add(didInfo.get(did));
            }
            didss.add(didNums);
        }
        // A failed update keeps the screen open and shows a toast.
        if(DisAddTckSharedUtils.getInstance().updataDidInfo(didss)){
            setResult(RESULT_OK);
            finish();
        }else {
            ToastUtils.toast(getResources().getString(R.string.err_save_data_fail));
        }
    }
}
