/*
 * Lets the user pick one user type from a list built from the stored USER_TYPE system parameters,
 * then passes that type's code to the hosting AccountEnableActivity through switchCommit. Tapping
 * a row marks it as selected in the adapter and enables the next button only while the adapter
 * reports a selection. The next button reads the selection again and ignores the click if there is
 * none.
 */
package dalralor.sysazo.seller.fragment.accountenable;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.AccountEnableActivity;
import dalralor.sysazo.seller.adapter.UserTypeAdapter;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamUserType;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class SelectUserTypeFragment extends BaseFragment{

    private View nextBtn;

    private ListView contentList;
    private UserTypeAdapter contentAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View contentView = inflater.inflate(R.layout.fragment_account_enable_selecttype, container, false);
        contentView.setOnTouchListener(this);
        contentList = (ListView)contentView.findViewById(R.id.content);
        // The rows come from the stored system parameters, read through a loader keyed by
        // EnumSystemParam.USER_TYPE.
        contentAdapter = new UserTypeAdapter(getActivity(), SysParamsSharedUtils.getInstance().getListSysParam(new ParamLoader<SysParamUserType>(EnumSystemParam.USER_TYPE)));
        contentList.setAdapter(contentAdapter);
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                contentAdapter.setSelected(position);
                contentAdapter.notifyDataSetChanged();
                // nextBtn is assigned further down in this method. This still works because the
                // listener only runs on a later tap, after onCreateView has returned.
                nextBtn.setEnabled(contentAdapter.getSelected() != null);
            }
        });

        nextBtn = contentView.findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysParamUserType tp = contentAdapter.getSelected();
                // A null selection leaves the screen as it is instead of switching steps.
                if(tp != null){
                    ((AccountEnableActivity)getActivity()).switchCommit(tp.getCode());
                }
            }
        });

        return contentView;
    }
}
