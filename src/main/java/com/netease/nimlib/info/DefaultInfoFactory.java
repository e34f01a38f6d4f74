/*
 * Factory with no members of its own, created once as NotificationInfo.DEFAULT.
 */
package com.netease.nimlib.info;

final class DefaultInfoFactory implements NotificationInfoBase.Info.Factory {
}
