package com.zalsalix.onedrv.onedrive.Exception;

/**
 * A server reply that the app understood but that reports a failure (or could not be parsed):
 * its message is shown to the driver as it is (CrashLog.getErrorMessage).
 */
public class ApiErrorException extends RuntimeException {
    public final ErrorType type;

    public ApiErrorException(ErrorType type, String message) {
        super(message);
        this.type = type;
    }

    public enum ErrorType {
        API_RESPONSE_ERROR,
        PARSE_RESPONSE_JSON_ERROR
    }
}
