package dalralor.sysazo.seller.model.wallet;

import java.io.Serializable;

/**
 * A payment method the server offers (interfaces 150, 151 and 314): its ptype (EnumPayMode code)
 * and the name shown for it.
 */
public class PaymentModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ptype;
    private String name;

    public String getPtype() {
        return ptype;
    }

    public String getName() {
        return name;
    }
}
