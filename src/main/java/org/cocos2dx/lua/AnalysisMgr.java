/*
 * Sends analytics records to a server set with initApp. init reads device details once into a
 * static DeviceInfo and starts a worker HandlerThread. setAccountInfo and postEvent wrap the
 * caller's JSON in an envelope with dataType "account" or "event". postData queues the result as a
 * form post on that worker thread. All state is static: init must run before either sender,
 * because both read _deviceInfo. initApp must set the URL, or posts are dropped. setAccountInfo
 * supplies the ids that postEvent attaches.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisMgr {
	
	
	static private Context _context = null;
	
	static private DeviceInfo _deviceInfo = null;
	/**
	 * Bound to the worker thread's looper; posts queue there and run one at a time in order.
	 */
	static private Handler _handler;
	
	static private String _strURL;
	static private String _strAppID;
	static private String _strChannelID;
	static private String _strServerID;
	static private String _strAccountID;
	
	
	private static class DeviceInfo {
		
		public String _strDeviceID = "";
		
		public String _strDeviceModel = "";
		
		public String _strDeviceOSVersion = "";
		
		public int _newworkType = 0;

		public String _strDeviceResolution = "";
		
		public String _strIMSI = "";
	};
	
	static public void init(Activity activity) {
		
		_context = activity;
		
		HandlerThread handlerThread = new HandlerThread("AnalysisMgrThread");
		handlerThread.start();
		_handler = new Handler(handlerThread.getLooper());
		
		_deviceInfo = new DeviceInfo();
		
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// A null device id becomes "", so the field is never null.
		_deviceInfo._strDeviceID = (tm.getDeviceId() == null ? "" : tm.getDeviceId());
		_deviceInfo._strDeviceModel = android.os.Build.MODEL;
		_deviceInfo._strDeviceOSVersion = android.os.Build.VERSION.RELEASE;
		// Captured once at init; the value sent later is not refreshed.
		_deviceInfo._newworkType = tm.getNetworkType();
		
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point pt = new Point();
		display.getSize(pt);
		// A 1080 by 1920 display gives "1080x1920".
		_deviceInfo._strDeviceResolution = String.format("%dx%d", pt.x, pt.y);
		
		_deviceInfo._strIMSI = tm.getSubscriberId(); 
		if (_deviceInfo._strIMSI == null) {
			_deviceInfo._strIMSI = "";
		}
	}
	
	static public void onResume() {

	    }
	
	static public void onPause() {

	    }
	
	/**
	 * postData reads _strURL when the queued task runs, so a later initApp call changes the target
	 * of posts still waiting in the queue.
	 */
	static public void initApp(String strURL, String strAppID) {
		_strURL = strURL;
		_strAppID = strAppID;
	}
	
	static public void setAccountInfo(String param) {
		
		// Null or empty input sends nothing and leaves the stored ids unchanged.
		if (param == null || param.isEmpty()) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(param);
			// getString throws JSONException for a missing key. With channelID present but
			// serverID missing, _strChannelID is updated, the other two keep their old values and
			// nothing is posted.
			_strChannelID = jsonObject.getString("channelID");
			_strServerID = jsonObject.getString("serverID");
			_strAccountID = jsonObject.getString("accountID");
			
			// Device fields are added to the caller's object and replace keys of the same name.
			jsonObject.put("deviceModel", _deviceInfo._strDeviceModel);
			jsonObject.put("deviceOSVersion", _deviceInfo._strDeviceOSVersion);
			jsonObject.put("deviceResolution", _deviceInfo._strDeviceResolution);
			jsonObject.put("networkType", _deviceInfo._newworkType);
			jsonObject.put("IMSI", _deviceInfo._strIMSI);
			jsonObject.put("deviceID", _deviceInfo._strDeviceID);
			jsonObject.put("appID", _strAppID);
			
			// Sent as {"dataType":"account","data":{...}}.
			JSONObject jsonObjectData = new JSONObject();
			jsonObjectData.put("dataType", "account");
			jsonObjectData.put("data", jsonObject);
			
			postData(jsonObjectData.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	static public void postEvent(String strEventID, String param) {
		
		if (param == null || param.isEmpty()) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(param);
			// Added to the caller's own data, replacing any eventID it carried.
			jsonObject.put("eventID", strEventID);
			
			
			JSONObject jsonObjectEvent = new JSONObject();
			// The ids come from the last setAccountInfo call; org.json drops a key whose value is
			// null, so they are absent before that call.
			jsonObjectEvent.put("deviceID", _deviceInfo._strDeviceID);
			jsonObjectEvent.put("appID", _strAppID);
			jsonObjectEvent.put("channelID", _strChannelID);
			jsonObjectEvent.put("serverID", _strServerID);
			jsonObjectEvent.put("accountID", _strAccountID);
			jsonObjectEvent.put("eventData", jsonObject);
			
			JSONObject jsonObjectData = new JSONObject();
			jsonObjectData.put("dataType", "event");
			jsonObjectData.put("data", jsonObjectEvent);
			
			postData(jsonObjectData.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	static private void postData(final String jsonData) {
		// A missing URL or empty payload is dropped without any log.
		if (_strURL == null || _strURL.isEmpty() || jsonData == null || jsonData.isEmpty()) {
			return;
		}
		
		Runnable postRunable = new Runnable() {

			@Override
			public void run() {
				// A new client is created for each post and shut down after it. The response status is
				// only logged, and a failed post is not retried.
				HttpClient httpclient = new DefaultHttpClient();
	             HttpPost httppost = new HttpPost(_strURL);

	             StringEntity se;
				try {
					// The body is a single content form field holding the JSON, form-encoded as UTF-8.
					se = new StringEntity("content=" + URLEncoder.encode(jsonData, HTTP.UTF_8), HTTP.UTF_8);
					se.setContentType("application/x-www-form-urlencoded");
		             httppost.setEntity(se);
		             HttpResponse response;
		             response = httpclient.execute(httppost);
					 int status = response.getStatusLine().getStatusCode();
					 Log.d(String.format(" --- postData [%d] : ", status), jsonData);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			}
		};
		// Runs on the worker thread, so callers never block on the network.
		_handler.post(postRunable);
	}
	
}
