/*
 * Binds SysParamBank items to rows of a RecyclerUniversalAdapter. Each row shows the bank's icon
 * through Glide and its name, and a tap on the row passes that bank to the registered item-click
 * listener. Header and footer binding do nothing, and every item reports body type 0.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.sysParams.SysParamBank;
import dalralor.sysazo.seller.utils.XsqTools;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellalor.myrecycleview.listview.RecycleViewHolder;
import com.mellalor.myrecycleview.listview.RecyclerUniversalAdapter;

import java.util.List;

public class MyBankListAdapter extends RecyclerUniversalAdapter<SysParamBank> {

    public MyBankListAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
    }

    private OnItemClickLinstener onItemClickListener;

    @Override
    public void setDate(RecycleViewHolder vh, final SysParamBank model, int position) {
        ImageView iv = (ImageView) vh.getView(android.R.id.icon);
        Glide.with(iv.getContext()).load(model.getIcon()).into(iv);
        TextView tv = (TextView) vh.getView(android.R.id.text1);
        tv.setText(model.getName());
        // A new listener is set on each bind, so a reused row always reports the bank it currently
        // shows. The field is read at tap time, so a listener registered after binding still
        // receives taps, and taps before any registration are dropped.
        vh.getView(R.id.rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XsqTools.isNull(onItemClickListener)) {
                    onItemClickListener.setOnItemClick(model);
                }
            }
        });
    }

    @Override
    public void setHeadDate(View headview, int numberBanner) {

    }

    @Override
    public void setFootDate(View footview, int number) {

    }

    @Override
    public int setBoadyView(SysParamBank data, int numberBanner) {
        return 0;
    }

    public interface OnItemClickLinstener {
        void setOnItemClick(SysParamBank bankObj);
    }

    public void setOnItemClickLinstener(OnItemClickLinstener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
