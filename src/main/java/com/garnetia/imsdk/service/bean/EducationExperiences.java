/*
 * Serializable bean for one education entry: a profession name, a school id kept as a String, and
 * a school name. Each field has only a plain getter and setter.
 */
package com.garnetia.imsdk.service.bean;

import java.io.Serializable;

public class EducationExperiences implements Serializable{
	/**
	 * A fixed serialization id keeps Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String professionName;

    private String schoolId;

	private String schoolName;

	public String getProfessionName() {
		return professionName;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;

	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
    }
