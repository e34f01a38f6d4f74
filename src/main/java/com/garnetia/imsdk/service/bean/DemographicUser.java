/*
 * Extends BaseUser with a free-text introduction, a goodAt field, lists of education and work
 * experience entries, and the department, hospital and title names. All of these are plain stored
 * values with no logic of their own, and the base class's display-name rules and JSON date formats
 * carry over unchanged.
 */
package com.garnetia.imsdk.service.bean;

import java.util.List;

public class DemographicUser extends BaseUser {
	/**
	 * Has its own serialization id, separate from the one in BaseUser.
	 */
	private static final long serialVersionUID = 8983673556362990789L;

	private String introduction;

    /**
     * The setters store whatever list reference they receive, so later changes to that list show
     * through the getters.
     */
    private List<EducationExperiences> educationExperiences;

    private List<WorkExperiences> workExperiences;

    private String goodAt;

    /**
     * These three fields have the same names as the fields of DoctorInfo, but neither class refers
     * to the other.
     */
    private String departmentName;

    private String hospitalName;

    private String titleName;

    public String getDepartmentName() {
        return departmentName;
    }

    public List<EducationExperiences> getEducationExperiences() {
        return educationExperiences;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public String getHospitalName() {
        return hospitalName;
    }

	public String getIntroduction() {
		return introduction;
	}

    public String getTitleName() {
        return titleName;
    }

    public List<WorkExperiences> getWorkExperiences() {
        return workExperiences;
    }

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

    public void setEducationExperiences(
            List<EducationExperiences> educationExperiences) {
        this.educationExperiences = educationExperiences;
    }

	public void setGoodAt(String goodAt) {
		this.goodAt = goodAt;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public void setWorkExperiences(List<WorkExperiences> workExperiences) {
        this.workExperiences = workExperiences;
    }
}
