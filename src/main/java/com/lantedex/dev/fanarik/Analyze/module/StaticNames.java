package com.lantedex.dev.fanarik.Analyze.module;

public class StaticNames {
	/** 
	 * статические ссылки для работы с библиотекой
	 * может кому пригодится..
	 */
	public static final String SITE_URL = "http://www.stats-host.example/analyze/";
	/**
	 * All three tasks post to this address, so changing SITE_URL moves every event.
	 */
	public static final String URL_REQUEST = SITE_URL + "request.php";
	
	//	Окончание сессии
	public static final String SESSION_END = "End Session";
	//	Начало сессии
	public static final String SESSION_START = "Start Session";

}
