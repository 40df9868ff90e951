package dalralor.sysazo.seller.utils.qrcode;

/**
 * What a QR code of the app carries, once decrypted: for an invite code, the invite text shown
 * to the user.
 */
public class QrcodeScheme {

    private String content;

    public String getContent() {
        return content;
    }
}
