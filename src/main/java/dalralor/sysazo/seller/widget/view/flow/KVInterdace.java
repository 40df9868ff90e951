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
}
