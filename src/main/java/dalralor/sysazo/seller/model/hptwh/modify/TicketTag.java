package dalralor.sysazo.seller.model.hptwh.modify;

import java.io.Serializable;

/**
 * One tag of a listed ticket, a key of TckDataHelper.tckTagData such as "isTckLast".
 */
public class TicketTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tag;

    public String getTag() {
        return tag;
    }
}
