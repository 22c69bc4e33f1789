/*
 * Stand-in for the HTTP server library the app was built against (see NanoHTTPD.java here).
 */
package org.nanohttpd.protocols.http.response;

import java.nio.charset.StandardCharsets;

/**
 * Keeps the body as a byte array, where NanoHTTPD's getData returns an InputStream.
 */
public class Response {
    private final Status status;
    private final String mimeType;
    private final byte[] data;

    private Response(Status status, String mimeType, byte[] data) {
        this.status = status;
        this.mimeType = mimeType;
        this.data = data;
    }

    public static Response newFixedLengthResponse(Status status, String mimeType, String txt) {
        return new Response(status, mimeType, (txt == null ? "" : txt).getBytes(StandardCharsets.UTF_8));
    }

    public Status getStatus() {
        return status;
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getData() {
        return data;
    }
}
