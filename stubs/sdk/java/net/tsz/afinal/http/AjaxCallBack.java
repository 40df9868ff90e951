// Stand-in for the afinal HTTP callback, which no registry serves.
package net.tsz.afinal.http;

/**
 * Receives the outcome of one FinalHttp request on the main looper: onStart when the request is
 * sent, then onSuccess with the response body or onFailure.
 */
public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    /**
     * errorNo is the HTTP status for an answer outside 2xx, 0 when no answer came.
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
