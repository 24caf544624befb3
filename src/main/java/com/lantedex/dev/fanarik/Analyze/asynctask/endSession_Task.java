/*
 * Sends the end-of-session event to the statistics server on an AsyncTask worker thread.
 * Analyze.endSession passes the user id and the app key as the two task parameters, and
 * doInBackground posts them as a form with a fixed event name. Failures are only printed and the
 * response body is only logged, so the caller never learns whether the post succeeded.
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
public class endSession_Task extends AsyncTask<String, Void, Void> {
	
	/**
	 * The event text is fixed here, so unlike event_Task the parameters carry only the id and the
	 * key.
	 */
	private static final String SENDING_EVENT = StaticNames.SESSION_END;

	@Override
	protected Void doInBackground(String... params) {
		
		//	Строим запрос
		DefaultHttpClient hc=  new DefaultHttpClient();
		// BasicResponseHandler returns the body for a 2xx status and throws HttpResponseException,
		// a ClientProtocolException, for status 300 and above, so a server error ends in the
		// second catch.
		ResponseHandler<String> res=new BasicResponseHandler();

		HttpPost postMethod=new HttpPost(StaticNames.URL_REQUEST);
		postMethod.setHeader("User-Agent", System.getProperty("http.agent"));
		
		//	Добавляем в тело event, uuid и key
		List<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("event",SENDING_EVENT));
		// The order must match Analyze.endSession: params[0] is the id from UniqueString.id, and
		// params[1] is the key from AppKey.getAppKey, which is null if setAppKey was never called.
		nameValuePairs.add(new BasicNameValuePair("uuid",params[0]));
		nameValuePairs.add(new BasicNameValuePair("key",params[1]));
		
		try {
			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			String response=hc.execute(postMethod, res);
			Log.d("analize", response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs after success or after any of the caught failures, releasing the connections of the
		// client built for this one task.
		hc.getConnectionManager().shutdown();
		
		return null;
	}
}
