package dalralor.sysazo.seller.model.hptwh.modify;

/**
 * Plain holder with public string fields, all null until assigned.
 */
public class TicketArea {
    public String line;
    public String desc;
    public String seats;
}
