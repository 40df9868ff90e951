/*
 * Shows a paged list of ticket-seeking orders that reloads page one every 30 seconds while the
 * screen is in front and untouched. Pull-to-refresh, resume and the timer all lead to seekTckList,
 * which stops the timer before each request and re-arms it after a first-page response unless
 * isHold is set. isContinue and isHold are the shared state: pausing the screen or starting a lock
 * sets the hold, while a failed lock or a pull-to-refresh clears it. On creation it also asks the
 * server for an order whose deposit is unpaid and offers to pay for it or release it.
 */
package dalralor.sysazo.seller.activity.grabtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.adapter.grabtck.GrabTckiListAdapter;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.entity.grabtck.LockingOrNotPaidSeekTckResponse;
import dalralor.sysazo.seller.model.entity.grabtck.SeekTckListResponse;
import dalralor.sysazo.seller.model.grabtck.GrabTckList;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.UMengEventUtils;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import retrofit2.Call;

/**
 * Serves as the list widget's refresh and load-more listener and as the adapter's lock listener,
 * and all of these feed the reload state below.
 */
public class GrabTckListActivity extends ActionBarActivity implements OnRefreshListener, OnLoadMoreListener, GrabTckiListAdapter.OnGrabItemCilckListener {

    private RefreshListView mRefreshListView;
    private ListView listView;
    /**
     * Page to request next, starting at 1; onLoadMore advances it before the request, and a failed
     * load-more steps it back.
     */
    private int mPage = 1;
    /**
     * Page size. A response with fewer rows than this means there is no further page, so load-more
     * is turned off.
     */
    private static final int ROW = 10;

    private GrabTckiListAdapter mAdapter;

