/*
 * Feeds a pinned-header expandable list with user messages grouped by key. Each group's title is
 * derived from its key, and each child shows the message content and a relative time. The grouping
 * lives in the UserMsgList's hash list. add and addAll put models into it and then sort the group
 * keys with a Collator, and every sort ends in notifyDataSetChanged. That override expands each
 * group in the given list view before the normal refresh, so groups come back expanded after every
 * change.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.UserMsgList;
import dalralor.sysazo.seller.model.UserMsgModel;
import com.sysazo.tools.BigDecimalUtils;
import dalralor.sysazo.seller.utils.TimeUtils;
import dalralor.sysazo.seller.widget.PinnedHeaderExpandableListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.List;

public class UserMsgAdapter extends BaseExpandableListAdapter
{
	private UserMsgList data;
	private LayoutInflater inflater;
	private Context context;
	private PinnedHeaderExpandableListView expandableListView;

	public UserMsgAdapter(Context context,PinnedHeaderExpandableListView expandableListView)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		data = new UserMsgList();
		this.expandableListView = expandableListView;
	}

	private void sort()
	{
		data.getHashList().sortKeyComparator(new Comparator<String>()
		{
			// Collator.getInstance uses the default locale's rules rather than raw char codes, so
			// keys order as text in that locale.
			Collator collator = Collator.getInstance();

			@Override
			public int compare(String lhs, String rhs)
			{
				// 获取两个字符串的value
				CollationKey lhsKey = collator.getCollationKey(lhs);
				CollationKey rhsKey = collator.getCollationKey(rhs);
				return lhsKey.compareTo(rhsKey);
			}
		});
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount()
	{
		return data.getHashList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		int count = 0;

		// Returns 0 when the list is empty or the group has no value list.
		if (data.getHashList() != null
				&& data.getHashList().size() > 0
				&& data.getHashList().getValueListIndex(groupPosition) != null)
		{
			count = data.getHashList().getValueListIndex(groupPosition).size();
		}
		return count;
	}

	@Override
	public String getGroup(int groupPosition)
	{
		return (String) data.getHashList().getKeyIndex(groupPosition);
	}

	@Override
	public UserMsgModel getChild(int groupPosition, int childPosition)
	{
		return (UserMsgModel) data.getHashList().getValueIndex(groupPosition,
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		GroupItemHolder gih;
		if (convertView == null)
		{
			convertView = inflater.inflate(
					R.layout.item_wallet_detail_group_layout, null);
			gih = new GroupItemHolder(convertView);
			convertView.setTag(gih);
		} else
		{
			gih = (GroupItemHolder) convertView.getTag();
		}
		gih.bindData(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		ChildItemHolder cih;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_user_msg, null);
			cih = new ChildItemHolder(convertView);
			convertView.setTag(cih);
		} else
		{
			cih = (ChildItemHolder) convertView.getTag();
		}
		cih.bindData(getChild(groupPosition, childPosition), groupPosition);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	/**
	 * Turns a time string in yyyy-MM-dd HH:mm:ss form into a relative label based on the
	 * milliseconds elapsed until now. For 24 hours or more the input string comes back unchanged.
	 */
	private String timeDisposal(String time)
			throws NumberFormatException, IllegalAccessException
	{
		String result = TimeUtils.format(time, "yyyy-MM-dd HH:mm:ss")
				.getTimeInMillis()
				+ "";
		Long _time = TimeUtils.getCurrentTimeInLong();
		long elapsed = _time - Long.parseLong(result);
		String _1h = "3600000";
		String _1M = "60000";
		// Hours elapsed as a decimal string with scale 1; for example, 5400000 ms gives 1.5, shown
		// as an hours-ago label.
		result = BigDecimalUtils.div(elapsed + "", _1h, 1);
		if (BigDecimalUtils.compareTo(result, "24") == -1)
		{
			if (BigDecimalUtils.compareTo(result, "0") == 1)
				time = result + "小时前";
			else
			{
				// Reached only when the hour value is not above zero. The minutes come from the
				// remainder within the hour, and a value under one minute gives the just-now
				// label.
				result = BigDecimalUtils.div((elapsed % Long.parseLong(_1h)) + "",
						_1M, 1);
				if (BigDecimalUtils.compareTo(result, "1") == -1)
					time = "刚刚";
				else
					time = result + "分钟前";
			}
		}
		return time;
	}

	public String getGroupTitle(String groudid)
	{
		// Keys "1" and "2" map to fixed titles for latest and history messages, and any other key
		// is shown as is.
		if ("1".equals(groudid + ""))
			groudid = "最新消息";
		else if ("2".equals(groudid + ""))
			groudid = "历史消息";
		return groudid;
	}

	/**
	 * 清空列表
	 */
	public void clear()
	{
		// If clearing fails, a new empty UserMsgList replaces the old one, so the adapter still
		// ends up empty.
		try
		{
			data.getHashList().clear();
		} catch (Exception e)
		{
			data = new UserMsgList();
		}
		notifyDataSetChanged();
	}

	public void add(UserMsgModel model)
	{
		data.getHashList().add(model);
		sort();
	}

	public void addAll(List<UserMsgModel> list)
	{
		// Every item is added before a single sort, so addAll redraws once rather than once per
		// item.
		for (UserMsgModel item : list)
		{
			data.getHashList().add(item);
		}
		sort();
	}

	class GroupItemHolder
	{
		private TextView title_tv;

		public GroupItemHolder(View v)
		{

			title_tv = (TextView) v.findViewById(R.id.title);
		}

		public void bindData(String key)
		{
			title_tv.setText(getGroupTitle(key));
		}

	}

	class ChildItemHolder
	{
		private TextView time, Content;

		public ChildItemHolder(View v)
		{
			Content = (TextView) v.findViewById(R.id.title);
			time = (TextView) v.findViewById(R.id.time);
		}

		public void bindData(UserMsgModel bean, int groupPosition)
		{
			Content.setText(bean.getContent());
			// If timeDisposal throws, the stack trace is printed and the time view is given null.
			if (bean != null && bean.getTime() != null)
			{
				String _time = null;
				try
				{
					_time = timeDisposal(bean.getTime());
				} catch (NumberFormatException e)
				{
					e.printStackTrace();
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				time.setText(_time);
			}
		}
	}

	@Override
	public void notifyDataSetChanged()
	{
		// 默认展开所有组
		int groupCount = getGroupCount();
		// The group count is read from the current data, so groups added by the latest change are
		// expanded too.
		for (int i = 0; i < groupCount; i++)
		{
			expandableListView.expandGroup(i);
		}
		super.notifyDataSetChanged();
	}

}
