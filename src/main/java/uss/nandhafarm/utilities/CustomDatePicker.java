/*
 * Exposes an OnDateSetListener to pass to a DatePickerDialog; when a day is picked, it formats the
 * day and forwards it to the listener set through responseCallBack.
 */
package uss.nandhafarm.utilities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * A date dialog listener that hands the picked day on as dd-MM-yyyy.
 */
public class CustomDatePicker {

    public interface dateliterner {
        void sendDate(String date);
    }

    private dateliterner listener;

    public DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (listener != null) {
                // The picker's month is zero-based, hence the + 1; the string is not zero-padded,
                // so month index 2 and day 5 give ...-3-5, which the yyyy-MM-dd parser still
                // accepts and turns into 05-03-....
                listener.sendDate(Support.parseDateToddMMyyyy(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth));
            }
        }
    };

    public void responseCallBack(dateliterner listener) {
        this.listener = listener;
    }
}
