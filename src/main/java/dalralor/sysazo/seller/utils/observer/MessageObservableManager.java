/*
 * Wraps java.util.Observable as one shared instance. Observers register and unregister through it,
 * and sendMassageChange stores the message and pushes it to them. setChanged must come before
 * notifyObservers, because Observable notifies only after a change is marked. getMessage returns
 * the last message sent, or null before any.
 */
package dalralor.sysazo.seller.utils.observer;

import java.util.Observable;
import java.util.Observer;

/**
 * 长连接消息的被观察者: 收到的消息通知给所有注册的观察者
 */
public class MessageObservableManager extends Observable {

    private static final MessageObservableManager instance = new MessageObservableManager();

    private IMessage message;

    private MessageObservableManager() {
    }

    public static MessageObservableManager getInstance() {
        return instance;
    }

    public void regiest(Observer observer) {
        addObserver(observer);
    }

    public void unRegiest(Observer observer) {
        deleteObserver(observer);
    }

    /**
     * 通知观察者有新的消息
     */
    public synchronized void sendMassageChange(IMessage message) {
        this.message = message;
        setChanged();
        notifyObservers(message);
    }

    public IMessage getMessage() {
        return message;
    }

    public interface IMessage {

        int getType();

        Object getBody();
    }
}
