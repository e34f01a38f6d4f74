/*
 * Holds one contact record made of a name, a phone number, pinYin and firstPinYin. Every field is
 * set and read through plain accessors with no checks, conversion or defaults, so each stays null
 * until set.
 */
package com.garnetia.imsdk.model.contact;

public class PersonBean {
    private String name;
    private String phoneNumber;
    private String pinYin;
    private String firstPinYin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getFirstPinYin() {
        return firstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        this.firstPinYin = firstPinYin;
    }
}
