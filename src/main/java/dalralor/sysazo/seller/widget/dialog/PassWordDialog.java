/*
 * Collects a password in a dialog and hands it to a PayPswLayout.PayCallback. Builder.create
 * inflates the layout and shows either the PayPswLayout2 input (MODE_APP) or the pcPassword field
 * (MODE_PC). It stores the visible input in the dialog's edit field and wires both buttons:
 * confirm validates the text and passes it to payCallback.result, while cancel calls
 * payCallback.onCancel, each after dismissing. setPayCallback must come before a button is
 * pressed, because neither handler checks the callback for null.
 */
package dalralor.sysazo.seller.widget.dialog;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.layout.PayPswLayout;
import dalralor.sysazo.seller.widget.layout.PayPswLayout2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PassWordDialog extends Dialog {
	/**
	 * MODE_APP is also the Builder's default, since its int mode field starts at zero.
	 */
	public static final int MODE_APP = 0;
	public static final int MODE_PC = 1;
	/**
	 * Holds the input view of this dialog. create() sets it.
	 */
	private EditText edit;

	public PassWordDialog(Context context, int theme) {
		super(context, theme);
	}

	public PassWordDialog(Context context) {
		this(context, R.style.NoticeDialogStyle);
	}

	protected PassWordDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		this(context);
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window spans the full width and wraps its height; the cast works because
		// getAttributes returns WindowManager.LayoutParams.
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialog_scale_form_center);
		window.setAttributes((WindowManager.LayoutParams) params);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		// No dialog is shown over a finishing Activity, where adding its window can fail; when no
		// Activity is found from the context, the dialog is shown anyway.
		Activity activity = LoadingDialog.findActivity(getContext());
		if (activity == null) {
			super.show();
		} else if (!activity.isFinishing()) {
			super.show();
		}
	}

	/**
	 * The handlers made in create read this Builder's mode, layout and input fields when clicked,
	 * not when created, so a later setMode or create call changes what an earlier dialog's buttons
	 * check.
	 */
	public static class Builder {

		private Context context;
		private CharSequence title;
		private boolean cancelable = true;
		private OnCancelListener cancelListener;
		private EditText pcPassword;
		private PayPswLayout2 appPassword;
		private PayPswLayout.PayCallback payCallback;

		private View expand;
		private View layout;
		private CountDownTimer timer;
		private int mode;

		public void setMode(int mode) {
			this.mode = mode;
		}

		public void setPayCallback(PayPswLayout.PayCallback payCallback) {
			this.payCallback = payCallback;
		}

		private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = context.getText(title);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener listener) {
			this.cancelListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public PassWordDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			PassWordDialog dialog = new PassWordDialog(context, R.style.NoticeDialogStyle);
			layout = inflater.inflate(getLayoutRes(), null);
			pcPassword = (EditText) layout.findViewById(R.id.pcPassword);
			appPassword = (PayPswLayout2) layout.findViewById(R.id.appPassword);
			// A mode that is neither constant matches no case, so both inputs stay as the layout
			// defines them and dialog.edit stays null.
			switch (mode) {
				case MODE_APP:
					pcPassword.setVisibility(View.GONE);
					layout.findViewById(R.id.line_bule).setVisibility(View.GONE);

					appPassword.setVisibility(View.VISIBLE);
					dialog.edit = appPassword.getEdit();
					break;

				case MODE_PC:
					pcPassword.setVisibility(View.VISIBLE);
					layout.findViewById(R.id.line_bule).setVisibility(View.VISIBLE);

					appPassword.setVisibility(View.GONE);
					dialog.edit = pcPassword;
					break;
			}

			Configuration config = context.getResources().getConfiguration();
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getResources().getDisplayMetrics();
			ViewGroup.LayoutParams layoutParams;
			// In landscape, or with a hardware keyboard exposed, the content is a square as wide
			// as the screen height, so a 1920x1080 landscape display gives 1080x1080 pixels;
			// otherwise it fills the window.
			if ((config.orientation == Configuration.ORIENTATION_LANDSCAPE) || (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)) {
				layoutParams = new ViewGroup.LayoutParams(dm.heightPixels, dm.heightPixels);
			} else {
				layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			dialog.addContentView(layout, layoutParams);

			// In MODE_APP exactly six characters are needed, so "12345" only shows a toast while
			// "123456" dismisses the dialog and is passed on; in MODE_PC any non-empty text
			// passes.
			positiveButtonClickListener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (mode) {
						case MODE_APP:
							String pwd = appPassword.getPwd();
							if (pwd != null && pwd.length() == 6) {
								dialog.dismiss();
								payCallback.result(appPassword.getPwd());
							} else {
								ToastUtils.toast("密码为6位数字");
							}
							break;
						case MODE_PC:
							String pwdpc = pcPassword.getText().toString();
							if (pwdpc != null && pwdpc.length() > 0) {
								dialog.dismiss();
								payCallback.result(pwdpc);
							} else {
								ToastUtils.toast("请输入密码");
							}

							break;
					}
				}
			};
			// The cast requires the Builder's context to be an Activity.
			negativeButtonClickListener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					XsqTools.autoCloseKeyboard((Activity) context, layout);
					dialog.dismiss();
					payCallback.onCancel();
				}
			};

			// Each button hides the soft keyboard and stops the timer, if there is one, before
			// delegating to its DialogInterface listener with BUTTON_POSITIVE or BUTTON_NEGATIVE.
			View.OnClickListener positiveListner = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					XsqTools.autoCloseKeyboard((Activity) context, layout);
					if (timer != null) {
						timer.cancel();
					}
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			};
			View.OnClickListener negativeListner = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					XsqTools.autoCloseKeyboard((Activity) context, layout);
					if (timer != null) {
						timer.cancel();
					}
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				}
			};

			if (title != null) {
				((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			}
			if (expand != null) {
				LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.expand);
				linearLayout.addView(expand);
			}

			Button ok = (Button) layout.findViewById(R.id.positive);
			Button cancel = (Button) layout.findViewById(R.id.negative);
			// Both listeners are assigned above, so btnNum reaches 2: both buttons show with left
			// and right backgrounds and the divider line is visible.
			int btnNum = 0;
			if (positiveButtonClickListener != null) {
				btnNum++;
				ok.setText("确认");
				ok.setOnClickListener(positiveListner);
				cancel.setBackgroundResource(R.drawable.dw_bg_dialog_btn_l);
			} else {
				ok.setVisibility(View.GONE);
				cancel.setBackgroundResource(R.drawable.dw_bg_dialog_btn);
			}

			if (negativeButtonClickListener != null) {
				btnNum++;
				cancel.setText("取消");
				cancel.setOnClickListener(negativeListner);
				ok.setBackgroundResource(R.drawable.dw_bg_dialog_btn_r);
			} else {
				cancel.setVisibility(View.GONE);
				ok.setBackgroundResource(R.drawable.dw_bg_dialog_btn);
			}
			if (btnNum >= 2) {
				layout.findViewById(R.id.line).setVisibility(View.VISIBLE);
			} else {
				layout.findViewById(R.id.line).setVisibility(View.GONE);
			}
			// Cancelling with the back key calls cancelListener, if one is set, and not
			// payCallback.onCancel.
			dialog.setCancelable(cancelable);
			if (cancelListener != null) {
				dialog.setOnCancelListener(cancelListener);
			}
			dialog.setContentView(layout, layoutParams);
			return dialog;
		}

		/**
		 * A subclass may return another layout, but it must hold the ids create looks up, such as
		 * pcPassword, appPassword, line_bule, positive, negative and line.
		 */
		protected int getLayoutRes() {
			return R.layout.dialog_pass_word;
		}
	}
}
