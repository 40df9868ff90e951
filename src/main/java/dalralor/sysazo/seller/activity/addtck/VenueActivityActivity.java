/*
 * Lists the activities of one venue, ten rows per request, with pull-to-refresh and paged
 * load-more, showing the venue name and the total the server reports. mPage and mPrevPage track
 * the requested page and are rolled back when a request fails. Load-more is enabled only while
 * fewer rows are shown than the reported total. Tapping a row opens the activity detail when tp is
 * 0, or the distribution editor with the chosen model when tp is 1.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.release.AddEditDistributionActivity;
import dalralor.sysazo.seller.adapter.ActivieAdapter;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.ActivieModel;
import dalralor.sysazo.seller.model.ActiviesResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.tools.BigDecimalUtils;

import java.util.List;

import retrofit2.Call;

public class VenueActivityActivity extends ActionBarActivity implements OnRefreshListener,OnLoadMoreListener,AdapterView.OnItemClickListener{

    /**
     * Public so that starting screens can put the venue id, name and mode under the same keys.
     */
    public static final String INTENT_KEY_VEID = "veId";
    public static final String INTENT_KEY_VENM = "veNm";
    public static final String INTENT_KEY_TP = "tp";

    private String veId;
    private String veNm;
    /**
     * Stays -1 when the intent has no "tp" extra, in which case onItemClick does nothing.
     */
    private int tp = -1;
    private int mPage;
    /**
     * Page held before a refresh, restored if the refresh fails.
     */
    private int mPrevPage;
    private TextView veName;
    private TextView total;

    private ActivieAdapter mAdapter;
    private ListView mListView;
    private RefreshListView mRefreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue);
        Intent it = getIntent();
        veId = it.getStringExtra(INTENT_KEY_VEID);
        veNm = it.getStringExtra(INTENT_KEY_VENM);
        tp = it.getIntExtra(INTENT_KEY_TP, tp);

        setActionBarTitle("选择演出");
        addBackActionButton(this);
        veName = (TextView) findViewById(R.id.av_tv1);
        veName.setText(veNm);
        total = (TextView) findViewById( R.id.av_tv2);

        mRefreshListView = (RefreshListView) findViewById(R.id.av_rlv);
        mRefreshListView.setNetworkErrView();
        // Off until a response shows that more rows remain.
        mRefreshListView.setLoadMoreEnabled(false);
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setOnLoadMoreListener(this);
        mListView = mRefreshListView.getListView();
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter = new ActivieAdapter(this));

        mRefreshListView.autoRefresh();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; onFailure steps it back so the same page is asked for
        // next time.
        mPage++;
        load( true );
    }

    @Override
    public void onRefresh() {
        // Example: at page 3 a refresh asks for page 1; if it fails mPage returns to 3, so the
        // next load-more asks for page 4.
        mPrevPage = mPage;
        mPage = 1;
        load(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivieModel model = mAdapter.getItem(position);
        if( tp == 0 ) IntentAction.toActivieDetailActivity(this, model.getActId());
        else if( tp == 1 ) startActivity( new Intent( this, AddEditDistributionActivity.class ).putExtra("activity", model) );
    }

    /**
     * isLoadMore selects appending to the adapter or replacing its rows, and which rollback runs
     * on failure.
     */
    private void load( final boolean isLoadMore ) {
        ParamMap paramMap = new ParamMap();
        paramMap.put("page",mPage);
        paramMap.put("venuesId",veId);
        paramMap.put("rowNum", "10");
        Call< ActiviesResponse > call = Request.getInstance().getApi().activies( paramMap );
        Request.getInstance().request(102, call, new LoadingCallback< ActiviesResponse >() {

            @Override
            public void onSuccess(ActiviesResponse response) {
                List< ActivieModel > models = response.getActivities();
                String totalNum = response.getTotal();
                if( isLoadMore ) mAdapter.addDatas( models );
                else mAdapter.setDatas( models );
                total.setText("共计" + totalNum + "场演出");
                // Decimal comparison of shown rows against the total: 10 shown of "25" gives -1
                // and enables load-more; 30 of "30" gives 0 and disables it.
                mRefreshListView.setLoadMoreEnabled(BigDecimalUtils.compareTo("" + mAdapter.getCount(), totalNum) == -1);
            }

            @Override
            public void onFailure(FlowException t) {
                // A failed load-more also disables further load-more until a later success
                // re-enables it.
                if( isLoadMore ) {
                    --mPage;
                    mRefreshListView.setLoadMoreEnabled(false);
                }
                else mPage = mPrevPage;
            }
        }.addLoader(mRefreshListView));
        System.gc();
    }


}
