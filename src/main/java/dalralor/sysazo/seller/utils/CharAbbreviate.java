package dalralor.sysazo.seller.utils;

import java.io.UnsupportedEncodingException;

/**
 * The pinyin initials of a Chinese text, for sorting and grouping names by their spelling.
 * Level-one GB2312 characters are ordered by pinyin, so a character's initial follows from the
 * range its area/position code falls in.
 */
public class CharAbbreviate {

    /**
     * Area/position code where each initial starts; the last entry ends the level-one range.
     */
    private static final int[] AREA_CODES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] INITIALS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    /**
     * One letter per character: the pinyin initial of a level-one Chinese character, any other
     * character as it is. "上海" gives "sh"; null gives "".
     */
    public static String getSpells(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) {
            return sb.toString();
        }
        for (int i = 0; i < text.length(); i++) {
            sb.append(getInitial(text.charAt(i)));
        }
        return sb.toString();
    }

    private static char getInitial(char ch) {
        if (ch < 0x80) {
            return ch;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(ch).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return ch;
        }
        if (bytes.length < 2) {
            return ch;
        }
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < INITIALS.length; i++) {
            if (code >= AREA_CODES[i] && code < AREA_CODES[i + 1]) {
                return INITIALS[i];
            }
        }
        return ch;
    }
}
