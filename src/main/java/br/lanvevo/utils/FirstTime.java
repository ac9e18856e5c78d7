package br.lanvevo.utils;

import java.util.Date;

public class FirstTime {
	
	/**
	 * Resetar o primeiro acesso hoje.
	 * 
	 * Ex: Logout
	 */
	public static void resetFirstAccessToday() {
		// With 0 stored, the next isFirstAccessToday call returns true.
		Pref.setLong("lastCheck", 0);
	}

	/**
	 * Verifica se e o primeiro acesso somente uma vez por dia. Ex:
	 * <p/>
	 * <pre>
	 * - hoje: dd/mm/yyyy
	 * - amanha: dd++/mm/yyyy => dd++/mm/yyyy != hoje
	 * </pre>
	 * 
	 * Este metodo salva o shared preference: '<b>lastCheck</b>'
	 * 
	 */
	public static boolean isFirstAccessToday() throws Exception {
		// Today's local date as a yyyyMMdd number; a stored 0 means never checked.
		long today = Long.parseLong(DateUtils.toString(new Date(), "yyyyMMdd"));
		long lastCheck = Pref.getLong("lastCheck", 0);

		// Any differing stored date counts as first access, so it is returned once per calendar
		// day.
		if (lastCheck != 0 && lastCheck == today) {
			return false;
		}

		// Primeiro acesso do dia: atualiza o lastCheck com a data de hoje.
		Pref.setLong("lastCheck", today);

		return true;
	}

}