    private Handler handler = new Handler();
    /**
     * True while a reload is queued on handler. Start and stop both test it, so a second start
     * does not post twice and a stop with nothing queued does nothing.
     */
    private boolean isContinue;
    /**
     * True while the screen is paused or a lock is in progress; a reload response must not
     * re-arm the auto-reload then.
     */
    private boolean isHold;
    /**
     * Delay between automatic reloads: 30 * 1000 = 30000 ms.
     */
    private int mUptimeMillis = 30 * 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_tck_list);
        initView();
        // Loads page one through the widget's refresh, then separately checks for an unpaid order.
        refresh();
        notPaidSeekTck();
    }

    private void initView() {
        addBackActionButton(this);
        setActionBarTitle("我要抢票");
        addRightActionButtonDrawable(this, R.drawable.icon_screening_w, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GrabTckListActivity.this, GrabTckSearchActivity.class));
            }
        });

        mRefreshListView = (RefreshListView) findViewById(R.id.fgtl_rlv);
        mRefreshListView.setNetworkErrView("暂无订单");
        mRefreshListView.setLoadMoreEnabled(false);
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setOnLoadMoreListener(this);
        // Any touch on the list restarts the 30-second countdown, so the list is not reloaded
        // while the user is working with it. Returning false leaves the event to the list.
        mRefreshListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stopCountDownTimer();
                startCountDownTimer();
                return false;
            }
        });
        listView = mRefreshListView.getListView();
        listView.setAdapter(mAdapter = new GrabTckiListAdapter(this, this));
    }

    public void refresh(){
        // The null check covers calls made before initView has found the widget.
        if (mRefreshListView != null) {
            // Scrolls to the first row before the refresh replaces the list from page one.
            listView.setSelection(0);
            mRefreshListView.autoRefresh();
        }
    }

    private void notPaidSeekTck(){
        Call<LockingOrNotPaidSeekTckResponse> call = Request.getInstance().getApi().notPaidSeekTck();
        Request.getInstance().request(114, call, new LoadingCallback<LockingOrNotPaidSeekTckResponse>() {
            @Override
            public void onSuccess(final LockingOrNotPaidSeekTckResponse response) {
                // Any success response is taken to mean an unpaid order exists. The dialog either
                // opens that order's details or releases it; a failed check is ignored.
                ConfirmDialogUtil.instance().showConfirmDialog(GrabTckListActivity.this,
                        null,
                        "您有一条待支付保证金的抢票订单，要继续支付吗？",
                        null,
                        "支付",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(GrabTckListActivity.this, GrabTckDetailsActivity.class);
                                intent.putExtra("seekTckId", response.getSeekTckId());
                                startActivity(intent);
                            }
                        },
                        "放弃",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Releasing the order reloads the list from page one once the
                                // server accepts it.
                                releaseSeekTckHttp(response.getSeekTckId());
                            }
                        },
                        null,
                        false
                );
            }
            @Override
            public void onFailure(FlowException t) {}
        });
    }

    public void startCountDownTimer(){
        if (!isContinue){
            isContinue = true;
            //postDelayed(runnable, delayMillis)的第二个参数是表示runnable启动时距离现在时刻的毫秒数。
            handler.postDelayed(runnable, mUptimeMillis);
        }
    }

    public void stopCountDownTimer(){
        if (isContinue){
            isContinue = false;
            if (handler != null){
                // Clears every pending post on this handler, and in this class the reload runnable
                // is the only thing posted to it.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Each tick reloads page one and queues itself again. Because seekTckList calls
     * stopCountDownTimer first, the following reload is armed by the response handling there.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isContinue){
                mPage = 1;
                seekTckList(false);
                handler.postDelayed(this, mUptimeMillis);
            }
        }
    };

    private void releaseSeekTckHttp(String seekTckId){
        Call<BaseModel> call = Request.getInstance().getApi().releaseSeekTck(seekTckId);
        Request.getInstance().request(113, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                refresh();
            }

            @Override
            public void onFailure(FlowException t) {}
        });
    }

    private void seekTckList(final boolean isLoadMore){
        // Stops the timer so no automatic reload fires while this request is in flight.
        stopCountDownTimer();
        Call<SeekTckListResponse> call = Request.getInstance().getApi()
                .seekTckList(mPage + "", ROW + "", null);
        Request.getInstance().request(112, call, new LoadingCallback<SeekTckListResponse>() {
            @Override
            public void onSuccess(SeekTckListResponse response) {
                // Only a first-page load clears the old rows and re-arms the timer; an appended
                // page leaves both as they are.
                if (!isLoadMore){
                    mAdapter.clear();
                    if (!isHold){
                        startCountDownTimer();
                    }
                }
                List<GrabTckList> models = response.getData();
                // With ROW 10, a page of 10 rows turns load-more on, while a page of 7 rows or a
                // null list turns it off.
                mRefreshListView.setLoadMoreEnabled(models !=null && models.size() >= ROW);
                if (models != null && models.size() > 0){
                    mAdapter.addAll(models);
                }
                // Called even when nothing was added, so a cleared first page shows as empty.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(FlowException t) {
                if (isLoadMore){
                    // Undoes the increment made in onLoadMore, so the next load-more asks for the
                    // same page.
                    mPage --;
                }else {
                    // A failed first page leaves load-more off but still re-arms the timer, so a
                    // later tick retries.
                    mRefreshListView.setLoadMoreEnabled(false);
                    if (!isHold){
                        startCountDownTimer();
                    }
                }
            }
        }.addLoader(mRefreshListView));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the hold set in onPause and reloads; the response then re-arms the timer.
        isHold = false;
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The hold stops a response that arrives after the pause from restarting the timer.
        isHold = true;
        stopCountDownTimer();
    }

    @Override
    public void onLoadMore() {
        mPage ++;
        seekTckList(true);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh clears any hold left by a lock, then loads page one.
        isHold = false;
        mPage = 1;
        seekTckList(false);
    }

    @Override
    public void onLockStart() {
        // Holding during a lock keeps the automatic reload from replacing the rows while the lock
        // runs.
        isHold = true;
        stopCountDownTimer();
    }

    @Override
    public void onLockSuccess() {
        // After a successful lock the hold stays, so the list is not reloaded in the background.
        isHold = true;
        stopCountDownTimer();
    }

    @Override
    public void onLockFailure(int code, String msg) {
        isHold = false;
        // For codes -401 and -402 the message appears in a dialog whose button reloads the list.
        // Any other code restarts the timer and shows the message as an error.
        switch (code){
            case -402:
            case -401:
                ConfirmDialogUtil.instance().showConfirmDialog(GrabTckListActivity.this,
                        null,
                        msg,
                        null,
                        "知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                refresh();
                            }
                        },
                        null,
                        null,
                        null,
                        false);
                break;
            default:
                startCountDownTimer();
                ConfirmDialogUtil.instance().showErrorDialog(GrabTckListActivity.this, msg);
                break;
        }
    }

    @Override
    public void onItem(int position, GrabTckList grabTckList) {
        // Only records an analytics event under this key.
        UMengEventUtils.onEvent(GrabTckListActivity.this, "v38_mpt_qiangpiao_qiagdan");
    }
}
