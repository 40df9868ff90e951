// Stand-in for the mirko datetimepicker library's date picker, which no registry serves.
package mirko.android.datetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

/**
 * A date picker dialog fragment on the platform's DatePickerDialog. The month is zero-based, as
 * in Calendar.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    private String doneButtonText;
    private String button2Text;
    private View.OnClickListener button2ClickListener;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    /**
     * The text of the button that sets the date.
     */
    public void setMDoneButtonText(String text) {
        doneButtonText = text;
    }

    /**
     * A second button, beside the one that sets the date; its listener is told when it is pressed.
     */
    public void setMButton2(String text) {
        button2Text = text;
    }

    public void setmButton2ClickListener(View.OnClickListener listener) {
        button2ClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                if (listener != null) {
                    listener.onDateSet(DatePickerDialog.this, y, m, d);
                }
            }
        }, year, month, day);
        if (doneButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, doneButtonText, dialog);
        }
        if (button2Text != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, button2Text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (button2ClickListener != null) {
                        button2ClickListener.onClick(((AlertDialog) d).getButton(which));
                    }
                }
            });
        }
        return dialog;
    }
}
