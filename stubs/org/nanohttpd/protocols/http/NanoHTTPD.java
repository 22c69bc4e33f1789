/*
 * Stand-in for the small embedded HTTP server library the app was built against: no served
 * package offers this API, so this one does the work with the JDK's com.sun.net.httpserver.
 * Only the members the app calls are here. Each request becomes an IHTTPSession handed to
 * handle(), whose Response is written back.
 */
package org.nanohttpd.protocols.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.nanohttpd.protocols.http.request.Method;
import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

public abstract class NanoHTTPD {

    public static final class ResponseException extends Exception {
        public ResponseException(String message) {
            super(message);
        }
    }

    private final int port;

    public NanoHTTPD(int port) {
        this.port = port;
    }

    public void start() throws IOException {
        // No executor is set, so the JDK server handles requests one after another on its single
        // dispatcher thread, unlike NanoHTTPD, which starts a thread for each connection.
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    protected Response serve(IHTTPSession session) {
        return Response.newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "Not Found");
    }

    public Response handle(IHTTPSession session) {
        return serve(session);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Response response;
        try {
            response = handle(new Session(exchange));
        } catch (RuntimeException e) {
            response = Response.newFixedLengthResponse(Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
        byte[] data = response.getData();
        exchange.getResponseHeaders().set("Content-Type", response.getMimeType());
        exchange.sendResponseHeaders(response.getStatus().getRequestStatus(), data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static class Session implements IHTTPSession {
        private final HttpExchange exchange;

        Session(HttpExchange exchange) {
            this.exchange = exchange;
        }

        @Override
        public Method getMethod() {
            return Method.valueOf(exchange.getRequestMethod().toUpperCase());
        }

        @Override
        public String getQueryParameterString() {
            return exchange.getRequestURI().getRawQuery();
        }

        @Override
        public void parseBody(Map<String, String> files, Map<String, byte[]> parms) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            if (body.size() > 0) {
                parms.put("postData", body.toByteArray());
            }
        }
    }
}
