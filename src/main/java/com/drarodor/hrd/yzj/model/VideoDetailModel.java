/*
 * Flat holder of video detail fields, all public strings with no accessors or checks. Counts such
 * as playCount, favoriteCount and points, and dates such as startDate, are text too, so a caller
 * parses them before doing arithmetic or comparisons.
 */
package com.drarodor.hrd.yzj.model;

public class VideoDetailModel {
    public String courseCategoryName;
    public String courseStatus;
    public String createdBy;
    public String creationDate;
    public String currentServerDateTime;
    public String description;
    public String eduPlayUrl;
    public String expectedDate;
    public String favoriteCount;
    public String featuredImageUrl;
    public String hostUserName;
    public String keyWords;
    public String ownerId;
    public String playCount;
    public String playUrl;
    public String points;
    public String primaryDiscipline;
    public String specialtyName;
    public String startDate;
    public String token;
    public String videoCode;
    public String videoId;
    public String videoKey;
    public String videoName;
    public String videoSite;
    public String videoSourceId;
}
