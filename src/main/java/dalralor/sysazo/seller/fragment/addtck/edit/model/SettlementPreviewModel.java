/*
 * Supplies the preview data shown before tickets are listed: the activity header, ticket detail
 * rows, deposit payment rows and the flash delivery section. These are built on request from the
 * fields. Each list builder adds a labelled KV row only for a non-empty field, so absent values
 * drop out while the remaining rows keep a fixed order. The 0/1 integer flags become booleans for
 * the deposit and privilege checks. The activity getters return empty text until setActInfo
 * creates eventInfo.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.model;

import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.addtck.AddTckPreviewDataInterface;
import dalralor.sysazo.seller.activity.distribution.stock.Address;
import dalralor.sysazo.seller.database.region.RegionDBManager;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SettlementPreviewModel extends BaseModel implements AddTckPreviewDataInterface {
    //电子票提示
    private String elecTckTips;
    //商品信息
    //场次
    private String eventDate;
    //票面价
    private String facePrice;
    //连座方式
    private String seriesType;
    //售卖方式
    private String saleTp;
    //赔付等级
    private String reparation;
    //送货方式
    private String shippingType;
    //联系方式
    private String contactMob;
    //售价
    private String dealPrice;
    //商品id
    private String saleId;
    //库存
    private String total;
    //    预计销售金额
    private String real;
    //    票面总价
    private String sum;
    //佣金
    private String broker;
    //是否保证会员 0,不是   1,是
    private int isPrivilegeCode;
    //  0/1   表示【押金】字段
    private int isDeposit;
    //    活动相关
    private ActInfo eventInfo;

    //描述
    private String orderDesc;

    /*==================闪送信息=========================*/
    private Address flashAddress;

    public Address getFlashAddress() {
        return flashAddress;
    }

    public void setFlashAddress(final Address flashAddress) {
        this.flashAddress = flashAddress;
    }
    /*==================闪送信息=========================*/



    @Override
    public String getSaleId() {
        return saleId;
    }

    @Override
    public boolean isCanUsePrivilege() {
        // Both flags must be 1. For example, isPrivilegeCode 1 with isDeposit 1 gives true, while
        // isPrivilegeCode 1 with isDeposit 0 gives false.
        final boolean canUsePrivilege = isPrivilegeCode == 1;
        return canUsePrivilege && isDeposit();
    }

    @Override
    public boolean isDeposit() {
        return isDeposit == 1;
    }


    @Override
    public String getUnUsePrivilegeDesc() {
        // The fixed notice is used only when orderDesc is empty and no deposit is due. With an
        // empty orderDesc and isDeposit 1, orderDesc itself is returned, null or blank.
        return TextUtils.isEmpty(orderDesc) && !isDeposit() ? "本次上票无需支付保证金，请确认信息后完成上票" : orderDesc;
    }

    public SettlementPreviewModel(final String saleId) {
        this.saleId = saleId;
    }

    @Override
    public String getActImg() {
        // Each activity getter returns an empty string while eventInfo is null, so none of them
        // throws before setActInfo runs.
        return eventInfo != null ? eventInfo.activityImgUrlv : "";
    }

    @Override
    public String getActName() {
        return eventInfo != null ? eventInfo.actName : "";
    }

    @Override
    public String getActDt() {
        return eventInfo != null ? eventInfo.eventDt : "";
    }

    @Override
    public String getVenueName() {
        return eventInfo != null ? eventInfo.veName : "";
    }

    public void setActInfo(final String actNm, final String actImg, final String actDt, final String venueName) {
        // Every call replaces eventInfo with a new object. The arguments fill name, image, date
        // and venue in that order.
        eventInfo = new ActInfo(actNm, actImg, actDt, venueName);
    }

    @Override
    public String getElecTckTips() {
        return elecTckTips;
    }

    @Override
    public List<? extends KVInterdace> getTckInfo() {
        // Rows follow the field order below. For example, with only facePrice "100" and total "5"
        // set, the list holds 票面价：¥100 and then 库存：5.
        List<KV> kvs = new ArrayList<>();
        final String priceColor = "#ff6d7e";
        //场次
        if (!TextUtils.isEmpty(eventDate)) {
            kvs.add(new KV("场次：", eventDate));
        }
        //票面价
        if (!TextUtils.isEmpty(facePrice)) {
            kvs.add(new KV("票面价：", "¥" + facePrice));
        }
//        连座方式
        if (!TextUtils.isEmpty(seriesType)) {
            kvs.add(new KV("连座方式：", seriesType));
        }
        //售卖方式
        if (!TextUtils.isEmpty(saleTp)) {
            kvs.add(new KV("售卖方式：", saleTp));
        }
        //赔付等级
        if (!TextUtils.isEmpty(reparation)) {
            kvs.add(new KV("赔付等级：", reparation));
        }
//        送货方式
        if (!TextUtils.isEmpty(shippingType)) {
            kvs.add(new KV("送货方式：", shippingType));
        }
//        联系方式
        if (!TextUtils.isEmpty(contactMob)) {
            kvs.add(new KV("联系方式：", contactMob));
        }
//        售价
        if (!TextUtils.isEmpty(dealPrice)) {
            // Only the selling price and stock rows pass priceColor as a third argument.
            kvs.add(new KV("售价：", "¥" + dealPrice,priceColor));
        }
        //库存
        if (!TextUtils.isEmpty(total)) {
            kvs.add(new KV("库存：", total,priceColor));
        }
        return kvs;
    }

    @Override
    public List<? extends KVInterdace> getBailPayInfo(final String amountPayable) {
        List<KV> kvs = new ArrayList<>();
        final String priceColor = "#ff6d7e";
//        票面总价
        if (!TextUtils.isEmpty(sum)) {
            kvs.add(new KV("票面总价：", "¥" + sum));
        }
//        预计销售金额
        if (!TextUtils.isEmpty(real)) {
            kvs.add(new KV("预计销售金额：", "¥" + real));
        }
//        预计佣金金额
        if (!TextUtils.isEmpty(broker)) {
            kvs.add(new KV("预计佣金金额：", "¥" + broker));
        }
//        应付保证金

        if (!TextUtils.isEmpty(amountPayable)) {
            kvs.add(new KV("应付保证金：", amountPayable,priceColor));
        }
        return kvs;
    }

    @Override
    public List<? extends KVInterdace> getFlashData() {
        // The result stays null, not an empty list, when XsqTools.isNull(flashAddress) is true.
        // Callers must check before iterating.
        List<KV> kvs = null;
        final String priceColor = "#ff6d7e";
        if (!XsqTools.isNull(flashAddress)) {
            kvs = new ArrayList<>();
            // The county code decides the outcome. With one, three rows follow: support, pickup
            // address and an unlabelled notice. Without one, there is a single 不支持 row.
            if (!XsqTools.isNull(flashAddress.getCountyCode())) {
                //可以闪送
                //闪送
                kvs.add(new KV("闪送", "支持"));
                //取货地址
                kvs.add(new KV("取货地址", RegionDBManager.getInstance().queryName(SellerApplication.instance(), flashAddress.getProvinceCode(), flashAddress.getCityCode(), flashAddress.getCountyCode(), "p s S") + flashAddress.getAddress()));
                // The pickup address row above joins the region name, looked up from the province,
                // city and county codes, with the street address. This notice row has a null key
                // and sets its own orientation and alignment.
                KV kv = new KV(null, "请务必确保用户下单后快递可以在以上地址取票", priceColor);

                kv.setOrientation(4);
                kv.setItemAlign(1);

                kvs.add(kv);
            } else {
                kvs.add(new KV("闪送", "不支持"));
            }
        }
        return kvs;
    }

    /*场次详情*/
    class ActInfo {
        public String actId;
        public String eventId;
        public String eventRmk;
        public String actName;
        public String activityImgUrlv;
        public String eventDt;
        public String veName;

        /**
         * Only the four display fields are set here. actId, eventId and eventRmk stay null.
         */
        public ActInfo(final String actNm, final String actImg, final String actDt, final String venueNm) {
            this.actName = actNm;
            this.activityImgUrlv = actImg;
            this.eventDt = actDt;
            this.veName = venueNm;
        }
    }
}
