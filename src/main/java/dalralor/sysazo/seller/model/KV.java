package dalralor.sysazo.seller.model;

import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import java.io.Serializable;

/**
 * A key-value row as the server sends it and the screens build it, shown by FlowParamView.
 * The key is a text or a drawable resource id.
 */
public class KV implements KVInterdace, Serializable {

    private static final long serialVersionUID = 1L;
    private Object k;
    private String v;
    private String vColor;
    private int orientation;
    /**
     * -1 follows the view's own alignment.
     */
    private int itemAlign = -1;
    private transient CharSequence v2;
    private int titleTextStyle;
    private int contentTextStyle;
    private int vFormat;
    /**
     * What the value is: 0 a plain value; rows of another type are not shown as order details.
     */
    private int vType;
    /**
     * The action beside the value: 0 none, 11 dial it, 12 track the shipment, else copy it.
     */
    private int click;
    private int kInfoWidth;
    private int kInfoHeight;

    public KV() {
    }

    public KV(Object k, String v) {
        this.k = k;
        this.v = v;
    }

    /**
     * A key with a styled value.
     */
    public KV(Object k, CharSequence v2) {
        this.k = k;
        this.v2 = v2;
    }

    public KV(Object k, String v, String vColor) {
        this(k, v);
        this.vColor = vColor;
    }

    @Override
    public Object getK() {
        return k;
    }

    public void setK(Object k) {
        this.k = k;
    }

    @Override
    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    @Override
    public String getVColor() {
        return vColor;
    }

    public void setVColor(String vColor) {
        this.vColor = vColor;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public int getItemAlign() {
        return itemAlign;
    }

    public void setItemAlign(int itemAlign) {
        this.itemAlign = itemAlign;
    }

    @Override
    public CharSequence getV2() {
        return v2;
    }

    /**
     * The key's and the value's text appearances.
     */
    public void setTextStyle(int titleTextStyle, int contentTextStyle) {
        this.titleTextStyle = titleTextStyle;
        this.contentTextStyle = contentTextStyle;
    }

    @Override
    public int getTitleTextStyle() {
        return titleTextStyle;
    }

    @Override
    public int getContentTextStyle() {
        return contentTextStyle;
    }

    public void setVFormat(int vFormat) {
        this.vFormat = vFormat;
    }

    @Override
    public int getVFormat() {
        return vFormat;
    }

    /**
     * The icon key's width to height ratio, sized to the value's line height.
     */
    public void setKInfo(int kInfoWidth, int kInfoHeight) {
        this.kInfoWidth = kInfoWidth;
        this.kInfoHeight = kInfoHeight;
    }

    @Override
    public int getKInfoWidth() {
        return kInfoWidth;
    }

    @Override
    public int getKInfoHeight() {
        return kInfoHeight;
    }

    /**
     * The value's type and format together.
     */
    public void setVInfo(int vType, int vFormat) {
        this.vType = vType;
        this.vFormat = vFormat;
    }

    @Override
    public int getVType() {
        return vType;
    }

    @Override
    public int getClick() {
        return click;
    }
}
