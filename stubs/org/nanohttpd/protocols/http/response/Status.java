/*
 * Stand-in for the HTTP server library the app was built against (see NanoHTTPD.java here).
 */
package org.nanohttpd.protocols.http.response;

public enum Status {
    OK(200), NOT_FOUND(404), INTERNAL_ERROR(500);

    private final int code;

    Status(int code) {
        this.code = code;
    }

    public int getRequestStatus() {
        return code;
    }
}
