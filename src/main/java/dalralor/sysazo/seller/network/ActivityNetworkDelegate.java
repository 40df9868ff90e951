/*
 * Implemented by a Context to receive connection and verification failures from
 * XsqBaseJsonCallback as Messages.
 */
package dalralor.sysazo.seller.network;

import android.os.Message;

public interface ActivityNetworkDelegate {
    public void onConnectionFailed(Message msg);
    public void onVerifyFailed(Message msg);
}
