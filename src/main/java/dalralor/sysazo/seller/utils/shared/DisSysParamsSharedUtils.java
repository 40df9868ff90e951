/*
 * Caches the distribution parameters in memory and in a preferences file as one JSON string, and
 * answers lookups from them. saveDisSysParms writes both copies, while getDisSysParms reads the
 * file only while the memory copy is null. Every other method goes through getDisSysParms, so each
 * returns null, 0 or false when nothing was ever saved. Express entries, sales types and delivery
 * dates are found by linear search, and the first match wins.
 */
package dalralor.sysazo.seller.utils.shared;

import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.model.distribution.DisSysDeliveryTime;
import dalralor.sysazo.seller.model.entity.distribution.DisSysParamsResponse;
import dalralor.sysazo.seller.widget.dialog.silde.ListPopItem;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The distribution parameters the server sent (interface 172), kept until the next version.
 */
public class DisSysParamsSharedUtils {

    private static final String FILE_NAME = "seller_dis_sys_params";
    private static final String KEY_DATA = "data";

    private DisSysParamsResponse mParams;

    private DisSysParamsSharedUtils() {
    }

    public static DisSysParamsSharedUtils getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        /**
         * The instance is created when getInstance first touches Holder, and class initialisation
         * makes that creation happen once even across threads.
         */
        static final DisSysParamsSharedUtils INSTANCE = new DisSysParamsSharedUtils();
    }

    private SharedPreferences sp() {
        return SellerApplication.instance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void saveDisSysParms(DisSysParamsResponse params) {
        mParams = params;
        // apply() writes asynchronously; until it finishes, later reads get the memory copy set
        // above.
        sp().edit().putString(KEY_DATA, new Gson().toJson(params)).apply();
    }

    /**
     * The stored parameters, or null when none were saved yet.
     */
    public DisSysParamsResponse getDisSysParms() {
        // Once loaded, the memory copy is kept, so a change made to the file other than through
        // saveDisSysParms is not seen afterwards.
        if (mParams == null) {
            String json = sp().getString(KEY_DATA, null);
            if (json != null) {
                mParams = new Gson().fromJson(json, DisSysParamsResponse.class);
            }
        }
        return mParams;
    }

    public String getDisSysVersionCd() {
        DisSysParamsResponse params = getDisSysParms();
        return params == null ? null : params.getVersionCd();
    }

    public int getDisStatus() {
        DisSysParamsResponse params = getDisSysParms();
        return params == null ? 0 : params.getDisStatus();
    }

    public String getDisStatusRemark() {
        DisSysParamsResponse params = getDisSysParms();
        return params == null ? null : params.getDisStatusRemark();
    }

    public String getDisAgreement() {
        DisSysParamsResponse params = getDisSysParms();
        return params == null ? null : params.getDisAgreement();
    }

    public String getTckTips() {
        DisSysParamsResponse params = getDisSysParms();
        return params == null ? null : params.getTckTips();
    }

    public boolean isBroke() {
        DisSysParamsResponse params = getDisSysParms();
        return params != null && params.isBroke();
    }

    public String getExpressNameByCode(String code) {
        DisSysParamsResponse params = getDisSysParms();
        if (params != null && params.getExpress() != null) {
            for (DisSysParamsResponse.Express express : params.getExpress()) {
                // TextUtils.equals treats two nulls as equal, so a null code matches an express
                // entry whose code is null.
                if (TextUtils.equals(code, express.getCode())) {
                    return express.getName();
                }
            }
        }
        return null;
    }

    public String getExpressCodeByName(String name) {
        DisSysParamsResponse params = getDisSysParms();
        if (params != null && params.getExpress() != null) {
            for (DisSysParamsResponse.Express express : params.getExpress()) {
                if (TextUtils.equals(name, express.getName())) {
                    return express.getCode();
                }
            }
        }
        return null;
    }

    /**
     * The delivery ways a sales type offers, each titled by its name with its code as item id.
     */
    public ArrayList<ListPopItem> getExpressTypeByCode(String salesType) {
        DisSysParamsResponse params = getDisSysParms();
        if (params == null || params.getSalesTypes() == null) {
            return null;
        }
        for (DisSysParamsResponse.SalesType type : params.getSalesTypes()) {
            // Only the first sales type with this code that also has an express list counts; one
            // without an express list is skipped, so a later type with the same code can still
            // match.
            if (TextUtils.equals(salesType, type.getCode()) && type.getExpress() != null) {
                ArrayList<ListPopItem> items = new ArrayList<>();
                int i = 0;
                for (String code : type.getExpress()) {
                    // The second argument counts up from 0 in the order of the sales type's
                    // express codes, and the name is null for a code that is not in the express
                    // list.
                    items.add(new ListPopItem(getExpressNameByCode(code), i++, code));
                }
                return items;
            }
        }
        // Null both when no sales type matches and when no parameters are stored, whereas a
        // matching type with an empty express list gives an empty list.
        return null;
    }

    public DisSysDeliveryTime getSendDtsByCode(String code) {
        DisSysParamsResponse params = getDisSysParms();
        if (params != null && params.getSendDts() != null) {
            for (DisSysDeliveryTime time : params.getSendDts()) {
                if (TextUtils.equals(code, time.getCode())) {
                    return time;
                }
            }
        }
        return null;
    }

    /**
     * The delivery dates whose code is one of codes, in the order the server sent them.
     */
    public List<DisSysDeliveryTime> getSendDtsByCodes(List<String> codes) {
        DisSysParamsResponse params = getDisSysParms();
        // Null codes give null, but an empty codes list gives an empty result.
        if (codes == null || params == null || params.getSendDts() == null) {
            return null;
        }
        List<DisSysDeliveryTime> times = new ArrayList<>();
        for (DisSysDeliveryTime time : params.getSendDts()) {
            // The order follows the server's sendDts, not codes; for example, codes [b, a] over
            // sendDts [a, b, c] give [a, b].
            if (codes.contains(time.getCode())) {
                times.add(time);
            }
        }
        return times;
    }

    public String getSendDtNameByCode(String code) {
        DisSysDeliveryTime time = getSendDtsByCode(code);
        // The name comes from the delivery time's select value, and is null when no entry has this
        // code.
        return time == null ? null : time.getSelect();
    }
}
