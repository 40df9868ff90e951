/*
 * Holds the two flags the constructor sets; the class exposes no getters or setters for them.
 */
package dalralor.sysazo.seller.utils.observer;

/**
 * 首页位置共享提示的数据
 */
public class HomeShareLocatData {

    /** 是否提示 */
    private boolean showTips;

    /** 是否已开启位置共享 */
    private boolean openShareLocat;

    public HomeShareLocatData(boolean showTips, boolean openShareLocat) {
        this.showTips = showTips;
        this.openShareLocat = openShareLocat;
    }
}
