/*
 * Blocking HTTP helpers on the Apache HttpClient, each call building a new DefaultHttpClient. post
 * sends the map as a form body with a 3-second connect timeout and returns the response text, or
 * "" when encoding, protocol or I/O fails. get and getWithCharset set a 10-second read timeout and
 * rethrow every error to the caller. Response bodies are read whole into a String, by readEntity
 * as UTF-8 or by readEntityWithCharset in a charset the caller names.
 */
package happy.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;

public class HttpUtils {

	/**
	 * 发送post请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String post(String url, Map<String, String> params) {
		HttpClient client = new DefaultHttpClient();
		// Only the connect timeout is set here (3000 ms); no read timeout is given.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		HttpPost httpPost = new HttpPost(url);
		// 2 is just an initial capacity; the list grows to fit every entry in params.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
		Iterator<String> it = params.keySet().iterator();
		while (it.hasNext()) {
			try {
				String key = it.next();
				String value = params.get(key);

				parameters.add(new BasicNameValuePair(key, value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			// The form is encoded in GBK while readEntity decodes the response as UTF-8.
			httpPost.setEntity(new UrlEncodedFormEntity(parameters, "GBK"));
			HttpResponse response = client.execute(httpPost);
			
			return readEntity(response.getEntity());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after any caught failure; runtime exceptions from execute still propagate.
		return "";
	}

	public static String get(String url) throws Exception {
		return getWithClient(url, new DefaultHttpClient(new BasicHttpParams()));
	}

	protected static String getWithClient(String url, DefaultHttpClient client) throws Exception {
		HttpGet get = new HttpGet(url);
		try {
				// A 10000 ms read timeout is set on the passed client, changing its params for
				// later use too.
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
				HttpResponse response = client.execute(get);
				int status = response.getStatusLine().getStatusCode();
				return readEntity(response.getEntity());
		}catch (SocketTimeoutException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			// The body has already been read into a String, so aborting here only releases the
			// connection.
			get.abort();
		}
	}

	protected static String readEntity(HttpEntity entity) {
		Long.valueOf(entity.getContentLength());
		// getContentLength is -1 when unknown, so the buffer falls back to 10000 chars; a 512-byte
		// body gets a 512-char buffer.
		int len = (int) entity.getContentLength();
		if (len <= 0) {
			len = 10000;
		}
		StringBuffer s = new StringBuffer(len);
		try {
			InputStreamReader reader = new InputStreamReader(entity.getContent(), "UTF-8");
			char[] buf = new char[len];
			int count = 0;
			// Reads at most len chars per pass; a read error keeps whatever text was read so
			// far.
			while ((count = reader.read(buf, 0, len)) > 0) {
				s.append(buf, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s.toString();
	}
	
	public static String getWithCharset(String url, String charset) throws Exception {
		// Same as get, but the body is decoded with the given charset.
		return getWithClientCharset(url, new DefaultHttpClient(new BasicHttpParams()),charset);
	}
	
	protected static String getWithClientCharset(String url, DefaultHttpClient client,String charset) throws Exception {
		HttpGet get = new HttpGet(url);
		try {
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
				HttpResponse response = client.execute(get);
				int status = response.getStatusLine().getStatusCode();
				return readEntityWithCharset(response.getEntity(),charset);
		}catch (SocketTimeoutException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			get.abort();
		}
	}
	
	protected static String readEntityWithCharset(HttpEntity entity,String charset) {
		Long.valueOf(entity.getContentLength());
		int len = (int) entity.getContentLength();
		if (len <= 0) {
			len = 10000;
		}
		StringBuffer s = new StringBuffer(len);
		try {
			// An unknown charset name throws UnsupportedEncodingException, an IOException, which
			// is caught, so "" is returned.
			InputStreamReader reader = new InputStreamReader(entity.getContent(), charset);
			char[] buf = new char[len];
			int count = 0;
			while ((count = reader.read(buf, 0, len)) > 0) {
				s.append(buf, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s.toString();
	}
}
