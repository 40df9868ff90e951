/*
 * Holds one emotion entry as plain strings filled by setters one at a time; only imageName and
 * phrase have getters, so those two are the only values other code can read back from an instance.
 */
package dalralor.sysazo.seller.utils.emotions.model;

/**
 * 一个表情: 文本中的短语(phrase)对应的图片名
 */
public class Emotions {

    /**
     * Every field, the flags and orderNumber included, is stored as a String with no parsing or
     * checking, and an unset field stays null.
     */
    private String isCommon;
    private String isHot;
    private String imageName;
    private String phrase;
    private String orderNumber;
    private String url;
    private String emotionName;
    private String category;

    public void setIsCommon(String isCommon) {
        this.isCommon = isCommon;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEmotionName(String emotionName) {
        this.emotionName = emotionName;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
