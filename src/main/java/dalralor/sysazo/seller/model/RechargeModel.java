package dalralor.sysazo.seller.model;

/**
 * The answer of /agent/member/money/recharge (interface 144) and /agent/member/fixed/postProtectionLevel (interface 143).
 */
public class RechargeModel extends BaseModel {
}
