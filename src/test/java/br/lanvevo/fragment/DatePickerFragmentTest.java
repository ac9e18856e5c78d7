/*
 * Opens the date and time picker fragments on LoginActivity with a starting text. It checks that
 * each dialog starts at the parsed value and that the positive button hands the chosen Calendar to
 * the callback. It also checks that a DatePickerMonthYear keeps a fixed title when its date
 * changes.
 */
package br.lanvevo.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import br.com.lanvevo.argumentarios.activity.LoginActivity;
import br.veltaren.view.DatePickerMonthYear;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class DatePickerFragmentTest {

    @Test
    public void pickersOpenOnTheGivenTextAndReturnTheChoice() {
        Host.boot();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FragmentManager fm = a.getSupportFragmentManager();
        // Both pickers write into this one-element array, so each check reads the latest choice.
        Calendar[] chosen = new Calendar[1];

        // The text is in day/month/year form, so the dialog should open on day 15.
        DatePickerFragment.show(fm, "15/03/2024", c -> chosen[0] = c);
        // Showing commits the fragment asynchronously, so the looper is idled before the dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(15, date.getDatePicker().getDayOfMonth());
        date.getDatePicker().updateDate(2024, Calendar.APRIL, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the formatted day, month and year are compared, so any time fields in the Calendar
        // do not affect the check.
        assertEquals("02/04/2024", new SimpleDateFormat("dd/MM/yyyy").format(chosen[0].getTime()));

        // The time text is hours and minutes on a 24-hour clock.
        TimerPickerFragment.show(fm, "08:30", c -> chosen[0] = c);
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(8, shadowOf(time).getHourOfDay());
        assertEquals(30, shadowOf(time).getMinute());
        time.updateTime(21, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("21:05", new SimpleDateFormat("HH:mm").format(chosen[0].getTime()));

        // Month 0 is January in Calendar numbering, and the listener is null because no choice is
        // read from this picker.
        DatePickerMonthYear monthYear = new DatePickerMonthYear(a, null, 2024, 0, 1);
        monthYear.show();
        monthYear.setPermanentTitle("Mês da safra");
        // Changing the date after setPermanentTitle must not replace the title.
        monthYear.updateDate(2025, 5, 1);
        assertEquals("Mês da safra", shadowOf(monthYear).getTitle().toString());
    }
}
