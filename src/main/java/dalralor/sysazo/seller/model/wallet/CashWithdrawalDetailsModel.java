package dalralor.sysazo.seller.model.wallet;

import java.io.Serializable;

/**
 * One withdrawal (interface 303): its title, date and amount, its state (statusId, an
 * EnumCashDetail code, with statusName shown) and the remark of a refusal.
 */
public class CashWithdrawalDetailsModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String date;
    private String price;
    private String statusId;
    private String statusName;
    private String remark;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getPrice() {
        return price;
    }

    public String getStatusId() {
        return statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getRemark() {
        return remark;
    }
}
