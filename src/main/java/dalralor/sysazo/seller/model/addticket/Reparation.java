package dalralor.sysazo.seller.model.addticket;

import java.io.Serializable;

/**
 * A compensation way offered for an event (getReparation, interface 119): its code and name.
 */
public class Reparation implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
