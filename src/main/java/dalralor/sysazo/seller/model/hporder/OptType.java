/*
 * Four generic option types plus NONE, with no behaviour attached.
 */
package dalralor.sysazo.seller.model.hporder;

public enum OptType {
	TYPE1,
	TYPE2,
	TYPE3,
	TYPE4,
	NONE
}
