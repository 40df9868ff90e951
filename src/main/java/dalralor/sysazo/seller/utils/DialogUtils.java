/*
 * Static entry points for dialogs. It builds a title-less dialog around a given view and a plain
 * item list built with AlertDialog.Builder. It also passes confirm and progress dialog requests on
 * to the ConfirmDialogUtil and ProcessDialog singletons.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.widget.dialog.NoTitleDialog;
import dalralor.sysazo.seller.widget.dialog.ProcessDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtils {

	public static Dialog createDialog(View cv) {
		return new NoTitleDialog(cv);
	}

	/**
	 * The list dialog is created but not shown, so the caller must show it; clickListener receives
	 * the index of the chosen entry in datas.
	 */
	public static Dialog createDialog(Context context, String[] datas,
									  DialogInterface.OnClickListener clickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(datas, clickListener);
		return builder.create();
	}

	public static void showConfirmDialog(Context context, String title,
			CharSequence msg, CharSequence tips, String positive,
			DialogInterface.OnClickListener positiveButtonListener,
			String negative,
			DialogInterface.OnClickListener negativeButtonListener,
			DialogInterface.OnCancelListener onCancelListener,
			boolean cancelable) {

		ConfirmDialogUtil.instance().showConfirmDialog(context, title, msg,
				tips, positive, positiveButtonListener, negative,
				negativeButtonListener, onCancelListener, cancelable);

	}

	public static void showProcessDialog(Context context, String msg, View anchorView) {
		ProcessDialog.instance().processDialog(context, msg, anchorView);
	}
}
