/*
 * Keeps a per-account list of strings flagged as pei piao in memory, and persists it as JSON in a
 * SharedPreferences file named after the account. initPeipiaoFlagArray must run first: until a
 * list is loaded, add and remove do nothing and isPeiPiao returns false. Changes stay in memory
 * until savePeiPiao writes them, and only while the logged-in account is still the one the list
 * was loaded for. All callers share the one instance returned by getInstance.
 */
package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PeipiaoflagUtils {

    /**
     * Serves both as the preference key and as the suffix of the file name,
     * "<account>_peipiaoflag".
     */
    private String PEI_PIAO_FLAG_KEY = "peipiaoflag";

    /**
     * In-memory list, null until the first load; each mutator and isPeiPiao checks for null first.
     */
    private List<String> peiPiaoFlag;

    private PeipiaoflagUtils() {

    }

    public static PeipiaoflagUtils getInstance() {

        return Holder.INSTANCE;
    }

    /**
     * The instance is created once, on the first getInstance call, when the JVM initialises this
     * holder class.
     */
    private static class Holder {
        static final PeipiaoflagUtils INSTANCE = new PeipiaoflagUtils();
    }

    public void initPeipiaoFlagArray(Context context) {
        // A list that is already loaded and non-empty is kept, so later calls do not reread
        // storage, unless another account has logged in since.
        if (this.peiPiaoFlag == null || this.peiPiaoFlag.isEmpty()
                || !TextUtils.equals(account, UserSharedValueUtils.getInstance().getUserInfo().getAccount())) {
            this.peiPiaoFlag = getPeipiaoFlagArray(context);
        }
    }

    /**
     * Account the list was loaded for. It is set only by getPeipiaoFlagArray, and saveString and
     * getString use it to name the preference file.
     */
    private String account;

    /**
     * Records the current account before reading, so getString opens that account's file. The
     * stored JSON, or "[]" when absent, is parsed by Gson into a List<String>.
     */
    public List<String> getPeipiaoFlagArray(Context context) {
        account = UserSharedValueUtils.getInstance().getUserInfo().getAccount();
        String data = getString(context);
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return gson.fromJson(data, type);
    }

    public void savePeiPiao(Context context) {
        String account = UserSharedValueUtils.getInstance().getUserInfo().getAccount();
        // Skips the save when no list is loaded, no account is logged in, or the account changed
        // since loading, so one account's list is never written to another's file.
        if (peiPiaoFlag != null && !TextUtils.isEmpty(account) && TextUtils.equals(account, this.account)) {
            Gson gson = new Gson();
            String data = gson.toJson(peiPiaoFlag);
            saveString(context, data);
        }

    }

    public void addPeiPiaoFlag(String content) {
        // Refuses duplicates, so each string appears at most once in the list.
        if (peiPiaoFlag != null && !isPeiPiao(content)) {
            this.peiPiaoFlag.add(content);
        }
    }

    public void removePeiPiaoFlag(String content) {
        // List.remove(Object) drops one matching entry; with no duplicates, that entry is the only
        // one.
        if (this.peiPiaoFlag != null && isPeiPiao(content)) {
            this.peiPiaoFlag.remove(content);
        }
    }

    public boolean isPeiPiao(String content) {
        return this.peiPiaoFlag != null && (this.peiPiaoFlag.indexOf(content) > -1);
    }

    /**
     * 保存SharedPreferences内的字符串值.
     *
     * @param ctx     Context
     * @param content String
     */
    public void saveString(Context ctx, String content) {
        // A null context saves nothing. commit writes synchronously, and its success flag is
        // ignored.
        if (ctx != null) {
            SharedPreferences settings = ctx.getSharedPreferences(account + "_" + PEI_PIAO_FLAG_KEY,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(PEI_PIAO_FLAG_KEY, content);
            editor.commit();
        }
    }

    /**
     * 获取SharedPreferences内的字符串值.
     *
     * @param ctx Context
     */
    public String getString(Context ctx) {
        // A null context or a missing key yields "[]", which parses to an empty list.
        String content = "[]";
        if (ctx != null) {
            SharedPreferences settings = ctx.getSharedPreferences(account + "_" + PEI_PIAO_FLAG_KEY,
                    Context.MODE_PRIVATE);
            content = settings.getString(PEI_PIAO_FLAG_KEY, "[]");
        }
        return content;
    }
}
