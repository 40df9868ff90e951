package dalralor.sysazo.seller.model.ebus;

/**
 * The count of unread user messages changed; the main screen and the message page show it.
 */
public class MsgEBus {
    public int userMsgNum;

    public MsgEBus(int userMsgNum) {
        this.userMsgNum = userMsgNum;
    }
}
