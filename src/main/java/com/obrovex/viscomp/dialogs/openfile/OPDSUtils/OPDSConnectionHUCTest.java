/*
 * Opens an HTTP connection for a catalog URL with HttpURLConnection and hands back its body
 * stream, unzipped when the server sends gzip. The private connect builds the request from an
 * optional HTTP or SOCKS proxy, stored credentials, a shared cookie store and fixed headers. It
 * then reads the response code and recurses to answer a 401 challenge (Basic or Digest) or to
 * follow a 301/302/303 redirect. Failures return null and leave a localized message in lastError.
 * The public connect keeps the live connection and its streams in fields, so getDataLength and
 * close act on the most recent call, and close should follow each connect.
 */
package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

import android.os.Build;
import android.util.Log;

import com.albroco.barebonesdigest.a;
import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.Base64;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.Second.AuthFieldNew;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class OPDSConnectionHUCTest extends OPDSConnectionBase {
	/**
	 * Shared by all instances and null until the first request installs a CookieManager that
	 * accepts every cookie as the process-wide default handler; if that install throws, it becomes
	 * an Integer so the null check stops any further attempt.
	 */
	private static Object cookieManager = null;
	
	
	/**
	 * Set by the public connect and released by close; getDataLength reads its Content-Length.
	 */
	private HttpURLConnection connMain = null;
	private InputStream connMainIS = null; 
	/**
	 * Wraps connMainIS only when the response is gzip encoded and stays null otherwise, which is
	 * how connect chooses the stream to return.
	 */
	private InputStream connGZipIS = null;
	
	public OPDSConnectionHUCTest () {
		super();
	}
	
	/**
	 * Closes the gzip wrapper before the raw stream it reads from, then disconnects; each field is
	 * nulled, so a second call does nothing.
	 */
	@Override
	void close() {
		try {
			if (connGZipIS != null) {
				connGZipIS.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		connGZipIS = null;
		
		try {
			if (connMainIS != null) {
				connMainIS.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		connMainIS = null;
		
		if (connMain != null) {
			connMain.disconnect();
		}
		
		connMain = null;
	}		
	

	@Override
	InputStream connect(OPDSCatalogData data, String url) {
		// Yields either a connection that got a 200 response after any challenge and redirect
		// handling, or null with lastError already set.
		connMain = connect(data, url, null);
		
		if (connMain == null)
			return null;
		
		connMainIS = null;
		try {
			connMainIS = connMain.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			
			lastError = mainApp.p.getString(R.string.netlib_error_getdata);
			connMain.disconnect();
			return null;
		}
		
		try {
			String encoding = connMain.getContentEncoding();
			// Accept-Encoding offers gzip below, so a gzip body must be unwrapped here; any other
			// encoding is returned as raw bytes.
			if (encoding != null && "gzip".equalsIgnoreCase(encoding))
	        	connGZipIS = new GZIPInputStream(connMainIS);
		} catch (Exception e) {
			e.printStackTrace();
			
			lastError = mainApp.p.getString(R.string.netlib_error_getdata);
			connMain.disconnect();
		}
        
		return connGZipIS == null ? connMainIS : connGZipIS; 
	}


	/**
	 * HttpURLConnection reports -1 when Content-Length is absent; -1 is also returned before any
	 * connect or after close.
	 */
	@Override
	int getDataLength() {
		if (connMain != null) {
			
			
			return connMain.getContentLength();
		}
		
		return -1;
	} 	
	
	/**
	 * Builds and sends one GET request. auth is null on the first attempt; a non-null auth without
	 * authObj means a retry with Basic credentials, and with authObj a retry with the Digest
	 * object. Returns the connection only for a 200 response, otherwise null with lastError set.
	 */
	private HttpURLConnection connect(OPDSCatalogData data, String url, AuthFieldNew auth) {
		
		
		
		URL u;
		HttpURLConnection conn = null;
		URLConnection uc;
		// 0 means no credentials are sent, 1 Basic, 2 Digest; a 401 is answered only while this is
		// 0, so each request chain gets at most one authentication retry per URL.
		int authType = 0;
		
		lastError = null;
		
        if (auth != null) {
            if (auth.authObj == null)
            	authType = 1; 
            else
            	authType = 2;
        }

        if (!TCustomDevice.isNetworkAvailable()) {
        	lastError = mainApp.p.getString(R.string.netlib_error_notnetwork);
        	return null;
        }
        
        
        
        u = getUrl(url);
        if (u == null) {
        	lastError = mainApp.p.getString(R.string.netlib_error_urldefective);
            return null;
        }
        
        Log.e("OPDSs", url);
        
        String user = null;
        String password = null;
        
        
        // data.password holds user and password joined at the first colon, e.g. "reader:se:cret"
        // gives user "reader" and password "se:cret"; without a colon both stay null and no
        // credentials are sent.
        int p = data.password.indexOf(':');
        if (p != -1) {
        	user = data.password.substring(0, p);
        	password = data.password.substring(p + 1);
        }
         
        
        String puser = null;
        String ppassword = null;
        Proxy proxy = null;
		
		try {
			Proxy.Type requiredProxyType = null;
		
			// data.proxy is host:port with optional user and password after further colons, e.g.
			// "proxy.local:3128" gives host proxy.local and port 3128. An empty host or
			// out-of-range port leaves proxy null, and a non-numeric port throws into the catch
			// below with the same result.
			String[] host = data.proxy.split("\\:");
			if (host.length >= 2) {
				host[0] = host[0].trim();
				
				int port = Integer.parseInt(host[1].trim());
				if (port > 0 && port < 65536 && host[0].length() > 0 ) {
					
					// proxyType1 picks the type: 1 is HTTP, 2 is SOCKS but only on API 23 and
					// later; any other value means a direct connection.
					if (data.proxyType1 == 1) {
						requiredProxyType = Proxy.Type.HTTP;
						Log.d("OPDSs", "use HTTP Proxy");
					} else 
					if (data.proxyType1 == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						requiredProxyType = Proxy.Type.SOCKS;
						Log.d("OPDSs", "use SOCK Proxy");
					} 
					
					if (requiredProxyType != null) {
						proxy = new Proxy(requiredProxyType, new InetSocketAddress(host[0], port));
						// Proxy credentials are kept only when a proxy was actually created.
						if (host.length >= 3)
							puser = host[2];
						if (host.length >= 4)
							ppassword = host[3];
					}
				}
			}
			
			

		} catch (Exception e) {
			proxy = null;
		}
		
        try {
        	if (proxy == null) {
        		uc = u.openConnection();
        	} else {
        		uc = u.openConnection(proxy);
        	}
		} catch (SocketTimeoutException e) {
        	
        	lastError = mainApp.p.getString(R.string.netlib_error_timeout);
            return null;
        } catch (SecurityException e) {
        	lastError = mainApp.p.getString(R.string.netlib_error_proxy_authentification);
            return null;
		} catch (IOException e) {
			lastError = mainApp.p.getString(R.string.netlib_error_notconnected);
			e.printStackTrace();
			
			return null;
		}
        
        // Non-HTTP schemes return null without setting lastError.
        if (!(uc instanceof HttpURLConnection))  
            return null;
        conn = (HttpURLConnection) uc;
        
        if (authType == 1) {
        	// With no user split out, no Authorization header is sent, and a repeated 401 ends in
        	// the non-OK branch below.
        	if (user != null)
        		try {
        			// data.password already has the user:password form that Basic expects, so it
        			// is encoded whole.
        			conn.setRequestProperty("Authorization", "Basic " + Base64.encodeBytes(data.password.getBytes(), 16));
        		} catch (Exception e) {
        			if (authType != 0) {
                    	lastError = mainApp.p.getString(R.string.netlib_error_only_authorized);
                        return null;
                    }
        		}
        	
        } else if (authType == 2) {
        	try {
        		// The value is computed from the method and this URL's path, so it is produced
        		// anew for each connection.
        		conn.setRequestProperty("Authorization", auth.authObj.f("GET", conn.getURL().getPath()));
        	} catch (Exception e) {
        		if (authType != 0) {
                	lastError = mainApp.p.getString(R.string.netlib_error_only_authorized);
                    return null;
                }
        	}
        }

        if (cookieManager == null) {
            try {
                cookieManager = new CookieManager();
                ((CookieManager) cookieManager).setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                CookieHandler.setDefault((CookieManager)cookieManager);
            } catch (Exception v) {
                cookieManager = new Integer(1);
            }
        }
 		
        try {
        	conn.setRequestProperty("Accept-Language",  Locale.getDefault().getLanguage());
 		} catch (Exception v) {}
 		
        // gzip offered here is unwrapped by the public connect.
        conn.setRequestProperty("Accept-Encoding",  "gzip, identity");
 		conn.setRequestProperty("Connection",  "close");
 		conn.setRequestProperty("User-Agent",  "AlReaderX");
 		conn.setRequestProperty("Cookie",  "onion2web_confirmed=true");
 		
 		
 		
 		
 		
 		// HttpURLConnection follows same-protocol redirects itself but not those that switch
 		// between http and https; those reach the 301/302/303 branch below.
 		conn.setInstanceFollowRedirects(true);
        conn.setAllowUserInteraction(false);
        // Timeouts are in milliseconds: 10 s to connect, 30 s per read.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setDoInput(true);
 		
        
        
 		// Proxy-Authorization is added only for an HTTP proxy with both user and password; SOCKS
 		// credentials are not sent.
 		if (proxy != null && proxy.type() == Proxy.Type.HTTP && puser != null && ppassword != null) {
        	String upw = puser + ":" + ppassword;
        	try {
 				conn.addRequestProperty("Proxy-Authorization", "Basic " +  Base64.encodeBytes(upw.getBytes(), 16));
 			} catch (IOException e) {
 				e.printStackTrace();
 			}
        }
        
        
        
        
        // Stays -1 if the request fails before a code is read, so callers can tell a missing
        // response from an HTTP error.
        respCode = -1;
        
        try {
            // This call sends the request; timeouts, proxy refusals and I/O errors each map to
            // their own lastError.
            respCode = conn.getResponseCode();
            
            Log.w("getResponseMessage", conn.getResponseMessage() + " -> " + Integer.toString(respCode));
        } catch (SocketTimeoutException e) {
        	conn.disconnect();
        	
        	lastError = mainApp.p.getString(R.string.netlib_error_timeout);
        	return null;
        } catch (SecurityException e) {
        	conn.disconnect();
        	lastError = mainApp.p.getString(R.string.netlib_error_proxy_authentification);
            return null;
        } catch (IOException e) {
			conn.disconnect();
			lastError = mainApp.p.getString(R.string.netlib_error_response_code);
			return null;
		} catch (Exception e) {
			conn.disconnect();
			lastError = mainApp.p.getString(R.string.netlib_error_response_code);
			return null;
		}
        
        // Both header spellings are tried because the map keeps the server's case; the values are
        // joined with spaces, so a value 120 appends ", Retry-After: 120 " to the message.
        if (respCode == 503) {
        	Map<String,List<String>> flds = conn.getHeaderFields();
        	conn.disconnect();

        	List<String> field = flds.get("Retry-After");
        	if (field == null) {
        		field = flds.get("retry-after");
        	}
        	StringBuffer retryAfter = null;
        	if (field != null) {
        		StringBuffer buffer = new StringBuffer();
            	buffer.setLength(0);
            	
                for (int i = 0; i < field.size(); i++) {
                	buffer.append(field.get(i));
                	buffer.append(' ');
                }
                
                retryAfter = buffer; 
        	}
        	
        	
            
            lastError = mainApp.p.getString(R.string.netlib_error_response_code) + " \"" +  Integer.toString(respCode) + "\"";
            if (retryAfter != null && retryAfter.length() > 0)
            	lastError += ", Retry-After: " + retryAfter;
            return null;
        }
        

        // proxy authentication error handling
        if (respCode == HttpURLConnection.HTTP_PROXY_AUTH) {
            lastError = mainApp.p.getString(R.string.netlib_error_only_authorized);
            return null;
        } else if (respCode == HttpURLConnection.HTTP_UNAUTHORIZED && authType == 0) {
        	// On a first 401 the WWW-Authenticate values are joined and the scheme is judged from
        	// the start of the joined text, so only text beginning "Basic " or "Digest " is
        	// answered.
        	Map<String,List<String>> hdrs = conn.getHeaderFields();
            AuthFieldNew au = new AuthFieldNew();
            String wwwAuthHeader = null;

            List<String> field = hdrs.get("WWW-Authenticate");
            if (field == null) {
            	field = hdrs.get("www-authenticate");
            }
            if (field != null) {
            	StringBuffer buffer = new StringBuffer();
            	buffer.setLength(0);
            	
                for (int i = 0; i < field.size(); i++) {
                	buffer.append(field.get(i));
                	buffer.append(' ');
                }
                
                wwwAuthHeader = buffer.toString(); 
            }

            
            // Without a challenge header there is nothing to answer.
            if (wwwAuthHeader == null) {
            	conn.disconnect();
                lastError = mainApp.p.getString(R.string.netlib_error_only_authorized);
                return null;
            }

            if (wwwAuthHeader.indexOf("Basic ") == 0) {
            	// au has no authObj, so the recursive call sends Basic credentials; the first
            	// connection is dropped either way.
            	HttpURLConnection c = connect(data, url, au);
            		if (c == null) {
            			lastError = mainApp.p.getString(R.string.netlib_error_only_authorized);
            	}
            	conn.disconnect();
            	return c;
            }
            
            if (wwwAuthHeader.indexOf("Digest ") == 0) {
            	
            	try {
            		// Built from this 401 response; a failure leaves authObj null and falls
            		// through to the unauthorized error.
            		au.authObj = a.d(conn);
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }

	            
	            
	            try {
		            if (au.authObj != null) {
	            		// A retry happens only with a user taken from data.password and when the
	            		// object built from the challenge accepts the credentials; otherwise the
	            		// 401 is reported.
	            		if (user != null) {
	            			au.authObj.k(user).j(password);

				            if (au.authObj.a()) {
				            	HttpURLConnection c = connect(data, url, au);
				            		if (c == null) {
				            			lastError = mainApp.p.getString(R.string.netlib_error_only_authorized);
				            	}
				            	conn.disconnect();
				            	return c;
				            }
	            		}
		            }
	            } catch (Exception e) {
	            	conn.disconnect();
	            	lastError = mainApp.p.getString(R.string.netlib_error_response_code);
	            	return null;
	            }
            }
            
            conn.disconnect();
            lastError = mainApp.p.getString(R.string.netlib_error_only_authorized);
            return null;
        } else if (respCode == HttpURLConnection.HTTP_MOVED_TEMP || respCode == HttpURLConnection.HTTP_MOVED_PERM || respCode == 303) {
        	// Location may be relative; isSameOrigin resolves it against the current URL.
        	String newUrl = conn.getHeaderField("Location");
        	if (newUrl != null) {
        		Log.w("redirect new url", newUrl);
        		// Credentials are carried only to the same origin; elsewhere the new request
        		// starts without auth and may meet its own 401.
        		boolean keepAuth = isSameOrigin(conn.getURL(), newUrl);
        		conn.disconnect();
        		return connect(data, newUrl, keepAuth ? auth : null);
        	}
        }

        
        // Any remaining non-200 code, including a 3xx without Location and other 2xx codes, is
        // logged and mapped to a message.
        if (respCode != HttpURLConnection.HTTP_OK) {
        	Map<String, List<String>> map = conn.getHeaderFields();

        	for (Map.Entry<String, List<String>> entry : map.entrySet()) {
				Log.e("OPDSs", "Key : " + entry.getKey() + " ,Value : "
						+ entry.getValue());
				
			}
        	
        	conn.disconnect();
        	
        	if (respCode == HttpURLConnection.HTTP_PROXY_AUTH) {//HTTP 407
        		lastError = mainApp.p.getString(R.string.netlib_error_proxy_authentification);
            } else if (respCode ==  HttpURLConnection.HTTP_UNAUTHORIZED) {//401
            	lastError = mainApp.p.getString(R.string.netlib_error_only_authorized);
            } else if (respCode ==  HttpURLConnection.HTTP_PAYMENT_REQUIRED) {//402
            	lastError = mainApp.p.getString(R.string.netlib_error_server_wants_money);
            } else {
            	lastError = mainApp.p.getString(R.string.netlib_error_response_code) + " \"" +  Integer.toString(respCode) + "\"";
            } 
        	return null;
        }
        
        return conn;
	}

	private static boolean isSameOrigin(URL from, String location) {
		try {
			URL to = new URL(from, location);
			if (from.getHost() == null || !from.getHost().equalsIgnoreCase(to.getHost()))
				return false;
			if ("https".equalsIgnoreCase(to.getProtocol()) && !"https".equalsIgnoreCase(from.getProtocol()))
				return true;
			if (!from.getProtocol().equalsIgnoreCase(to.getProtocol()))
				return false;
			int fromPort = from.getPort() == -1 ? from.getDefaultPort() : from.getPort();
			int toPort = to.getPort() == -1 ? to.getDefaultPort() : to.getPort();
			return fromPort == toPort;
		} catch (MalformedURLException e) {
			return false;
		}
	}

}
