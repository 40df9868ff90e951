// Stand-in for the Alipay payment SDK, which no registry serves.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pays an order through the Alipay cashier. No cashier is here, so every order comes back
 * unpaid, as when the payer leaves the cashier (resultStatus 6001), unless a test sets result.
 */
public class PayTask {

    /** The cashier's answer: unpaid, unless a test's own call sets another. */
    public static String result = "resultStatus={6001};memo={未支付};result={}";

    public PayTask(Activity activity) {
    }

    /**
     * The result string of the cashier: resultStatus, memo and result, each in braces.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }
}
