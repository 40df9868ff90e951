/*
 * Distribution list response that adds to BaseModel a list of DisListModel entries, which getData
 * returns as stored, or null if never set.
 */
package dalralor.sysazo.seller.model.distribution;

import dalralor.sysazo.seller.model.BaseModel;

import java.util.List;

/**
 * 分销列表响应model
 */
public class DisListResponse extends BaseModel {


    private List<DisListModel> data;


    public List<DisListModel> getData() {
        return data;
    }

    public void setData(List<DisListModel> data) {
        this.data = data;
    }

}
