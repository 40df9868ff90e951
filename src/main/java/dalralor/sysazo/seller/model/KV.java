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

    public KV() {
    }

    public KV(Object k, String v) {
        this.k = k;
        this.v = v;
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
}
