/*
 * Plain holder for one MAIN_MSG_INFO row: three text values that may be null and a time held as a
 * long, each with a getter and a setter.
 */
package dalralor.sysazo.seller.greenDaoDB.model;

/**
 * 存放主页消息记录
 **/
public class MainMsgInfo {
    private String category_id;

    private String category_msg;

    private String category_type;

    /**
     * This field is primitive, so an object built with the no-arg constructor has msgTime 0, and
     * that 0 is bound as-is to the NOT NULL MSG_TIME column.
     */
    private long msgTime;


    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }




    public String getCategory_type() {
        return category_type;
    }

    public void setCategory_type(String category_type) {
        this.category_type = category_type;
    }


    public String getCategory_msg() {
        return category_msg;
    }

    public void setCategory_msg(String category_msg) {
        this.category_msg = category_msg;
    }


    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }


    /**
     * The parameter order matches the column order that MainMsgInfoDao.readEntity reads in.
     */
    public MainMsgInfo(String category_id, String category_msg,
                       String category_type, long msgTime) {
        this.category_id = category_id;
        this.category_msg = category_msg;
        this.category_type = category_type;
        this.msgTime = msgTime;
    }

    public MainMsgInfo() {
    }
}
