/* Stand-in for the Gensee live and recorded lecture SDK (not served): a plain player and views; see vod.VodSite. */
package com.gensee.entity;

public class UserInfo {
}
