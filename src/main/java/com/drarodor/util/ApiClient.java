/*
 * Sends a signed JSON POST to a configured base URL plus a function code and returns the reply
 * body. postJson wraps the caller's args with funcode, captcha and a sign built through Md5Util,
 * DesUtil and Base64Lines. On any failure it falls back to a ResourceKeys default.
 * postJsonForObject parses string args, supplies the stored post_token as captcha and always
 * returns a JSONObject.
 */
package com.drarodor.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import com.drarodor.update.net.ConfigStore;
import com.drarodor.core.common.HttpClientFactory;

public class ApiClient {
    public static String postJson(String funcode, String captcha,
	    JSONObject args) {
	// Returned unchanged unless a 200 reply with a body is read, so exceptions, other status codes
	// and missing entities all yield this value.
	String result = ResourceKeys.getValue("0002", "");
	HttpPost request;
	InputStream inputStream = null;
	ByteArrayOutputStream baos = null;
	String basicURL = ConfigStore.get("basicURL",
		"https://api.host.example/hosws/services/f/");

	// Falls back to the same URL if the store returns null.
	if (basicURL == null) {
	    basicURL = "https://api.host.example/hosws/services/f/";
	}

	HttpClient httpClient = HttpClientFactory.getHttpClient();
	// Both values are milliseconds, so the client waits up to 200 seconds to connect and for each
	// read.
	httpClient.getParams().setIntParameter("http.socket.timeout", 200000);
	httpClient.getParams().setIntParameter("http.connection.timeout",
		200000);
	httpClient.getParams().setParameter("http.protocol.content-charset",
		"UTF-8");

	final String actionURL = basicURL + funcode;
	request = new HttpPost(actionURL);
	request.addHeader("SOAPAction", actionURL);
	request.addHeader("Content-Type", "application/json");
	request.addHeader("Connection", "close");
	JSONObject jsonRequest = new JSONObject();
	long timestamp = System.currentTimeMillis();
	// Only a null or empty captcha is replaced by the stored post_token; a caller-supplied one is
	// kept.
	if (captcha == null || "".equals(captcha)) {
	    captcha = ConfigStore.get("post_token", "");
	}
	// For captcha c and time t in milliseconds, the payload is the upper-case digest of c + t
	// followed by t in decimal.
	String fusion = Md5Util.digestUpper(captcha + timestamp)
		+ timestamp;
	try {
	    String sign = DesUtil.encryptDes(fusion, "");
	    jsonRequest.put("funcode", funcode);
	    jsonRequest.put("captcha", captcha);
	    // Base64Lines puts a space after every 60 characters; removing them sends the sign as one
	    // unbroken token.
	    jsonRequest.put("sign", sign.replace(" ", ""));
	    jsonRequest.put("args", args);
	    LogUtil.logError(funcode);
	    StringEntity entity = new StringEntity(jsonRequest.toString(),
		    "UTF-8");
	    request.setEntity(entity);
	    HttpResponse response = httpClient.execute(request);
	    if (response != null) {
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		    HttpEntity responseEntity = response.getEntity();
		    if (responseEntity != null) {
			inputStream = responseEntity.getContent();
			byte[] buffer = new byte[4096];
			int count = 0;
			baos = new ByteArrayOutputStream();
			while ((count = inputStream.read(buffer)) != -1) {
			    baos.write(buffer, 0, count);
			}
			// Decoded with the platform default charset, unlike the UTF-8 request body.
			result = new String(baos.toByteArray());
		    }
		}
	    }

	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	    LogUtil.logInfo("UnsupportedEncodingException  " + e.toString());
	} catch (ClientProtocolException e) {
	    e.printStackTrace();
	    LogUtil.logInfo("ClientProtocolException  " + e.toString());
	} catch (IOException e) {
	    e.printStackTrace();
	    LogUtil.logInfo("IOException  " + e.toString());
	} catch (IllegalStateException e) {
	    e.printStackTrace();
	    LogUtil.logInfo("IllegalStateException  " + e.toString());
	} catch (Exception e) {
	    e.printStackTrace();
	    LogUtil.logInfo("其他Exception  " + e.toString());
	} finally {
	    if (inputStream != null) {
		try {
		    inputStream.close();

		} catch (IOException e) {
		    e.printStackTrace();
		    LogUtil.logInfo("inputStream.close() IOException "
			    + e.toString());
		}
	    }
	    if (baos != null) {
		try {
		    baos.close();
		} catch (IOException e) {
		    e.printStackTrace();
		    LogUtil.logInfo("baos.close() IOException " + e.toString());
		}
	    }
	}
	return result;
    }

    public static JSONObject postJsonForObject(String funcode,
	    String args, String login_name) {
	JSONObject result = null;
	try {
	    String captcha = ConfigStore.get("post_token", "");
	    // Bad args JSON, or a reply that is not a JSON object, throws JSONException and leaves
	    // result null.
	    JSONObject jsonArgs = new JSONObject(args);
	    String jsonStr = postJson(funcode, captcha, jsonArgs);
	    result = new JSONObject(jsonStr);
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	if (result == null) {
	    result = new JSONObject();
	}
	return result;
    }
}
