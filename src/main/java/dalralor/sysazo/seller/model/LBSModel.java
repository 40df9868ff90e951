package dalralor.sysazo.seller.model;

/**
 * 地图上附近的一个标记点
 */
public class LBSModel {
}
