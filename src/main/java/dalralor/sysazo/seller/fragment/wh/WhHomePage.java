/*
 * Subclass of WareHouseBase whose event handler override ignores every AbserveView event it
 * receives.
 */
package dalralor.sysazo.seller.fragment.wh;

public class WhHomePage extends WareHouseBase {

    @Override
    public void onEventMainThread(AbserveView event) {
    }
}
