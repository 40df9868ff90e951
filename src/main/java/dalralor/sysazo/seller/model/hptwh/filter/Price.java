package dalralor.sysazo.seller.model.hptwh.filter;

import java.io.Serializable;

/**
 * A price tier of an event (interface 117): its code, face price text, description, and
 * whether it is a package or a last-row tier.
 */
public class Price implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public String price;
    public String desc;
    public String isPackage;
    public String pkgAlias;
    public String passDate;
    public String isLast;
    public String eventDatetime;
}
