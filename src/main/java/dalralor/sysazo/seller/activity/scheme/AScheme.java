/*
 * Serializable base that exposes a scheme type code and its content string.
 */
package dalralor.sysazo.seller.activity.scheme;

import java.io.Serializable;

public abstract class AScheme implements Serializable {

    public abstract int getSchemeType();

    public abstract String getContent();

}
