/*
 * Polls the server for a simple message every 60 seconds while an API token is stored. onStartImpl
 * schedules this service itself as the repeating task, and run() sends each request. A reply whose
 * response code is 200 is broadcast on the main thread after one second and shown at once as a
 * system notification that opens MainActivity. onDestroy stops the executor and cancels the
 * scheduled futures.
 */
package dalralor.sysazo.seller.service;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.MainActivity;
import dalralor.sysazo.seller.model.SimpleMessageModel;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.HttpUtils;
import com.sysazo.tools.IyouLog;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.http.AjaxCallBack;

public class PushService extends BaseService implements Runnable {

	private ScheduledFuture<?> pushFuture;
	private ScheduledFuture<?> monitorFuture;

	private Handler handler;

	private final ScheduledExecutorService pushExecutor = Executors.newScheduledThreadPool(2);

	@Override
	protected void onCreateNomally() {
	}

	@Override
	protected boolean checkRunServiceNecessaryElements() {
		// The service is only worth running when a non-empty token exists, the same test run()
		// repeats on each tick.
		return UserSharedValueUtils.getInstance().getApiToken() != null
				&& UserSharedValueUtils.getInstance().getApiToken().length() > 0;
	}

	@Override
	protected synchronized void onStartImpl(Intent intent, int startId) {
		// Start commands can arrive repeatedly, so the method is synchronized and the null check
		// keeps only one schedule; the first poll runs immediately (delay 0).
		if (pushFuture == null) {
			pushFuture = pushExecutor.scheduleAtFixedRate(this, 0, 60, TimeUnit.SECONDS);
		}
	}

	@Override
	protected void onRecreateFromFinishedExceptionally() {
	}

	// Logs the remaining delay until the next push poll at a few selected seconds
	private Runnable monitor = new Runnable() {

		@Override
		public void run() {

			if (pushFuture != null) {
				// The delay is truncated to whole seconds, so with 12.4 s left this sees 12 and
				// logs nothing, while 10.9 s logs as 10.
				switch ((int) pushFuture.getDelay(TimeUnit.SECONDS)) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 10:
				case 15:
				case 30:
					IyouLog.d("Charles", "Push Cooldown: " + pushFuture.getDelay(TimeUnit.SECONDS));
					break;
				}
			}
		}
	};

	@Override
	public void run() {
		// A skipped tick sends no request; the schedule keeps running, so the next tick tries
		// again.
		if (!XsqTools.isNetworkAvailable(this)
				|| UserSharedValueUtils.getInstance().getApiToken() == null
				|| UserSharedValueUtils.getInstance().getApiToken().length() == 0) {
			return;
		}
		IyouLog.d("CODE_TRACKING", "Request Push MSG");

		HttpUtils.requestHttp(ENetworkAction.SIMPLE_MSG, HttpUtils.RequestType.GET,
				null, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						// The token may have been cleared while the request was in flight, so a
						// late reply is dropped.
						if (UserSharedValueUtils.getInstance().getApiToken() == null
								|| UserSharedValueUtils.getInstance().getApiToken()
										.length() == 0) {
							return;
						}
						IyouLog.d(IyouLog.TAG_NETWORK, "" + t);
						if (t != null && t.length() > 0) {
							SimpleMessageModel msg = null;
							// A body that fails to parse leaves msg null and is ignored.
							try {
								msg = new Gson()
										.fromJson(t, SimpleMessageModel.class);
							} catch (Exception e) {
							}
							if (msg != null
									&& "200".equals("" + msg.getRspCd())) {
								onMessageReceived(msg);
							}
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						IyouLog.d(IyouLog.TAG_NETWORK, "" + strMsg);
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	@Override
	public void onDestroy() {
		// shutdown() stops further scheduling, and cancel(true) also interrupts a poll that is
		// running.
		if (pushExecutor != null) {
			pushExecutor.shutdown();

			if (pushFuture != null) {
				pushFuture.cancel(true);
				pushFuture = null;
			}
			if (monitorFuture != null) {
				monitorFuture.cancel(true);
				monitorFuture = null;
			}
		}
		super.onDestroy();
	}

	private void onMessageReceived(final SimpleMessageModel message) {
		if (handler == null) {
			// Built on the main looper so the broadcast is sent from the main thread, and reused
			// for later messages.
			handler = new Handler(getMainLooper());
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent it = new Intent("dalralor.sysazo.pushBroadcast");
				it.putExtra("messageEntity", message);
				sendBroadcast(it);
			}
		}, 1000);
		sendNotification(message);
	}

	private void sendNotification(SimpleMessageModel message) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With request code 0 and FLAG_UPDATE_CURRENT, each message updates the same pending
		// intent instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		int defaults = 0;

		defaults |= Notification.DEFAULT_SOUND;

		android.app.Notification nf = new android.app.Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher).setDefaults(defaults)
				.setContentTitle(message.getTitle())
				.setContentText(message.getContent())
				.setContentIntent(pendingIntent)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.build();

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is this service's hash code, so each new message replaces the notification shown
		// before.
		nm.notify(hashCode(), nf);
	}
}
