/*
 * Checks through Robolectric that a date picked in a DatePickerDialog ends up as the button's
 * text, as day, month and year joined by hyphens. Clicking the button opens a dialog with
 * mDateSetListener attached. The test moves that dialog to a date, confirms it and drains the main
 * looper before it reads the text.
 */
package uss.nandhafarm.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class mDateSetListenerTest {

    @Test
    public void pickedDateIsWrittenOnTheButtonAsDayMonthYear() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        Calendar today = Calendar.getInstance();
        button.setOnClickListener(v -> new DatePickerDialog(activity, new mDateSetListener(button),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show());
        int year = today.get(Calendar.YEAR) + 1;

        button.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, Calendar.MARCH, 5);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Calendar.MARCH is month 2 counted from zero, so the expected text shows it as 03, and
        // day 5 is padded to 05.
        assertEquals("05-03-" + year, button.getText().toString());
    }
}
