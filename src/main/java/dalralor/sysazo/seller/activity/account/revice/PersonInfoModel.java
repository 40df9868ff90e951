/*
 * Response wrapper pairing the BaseModel fields with one PersonAccountModel payload under data.
 */
package dalralor.sysazo.seller.activity.account.revice;

import dalralor.sysazo.seller.model.BaseModel;

public class PersonInfoModel extends BaseModel {
    private PersonAccountModel data;

    public PersonAccountModel getData() {
        return data;
    }

    public void setData(PersonAccountModel data) {
        this.data = data;
    }
}
