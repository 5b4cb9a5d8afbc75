/*
 * Tests how the app's request layer talks to the server, on Robolectric. The first test swaps the
 * stub server's login handler for one that records the posted parameters. It then drives
 * Api.execRequest and checks the password, phone and MD5 signature the server received, and parses
 * the answer into a UserBean. The second test points a private Volley queue at a local HttpServer
 * that answers with errors. It checks that each failure reaches the error listener with its own
 * string resource. Both wait on callbacks by polling AppTestSupport.waitFor.
 */
package com.bellenor.myclass.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.bellenor.myclass.model.UserBean;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.Json;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiTest extends AppTestCase {

    /** execRequest posts the signed parameter string to <server>/<method name> and hands on the parsed answer. */
    @Test
    public void execRequestPostsSignedParametersToTheMethodPath() throws Exception {
        StubServer server = AppTestSupport.server();
        final List<Map<String, String>> received = new ArrayList<Map<String, String>>();
        // Whatever add returns is kept and registered again in the finally block, so the usual
        // login handler is back for later tests even if an assertion fails.
        StubServer.Method login = server.add("login", new StubServer.Method() {
            @Override
            public Map<String, Object> call(StubServer.Params params) {
                // The handler runs on the server's side, so the list is only read after the answer
                // has arrived.
                received.add(params.values);
                return StubServer.ok("userinfo", Json.obj("uid", 7, "name", "王老师"));
            }
        });
        try {
            // A one-element array lets the anonymous listener hand its result out of its callback.
            final JSONObject[] answer = new JSONObject[1];
            // Method id 0 is the login call; the second test shows id 0 going to a path ending in
            // /login.
            Api.getInstance(RuntimeEnvironment.getApplication()).execRequest(0, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    answer[0] = response;
                }
            }, "2", "13800000001", "secret", "token");
            AppTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return answer[0] != null;
                }
            });
            // Only the first recorded call is checked, which is the one this test sent.
            Map<String, String> values = received.get(0);
            assertEquals("13800000001", values.get("cellular"));
            assertEquals("secret", values.get("password"));
            // The signature is rebuilt by joining every value except sign, in the map's iteration
            // order, and appending the key string. It matches only if that order is the order the
            // app joined them in.
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (!"sign".equals(e.getKey())) {
                    signed.append(e.getValue());
                }
            }
            signed.append("YOUR_API_SIGN_KEY");
            byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes("UTF-8"));
            // %032x keeps leading zeros: a digest starting with byte 0x0a prints as "0a…", where
            // BigInteger.toString(16) would drop the 0.
            assertEquals(String.format("%032x", new BigInteger(1, md5)), values.get("sign"));
            UserBean user = ResponseParser.parseJSONObjectToUserInfo(answer[0]);
            assertEquals(Integer.valueOf(7), user.getUid());
            assertEquals("王老师", user.getName());
        } finally {
            server.add("login", login);
        }
    }

    /** A 500, a 404 and a body that is not JSON reach the caller's error listener as their own texts. */
    @Test
    public void requestErrorsReachTheErrorListener() throws Exception {
        // Only the side effects of server() are wanted here; its result is dropped.
        AppTestSupport.server();
        // Port 0 lets the system pick a free port, which is read back below to build the local
        // base URL.
        HttpServer listener = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        listener.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = "<html>busy</html>".getBytes("UTF-8");
                // /login gets 500 and /register gets 404. Any other path gets 200 with an HTML
                // body, so that request fails while parsing rather than on status.
                int status = path.endsWith("/login") ? 500 : path.endsWith("/register") ? 404 : 200;
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        listener.start();
        final String local = "http://127.0.0.1:" + listener.getAddress().getPort() + "/api/v3";
        // The rewriter swaps ApiConfig.SERVER_URL in each URL for the local base and keeps the
        // rest of the path, so the generator's requests land on this listener. NoCache stops one
        // answer being served for another.
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return originalUrl.replace(ApiConfig.SERVER_URL, local);
            }
        })));
        // The queue only dispatches after start; it and the listener are both stopped in finally.
        queue.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            RequestGeneratorImp generator = new RequestGeneratorImp(app);
            // Ids 0, 1 and 2 hit the 500, 404 and 200-with-HTML routes, in that order.
            assertEquals(app.getString(com.bellenor.myclass.yxt.R.string.server_back_500), errorOf(queue, generator, 0));
            assertEquals(app.getString(com.bellenor.myclass.yxt.R.string.server_back_404), errorOf(queue, generator, 1));
            assertEquals(app.getString(com.bellenor.myclass.yxt.R.string.server_back_wrong), errorOf(queue, generator, 2));
        } finally {
            queue.stop();
            listener.stop(0);
        }
    }

    /**
     * Sends one request built by the generator and blocks until its error listener fires. It
     * returns the error message and asserts the success listener never ran.
     */
    private static String errorOf(RequestQueue queue, RequestGeneratorImp generator, int methodId) {
        final String[] error = new String[1];
        final JSONObject[] answer = new JSONObject[1];
        queue.add(generator.getRequest(methodId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                answer[0] = response;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                error[0] = e.getMessage();
            }
        }, "2", "13800000002", "secret", "verify", "token", "name", "1"));
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error[0] != null;
            }
        });
        assertNull(answer[0]);
        return error[0];
    }
}
