/*
 * Serializable seat choice for a ticket listing, held in public fields. selectedAreaIndex starts
 * at -1 rather than 0.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.model;

import java.io.Serializable;
import java.util.List;

public class TckSeatModel implements Serializable {
    public String areaCode;
    public String areaName;
    public int count;
    public String lineNo;
    public List<String> seats;
    public int type;
    public boolean hasSeat;//区域是否有座位
    public int selectedAreaIndex = -1;//选中区域的索引

}
