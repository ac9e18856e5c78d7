/*
 * Formats an EditText as money while the user types: afterTextChanged and onKey both pass the text
 * through formataCampo and write the result back with the cursor at the end. formataCampo turns
 * short digit strings into cents before handing them to MoneyUtils.formatReais with the chosen
 * decimal count and currency flag.
 */
package br.veltaren.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import br.lanvevo.utils.KeyEventUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.MoneyUtils;
import br.lanvevo.utils.StringUtils;

public class CurrencyFormatTextWatcher extends Activity implements TextWatcher,
		View.OnKeyListener {

	protected boolean executa = true;
	protected int maxLenght;

	protected String valor;

	protected EditText text;
	private int decimalFormat;
	private boolean showMoeda;

	private static final String TAG = CurrencyFormatTextWatcher.class
			.getSimpleName();

	// construtor
	public CurrencyFormatTextWatcher(EditText edt, int maxLenght,
			int decimalFormat, boolean showMoeda) {
		super();
		text = edt;
		this.maxLenght = maxLenght;
		this.decimalFormat = decimalFormat;
		this.showMoeda = showMoeda;
	}

	public CurrencyFormatTextWatcher(EditText edt, int maxLenght) {
		// Defaults to two decimals and to showing the currency.
		this(edt, maxLenght, 2, true);
	}

	public void afterTextChanged(Editable editable) {
		executa = true;
		valor = editable.toString();
		valor = formataCampo(valor);

		// Writing happens on the UI thread, and executa makes the loop body run once.
		this.runOnUiThread(new Runnable() {
			public void run() {

				// If setText or setSelection throws, the error is logged and the loop ends: the same
				// value would throw again.
				while (executa) {
					try {
						text.setText(valor);
						if (StringUtils.isNotEmpty(valor)) {
							text.setSelection(valor.length());
						}
						executa = false;
					} catch (Exception e) {
						LogUtil.logError(TAG, e.getMessage(), e);
						executa = false;
					}
				}

			}
		});

	}

	protected String formataCampo(String atual) {

		// formatar R$ 444.444,44
		if (StringUtils.isNotEmpty(atual)) {
			StringBuffer str = new StringBuffer(atual);

			// Both checks test the unchanged atual, so text starting "0,0" loses three characters:
			// "0,05" becomes "5", then "0.05"; text starting "0," alone loses one, so "0,534"
			// becomes ",534".
			if (atual.indexOf("0,0") == 0) {
				str.delete(0, 2);
			}
			if (atual.indexOf("0,") == 0) {
				str.delete(0, 1);
			}

			atual = str.toString();

			// One or two characters are read as cents: "5" gives "0.05" and "12" gives "0.12".
			if (atual.length() == 1) {
				atual = "0.0" + atual;
			} else if (atual.length() == 2) {
				atual = "0." + atual;
			}

			atual = MoneyUtils.formatReais(atual, decimalFormat, showMoeda);
		}
		return atual;

	}

	public boolean onKey(View view, int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			String key = KeyEventUtils.getKeyEventString(keyCode);

			if (key == null) {
				return false;
			}

			// pega o total

			String val = text.getText().toString();
			// Once the text reaches maxLenght, formatting characters included, further keys are
			// consumed and ignored.
			if (val.length() == maxLenght) {
				return true;
			}

			// formata
			val = formataCampo(val + key);
			text.setText(val);
			text.setSelection(val.length());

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
