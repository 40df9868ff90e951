package dalralor.sysazo.seller.model;

/**
 * 活动历史记录中的一个活动
 */
public class SimpleActivieModel {
}
