package dalralor.sysazo.seller.model;

import java.util.List;

/**
 * The answer of /agent/order/index/postCustomerService (interface 319): the steps of the order's
 * after-sales case, oldest first, and its status (0 while the seller may still add a reply).
 */
public class ProgresseResponse extends BaseModel {

    private int status;
    private List<CustomerServiceProCessModel> data;

    public int getStatus() {
        return status;
    }

    public List<CustomerServiceProCessModel> getData() {
        return data;
    }
}
