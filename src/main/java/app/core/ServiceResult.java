package app.core;

/**
 * What a remote service answered; statusCode 7 means the service is turned off.
 */
public class ServiceResult {
    public final int statusCode;

    public ServiceResult(int statusCode) {
        this.statusCode = statusCode;
    }
}
