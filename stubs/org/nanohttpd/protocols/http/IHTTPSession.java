/*
 * Stand-in for the HTTP server library the app was built against (see NanoHTTPD.java here).
 */
package org.nanohttpd.protocols.http;

import org.nanohttpd.protocols.http.request.Method;

import java.io.IOException;
import java.util.Map;

public interface IHTTPSession {

    Method getMethod();

    /** The raw query string, not decoded, or null. */
    String getQueryParameterString();

    /** Puts the raw request body, as byte[], under "postData" in parms; an empty body puts nothing. */
    void parseBody(Map<String, String> files, Map<String, byte[]> parms) throws IOException, NanoHTTPD.ResponseException;
}
