/*
 * Saves and reads address records for the current account, keyed by an e_id value. add first calls
 * query to find an existing row with the same e_id and account, and copies that row's id into the
 * bean. ORMLite's createOrUpdate then overwrites that row instead of inserting a second one. Both
 * methods get the DAO from DatabaseHelper, print any SQLException and carry on.
 */
package dalralor.sysazo.seller.database.dao;

import dalralor.sysazo.seller.database.DatabaseHelper;
import dalralor.sysazo.seller.database.bean.AddDisAddressBean;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDisAddressDao {

    private AddDisAddressDao() {

    }

    /**
     * Holder's static field is built once, when getInstance first loads Holder.
     */
    public static AddDisAddressDao getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final AddDisAddressDao INSTANCE = new AddDisAddressDao();
    }

    /**
     * 添加
     */
    public int add(AddDisAddressBean addDisAddressBean) {
        int res = 0;
        try {
            Dao<AddDisAddressBean, Integer> addDisAddressDao = DatabaseHelper.getHelper()
                    .getAddDisAddressDao();

            List<AddDisAddressBean> addDisAddressBeanList = query(addDisAddressBean.geteId());

            // If several rows match, only the first one's id is reused.
            if (addDisAddressBeanList != null && !addDisAddressBeanList.isEmpty()) {
                addDisAddressBean.setId(addDisAddressBeanList.get(0).getId());
            }

            Dao.CreateOrUpdateStatus createOrUpdateStatus = addDisAddressDao
                    .createOrUpdate(addDisAddressBean);
            // Number of rows changed by the insert or update; stays 0 when an SQLException is
            // caught.
            res = createOrUpdateStatus.getNumLinesChanged();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * 查询
     */
    public List<AddDisAddressBean> query(String e_id) {
        List<AddDisAddressBean> addDisAddressBeanList = null;
        try {
            Dao<AddDisAddressBean, Integer> addDisAddressDao = DatabaseHelper.getHelper()
                    .getAddDisAddressDao();

            Map<String, Object> criteria = new HashMap<>();
            // queryForFieldValues requires every entry to match, so only rows with both this e_id
            // and the logged-in account come back; the method returns null if the query throws.
            criteria.put("e_id", e_id);
            criteria.put("acc", UserSharedValueUtils.getInstance().getUserInfo().getAccount());

            addDisAddressBeanList = addDisAddressDao.queryForFieldValues(criteria);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return addDisAddressBeanList;
    }
}
