package com.huawei.hms.common;

/**
 * Stand-in for the failure of a Huawei service call, with its status code.
 */
public class ApiException extends Exception {
    private final int statusCode;

    /**
     * The SDK's ApiException is built from a Status; here it is built from a bare code.
     */
    public ApiException(int statusCode) {
        super("code=" + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
