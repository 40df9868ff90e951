/*
 * Hashes the UTF-8 bytes of text with the named MessageDigest algorithm and returns lower-case
 * hex; md5 passes "MD5".
 */
package dalralor.sysazo.seller.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 digest, as lower-case hex.
 */
public class MD5Tool {

    public static String md5(String text) {
        return digest("MD5", text);
    }

    static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // %02x pads each byte to two digits and formats a negative byte as unsigned, e.g.
                // -1 as "ff" and 10 as "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
