/*
 * Shows one serialized ticket model in a read-only preview list. newInstance stores the model in
 * the fragment arguments. onCreateView reads it back, builds a list wrapper with pull-to-refresh
 * and load-more turned off, and passes the model to a preview adapter. initView must run before
 * initData, because it creates mAdapter.
 */
package dalralor.sysazo.seller.activity.distribution.stock;

import dalralor.sysazo.seller.adapter.distribution.DistributionPreviewAdapter;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.model.distribution.DisTckModel;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class DisTckFragment extends BaseFragment {

    private static final String INTENT_KEY_DISTCK = "DisTckModel";

    private DisTckModel disTckModel;

    // View
    private RefreshListView refreshListView;
    private ListView listView;

    private DistributionPreviewAdapter mAdapter;


    public static DisTckFragment newInstance(DisTckModel disTckModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_KEY_DISTCK, disTckModel);
        DisTckFragment fragment = new DisTckFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readIntent();
        initView();
        initData();
        // The wrapper built in code is the fragment's root, so no layout is inflated and the
        // container is not used.
        return refreshListView;
    }

    private void readIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(INTENT_KEY_DISTCK)) {
                disTckModel = (DisTckModel) bundle.getSerializable(INTENT_KEY_DISTCK);
            }
            // The arguments are kept, so a fragment restored from saved state reads them again.
        }
    }

    private void initView() {
        refreshListView = new RefreshListView(getActivity());
        refreshListView.setRefreshEnabled(false);
        refreshListView.setLoadMoreEnabled(false);
        listView = refreshListView.getListView();
        listView.setAdapter(mAdapter = new DistributionPreviewAdapter(getActivity(), DistributionPreviewAdapter.PREVIEW));
    }

    private void initData() {
        // disTckModel stays null when the arguments lack the key, and it is passed on as it is.
        mAdapter.addData(disTckModel);
        mAdapter.notifyDataSetChanged();
    }
}
