/*
 * Opens OPDS catalog feeds over HttpURLConnection and hands back a readable body stream. The
 * package-level connect() runs the private recursive connect() on a worker thread with a 30-second
 * limit. It then opens the response stream and wraps it in a GZIPInputStream when the server sent
 * gzip. The private connect() builds one request with proxy, credentials, cookies and headers, and
 * on a 401, 407 or redirect calls itself again with updated auth state. The open connection and
 * its streams stay in fields until close() releases them, and failures are reported through
 * lastError and respCode.
 */
package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

import android.text.TextUtils;
import android.util.Log;

import com.albroco.barebonesdigest.DigestAuthentication;
import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.Base64;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.Second.AuthFieldNew;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.Second.ProxyParameters;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPInputStream;

public class OPDSConnectionHUC extends OPDSConnectionBase {

    /**
     * Shared by every instance and created lazily on the first request; with ACCEPT_ALL, cookies
     * from any response are stored and replayed on later requests.
     */
    private static CookieManager cookieManager = null;
    /**
     * Response header read for new cookies, and request header that carries stored ones back.
     */
    final static String COOKIES_HEADER_GET = "Set-Cookie";
    final static String COOKIES_HEADER_PUT = "Cookie";

    /**
     * Connection, raw body and optional gzip wrapper from the last successful connect(); close()
     * releases them wrapper first and resets each to null.
     */
    private HttpURLConnection connMain = null;
    private InputStream connMainIS = null;
    private InputStream connGZipIS = null;

