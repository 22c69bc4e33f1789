/*
 * Stand-in for the HTTP server library the app was built against (see NanoHTTPD.java here).
 */
package org.nanohttpd.protocols.http.request;

public enum Method {
    GET, PUT, POST, DELETE, HEAD, OPTIONS
}
