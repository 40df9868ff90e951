package dalralor.sysazo.seller.model.hptwh.filter;

import java.io.Serializable;

/**
 * A session of an event: its code and date and time.
 */
public class Event implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public String datetime;
}
