/*
 * Validates and formats CPF numbers in the dotted form 123.456.789-09, recomputing both mod-11
 * check digits with the weight table and comparing the rebuilt string to the input.
 */
package br.lanvevo.utils;

public class CPF {

    private static final int[] pesoCPF = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};

    public static int calcularDigito(String str, int[] peso) {
        int soma = 0;
        int index = 0;
        // Walks right to left, and each skipped '.' or '-' raises index so digits keep consecutive
        // weights: in 123.456.789 the final 9 gets 2 and the first 1 gets 10; with a digit
        // appended, it gets 11.
        for (int indice = str.length() - 1, digito; indice >= 0; indice--) {
            String s = str.substring(indice, indice + 1);
            if ("-".equals(s) || ".".equals(s)) {
                index++;
                continue;
            }
            digito = Integer.parseInt(str.substring(indice, indice + 1));
            soma += digito * peso[peso.length - str.length() + index + indice];
        }
        // A remainder of 0 or 1 gives 11 or 10, which both map to 0.
        soma = 11 - soma % 11;
        return soma > 9 ? 0 : soma;
    }

    public static boolean isValidCPF(String str) {
        if (str == null)
            return false;

        if (str.length() == 11) {
            str = formataCPF(str);
        }

        if (str.length() != 14) {
            return false;
        }

        Integer digito1 = new Integer(calcularDigito(str.substring(0, 11), pesoCPF));
        Integer digito2 = new Integer(calcularDigito(str.substring(0, 11) + digito1, pesoCPF));
        return str.equals(str.substring(0, 11) + "-" + digito1.toString() + digito2.toString());
    }

    public static String formataCPF(String cpf) {
        try {
            while (cpf.length() < 11)
                cpf = cpf + "0";
            cpf = cpf.substring(0, 3) + "." + cpf.substring(3, 6) + "." + cpf.substring(6, 9) + "-" + cpf.substring(9, 11);
        } catch (Exception e) {
        }
        return cpf;
    }

}
