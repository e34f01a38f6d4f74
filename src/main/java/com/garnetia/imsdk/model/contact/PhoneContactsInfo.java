/*
 * Value holder for a phone contact's name and number; equality and hash both use exactly those two
 * fields, so entries with the same name and number collapse to one in a HashSet or HashMap key.
 */
package com.garnetia.imsdk.model.contact;

public class PhoneContactsInfo {

    private String name;
    private String phoneNumber;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PhoneContactsInfo that = (PhoneContactsInfo) o;

        // Null-safe: two null names compare equal, while a null and a non-null name do not.
        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;
        return phoneNumber != null ? phoneNumber.equals(that.phoneNumber) : that.phoneNumber == null;

    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (phoneNumber != null ? phoneNumber.hashCode() : 0);
        return result;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

}
