/*
 * Shows a horizontally scrolling strip of square thumbnails built from a list of image URL
 * strings. Construction reads the thumbnail size and margin from dimension resources, then
 * inflates a layout into this view and keeps its inner LinearLayout. setDatas replaces all
 * thumbnails and tags each with its index. Tapping one wraps the current list into PhotoModel
 * objects and opens the photo viewer at that index.
 */
package dalralor.sysazo.seller.widget.view.flow;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.image.PhotoViewerActivity;
import dalralor.sysazo.seller.model.PhotoModel;
import dalralor.sysazo.seller.utils.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ImageListView extends HorizontalScrollView {

    private int                           imgHeight;
    private LinearLayout                  rootView;    //根图标视图
    private int margin;
    private List<String> images;

    public ImageListView(Context context) {
        super(context);
        initWidget(null);
    }

    public ImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidget(attrs);
    }

    private void initWidget(AttributeSet attrs) {
        // imgHeight is used for both the width and the height of each thumbnail, so every
        // thumbnail is square.
        imgHeight = getResources().getDimensionPixelOffset(R.dimen.act_img_w_small);
        margin = getResources().getDimensionPixelOffset(R.dimen.button_padding);
        initAttributes(attrs);
        initView();
    }

    private void initAttributes(AttributeSet attrs) {
    }

    private void initView() {
        // Passing this as the parent attaches the inflated layout to the scroll view; setDatas
        // relies on the rootView found here.
        View view = View.inflate(getContext(), R.layout.view_image_list, this);
        rootView = (LinearLayout) view.findViewById(R.id.rootView);
    }

    public void setDatas(List<String> images) {
        this.images = images;
        // Clearing first stops repeated calls from stacking new thumbnails after old ones; a null
        // list leaves the strip empty.
        rootView.removeAllViews();
        if(images == null) {
            return;
        }

        int len = images.size();
        for (int i=0; i<len; i++) {
            rootView.addView(createImageView(i, images.get(i)));
        }
    }

    private View createImageView(int position, String img) {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgHeight, imgHeight);

        layoutParams.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(layoutParams);
        ImageLoader.load(img, imageView);
        // The index is read back on click: the third image gets tag 2, so the viewer opens at
        // index 2.
        imageView.setTag(Integer.valueOf(position));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer)v.getTag();
                if(position != null) {
                    List<PhotoModel> photos = new ArrayList<>();
                    // Reads the images field at click time, so the viewer gets the list from the
                    // latest setDatas call.
                    for(String imgUrl : images){
                        PhotoModel photo = new PhotoModel();
                        photo.setUrl(imgUrl);
                        photos.add(photo);
                    }
                    PhotoViewerActivity.startActivity(v.getContext(), photos, 101, position);
                }
            }
        });
        return imageView;
    }
}
