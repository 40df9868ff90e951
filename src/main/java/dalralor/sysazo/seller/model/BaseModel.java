package dalralor.sysazo.seller.model;

/**
 * The envelope of every answer from the server: rspCd "200" (any 2xx) is a success, anything
 * else a failure whose text is rspDesc. The answer's own fields sit beside these two.
 */
public class BaseModel extends BasicResult {

    public String getRspCd() {
        return rspCd;
    }

    public String getRspDesc() {
        return rspDesc;
    }
}
