/*
 * Holds one set of temporary OSS access credentials: key id, key secret, security token and an
 * expiry time in seconds. These are plain mutable fields.
 */
package com.bellenor.myclass.oss.model;

/**
 * OSS临时访问凭证，expiration为过期时间（秒）。
 */
public class Token {
    /**
     * The three credential strings are stored as given, with no format check.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    /** 过期时间，单位秒 */
    private long expiration;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public long getExpiration() {
        return expiration;
    }

    /**
     * Stored as given. This class never compares the value with the current time, so expiry is
     * judged outside it.
     */
    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }
}
