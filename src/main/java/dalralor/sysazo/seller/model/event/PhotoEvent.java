package dalralor.sysazo.seller.model.event;

/**
 * A ticket photo of a delivery: the seat, the local file, the uploaded address and the ticket
 * number typed for it. type is "1" once the upload has succeeded.
 */
public class PhotoEvent {

    public String seat;
    public String type;
    public String photo;
    public String url;
    public String tckId;

    public PhotoEvent(String seat, String type, String photo, String url, String tckId) {
        this.seat = seat;
        this.type = type;
        this.photo = photo;
        this.url = url;
        this.tckId = tckId;
    }
}
