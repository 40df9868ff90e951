package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.UserMsgModel;

import java.util.List;

/**
 * The answer of /agent/message/index/postUserMsg (interface 129): one page of messages.
 */
public class UserMsgResponse extends BaseModel {
    private List<UserMsgModel> datas;

    public List<UserMsgModel> getDatas() {
        return datas;
    }
}
