package dalralor.sysazo.seller.utils;

/**
 * SHA-1 digest of a password, as lower-case hex.
 */
public class SHA1Tool {

    public static String sha1(String text) {
        return MD5Tool.digest("SHA-1", text);
    }
}
