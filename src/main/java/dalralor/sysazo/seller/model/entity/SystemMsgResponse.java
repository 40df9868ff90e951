package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.SystemMsgModel;

import java.util.List;

/**
 * The answer of /agent/message/index/postSystemMsg (interface 130): one page of messages.
 */
public class SystemMsgResponse extends BaseModel {
    private List<SystemMsgModel> datas;

    public List<SystemMsgModel> getDatas() {
        return datas;
    }
}
