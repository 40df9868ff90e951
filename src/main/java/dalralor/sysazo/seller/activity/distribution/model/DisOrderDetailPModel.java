/*
 * Wraps a single DisOrderDetailModel in a BaseModel subclass as its data field, which is null
 * until setData runs.
 */
package dalralor.sysazo.seller.activity.distribution.model;

import dalralor.sysazo.seller.model.BaseModel;

public class DisOrderDetailPModel extends BaseModel {

    private DisOrderDetailModel data;

    public DisOrderDetailModel getData() {
        return data;
    }

    public void setData(DisOrderDetailModel data) {
        this.data = data;
    }
}
