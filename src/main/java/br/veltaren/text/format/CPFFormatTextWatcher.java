/*
 * Masks an EditText as a CPF, 000.000.000-00 with 14 characters, while the user types. Both
 * afterTextChanged and onKey pass the text through formataCampo and write the result back with the
 * cursor at the end. The fields edicao and size keep state between calls, so the result depends on
 * the lengths the text passed through before.
 */
package br.veltaren.text.format;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import br.lanvevo.utils.KeyEventUtils;

public class CPFFormatTextWatcher extends Activity implements TextWatcher,
		View.OnKeyListener {
	private String valor;
	private int size = 14;
	private boolean edicao = true;
	private boolean executa = true;

	private final EditText edit;

	public CPFFormatTextWatcher(EditText edt) {
		super();
		edit = edt;

		if (edit == null) {
			throw new IllegalArgumentException();
		}
	}

	public void afterTextChanged(Editable editable) {
		executa = true;
		valor = editable.toString();
		valor = formataCampo(valor);

		runOnUiThread(new Runnable() {
			public void run() {

				while (executa) {
					edit.setText(valor);
					executa = false;
					edit.setSelection(valor.length());
				}

			}
		});

	}
	
	private String formataCampo(String val){
		size = val.length();
		
		// formatar 444.444.444-44
		if (size == 1 || size == 2 || size == 6 || size == 10) {
			edicao = false;
		}
		if (edicao == false) {
			val = val.replace(" ", "");
			if (size == 3) {
				val = val + ".";
				edicao = true;
			} else if (size == 7) {
				val = val + ".";
				edicao = true;
			} else if (size == 11) {
				val = val + "-";
				edicao = true;
			} 
		}
		
		// conta os pontos
		char[] ch = val.toCharArray();
		int p = 0;
		for (char c : ch) {
			if(c == '.') ++p;
		}
		
		// Lengths 4, 8 and 12 insert a missing separator before the last character: "1234" becomes
		// "123.4", "123.4567" becomes "123.456.7", and "123.456.7890" becomes "123.456.789-0".
		if(size == 4){
			if(val.contains(".") == false){
				String prefix = val.substring(0, 3) + ".";
				val = prefix + val.charAt(3);
			}
		} else if (size == 8) {
			if (p != 2) {
				String prefix = val.substring(0, 7) + ".";
				val = prefix + val.charAt(7);
			}
		} else if (size == 12) {
			if(val.contains("-") == false){
				String prefix = val.substring(0, 11) + "-";
				val = prefix + val.charAt(11);
			}
		}
		
		return val;
		
	}

	public boolean onKey(View view, int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			String key = KeyEventUtils.getKeyEventString(keyCode);

			if (key == null) {
				return false;
			}

			// pega o total

			String val = edit.getText().toString();
			// A full mask consumes the key so nothing more is typed.
			if(val.length() == 14) { // 444.444.444-44
				return true;
			}
			
			// formata
			val = formataCampo(val + key);
			edit.setText(val);
			edit.setSelection(val.length());
			
			
			return true;
		}

		return false;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

}
