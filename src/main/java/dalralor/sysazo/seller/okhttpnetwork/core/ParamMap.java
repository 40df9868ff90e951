package dalralor.sysazo.seller.okhttpnetwork.core;

import java.util.HashMap;

/**
 * Form fields of a request. A null value leaves the field out, as Retrofit's @FieldMap refuses
 * null values.
 */
public class ParamMap extends HashMap<String, Object> {

    @Override
    public Object put(String key, Object value) {
        return value == null ? remove(key) : super.put(key, value);
    }
}
