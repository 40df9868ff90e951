/*
 * Wraps a ProcurementDetailModel in a BaseModel response under the data field, which stays null
 * until set.
 */
package dalralor.sysazo.seller.activity.distribution.model;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * @类介绍:采购详情
 */
public class ProcurementDetailPModel extends BaseModel {
    private ProcurementDetailModel data;


    public ProcurementDetailModel getData() {
        return data;
    }

    public void setData(ProcurementDetailModel data) {
        this.data = data;
    }
}
