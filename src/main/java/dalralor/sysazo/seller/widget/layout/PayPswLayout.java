package dalralor.sysazo.seller.widget.layout;

/**
 * The pay password input's callback: the password once entered, or that the input was cancelled.
 */
public class PayPswLayout {

    public interface PayCallback {
        void result(String pwd);

        void onCancel();
    }
}
