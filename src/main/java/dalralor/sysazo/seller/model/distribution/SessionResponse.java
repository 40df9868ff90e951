/*
 * Distribution session list response that adds to BaseModel a list of DisEventModel entries, which
 * getData returns exactly as stored, or null if never set.
 */
package dalralor.sysazo.seller.model.distribution;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.DisEventModel;

import java.util.List;

/**
 * 分销场次列表响应model
 */
public class SessionResponse extends BaseModel {
    private List<DisEventModel> data;

    public List<DisEventModel> getData() {
        return data;
    }

    public void setData(List<DisEventModel> data) {
        this.data = data;
    }
}
