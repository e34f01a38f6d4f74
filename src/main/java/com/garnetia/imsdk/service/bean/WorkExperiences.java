/*
 * Serializable bean for one work-experience entry: department name, an organization id stored as a
 * String, organization name and title name. It has only plain accessors, with no validation or
 * defaults, so a field read before it is set is null.
 */
package com.garnetia.imsdk.service.bean;

import java.io.Serializable;

public class WorkExperiences implements Serializable{
	/**
	 * With an explicit value, Java serialization uses this number rather than computing one from
	 * the class's fields.
	 */
	private static final long serialVersionUID = -103337618358549684L;
	private String departmentName;

    private String organizationId;

    private String organizationName;

    private String titleName;

    public String getDepartmentName() {
        return departmentName;
    }

	public String getOrganizationId() {
        return organizationId;
    }

	public String getOrganizationName() {
        return organizationName;
    }

    public String getTitleName() {
        return titleName;
    }

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

	public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