    /**
     * Adds one authorization header named htype. Type 1 sends Basic with user:password
     * base64-encoded, type 2 asks the digest object in afn for a response to a GET of uri, and any
     * other value adds nothing. Failures are printed and leave the header unset, so the request
     * goes out unauthenticated.
     */
    private void addAuth(int type, HttpURLConnection hca, String htype, String user, String password, AuthFieldNew afn, String uri) {
        switch (type) {
            case 1:
                if (user != null) {
                    String auth = null;
                    try {
                        // The credential string is turned into bytes with the platform default
                        // charset.
                        auth = "Basic " + Base64.encodeBytes((user + ":" + password).getBytes(), 16);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (auth != null) hca.setRequestProperty(htype, auth);
                }
                break;
            case 2:
                try {
                    hca.setRequestProperty(htype,
                            afn.authObj.getAuthorizationForRequest("GET", uri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    void close() {
        if (connGZipIS != null)
            try {
                connGZipIS.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        connGZipIS = null;
        if (connMainIS != null)
            try {
                connMainIS.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        connMainIS = null;
        if (connMain != null)
            connMain.disconnect();
        connMain = null;

    }

    @Override
    InputStream connect(final OPDSCatalogData library, final String adr) {
        // Fails fast, without starting a worker, when the device reports no network.
        if (!TCustomDevice.isNetworkAvailable()) {
            lastError = mainApp.globalRes.getString(R.string.netlib_error_notnetwork);
            return null;
        }

        // result and abandoned are shared with the worker. Locking on abandoned means a connection
        // finished after the timeout is either taken over by the worker's return or disconnected
        // by whichever side sees the flag.
        final HttpURLConnection[] result = new HttpURLConnection[1];
        final boolean[] abandoned = new boolean[1];
        try {
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<HttpURLConnection> future = executor.submit(new Callable<HttpURLConnection>() {
                @Override
                public HttpURLConnection call() {
                    HttpURLConnection c;
                    try {
                        c = connect(library, adr, null, null);
                    } catch (Exception e) {
                        c = null;
                    }
                    synchronized (abandoned) {
                        if (abandoned[0]) {
                            if (c != null) c.disconnect();
                            return null;
                        }
                        result[0] = c;
                    }
                    return c;
                }
            });
            // shutdown() lets the running task finish and then stops the thread, so each call gets
            // a fresh thread that does not linger.
            executor.shutdown();
            // The 30 s limit covers the whole private connect(), including any auth retries and
            // redirects it makes by recursion.
            connMain = future.get(30000L, TimeUnit.MILLISECONDS);
            future.cancel(true);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            synchronized (abandoned) {
                abandoned[0] = true;
                if (result[0] != null) result[0].disconnect();
            }
            // A timeout gets its own message; interruption or any other failure of the task counts
            // as not connected.
            lastError = mainApp.globalRes.getString(e instanceof TimeoutException ? R.string.netlib_error_timeout : R.string.netlib_error_notconnected);
        }

        // Null means the wait failed or the private connect() gave up, in which case lastError was
        // set by that method in most of its paths.
        if (connMain == null) return null;

        connMainIS = null;

        try {
            // The private connect() returns a connection only after HTTP 200, so a failure here is
            // a problem reading the body rather than an error status.
            connMainIS = connMain.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            lastError = mainApp.globalRes.getString(R.string.netlib_error_getdata);

            connMain.disconnect();
            return null;
        }

        try {
            final String contentEncoding = connMain.getContentEncoding();
            // Because Accept-Encoding is set by hand in the request, decompression is done here.
            // The GZIPInputStream constructor reads the gzip header at once, so a corrupt body
            // fails here and not later.
            if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding)) {
                connGZipIS = new GZIPInputStream(connMainIS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastError = mainApp.globalRes.getString(R.string.netlib_error_getdata);

            connMain.disconnect();
            return null;
        }

        return connGZipIS != null ? connGZipIS : connMainIS;
    }

    @Override
    int getDataLength() {
        // Returns the Content-Length header, or -1 when it is unknown or no connection is open;
        // for gzip responses it is the compressed size, not what the returned stream yields.
        return connMain == null ? -1 : connMain.getContentLength();
    }

    private static boolean isSameOrigin(URL base, String location) {
        try {
            URL target = new URL(base, location);
            int basePort = base.getPort() == -1 ? base.getDefaultPort() : base.getPort();
            int targetPort = target.getPort() == -1 ? target.getDefaultPort() : target.getPort();
            return base.getProtocol().equalsIgnoreCase(target.getProtocol())
                    && base.getHost().equalsIgnoreCase(target.getHost())
                    && basePort == targetPort;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Performs one request and reacts to its status. type and ptype hold auth state for server and
     * proxy: 0 means no challenge seen yet, 1 means Basic (an AuthFieldNew without authObj), 2
     * means Digest. Each challenge path creates the AuthFieldNew and calls this method again with
     * it, so a second 401 or 407 on an already authenticated request reaches the final error
     * instead of looping. Returns a connection only on HTTP 200.
     */
    private HttpURLConnection connect(OPDSCatalogData library, String adr, AuthFieldNew digest, AuthFieldNew pdigest) {
        // Cleared on every call, including recursive ones, so the message left is from the last
        // step unless a caller overwrites it after the recursion returns.
        lastError = null;

        int type = 0;
        if (digest != null) type = digest.authObj == null ? 1 : 2;
        int ptype = 0;
        if (pdigest != null) ptype = pdigest.authObj == null ? 1 : 2;

        URL url = getUrl(adr);
        if (url == null) {
            lastError = mainApp.globalRes.getString(R.string.netlib_error_urldefective);
            return null;
        }
        Log.e("OPDSs", adr);

        String user = null, password = null;
        // library.password holds both credentials, split at the first colon. For example, "u:p:q"
        // gives user "u" and password "p:q". Without a colon, user stays null and server auth is
        // never sent.
        int i = library.password.indexOf(':');
        if (i != -1) {
            user = library.password.substring(0, i);
            password = library.password.substring(i + 1);
        }

        URLConnection connection = null;
        ProxyParameters proxy = ProxyParameters.initProxy(library);

        try {
            // No proxy parameters, or internalType 0, means a direct connection.
            if (proxy != null && proxy.internalType != 0) {
                // a configured proxy without a Proxy object leaves the connection unset
                if (proxy.proxy != null) {
                    connection = url.openConnection(proxy.proxy);
                    Log.d("use proxy ", proxy.getString());
                }
            } else {
                connection = url.openConnection();
            }
        } catch (SecurityException e) {
            lastError = mainApp.globalRes.getString(R.string.netlib_error_proxy_authentification);
            return null;
        } catch (SocketTimeoutException e) {
            lastError = mainApp.globalRes.getString(R.string.netlib_error_timeout);
            return null;
        } catch (IOException e) {
            lastError = mainApp.globalRes.getString(R.string.netlib_error_notconnected);
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            lastError = mainApp.globalRes.getString(R.string.netlib_error_notconnected);
            e.printStackTrace();
            return null;
        }

        // Non-HTTP schemes and the unset proxy case end here, returning null with lastError still
        // null.
        if (!(connection instanceof HttpURLConnection)) return null;

        HttpURLConnection httpConnection = (HttpURLConnection) connection;

        // Proxy credentials are sent only for a proxy whose internalType is 1, and the digest is
        // computed against the proxy host rather than a path.
        if (ptype != 0 && proxy != null && proxy.proxy != null && proxy.internalType == 1) {
            addAuth(ptype, httpConnection, "Proxy-Authorization", proxy.user, proxy.password, pdigest, proxy.host);
        }

        if (type != 0 && user != null) {
            // Server digest responses use the path and query of the request URL as their URI.
            addAuth(type, httpConnection, "Authorization", user, password, digest, httpConnection.getURL().getFile());
        }


        if (cookieManager == null) {
            try {
                cookieManager = new CookieManager();
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if (cookieManager != null) {
                // Stored cookies are looked up by library.path, not by adr, and sent together as
                // one semicolon-joined Cookie header.
                URI uri = URI.create(library.path);
                List<HttpCookie> listCookies = cookieManager.getCookieStore().get(uri);
                if (listCookies != null && listCookies.size() > 0) {
                    String ck = TextUtils.join(";", listCookies);
                    httpConnection.setRequestProperty(COOKIES_HEADER_PUT, ck);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            httpConnection.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());
        } catch (Exception e) {
        }
        httpConnection.setRequestProperty("Accept-Encoding", "gzip, identity");
        httpConnection.setRequestProperty("Connection", "Keep-Alive");
        httpConnection.setRequestProperty("User-Agent", "AlReaderX");
        // Redirects the connection follows by itself never reach the redirect branch below; only
        // those it returns as a 3xx status, such as a switch between http and https, are handled
        // there.
        httpConnection.setInstanceFollowRedirects(true);
        httpConnection.setAllowUserInteraction(false);

        // Per-request limits of 10 s to connect and 12 s between reads, inside the 30 s wait set
        // by connect().
        httpConnection.setConnectTimeout(10000);
        httpConnection.setReadTimeout(12000);
        httpConnection.setDoInput(true);

        Throwable err = null;
        // Reset before each attempt and overwritten by recursive calls, so after a retry or
        // redirect it holds the status of the last request.
        this.respCode = -1;
        try {
            // getResponseCode() sends the request and reads the status line; network failures
            // surface here into the catch blocks at the end.
            this.respCode = httpConnection.getResponseCode();
            Log.w("getResponseMessage", httpConnection.getResponseMessage() + " -> " + Integer.toString(this.respCode));
            Map<String, List<String>> map = httpConnection.getHeaderFields();
            if (map != null) {
                for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                    // session cookies are not written to the log
                    if (COOKIES_HEADER_GET.equalsIgnoreCase(entry.getKey()))
                        Log.e("OPDSs", "Key : " + entry.getKey() + " ,Value : <hidden>");
                    else
                        Log.e("OPDSs", "Key : " + entry.getKey() + " ,Value : " + entry.getValue());
                }

                if (cookieManager != null) {
                    List<String> cookiesHeader = map.get(COOKIES_HEADER_GET);
                    if (cookiesHeader != null) {
                        URI cookieUri = new URI(httpConnection.getURL().getProtocol(), httpConnection.getURL().getHost(), null, null);
                        for (String cookie : cookiesHeader) {
                            cookieManager.getCookieStore().add(cookieUri, HttpCookie.parse(cookie).get(0));
                        }
                    }
                }
            }

            // A 503 is not retried. Retry-After values are joined with spaces into the message, so
            // a header of 120 yields "..., Retry-After: 120 " with a trailing space.
            if (respCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                // get Retry-After
                httpConnection.disconnect();
                String retryAfter = null;
                if (map != null) {
                    // Both spellings are tried because the header map lookup may depend on the
                    // key's case.
                    List<String> h = map.get("Retry-After");
                    if (h == null)
                        h = map.get("retry-after");
                    if (h != null) {
                        StringBuilder buffer = new StringBuilder();
                        buffer.setLength(0);
                        // i is reused as a loop counter; its earlier value, the colon position, is
                        // no longer needed.
                        for (i = 0; i < h.size(); i++) {
                            buffer.append(h.get(i));
                            buffer.append(' ');
                        }
                        retryAfter = buffer.toString();
                    }
                }

                lastError = mainApp.globalRes.getString(R.string.netlib_error_response_code) + " \"" + Integer.toString(this.respCode) + "\"";
                if (retryAfter != null && retryAfter.length() > 0) lastError += ", Retry-After: " + retryAfter;
                return null;
            } else if (respCode == HttpURLConnection.HTTP_PROXY_AUTH) {
                // Only the first 407 is answered; when proxy auth was already sent, control falls
                // to the non-200 check, which reports a proxy authentication error.
                if (ptype == 0) {
                    pdigest = new AuthFieldNew();
                    String pauth = httpConnection.getHeaderField("Proxy-Authenticate");
                    if (pauth == null)
                        pauth = httpConnection.getHeaderField("proxy-authenticate");

                    // A retry needs a proxy user and an HTTP-type proxy; otherwise, or for an
                    // unrecognised scheme, the method ends with the proxy-only error below.
                    if (pauth != null && proxy != null && proxy.user != null && proxy.proxy != null && proxy.proxy.type() == Proxy.Type.HTTP) {
                        if (pauth.indexOf("Basic ") == 0) {

                            // The new AuthFieldNew has no authObj, so the retry sends Basic proxy
                            // credentials with ptype 1.
                            HttpURLConnection newAdr = connect(library, adr, digest, pdigest);
                            if (newAdr == null) {
                                lastError = mainApp.globalRes.getString(R.string.netlib_error_only_authorized);
                            }

                            httpConnection.disconnect();
                            return newAdr;
                        } else if (pauth.indexOf("Digest ") == 0) {
                            try {
                                // The challenge is parsed from this response before it is
                                // disconnected, and a retry is made only when the parsed challenge
                                // can be answered with the proxy user and password.
                                pdigest.authObj = DigestAuthentication.fromResponse(httpConnection);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            HttpURLConnection newAdr = null;
                            if (pdigest.authObj != null && proxy.user != null) {
                                pdigest.authObj.username(proxy.user).password(proxy.password);
                                if (pdigest.authObj.canRespond()) {
                                    newAdr = connect(library, adr, digest, pdigest);
                                }
                            }

                            if (newAdr == null) {
                                lastError = mainApp.globalRes.getString(R.string.netlib_error_proxy_only_authorized);
                            }

                            httpConnection.disconnect();
                            return newAdr;
                        }
                    }
                    lastError = mainApp.globalRes.getString(R.string.netlib_error_proxy_only_authorized);
                    httpConnection.disconnect();
                    return null;
                }
            } else if (respCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // As with 407, only the first 401 is answered; a 401 after credentials were sent
                // ends in the non-200 check.
                if (type == 0) {
                    digest = new AuthFieldNew();
                    String auth = httpConnection.getHeaderField("WWW-Authenticate");
                    if (auth == null)
                        auth = httpConnection.getHeaderField("www-authenticate");

                    // Without a challenge header or a user from library.password there is nothing
                    // to answer with.
                    if (auth == null || user == null) {
                        lastError = mainApp.globalRes.getString(R.string.netlib_error_only_authorized);
                        httpConnection.disconnect();
                        return null;
                    }

                    // Schemes are matched by prefix, so a header that lists another scheme first
                    // ends in the error below.
                    if (auth.indexOf("Basic") == 0) {
                        HttpURLConnection newAdr = connect(library, adr, digest, pdigest);
                        if (newAdr == null) {
                            lastError = mainApp.globalRes.getString(R.string.netlib_error_only_authorized);
                        }

                        httpConnection.disconnect();
                        return newAdr;
                    } else if (auth.indexOf("Digest") == 0) {
                        try {
                            // Parsed before disconnect(); the retry happens only if the challenge
                            // can be answered with the catalog user and password.
                            digest.authObj = DigestAuthentication.fromResponse(httpConnection);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        HttpURLConnection newAdr = null;
                        if (digest.authObj != null) {
                            digest.authObj.username(user).password(password);
                            if (digest.authObj.canRespond()) {
                                newAdr = connect(library, adr, digest, pdigest);
                            }
                        }

                        if (newAdr == null) {
                            lastError = mainApp.globalRes.getString(R.string.netlib_error_only_authorized);
                        }

                        httpConnection.disconnect();
                        return newAdr;
                    }

                    lastError = mainApp.globalRes.getString(R.string.netlib_error_only_authorized);
                    httpConnection.disconnect();
                    return null;
                }
            } else if (
                    (respCode == HttpURLConnection.HTTP_MOVED_PERM) ||
                            (respCode == HttpURLConnection.HTTP_MOVED_TEMP) ||
                            (respCode == 307) ||
                            (respCode == HttpURLConnection.HTTP_SEE_OTHER)) {
                // 301, 302, 303 and 307 with a Location restart at the new address. Server auth
                // state carries over only when isSameOrigin() holds, while proxy auth state always
                // carries over. Without a Location the status falls through to the non-200 error.
                String newAdr = httpConnection.getHeaderField("Location");
                if (newAdr != null) {
                    Log.w("redirect new url", newAdr);
                    AuthFieldNew redirectDigest = isSameOrigin(httpConnection.getURL(), newAdr) ? digest : null;
                    httpConnection.disconnect();
                    return connect(library, newAdr, redirectDigest, pdigest);
                }
            }

            // Also reached by a 401 or 407 that was already answered, and by every other status.
            if (this.respCode != HttpURLConnection.HTTP_OK) {
                httpConnection.disconnect();
                if (this.respCode == HttpURLConnection.HTTP_PROXY_AUTH) {
                    lastError = mainApp.globalRes.getString(R.string.netlib_error_proxy_authentification);
                } else if (this.respCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    lastError = mainApp.globalRes.getString(R.string.netlib_error_only_authorized);
                } else if (this.respCode == HttpURLConnection.HTTP_PAYMENT_REQUIRED) {
                    lastError = mainApp.globalRes.getString(R.string.netlib_error_server_wants_money);
                } else {
                    lastError = mainApp.globalRes.getString(R.string.netlib_error_response_code) + " \"" + Integer.toString(this.respCode) + "\"";
                }
                return null;
            }
            return httpConnection;
        } catch (SecurityException e) {
            httpConnection.disconnect();
            lastError = mainApp.globalRes.getString(R.string.netlib_error_proxy_authentification);
            return null;
        } catch (SocketTimeoutException e) {
            httpConnection.disconnect();
            lastError = mainApp.globalRes.getString(R.string.netlib_error_timeout);
            return null;
        } catch (IOException e) {
            // Other I/O and unexpected failures, including a Set-Cookie line HttpCookie cannot
            // parse, end with the generic response error below.
            err = e;
        } catch (Exception e) {
            err = e;
        }

        err.printStackTrace();

        httpConnection.disconnect();
        lastError = mainApp.globalRes.getString(R.string.netlib_error_response_code);
        return null;
    }

}
