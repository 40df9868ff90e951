package dalralor.sysazo.seller.model.addticket;

import java.io.Serializable;

/**
 * A help entry about the deposit: its topic and the page that explains it.
 */
public class BailPayHelpModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String topic;
    private String url;

    public String getTopic() {
        return topic;
    }

    public String getUrl() {
        return url;
    }
}
