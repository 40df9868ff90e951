/*
 * Walks a seller through three account-opening steps: choosing a user type, filling in and
 * submitting that type's details, then a completion page. Each switch method records the step in
 * index, puts that step's fragment into content_parent and calls stepProgressChange. That call
 * animates the progress bar on a background task and repaints the three step markers when the
 * animation ends. Fragments ask for photos through updateImage, which stores a callback and starts
 * a camera pick; the base class reports each upload to upSuccess or upFailure, and a success hands
 * the PhotoModel to that callback. Leaving through the back button or back key goes through
 * myFinish, which asks for confirmation only during the submit step.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.accountenable.CompleteFragment;
import dalralor.sysazo.seller.fragment.accountenable.OrgnizationUserCommitFragment;
import dalralor.sysazo.seller.fragment.accountenable.PersionUserCommitFragment;
import dalralor.sysazo.seller.fragment.accountenable.SelectUserTypeFragment;
import dalralor.sysazo.seller.model.PhotoModel;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * @Description: 商家完善资料界面
 */
public class AccountEnableActivity extends BasePhotoUploadActivity {

    public static final int CAMERA_REQUEST_CODE = 1;
    private ProgressBar progressBar;
    private ImageView[] stepFlags;
    private Fragment step1;
    private Fragment step2;
    private Fragment step3;
    public static final int FROM_REGISTER = 0;// 从注册页跳转
    public static final int FROM_OTHER = 1;// 从其他地方跳转
    /**
     * Read from the "from" extra; when the extra is absent, or its value is unreadable, FROM_OTHER
     * is used.
     */
    private int from;// 0：表示从注册页跳转过来，1：通过其他页跳过来
    /**
     * Set by updateImage and read in upSuccess; a newer request replaces the older callback.
     */
    private Handler.Callback imagePickerCallback;
    public static final int VIEWER_PHOTO = 0x8;
    /**
     * myFinish reads this to decide whether closing needs confirmation.
     */
    private int index;// 0表示审核待完善界面，1表示提交界面,2表示完成提交界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_user_account);
        if (getIntent().hasExtra("from")) {
            from = getIntent().getIntExtra("from", AccountEnableActivity.FROM_OTHER);
        } else {
            from = AccountEnableActivity.FROM_OTHER;
        }
        setActionBarTitle("账户开通");
        addBackActionButton(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myFinish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.line);
        stepFlags = new ImageView[3];
        stepFlags[0] = (ImageView) findViewById(R.id.step_flag_1);
        stepFlags[1] = (ImageView) findViewById(R.id.step_flag_2);
        stepFlags[2] = (ImageView) findViewById(R.id.step_flag_3);
        switchSelectUserType();
    }

    /**
     * 切换用户类型选择fragment
     */
    public void switchSelectUserType() {
        index = 0;
        if (step1 == null) {
            step1 = new SelectUserTypeFragment();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fade-in for the entering fragment; 0 means no animation for the one leaving.
        transaction.setCustomAnimations(R.animator.fragment_fade_enter, 0);
        if (!step1.isAdded()) {
            // commitAllowingStateLoss does not throw after the activity's state is saved; the
            // change may simply be lost on restore.
            transaction.add(R.id.content_parent, step1).commitAllowingStateLoss();
        } else {
            transaction.show(step1).commitAllowingStateLoss();
        }
        // 阶段进度
        stepProgressChange(0);
    }

    /**
     * 改变阶段进度条<br>
     * 0：初始状态
     * 
     * @param step
     */
    private void stepProgressChange(final int step) {
        // 设置flag
        for (int i = 0; i < stepFlags.length; i++) {
            // Before the bar moves, markers from step onward get the enabled image; markers before
            // step keep their image until the callback repaints them.
            if (i >= step) {
                stepFlags[i].setImageResource(R.drawable.icon_step_enable);
            }
        }
        // 设置进度条
        int progress = 0;
        // Step 0 targets 100, step 1 targets 300, step 2 targets 600; any other step targets 0.
        switch (step) {
        case 0:
            progress = 100;
            break;
        case 1:
            progress = 300;
            break;
        case 2:
            progress = 600;
            break;
        }
        // Animates from the bar's current value, so moving from step 1 to step 2 runs 300 to 600.
        // When it ends, for step 1 marker 0 is normal, marker 1 is selected and marker 2 is
        // enabled.
        startProgressAnim(progressBar.getProgress(), progress, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 设置flag
                for (int i = 0; i < stepFlags.length; i++) {
                    if (i < step) {
                        stepFlags[i].setImageResource(R.drawable.icon_step_nomal);
                    } else if (i == step) {
                        stepFlags[i].setImageResource(R.drawable.icon_step_selected);
                    } else {
                        stepFlags[i].setImageResource(R.drawable.icon_step_enable);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 切换选择类型后界面展示<br>
     * 提交审核资料界面
     * 
     * @param userType
     *            1 - 组织用户，2 - 个人用户
     */
    public void switchCommit(String userType) {
        index = 1;
        // "2" builds the personal form and "1" the organisation form; either way a new fragment is
        // created on each call, so isAdded is false and it is added.
        if ("2".equals(userType)) {
            step2 = new PersionUserCommitFragment();
        } else if ("1".equals(userType)) {
            step2 = new OrgnizationUserCommitFragment();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // step1 is removed, not hidden, so a later switchSelectUserType finds it not added and
        // adds it again.
        transaction.remove(step1);
        transaction.setCustomAnimations(R.animator.fragment_fade_enter, 0);
        if (!step2.isAdded()) {
            transaction.add(R.id.content_parent, step2).commitAllowingStateLoss();
        } else {
            transaction.show(step2).commitAllowingStateLoss();
        }
        // 阶段进度
        stepProgressChange(1);
    }

    /**
     * 切换为完成界面
     */
    public void switchComplete() {
        index = 2;
        if (step3 == null) {
            step3 = new CompleteFragment();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // step2 is removed and step3 is always added, with no isAdded check, so this is meant to
        // run once per flow.
        transaction.remove(step2);
        transaction.setCustomAnimations(R.animator.fragment_fade_enter, 0);
        transaction.add(R.id.content_parent, step3).commitAllowingStateLoss();
        // 阶段进度
        stepProgressChange(2);
    }

    /**
     * @Description: 开启进度条动画
     */
    private void startProgressAnim(int init, int target, final Handler.Callback animCallbck) {
        // 创建动画AsyncTask
        new AsyncTask<Integer, Integer, String>() {
            @Override
            protected String doInBackground(Integer... params) {
                // Moves one unit toward the target about every 2 ms and publishes every value, the
                // start and target included; for example, 100 to 300 publishes 201 values.
                int currentValue = params[0];
                while (true) {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 更新进度
                    publishProgress(currentValue);
                    // 判断是否停止并计数
                    if (currentValue == params[1]) {
                        break;
                    }
                    // Handles both directions, so the bar can also run backwards when the target
                    // is lower than the start.
                    if (currentValue < params[1]) {
                        currentValue++;
                    } else {
                        currentValue--;
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Runs on the UI thread, so the bar can be touched here but not in doInBackground.
                progressBar.setProgress(values[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                // The callback gets a null message; the one from stepProgressChange ignores it.
                animCallbck.handleMessage(null);
            }
        }.execute(init, target);
    }

    public void updateImage(Handler.Callback callback) {
        imagePickerCallback = callback;
        pickImageByCamera();
    }

    @Override
    protected void upSuccess(PhotoModel model) {
        if (imagePickerCallback != null) {
            // The message is taken from the pool, and obj carries the uploaded model to the
            // fragment's callback.
            Message msg = Message.obtain();
            msg.obj = model;
            imagePickerCallback.handleMessage(msg);
        }
    }

    @Override
    protected void upFailure(PhotoModel model) {
        // Only a toast is shown; the stored callback is not called on failure.
        Toast.makeText(this, "上传图片失败，请重新尝试", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void upLoading(PhotoModel model) {
    }

    @Override
    protected boolean isShowUpDiaolog() {
        return true;
    }

    @Override
    protected int getUploadBusinessCode() {
        return 20;
    }

    /**
     * Activity关闭
     */
    private void myFinish() {
        // Steps 0 and 2 close at once, and only step 2 sets RESULT_OK. Step 1 asks first, and only
        // the positive button leaves.
        if (index == 2 || index == 0) {// 完成或第一步就可以直接退出
            if (index == 2) {
                setResult(RESULT_OK);
            }
            goToHomePage();
        } else {
            ConfirmDialogUtil.instance().showConfirmDialog(this, null, "资料还未编辑完成，是否退出？",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            goToHomePage();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * 跳转到首页
     */
    private void goToHomePage() {
        // From registration, MainActivity is started with CLEAR_TOP before finishing; from
        // elsewhere the screen just finishes. Any other value of from does nothing.
        switch (from) {
        case FROM_REGISTER:
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            break;
        case FROM_OTHER:
            finish();
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key event is handled, so holding back does not repeat it. Returning true
        // consumes the key, which stops the default finish and routes closing through myFinish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            myFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
