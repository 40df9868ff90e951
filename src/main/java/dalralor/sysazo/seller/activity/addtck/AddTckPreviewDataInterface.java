/*
 * Describes the data a ticket-listing preview reads: display text for the product and show,
 * KVInterdace rows grouped by section, payment rows that depend on the chosen pay method, and
 * whether marketing privileges apply.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import java.util.List;

public interface AddTckPreviewDataInterface {
    String getSaleId();

    boolean isDeposit();

    //商品名称
    String getActName();

    //商品图片
    String getActImg();

    //演出时间
    String getActDt();

    List<? extends KVInterdace> getFlashData();

    List<? extends KVInterdace> getTckInfo();//基本信息

    List<? extends KVInterdace> getBailPayInfo(String payMethod);//付款信息

    String getVenueName();

    String getElecTckTips();//电子票派送提示

    //是否可用营销权益
    boolean isCanUsePrivilege();
    //不可用营销权益原因描述
    String getUnUsePrivilegeDesc();
}
