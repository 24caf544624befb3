package com.lantedex.dev.fanarik.Analyze.workwithstring;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The same string names both the preferences file and the key inside it.
 */
public class AppKey {

	// имя файла настроек и ключ, под которым хранится ключ приложения
	private static final String PREF_APP_KEY = "APP_KEY";

	/**
	 *	 Сохраняет ключ приложения в настройки
	 */
	public static void setAppKey(Context context, String appKey) {
		// Записываем ключ приложения в префы
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				PREF_APP_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(PREF_APP_KEY, appKey);
		// commit() writes synchronously and returns whether it succeeded. The result is not
		// checked here.
		editor.commit();
	}
	
	/**
	 *	 Возвращает сохранённый ключ приложения
	 */
	public static String getAppKey(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_APP_KEY,
				Context.MODE_PRIVATE);
		// Если запрошенная информация существует то вернем её, если нет то нул
		return sp.getString(PREF_APP_KEY, null);
	}
}
