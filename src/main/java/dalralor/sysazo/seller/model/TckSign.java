package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * A listed ticket as the hang-ticket screens receive it in an intent.
 */
public interface TckSign extends Serializable {
    String getActId();

    String getActNm();

    String getActImg();

    String getEventId();

    String isLast();

    String getTckTp();
}
