/*
 * Wraps a response whose data field is an ArrayList of DisHangTicketG entries, null until setData
 * is called.
 */
package dalralor.sysazo.seller.activity.distribution.model;

import dalralor.sysazo.seller.model.BaseModel;

import java.util.ArrayList;

public class DisHangTicketModel extends BaseModel {

    private ArrayList<DisHangTicketG> data;

    public ArrayList<DisHangTicketG> getData() {
        return data;
    }

    public void setData(ArrayList<DisHangTicketG> data) {
        this.data = data;
    }
}
