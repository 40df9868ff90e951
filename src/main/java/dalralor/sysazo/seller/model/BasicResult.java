/*
 * Holds a response code and description as public strings; serialVersionUID is fixed at 1.
 */
package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * 网络返回数据基类
 */
public class BasicResult implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * 返回码
     */
    public String rspCd;
    /**
     * 返回信息
     */
    public String rspDesc;


}
