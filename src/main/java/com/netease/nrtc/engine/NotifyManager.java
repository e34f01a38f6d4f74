/*
 * Exchanges control signals with remote users as JSON text and keeps each sender's mute, camera,
 * mode and record state. Public methods are synchronized, check the running flag and post work to
 * a single-thread executor, so serials, pendingTimeouts and syncStates change in submission order
 * on one thread. dispatch hands outgoing text to Listener.onAck and, for commands with a timeout,
 * schedules a TimeoutTask that resends until retries run out or every user acks. Incoming messages
 * are acked, and sync commands update the sender's state only when their serial is newer. start
 * must precede send and onMessage; shutdown cancels the timer and drops the listener.
 */
package com.netease.nrtc.engine;

import com.netease.nrtc.trace.OrcTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制信令管理器
 */
public final class NotifyManager {

    public interface Listener {
        void onKeyFrameRequested(long from);

        void onMuteChanged(long from, boolean muted);
        void onCameraChanged(long from, boolean on);
         void onModeChanged(long from, int layout);
        void onRecordChanged(long from, boolean record);

        /**
         * Called by dispatch for every outgoing packet, not only for acks, with the JSON text and
         * the target user, or 0 for a broadcast command.
         */
        void onAck(String content, long to);
    }

    /**
     * Each constant gives the wire tag sent as c, a resend delay in milliseconds, a retry count
     * and a broadcast flag. A timeout of 0 means no TimeoutTask is scheduled, so
     * REQ_VIDEO_KEY_FRAME and ACK are sent once. SYNC_AUDIO_MUTE, with 300 and 5, is sent at most
     * six times, about 300 ms apart, while some user has not acked.
     */
    public enum Command {
        REQ_VIDEO_KEY_FRAME(1, 0, 0, false, false),
        SYNC_AUDIO_MUTE(2, 300, 5, true, true),
        SYNC_VIDEO_CAMERA(3, 300, 10, true, true),
        SYNC_MODE(4, 300, 10, true, true),
        SYNC_RECORD(5, 300, 10, true, true),
        SYNC_ALL_STATUS(10, 300, 10, false, true),
        ACK(100, 0, 0, false, false),;

        public int mTag, mTimeout, mRetry;
        public boolean mBroadcast, mStateful;

        Command(int tag, int timeout, int retry, boolean broadcast, boolean stateful) {
            mTag = tag;
            mTimeout = timeout;
            mRetry = retry;
            mBroadcast = broadcast;
            mStateful = stateful;
        }
    }

    /**
     * Fields are nullable so that one SYNC_ALL_STATUS can carry any subset. Each serial starts at
     * -1, meaning nothing has been received from that user yet, so the first update with serial 0
     * or higher is always newer.
     */
    public static final class SyncState {
        public Boolean mute;
        public Boolean camera;
        public Integer mode;
        public Boolean record;

        public long muteSerial = -1;
        public long cameraSerial = -1;
        public long modeSerial = -1;
        public long recordSerial = -1;


        public SyncState() {
        }

        public SyncState(boolean mute, boolean camera, int mode, boolean record) {
            this.mode = mode;
            this.mute = mute;
            this.camera = camera;
            this.record = record;
        }
    }

    /**
     * users holds the users that still owe an ack; for a non-broadcast message, its first element,
     * a Long, is the destination passed to onAck.
     */
    static final class NotifyMessage {
        public long serial;
        public int type;
        public int retry;
        public int timeout;
        public boolean broadcast;
        public boolean stateful;
        public List users;
        public SyncState state;
    }

    /**
     * Runs on the timer thread but only posts to the executor, so retry decisions are ordered with
     * incoming acks.
     */
    final class TimeoutTask extends TimerTask {
        public NotifyMessage message;

        public TimeoutTask(NotifyMessage message) {
            this.message = message;
        }

