package dalralor.sysazo.seller.model.addticket;

import java.io.Serializable;

/**
 * A compensation option of a delivery way: its code and name.
 */
public class Compensate implements Serializable {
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
