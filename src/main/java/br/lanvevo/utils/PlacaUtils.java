/*
 * Formats and checks plates in the form of three letters, a dash and four digits. insert returns a
 * TextWatcher that rebuilds the EditText's text from the unmasked input on each change, while
 * isValid and masked work on finished strings.
 */
package br.lanvevo.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

public class PlacaUtils {

    /**
     * Strips dots, dashes, slashes and parentheses.
     */
    public static String unmask(String s) {
        return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
    }

    public static TextWatcher insert(final EditText ediTxt) {
        // Aplica a máscara de placa enquanto o usuário digita
        return new TextWatcher() {
            // Set before setText, so the change that setText triggers is only recorded in old and
            // is not masked again.
            boolean isUpdating;
            String old = "";

            String mask = "UUU-####";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ediTxt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                String str = unmask(s.toString());
                String mascara = "";

                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }

                int i = 0;
                for (char m : mask.toCharArray()) {
                    // The dash is added only while the text grows. When deleting, the dash slot
                    // takes an input character instead, so backspacing the digit in "ABC-1" leaves
                    // "ABC".
                    if (m != '#' && m != 'U' && str.length() > old.length()) {
                        mascara += m;
                        continue;
                    }

                    Character caracter;
                    try {
                        caracter = str.charAt(i);
                    } catch (Exception e) {
                        // Running past the end of the input stops the loop.
                        break;
                    }

                    // The first three output characters accept only letters, the rest only digits.
                    // A rejected character is dropped but still advances i, so typing a digit
                    // first leaves the field empty.
                    if (mascara.length() < 3) {
                        if (Character.isLetter(caracter)) {
                            mascara += str.charAt(i);
                        }
                    } else if (mascara.length() >= 3) {
                        if (Character.isDigit(caracter)) {
                            mascara += str.charAt(i);
                        }
                    }
                    i++;
                }

                isUpdating = true;
                // Switches the keyboard to numeric once three raw characters are present, counting
                // any that were rejected.
                if (str.length() < 3) {
                    ediTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                } else if (str.length() >= 3) {
                    ediTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                ediTxt.setText(mascara);
                ediTxt.setSelection(mascara.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    public static boolean isValid(String placa) {
        if (StringUtils.isEmpty(placa))
            return false;

        // Only ASCII letters, a dash and four digits match exactly; lowercase passes, and a plate
        // without the dash fails.
        if (placa.matches("[a-zA-Z]{3}-[0-9]{4}"))
            return true;

        return false;
    }

    public static String masked(String placa) {
        placa = PlacaUtils.unmask(placa);
        // Needs at least seven characters after unmasking, or substring throws; extra characters
        // are dropped, so "abc1234" gives "abc-1234".
        return placa.substring(0, 3) + "-" + placa.substring(3, 7);
    }
}
