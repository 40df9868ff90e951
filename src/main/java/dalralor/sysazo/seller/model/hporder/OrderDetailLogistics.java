package dalralor.sysazo.seller.model.hporder;

import java.io.Serializable;

/**
 * The logistics part of an order detail as the server sends it: the courier's name and the
 * waybill code.
 */
public class OrderDetailLogistics implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
