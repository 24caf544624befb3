package com.lantedex.dev.fanarik.Analyze;

import android.content.Context;

import com.lantedex.dev.fanarik.Analyze.asynctask.endSession_Task;
import com.lantedex.dev.fanarik.Analyze.asynctask.event_Task;
import com.lantedex.dev.fanarik.Analyze.asynctask.startSession_Task;
import com.lantedex.dev.fanarik.Analyze.workwithstring.AppKey;
import com.lantedex.dev.fanarik.Analyze.workwithstring.UniqueString;

/**
 * Класс который запускает нужную AsyncTask
 * для отправки статистики на сервер
 * 
 * Использование:
 * 	1.	Один раз установить ключ приложения
 * 		при помощи метода setAppKey(Context, String)
 * 
 * 	2.	Вызывать startSession(Context), endSession(Context)
 * 		и event(Context, String) там, где нужно отслеживать события
 */

public class Analyze {
	public Analyze() {}
	
	/**
	 * Метод принимает актуальный контекст текущей Activity, получает по нему
	 * уникальное ID пользователя, с которого произошло событие,
	 * и отсылает на сервер событие начала сессии
	 */
	public static void startSession(Context ctx){
		// The order is uuid, then key. startSession_Task reads them as params[0] and params[1].
		new startSession_Task().execute(UniqueString.id(ctx),AppKey.getAppKey(ctx));
	}
	
	/**
	 * Метод принимает актуальный контекст текущей Activity, получает по нему
	 * уникальное ID пользователя, с которого произошло событие,
	 * и отсылает на сервер событие окончания сессии
	 */
	public static void endSession(Context ctx){
		new endSession_Task().execute(UniqueString.id(ctx),AppKey.getAppKey(ctx));
	}
	
	/**
	 * Метод принимает актуальный контекст текущей Activity, получает по нему
	 * уникальное ID пользователя, с которого произошло событие,
	 * и отсылает на сервер текущее event
	 * 
	 * Открытые параметры:
	 * 	Context ctx - контекст приложения
	 * 	String event - текст, который будет записан в event
	 */
	public static void event(Context ctx, String event){
		// The order here is uuid, event, key. event_Task reads the event from params[1] and the
		// key from params[2].
		new event_Task().execute(UniqueString.id(ctx),event,AppKey.getAppKey(ctx));
	}
	
	/**
	 *	 Устанавливает ключ приложения, который отправляется
	 *	 вместе с каждым событием
	 */
	public static void setAppKey(Context context, String appKey){
		AppKey.setAppKey(context, appKey);
	}
	
	/**
	 *	 Возвращает сохранённый ключ приложения или null, если он не установлен
	 */
	public static String getAppKey(Context context){
		// The result is null when setAppKey was never called, and the tasks then get that null as
		// the key.
		return AppKey.getAppKey(context);
	}
	
}
