/*
 * Base service that records in SharedPreferences, under a key built from the subclass's simple
 * name, whether its last run ended normally, and uses that to pick
 * onRecreateFromFinishedExceptionally or onCreateNomally at creation. onCreate saves false while
 * the service runs and onDestroy saves true, so a process killed without onDestroy leaves false
 * for the next creation. If checkRunServiceNecessaryElements fails, the status is saved as normal,
 * the service stops itself, and onStart skips onStartImpl. onCreate and onStart are final, so
 * subclasses hook in only through the abstract methods.
 */
package dalralor.sysazo.seller.service;

import dalralor.sysazo.seller.SellerApplication;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.sysazo.tools.IyouLog;

public abstract class BaseService extends Service {

    private boolean skipAllOperation;
    private boolean lastFinishStatus;
    public static final String SP_TAG_FINISH_STATUS = "finishStatus";
    public static final String SP_TAG_RUNNING_STATUS = "runningStatus";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        // getFinishStatus both reads the old status and stores false, so it must run before any
        // subclass hook.
        setLastFinishStatus(getFinishStatus());
        IyouLog.d("CODE_TRACKING", "[" + getClass().getSimpleName() + "] onCreate... last finish status is nomally?<" + this.lastFinishStatus + ">");
        super.onCreate();
        if (checkRunServiceNecessaryElements()) {
            if (!this.lastFinishStatus) {
                onRecreateFromFinishedExceptionally();
            } else {
                onCreateNomally();
            }
            onCreateFinish();
        } else {
            IyouLog.d("CODE_TRACKING", "[" + getClass().getSimpleName() + "] Check Run Service Necessary Elements failed! stopSelf...");
            // Stored as a normal finish so a deliberate early stop is not treated as a crash on
            // the next creation.
            saveFinishStatus(true);
            stopServiceSelf();
        }
    }

    protected abstract void onRecreateFromFinishedExceptionally();

    protected abstract void onCreateNomally();

    protected void onCreateFinish() {
    }

    /**
     * Check if the current service have get the necessary info or Obtain the necessary element.
     * Do not do a long time task!! It need run on UI Thread.
     *
     * @return whether continue run this service
     */
    protected abstract boolean checkRunServiceNecessaryElements();

    public void stopServiceSelf() {
        // The flag is set before stopSelf because onStart can still be delivered to this instance
        // after creation failed.
        skipAllOperation = true;
        stopSelf();
    }

    @Override
    public final void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (this.skipAllOperation) {
            IyouLog.d("CODE_TRACKING", "[" + getClass().getSimpleName() + "] OnStart skiped for Check Run Service Necessary Elements failed!");
        } else {
            IyouLog.d("CODE_TRACKING", "[" + getClass().getSimpleName() + "] onStart...");
            onStartImpl(intent, startId);
        }
    }

    protected abstract void onStartImpl(Intent intent, int startId);

    @Override
    public void onDestroy() {
        IyouLog.d("CODE_TRACKING", "[" + getClass().getSimpleName() + "] onDestory...");
        // Marks a normal end; a run that never reaches here keeps the false saved in onCreate.
        saveFinishStatus(true);
        super.onDestroy();
    }

    protected void saveFinishStatus(boolean isFinishNomally) {
        SharedPreferences settings = SellerApplication.instance().getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getClass().getSimpleName() + SP_TAG_FINISH_STATUS, isFinishNomally);
        // commit writes synchronously, so the status is on disk before the method returns even if
        // the process dies soon after.
        editor.commit();
    }

    /**
     * Example: a previous run killed mid-way left false, so this returns false and
     * onRecreateFromFinishedExceptionally is chosen; with no key at all, as on first run, it
     * returns true.
     */
    private boolean getFinishStatus() {
        SharedPreferences sp = SellerApplication.instance().getSharedPreferences();
        if (sp.contains(getClass().getSimpleName() + SP_TAG_FINISH_STATUS)) {
            boolean lastState = sp.getBoolean(getClass().getSimpleName() + SP_TAG_FINISH_STATUS, false);
            saveFinishStatus(false);
            return lastState;
        } else {
            saveFinishStatus(false);
            return true;
        }
    }

    public void setLastFinishStatus(boolean lastFinishStatus) {
        // onCreate sets this from the stored status; a later call changes only what
        // isLastFinishStatus reports.
        this.lastFinishStatus = lastFinishStatus;
    }

    public boolean isLastFinishStatus() {
        return lastFinishStatus;
    }

    public SellerApplication getSellerApplicationContext() {
        // The cast assumes the application object is a SellerApplication.
        return (SellerApplication)getApplicationContext();
    }
}
