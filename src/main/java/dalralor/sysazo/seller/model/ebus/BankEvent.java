package dalralor.sysazo.seller.model.ebus;

/**
 * Posted by SelectBankActivity with the name of the bank that was picked.
 */
public class BankEvent extends BaseEvent {
    public final String bankName;

    public BankEvent(String bankName) {
        this.bankName = bankName;
    }
}
