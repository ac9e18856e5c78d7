/*
 * Date picker dialog. show() stores a callback and an initial "dd/MM/yyyy" text on a new instance
 * and displays it under the tag "datePicker". onCreateDialog presets the picker from that text,
 * and onDateSet reports the chosen date as a Calendar. Both fields are set only by show(), so an
 * instance created any other way opens on today and reports to no one.
 */
package br.lanvevo.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import br.lanvevo.utils.DateUtils;
import br.lanvevo.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private Callback callback;
    private String currentDate;

    public interface Callback {
        void onDateChanged(Calendar c);
    }

    public static void show(FragmentManager fragmentManager, String text, Callback callback) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.callback = callback;
        newFragment.currentDate = text;
        newFragment.show(fragmentManager, "datePicker");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        Calendar c = Calendar.getInstance();
        // Empty text, or text that toDate returns as null, leaves the picker on today's date.
        if (StringUtils.isNotEmpty(currentDate)) {
            Date date = DateUtils.toDate(currentDate, "dd/MM/yyyy");
            if (date != null) {
                c.setTime(date);
            }
        }
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so January is 0.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Starts from the current moment and replaces only year, month and day, so the reported
        // Calendar keeps the current hour, minute and second.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        if (callback != null) {
            callback.onDateChanged(c);
        }
    }
}
