package dalralor.sysazo.seller.widget.view.flow;

/**
 * One key-value item that FlowParamView shows: the key is a text, or a drawable resource id shown
 * as an icon; the value is a text.
 */
public interface KVInterdace {
    Object getK();

    String getV();

    /**
     * The value's text colour as Color.parseColor reads it, or empty for the view's own colour.
     */
    String getVColor();

    /**
     * 4 shows the value without its key.
     */
    int getOrientation();

    /**
     * 1 takes a whole line with the key in the view's title column, 0 sits beside its neighbours;
     * a negative value follows the view's own setting.
     */
    int getItemAlign();

    /**
     * A styled value, shown when getV() is null.
     */
    CharSequence getV2();

    /**
     * The key's text appearance, or 0 for the view's own.
     */
    int getTitleTextStyle();

    /**
     * The value's text appearance, or 0 for the view's own.
     */
    int getContentTextStyle();

    /**
     * 1 or 2: getV() is a JSON array of lines, shown one a line; 0: getV() is the text.
     */
    int getVFormat();

    /**
     * The icon key's width to height ratio, its height being the value's line height; 0 keeps the
     * icon's own size.
     */
    int getKInfoWidth();

    int getKInfoHeight();

    /**
     * What the value is: 0 a plain value.
     */
    int getVType();

    /**
     * The action beside the value: 0 none, 11 dial it, 12 track the shipment, else copy it.
     */
    int getClick();
}
