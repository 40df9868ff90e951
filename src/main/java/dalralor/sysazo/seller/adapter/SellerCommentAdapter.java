/*
 * Lists seller comments, each row showing the nickname followed by a colon, the comment text and
 * the creation time. The adapter owns its list. setDatas copies in a fresh set of comments.
 * addDatas appends a further page unless that page repeats the comment currently shown last,
 * matched by bmid. Rows reuse a ViewHolder kept in the view's tag.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.SellerComment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SellerCommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;//适配器装载类

    /**
     * Never null; comments are copied into it, so the caller's lists are not held.
     */
    private ArrayList<SellerComment> datas = new ArrayList<>();

    public SellerCommentAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public SellerComment getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setDatas(ArrayList<SellerComment> comments) {
        // Clearing first means a null argument leaves an empty list rather than stale rows.
        this.datas.clear();
        if (comments != null) {
            this.datas.addAll(comments);
        }
        notifyDataSetChanged();
    }

    public void addDatas(ArrayList<SellerComment> comments) {
        if (comments == null) return;
        // The duplicate check runs only when rows are already shown; on an empty list the page is
        // appended as it is.
        if (getCount() > 0) {
            SellerComment lastComment = getItem(getCount() - 1);

            // skip the page if it contains the last shown comment
            for (SellerComment comment : comments) {
                // If any comment in the new page has the same bmid as the current last row, the
                // whole page is dropped, not just the match. For example, last bmid B7 and a page
                // [B7, B8] adds nothing. TextUtils.equals also treats two null bmids as equal.
                if (TextUtils.equals(lastComment.getBmid(), comment.getBmid())) {
                    return;
                }
            }
        }
        this.datas.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        ViewHolder vh = null;
        if (cv != null) {
            vh = (ViewHolder) cv.getTag();
        } else {
            cv = inflater.inflate(R.layout.item_seller_comment, null);
            vh = new ViewHolder(cv);
            cv.setTag(vh);
        }
        vh.bindData(position);
        return cv;
    }

    //内部类 加快显示速度
    class ViewHolder {
        private TextView sellerName, commentContent, commentDate;

        public ViewHolder(View cv) {
            sellerName = (TextView) cv.findViewById(R.id.sellerName);
            commentContent = (TextView) cv.findViewById(R.id.commentContent);
            commentDate = (TextView) cv.findViewById(R.id.commentDate);
        }

        public void bindData(int position) {
            // Reads the list directly, the same element getItem would return.
            SellerComment comment = datas.get(position);
            sellerName.setText(comment.getNickName() + ":");
            commentContent.setText(comment.getSellerComment());
            commentDate.setText(comment.getCreateTime());
        }
    }
}
