/*
 * A vertical row inflated from a layout that shows one step of an after-sales process. setData
 * fills in the role name, the time and the content from a CustomerServiceProCessModel, and shows
 * the image strip only when the model has images.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.CustomerServiceProCessModel;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.view.flow.ImageListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 售后处理进度中的一条记录：谁、什么时间、说了什么，以及凭证图片。
 */
public class SalesServiceView extends LinearLayout {

    private TextView tvName;
    private TextView tvTime;
    private TextView tvContent;
    private ImageListView ilvImages;

    public SalesServiceView(Context context) {
        this(context, null);
    }

    public SalesServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.view_sales_service, this);
        tvName = (TextView) findViewById(R.id.vss_name);
        tvTime = (TextView) findViewById(R.id.vss_time);
        tvContent = (TextView) findViewById(R.id.vss_content);
        ilvImages = (ImageListView) findViewById(R.id.vss_images);
    }

    public void setData(CustomerServiceProCessModel model) {
        tvName.setText(model.getRoleName());
        tvTime.setText(model.getCreateTime());
        ViewUtils.setTvView(tvContent, model.getContent());
        // The images are handed to the strip in every case, but a null or empty list hides the
        // strip, so no blank space is left for it.
        boolean hasImages = model.getImages() != null && !model.getImages().isEmpty();
        ilvImages.setDatas(model.getImages());
        ViewUtils.changeVisibility(ilvImages, hasImages ? View.VISIBLE : View.GONE);
    }
}
