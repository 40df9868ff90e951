/*
 * Contract for buyer order items: a countdown flag, a millisecond timestamp and an integer date
 * type.
 */
package dalralor.sysazo.seller.widget.layout.order.model;

public interface IBuyerOrder {
    /**
     * 是否是倒计时消息
     */
    public boolean isCountDownTimer();

    /**
     * 毫秒
     */
    public long getTimestamp();

    /**
     * 日期类型
     */
    public int getDateType();
}
