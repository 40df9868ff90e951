/*
 * Progress indicator that XsqBaseJsonCallback shows on start and dismisses once a response or
 * failure is handled.
 */
package dalralor.sysazo.seller.network;

public interface Loader<T> {
    public void showLoader();
    public void updateLoader(T model);
    public void dismissLoader();
}
