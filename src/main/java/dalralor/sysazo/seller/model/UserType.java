/*
 * Lists user kinds; PERSON is the only constant.
 */
package dalralor.sysazo.seller.model;

/**
 * 用户类型
 */
public enum UserType {
    PERSON
}
