/*
 * Holds one public string field, expirse, with no parsing or checks.
 */
package com.drarodor.hrd.yzj.model;

public class TokenUpdateModel {
    public String expirse;
}
