/*
 * Response wrapper for the company-info fetch: the BaseModel fields plus company data, which may
 * be null.
 */
package dalralor.sysazo.seller.activity.account.revice;

import dalralor.sysazo.seller.model.BaseModel;

public class PerfectCompanyInfoModel extends BaseModel {

    private PerfectCompanyDataModel data;

    public PerfectCompanyDataModel getData() {
        return data;
    }

    public void setData(PerfectCompanyDataModel data) {
        this.data = data;
    }
}
