package dalralor.sysazo.seller.utils.qrcode;

/**
 * Hands a scanned code to the screen that scanned it: creating the handler delivers the code's
 * content to handlerScheme(String).
 */
public abstract class QrcodeSchemeHandler {

    public QrcodeSchemeHandler(String result) {
        handlerScheme(result);
    }

    /**
     * The older form that split a code into its parts; it is no longer called.
     */
    public abstract void handlerScheme(String qrCode, String sign, int scheme, String content);

    public abstract void handlerScheme(String content);
}
