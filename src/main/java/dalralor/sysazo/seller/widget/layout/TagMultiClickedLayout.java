/*
 * Shows TagModel tags as grids inside a CustomViewPager, under a title bar with left, centre and
 * right titles, and lets the user toggle tags as clicked. setData builds the pages and one
 * TagAdapter per grid column (or one per grid), keeping the adapters in mGridViewAdapters and the
 * page views in mAllViews, which MyViewPagerAdapter hands to the pager. Grid taps end in
 * setClicked(String, List), which toggles the model, gives the same list to every adapter with its
 * index, jumps to the page holding the tag and notifies the OnTabCilckListener. In time-sort mode,
 * TimeSortKey groups the tags by their yyyyMM prefix, and each page change turns the side titles
 * into previous and next month buttons. getData and getClickDatas return empty lists until setData
 * has created an adapter.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.adapter.TagAdapter;
import dalralor.sysazo.seller.model.TagModel;
import dalralor.sysazo.seller.widget.CustomGridView;
import dalralor.sysazo.seller.widget.CustomViewPager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for its own title buttons, title arrow images and page arrows;
 * onClick tells them apart by identity.
 */
public class TagMultiClickedLayout extends RelativeLayout implements OnClickListener {

	/**
	 * Extracts a grouping key from an element; TimeSortKey uses it to bucket tags by month.
	 */
	public static interface KeySort<K, V> {
		K getKey(V e);
	}

	/**
	 * Read from styled attribute index 8 or set through setMode; time-sort builds the same paging
	 * layout, because its setData case falls through, and adds month titles on top.
	 */
	public static final int MODE_PAGING = 0;
	public static final int MODE_VERTICAL = 1;
	public static final int MODE_TIME_SORT = 2;
	/**
	 * Month buckets built by setData in time-sort mode only, so onTimeSortPageSelected is reached
	 * only when mode is MODE_TIME_SORT.
	 */
	private TimeSortKey mTimeSortKey;
	/**
	 * One adapter per grid, in page-then-column order; getData reads adapter 0 as the source of
	 * the full tag list.
	 */
	private List<TagAdapter> mGridViewAdapters = new ArrayList<TagAdapter>();
	// ViewPager中的页面
	private List<View> mAllViews = new ArrayList<View>();
	// 滑动的ViewPager
	private CustomViewPager viewpager;
	private MyViewPagerAdapter myViewPagerAdapter;
	// 左右箭头
	private ImageView lArrow, rArrow;
	// 显示标题，左右标题按钮
	private TextView lTitleTv, cTitleTv, rTitleTv;
	private View titleLBtn, titleRBtn;
	private ImageView titleLRrrow, titleRRrrow;
	private String lTitle, cTitle, rTitle;
	/**
	 * Read from attributes in init and reapplied by setMode, so the static titles return after
	 * time-sort has overwritten them.
	 */
	private boolean showLTitleArrow, showRTitleArrow, showRTitleBg;
	// 模式，默认横向分页，vertical 为纵向，time 为按照时间顺序
	private int mode;

	private final int defaultNumColumns = 2;
	private final int defaultNumLine = 3;
	/**
	 * Tags per page, numColumns * numLine; with the defaults, 2 * 3 = 6, and getPage divides by
	 * it.
	 */
	private int GRIDVIEW_COUNT = 6;
	private int numColumns = 2;
	private int numLine = 3;

	/**
	 * Notified after every toggle; when it is null, setData preselects the first tag itself.
	 */
	private OnTabCilckListener onTabCilckListener;
	private OnClickListener onLTitleClickListener;
	private OnClickListener onRTitleClickListener;
	/**
	 * Kept for init, which reads the styled attributes from it; stays null with the one-argument
	 * constructor.
	 */
	private AttributeSet attrs;
	private Context context;

