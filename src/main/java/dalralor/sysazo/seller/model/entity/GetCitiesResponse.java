/*
 * Both city answers share this shape, so one parse path reads their lists the same way; citys is
 * null until the list is filled.
 */
package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.CityInfo;

import java.util.List;

/**
 * The answer of /agent/ticket/index/getCities (interface 158) and /agent/member/index/getAgentCityCode (interface 181).
 */
public class GetCitiesResponse extends BaseModel {
    private List<CityInfo> citys;

    public List<CityInfo> getCitys() {
        return citys;
    }
}
