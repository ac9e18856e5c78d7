/*
 * Fills the Spinner with the given id with a list of strings, using the platform's simple item and
 * dropdown layouts.
 */
package br.lanvevo.utils;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

public class ComboUtils {
	public static Spinner setItems(Activity activity, int id, List<String> items) {
		Spinner spinner = activity.findViewById(id);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (String item : items) {
			adapter.add(item);
		}
		spinner.setAdapter(adapter);
		// Preselects the first item. An empty list gives an empty Spinner.
		spinner.setSelection(0);
		return spinner;
	}

}
