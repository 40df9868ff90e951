/*
 * An adapter that fills each seller comment row with a good or bad icon, send and create times,
 * the activity name, nickname and comment text. It also builds a FlowLayout of tag chips that are
 * red for a good comment and blue otherwise. setDate drives each row and delegates the chips to
 * bindTagsView, which inflates one item per tag through createTagItem.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.SellerComment;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.layout.FlowLayout;

import android.content.Context;
import android.support.annotation.IntRange;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellalor.myrecycleview.listview.RecycleViewHolder;
import com.mellalor.myrecycleview.listview.RecyclerUniversalAdapter;

import java.util.List;

public class SellerCommAdapter extends RecyclerUniversalAdapter<SellerComment> {

    /**
     * Kept so createTagItem can inflate a tag layout for every chip.
     */
    private Context context;

    public SellerCommAdapter(Context context, List dataSourceList, int mLayoutId) {
        super(context, dataSourceList, mLayoutId);
        this.context = context;
    }

    @Override
    public void setDate(RecycleViewHolder vHolder, SellerComment comment, int type) {
        ImageView ivUserHead = (ImageView) vHolder.getView(R.id.iv_user_head);
        //根据"好评"还是"差评","set"对应的图片.
        ivUserHead.setImageResource(comment.isWall() ? R.drawable.icon_well_comm : R.drawable.icon_bad_comm);
        ((TextView)vHolder.getView(R.id.tv_delivery_state)).setText(comment.getSendTime());      //发货时间
        ((TextView)vHolder.getView(R.id.tv_act_name_1)).setText(comment.getActName());          //活动名称
        ((TextView)vHolder.getView(R.id.tv_act_date)).setText(comment.getCreateTime());     //创建时间
        // isWall selects the chip style: true maps to colour 1 (red), false to colour 2 (blue).
        bindTagsView((FlowLayout)vHolder.getView(R.id.fl_tags),comment.getTags(),comment.isWall());                //tags, 红色款,蓝色款
        ((TextView)vHolder.getView(R.id.tv_comm_contact)).setText(comment.getSellerComment());    //主要评论内容
        ((TextView)vHolder.getView(R.id.tv_nickname)).setText(comment.getNickName());             //昵称
    }
    /**
     * @param flTags     : 承载tags的布局.
     * @param tags       : tags数据来源.
     * @param isWell     : 是否"好评",好评则messageColor=1. 差评则messageColor=2.
     */
    private void bindTagsView(FlowLayout flTags, String[] tags, boolean isWell) {
        // With no layout or no tags, the tag area is hidden and nothing is inflated.
        if (XsqTools.isNull(flTags) || XsqTools.isNull(tags)) {
            ViewUtils.changeVisibility(flTags, View.GONE);
            return;
        }
        // Rows are recycled, so chips from a previously bound comment must be removed before
        // adding new ones.
        flTags.removeAllViews();
        for (int i = 0, len = tags.length; i < len; i++) {
            // For tags {"A","B"} on a good comment, two red chips are added with positions 0 and
            // 1.
            flTags.addView(createTagItem(tags[i], i, isWell ? 1 : 2));
        }
        ViewUtils.changeVisibility(flTags, View.VISIBLE);
    }

    /**
     * @param text         : tags 文本.item.setText(text)
     * @param position     : item's position
     * @param messageColor : 红色款=1, 蓝色款=2.
     */
    private View createTagItem(String text, int position, @IntRange(from = 1, to = 2) int messageColor) {
        View view = View.inflate(context, R.layout.item_can_select_tags, null);
        TextView item = (TextView) view.findViewById(android.R.id.text1);
        item.setText(text);

        // default has no break before case 2, so any value other than 1 falls through to the blue
        // style.
        switch (messageColor) {
            default:
            case 2: {
                item.setBackgroundResource(R.drawable.bg_tag_blue);
                item.setTextColor(ViewUtils.getColor(R.color.dialog_btn_textcolor));
            }
            break;
            case 1: {
                item.setBackgroundResource(R.drawable.bg_tag_red);
                item.setTextColor(ViewUtils.getColor(R.color.red_f25));
            }
            break;
        }
        // The chip's index is stored under item_position so code holding the view can read back
        // its place in the tag array.
        item.setTag(R.id.item_position, position);
        return view;
    }

    /**
     * Returns 0 for every comment.
     */
    @Override
    public int setBoadyView(SellerComment o, int i) {
        return 0;
    }

    @Override
    public void setHeadDate(View view, int i) {

    }

    @Override
    public void setFootDate(View view, int i) {

    }
}
