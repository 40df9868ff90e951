/*
 * Mutable AScheme that holds a type code and content set through setters;
 * SchemeActivity.buildScheme fills both before handing it to the image fragment.
 */
package dalralor.sysazo.seller.activity.scheme;

public class SimpleScheme extends AScheme {

    private int schemeType;
    private String content;

    @Override
    public int getSchemeType() {
        return schemeType;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setSchemeType(int schemeType) {
        this.schemeType = schemeType;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
