/*
 * Public-field request holder: typed args plus captcha and funcode strings.
 */
package com.drarodor.hrd.yzj.model;

public class BasePostRequest<T> {
    public T args;
    public String captcha;
    public String funcode;
}
