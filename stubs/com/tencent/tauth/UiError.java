// Stands in for the QQ SDK error (com.tencent.tauth.UiError), which Maven Central does not serve.
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    /** The error that every call reports: no QQ app is there to take it. */
    public static UiError notInstalled(String what) {
        return new UiError(-1, "QQ is not installed", what + " was not sent");
    }
}
