/*
 * Handles Brazilian CEP postal codes as text. unmask strips formatting characters, insert returns
 * a TextWatcher that rewrites an EditText into the #####-### mask as the user types, and isValid
 * checks the masked form.
 */
package br.lanvevo.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CepUtils {
    /**
     * Removes dots, hyphens, slashes, parentheses and spaces, so "12.345-678" becomes "12345678".
     */
    public static String unmask(String cep) {
        cep = cep.replaceAll("[.]", "");
        cep = cep.replaceAll("[-]", "");
        cep = cep.replaceAll("[/]", "");
        cep = cep.replaceAll("[(]", "");
        cep = cep.replaceAll("[)]", "");
        cep = cep.replaceAll(" ", "");
        return cep;
    }

    public static TextWatcher insert(final EditText editText) {
        return new TextWatcher() {
            String mask = "#####-###";
            // setText below fires onTextChanged again. This flag makes that nested call only
            // record the new digits in old and return, instead of masking a second time.
            boolean isUpdating;
            String old = "";

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = unmask(s.toString());

                String masked = "";
                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }
                int i = 0;
                for (char m : mask.toCharArray()) {
                    // Literal mask characters are added only while the digit count is growing.
                    // With old "12345" and input "123456", the loop gives "12345-6". When
                    // deleting, the hyphen is left out so that backspace can remove it.
                    if (m != '#' && str.length() > old.length()) {
                        masked += m;
                        continue;
                    }
                    try {
                        masked += str.charAt(i);
                    } catch (Exception e) {
                        break;
                    }
                    i++;
                }

                isUpdating = true;
                editText.setText(masked);
                editText.setSelection(masked.length());
            }
        };
    }

    /**
     * Requires exactly five digits, a hyphen and three digits, so the unmasked "12345678" is
     * rejected.
     */
    public static boolean isValid(String cep) {
        return cep.matches("[0-9]{5}-[0-9]{3}") ||
                cep.matches("[0-9]{5}\\-[0-9]{3}");
    }
}
