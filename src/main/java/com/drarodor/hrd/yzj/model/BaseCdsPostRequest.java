/*
 * Generic request envelope: a typed argument payload plus three string fields, each stored and
 * returned unchanged, with no validation or defaults.
 */
package com.drarodor.hrd.yzj.model;

public class BaseCdsPostRequest<T> {
    /**
     * Any class, such as GetPatientPostArgs, can be the payload type; it stays null until setArgs
     * is called.
     */
    private T args;
    private String funCode;
    private String hosId;
    private String token;

    public T getArgs() {
        return this.args;
    }

    public String getFunCode() {
        return this.funCode;
    }

    public String getHosId() {
        return this.hosId;
    }

    public String getToken() {
        return this.token;
    }

    public void setArgs(T args) {
        this.args = args;
    }

    public void setFunCode(String funCode) {
        this.funCode = funCode;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
