/*
 * Gives the installation a stable random id: the first call stores a new UUID in private
 * preferences, and every later call returns that stored value.
 */
package com.lantedex.dev.fanarik.Analyze.workwithstring;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One id for this installation, kept in preferences the way AppKey keeps the key.
 */
public class UniqueString {

	// имя файла настроек и ключ, под которым хранится id
	private static final String PREF_UUID = "UUID";

	/**
	 *	 Возвращает id установки; при первом вызове создаёт случайный UUID и сохраняет его
	 */
	public static String id(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_UUID,
				Context.MODE_PRIVATE);
		String uuid = sp.getString(PREF_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit saves synchronously, so the id is already stored when it is handed back.
			sp.edit().putString(PREF_UUID, uuid).commit();
		}
		return uuid;
	}
}
