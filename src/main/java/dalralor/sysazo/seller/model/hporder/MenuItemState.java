/*
 * Lists the interaction states a MenuItem can take, NONE by default.
 */
package dalralor.sysazo.seller.model.hporder;

public enum MenuItemState {
	CLICKABLE,
	ENABLED,
	CHECKED,
	FOCUSABLE,
	NONE
}
