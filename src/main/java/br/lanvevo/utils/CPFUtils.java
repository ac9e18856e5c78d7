/*
 * Strips and applies the ###.###.###-## mask on CPF strings, validates the two mod-11 check
 * digits, and builds a TextWatcher that reformats an EditText as the user types.
 */
package br.lanvevo.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CPFUtils {

    public static String unmask(String s) {
        // Removes only '.', '-', '/', '(' and ')'; other characters such as spaces stay in place.
        return s.replaceAll("[.]", "").replaceAll("[-]", "")
                .replaceAll("[/]", "").replaceAll("[(]", "")
                .replaceAll("[)]", "");
    }

    public static TextWatcher insert(final EditText promptsTxt) {
        return new TextWatcher() {

            // isUpdating marks that the next onTextChanged comes from this watcher's own setText,
            // and old holds the unmasked text seen at that point.
            boolean isUpdating;
            String old = "";
            String mask = "###.###.###-##";

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,int start, int before, int count) {
                String str = CPFUtils.unmask(s.toString());
                String mascara = "";
                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }
                int i = 0;
                for (char m : mask.toCharArray()) {
                    // Separators are inserted only while the text grows, so on deletion a
                    // separator slot takes the next digit instead; typing 1234 after 123 gives
                    // 123.4, and the loop stops once the digits run out.
                    if (m != '#' && str.length() > old.length()) {
                        mascara += m;
                        continue;
                    }
                    try {
                        mascara += str.charAt(i);
                    } catch (Exception e) {
                        break;
                    }
                    i++;
                }
                isUpdating = true;
                promptsTxt.setText(mascara);
                promptsTxt.setSelection(mascara.length());
            }
        };
    }

    public static boolean isValid(String cpf) {
        if (StringUtils.isEmpty(cpf))
            return false;

        // ajusta o tamanho
        cpf = unmask(cpf);
        if (cpf.length() < 11) {
            return false;
        }

        // 123456789-01
        char dig10, dig11;
        int soma, i, r, num, peso;
        // calculando a primeira verificação
        soma = 0;
        peso = 10;
        for (i = 0; i < 9; i++) {
            // Subtracting 48, the code of '0', turns a digit character into its value; for
            // 111.444.777-35 the sum is 162, and 11 - 162 % 11 = 3.
            num = cpf.charAt(i) - 48;
            soma += (num) * (peso);
            peso--;
        }
        r = 11 - (soma % 11);
        // r is 10 or 11 when the remainder is 1 or 0, and both cases give check digit '0'.
        if ((r == 10) || (r == 11)) {
            dig10 = '0';
        } else {
            dig10 = (char) (r + 48); // converte no respectivo caractere
            // numerico
        }

        if (dig10 != cpf.charAt(9)) {
            return false;
        }

        // calculando a segunda verificação
        soma = 0;
        peso = 11;
        for (i = 0; i < 10; i++) {
            num = cpf.charAt(i) - 48;
            soma = soma + (num) * (peso);
            peso = peso - 1;
        }
        r = 11 - (soma % 11);
        if ((r == 10) || (r == 11)) {
            dig11 = '0';
        } else {
            dig11 = (char) (r + 48); // converte no respectivo caractere
            // numerico
        }

        if (dig11 != cpf.charAt(10))
            return false;
        else {
            return true;
        }
    }

    public static String masked(String cpf) {
        // Needs at least 11 characters after unmasking, otherwise substring throws; characters
        // past the eleventh are dropped.
        String s = unmask(cpf);
        s = s.substring(0, 3) + "." + s.substring(3, 6) + "." + s.substring(6, 9) + "-" + s.substring(9, 11);
        return s;
    }
}
