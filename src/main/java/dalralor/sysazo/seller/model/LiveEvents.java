/*
 * Extends BaseModel with a data field holding a list of LiveEvent entries, null until set.
 */
package dalralor.sysazo.seller.model;

import java.util.List;

/**
 * 后台返回活动列表
 */
public class LiveEvents extends BaseModel{

    private List<LiveEvent> data;

    public List<LiveEvent> getData() {
        return data;
    }

    public void setData(List<LiveEvent> data) {
        this.data = data;
    }
}
