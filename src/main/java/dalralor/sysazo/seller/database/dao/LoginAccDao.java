/*
 * Stores the accounts used to log in and keeps at most six of them. add writes the bean with
 * createOrUpdate and, when a row changed, trims the table by login_tm so only the six most recent
 * remain. getList reads those same six newest rows. deleteLoginAccPwdByToken rewrites the acc_pwd
 * column for rows carrying a given token. Each method prints any SQLException and returns 0 or
 * null.
 */
package dalralor.sysazo.seller.database.dao;

import dalralor.sysazo.seller.database.DatabaseHelper;
import dalralor.sysazo.seller.database.bean.LoginAccBean;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class LoginAccDao {
	private LoginAccDao() {
	}

	private static class LoginAccDaoHolder {
		static final LoginAccDao INSTANCE = new LoginAccDao();
	}

	public static LoginAccDao getInstance() {
		return LoginAccDaoHolder.INSTANCE;
	}

	/**
	 * 添加账号
	 */
	public int add(LoginAccBean loginAccBean) {
		int res = 0;
		try {

			Dao<LoginAccBean, Integer> loginAccDao = DatabaseHelper.getHelper()
					.getLoginAccDao();
			Dao.CreateOrUpdateStatus createOrUpdateStatus = loginAccDao
					.createOrUpdate(loginAccBean);
			res = createOrUpdateStatus.getNumLinesChanged();

			if (res > 0) {
				// Newest first, so the oldest logins sit at the end of the list. Example: with 8
				// rows the loop deletes index 7, then index 6, leaving 6.
				List<LoginAccBean> loginAccBeans = loginAccDao.queryBuilder().orderBy("login_tm", false).query();
				if (loginAccBeans.size() > 6) {
					while (loginAccBeans.size() > 6) {
						int i = loginAccBeans.size() - 1;
						int flag = delete(loginAccBeans.get(i));
						if (flag > 0) {
							loginAccBeans.remove(i);
						} else {
							break;
						}
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 删除
	 */
	public int delete(LoginAccBean loginAccBean){
		int res = 0;
		try {

			Dao<LoginAccBean, Integer> loginAccDao = DatabaseHelper.getHelper()
					.getLoginAccDao();
			// Deletes by the bean's id; returns the number of rows removed, or 0 if the delete
			// throws.
			res = loginAccDao.delete(loginAccBean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 获取最近登录的6条账号数据
	 */
	public List<LoginAccBean> getList() {
		List<LoginAccBean> loginAccBeans = null;
		try {
			Dao<LoginAccBean, Integer> loginAccDao = DatabaseHelper.getHelper().getLoginAccDao();
			QueryBuilder<LoginAccBean, Integer> queryBuilder = loginAccDao.queryBuilder();
			queryBuilder.orderBy("login_tm", false).limit(6);
			loginAccBeans = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return loginAccBeans;
	}

	/**
	 * 根据token清除密码
	 */
	public int deleteLoginAccPwdByToken(String token) {
		int res = 0;
		try {
			Dao<LoginAccBean ,Integer > loginAccDao = DatabaseHelper.getHelper().getLoginAccDao();
			UpdateBuilder<LoginAccBean ,Integer > updateBuilder = loginAccDao.updateBuilder();
			// Applies to every row whose token column equals the argument; the return value is the
			// number of rows updated.
			updateBuilder.updateColumnExpression("acc_pwd", null).where().eq("token" ,token);
			res = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}
}
