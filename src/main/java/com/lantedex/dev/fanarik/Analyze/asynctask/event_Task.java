/*
 * Posts one custom event to the statistics server from an AsyncTask worker thread. Analyze.event
 * supplies three parameters in the order id, event text, app key. The form is built like the one
 * in the session tasks, but the event name comes from params[1] instead of a constant.
 */
package com.lantedex.dev.fanarik.Analyze.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.lantedex.dev.fanarik.Analyze.module.StaticNames;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Класс отсылающий нужные данные на необходимый сервер
 */
public class event_Task extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		
		//	Строим запрос
		DefaultHttpClient hc=  new DefaultHttpClient();
		ResponseHandler<String> res=new BasicResponseHandler();

		HttpPost postMethod=new HttpPost(StaticNames.URL_REQUEST);
		postMethod.setHeader("User-Agent", System.getProperty("http.agent"));
		
		//	Добавляем в тело event, uuid и key
		List<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();
		// The event text sits in the middle, so the key is params[2]; calling execute with only
		// two strings would throw ArrayIndexOutOfBoundsException on the next lines.
		nameValuePairs.add(new BasicNameValuePair("event",params[1]));
		nameValuePairs.add(new BasicNameValuePair("uuid",params[0]));
		nameValuePairs.add(new BasicNameValuePair("key",params[2]));
		
		try {
			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// A non-2xx status makes BasicResponseHandler throw, and that exception is caught
			// below like a network failure, so nothing reaches the log.
			String response=hc.execute(postMethod, res);
			Log.d("analize", response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Placed after the try so the per-task client is shut down whether the post succeeded or
		// one of the three exceptions was caught.
		hc.getConnectionManager().shutdown();
		
		return null;
	}
}
