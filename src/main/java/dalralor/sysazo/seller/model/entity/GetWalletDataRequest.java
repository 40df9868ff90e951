package dalralor.sysazo.seller.model.entity;

/**
 * The query of the old wallet statement (WALLET_DATA): the page (from 1) of rowNum records, with
 * an optional day (yyyy-MM-dd) and accounting type.
 */
public class GetWalletDataRequest {
    private int page = 1;
    private int rowNum = 10;
    private String date;
    private String type;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void addPage() {
        page++;
    }

    /**
     * Steps back one page, never below the first.
     */
    public void subPage() {
        if (page > 1) {
            page--;
        }
    }

    public int getRowNum() {
        return rowNum;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
