/*
 * Request argument holder with a single public tokenId string field.
 */
package com.drarodor.hrd.yzj.model;

public class TokenUpdatePostArgs {
    public String tokenId;
}
