/*
 * No setter: an instance built with new returns null from getData.
 */
package dalralor.sysazo.seller.model;

/**
 * 推送消息的外层: data 为消息内容
 */
public class BaseBean<T> {

    private T data;

    public T getData() {
        return data;
    }
}
