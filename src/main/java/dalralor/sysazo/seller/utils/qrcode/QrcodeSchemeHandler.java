package dalralor.sysazo.seller.utils.qrcode;

import com.google.gson.Gson;
import com.sysazo.tools.secret.AESCrypt;

/**
 * Hands a scanned code to the screen that scanned it: creating the handler delivers the code's
 * content to handlerScheme(String). An app code ("XSQ" and the AES of its QrcodeScheme, as the
 * invite code) gives its decrypted content; any other code, such as a buyer's verify code, which
 * the server reads, is delivered as scanned.
 */
public abstract class QrcodeSchemeHandler {

    public QrcodeSchemeHandler(String result) {
        if (result != null && result.startsWith("XSQ")) {
            try {
                result = new Gson().fromJson(new AESCrypt().decrypt(result.substring(3)), QrcodeScheme.class).getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handlerScheme(result);
    }

    /**
     * The older form that split a code into its parts; it is no longer called.
     */
    public abstract void handlerScheme(String qrCode, String sign, int scheme, String content);

    public abstract void handlerScheme(String content);
}
