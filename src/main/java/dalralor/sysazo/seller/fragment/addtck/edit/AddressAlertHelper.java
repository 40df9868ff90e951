/*
 * Builds a province, city and county picker from region data grouped by parent id, and builds
 * narrowed region maps used to pre-fill a selection. Region data comes either from a JSON asset
 * parsed with Gson or from RegionDBManager queries, and each region becomes a ProvinceBean filed
 * under its parent id string. showSelectAddressAlert turns such a map into three position-aligned
 * lists held in fields, shows an OptionsPickerView, and maps the chosen positions back to beans
 * for the listener. Because the singleton keeps these lists, initDefinitiveRegions must run before
 * the picker can be rebuilt from a different map.
 */
package dalralor.sysazo.seller.fragment.addtck.edit;

import dalralor.sysazo.seller.database.region.Region;
import dalralor.sysazo.seller.database.region.RegionDBManager;
import dalralor.sysazo.seller.utils.FileUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;
import dalralor.sysazo.seller.widget.pickerview.ProvinceBean;
import dalralor.sysazo.seller.widget.pickerview.Regions;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressAlertHelper {
	/**
	 * Created on the first getInstance call and then reused, so the cached maps and picker lists
	 * below carry over from one picker to the next.
	 */
	private static AddressAlertHelper instance;
	//  注意为什么一定要分这样的数据结构 看OptionsPickerView里面
	private ArrayList<ProvinceBean> options1Items = null;
	/**
	 * Entry i is the city list of the i-th province in options1Items.
	 */
	private ArrayList<ArrayList<ProvinceBean>> options2Items = null;
	/**
	 * Entry [i][j] is the county list of city j of province i, so it has the same shape as
	 * options2Items.
	 */
	private ArrayList<ArrayList<ArrayList<ProvinceBean>>> options3Items = null;

	/**
	 * Every region from the asset, keyed by parent id; filled once by getRegions.
	 */
	private ArrayMap<String, ArrayList<ProvinceBean>> _regionsMap = new ArrayMap<>();
	/**
	 * Filtered map for the string-code overload of getDefinitiveRegions; emptied only by
	 * initDefinitiveRegions.
	 */
	private ArrayMap<String, ArrayList<ProvinceBean>> _definitiveRegionsMap = new ArrayMap<>();

	private AddressAlertHelper() {
	}

	public static AddressAlertHelper getInstance() {
		if (instance == null) {
			instance = new AddressAlertHelper();
		}
		return instance;
	}

	public void initDefinitiveRegions() {
		// Emptying the map makes the next string-code lookup parse the asset again, and nulling
		// the lists makes the next showSelectAddressAlert rebuild them from the map it is given.
		_definitiveRegionsMap.clear();
		this.options1Items = null;
		this.options2Items = null;
		this.options3Items = null;
	}

	/**
	 * 获取一定数据的地址 - 用于地址选择的回填操作
	 */
	public Map<String, ArrayList<ProvinceBean>> getDefinitiveRegions(@NonNull final Context context, @Nullable final List<Region> cityCodes) {
		// This local shadows the field, so this overload builds a fresh map on every call and
		// never touches the cache.
		final ArrayMap<String, ArrayList<ProvinceBean>> _definitiveRegionsMap = new ArrayMap<String, ArrayList<ProvinceBean>>();

		if (cityCodes == null) {
			return _definitiveRegionsMap;
		}
		for (final Region cityCode : cityCodes) {
			// For each region, the city row and its parent province are added, then the counties
			// under that id. For example, city 10 with parent 3 adds the city under "3", the
			// province under its own parent id, and the counties under "10".
			final Region city = RegionDBManager.getInstance().query(context, String.valueOf(cityCode.getRegionId()));

			if (!XsqTools.isNull(city)) {
				setOnlyData(_definitiveRegionsMap, city);
				final Region province = RegionDBManager.getInstance().query(context, String.valueOf(city.getParentId()));
				if (!XsqTools.isNull(province)) {
					setOnlyData(_definitiveRegionsMap, province);
				}
			}
			// Counties are queried even when the city lookup returned nothing.
			final List<Region> countys = RegionDBManager.getInstance().queryCountyList(context, String.valueOf(cityCode.getRegionId()));
			if (!XsqTools.isNull(countys) && !countys.isEmpty()) {
				for (final Region county : countys) {
					setOnlyData(_definitiveRegionsMap, county);
				}
			}
		}

		return _definitiveRegionsMap;
	}

	/**
	 * Adds the region under its parent id, creating that list if it is missing. A region whose id
	 * already appears there is skipped, so overlapping input produces no duplicates.
	 */
	private void setOnlyData(final ArrayMap<String, ArrayList<ProvinceBean>> map, @Nullable final Region bean) {

		final String parentId = String.valueOf(bean.getParentId());
		final ArrayList<ProvinceBean> vList;
		if (map.containsKey(parentId)) {
			vList = map.get(parentId);
		} else {
			vList = new ArrayList<>();
			map.put(parentId, vList);
		}
		if (!vList.isEmpty()) {
			for (final ProvinceBean item : vList) {
				if (TextUtils.equals(item.getOthers(), String.valueOf(bean.getRegionId()))) {
					return;
				}
			}
		}
		vList.add(new ProvinceBean(bean.getRegionType(), bean.getRegionName(), String.valueOf(bean.getParentId()), String.valueOf(bean.getRegionId())));
	}

	/**
	 * 获取一定数据的地址 - 用于地址选择的回填操作
	 */
	public Map<String, ArrayList<ProvinceBean>> getDefinitiveRegions(@NonNull final Context context, @Nullable final String provinceCode, @Nullable final String cityCode) {
		// The codes only filter on the first call after the cache is empty. Later calls return the
		// same map whatever codes they pass, until initDefinitiveRegions clears it.
		if (_definitiveRegionsMap.isEmpty()) {
			try {
				final String regions = FileUtils.getInstance().getAssetsFileContent(context, "data/" + "regions");
				final Gson gson = new Gson();
				final List<Regions> regionses = gson.fromJson(regions, new TypeToken<List<Regions>>() {
				}.getType());
				for (final Regions r : regionses) {
					final ArrayList<ProvinceBean> vList;
					if (_definitiveRegionsMap.containsKey(r.getParentId())) {
						vList = _definitiveRegionsMap.get(r.getParentId());
					} else {
						vList = new ArrayList<>();
						_definitiveRegionsMap.put(r.getParentId(), vList);
					}
					// With provinceCode set, only the region with that id is kept at this step;
					// otherwise every type "1" region is kept. cityCode works the same way for
					// type "2", and type "3" regions are always kept. For example, provinceCode
					// "5" with no cityCode keeps region 5, all type-2 and all type-3 regions.
					if (!XsqTools.isNull(provinceCode)) {
						if (TextUtils.equals(provinceCode, r.getRegionId())) {
							vList.add(new ProvinceBean(Long.parseLong(r.getRegionType()), r.getRegionName(), r.getParentId(), r.getRegionId()));
						}
					} else {
						if (TextUtils.equals("1", r.getRegionType())) {
							vList.add(new ProvinceBean(Long.parseLong(r.getRegionType()), r.getRegionName(), r.getParentId(), r.getRegionId()));
						}
					}
					if (!XsqTools.isNull(cityCode)) {
						if (TextUtils.equals(cityCode, r.getRegionId())) {
							vList.add(new ProvinceBean(Long.parseLong(r.getRegionType()), r.getRegionName(), r.getParentId(), r.getRegionId()));
						}
					} else {
						if (TextUtils.equals("2", r.getRegionType())) {
							vList.add(new ProvinceBean(Long.parseLong(r.getRegionType()), r.getRegionName(), r.getParentId(), r.getRegionId()));
						}
					}
					if (TextUtils.equals("3", r.getRegionType())) {
						vList.add(new ProvinceBean(Long.parseLong(r.getRegionType()), r.getRegionName(), r.getParentId(), r.getRegionId()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Errors from a missing asset, bad JSON or a non-numeric type end up here. The
				// cache may already hold some entries, and a later call returns them as they are.
				return null;
			}
		}
		return _definitiveRegionsMap;
	}

	/**
	 * Parses the asset once and caches it for the singleton's lifetime. On failure it returns
	 * null, and a later call retries only if nothing was added.
	 */
	public Map<String, ArrayList<ProvinceBean>> getRegions(final Context context) {
		if (this._regionsMap.isEmpty()) {
			try {
				final String regions = FileUtils.getInstance().getAssetsFileContent(context, "data/" + "regions");
				final Gson gson = new Gson();
				final List<Regions> regionses = gson.fromJson(regions, new TypeToken<List<Regions>>() {
				}.getType());

				for (final Regions r : regionses) {
					final ArrayList<ProvinceBean> vList;
					if (this._regionsMap.containsKey(r.getParentId())) {
						vList = this._regionsMap.get(r.getParentId());
					} else {
						vList = new ArrayList<>();
						this._regionsMap.put(r.getParentId(), vList);
					}
					// Long.parseLong throws for a non-numeric type, which the catch below turns
					// into a null result.
					vList.add(new ProvinceBean(Long.parseLong(r.getRegionType()), r.getRegionName(), r.getParentId(), r.getRegionId()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		return this._regionsMap;
	}

	/**
	 * 选择三级回调
	 */
	public interface OnSelectAddressListener {
		/**
		 * 选择回调
		 */
		void onOptionsSelect(ProvinceBean province, ProvinceBean city, ProvinceBean county);
	}

	public void showSelectAddressAlert(final Context context, final OnSelectAddressListener listener) {
		// Shows all three levels from the full asset map.
		this.showSelectAddressAlert(context, getRegions(context), 3, listener);
	}

	public void showSelectAddressAlert(final Context context, @IntRange(from = 1, to = 3) final int lv, final OnSelectAddressListener listener) {
		this.showSelectAddressAlert(context, getRegions(context), lv, listener);
	}

	public void showSelectAddressAlert(final Context context, final Map<String, ArrayList<ProvinceBean>> regionsMap, @IntRange(from = 1, to = 3) final int lv, final OnSelectAddressListener listener) {
		ArrayList<ProvinceBean> provinces = null;
		ArrayList<ArrayList<ProvinceBean>> citys = null;
		ArrayList<ArrayList<ArrayList<ProvinceBean>>> areas = null;

		// The top level is the list under key "1", so top-level regions must have parent id "1".
		// The list is built only once, so later calls reuse it even if they pass another map.
		if (this.options1Items == null) {
			this.options1Items = new ArrayList<>();

			for (final Map.Entry<String, ArrayList<ProvinceBean>> entity : regionsMap.entrySet()) {
				if ("1".equals(entity.getKey())) {
					this.options1Items.addAll(entity.getValue());
				}
			}
		}

		//当前的位置前的都显示
		if (lv >= 1) {
			provinces = this.options1Items;
		}

		// One city list is added per province, an empty one when it has no entry in regionsMap, so
		// the lists keep the provinces' positions. Cities are matched by the province's regionId,
		// which ProvinceBean keeps in getOthers().
		if (this.options2Items == null) {
			this.options2Items = new ArrayList<>();

			for (final ProvinceBean item1 : this.options1Items) {
				final int size = this.options2Items.size();
				for (final Map.Entry<String, ArrayList<ProvinceBean>> entity : regionsMap.entrySet()) {
					if (item1.getOthers().equals(entity.getKey())) {
						this.options2Items.add(entity.getValue());
						break;
					}
				}
				if (this.options2Items.size() == size) {
					this.options2Items.add(new ArrayList<ProvinceBean>());
				}
			}
		}
		if (lv >= 2) {
			citys = this.options2Items;
		}

		if (this.options3Items == null) {
			this.options3Items = new ArrayList<>();

			// This mirrors the city step: each province gets one county list per city, with an
			// empty list when the city has no entry, so options3Items[i][j] lines up with
			// options2Items[i][j].
			for (final ArrayList<ProvinceBean> item2 : this.options2Items) {
				final ArrayList<ArrayList<ProvinceBean>> vList = new ArrayList<>();
				for (final ProvinceBean item : item2) {
					final int size = vList.size();
					for (final Map.Entry<String, ArrayList<ProvinceBean>> entity : regionsMap.entrySet()) {
						if (item.getOthers().equals(entity.getKey())) {
							vList.add(entity.getValue());
							break;
						}
					}
					if (vList.size() == size) {
						vList.add(new ArrayList<ProvinceBean>());
					}
				}
				this.options3Items.add(vList);
			}
		}
		// lv only limits which lists the picker receives, and all three are always built. For lv
		// 2, the provinces and cities are passed and areas stays null.
		if (lv == 3) {
			areas = this.options3Items;
		}

		// A new picker is made on each call, and the selection starts at the first item of every
		// level.
		final OptionsPickerView pvOptions = new OptionsPickerView(context);
		//三级联动效果
		pvOptions.setPicker(provinces, citys, areas, true);
		pvOptions.setTitle("选择城市");
		//设置是否循环滚动
		pvOptions.setCyclic(false, false, false);
		//设置默认选中的三级项目
		pvOptions.setSelectOptions(0, 0, 0);
		//监听确定选择按钮
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(final int options1, final int options2, final int options3) {
				//返回的分别是三个级别的选中位置
				if (listener != null) {
					// A level whose list is empty is reported as null. City and county are read
					// even when lv is below 3, because the level-2 callers use the county too.
					// The positions index options2Items and options3Items by province position
					// and then by city position.
					final ProvinceBean city = options2 < AddressAlertHelper.this.options2Items.get(options1).size() ? AddressAlertHelper.this.options2Items.get(options1).get(options2) : null;
					// The county is read only when a city exists. When the city is null, options2
					// is at least the city count, so it would not be a valid index into
					// options3Items[options1].
					final ProvinceBean county = city != null && options3 < AddressAlertHelper.this.options3Items.get(options1).get(options2).size() ? AddressAlertHelper.this.options3Items.get(options1).get(options2).get(options3) : null;
					listener.onOptionsSelect(AddressAlertHelper.this.options1Items.get(options1), city, county);
				}
			}
		});
		pvOptions.show();
	}
}
