/*
 * Public string arguments: doctor code, phone, video id and video type.
 */
package com.drarodor.hrd.yzj.model;

public class VideoDetailPostArgs {
    public String doctorCode;
    public String phone;
    public String videoId;
    public String videoType;
}
