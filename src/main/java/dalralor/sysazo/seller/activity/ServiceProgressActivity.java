/*
 * Shows the after-sales handling progress of one order, whose id comes from the "orderId" intent
 * extra. onCreate binds the views, sets up the reply button and then fetches the entries, in that
 * order, because both the listener and the fetch use the bound views. The reply button opens
 * ApplyCustomerServiceActivity for the same order. When that screen returns RESULT_OK, this one
 * passes RESULT_OK on to its own caller and fetches again, so the list shows the new entry.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.adapter.ServiceProgresseAdapter;
import dalralor.sysazo.seller.model.CustomerServiceProCessModel;
import dalralor.sysazo.seller.model.ProgresseResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mellalor.myrecycleview.listview.MyRecycleView;
import com.sysazo.tools.IyouLog;

import java.util.List;

import retrofit2.Call;

public class ServiceProgressActivity extends ActionBarActivity {

    private MyRecycleView listProgress;
    private String orderId;
    /**
     * Holds the last list the server returned. It is overwritten on every successful fetch, even
     * by null or an empty list, but the adapter only ever receives non-empty lists.
     */
    private List<CustomerServiceProCessModel> models;
    private ServiceProgresseAdapter adapter;
    private Button btnReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_progress);
        orderId = getIntent().getStringExtra("orderId");
        initView();
        initListener();
        getData();
    }

    private void initView() {
        getMActionBar().setActionBarTitle("售后处理进度");
        getMActionBar().addBackActionButton();
        listProgress = (MyRecycleView) findViewById(R.id.list_progress);
        btnReply = (Button) findViewById(R.id.btn_reply);

        listProgress.canNotLoad();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 5852 is the request code the reply button launches with, so only a result from that
        // screen triggers a refresh.
        if (requestCode == 5852 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            getData();
        }
    }

    private void initListener() {
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceProgressActivity.this, ApplyCustomerServiceActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("isProgress", true);
                startActivityForResult(intent, 5852);
            }
        });
    }

    private void getData() {
        Call<ProgresseResponse> call = Request.getInstance().getApi().postCustomerService(orderId);

        Request.getInstance().request(319, call,
                new LoadingCallback<ProgresseResponse>() {
                    @Override
                    public void onSuccess(ProgresseResponse response) {
                        models = response.getData();
                        if (models != null && models.size() > 0) {
                            // The first non-empty result creates the adapter and decides the reply
                            // button: it is shown when the response status is 0 and hidden
                            // otherwise. Later refreshes take the else branch, so the button keeps
                            // whatever visibility the first load chose.
                            if (adapter == null) {
                                adapter = new ServiceProgresseAdapter(ServiceProgressActivity.this, models,
                                        R.layout.item_progress);
                                listProgress.setAdapter(adapter);
                                if (response.getStatus() == 0) {
                                    btnReply.setVisibility(View.VISIBLE);
                                } else {
                                    btnReply.setVisibility(View.GONE);
                                }
                            } else {
                                adapter.setList(models);
                                // Scrolls to the newest entry after a refresh; with 4 items the
                                // position is 3.
                                listProgress.setScrollPostion(adapter.getItemCount() - 1);
                            }
                        }
                    }

                    @Override
                    public void onFailure(FlowException exception) {
                        // Logs the raw message and shows the user-facing one. The list keeps its
                        // previous contents.
                        IyouLog.e("ApiEnum.CUSTOMER_SERVICE_PRO_CESS", exception.getRawMessage());
                        ToastUtils.toast(exception.getMessage());
                    }
                });
    }


}
