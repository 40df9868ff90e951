/*
 * Four numbered order types plus a separate NONE constant.
 */
package dalralor.sysazo.seller.model.hporder;

public enum OrderType {
    TYPE1, TYPE2, TYPE3, TYPE4, NONE;
}
