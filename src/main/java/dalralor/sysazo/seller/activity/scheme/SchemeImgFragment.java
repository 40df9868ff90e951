/*
 * Shows one image whose location is the content string of an AScheme. getInstance stores the
 * scheme as a Serializable argument. onCreateView reads it back, inflates the layout and has Glide
 * load the content into the ImageView.
 */
package dalralor.sysazo.seller.activity.scheme;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.BaseFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SchemeImgFragment extends BaseFragment {

    private static final String INTENT_KEY_SCHEME = "scheme";
    private AScheme scheme;

    public static Fragment getInstance(AScheme scheme) {
        SchemeImgFragment fragment = new SchemeImgFragment();
        Bundle extra = new Bundle();
        // putSerializable accepts the scheme because AScheme implements Serializable.
        extra.putSerializable(INTENT_KEY_SCHEME, scheme);
        fragment.setArguments(extra);
        return fragment;
    }

    private ImageView img;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are kept, so a fragment restored from saved state reads them again.
        Bundle extra = getArguments();
        if (extra != null) {
            if (extra.containsKey(INTENT_KEY_SCHEME)) {
                scheme = (AScheme) extra.getSerializable(INTENT_KEY_SCHEME);
            }
        }
        View view = inflater.inflate(R.layout.fragment_scheme_img, container, false);
        img = (ImageView) view.findViewById(R.id.img);
        // Glide ties the request to the host activity and uses the content string as the image
        // source, for example a URL.
        Glide.with(getActivity()).load(scheme.getContent()).into(img);
        return view;
    }

}
