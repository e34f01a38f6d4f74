/*
 * Runs one JSON POST through ApiClient on an AsyncTask background thread and hands the reply
 * string plus the caller's request code to a ResponseListener on the UI thread. start saves the
 * listener and code, then executes with function, body and type. cancelRequest clears the listener
 * under the same lock that deliverResult uses, so a cancelled task reports nothing.
 */
package com.drarodor.update.net;

import android.os.AsyncTask;

import com.drarodor.util.ApiClient;
import com.drarodor.util.LogUtil;

import org.json.JSONObject;

public class AsyncRequestTask extends AsyncTask {
    
    public interface ResponseListener {
        /**
         * json is null when ApiClient returned no object.
         */
        public void onResult(String json, int requestCode);
    }
    
    private static boolean debug = false;
    private ResponseListener callback = null;
    private boolean running = false;
    private int requestCode = 0;
    
    protected String doRequest(String... values) {
        running = true;
        String function = values[0];
        String body = values[1];
        String type = values[2];
        String result = null;
        if (debug) {
            LogUtil.logInfo("doInBackground:send:" + function + "====" + body);
        }
        // running can only be false here if cancelRequest ran after it was set above; the post is
        // then skipped and null is returned.
        if(running) {
             JSONObject returnData = ApiClient.postJsonForObject(function, body,type);
             if (null != returnData) {
                  result = returnData.toString();
             }
        }
        running = false;
        return result;
    }
    
    protected void deliverResult(String result) {
        
        try {
            synchronized (this) {
                if (null != callback) {
                    callback.onResult(result, requestCode);
                    // Clearing the callback after the call means a result is delivered at most
                    // once.
                    callback = null;
                }
            }
        } catch (Exception ex) {
            LogUtil.logError(ex.toString());
        }
    }
    
    public void start(String function, String body,String type, ResponseListener callback, int requestCode) {
        if (debug) {
            LogUtil.logInfo("asyncTaskSocket:startAsyncTask");
        }
        this.callback = callback;
        this.requestCode = requestCode;
        // The String[] is passed as the varargs array itself, so doInBackground receives a
        // String[] and the cast there succeeds. An AsyncTask can execute only once, so each task
        // serves a single request.
        execute(new String[] { function, body, type });
    }
    
    public void cancelRequest(boolean mayInterrupt) {
        if (debug) {
            LogUtil.logInfo("asyncTaskSocket:cancelAsyncTask");
        }
        synchronized (this) {
            callback = null;
            running = false;
        }
        super.cancel(mayInterrupt);
    }
    
    @Override
    protected Object doInBackground(Object[] values) {
        return doRequest((String[]) values);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String)result);
    }
}
