/*
 * Edits the price data for the events of one act. It shows one tab per event, each backed by a
 * DisEditEventInfoFragment. The act code and the event being edited come from the
 * DisAddTckSharedUtils singleton, not from the Intent. The server is asked for the act's events,
 * excluding those already chosen, and the reply is filtered again before the tabs are built.
 * Fragments call back through the interface to save, save and add another, or resize the pager,
 * and each save finishes the screen with a result code. A failed load shows a dialog that closes
 * the screen, and network errors first offer a retry.
 */
package dalralor.sysazo.seller.activity.distribution.release;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.model.ActivieEventsModel;
import dalralor.sysazo.seller.model.entity.ActivieEventsResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.CallbackLoader;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.imagepicker.ScreenUtils;
import dalralor.sysazo.seller.utils.shared.DisAddTckSharedUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class DisEditEventInfoActivty extends ActionBarActivity
        implements DisEditEventInfoFragment.IDisEDitEventInfoInterface {

    /**
     * Result codes sent back to the activity that started this screen. Activity.RESULT_OK is used
     * instead when an existing event was edited.
     */
    public static final int RESULT_SAVE = 111;
    public static final int RESULT_SAVE_AND_ADD = 222;
    private TextView vActName;
    private SlidingTabLayout vSTab;
    private ViewPager vVP;

    /**
     * Both values are read once in readIntent. An empty mEditEventId means a new event is being
     * added rather than an existing one edited.
     */
    private String mEditActCode;
    private String mEditEventId;
    private Call call;
    /**
     * Index of the edited event in the server's list, set by filterEvent and used as the first tab
     * shown. It stays 0 when no filtering happens.
     */
    private int mPostition;
    private LoadingDialog loading;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.initScreen(this);
        setContentView(R.layout.activity_edit_event_info);
        addBackActionButton(this);
        setActionBarTitle(getResources().getString(R.string
                .activity_title_dis_edit_event_info));
        readIntent();
        initView();
        getEventData();
    }

    private void readIntent() {
        // getEditActInfo must return at least two items, with the act code first and the edited
        // event id second.
        String[] actInfo = DisAddTckSharedUtils.getInstance().getEditActInfo();
        mEditActCode = actInfo[0];
        mEditEventId = actInfo[1];
    }

    private void initView() {
        vActName = (TextView) findViewById(R.id.aeei_actname);
        vSTab = (SlidingTabLayout) findViewById(R.id.aaed_stl);
        vVP = (ViewPager) findViewById(R.id.aaed_vp);
    }

    private void getEventData() {
        // Sends the act code together with the comma-joined ids of all other chosen events, so the
        // server can leave those out.
        call = Request.getInstance().getApi().disActivityEvents(mEditActCode, getFilterEventId());
        Request.getInstance().request(
                116,
                call,
                new LoadingCallback<ActivieEventsResponse>() {
                    @Override public void onSuccess(ActivieEventsResponse response) {
                        List<ActivieEventsModel> eventsModels = response.getEvents();
                        // filterEvent decides whether any event is left to show and also sets
                        // mPostition. If nothing is left, the error dialog closes the screen.
                        List<ActivieEventsModel> events = filterEvent(eventsModels);
                        if (events != null && events.size() > 0) {
                            bindEventData(response.getEvents());
                        } else {
                            showNotE(response.getRspDesc());
                        }
                        // When the server reports canUpTck as 0, a dialog whose confirm button
                        // finishes the activity is shown. This can happen even after the tabs were
                        // bound.
                        if (response.getCanUpTck() == 0) {
                            ConfirmDialogUtil confirmDialogUtil = new ConfirmDialogUtil();
                            confirmDialogUtil.showConfirmDialog(
                                    DisEditEventInfoActivty.this,
                                    getString(R.string.str_no_support_tip),
                                    getString(R.string.error_no_support),
                                    getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }, null, null);
                        }
                    }

                    @Override public void onFailure(FlowException t) {
                        // Network errors offer a retry, while any other failure shows the error
                        // dialog and closes the screen.
                        if (t.getErrTp() == FlowException.ERR_TP_NETWORK) reTryGetEventTips(t.getMessage());
                        else showNotE(t.getMessage());
                    }
                }.addLoader(getLoadingLoader()));
    }

    private void reTryGetEventTips(String msg) {
        ConfirmDialogUtil.instance().showConfirmDialog(
                DisEditEventInfoActivty.this,
                null,
                msg,
                null,
                getResources().getString(R.string.btn_retry),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A retry reissues the same request and reuses the same loading dialog.
                        getEventData();
                    }
                },
                getResources().getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                },
                null,
                false
        );

    }

    /**
     * 请求过程dialog
     *
     * @return loader
     */
    private CallbackLoader getLoadingLoader() {
        // One LoadingDialog is created lazily and reused across retries. Its cancel listener
        // finishes the activity, so cancelling the load leaves the screen.
        if (loading == null) {
            loading = new LoadingDialog(this, true, new DialogInterface.OnCancelListener() {
                @Override public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        return loading;
    }

    /**
     * 显示错误提示
     *
     * @param msg 错误提示
     */
    private void showNotE(String msg) {
        // Falls back to the generic no-event message when the server sent no description.
        String errMsg = TextUtils.isEmpty(msg)
                ? getResources().getString(R.string.err_dis_not_event) : msg;
        ConfirmDialogUtil.instance().showErrorDialog(this,
                errMsg,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * 返回数据绑定到UI
     *
     * @param events 活动数据
     */
    private void bindEventData(final List<ActivieEventsModel> events) {
        vActName.setText(DisAddTckSharedUtils.getInstance().getActName(mEditActCode));
        // The page count is fixed up front, and titles and fragments are built by index. Each
        // fragment gets its event and mEditEventId.
        vVP.setAdapter(new MFragmentPagerAdapter(getSupportFragmentManager(), events.size()) {
            @Override public CharSequence initPageTitle(int i) {
                return events.get(i).getTitle();
            }

            @Override public Fragment initFragment(int i) {
                return DisEditEventInfoFragment.newInstantiate(events.get(i), mEditEventId);
            }
        });
        vSTab.setViewPager(vVP);
        // Set after setViewPager so the tabs exist when mPostition is selected.
        vSTab.setCurrentTab(mPostition);
        // The root view stays hidden until the data is bound, so the user never sees an empty
        // pager.
        findViewById(R.id.aeei_root_view).setVisibility(View.VISIBLE);
    }

    /**
     * 过滤本次编辑数据
     *
     * @param eventsModels table data
     * @return filter table data
     */
    private List<ActivieEventsModel> filterEvent(List<ActivieEventsModel> eventsModels) {
        // Events already chosen for this act, minus the one being edited, are dropped. For
        // example, with chosen [e1,e2,e3], editing e2 and the server returning [e1,e2,e3,e4], the
        // exclusions are [e1,e3], the kept list is [e2,e4], and mPostition becomes 1, the index in
        // the unfiltered list.
        ArrayList<String> eventids =
                DisAddTckSharedUtils.getInstance().getActAllEvent(mEditActCode);
        List<ActivieEventsModel> list;
        // With no chosen events or no server list, the list passes through unchanged.
        if (eventids == null || eventsModels == null) {
            list = eventsModels;
        } else {
            list = new ArrayList<>();
            eventids.remove(mEditEventId);
            int size = eventsModels.size();
            for (int i = 0; i < size; i++) {
                ActivieEventsModel eventModel = eventsModels.get(i);
                if ((eventids.indexOf(eventModel.getEventId()) < 0)) list.add(eventModel);
                if (TextUtils.equals(mEditEventId, eventModel.getEventId())) mPostition = i;
            }
        }
        return list;
    }

    private String getFilterEventId() {
        // Collects the event ids of every act, removes the first copy of the edited id and joins
        // the rest with commas. For example, acts [A{e1,e2},B{e3}] with e2 being edited give
        // "e1,e3". No acts give an empty string.
        List<String> events = null;
        List<DisUniqueMarker> acts = DisAddTckSharedUtils.getInstance().getAct();
        if (acts != null) {
            for (DisUniqueMarker marker : acts) {
                List<String> eventIds = marker.getEventIds();
                if (eventIds != null && !eventIds.isEmpty()) {
                    if (events == null) {
                        events = new ArrayList<>();
                    }
                    events.addAll(eventIds);
                }
            }
        }
        StringBuffer sb = new StringBuffer("");
        if (events != null) {
            if (!TextUtils.isEmpty(mEditEventId))
                events.remove(mEditEventId);
            int size = events.size();
            for (int i = 0; i < size; i++) {
                if (i > 0) sb.append(",");
                sb.append(events.get(i));
            }
        }
        return sb.toString();
    }

    @Override public void onSaveActInfo() {
        // A new event, meaning no edit id, answers RESULT_SAVE, while editing an existing one
        // answers RESULT_OK.
        if (TextUtils.isEmpty(mEditEventId))
            setResult(RESULT_SAVE);
        else setResult(Activity.RESULT_OK);
        finish();
    }

    @Override public void onSaveActInfoAndAdd() {
        // Tells the caller to open the editor again for another event after saving.
        setResult(RESULT_SAVE_AND_ADD);
        finish();
    }

    @Override public void onHeigthChenge(int hight) {
        // Applies the height the fragment reports to the pager. If the pager has no params yet,
        // new ones are made with full width.
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) vVP.getLayoutParams();
        if (params == null) params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, hight);
        else {
            params.height = hight;
        }
        vVP.setLayoutParams(params);
    }
}
