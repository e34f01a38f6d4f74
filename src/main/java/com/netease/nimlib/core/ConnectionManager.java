/*
 * Singleton that owns the link client, the response executor and dispatcher, and the LoginManager.
 * startup wires the LoginManager to the context and link, then logs in with cached info.
 * sendRequest stamps serial ids. handleLoginResponse turns a login result code into a status,
 * drops credentials on failures, and schedules background jobs on success. shutdown tears all of
 * this down. The state counter lets startup run only from state 1 and shutdown only from state 3.
 */
package com.netease.nimlib.core;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.netease.nimlib.SdkCache;
import com.netease.nimlib.SdkEnvironment;
import com.netease.nimlib.biz.handler.ResponseDispatcher;
import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.concurrent.executor.TaskExecutor;
import com.netease.nimlib.core.net.LinkClient;
import com.netease.nimlib.core.protocol.PacketHeader;
import com.netease.nimlib.core.reconnect.ReconnectPolicy;
import com.netease.nimlib.job.JobCore;
import com.netease.nimlib.job.NIMJobService;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.observer.ObserverDispatcher;
import com.netease.nimlib.observer.event.LoginEvent;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConnectionManager {
    private static ConnectionManager instance = new ConnectionManager();
    public Context context;
    /**
     * Holds 1 before startup and after shutdown, 2 during startup, 3 once started and 4 during
     * shutdown; it only changes through compareAndSet.
     */
    public AtomicInteger state = new AtomicInteger(1);
    public LoginManager connectionState = new LoginManager();
    public LinkClient connection;
    TaskExecutor responseExecutor;
    ResponseDispatcher requestDispatcher;
    /**
     * Supplies packet serial ids. It starts at 2 and is reset to 2 in sendRequest.
     */
    private AtomicInteger sequence;

    private ConnectionManager() {
        // The callback reads responseExecutor and requestDispatcher from this manager each time it
        // is invoked.
        connection = new LinkClient(new ConnectionCallback(this), null);
        responseExecutor = new TaskExecutor("Response", TaskExecutor.DEFAULT_CONFIG, false);
        requestDispatcher = new ResponseDispatcher(responseExecutor);
        sequence = new AtomicInteger(2);
    }

    public static ConnectionManager getInstance() {
        return instance;
    }

    /**
     * Receives the result code of a login response. Code 200 counts as success for the first-login
     * check, and the mapped StatusCode decides everything else.
     */
    public final void handleLoginResponse(int resCode) {
        if (SdkEnvironment.isLoginEventEnabled()) {
            ObserverDispatcher.post(2, new LoginEvent(SdkCache.getConfig().loginEventData));
        }

        LoginManager login = connectionState;
        // A response arrived, so the pending 30 second timeout is cancelled and the stored request
        // is cleared.
        login.getHandler().removeCallbacks(login.timeoutTask);
        login.loginRequest = null;
        // A failed first login stops the reconnect policy and drops the credentials, so that
        // account and token are not retried.
        if (!login.loggedInBefore && resCode != 200) {
            login.reconnectPolicy.stop();
            SdkCache.setLoginInfo((LoginInfo)null);
        }

        // From here on, a disconnect no longer stops the reconnect policy, and login requests omit
        // key 8.
        login.loggedInBefore = true;
        StatusCode status = StatusCode.statusOfResCode(resCode);
        // Statuses that rule out automatic login close the link and drop the credentials, even
        // after earlier successful logins.
        if (status.wontAutoLogin()) {
            login.connection.close();
            SdkCache.setLoginInfo((LoginInfo)null);
        }

        login.setStatus(status);
        if (status == StatusCode.LOGINED) {
            JobCore jobCore = JobCore.Holder.INSTANCE;
            Context appContext = SdkCache.getContext();
            // JobScheduler needs API 21, so older devices skip job scheduling.
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    JobScheduler scheduler = (JobScheduler)appContext.getSystemService("jobscheduler");
                    List<JobInfo> pendingJobs = scheduler.getAllPendingJobs();
                    if (pendingJobs != null) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("pending job ids=[");

                        for (JobInfo pendingJob : pendingJobs) {
                            builder.append(pendingJob.getId()).append(";");
                        }

                        Logger.debug("JobCore", builder.append("]").toString());
                    }

                    ComponentName serviceName = new ComponentName(appContext, NIMJobService.class);
                    // Three jobs for NIMJobService are built here. Id 0 runs every 180000 ms (3
                    // min). Id 1 runs every 300000 ms (5 min) and requires network type 1. Id 2
                    // requires charging and has a 1200000 ms (20 min) deadline. Scheduling an id
                    // that is already scheduled replaces that job, so repeated logins do not add
                    // duplicates.
                    JobInfo.Builder periodicBuilder = new JobInfo.Builder(0, serviceName);
                    periodicBuilder.setPeriodic(180000L);
                    JobInfo.Builder networkBuilder = new JobInfo.Builder(1, serviceName);
                    networkBuilder.setRequiredNetworkType(1);
                    networkBuilder.setPeriodic(300000L);
                    JobInfo.Builder chargingBuilder = new JobInfo.Builder(2, serviceName);
                    chargingBuilder.setRequiresCharging(true);
                    chargingBuilder.setOverrideDeadline(1200000L);
                    JobInfo[] jobs = new JobInfo[]{periodicBuilder.build(), networkBuilder.build(), chargingBuilder.build()};

                    for (int index = 0; index < 3; index++) {
                        JobInfo job = jobs[index];
                        int result = scheduler.schedule(job);
                        // schedule returns a positive value on success. A failed job is logged,
                        // and the remaining jobs are still tried.
                        if (result > 0) {
                            Logger.info("JobCore", "schedule job success, job id=" + job.getId());
                        } else {
                            Logger.error("JobCore", "schedule job failed, job id=" + job.getId() + ", error code=" + result);
                        }
                    }

                    Logger.info("JobCore", "job core startup success");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("JobCore", "job core startup failed, e=" + e.getMessage());
                }

            }
        }
    }

    public final void startup(Context context) {
        // Runs only from state 1; a second call during or after startup does nothing.
        if (this.state.compareAndSet(1, 2)) {
            Logger.info("core", "startup");
            this.context = context;
            this.responseExecutor.start();
            LoginManager login = this.connectionState;
            LinkClient link = this.connection;
            login.context = context;
            login.connection = link;
            // The LoginManager gets its context, link and reconnect policy before login is
            // attempted below.
            login.reconnectPolicy = new ReconnectPolicy(login);
            if (LoginManager.hasLoginInfo()) {
                login.login(SdkCache.getLoginInfo(), true);
            }

            this.state.compareAndSet(2, 3);
        }

    }

    public final void sendRequest(Request request) {
        PacketHeader header = request.getHeader();
        // getAndAdd returns the previous value, so the first request gets serial 2, the next gets
        // 3, and so on.
        short serialId = (short)this.sequence.getAndAdd(1);
        // serial ids wrap around to 2 once they reach 1000
        if (serialId >= 1000) {
            this.sequence.set(2);
            serialId = 2;
        }

        header.serialId = serialId;
        this.connection.send(request);
    }

    public final void dispatchPacket(Response.RawPacket packet) {
        this.requestDispatcher.dispatch(packet);
    }

    public final void shutdown() {
        // Runs only from state 3, so a call before startup has finished does nothing.
        if (this.state.compareAndSet(3, 4)) {
            Logger.info("core", "shutdown");
            this.connection.close();
            LoginManager login = this.connectionState;
            // The policy is set to null so that a later startup builds a fresh one.
            if (login.reconnectPolicy != null) {
                login.reconnectPolicy.stop();
                login.reconnectPolicy = null;
            }

            SdkCache.setLoginInfo((LoginInfo)null);
            login.context = null;
            login.connection = null;
            this.responseExecutor.shutdown();
            // Returning to state 1 allows startup to run again.
            this.state.compareAndSet(4, 1);
        }
    }
}
