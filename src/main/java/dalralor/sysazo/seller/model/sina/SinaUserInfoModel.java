/*
 * Plain holder of six public string fields named in snake_case, such as avatar URLs and gender.
 */
package dalralor.sysazo.seller.model.sina;

public class SinaUserInfoModel {

    public String avatar_hd;
    public String profile_image_url;
    public String idstr;
    public String screen_name;
    public String avatar_large;
    public String gender;
}
