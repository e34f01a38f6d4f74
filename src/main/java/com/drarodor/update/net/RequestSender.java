/*
 * Keeps at most one AsyncRequestTask alive. send cancels any earlier task, dropping its callback,
 * and starts a fresh one, so only the latest request's listener can fire.
 */
package com.drarodor.update.net;

public class RequestSender {
    
    private AsyncRequestTask task = null;
    
    public void send(String function, String body, String type,
            AsyncRequestTask.ResponseListener callback, int requestCode) {
        
        if (null != task) {
            task.cancelRequest(true);
        }
        task = new AsyncRequestTask();
        task.start(function, body, type, callback, requestCode);
    }
    
    public void cancel() {
        if (null != task) {
            task.cancelRequest(true);
            task = null;
        }
    }
}