	/**
	 * Skips initPams, so GRIDVIEW_COUNT keeps its initial 6 until setData recomputes it.
	 */
	public TagMultiClickedLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TagMultiClickedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		this.context = context;
		initPams();
		init();
	}

	public TagMultiClickedLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.attrs = attrs;
		this.context = context;
		initPams();
		init();
	}

	/**
	 * Runs in the constructors before init reads the column and line attributes, so those values
	 * reach GRIDVIEW_COUNT only when setData, setNumLine or setNumColumns call this again.
	 */
	private void initPams() {
		GRIDVIEW_COUNT = numColumns * numLine;
	}

	/**
	 * Inflates layout_tag into this layout and binds the title and arrow views. It reads TagLayout
	 * attributes by index: 0 to 2 left, right and centre titles; 3 to 5 right background and arrow
	 * flags; 6 columns, 7 lines, 8 mode. It then applies the titles, sends every click to onClick
	 * and page changes to the arrow and month-title updates.
	 */
	private void init() {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.layout_tag, this);
		titleLBtn = v.findViewById(R.id.l_btn_title);
		titleRBtn = v.findViewById(R.id.r_btn_title);
		lTitleTv = (TextView) v.findViewById(R.id.l_title);
		cTitleTv = (TextView) v.findViewById(R.id.c_title);
		rTitleTv = (TextView) v.findViewById(R.id.r_title);
		lArrow = (ImageView) v.findViewById(R.id.l_arrow);
		rArrow = (ImageView) v.findViewById(R.id.r_arrow);

		titleLRrrow = (ImageView) v.findViewById(R.id.l_arrow_title);
		titleRRrrow = (ImageView) v.findViewById(R.id.r_arrow_title);

		viewpager = (CustomViewPager) findViewById(R.id.langsi_popup_viewpager);

		// A failed read is only logged, so the affected fields keep their defaults; recycle runs
		// in finally either way.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagLayout, 0, 0);
		try {
			cTitle = ta.getString(2);
			lTitle = ta.getString(0);
			rTitle = ta.getString(1);

			showLTitleArrow = ta.getBoolean(4, false);
			showRTitleArrow = ta.getBoolean(5, false);
			showRTitleBg = ta.getBoolean(3, false);

			mode = ta.getInt(8, MODE_PAGING);

			numColumns = ta.getInt(6, defaultNumColumns);
			numLine = ta.getInt(7, defaultNumLine);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ta.recycle();
		}

		// title
		setCTitle(cTitle);
		setLTitle(lTitle, showLTitleArrow);
		setRtitle(rTitle, showRTitleArrow, showRTitleBg);

		titleLBtn.setOnClickListener(this);
		titleRBtn.setOnClickListener(this);
		titleLRrrow.setOnClickListener(this);
		titleRRrrow.setOnClickListener(this);
		// 左右箭头切换页面
		lArrow.setOnClickListener(this);
		rArrow.setOnClickListener(this);

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Swipes and programmatic page changes both arrive here, so arrow visibility and,
				// in time-sort mode, the month titles follow the visible page.
				TagMultiClickedLayout.this.onPageSelected(position);
				if (mode == MODE_TIME_SORT) {
					TagMultiClickedLayout.this.onTimeSortPageSelected(position);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == titleLBtn) {// 上一页
			if (onLTitleClickListener != null) {
				onLTitleClickListener.onClick(v);
			}
		} else if (v == titleRBtn) {// 下一页
			if (onRTitleClickListener != null) {
				onRTitleClickListener.onClick(v);
			}
		} else if (v == lArrow) {
			if (viewpager.getCurrentItem() - 1 >= 0) viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
		} else if (v == rArrow) {
			if (viewpager.getCurrentItem() + 1 < viewpager.getAdapter().getCount()) viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
		}
	}

	/**
	 * Filters adapter 0's list for clicked models; if no adapter exists yet, get(0) throws and the
	 * empty list is returned.
	 */
	public List<TagModel> getClickDatas() {
		List<TagModel> datas = new ArrayList<TagModel>();
		try {
			List<TagModel> models = mGridViewAdapters.get(0).getAllData();
			for (TagModel tagModel : models) {
				if (tagModel.isClicked()) {
					datas.add(tagModel);
				}
			}
			return datas;
		} catch (Exception e) {
			return datas;
		}
	}

	/*
	 * 设置显示页面
	 */
	public void setCurrentItem(String itemId) {
		// Maps an item id to its zero-based page. For the last matching index i, getPage(i + 1)
		// gives the one-based page: at 6 per page, index 7 gives (6 + 8 - 1) / 6 = 2, so page 1.
		// An unknown id leaves page at 0 and shows the first page.
		if (mode == MODE_VERTICAL) {// 纵向不需要处理
			return;
		}
		List<TagModel> models = getData();
		if (models == null || itemId == null) return;
		int page = 0;
		for (int i = 0; i < models.size(); i++) {
			if (itemId.equals(models.get(i).getItemId())) {
				page = getPage(i + 1);
			}
		}
		setCurrentItem(page == 0 ? 0 : page - 1);
	}

	/**
	 * Returns the first matching index, or 0 when the id, the data or a match is missing, so 0
	 * does not distinguish "not found" from the first tag.
	 */
	protected int getIndexByData(String itemId) {
		List<TagModel> models = getData();
		if (models == null || itemId == null) return 0;
		for (int i = 0; i < models.size(); i++) {
			if (itemId.equals(models.get(i).getItemId())) return i;
		}
		return 0;
	}

	protected void setCurrentItem(int page) {
		if (mode == MODE_VERTICAL) {// 纵向不需要处理
			return;
		}
		// Switches only when the target differs from the current page and lies within the pager's
		// page count.
		if (page != viewpager.getCurrentItem() && page >= 0 && page <= viewpager.getAdapter().getCount() - 1) {
			viewpager.setCurrentItem(page);
		} else {
			// 页面未切换时手动刷新时间标题
			if (mode == MODE_TIME_SORT) {
				// Staying on the current page fires no page-change callback, so the month titles
				// are refreshed directly; this lets a title click whose target is on the same page
				// still update the titles and play its animation.
				onTimeSortPageSelected(viewpager.getCurrentItem());
			}
		}
	}

	public boolean isExistItemId(String itemId) {
		boolean isExis = false;
		List<TagModel> models = getData();
		if (models == null || itemId == null) return isExis;
		for (TagModel tagModel : models) {
			if (itemId.equals(tagModel.getItemId())) {
				isExis = true;
				break;
			}
		}
		return isExis;
	}

	/*
	 * 设定点击
	 */
	public void setClicked(String itemId) {
		setClicked(itemId, getData());
	}

	/*
	 * 清除所有选中
	 */
	public void clearClicked() {
		// Unclicks every tag and gives the list back to each adapter with its index. It then
		// returns to the first page (getPage(1) is 1 for any positive page size, so page 0) and
		// reports the first tag to the listener, if one is set.
		List<TagModel> models = getData();
		if (mGridViewAdapters == null || models == null) {
			return;
		} else {
			int i = 0;
			for (; i < models.size(); i++) {
				models.get(i).setClicked(false);
			}
			for (i = 0; i < mGridViewAdapters.size(); i++) {
				mGridViewAdapters.get(i).setDatas(models, i);
			}
		}
		// 跳转到第一页
		setCurrentItem(getPage(0 + 1) == 0 ? 0 : getPage(0 + 1) - 1);
		if (onTabCilckListener != null && models.size() > 0) {
			onTabCilckListener.onClick(models.get(0), 0);
		}
	}

	/*
	 * 点击某个标签
	 */
	public void setClicked(int position) {
		// Out-of-range positions are ignored; otherwise the tag's id goes through
		// setClicked(String), so this toggles exactly like a tap on the grid.
		List<TagModel> models = getData();
		if (models == null || models.size() == 0 || position < 0 || position > models.size() - 1) return;
		String itemId = models.get(position).getItemId();
		setClicked(itemId);
	}

	/**
	 * Toggles every model with the given id and keeps the last matching index. With no match,
	 * position stays 0 and nothing toggles, yet the listener still gets the first model. The pager
	 * then moves to the page holding the position: at 6 per page, index 5 gives getPage(6) = 1, so
	 * page 0.
	 */
	protected void setClicked(String itemId, List<TagModel> models) {
		int position = 0;
		if (mGridViewAdapters == null || itemId == null || models == null) {
			return;
		} else {
			int i = 0;
			for (; i < models.size(); i++) {
				if (models.get(i).getItemId().equals(itemId)) {
					// Toggling rather than setting means a second tap on the same tag clears it
					// again.
					models.get(i).setClicked(!models.get(i).isClicked());
					position = i;
				}
			}
			// Every adapter gets the list again with the same index it received in setData, so all
			// grids receive the new clicked state.
			for (i = 0; i < mGridViewAdapters.size(); i++) {
				mGridViewAdapters.get(i).setDatas(models, i);
			}
		}
		// 跳转到点击项所在页
		setCurrentItem(getPage(position + 1) == 0 ? 0 : getPage(position + 1) - 1);
		if (onTabCilckListener != null && models.size() > 0) {
			onTabCilckListener.onClick(models.get(position), position);
		}
	}

	private void onPageSelected(int position) {
		// Arrows change only when there is more than one adapter, which happens only with several
		// pages; a single grid keeps the hidden arrows that setData chose. The first page hides
		// the left arrow, the last page hides the right one, and any other page shows both.
		if (mGridViewAdapters != null && mGridViewAdapters.size() > 1) {
			if (position == 0) {
				lArrow.setVisibility(View.GONE);
				rArrow.setVisibility(View.VISIBLE);
			} else if (position == viewpager.getAdapter().getCount() - 1) {
				rArrow.setVisibility(View.GONE);
				lArrow.setVisibility(View.VISIBLE);
			} else {
				lArrow.setVisibility(View.VISIBLE);
				rArrow.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Ids of the first tag in the previous, next and target month; a title click sets cTimeItemId
	 * so the next refresh centres on that month instead of the page's first tag.
	 */
	private String lTimeItemId, rTimeItemId, cTimeItemId;
	/**
	 * Slide-and-fade prepared by a title click and consumed by the next onTimeSortPageSelected.
	 */
	private AnimationSet animationSet;

	/**
	 * With one page or fewer than two months, the static titles return. Otherwise the centred tag
	 * is the clicked target or the first tag of adapter numColumns * position, the first column of
	 * this page. Its month's index in keyArr picks the neighbours: side titles show the adjacent
	 * months, are hidden at either end, and store those months' first tag ids for the title
	 * clicks.
	 */
	private void onTimeSortPageSelected(int position) {
		int count = viewpager.getAdapter().getCount();
		int classNum = mTimeSortKey.getKeySize();
		if (count == 1 || classNum < 2) {
			setLTitle(lTitle);
			setRTitle(rTitle);
			setCTitle(cTitle);
		} else {
			lTimeItemId = null;
			rTimeItemId = null;

			TagModel cModel = null;
			if (cTimeItemId == null) {
				cModel = mGridViewAdapters.get(numColumns * position).getItem(0);
			} else {
				cModel = getData().get(getIndexByData(cTimeItemId));
			}
			String cKey = mTimeSortKey.getKey(cModel);
			int cIndex = mTimeSortKey.getIndexByKey(cKey);
			// The count in brackets is the number of tags in the centred month, e.g. a month
			// holding four tags ends in 场次(4).
			setCTitle(timeChangeover(cKey) + "场次" + "(" + mTimeSortKey.getKeySubNumber(cKey) + ")");
			if (cIndex == mTimeSortKey.getKeySize() - 1) {
				setRTitle(null);
			} else {
				String rKey = mTimeSortKey.getKeyIndex(cIndex + 1);
				setRTitle(timeChangeover(rKey));
				rTimeItemId = mTimeSortKey.getValueIndex(cIndex + 1, 0);
			}
			if (cIndex == 0) {
				setLTitle(null);
			} else {
				String lKey = mTimeSortKey.getKeyIndex(cIndex - 1);
				setLTitle(timeChangeover(lKey));
				lTimeItemId = mTimeSortKey.getValueIndex(cIndex - 1, 0);
			}

			if (animationSet != null) {
				cTitleTv.setAnimation(animationSet);
				rTitleTv.setAnimation(animationSet);
				lTitleTv.setAnimation(animationSet);
				animationSet.startNow();
			}
			// Both the pending target and the animation are cleared, so a later swipe centres on
			// the page's own first tag without animating.
			cTimeItemId = null;
			animationSet = null;
		}
	}

	/**
	 * Parses a yyyyMM key and returns its month in Chinese numerals followed by 月: month digits 03
	 * give Calendar.MONTH 2, plus 1 is 3, so 三月. An unparsable key returns null.
	 */
	private String timeChangeover(String time) {
		DateFormat df = new SimpleDateFormat("yyyyMM");
		Date date;
		String month = null;
		try {
			date = df.parse(time);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			month = digitalCn(calendar.get(Calendar.MONTH) + 1) + "月";
		} catch (ParseException e) {
		}
		return month;
	}

	/**
	 * Maps 1 to 12 to Chinese numerals; any other value yields the empty string.
	 */
	private String digitalCn(int month) {
		String mCn = "";
		switch (month) {
		case 1:
			mCn = "一";
			break;
		case 2:
			mCn = "二";
			break;
		case 3:
			mCn = "三";
			break;
		case 4:
			mCn = "四";
			break;
		case 5:
			mCn = "五";
			break;
		case 6:
			mCn = "六";
			break;
		case 7:
			mCn = "七";
			break;
		case 8:
			mCn = "八";
			break;
		case 9:
			mCn = "九";
			break;
		case 10:
			mCn = "十";
			break;
		case 11:
			mCn = "十一";
			break;
		case 12:
			mCn = "十二";
			break;
		}
		return mCn;
	}

	/*
	 * 设置数据
	 */
	public void setData(List<TagModel> models) {
		// Rebuilds all pages from scratch: it recomputes the page size, treats null as an empty
		// list and counts pages by ceiling division, so 13 tags at 6 per page give 3 pages.
		initPams();
		if (models == null) {
			models = new ArrayList<TagModel>();
		}

		int pageCount = getPage(models.size());
		switch (mode) {
		case MODE_VERTICAL:
			// 隐藏左右按钮
			rArrow.setVisibility(View.GONE);
			lArrow.setVisibility(View.GONE);
			// Vertical mode puts every tag into one grid with numColumns columns, as a single page
			// with the arrows hidden.
			mGridViewAdapters.clear();
			mAllViews.clear();
			final TagAdapter adapter = new TagAdapter(context, GRIDVIEW_COUNT, mode);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.custom_gridview, null);
			CustomGridView mGridView = (CustomGridView) view.findViewById(R.id.customGridView1);
			mGridView.setNumColumns(numColumns);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					setClicked(adapter.getItem(position).getItemId());
				}
			});
			adapter.setDatas(models);
			mGridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			mGridViewAdapters.add(adapter);
			mAllViews.add(mGridView);
			myViewPagerAdapter = new MyViewPagerAdapter();
			viewpager.setAdapter(myViewPagerAdapter);
			myViewPagerAdapter.notifyDataSetChanged();
			onPageSelected(0);
			// Without an external listener the first tag is preselected; with one, nothing is
			// clicked until the user or caller does so.
			if (onTabCilckListener == null) {
				this.setClicked(0);
			}
			break;
		case MODE_TIME_SORT:
			// Times are changed in place: the title stands in when no time is set, dashes, spaces
			// and colons are removed and 00 is appended. The first six characters then serve as
			// the month key that timeChangeover parses as yyyyMM.
			for (TagModel tagModel : models) {
				if (tagModel.getTime() == null) {
					tagModel.setTime(tagModel.getTitle() + "");
				}
				tagModel.setTime(tagModel.getTime().replace("-", "").replace(" ", "").replace(":", "") + "00");
			}
			// After sorting, keyArr receives months in their order of first appearance, and
			// neighbouring indexes become the previous and next titles.
			Collections.sort(models, new Comparator<TagModel>() {
				@Override
				public int compare(TagModel lhs, TagModel rhs) {
					return lhs.compareTo(rhs);
				}
			});

			mTimeSortKey = new TimeSortKey(new KeySort<String, Object>() {
				@Override
				public String getKey(Object e) {
					return ((TagModel) e).getTime().substring(0, 6);
				}
			});

			for (TagModel tagModel : models) {
				mTimeSortKey.add(tagModel);// 加入数据
			}

			// These internal listeners replace any external ones; the public setters refuse
			// changes in this mode. Each click builds a 200 ms, 300 px slide with a fade to half
			// opacity, records the adjacent month's first tag as the target and jumps to its page;
			// the left title slides right, the right title slides left.
			onLTitleClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Animation translateAnimation = new TranslateAnimation(0, 300, 0, 0);
					translateAnimation.setDuration(200);
					Animation alphaAnimation = new AlphaAnimation(1f, 0.5f);
					alphaAnimation.setDuration(200);
					animationSet = new AnimationSet(true);
					animationSet.addAnimation(translateAnimation);
					animationSet.addAnimation(alphaAnimation);
					cTimeItemId = lTimeItemId;
					setCurrentItem(lTimeItemId);
				}
			};
			onRTitleClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Animation translateAnimation = new TranslateAnimation(0, -300, 0, 0);
					translateAnimation.setDuration(200);
					Animation alphaAnimation = new AlphaAnimation(1f, 0.5f);
					alphaAnimation.setDuration(200);
					animationSet = new AnimationSet(true);
					animationSet.addAnimation(translateAnimation);
					animationSet.addAnimation(alphaAnimation);
					cTimeItemId = rTimeItemId;
					setCurrentItem(rTimeItemId);
				}
			};
		// No break above: time-sort falls through to here and uses the paging layout built below.
		default:
			if (pageCount > 1) {
				rArrow.setVisibility(View.VISIBLE);
				lArrow.setVisibility(View.VISIBLE);
			} else {
				rArrow.setVisibility(View.GONE);
				lArrow.setVisibility(View.GONE);
			}
			// Old pages are detached and both lists emptied before rebuilding, so adapter indexes
			// restart at 0.
			viewpager.removeAllViews();
			mGridViewAdapters.clear();
			mAllViews.clear();
			// 添加进adapterList中
			if (pageCount > 1) {
				// Each page is a horizontal row of numColumns equal-weight, single-column grids,
				// each with its own TagAdapter built with numLine.
				LayoutInflater inflater1 = null;

				for (int i = 0; i < pageCount; i++) {
					inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					LinearLayout linearLayout = (LinearLayout) inflater1.inflate(R.layout.layout_linear, null);
					linearLayout.setWeightSum(numColumns);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);

					for (int j = 0; j < numColumns; j++) {
						final TagAdapter adapter1 = new TagAdapter(context, numLine, mode);

						inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view1 = inflater1.inflate(R.layout.custom_gridview, null);
						CustomGridView mGridView1 = (CustomGridView) view1.findViewById(R.id.customGridView1);
						mGridView1.setNumColumns(1);
						mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								setClicked(adapter1.getItem(position).getItemId());
							}
						});
						// 每列一个adapter，下标与mGridViewAdapters中的位置一致
						adapter1.setDatas(models, i * numColumns + j);
						mGridView1.setAdapter(adapter1);
						adapter1.notifyDataSetChanged();
						mGridViewAdapters.add(adapter1);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
						linearLayout.addView(mGridView1, lp);
					}
					mAllViews.add(linearLayout);
				}
			} else {
				// One page or none: a single grid with numColumns columns and one adapter at index
				// 0.
				final TagAdapter adapter1 = new TagAdapter(context, GRIDVIEW_COUNT, mode);
				LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view1 = inflater1.inflate(R.layout.custom_gridview, null);
				CustomGridView mGridView1 = (CustomGridView) view1.findViewById(R.id.customGridView1);
				mGridView1.setNumColumns(numColumns);
				mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						setClicked(adapter1.getItem(position).getItemId());
					}
				});
				adapter1.setDatas(models, 0);
				mGridView1.setAdapter(adapter1);
				adapter1.notifyDataSetChanged();
				mGridViewAdapters.add(adapter1);
				mAllViews.add(mGridView1);
			}
			// Setting an adapter does not report page 0 as selected, so the arrow state and month
			// titles for page 0 are computed directly.
			myViewPagerAdapter = new MyViewPagerAdapter();
			viewpager.setAdapter(myViewPagerAdapter);
			myViewPagerAdapter.notifyDataSetChanged();
			onPageSelected(0);
			if (mode == MODE_TIME_SORT) {
				onTimeSortPageSelected(0);
			}
			if (onTabCilckListener == null) {
				this.setClicked(0);
			}
			break;
		}
	}

	/**
	 * Adapter 0 was given the complete list in setData, like every other adapter; before setData,
	 * get(0) throws and the empty list is returned.
	 */
	public List<TagModel> getData() {
		List<TagModel> list = new ArrayList<TagModel>();
		try {
			list = mGridViewAdapters.get(0).getAllData();
			return list;
		} catch (Exception e) {
			return list;
		}
	}

	/**
	 * Ceiling division of an item count by the page size: at 6 per page, 0 items give 0 pages, 6
	 * give 1 and 7 give 2.
	 */
	private int getPage(int itemNumber) {
		return ((GRIDVIEW_COUNT + itemNumber - 1) / GRIDVIEW_COUNT);
	}

	// 滑动的adapter
	private class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Pages are the prebuilt views in mAllViews; instantiateItem attaches the stored view and
		 * destroyItem only detaches it, so each page keeps its grids and adapters across
		 * scrolling.
		 */
		@Override
		public int getCount() {// 页卡数
			return mAllViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;// 前一个view为当前页卡，object是一个View
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {// 删除一个页卡，object为被删除的View
			viewpager.removeView((View) object);// 删除页卡
		}

		@Override
		public Object instantiateItem(View container, int position) {// 这个方法用来实例化页卡
			((ViewPager) container).addView(mAllViews.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 添加页卡
			return mAllViews.get(position);// 返回当前view
		}

	}

	/**
	 * A null text hides the centre title; an empty string keeps it visible but blank, unlike the
	 * side titles.
	 */
	public void setCTitle(String txt) {
		cTitleTv.setText(txt);
		cTitleVisibility(txt == null ? View.GONE : View.VISIBLE);
	}

	public void cTitleVisibility(int visibility) {
		cTitleTv.setVisibility(visibility);
	}

	public void setLTitle(String txt) {
		setLTitle(txt, false);
	}

	/**
	 * Null or empty text hides the whole left button, and the arrow flag takes effect only when
	 * text is shown.
	 */
	public void setLTitle(String txt, boolean isShowArrow) {
		if (txt == null || txt.length() == 0) {
			titleLBtnVisibility(View.GONE);
		} else {
			lTitleTv.setText(txt);
			titleLBtnVisibility(View.VISIBLE);
			lArrowVisibility(isShowArrow);
		}
	}

	public void lArrowVisibility(boolean isShowArrow) {
		if (isShowArrow) titleLRrrow.setVisibility(View.VISIBLE);
		else titleLRrrow.setVisibility(View.GONE);
	}

	public void titleLBtnVisibility(int visibility) {
		titleLBtn.setVisibility(visibility);
	}

	public void setRTitle(String txt) {
		setRTitle(txt, false);
	}

	public void setRTitle(String txt, boolean isShowArrow) {
		setRtitle(txt, isShowArrow, false);
	}

	/**
	 * Null or empty text hides the right button. The arrow shows only when requested and no
	 * background is set, and the background otherwise falls back to transparent.
	 */
	public void setRtitle(String txt, boolean isShowArrow, boolean isShowBg) {
		if (txt == null || txt.length() == 0) {
			titleRBtnVisibility(View.GONE);
		} else {
			rTitleTv.setText(txt);
			titleRBtnVisibility(View.VISIBLE);
			rArrowVisibility(isShowArrow && !isShowBg);
			rTitleTv.setBackgroundResource(isShowBg ? R.drawable.dw_tag_title_bg : android.R.color.transparent);
		}
	}

	public void titleRBtnVisibility(int visibility) {
		titleRBtn.setVisibility(visibility);
	}

	public void rArrowVisibility(boolean isShowArrow) {
		if (isShowArrow) titleRRrrow.setVisibility(View.VISIBLE);
		else titleRRrrow.setVisibility(View.GONE);
	}

	public int getNumLine() {
		return numLine;
	}

	/**
	 * Updates only the page size; the layout changes on the next setData.
	 */
	public void setNumLine(int numLine) {
		this.numLine = numLine;
		initPams();
	}

	public int getNumColumns() {
		return numColumns;
	}

	/**
	 * Updates only the page size; the layout changes on the next setData.
	 */
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		initPams();
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Restores the static titles from the attributes, undoing any month titles; pages follow the
	 * new mode only after the next setData.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		setCTitle(cTitle);
		setLTitle(lTitle, showLTitleArrow);
		setRtitle(rTitle, showRTitleArrow, showRTitleBg);
	}

	/**
	 * Ignored in time-sort mode, where setData installs its own month-navigation listener; in
	 * other modes setData leaves the stored listener as it is.
	 */
	public void setOnLTitleClickListener(OnClickListener onLTitleClickListener) {
		if (mode != MODE_TIME_SORT) {
			this.onLTitleClickListener = onLTitleClickListener;
		}
	}

	/**
	 * Ignored in time-sort mode for the same reason as the left-title setter.
	 */
	public void setOnRTitleClickListener(OnClickListener onRTitleClickListener) {
		if (mode != MODE_TIME_SORT) {
			this.onRTitleClickListener = onRTitleClickListener;
		}
	}

	public void setOnTabCilckListener(OnTabCilckListener onTabCilckListener) {
		this.onTabCilckListener = onTabCilckListener;
	}

	public interface OnTabCilckListener {
		public void onClick(TagModel model, int position);
	}

	/**
	 * Groups item ids by the key that KeySort extracts: keyArr lists distinct keys in order of
	 * first arrival, and map holds each key's ids in arrival order. getIndexByKey returns 0 for an
	 * unknown key, the same as for the first key.
	 */
	class TimeSortKey {
		private List<String> keyArr = new ArrayList<String>();
		private Map<String, List<String>> map = new HashMap<String, List<String>>();
		private KeySort<String, Object> keySort;

		public TimeSortKey(KeySort<String, Object> keySort) {
			this.keySort = keySort;
		}

		public int getKeySize() {
			return keyArr.size();
		}

		public String getKey(Object e) {
			return keySort.getKey(e);
		}

		public String getKeyIndex(int index) {
			return keyArr.get(index);
		}

		public int getKeySubNumber(String key) {
			return map.get(key).size();
		}

		public int getIndexByKey(String key) {
			for (int i = 0; i < keyArr.size(); i++) {
				if (keyArr.get(i).equals(key)) return i;
			}
			return 0;
		}

		public List<String> getValueListIndex(int index) {
			return map.get(getKeyIndex(index));
		}

		/**
		 * Returns the id at subIndex in the index-th key's list; onTimeSortPageSelected always
		 * asks for subIndex 0, the month's first tag.
		 */
		public String getValueIndex(int index, int subIndex) {
			return getValueListIndex(index).get(subIndex);
		}

		/**
		 * A new key is appended to keyArr with a one-id list, while a known key only gains the id,
		 * so keyArr holds no duplicate keys.
		 */
		public void add(TagModel tagModel) {
			String key = getKey(tagModel);
			if (!map.containsKey(key)) {
				List<String> list = new ArrayList<String>();
				list.add(tagModel.getItemId());
				keyArr.add(key);
				map.put(key, list);
			} else {
				map.get(key).add(tagModel.getItemId());
			}
		}
	}
}
