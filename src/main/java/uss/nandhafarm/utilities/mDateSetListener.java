/*
 * Writes the picked date onto the given button once the user confirms the DatePickerDialog.
 */
package uss.nandhafarm.utilities;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

public class mDateSetListener implements  DatePickerDialog.OnDateSetListener{

    Button  button;

    String datetype;
    public mDateSetListener(Button  button){
        this.button=button;
    }
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so 2 becomes 3. Day 5 of that month becomes
        // "yyyy-3-5", unpadded, before being reformatted.
        button.setText(Support.parseDateToddMMyyyy(year + "-" + (monthOfYear+1) + "-" + (dayOfMonth)));
    }
}
