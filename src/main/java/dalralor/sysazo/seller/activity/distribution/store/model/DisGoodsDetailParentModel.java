/*
 * Wraps a DisGoodsDetailModel as the data payload on top of BaseModel; data stays null until set.
 */
package dalralor.sysazo.seller.activity.distribution.store.model;

import dalralor.sysazo.seller.model.BaseModel;

public class DisGoodsDetailParentModel extends BaseModel {

    private DisGoodsDetailModel data;

    public DisGoodsDetailModel getData() {
        return data;
    }

    public void setData(DisGoodsDetailModel data) {
        this.data = data;
    }



}
