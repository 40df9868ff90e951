/*
 * Shows a calendar above a list of the selected day's activities and loads them ten rows per page.
 * Creating the view selects today and loads page 1. A calendar click cancels the running request
 * and reloads page 1 for the clicked date. Reaching the last row while isCanLoadMore is set
 * requests the next page through onBottom. The calendar area fac_content slides by changing its
 * top margin between 0 and -headerHeight, while an empty header view in the list reserves that
 * same height.
 */
package dalralor.sysazo.seller.fragment.chooseactivie;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.adapter.ActivieAdapter;
import dalralor.sysazo.seller.interfaces.IChooseActivityInterface;
import dalralor.sysazo.seller.model.ActiviesResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.calendar.CalendarView;
import dalralor.sysazo.seller.widget.quickreturnheader.ListViewScrollObserver;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.tools.TimeUtils;

import java.util.Date;

import retrofit2.Call;

/**
 * 日历视图
 */
public class ActivieCalendarFragment extends ChooseActivityBaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * 随滚动移动的内容区域
     */
    private View fac_content;
    /**
     * 日历视图
     */
    private CalendarView calendarView;
    /**
     * ListView
     */
    private ListView listView;
    /**
     * 数据适配器
     */
    private ActivieAdapter activitieAdapter;
    /**
     * 占位用的伪HeaderView
     */
    private View dummyHeader;
    /**
     * 当前日期
     */
    private String mDate;
    /**
     * 当前页
     */
    private int mPage;
    /**
     * Gates paging. It becomes true after a response leaves the row count at a multiple of the
     * page size, or after a later page fails. It is cleared while a page loads or page 1 fails.
     */
    private boolean isCanLoadMore;
    /**
     * Status line that shows the loading text, the date with the day's total, or a network error
     * message. Tapping it expands the header.
     */
    private TextView activite_time;
    /**
     * 上次的滚动位置
     */
    private int lastScrollPosition = 0;
    /**
     * Header的高度
     */
    private int headerHeight;
    /**
     * Header的Top
     */
    private int headerTop;
    /**
     * The running header animation, or null. cancelAnimation stops it before a new one starts, so
     * two animations never write topMargin at once.
     */
    private Animation animation;
    /**
     * Header的布局参数
     */
    private FrameLayout.LayoutParams realHeaderLayoutParams;
    /**
     * 是否向上滚动
     */
    private boolean scrollingUp;
    /**
     * Stays true until the first layout in which the dummy header has a nonzero height; after
     * that, headerHeight is no longer replaced.
     */
    private boolean waitingForExactHeaderHeight = true;
    /**
     * 是否处于完全吸附的状态
     */
    private boolean snapped = true;
    /**
     * The request for the most recent load, kept so that a calendar click can cancel it before
     * loading another date.
     */
    Call call;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activitie_calendar, container, false);
        view.setOnTouchListener(this);
        initView(view);
        // Today in yyyy-MM-dd, the format that the request sends and that setTotel parses back.
        mDate = TimeUtils.format(new Date(), "yyyy-MM-dd");
        calendarView.setSelectDate(mDate);
        mPage = 1;
        // initView has already set the list, adapter and status line, which load uses.
        load();
        return view;
    }

    @Override
    public void reset() {
        if (listView != null) {
            mPage = 1;
            load();
        }
    }

    @Override
    public boolean isKeycodeBack() {
        return true;
    }

    private void initView(View v) {
        fac_content = v.findViewById(R.id.fac_content);
        calendarView = (CalendarView) v.findViewById(R.id.fac_cv);
        calendarView.setSelectHis(false);
        //日历点击事件
        calendarView.setOnCalendarClickListener(new CalendarView.OnCalendarClickListener() {
            @Override
            public void onClick(String date) {
                if (call != null) {
                    // Only a request that has started and is not already cancelled gets cancelled.
                    if (call.isExecuted() && !call.isCanceled()) {
                        call.cancel();
                    }
                }
                isCanLoadMore = false;
                mDate = date;
                mPage = 1;
                load();
            }
        });
        // A 240dp first estimate. onGlobalLayout replaces it with the measured height of the dummy
        // header.
        headerHeight = XsqTools.dip2px(getActivity(), 240);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        dummyHeader = new View(getActivity());
        dummyHeader.setLayoutParams(params);
        listView = (ListView) v.findViewById(R.id.fac_listView);
        // Keeps the padding from the layout and adds 40dp to the top.
        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop() + XsqTools.dip2px(getActivity(), 40), listView.getPaddingRight(), listView.getPaddingBottom());
        // The empty header takes the list's first position with headerHeight, so data rows start
        // below it.
        listView.addHeaderView(dummyHeader);
        activitieAdapter = new ActivieAdapter(getActivity());
        listView.setAdapter(activitieAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the row id, not its position. The header-wrapping adapter reports -1 for
                // the dummy header, so clicks on it are ignored; other ids are passed to getItem
                // as indices.
                int pos = (int) id;
                if (pos >= 0) {
                    Activity activity = getActivity();
                    if (activity != null && activity instanceof IChooseActivityInterface) {
                        IChooseActivityInterface i = (IChooseActivityInterface) activity;
                        i.onSelelctActivity(activitieAdapter.getItem((int) id));
                    }
                }
            }
        });
        activite_time = (TextView) v.findViewById(R.id.fac_time);
        activite_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeader();
            }
        });
        intiListView();
    }

    private void intiListView() {
        // Listens for layout passes to learn the dummy header's real height.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // This params object is later set on fac_content, so changing its topMargin moves the
        // calendar area.
        realHeaderLayoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
        ListViewScrollObserver observer = new ListViewScrollObserver(listView);
        //设置滚动监听器
        observer.setOnScrollUpAndDownListener(new ListViewScrollObserver.OnListViewScrollListener() {
            @Override
            public void onScrollUpDownChanged(int delta, int scrollPosition, boolean exact) {
                // Callbacks that repeat the last scrollPosition are ignored. A positive position
                // expands the header; a negative one with a negative delta collapses it and may
                // start paging.
                if (lastScrollPosition != scrollPosition) {
                    lastScrollPosition = scrollPosition;
                    if (scrollPosition > 0) {
                        showHeader();
                    } else if (scrollPosition < 0) {
                        if (delta < 0) {
                            hideHeader();
                            // The count includes the dummy header: with 10 rows, getCount is 11
                            // and the last row has index 10.
                            if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                                if (isCanLoadMore) {
                                    onBottom();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollIdle() {
                // Repeats the bottom check when scrolling stops, so a list that comes to rest on
                // its last row still pages.
                if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                    if (isCanLoadMore) {
                        onBottom();
                    }
                }
            }
        });
    }

    private void load() {
        // Page 1 clears the list, shows the loading text and scrolls back to the top before the
        // request goes out.
        if (mPage == 1) {
            isCanLoadMore = false;
            setTotel("-");
            activitieAdapter.clear();
            activitieAdapter.notifyDataSetChanged();
            listView.setSelection(0);
        }
        ParamMap paramMap = new ParamMap();
        // rowNum 10 must match the size check in onSuccess that decides whether paging continues.
        paramMap.put("rowNum", "10");
        paramMap.put("page", mPage);
        paramMap.put("date", mDate);
        paramMap.put("queryLocation", "1");
        call = Request.getInstance().getApi().activies(paramMap);

        Request.getInstance().request(103, call, new LoadingCallback<ActiviesResponse>() {
            @Override
            public void onSuccess(ActiviesResponse response) {
                // Clears again on success, so page 1 replaces the rows instead of appending to
                // them.
                if (mPage == 1) {
                    activitieAdapter.clear();
                }
                activitieAdapter.addDatas(response.getActivities());
                setTotel(response.getTotal());
                // A full page suggests more may follow: a page of 10 rows gives true, 3 or 0 rows
                // give false. A last page of exactly 10 rows costs one extra request.
                isCanLoadMore = response.getActivities() != null && response.getActivities().size() == 10;
            }

            @Override
            public void onFailure(FlowException t) {
                // A failed later page steps the page back and reopens paging, so the next bottom
                // hit asks for the same page again: if page 3 fails, mPage goes to 2 and the next
                // onBottom requests 3.
                if (mPage > 1) {
                    mPage--;
                    isCanLoadMore = true;
                } else {
                    isCanLoadMore = false;
                    activitieAdapter.clear();
                    activitieAdapter.notifyDataSetChanged();
                    // Network errors put the error message in the status line; any other failure
                    // shows a total of "0".
                    if (t.getErrTp() == FlowException.ERR_TP_NETWORK) {
                        activite_time.setText(t.getMessage());
                    } else {
                        setTotel("0");
                    }
                }
            }
        });
    }

    /**
     * "-" is the marker for the loading text. Any other value is shown after mDate reformatted in
     * the year-month-day style, with an empty date when formatting returns null.
     */
    private void setTotel(String totel) {
        if (totel.equals("-")) {
            activite_time.setText("正在加载..");
        } else {
            String date = TimeUtils.format(mDate, "yyyy-MM-dd", "yyyy年MM月dd日");
            String tips = new StringBuilder().append(date == null ? "" : date).append("\t\t当日共计").append(totel).append("场演出").toString();
            activite_time.setText(tips);
        }
    }

    /**
     * 触底
     */
    private void onBottom() {
        // Both scroll callbacks can call this. Clearing the flag before the request stops a second
        // request for the next page until a response or failure sets the flag again.
        if (isCanLoadMore) {
            isCanLoadMore = false;
            mPage++;
            load();
        }
    }

    /**
     * 收到新的滚动值
     */
    private void onNewScroll(int delta) {
        cancelAnimation();
        if (delta > 0) {
            if (headerTop + delta > 0) {
                delta = -headerTop;
            }
        } else if (delta < 0) {
            if (headerTop + delta < -headerHeight) {
                delta = -(headerHeight + headerTop);
            }
        } else {
            return;
        }
        scrollingUp = delta < 0;
        headerTop += delta;
        if (realHeaderLayoutParams.topMargin != headerTop) {
            realHeaderLayoutParams.topMargin = headerTop;
            fac_content.setLayoutParams(realHeaderLayoutParams);
        }
    }

    /**
     * 设置是否处于完全吸附的状态
     */
    private void snap(boolean newValue) {
        if (snapped != newValue) {
            this.snapped = newValue;
        }
    }

    /**
     * 展开Header
     */
    private void showHeader() {
        // Animates from wherever headerTop is now, so an interrupted hide reverses from its
        // current position.
        animateHeader(headerTop, 0f);
    }

    /**
     * 隐藏Header
     */
    private void hideHeader() {
        animateHeader(headerTop, -headerHeight);
    }

    /**
     * 将Header从startTop动画移动到endTop
     */
    private void animateHeader(final float startTop, float endTop) {
        cancelAnimation();
        final float deltaTop = endTop - startTop;
        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // headerTop is written on every frame, so a cancelled animation leaves it at the
                // last applied position and the next animation starts from there.
                headerTop = (int) (startTop + deltaTop * interpolatedTime);
                realHeaderLayoutParams.topMargin = headerTop;
                fac_content.setLayoutParams(realHeaderLayoutParams);
            }
        };
        // A full header height takes 400 ms, and shorter distances take proportionally less: with
        // headerHeight 600, going from -300 to 0 takes 200 ms. Hiding gives a negative value,
        // hence the abs.
        long duration = (long) (deltaTop / headerHeight * 400);
        animation.setDuration(Math.abs(duration));
        fac_content.startAnimation(animation);
    }

    /**
     * 取消动画
     */
    private void cancelAnimation() {
        if (animation != null) {
            // Stops the frames; fac_content stays at the last topMargin applied.
            fac_content.clearAnimation();
            animation = null;
        }
    }

    /**
     * 未吸附时根据滚动方向显示或隐藏Header
     */
    private void scrollIdle() {
        if (!snapped && headerTop <= 0 && headerTop > -headerHeight) {
            if (scrollingUp) {
                hideHeader();
            } else {
                showHeader();
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // 通过GlobalLayoutListener来获取到Header完整的高度
        if (waitingForExactHeaderHeight && dummyHeader.getHeight() > 0) {
            // The measured height replaces the dip estimate and is written back into the header's
            // params, so the reserved space and the hide distance use the same value.
            headerHeight = dummyHeader.getHeight();
            waitingForExactHeaderHeight = false;
            ViewGroup.LayoutParams params = dummyHeader.getLayoutParams();
            params.height = headerHeight;
            dummyHeader.setLayoutParams(params);
        }
    }

}