        @Override
        public final void run() {
            final NotifyMessage _message = message;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Removing by serial claims the entry; if an ack already emptied users and
                    // dropped the entry, this finds null and does nothing. Otherwise a remaining
                    // retry resends through dispatch, which schedules a fresh task, and the last
                    // timeout only logs.
                    TimeoutTask timeout = (TimeoutTask) pendingTimeouts.remove(_message.serial);
                    if (timeout != null) {
                        if (timeout.message.retry > 0) {
                            timeout.message.retry -= 1;
                            dispatch(_message);
                        } else {
                            OrcTrace.a("RtcNotifyManager_J", "timeout -> { c:" + _message.type +
                                                             ", s:" + _message.serial + ", u:" + (_message.broadcast ? 0 : ((Long)_message.users.get(0))) + " }");
                        }
                    }
                }
            });
        }
    };

    /**
     * Set to null by shutdown's task, after which dispatch and onMessage stop reporting.
     */
    Listener listener;
    /**
     * Read and written only inside synchronized methods, so it flips at once while the matching
     * executor work may still be queued.
     */
    private boolean running = false;
    /**
     * Incremented only inside send's executor task, numbering outgoing messages from 0.
     */
    long serial = 0;
    /**
     * Maps a message serial to its live TimeoutTask; entries leave on the final ack, on timeout,
     * and when start or shutdown clear the map.
     */
    ConcurrentHashMap pendingTimeouts = new ConcurrentHashMap();
    /**
     * Maps a sender id, boxed from long, to that sender's SyncState; it is touched only from
     * executor tasks.
     */
    Map syncStates = new HashMap();
    /**
     * Created by start's task and cancelled by shutdown's task; null until start's task has run.
     */
    Timer timer;

    /**
     * 信令管理器构造函数
     */
    public NotifyManager(Listener listener) {
        this.listener = listener;
    }

    /**
     * One worker thread named nrtc_control runs the posted tasks one at a time, in submission
     * order.
     */
    final Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            return new Thread(r, "nrtc_control");
        }
    });

    /**
     * Reads c as the type and, when v is present, a serial that defaults to 0 plus the field that
     * type carries; without v, serial stays 0 and state stays null. A JSONException is only
     * logged, and the message is returned with whatever was read before it.
     */
    static NotifyMessage parseMessage(String _pack) {

        NotifyMessage message = new NotifyMessage();
        try {
            JSONObject json = new JSONObject(_pack);
            int type = json.getInt("c");
            message.type = type;

            if (!json.isNull("v")) {
                SyncState state = new SyncState();
                JSONObject params = json.getJSONObject("v");
                long serial = 0;
                if (!params.isNull("serial")) {
                    serial = params.getLong("serial");
                }
                if (type == Command.SYNC_AUDIO_MUTE.mTag) {
                    state.mute = params.getBoolean("mute");
                }
                if (type == Command.SYNC_VIDEO_CAMERA.mTag) {
                    state.camera = params.getBoolean("camera");
                }
                if (type == Command.SYNC_MODE.mTag) {
                    state.mode = params.getInt("mode");
                }
                if (type == Command.SYNC_RECORD.mTag) {
                    state.record = params.getBoolean("record");
                }
                // Each field has its own try, so missing fields stay null and the rest are still
                // read.
                if (type == Command.SYNC_ALL_STATUS.mTag) {
                    try {
                        state.mute = params.getBoolean("mute");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        state.camera = params.getBoolean("camera");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        state.mode = params.getInt("mode");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        state.record = params.getBoolean("record");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                message.serial = serial;
                message.state = state;
            }
        } catch (JSONException e) {
            // invalid packet
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Always writes c and a v object holding serial, then the one field the type carries, or, for
     * SYNC_ALL_STATUS, only its non-null fields. SYNC_MODE with serial 7 and mode 2 gives c 4 and
     * v with serial 7 and mode 2; an ACK carries only serial. Returns null if building the JSON
     * fails.
     */
    private static String serialize(NotifyMessage message) {
        String pkg = null;
        try {
            JSONObject json = new JSONObject();
            json.put("c", message.type);
            JSONObject iValue = new JSONObject();
            iValue.put("serial", message.serial);
            if (message.type == Command.SYNC_AUDIO_MUTE.mTag) {
                iValue.put("mute", message.state.mute);
            }
            if (message.type == Command.SYNC_VIDEO_CAMERA.mTag) {
                iValue.put("camera", message.state.camera);
            }
            if (message.type == Command.SYNC_MODE.mTag) {
                iValue.put("mode", message.state.mode);
            }
            if (message.type == Command.SYNC_RECORD.mTag) {
                iValue.put("record", message.state.record);
            }
            if (message.type == Command.SYNC_ALL_STATUS.mTag) {
                if (message.state.mute != null) {
                    iValue.put("mute", message.state.mute);
                }
                if (message.state.camera != null) {
                    iValue.put("camera", message.state.camera);
                }
                if (message.state.mode != null) {
                    iValue.put("mode", message.state.mode);
                }
                if (message.state.record != null) {
                    iValue.put("record", message.state.record);
                }
            }
            json.put("v", iValue);
            pkg = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pkg;
    }

    /**
     * 发送信令消息
     *
     * @param command 信令控制实体
     * @param state   信令状态实体
     * @param users   远方用户列表
     * @return 0 已提交, -1 参数无效或未启动
     */
    public synchronized int send(final Command command, final SyncState state, final List users) {
        if (command == null || users.size() == 0 || !running) {
            return -1;
        }

        // Serial and fields are filled in on the executor, so serials follow execution order. The
        // caller's users list itself is stored and shrinks as acks arrive; its elements must be
        // Long for the ack lookup and the cast in dispatch to match.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NotifyMessage message = new NotifyMessage();
                message.serial = serial++;
                message.type = command.mTag;
                message.broadcast = command.mBroadcast;
                message.retry = command.mRetry;
                message.users = users;
                message.timeout = command.mTimeout;
                message.state = state;
                message.stateful = command.mStateful;
                dispatch(message);
            }
        });
        return 0;
    }

    /*
        * 接收信令消息
        * */
    public synchronized int onMessage(final String msg, final long from) {
        if (!running) {
            return -1;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NotifyMessage message = parseMessage(msg);

                // An ack removes the sender from the pending message's users; once none remain,
                // the entry is dropped, so the timer firing later finds nothing. from is boxed to
                // Long, so removal goes by value, not by index.
                if (message.type == Command.ACK.mTag) { // ACK
                    long serial = message.serial;
                    TimeoutTask task = (TimeoutTask) pendingTimeouts.get(serial);
                    if (task != null) {
                        NotifyMessage msg = task.message;
                        int index = msg.users.indexOf(from);
                        if (index != -1) {
                            msg.users.remove(from);
                        }

                        if (msg.users.size() == 0) {
                            pendingTimeouts.remove(serial);
                        }
                    }
                } else {
                    // Every other command is acked straight back to the sender with the same
                    // serial; timeout 0 means the ack itself is never retried.
                    if ((message.serial >= 0)) { // send ack
                        NotifyMessage ack = new NotifyMessage();
                        ack.type = Command.ACK.mTag;
                        ack.serial = message.serial;
                        ack.broadcast = false;
                        ack.timeout = 0;
                        ack.retry = 0;
                        ack.stateful = false;
                        List users = new ArrayList();
                        users.add(from);
                        ack.users = users;
                        dispatch(ack);
                    }


                    if (message.type == Command.REQ_VIDEO_KEY_FRAME.mTag) {
                        if (listener != null) listener.onKeyFrameRequested(from);
                    } else if (message.type == Command.SYNC_AUDIO_MUTE.mTag) {
                        // Updates apply only when the serial is newer than the stored one, so
                        // resent or stale copies are dropped: with muteSerial 4, another serial 4
                        // is ignored and serial 5 is applied. The listener hears of the first
                        // value from a user or of a changed value.
                        boolean isMuted = false;
                        SyncState muteState = (SyncState) syncStates.get(from);
                        if (muteState == null) {
                            muteState = new SyncState();
                        }
                        if (message.serial > muteState.muteSerial) {
                            if (muteState.muteSerial < 0 || (muteState.muteSerial >= 0 && muteState.mute != message.state.mute)) {
                                isMuted = true;
                            }
                            muteState.muteSerial = message.serial;
                            muteState.mute = message.state.mute;
                            syncStates.put(from, muteState);

                            if (listener != null && isMuted) {
                                listener.onMuteChanged(from, muteState.mute);
                            }
                        }
                    } else if (message.type == Command.SYNC_VIDEO_CAMERA.mTag) {
                        // Follows the same newer-serial and change rules as mute, tracked in
                        // cameraSerial.
                        boolean isCameraChanged = false;
                        SyncState cameraState = (SyncState) syncStates.get(from);
                        if (cameraState == null) {
                            cameraState = new SyncState();
                        }
                        if (message.serial > cameraState.cameraSerial) {
                            if (cameraState.cameraSerial < 0 || (cameraState.cameraSerial >= 0 && cameraState.camera != message.state.camera)) {
                                isCameraChanged = true;
                            }
                            cameraState.cameraSerial = message.serial;
                            cameraState.camera = message.state.camera;
                            syncStates.put(from, cameraState);

                            if (listener != null && isCameraChanged) {
                                listener.onCameraChanged(from, cameraState.camera);
                            }
                        }
                    } else if (message.type == Command.SYNC_MODE.mTag) {
                        // Follows the same newer-serial and change rules, tracked in modeSerial.
                        boolean isModeChanged = false;
                        SyncState modeState = (SyncState) syncStates.get(from);
                        if (modeState == null) {
                            modeState = new SyncState();
                        }
                        if (message.serial > modeState.modeSerial) {
                            if (modeState.modeSerial < 0 || (modeState.modeSerial >= 0 && !modeState.mode.equals(message.state.mode))) {
                                isModeChanged = true;
                            }
                            modeState.modeSerial = message.serial;
                            modeState.mode = message.state.mode;
                            syncStates.put(from, modeState);

                            if (listener != null && isModeChanged) {
                                listener.onModeChanged(from, modeState.mode);
                            }
                        }
                    } else if (message.type == Command.SYNC_RECORD.mTag) {
                        // Follows the same newer-serial and change rules, tracked in recordSerial.
                        boolean isRecordChanged = false;
                        SyncState recordState = (SyncState) syncStates.get(from);
                        if (recordState == null) {
                            recordState = new SyncState();
                        }
                        if (message.serial > recordState.recordSerial) {
                            if (recordState.recordSerial < 0 || (recordState.recordSerial >= 0 && recordState.record != message.state.record)) {
                                isRecordChanged = true;
                            }
                            recordState.recordSerial = message.serial;
                            recordState.record = message.state.record;
                            syncStates.put(from, recordState);

                            if (listener != null && isRecordChanged) {
                                listener.onRecordChanged(from, recordState.record);
                            }
                        }
                    } else if (message.type == Command.SYNC_ALL_STATUS.mTag) {
                        // Each present field is checked against its own stored serial using the
                        // one message serial: with cameraSerial 6 and muteSerial 2, serial 5 skips
                        // camera but applies mute.
                        SyncState state = (SyncState) syncStates.get(from);
                        if (state == null) {
                            state = new SyncState();
                        }

                        if (message.state.mode != null) {
                            boolean isModeChanged = false;
                            if (message.serial > state.modeSerial) {
                                if (state.modeSerial < 0 || (state.modeSerial >= 0 && !state.mode.equals(message.state.mode))) {
                                    isModeChanged = true;
                                }
                                state.modeSerial = message.serial;
                                state.mode = message.state.mode;

                                if (listener != null && isModeChanged) {
                                    listener.onModeChanged(from, state.mode);
                                }
                            }
                        }

                        if (message.state.camera != null) {
                            boolean isCameraChanged = false;
                            if (message.serial > state.cameraSerial) {
                                if (state.cameraSerial < 0 || (state.cameraSerial >= 0 && !state.camera.equals(message.state.camera))) {
                                    isCameraChanged = true;
                                }
                                state.cameraSerial = message.serial;
                                state.camera = message.state.camera;

                                if (listener != null && isCameraChanged) {
                                    listener.onCameraChanged(from, state.camera);
                                }
                            }
                        }

                        if (message.state.mute != null) {
                            boolean isMuteChanged = false;
                            if (message.serial > state.muteSerial) {
                                if (state.muteSerial < 0 || (state.muteSerial >= 0 && !state.mute.equals(message.state.mute))) {
                                    isMuteChanged = true;
                                }

                                state.muteSerial = message.serial;
                                state.mute = message.state.mute;
                                if (listener != null && isMuteChanged) {
                                    listener.onMuteChanged(from, state.mute);
                                }
                            }
                        }

                        if (message.state.record != null) {
                            boolean isRecordChanged = false;
                            if (message.serial > state.recordSerial) {
                                // Unlike the other fields, a first record value notifies only when
                                // it is true; a first false is stored without a callback.
                                if ((state.recordSerial < 0 && message.state.record) || (state.recordSerial >= 0 && !state.record.equals(message.state.record))) {
                                    isRecordChanged = true;
                                }

                                state.recordSerial = message.serial;
                                state.record = message.state.record;
                                if (listener != null && isRecordChanged) {
                                    listener.onRecordChanged(from, state.record);
                                }
                            }
                        }
                        // Stored once after all fields, even when nothing changed, which creates
                        // an entry for a new sender.
                        syncStates.put(from, state);
                    } else {
                        OrcTrace.a("RtcNotifyManager_J", "unsupported command ->" + message.type);
                    }
                }
            }
        });
        return 0;
    }

    /*
        *开始信令管理器
        * */
    public synchronized void start() {
        OrcTrace.a("RtcNotifyManager_J", "start");

        if (!running) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    timer = new Timer("nrtc_control_timer");
                    pendingTimeouts.clear();
                    syncStates.clear();
                }
            });
            running = true;
        }
    }

    /*
        *清除指定用户的同步状态
        * */
    public synchronized void clearSyncState(final long uid) {
        if (running) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    syncStates.remove(uid);
                }
            });
        }
    }

    /**
     * Sends by handing the packet to the listener. Then, for a timeout above 0, it schedules a new
     * TimeoutTask, since a TimerTask can be scheduled only once, and records it under the serial,
     * replacing the previous task on a resend. If scheduling throws, as it does on a cancelled
     * timer, the error is logged and the message goes out without retries.
     */
    final void dispatch(final NotifyMessage message) {
        if (listener != null) {
            listener.onAck(serialize(message), message.broadcast ? 0 : ((Long)message.users.get(0)));
        }

        if (message.timeout > 0) {
            try {
                TimeoutTask task = new TimeoutTask(message);
                timer.schedule(task, task.message.timeout);
                pendingTimeouts.put(message.serial, task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
    *关闭信令管理器
    * */
    public synchronized void shutdown() {
        OrcTrace.a("RtcNotifyManager_J", "shutdown start");
        if (running) {

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    timer.cancel();
                    pendingTimeouts.clear();
                    syncStates.clear();
                    listener = null;
                }
            });
            running = false;
            // Logged once the cleanup task is posted, not once it has run.
            OrcTrace.a("RtcNotifyManager_J", "shutdown done");
        } else {
            OrcTrace.a("RtcNotifyManager_J", "shutdown no start");
        }
    }
}
