package dalralor.sysazo.seller.model;

/**
 * The answer of /agent/message/index/getSimpleMsg (interface 162).
 */
public class SimpleMessageModel extends BaseModel {
}
