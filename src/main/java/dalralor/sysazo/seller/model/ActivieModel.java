package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * An activity (event) in the activity lists: its id, name, poster, price text and hot rating.
 */
public class ActivieModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String actId;
    private String name;
    private String image;
    private String price;
    private int hot;

    public String getActId() {
        return actId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public int getHot() {
        return hot;
    }
}
