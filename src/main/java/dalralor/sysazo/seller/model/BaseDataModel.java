/*
 * Adds one data field, typed per response through V, to BaseModel.
 */
package dalralor.sysazo.seller.model;

/**
 * 包含data字段的返回值，一般使用这个实体进行继承
 */

public class BaseDataModel<V> extends BaseModel {
    private V data;

    public V getData() {
        return data;
    }

    public void setData(V data) {
        this.data = data;
    }
}
