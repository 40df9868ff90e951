package dalralor.sysazo.seller.model.addticket;

import java.io.Serializable;
import java.util.List;

/**
 * A delivery way a price level allows: its code, name, tips and the compensation options that go
 * with it.
 */
public class Deliver2Pay implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String tips;
    private List<Compensate> compensate;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getTips() {
        return tips;
    }

    public List<Compensate> getCompensate() {
        return compensate;
    }
}
