/* Stand-in for the Gensee live and recorded lecture SDK (not served): a plain player and views; see vod.VodSite. */
package com.gensee.common;

public enum ServiceType {
    ST_MEETING, ST_TRAINING, ST_WEBCAST
}
