package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK (not served by any registry): a web page to share.
 */
public class UMWeb {

    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
    }

    /**
     * The text a plain share carries: title, description and address, one a line.
     */
    public String toText() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, description, url}) {
            if (part != null && part.length() > 0) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        return text.toString();
    }
}
