/*
 * Keeps only resultStatus from the cashier's result string; an empty or null string leaves it
 * null, and other parts are ignored.
 */
package dalralor.sysazo.seller.pay;

import android.text.TextUtils;

/**
 * The Alipay cashier's result string, "resultStatus={9000};memo={...};result={...}", split into
 * its parts.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text between "resultStatus={" and the part's last "}", so
        // "resultStatus={9000}" gives "9000".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
