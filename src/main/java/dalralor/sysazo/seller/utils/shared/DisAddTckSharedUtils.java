/*
 * Keeps, in one shared instance, the state of a ticket release screen: the chosen activities and
 * events, the price ids (dids) picked for each event, a count for each event and did, and display
 * data such as names, prices, units, event times, status levels and flags. Data comes in from the
 * add flow (setAddActInfo or setEditActInfo, then addOrUpdataEventInfo with saveEventInfo and
 * savePriceInfo) or from existing releases through the two readActInfo overloads, and edit mode
 * changes counts with updataDidInfo. initEditData sets add or edit mode and clears the selection
 * maps, so it belongs before a new session. Each selection is a DisUniqueMarker string in
 * mSelectActs, and totals, the closing time and the flags are derived from those strings and from
 * mSelectDids.
 */
package dalralor.sysazo.seller.utils.shared;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.release.DisUniqueMarker;
import dalralor.sysazo.seller.activity.distribution.store.model.DisActivitieModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisEventModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisPackageModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisPriceModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisTicketModel;
import dalralor.sysazo.seller.model.ActivieEventsModel;
import dalralor.sysazo.seller.model.ActivieModel;
import dalralor.sysazo.seller.model.addticket.PriceModel;
import dalralor.sysazo.seller.utils.ViewUtils;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.sysazo.tools.BigDecimalUtils;
import com.sysazo.tools.IyouLog;
import com.sysazo.tools.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Describe: 发行上票界面数据统一管理工具类
 */

public class DisAddTckSharedUtils {
    /**
     * Log tag for the rejection messages written by addOrUpdataEventInfo and updataDidInfo.
     */
    private final String TAG = "dis_add_act_data";
    /**
     * 第一个选择的是否有预留的票
     */
    private static final int FIST_EVENT_UN_SELECT = 0;
    /**
     * mFistEvent takes this value when the first chosen event is not reserved inventory, and
     * RESERVE when it is. The first addOrUpdataEventInfo call fixes the state, and it goes back to
     * UN_SELECT only through initEditData or through removeAct emptying the selection.
     */
    private static final int FIST_EVENT_NO_RESERVE = 1;
    private static final int FIST_EVENT_RESERVE = 2;

    /**
     * 编辑状态还是添加状态
     */
    private boolean mIsAdd;
    /**
     * 编辑状态唯一标志
     */
    private String mEditUniqueMarker;
    /**
     * Whether prices may be edited; only initEditData sets it, and isEditPrice reads it back.
     */
    private boolean mEditPrice;
    /**
     * Activity code and current event id of the add flow. An empty event id, as set by
     * setAddActInfo, tells addOrUpdataEventInfo that there is no earlier event to replace.
     */
    private String mAddActCode, mAddEventId;

    /* -构造参数- */
    private DisAddTckSharedUtils() {

    }

