/*
 * Keeps search history per account. add looks up an earlier record of the same word through
 * getByWord and reuses its id, so repeating a search updates that record instead of adding a
 * duplicate. getList returns the ten newest records by tm for the logged-in account, and deleteAll
 * clears only that account's rows. Every query filters on acc, read from the current user's
 * account at call time, so switching users changes what is seen.
 */
package dalralor.sysazo.seller.database.dao;

import dalralor.sysazo.seller.database.DatabaseHelper;
import dalralor.sysazo.seller.database.bean.SearchHistoryBean;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class SearchHistoryDao {

	private SearchHistoryDao() {

	}

	private static class SearchHistoryDaoHolder {
		static final SearchHistoryDao INSTANCE = new SearchHistoryDao();
	}

	public static SearchHistoryDao getInstance() {
		return SearchHistoryDaoHolder.INSTANCE;
	}

	/**
	 * 添加记录
	 */
	public int add(SearchHistoryBean searchHistoryBean) {
		int res = 0;

		// This runs outside the try block because getByWord catches its own SQLException and
		// returns null; in that case the bean is inserted as a new row.
		SearchHistoryBean searchHistoryBeanDB = getByWord(searchHistoryBean.getSearchWord());
		if (searchHistoryBeanDB != null) {
			searchHistoryBean.setId(searchHistoryBeanDB.getId());
		}

		try {

			Dao<SearchHistoryBean, Integer> searchHistoryDao = DatabaseHelper.getHelper()
					.getSearchHistoryDao();
			Dao.CreateOrUpdateStatus createOrUpdateStatus = searchHistoryDao
					.createOrUpdate(searchHistoryBean);
			// Stays 0 when the write throws.
			res = createOrUpdateStatus.getNumLinesChanged();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 根据搜索词，查询记录
	 */
	public SearchHistoryBean getByWord(String word) {
		SearchHistoryBean searchHistoryBean = null;
		try {
			Dao<SearchHistoryBean, Integer> searchHistoryDao = DatabaseHelper.getHelper()
					.getSearchHistoryDao();
			QueryBuilder<SearchHistoryBean, Integer> queryBuilder = searchHistoryDao.queryBuilder();
			// Sorts newest record by tm first and takes at most one row, so if duplicates exist
			// add reuses the latest one's id.
			Where<SearchHistoryBean, Integer> where = queryBuilder.orderBy("tm", false).limit(1).where();
			where.eq("acc", UserSharedValueUtils.getInstance().getUserInfo().getAccount());
			where.and();
			where.eq("word", word);
			List<SearchHistoryBean> searchHistoryBeanList = queryBuilder.query();

			// The result stays null when no record matches or the query fails.
			if (searchHistoryBeanList != null && searchHistoryBeanList.size() > 0) {
				searchHistoryBean = searchHistoryBeanList.get(0);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return searchHistoryBean;
	}

	/**
	 * 清除全部的历史记录
	 */
	public int deleteAll() {
		int res = 0;
		try {

			Dao<SearchHistoryBean, Integer> searchHistoryDao = DatabaseHelper.getHelper()
					.getSearchHistoryDao();
			DeleteBuilder<SearchHistoryBean, Integer> deleteBuilder = searchHistoryDao
					.deleteBuilder();
			Where<SearchHistoryBean, Integer> where = deleteBuilder.where();
			where.eq("acc", UserSharedValueUtils.getInstance().getUserInfo().getAccount());

			res = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 获取前十条历史记录
	 */
	public List<SearchHistoryBean> getList() {
		List<SearchHistoryBean> searchHistoryBeans = null;
		try {
			Dao<SearchHistoryBean, Integer> searchHistoryDao = DatabaseHelper.getHelper()
					.getSearchHistoryDao();
			QueryBuilder<SearchHistoryBean, Integer> queryBuilder = searchHistoryDao.queryBuilder();
			// The limit is applied after sorting by tm descending, so these are the ten most
			// recent searches; the result is null if the query throws.
			Where<SearchHistoryBean, Integer> where = queryBuilder.orderBy("tm", false).limit(10).where();
			where.eq("acc", UserSharedValueUtils.getInstance().getUserInfo().getAccount());
			searchHistoryBeans = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return searchHistoryBeans;
	}
}
