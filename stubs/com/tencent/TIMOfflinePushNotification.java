/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

import android.app.NotificationManager;
import android.content.Context;

public class TIMOfflinePushNotification {
    final TIMMessage message;
    final TIMGroupReceiveMessageOpt groupReceiveMsgOpt;

    TIMOfflinePushNotification(TIMMessage message, TIMGroupReceiveMessageOpt groupReceiveMsgOpt) {
        this.message = message;
        this.groupReceiveMsgOpt = groupReceiveMsgOpt;
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return groupReceiveMsgOpt;
    }

    public String getContent() {
        return message.pushSettings != null ? message.pushSettings.descr : "";
    }

    /** Shows the notification in the status bar. */
    public void doNotify(Context context, int iconRes) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification.Builder builder = new android.app.Notification.Builder(context)
                .setSmallIcon(iconRes).setContentTitle(message.getSender()).setContentText(getContent()).setAutoCancel(true);
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new android.app.NotificationChannel("im", "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("im");
        }
        manager.notify((int) message.uniqueId, builder.build());
    }

    public String getSenderIdentifier() {
        return message.getSender();
    }
}
