/*
 * Holds the action status, error code and error text of a REST reply, all as strings. The fields
 * are public as well as exposed through getters and setters, and both routes read and write the
 * same value.
 */
package com.garnetia.imsdk.service.bean;

import java.io.Serializable;

public class RestResponse implements Serializable {
	public String ActionStatus;
	public String ErrorCode;
	public String ErrorInfo;

	public RestResponse() {
		super();
	}

	public String getActionStatus() {
		return this.ActionStatus;
	}

	public String getErrorCode() {
		return this.ErrorCode;
	}

	public String getErrorInfo() {
		return this.ErrorInfo;
	}

	public void setActionStatus(String actionStatus) {
		ActionStatus = actionStatus;
	}

	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}

	public void setErrorInfo(String errorInfo) {
		ErrorInfo = errorInfo;
	}
}