    /**
     * Holder idiom: the JVM creates INSTANCE on first access to Holder, so one instance per class
     * loader exists without explicit locking.
     */
    public static DisAddTckSharedUtils getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final DisAddTckSharedUtils INSTANCE = new DisAddTckSharedUtils();
    }

    /* -外部控制参数- */

    public boolean isEditPrice() {
        return mEditPrice;
    }

    /**
     * 初始化票面价上票所需要的数据
     *
     * @param isAddOrUpdata 添加OR修改
     * @param editPrice     是否可编辑价格
     */
    public void initEditData(boolean isAddOrUpdata, boolean editPrice) {
        // The mode is fixed here: addOrUpdataEventInfo runs only when it is true, and
        // updataDidInfo serves the edit case.
        this.mIsAdd = isAddOrUpdata;
        this.mFistEvent = FIST_EVENT_UN_SELECT;
        this.mEditPrice = editPrice;

        // Selection and display maps are cleared here, while mActName, mPriceNums, the edit marker
        // and the add activity fields keep their values until they are overwritten.
        mSelectDidNum.clear();
        mSelectDids.clear();
        mEventIds.clear();
        mSelectActs.clear();

        mEventName.clear();
        mPriceName.clear();
        mPrice.clear();
        mPriceUnit.clear();
        mEventDateTime.clear();
        mEventStatus.clear();
        mPriceFlags.clear();
        mPriceTckNum.clear();
    }

    /**
     * Starts an add session for one activity. The empty event id means no event is chosen yet, and
     * the name is stored only if the code has none.
     */
    public void setAddActInfo(ActivieModel activie) {
        mAddActCode = activie.getActId();
        mAddEventId = "";
        addActName(mAddActCode, activie.getName());
    }

    /**
     * In add mode the marker supplies the activity and its first event, so a later
     * addOrUpdataEventInfo replaces that event; in edit mode only the marker string is kept, for
     * updataDidInfo and getReviseUniqueMarker.
     */
    public void setEditActInfo(DisUniqueMarker editUniqueMarker) {
        if (mIsAdd) {
            mAddActCode = editUniqueMarker.getActCode();
            mAddEventId = editUniqueMarker.getEventIds().get(0);
        } else {
            mEditUniqueMarker = editUniqueMarker.toString();
        }
    }

    /**
     * Two-element array: index 0 holds the activity code and index 1 the current event id.
     */
    public String[] getEditActInfo() {
        return new String[]{mAddActCode, mAddEventId};
    }

    /**
     * Builds a new marker from the string that setEditActInfo saved in edit mode.
     */
    public DisUniqueMarker getReviseUniqueMarker() {
        return new DisUniqueMarker(mEditUniqueMarker);
    }

    /**
     * 是否已经选择过场次，重要用于判断已经选择的若有预留票，则次次添加必须也是预留票
     *
     * @return true 已经选择了场次；false，还没有选择场次
     */
    public boolean isSelectEvent() {
        return (mFistEvent != FIST_EVENT_UN_SELECT);
    }

    /**
     * Before any event is chosen, mFistEvent is UN_SELECT and this returns false, so callers check
     * isSelectEvent first.
     */
    public boolean isFistEventReserve() {
        return (mFistEvent == FIST_EVENT_RESERVE);
    }

    /* -数据提供参数- */

    /**
     * 所有已经上票的（不可添加的）数据
     */
    private ArrayList<String> mSelectActs = new ArrayList<>();

    /**
     * 场次ID集合
     */
    private ArrayMap<String, ArrayList<String>> mEventIds = new ArrayMap<>();
    /**
     * 每个场次下的所有票面价ID集合（所有选择的dids）
     */
    private ArrayMap<String, ArrayList<String>> mSelectDids = new ArrayMap<>();
    /**
     * 已经选择的票数量(key:eid_did，value:num)
     */
    private ArrayMap<String, String> mSelectDidNum = new ArrayMap<>();

    /**
     * Display lookups keyed by activity code, event id or did. Most of their add helpers keep the
     * first value written for a key.
     */
    private ArrayMap<String, String> mActName = new ArrayMap<>();
    private ArrayMap<String, String> mEventName = new ArrayMap<>();
    private ArrayMap<String, String> mPriceName = new ArrayMap<>();
    private ArrayMap<String, String> mPrice = new ArrayMap<>();
    private ArrayMap<String, String> mPriceUnit = new ArrayMap<>();
    /**
     * Event start times in milliseconds, 0 when the source string was empty; getLastTime reads
     * them.
     */
    private ArrayMap<String, Long> mEventDateTime = new ArrayMap<>();
    /**
     * 场次状态标志
     */
    private ArrayMap<String, Integer> mEventStatus = new ArrayMap<>();
    /**
     * Flag list for each event id, replaced on every addPriceFlag call; getPriceFlag returns one
     * of these lists.
     */
    private ArrayMap<String, ArrayList<String>> mPriceFlags = new ArrayMap<>();
    /**
     * Number of tickets in one unit of a did; the totals count a did with no entry as 1.
     */
    private ArrayMap<String, Integer> mPriceTckNum = new ArrayMap<>();

    /**
     * 读取上票数据时记录的原有票面价数量(key:eid_did，value:num)
     */
    private ArrayMap<String, String> mPriceNums;
    /**
     * The time is stored only for a non-empty string, otherwise the eid gets no time entry and
     * getLastTime skips it. Line breaks in the title become spaces, and both writes keep any value
     * already stored for the eid.
     */
    public void saveEventInfo(@NonNull ActivieEventsModel selectedEvent) {
        String eid = selectedEvent.getEventId();
        String eventTimeString = selectedEvent.getEventDatetime();
        if (!TextUtils.isEmpty(eventTimeString)) {
            long eventTime = TimeUtils.obtainTimestamp(eventTimeString);
            addEventDateTime(eid, eventTime);
        }
        addEventName(eid,selectedEvent.getTitle().replace("\n", " "));
    }

    /**
     * The face price is stored twice: as the numeric price that getTotalPrice multiplies, and,
     * after the currency string resource, as the display name.
     */
    public void savePriceInfo(@NonNull PriceModel price) {
        String did = price.getdId();
        addPrice(did, "" + price.getFacePrice());
        addPriceName(did, ViewUtils.getString(R.string.str_rmb) + price.getFacePrice());
        addPriceUnit(did, price.getUnit());
        addPriceTckNum(did, price.getPkgTcks());
    }

    /**
     * Null until the package overload of readActInfo has run; after that it holds the quantities
     * read then, keyed like mSelectDidNum.
     */
    public ArrayMap<String,String> getOldPriceNums(){
        return mPriceNums;
    }
    /**
     * 读取单个票面价的上票数据
     */
    public boolean readActInfo(ArrayList<String> priceFlags, DisTicketModel ticket) {
        // Loads one existing single-price release as a selection: its event gets status 0, the
        // given flags and one did. It returns true in every case.
        String actCode = ticket.getActCode();
        addActName(actCode, ticket.getActName());

        String eid = ticket.getEventId();
        addActEvent(actCode, eid);
        addEventName(eid, obtainEventName(ticket.getEventName()));
        addEventStatus(eid, 0);

        addPriceFlag(eid, priceFlags);


        addEventDateTime(eid, obtainEventDateTime(ticket.getEventDatetime()));
        String did = ticket.getDid();
        ArrayList<String> dids = new ArrayList<>();
        dids.add(did);
        // Replaces any dids already stored for this event, so a second ticket on the same event
        // leaves only its own did.
        mSelectDids.put(eid, dids);

        // Here the display name is the ticket's face price text, and the price comes from a
        // separate field of the ticket.
        addPriceName(did, ticket.getFacePrice());
        addPrice(did, ticket.getPrice());
        addPriceUnit(did, ticket.getPriceUnit());

        // The count starts at "0", so this did adds nothing to the totals until updataDidInfo sets
        // a number.
        addOrUpdataPriceNum(eid, did, "0");
        // A marker for this one event; getAct, getLastTime and getPriceFlag walk these strings.
        DisUniqueMarker edm = new DisUniqueMarker(actCode, eid);

        mSelectActs.add(edm.toString());

        return true;
    }

    /**
     * Null or empty strings give 0, and getLastTime lets any later event's time replace a 0.
     */
    private long obtainEventDateTime(String eventDatetime) {
        return TextUtils.isEmpty(eventDatetime) ? 0 : TimeUtils.obtainTimestamp(eventDatetime);
    }

    /**
     * Null or empty names pass through unchanged; in other names line breaks become spaces.
     */
    private String obtainEventName(String eventname) {
        return !TextUtils.isEmpty(eventname) ? eventname.replace("\n", " ") : eventname;
    }

    /**
     * 读取套票的上票数据
     */
    public boolean readActInfo(ArrayList<String> priceFlags, DisPackageModel packageModel) {
        // Returns false for a null package, or for any activity, event or price list that is null
        // or empty. When it returns false partway, data written by earlier loop steps stays.
        if (packageModel == null) return false;
        List<DisActivitieModel> activities = packageModel.getActivities();
        if (activities == null || activities.isEmpty()) {
            return false;
        }
        // A fresh map on each call is filled below with the quantities as read, kept apart from
        // mSelectDidNum, which updataDidInfo overwrites.
        mPriceNums = new ArrayMap<>();
        for (DisActivitieModel act : activities) {
            String actCode = act.getActCode();
            addActName(actCode, act.getActName());

            List<DisEventModel> events = act.getEvents();
            if (events == null || events.isEmpty())
                return false;
            // Collects every event id of this activity, so that one marker covers them all.
            List<String> eventsIds = new ArrayList<>();
            for (DisEventModel event : events) {
                String eid = event.getEventId();
                addActEvent(actCode, eid);
                eventsIds.add(eid);
                addEventName(eid, obtainEventName(event.getEventName()));

                addEventStatus(eid, 0);
                addPriceFlag(eid, priceFlags);
                addEventDateTime(eid, obtainEventDateTime(event.getEventDatetime()));

                List<DisPriceModel> prices = event.getPrices();
                if (prices == null || prices.isEmpty())
                    return false;

                // All dids of this event; they are stored after the loop and replace earlier dids
                // for the eid.
                ArrayList<String> dids = new ArrayList<>();
                for (DisPriceModel price : prices) {
                    String did = price.getdId();
                    dids.add(did);
                    addPriceName(did, price.getFacePrice());
                    addPrice(did, price.getPrice());
                    addPriceUnit(did, price.getPriceUnit());
                    addPriceTckNum(did, price.getPkgTcks());

                    // The same quantity goes into the working counts and into mPriceNums, and
                    // later updates change only the working counts.
                    addOrUpdataPriceNum(eid, did, price.getQuantity());

                    mPriceNums.put(getDidKey(eid,did),price.getQuantity());
                }
                mSelectDids.put(eid, dids);

            }
            DisUniqueMarker edm = new DisUniqueMarker(actCode, eventsIds);
            mSelectActs.add(edm.toString());
        }

        return true;
    }

    /**
     * Holds one of the FIST_EVENT_* states; the first successful addOrUpdataEventInfo sets it.
     */
    private int mFistEvent;

    /**
     * 添加或到修改选择的数据
     *
     * @param selectEventId   场次ID
     * @param selectDids      所有选择的包含的票面价ID
     * @param selectDidNum    每个场次包含的票面价的数量
     * @param isLimitedInvent 是否为预留票
     */
    public boolean addOrUpdataEventInfo(@NonNull String selectEventId, @NonNull ArrayList<String> selectDids, @NonNull ArrayList<String> selectDidNum, boolean isLimitedInvent) {
        // Refused in edit mode; only the log line records why.
        if (!mIsAdd) {
            IyouLog.d(TAG, "修改时请使用updataDidInfo(dids,disNums)方法");
            return false;
        }
        // Each did needs a count at the same index, for example dids [a, b] with counts ["2",
        // "1"]. A size mismatch returns false before any state changes.
        if (selectDids == null || selectDidNum == null || selectDidNum.size() != selectDids.size()) {
            IyouLog.d(TAG, "票面价数据与票面价张数数据大小不一至");
            return false;
        }

        // Only the first call sets the reserve state; later calls leave it even when
        // isLimitedInvent differs.
        if (mFistEvent == FIST_EVENT_UN_SELECT)
            mFistEvent = isLimitedInvent ? FIST_EVENT_RESERVE : FIST_EVENT_NO_RESERVE;

        //最新场次ID
        String newMarker = new DisUniqueMarker(mAddActCode, selectEventId).toString();
        //如果重新选择了场次，则将原场次及其余数据删除
        if (!TextUtils.isEmpty(mAddEventId)) {
            // When the event changes, the old event's dids and its entry in the activity's event
            // list are removed, and the new marker takes the old marker's position, so list order
            // is kept.
            DisUniqueMarker um = new DisUniqueMarker(mAddActCode, mAddEventId);
            removeActEvent(um);
            //替换UniqueCode
            int indexOfUniqueCode = mSelectActs.indexOf(um.toString());
            if (indexOfUniqueCode >= 0) {
                mSelectActs.remove(indexOfUniqueCode);
                mSelectActs.add(indexOfUniqueCode, newMarker);
            } else {
                // The old single-event marker is not in the list, so the new marker is appended at
                // the end.
                mSelectActs.add(newMarker);
            }
        } else {
            // With no earlier event, the marker is added once; choosing the same event again does
            // not duplicate it.
            if (mSelectActs.indexOf(newMarker) < 0) {
                mSelectActs.add(newMarker);
            }
        }

        // The new event becomes the current one, so the next call with a different event replaces
        // it.
        addActEvent(mAddActCode, selectEventId);
        mAddEventId = selectEventId;
        // The caller's list is stored as the same object, so later changes the caller makes to it
        // show up here.
        mSelectDids.put(selectEventId, selectDids);
        //记录每个票面价的张数
        int didSize = selectDids.size();
        // Counts are stored under eventId_did keys; counts under the old event's keys are not
        // removed.
        for (int i = 0; i < didSize; i++) {
            addOrUpdataPriceNum(selectEventId, selectDids.get(i), selectDidNum.get(i));
        }
        return true;
    }

    /**
     * 更新票面价数据，数量
     *
     * @param newSelectDidNum 每个场次的票面价数量
     */
    public boolean updataDidInfo(@NonNull List<ArrayList<String>> newSelectDidNum) {
        if (mIsAdd) new Throwable(new RuntimeException("上票时请使用addOrUpdataEventInfo(eventid,dids,disNums)方法"));

        if (newSelectDidNum == null)
            return false;

        // Event ids come from the edit marker, so newSelectDidNum needs one count list per event,
        // in the marker's order; a marker with two events needs two lists.
        DisUniqueMarker ddm = new DisUniqueMarker(mEditUniqueMarker);
        List<String> eventIds = ddm.getEventIds();

        int eventSize = eventIds.size();
        if (eventSize != newSelectDidNum.size()) {
            IyouLog.d(TAG, "票面价份数与场次数量不同");
            return false;
        }

        for (int i = 0; i < eventSize; i++) {
            String eventId = eventIds.get(i);
            // Counts pair by index with the dids already stored for the event. A missing did list
            // counts as size 0, so only a null or empty count list matches it.
            ArrayList<String> dids = getDidInfo(eventId);
            ArrayList<String> nums = newSelectDidNum.get(i);

            int didSize = dids != null ? dids.size() : 0;
            int didNumSize = nums != null ? nums.size() : 0;
            if (didSize != didNumSize) {
                IyouLog.d(TAG, "票面价单份条数与对应场次票面价数量不同");
                return false;
            }

            // Counts already written for earlier events stay even if a later event fails the size
            // check.
            for (int j = 0; j < didSize; j++) {
                addOrUpdataPriceNum(eventId, dids.get(j), nums.get(j));
            }
        }

        return true;
    }

    /**
     * Any count already stored under the key is replaced.
     */
    private void addOrUpdataPriceNum(String eventId, String did, String num) {
        String key = getDidKey(eventId, did);
        if (mSelectDidNum.containsKey(key)) mSelectDidNum.remove(key);
        mSelectDidNum.put(key, num);
    }

    /**
     * For example, event "e1" and did "d3" give "e1_d3"; mSelectDidNum and mPriceNums use the same
     * key.
     */
    public String getDidKey(String eventId, String did) {
        return eventId + "_" + did;
    }

    /**
     * Adds the event to the activity's list only once, then puts the list back under the code so
     * that a newly made list gets registered.
     */
    private void addActEvent(String actCode, String eventId) {
        ArrayList<String> events = mEventIds.get(actCode);
        if (events == null) {
            events = new ArrayList<>();
            events.add(eventId);
        } else if (events.indexOf(eventId) < 0) {
            events.add(eventId);
        }
        mEventIds.remove(actCode);
        mEventIds.put(actCode, events);
    }

    /**
     * Keeps the first name seen for a code.
     */
    private void addActName(String actCode, String actName) {
        if (!mActName.containsKey(actCode)) {
            mActName.put(actCode, actName);
        }
    }

    public void addEventName(String eventId, String eventName) {
        if (!mEventName.containsKey(eventId)) {
            mEventName.put(eventId, eventName);
        }
    }

    public void addEventStatus(String eventId, int eventStatus) {
        if (!mEventStatus.containsKey(eventId)) {
            mEventStatus.put(eventId, eventStatus);
        }
    }

    /**
     * Unlike the name and time helpers, this replaces any earlier list with the latest one.
     */
    public void addPriceFlag(String eventId, ArrayList<String> flags) {
        if (mPriceFlags.containsKey(eventId)) {
            mPriceFlags.remove(eventId);
        }
        mPriceFlags.put(eventId, flags);
    }

    public void addEventDateTime(String eventId, long eventTime) {
        if (!mEventDateTime.containsKey(eventId)) {
            mEventDateTime.put(eventId, eventTime);
        }
    }

    private void addPrice(String did, String price) {
        if (!mPrice.containsKey(did)) {
            mPrice.put(did, price);
        }
    }

    /**
     * The put runs on every call, so the latest name for a did is kept.
     */
    private void addPriceName(String did, String priceName) {
        if (!mPriceName.containsKey(did)) {
            mPriceName.remove(did);
        }
        mPriceName.put(did, priceName);
    }

    private void addPriceUnit(String did, String priceUnit) {
        if (!mPriceUnit.containsKey(did)) {
            mPriceUnit.put(did, priceUnit);
        }
    }

    private void addPriceTckNum(String did, int pkgTickets) {
        if (!mPriceTckNum.containsKey(did)) {
            mPriceTckNum.put(did, pkgTickets);
        }
    }

    /**
     * Removes the marker's events and dids and the marker itself. When no markers remain, the
     * reserve state resets so that the next first event sets it again. Counts in mSelectDidNum
     * stay, but the totals ignore them because they walk mSelectDids.
     */
    public void removeAct(DisUniqueMarker um) {
        removeActEvent(um);
        mSelectActs.remove(um.toString());
        if (mSelectActs.isEmpty()) {
            mFistEvent = FIST_EVENT_UN_SELECT;
        }
    }

    /**
     * After removal, the activity's entry is dropped when no events remain and is otherwise put
     * back with the remaining events.
     */
    private void removeActEvent(DisUniqueMarker um) {
        String actCode = um.getActCode();
        List<String> removedEventIds = um.getEventIds();
        ArrayList<String> oldEventIds = mEventIds.get(actCode);
        if (removedEventIds != null) {
            for (String eventId : removedEventIds) {
                mSelectDids.remove(eventId);
                if (oldEventIds != null) oldEventIds.remove(eventId);
            }
        }
        if (oldEventIds != null) {
            mEventIds.remove(actCode);
            if (!oldEventIds.isEmpty()) mEventIds.put(actCode, oldEventIds);
        }
    }

    /**
     * New marker objects built from the stored strings, in selection order.
     */
    public List<DisUniqueMarker> getAct() {
        List<DisUniqueMarker> allAct = new ArrayList<>();
        for (String um : mSelectActs) {
            allAct.add(new DisUniqueMarker(um));
        }
        return allAct;
    }

    /**
     * 获取已经上票过的信息
     *
     * @return 该场次所选择的票面价ID
     */
    public ArrayList<String> getDidInfo(String eventId) {
        // Null when the event has no selected dids.
        return mSelectDids.get(eventId);
    }

    public ArrayList<String> getActAllEvent(String actCode) {
        return mEventIds.get(actCode);
    }

    public String getActName(String actCode) {
        return mActName.get(actCode);
    }

    public String getEventName(String eventId) {
        return mEventName.get(eventId);
    }

    public String getPriceName(String did) {
        return mPriceName.get(did);
    }

    public String getPriceNum(String eventId, String did) {
        return mSelectDidNum.get(getDidKey(eventId, did));
    }

    public String getPrice(String did) {
        return mPrice.get(did);
    }

    public String getPriceUnit(String did) {
        return mPriceUnit.get(did);
    }

    /**
     * Sums count × tickets per unit over every selected did. For example, count "3" on a did with
     * pkgTcks 2 plus count "1" on a did with no entry gives 3×2 + 1×1 = 7. A count that is null,
     * empty or not all digits adds nothing.
     */
    public int getTotalNum() {
        Iterator<Map.Entry<String, ArrayList<String>>> iterator = mSelectDids.entrySet().iterator();
        int totalNum = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<String>> next = iterator.next();
            String eventId = next.getKey();
            ArrayList<String> dids = next.getValue();
            for (String did : dids) {
                String num = getPriceNum(eventId, did);
                if (!TextUtils.isEmpty(num) && TextUtils.isDigitsOnly(num)) {
                    totalNum += Integer.valueOf(num) * getPriceTckNum(did);
                }
            }

        }

        return totalNum;
    }

    /**
     * Returns {ticket total, price total}, with the price summed as a decimal string. For example,
     * count "2" at price "180.5" adds 361 to the price and 2 × pkgTcks to the tickets. A did with
     * an empty count or price, or a count that is not all digits, is skipped.
     */
    public String[] getTotalPrice() {
        int totalNum = 0;
        String totalPrice = "0";
        Iterator<Map.Entry<String, ArrayList<String>>> iterator = mSelectDids.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<String>> next = iterator.next();
            String eventId = next.getKey();
            ArrayList<String> dids = next.getValue();
            for (String did : dids) {
                String price = mPrice.get(did);
                String num = getPriceNum(eventId, did);
                if (!TextUtils.isEmpty(num) && TextUtils.isDigitsOnly(num) && !TextUtils.isEmpty(price)) {
                    String eventPrice = BigDecimalUtils.mul(num, price);
                    totalPrice = BigDecimalUtils.add(totalPrice, eventPrice);
                    totalNum += Integer.valueOf(num) * getPriceTckNum(did);
                }
            }
        }

        return new String[]{totalNum + "", totalPrice};
    }

    /**
     * Defaults to 1, so a did without a package count counts as one ticket per unit.
     */
    private int getPriceTckNum(String did) {
        Integer tckNum = mPriceTckNum.get(did);
        return tckNum == null ? 1 : tckNum;
    }

    /**
     * Derives a closing time from the earliest event, among the selected markers, that has both a
     * time and a status.
     */
    public long getLastTime() {
        long sysTime = System.currentTimeMillis();
        long eventTime = -1;
        long lastTime = eventTime;

        int priceLev = -1;
        int selectActSize = mSelectActs.size();
        for (int i = 0; i < selectActSize; i++) {
            List<String> eids = new DisUniqueMarker(mSelectActs.get(i)).getEventIds();
            // A marker without event ids ends the scan and returns the earliest time found so far,
            // without the day rounding below.
            if (eids == null) return eventTime;
            for (String eid : eids) {
                Long time = mEventDateTime.get(eid);
                Integer priceLevel = mEventStatus.get(eid);
                if (time == null || priceLevel == null) continue;

                // A current value of 0 or less is replaced by the next time seen; after that the
                // smaller time wins.
                if (eventTime <= 0) {
                    eventTime = time;
                    priceLev = priceLevel;
                }
                if (eventTime > time) {
                    eventTime = time;
                    priceLev = priceLevel;
                }
            }
        }

        // Both times are cut to the start of their day by formatting to yyyy-MM-dd and parsing
        // back. For example, an event 10 days after today's midnight is more than seven days away,
        // so the result is event day minus 7, which is 3 days from today; an event 5 days away
        // gives event day minus 1.
        if (priceLev > -1) {
            String timeFormat = "yyyy-MM-dd";
            String eventTimeString = TimeUtils.getTime(eventTime, timeFormat);
            long eventTimeFormat = TimeUtils.getDate2Long(eventTimeString, timeFormat);
            String sysTimeString = TimeUtils.getTime(sysTime, timeFormat);
            long sysTimeFormat = TimeUtils.getDate2Long(sysTimeString, timeFormat);
            // 604,800,000 fits in an int, so the int multiplication does not overflow before it
            // widens to long.
            long sevenDay = 7 * 24 * 3600 * 1000;

            long oneDay = 24 * 3600 * 1000;

            //距开演超过七天则提前七天，否则提前一天
            if (eventTimeFormat - sysTimeFormat > sevenDay) {
                lastTime = eventTimeFormat - sevenDay;
            } else {
                lastTime = eventTimeFormat - oneDay;
            }
        } else {
            // When nothing qualified, or the chosen status is below 0, eventTime is returned
            // without rounding; it is -1 if no event was found.
            lastTime = eventTime;
        }


        return lastTime;
    }

    /**
     * Returns the flags of the first selected event with the lowest status. A missing status
     * counts as 0, and the scan stops at a level of 0 or less, so with the status 0 that
     * readActInfo sets, the first event's flags are returned. Returns null when nothing is
     * selected.
     */
    public ArrayList<String> getPriceFlag() {
        ArrayList<String> priceFlags = null;
        int priceLev = -1;
        int selectActSize = mSelectActs.size();

        for (int i = 0; i < selectActSize; i++) {
            DisUniqueMarker um = new DisUniqueMarker(mSelectActs.get(i));
            List<String> eids = um.getEventIds();
            // A marker without events stops the whole scan.
            if (eids == null) {
                break;
            }
            for (String eid : eids) {
                ArrayList<String> eventFlags = mPriceFlags.get(eid);

                Integer priceLevel = mEventStatus.get(eid);
                int lev = priceLevel == null ? 0 : priceLevel;
                if (priceFlags == null) {
                    priceFlags = eventFlags;
                    priceLev = lev;
                }
                if (priceLev > lev) {
                    priceLev = lev;
                    priceFlags = eventFlags;
                }

                if (priceLev <= 0) break;
            }

            if (priceLev <= 0) break;
        }

        return priceFlags;
    }
}
