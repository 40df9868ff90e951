/*
 * Supplies the current user type, hard-coded to the person type with no lookup.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.model.UserType;

public class UserTools {
    /**
     * 当前固定返回个人用户类型
     */
    public static UserType getUserType() {
        return UserType.PERSON;
    }
}
