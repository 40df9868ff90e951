/*
 * Agent profile holding personal ID data, company contact, identity category, and licence numbers
 * and images. Besides getters, it offers two checks: whether every licence number and image is
 * empty, and whether the category is the one stored as "1".
 */
package dalralor.sysazo.seller.model.distribution;

import android.text.TextUtils;

/**
 * 经纪人
 */

public class DisInfoAgent {

    private String name;// 经纪人名字
    private String phone;// 经纪人手机
    private String idCard;// 身份证ID
    private String idCardImg1;// 身份证正面JpG格式 图片已32长度的16进制BASе64编码
    private String idCardImg2;// 手持身份证照片
    private String orgNm;// 公司名称
    private String orgPh;// 公司电话
    private String cateType;//身份类型 0:3证 1:3证1跟 2:4证
    private String inName;//法人姓名 只有四证时候使用以下字段
    private String inTel;//法人电话
    private String bsLisNo;//营业执照 只有是3证和4证时候使用
    private String bsLisImg;//营业执照 JpG格式 图片已32长度的16进制BASе64编码
    private String taxNo;
    private String taxImg;
    private String pmtNo;
    private String pmtImg;
    /**
     * Like every field here, it is exposed only through a getter; the class has no setters.
     */
    private String cityCode;

    /**
     * 营业执照、税务、许可证的编号与图片是否均为空
     */
    public boolean isSelectCateType(){
        // TextUtils.isEmpty treats null and "" alike, so the result is true only when all six
        // licence fields are null or empty; one filled field makes it false.
        return TextUtils.isEmpty(bsLisImg) && TextUtils.isEmpty(taxImg) && TextUtils.isEmpty(pmtImg) &&
                TextUtils.isEmpty(bsLisNo) && TextUtils.isEmpty(taxNo) &&TextUtils.isEmpty(pmtNo);
    }

    /**
     * 是否是三证一跟类型
     */
    public boolean is3H1(){
        // TextUtils.equals is null-safe, so a missing cateType gives false rather than an
        // exception.
        return TextUtils.equals("1",cateType);
    }


    public String getName() {
        return name;
    }
    public String getPhone() {
        return phone;
    }
    public String getIdCard() {
        return idCard;
    }
    public String getIdCardImg1() {
        return idCardImg1;
    }
    public String getIdCardImg2() {
        return idCardImg2;
    }
    public String getOrgNm() {
        return orgNm;
    }
    public String getOrgPh() {
        return orgPh;
    }
    public String getCateType() {
        return cateType;
    }
    public String getBsLisImg() {
        return bsLisImg;
    }
    public String getBsLisNo() {
        return bsLisNo;
    }
    public String getTaxImg() {
        return taxImg;
    }
    public String getTaxNo() {
        return taxNo;
    }
    public String getPmtImg() {
        return pmtImg;
    }
    public String getPmtNo() {
        return pmtNo;
    }
    public String getInName() {
        return inName;
    }
    public String getInTel() {
        return inTel;
    }
    public String getCityCode() {
        return cityCode;
    }
}
