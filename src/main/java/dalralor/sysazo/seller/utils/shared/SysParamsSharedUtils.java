package dalralor.sysazo.seller.utils.shared;

import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The system parameters the server sent, with the version (lastUpdate) they belong to.
 */
public class SysParamsSharedUtils {

    private static final String FILE_NAME = "seller_sys_params";
    private static final String KEY_VERSION = "version";
    private static final String KEY_DATA = "data";

    private SysParamsSharedUtils() {
    }

    public static SysParamsSharedUtils getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final SysParamsSharedUtils INSTANCE = new SysParamsSharedUtils();
    }

    private SharedPreferences sp() {
        return SellerApplication.instance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether parameters of some version are stored.
     */
    public boolean isExistence() {
        return !TextUtils.isEmpty(getSysParamsVersion());
    }

    public String getSysParamsVersion() {
        return sp().getString(KEY_VERSION, "");
    }

    /**
     * Forgets the version, so the next load fetches every parameter again.
     */
    public void cleanSysParamsVersion() {
        sp().edit().remove(KEY_VERSION).apply();
    }

    /**
     * Stores a new version; the parameters in data replace the stored ones of the same key.
     */
    public void saveSysParams(String version, JsonObject data) {
        JsonObject stored = getData();
        if (data != null) {
            for (String key : data.keySet()) {
                stored.add(key, data.get(key));
            }
        }
        sp().edit().putString(KEY_DATA, stored.toString()).putString(KEY_VERSION, version).apply();
    }

    private JsonObject getData() {
        String json = sp().getString(KEY_DATA, null);
        return json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * The entries of one parameter, or the loader's default when the server sent none.
     */
    public <T> List<T> getListSysParam(ParamLoader<T> loader) {
        JsonElement value = getData().get(loader.getParamEnum().getKey());
        if (value == null || !value.isJsonArray()) {
            return loader.getDefaultList();
        }
        return new Gson().fromJson(value, TypeToken.getParameterized(List.class, loader.getParamEnum().getType()).getType());
    }

    /**
     * The single value of one parameter, or the loader's default when the server sent none.
     */
    public <T> T getObjectSysParam(ParamLoader<T> loader) {
        JsonElement value = getData().get(loader.getParamEnum().getKey());
        if (value == null || !value.isJsonObject()) {
            return loader.getDefaultData();
        }
        return new Gson().fromJson(value, loader.getParamEnum().getType());
    }
}
