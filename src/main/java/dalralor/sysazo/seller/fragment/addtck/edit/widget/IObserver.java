/*
 * Subject side of a reset-then-notify broadcast to registered IReceiver instances.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.widget;

public interface IObserver {

    void obsReset();

    void obsNotifyChange();

    void regiest(IReceiver receiver);
}
