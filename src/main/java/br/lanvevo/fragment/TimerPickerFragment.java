/*
 * Time picker dialog. show() stores a callback and an initial "HH:mm" text and displays it under
 * the tag "timePicker". The picker starts at that time, or now when the text is empty or unparsed.
 * It uses 24-hour mode when the device setting does. The choice is reported through onDateChanged,
 * even though only the time is picked.
 */
package br.lanvevo.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import br.lanvevo.utils.DateUtils;
import br.lanvevo.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;

public class TimerPickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private Callback callback;
    private String currentTime;

    public interface Callback {
        void onDateChanged(Calendar c);
    }

    public static void show(FragmentManager fragmentManager, String text, Callback callback) {
        TimerPickerFragment newFragment = new TimerPickerFragment();
        newFragment.callback = callback;
        newFragment.currentTime = text;
        newFragment.show(fragmentManager, "timePicker");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default time in the picker
        Calendar c = Calendar.getInstance();
        if (StringUtils.isNotEmpty(currentTime)) {
            Date date = DateUtils.toDate(currentTime, "HH:mm");
            if (date != null) {
                c.setTime(date);
            }
        }
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Only hour and minute are read from the parsed value; any date part it carries is
        // ignored.
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // The date part is today, and only hour and minute are replaced, so seconds and
        // milliseconds come from now. For example, choosing 14:05 sets HOUR_OF_DAY to 14 in either
        // display mode.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);

        if (callback != null) {
            callback.onDateChanged(c);
        }
    }
}
