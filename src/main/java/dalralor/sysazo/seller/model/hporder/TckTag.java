package dalralor.sysazo.seller.model.hporder;

import java.io.Serializable;

/**
 * A tag of an order's tickets as the server sends it: a key of TckDataHelper.tckTagData such as
 * "isTckLast".
 */
public class TckTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tag;

    public String getTag() {
        return tag;
    }
}
