package dalralor.sysazo.seller.fragment.addtck.edit.model;

import java.io.Serializable;

/**
 * A region (province or city) of a location code answer: its code and name.
 */
public class Location implements Serializable {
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
