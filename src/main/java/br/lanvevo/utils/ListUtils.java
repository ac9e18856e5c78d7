/*
 * Answers emptiness and size for collections that may be null.
 */
package br.lanvevo.utils;

import java.util.Collection;

/**
 * Null-safe collection checks: null counts as empty.
 */
public class ListUtils {

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> list) {
		return !isEmpty(list);
	}

	public static int size(Collection<?> list) {
		// Null gives 0, so size and isEmpty always agree.
		return list == null ? 0 : list.size();
	}
}
