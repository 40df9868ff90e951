/*
 * Callbacks an IObserver invokes on each registered receiver, reset first, then change.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.widget;

public interface IReceiver {

    void rcvReset();

    void rcvNotifyChange();
}
