package dalralor.sysazo.seller.model.wallet;

/**
 * One row of the payment method list: the method and whether it is the checked one.
 */
public class PaymentAdapterDataMode {
    private PaymentModel payment;
    private boolean check;

    public PaymentAdapterDataMode(PaymentModel payment) {
        this.payment = payment;
    }

    public PaymentModel getPayment() {
        return payment;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
