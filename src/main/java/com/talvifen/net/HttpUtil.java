/*
 * Sends the app's HTTP requests and file transfers along two parallel paths: HttpURLConnection for
 * submitToServer, getUrlData and executeHttp, and Apache DefaultHttpClient for the _old variants,
 * the downloads and the multipart upload. Overloads fill in defaults such as a 60-second timeout,
 * form or JSON body, areaId and a fresh HttpInfo, then hand off to one full-argument method per
 * family. Apart from executeHttp and uploadYSFile, each request gets a header from
 * ClientTokenUtil.AddTokenToHeader and a signature from EncryptUtils.encodeSign before it is sent.
 * On a 200 reply it may repeat once, driven by ClientTokenUtil.checkTokenIsValid and the shared
 * HttpInfo, and its body passes through ClientTokenUtil.handleResultIfNeed. Calls share only
 * static constants, and each one builds its own connection or client.
 */
package com.talvifen.net;

import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.data.net.DownloadFileThread;
import com.talvifen.model.DownloadStream;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.LogUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.StringUtils;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil {
	
	private static final String TAG = "HttpUtil";
	/**
	 * While false, logout writes only to NetWorkLogUtil; setting it true also records every timing
	 * message as a user action under HTTP/Sync.
	 */
	private static final boolean isLogOut = false;
	
	private static void logout(String msg) {
		NetWorkLogUtil.logE(msg);
		if (isLogOut) {
			UserActionLog.out("HTTP", "Sync", msg);
		}
	}
	
	
	/**
	 *
	 * 提交post结果用的
	 * @param urlPath
	 * @param valuePair
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public static String submitToServerByJsonResult(String urlPath,Map<String, String> valuePair) throws IllegalStateException, IOException{
		// Posts the map as a JSON body with a 60-second timeout and reads the whole reply into a
		// String with the platform default charset. A null stream gives an empty string rather
		// than null; a failed connection or error status still throws.
		String result;

		InputStream is = HttpUtil.submitToServer(urlPath, valuePair,"JSON", 60000);
		if (is != null) {
			result = new String(JsonUtils.readInputStream(is));
			is.close();
		}else{
			result = "";
		}
		
		return result;
	}
	
	
	
	/**
	 *
	 * 提交post结果用的
	 * @param urlPath
	 * @param valuePair
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public static InputStream submitToServerByJson(String urlPath,Map<String, String> valuePair) throws IllegalStateException, IOException{
		
		// Same request as submitToServerByJsonResult, but the caller gets the raw stream and must
		// close it.
		return HttpUtil.submitToServer(urlPath, valuePair,"JSON", 60000);
		
	}
	

	/**
	 *
	 * 提交post结果用的
	 * @param urlPath
	 * @param valuePair
	 * @param timeoutSea
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public static InputStream submitToServer(String urlPath,Map<String, String> valuePair, int timeoutSea) throws IllegalStateException, IOException {
		// A null type selects the form-encoded body in the full overload.
		return HttpUtil.submitToServer(urlPath, valuePair,null, timeoutSea);
	}
	
	/**
	 * httpURLConnection 请求
	 * @param urlPath
	 * @param valuePair
	 * @param type
	 * @param timeout
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public static InputStream submitToServer(String urlPath,Map<String, String> valuePair,String type, int timeout) throws IllegalStateException, IOException {
		// isNeedAreaId defaults to true, so the stored areaId is added to the map unless the
		// caller already supplied one.
		return HttpUtil.submitToServer(urlPath, valuePair, type, timeout, true);
	}
	
	/**
	 * httpURLConnection 请求
	 * @param urlPath
	 * @param valuePair
	 * @param type
	 * @param timeout
	 * @param isNeedAreaId
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public static InputStream submitToServer(String urlPath,Map<String, String> valuePair,String type, int timeout, boolean isNeedAreaId) throws IllegalStateException, IOException {
		// A null HttpInfo makes the full overload start with a new one, so its error count begins
		// fresh.
		return HttpUtil.submitToServer(urlPath, valuePair, type, timeout, isNeedAreaId, null);
	}
	
	/**
	 * httpURLConnection 请求
	 * @param urlPath
	 * @param valuePair
	 * @param type
	 * @param timeout
	 * @param isNeedAreaId
	 * @param httpInfo
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public static InputStream submitToServer(String urlPath,Map<String, String> valuePair, String type, int timeout, boolean isNeedAreaId, HttpInfo httpInfo) throws IllegalStateException, IOException {
		
		InputStream resultInputStream = null;
		
		// sb holds the bytes actually sent, with form values URL-encoded, while logSb keeps a
		// readable copy with raw values for the log; in JSON mode logSb is pointed at sb.
		StringBuilder sb = new StringBuilder();
		StringBuilder logSb = new StringBuilder();
		
		// The caller's map is changed in place, so it must not be null and must accept put. A
		// retry then finds areaId already present and skips the lookup.
		if (isNeedAreaId && !valuePair.containsKey("areaId")) {
			String areaId = new ProblemTaskUtil(QPIApplication.context).getAreaId();
			if (!PublicFunctions.isStringNullOrEmpty(areaId)) {
				valuePair.put("areaId", areaId);
			}
		}
		
		// Start time for the duration logged after the reply arrives.
		long time1 = System.currentTimeMillis();
		
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		// Set up as a POST that carries a body; the form Content-Type set here is replaced below
		// when type is JSON.
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		
		// The first call creates the HttpInfo, and a retry passes the same instance back in so its
		// error count carries over.
		if (httpInfo == null) {
			httpInfo = new HttpInfo();
		}
		// Token and signature are applied before the body is built, so encodeSign sees the map
		// including any areaId just added.
		ClientTokenUtil.AddTokenToHeader(conn);
		EncryptUtils.encodeSign(conn, valuePair);
		
		boolean first = true;
		if ("JSON".equals(type)) {
			conn.setRequestProperty("Content-Type","application/json");
			
			try {
				JSONObject sendObj = new JSONObject();
				for (Map.Entry<String, String> item : valuePair.entrySet()) {
	        		String value = PublicFunctions.getDefaultIfEmpty(item.getValue());
	        		// Values shaped like a JSON object or array are nested as real JSON instead of
	        		// strings, e.g. "[1,2]" becomes the array [1,2] under its key. If parsing
	        		// fails, the exception is printed and that key is left out of the body.
	        		if (value.startsWith("{") && value.endsWith("}")) {try {
	        			sendObj.put(item.getKey(), new JSONObject(value));
					} catch (Exception e) {
						e.printStackTrace();
					}
	        		}else if (value.startsWith("[") && value.endsWith("]")) {try {
	        			sendObj.put(item.getKey(), new JSONArray(value));
					} catch (Exception e) {
						e.printStackTrace();
					}
	        		}else{
	        			sendObj.put(item.getKey(), value);
	        		}
	        	}
				
				// The body text is taken only after every entry is placed. An exception earlier in
				// the loop is swallowed and leaves sb empty, so an empty body is posted.
				sb.append(sendObj.toString());
				
				// logSb now shares sb, so the log shows exactly the JSON that is sent.
				logSb = sb;
			} catch (Exception e) {
			}
			
		}else{
			// Form Content-Type is already set above, so EMPTY and every other non-JSON type post
			// a form-encoded body.
			if (!"EMPTY".equals(type)) {
				conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			}
			
			// Joins key=value pairs with & in the map's iteration order. Only sb URL-encodes
			// values, e.g. a value "x y" is sent as a=x+y but logged as a=x y.
			for (Map.Entry<String, String> item : valuePair.entrySet()) {
	        	if (!first) {
	        		sb.append("&");
	        		logSb.append("&");
	        	}
	        	
	        	String value = PublicFunctions.getDefaultIfEmpty(item.getValue());
	        	sb.append(item.getKey() + "=" + URLEncoder.encode(value, "UTF-8"));
	        	logSb.append(item.getKey() + "=" + value);
	        	first = false;
	        }
		}
		
        // timeout is in milliseconds and bounds both reading and connecting; the JSON helpers pass
        // 60000, one minute each.
        conn.setReadTimeout(timeout);
        conn.setRequestProperty("Connection", "keep-alive");
        // Content-Length counts the default-charset bytes of the body, the same bytes dos.write
        // sends below, not its character count.
        conn.setRequestProperty("Content-Length", String.valueOf(sb.toString().getBytes().length)); 
        //设置浏览器访问服务器的类型，这里使用火狐浏览器的类型
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");    
        conn.setConnectTimeout(timeout);
        // Every request property has to be set before connect(), because HttpURLConnection rejects
        // changes to a connected request with IllegalStateException.
        conn.connect();
        
        LogUtil.httpLog("submitToServer", urlPath, valuePair);
        
        // The body is written with the default charset so its length matches the Content-Length
        // header.
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        dos.write(sb.toString().getBytes());
        dos.flush();
        dos.close();
        
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
        	// Only a 200 response is checked for token validity. The same HttpInfo is handed to
        	// the retry, and the call repeats only after the first refusal (count 1), for which
        	// checkTokenIsValid renewed the token; a second refusal ends the session.
        	if (!ClientTokenUtil.checkTokenIsValid(conn, httpInfo) && httpInfo.getErrorCount() == 1) {
            	// The retry rebuilds the body from the same map, which now holds areaId, and its
            	// stream is returned directly.
            	return submitToServer(urlPath, valuePair, type, timeout, isNeedAreaId, httpInfo);
            }
        }
        // This read sits outside the 200 check, so for status 400 and above getInputStream throws
        // an IOException that reaches the caller instead of returning null.
        resultInputStream = ClientTokenUtil.handleResultIfNeed(conn, conn.getInputStream());
        
        long time3 = System.currentTimeMillis();
        // The timed line prints the encoded body; the next line prints the readable form.
        logout("submitToServer 耗时：" + (time3-time1) + "ms URL:" + urlPath + ", valuePair = " + sb.toString());
        logout("submitToServer valuePairStr = " + logSb.toString());
        
        return resultInputStream;
	}

	/**
	 * httpClient 请求
	 * @param urlPath
	 * @param valuePair
	 * @param timeoutSea
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public static InputStream submitToServer_old(String urlPath,Map<String, String> valuePair, int timeoutSea) throws IllegalStateException, IOException {
		// Apache-client POST without gzip.
		return HttpUtil.submitToServer_old(urlPath, valuePair, timeoutSea, false);
	}
	
	
	/**
	 * http client请求
	 * @param urlPath
	 * @param valuePair
	 * @param timeoutSea
	 * @param useGzip
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public static InputStream submitToServer_old(String urlPath,Map<String, String> valuePair,int timeoutSea,boolean useGzip) throws IllegalStateException, IOException {
		// Passes a null HttpInfo so the full overload creates a new one.
		return HttpUtil.submitToServer_old(urlPath, valuePair, timeoutSea, useGzip, null);
	}
	
	
	/**
	 * http client请求
	 * @param urlPath
	 * @param valuePair
	 * @param timeoutSea
	 * @param useGzip
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public static InputStream submitToServer_old(String urlPath,Map<String, String> valuePair,int timeoutSea,boolean useGzip, HttpInfo httpInfo) throws IllegalStateException, IOException {
		// Builds a UTF-8 form POST on a new DefaultHttpClient and returns the reply stream for
		// 200, or null for any other status.
		HttpPost post = new HttpPost(urlPath); // 创建HttpPost对象。
        
        if (useGzip) {
        	post.addHeader("Accept-Encoding", "gzip");
		}
        
        // timeoutSea is in milliseconds and is used for both the connect and socket timeouts.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        
        // --------------------------以下为设置连接超时的两个方法----------
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,timeoutSea);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeoutSea);
        // --------------------------
        if (valuePair == null) {
        	// A null map becomes an empty one, so an empty form is posted and signed instead of
        	// failing.
        	valuePair = new HashMap<String, String>();
        }
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Iterator<Map.Entry<String, String>> it = valuePair.entrySet().iterator();
        Map.Entry<String, String> item;
        while (it.hasNext()) {
            item = it.next();
            // Null values are sent as empty strings.
            params.add(new BasicNameValuePair(item.getKey(), item.getValue()==null?"":item.getValue()));
        }
        post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

		if (httpInfo == null) {
			httpInfo = new HttpInfo();
		}
		// The token and signature are added after the entity is set; the retry below rebuilds the
		// whole request, client included.
		ClientTokenUtil.AddTokenToHeader(post);
		EncryptUtils.encodeSign(post, valuePair);
		HttpResponse response = httpClient.execute(post);
		LogUtil.httpLog("submitToServer_old", urlPath, valuePair);
        InputStream is = null; // 得到一个请求操作返回的内容流。
        // Any non-200 status returns null without reading the body.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // http状态码为200标识执行成功（即请求操作成功）
        	if (!ClientTokenUtil.checkTokenIsValid(response, httpInfo) && httpInfo.getErrorCount() == 1) {
            	return submitToServer_old(urlPath, valuePair, timeoutSea, useGzip, httpInfo);
            }
            is = response.getEntity().getContent();// 以文件流返回结果
            // GZIPInputStream reads the gzip header in its constructor, so a reply that is not
            // gzip-compressed throws here. handleResultIfNeed then receives the decompressed
            // stream.
            if (useGzip) {
				is = new GZIPInputStream(is);
			}
            is = ClientTokenUtil.handleResultIfNeed(response, is);
        }
        return is;
	}
	
	/**
	 * execute http request
	 * @param urlPath
	 * @param valuePair
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public static InputStream submitToServer(String urlPath,Map<String, String> valuePair) throws IllegalStateException, IOException {
		// Form POST with a timeout of 60 * 1000 ms, one minute.
		return HttpUtil.submitToServer(urlPath, valuePair, 60 * 1000);
	}

	/**
	 * execute http request
	 * @param urlPath
	 * @param params
	 * @return
	 * @throws URISyntaxException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static String getUrlDataByJsonResult(String urlPath,Map<String, String> params) throws URISyntaxException, ClientProtocolException, IOException{
		// GET with extra params. An empty string stands for a null stream, which comes from an
		// empty urlPath or a non-200 status.
		String result = "";
		InputStream is = HttpUtil.getUrlData(urlPath, params);
		if(is != null){
			result = new String(JsonUtils.readInputStream(is));
			is.close();
		}
		return result;		
	}
	
	/**
	 * Returns an empty string for null or empty input and for any exception.
	 */
	public static String toURLEncoded(String paramString) {
		String str = "";
		if ((paramString == null) || (paramString.equals(""))) {
			NetWorkLogUtil.logE("toURLEncoded error:", paramString);
			return str;
		}
		try {
			// The text goes through default-charset bytes decoded as UTF-8 and is then
			// URL-encoded, e.g. "a b&c" becomes "a+b%26c".
			str = URLEncoder.encode(new String(paramString.getBytes(), "UTF-8"), "UTF-8");
			NetWorkLogUtil.logE("toURLEncoded error:", paramString);
			return str;

		} catch (Exception localException) {
			NetWorkLogUtil.logE("toURLEncoded error:" + paramString, localException.toString());
		}
		return "";
	}
	
	public static String formatUrl(String urlPath) {
		// Parameters that URLUtils.urlSplit reads from urlPath are put back onto the path with
		// their values URL-encoded by the two-argument overload.
		Map<String, String> params = URLUtils.urlSplit(urlPath);
		String formatUrl = null;
		// Everything from the first ? onward is cut, so the query is rebuilt from params alone.
		if (urlPath.contains("?")) {
			formatUrl = urlPath.substring(0, urlPath.indexOf("?"));
		}else{
			formatUrl = urlPath;
		}
    	return HttpUtil.formatUrl(formatUrl, params);
	}
	
	/**
	 * Appends each entry as key=value, starting with ? unless urlPath already has one and using &
	 * after that. Keys are not encoded. Values are UTF-8 URL-encoded, and null or empty values
	 * become empty, e.g. ("/p", {a:"1 2", b:null}) gives "/p?a=1+2&b=", in map order.
	 */
	public static String formatUrl(String urlPath, Map<String, String> valuePair) {
	    StringBuilder sb = new StringBuilder(urlPath);
	    int paramIndex = 0;
	    String temp = "";
	    for (String key : valuePair.keySet()) {
	        temp = "";
	        if (paramIndex > 0 || urlPath.contains("?")) {
	            temp = "&";
	        } else {
	            temp = "?";
	        }
	        String value = valuePair.get(key);
	        if (!PublicFunctions.isStringNullOrEmpty(value)) {
	            try {
	                // If encoding throws, the exception is printed and the raw value is appended.
	                value = URLEncoder.encode(value, "UTF-8");
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        } else {
	            value = "";
	        }
	        temp += key + "=" + value;
	        sb.append(temp);
	        paramIndex++;
	    }
	    return sb.toString();
	}
	
	
	/**
	 * execute http request
	 * @param urlPath
	 * @return
	 * @throws URISyntaxException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static InputStream getUrlData(String urlPath) throws URISyntaxException, ClientProtocolException, IOException {
		// No extra params, but any query already in urlPath is still kept.
		return getUrlData(urlPath, null);
	}
	
	public static InputStream getUrlData(String urlPath,Map<String, String> params) throws URISyntaxException, ClientProtocolException, IOException {
		// Without gzip.
		return getUrlData(urlPath, params, false);
	}
	
	/**
	 * httpURLConnection 请求
	 * @param urlPath
	 * @return
	 */
	public static InputStream getUrlData(String urlPath, Map<String, String> params, boolean useGzip) throws URISyntaxException, ClientProtocolException, IOException {
		// Passes a null HttpInfo so the full overload creates a new one.
		return getUrlData(urlPath, params, useGzip, null);
	}
	
	/**
	 * httpURLConnection 请求
	 * @param urlPath
	 * @return
	 */
	public static InputStream getUrlData(String urlPath, Map<String, String> params, boolean useGzip, HttpInfo httpInfo) throws URISyntaxException, ClientProtocolException, IOException {
		// A null or empty url returns null and sends nothing.
		if (PublicFunctions.isStringNullOrEmpty(urlPath)) {
			return null;
		}
		// The query in urlPath is merged with params, and params wins on duplicate keys. areaId is
		// added only when neither has it.
		Map<String, String> paramsMap = URLUtils.urlSplit(urlPath);
		if (params != null) {
			paramsMap.putAll(params);
		}
		String formatUrlPath = null;
		if (!paramsMap.containsKey("areaId")) {
			String areaId = new ProblemTaskUtil(QPIApplication.context).getAreaId();
			if (!PublicFunctions.isStringNullOrEmpty(areaId)) {
				paramsMap.put("areaId", areaId);
			}
		}
		// The old query is cut off and rebuilt from the merged map, and only when that map is not
		// empty.
		if (urlPath.contains("?")) {
			formatUrlPath = urlPath.substring(0, urlPath.indexOf("?"));
		}else{
			formatUrlPath = urlPath;
		}
		if (!paramsMap.isEmpty()) {
			formatUrlPath = HttpUtil.formatUrl(formatUrlPath, paramsMap);
		}
		
		long time1 = System.currentTimeMillis();
		
		URL url = new URL(formatUrlPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Connect and read limits are fixed at 60 seconds regardless of caller.
		conn.setConnectTimeout(60 * 1000);
		conn.setReadTimeout(60 * 1000);
		if (useGzip) {
			conn.setRequestProperty("Accept-Encoding", "gzip");
		}
		
		if (httpInfo == null) {
			httpInfo = new HttpInfo();
		}
		
		ClientTokenUtil.AddTokenToHeader(conn);
		// The signature covers the full rebuilt URL, including areaId and the encoded query.
		EncryptUtils.encodeSign(conn, formatUrlPath);
        conn.connect();
        LogUtil.httpLog("getUrlData", formatUrlPath, params);
        InputStream result = null; 
        // A non-200 status returns null; getInputStream is not called, so no exception is thrown
        // for error codes.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
        	if (!ClientTokenUtil.checkTokenIsValid(conn, httpInfo) && httpInfo.getErrorCount() == 1) {
            	// The retry gets the already formatted URL, so urlSplit reads its query back and
            	// params is merged over it again.
            	return getUrlData(formatUrlPath, params, useGzip, httpInfo);
            }
            result = conn.getInputStream();// 以文件流返回结果
            // handleResultIfNeed sees the raw reply bytes, and gzip decompression is layered on
            // its result.
            result = ClientTokenUtil.handleResultIfNeed(conn, result);
            if (useGzip) {
            	result = new GZIPInputStream(result);
            }
        }
        
        long time2 = System.currentTimeMillis();
        logout("getUrlData 耗时：" + (time2-time1) + "ms URL:" + formatUrlPath);
        
        return result;
	}
	
	/**
	 * http client请求
	 * @param urlPath
	 * @return
	 * @throws URISyntaxException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static InputStream getUrlData_old(String urlPath, boolean useGzip) throws URISyntaxException, ClientProtocolException, IOException {
		// Passes a null HttpInfo so the full overload creates a new one.
		return getUrlData_old(urlPath, useGzip, null);
	}
	
	public static InputStream getUrlData_old(String urlPath, boolean useGzip,HttpInfo httpInfo) throws URISyntaxException, ClientProtocolException, IOException {
		
		BasicHttpParams httpParameters = new BasicHttpParams(); 
		// Connect and socket timeouts are 60 seconds each.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 60 * 1000); 
		HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000); 
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		
		// new URI throws URISyntaxException on illegal characters, so urlPath must already be
		// encoded. No parameters are added here, not even areaId.
		HttpGet httpGet = new HttpGet(new URI(urlPath));
		if (useGzip) {
			httpGet.addHeader("Accept-Encoding", "gzip");
		}
        InputStream result = null;

		if (httpInfo == null) {
			httpInfo = new HttpInfo();
		}
		ClientTokenUtil.AddTokenToHeader(httpGet);
		EncryptUtils.encodeSign(httpGet, urlPath);
        HttpResponse response = httpClient.execute(httpGet);
        LogUtil.httpLog("getUrlData_old", urlPath, null);
        // Any non-200 status returns null.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // http状态码为200标识执行成功（即请求操作成功）
        	if (!ClientTokenUtil.checkTokenIsValid(response, httpInfo) && httpInfo.getErrorCount() == 1) {
            	return getUrlData_old(urlPath, useGzip, httpInfo);
            }
            result = response.getEntity().getContent();
            if (useGzip) {
            	result = new GZIPInputStream(result);
            }
            // handleResultIfNeed receives the decompressed stream here.
            result = ClientTokenUtil.handleResultIfNeed(response, result);
        }
        return result;
	}

	
	/**
	 * Passes a null HttpInfo so the full overload creates a new one.
	 */
	public static DownloadStream getUrlDataWithPoitn(String urlPath, String startPoint) throws URISyntaxException, ClientProtocolException, IOException {
		return getUrlDataWithPoitn(urlPath, startPoint, null);
	}
	
	public static DownloadStream getUrlDataWithPoitn(String urlPath, String startPoint, HttpInfo httpInfo) throws URISyntaxException, ClientProtocolException, IOException {
		// Sends startPoint in a startsize header and returns a DownloadStream holding the reply
		// stream plus the startsize and filesize headers the reply carries.
		DownloadStream downloadStream = new DownloadStream();
		BasicHttpParams httpParameters = new BasicHttpParams(); 
		// 30-second connect and socket timeouts.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000); 
		HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000); 
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		
		HttpGet httpGet = new HttpGet(new URI(urlPath));
		httpGet.addHeader("startsize",startPoint);
		
		if (httpInfo == null) {
			httpInfo = new HttpInfo();
		}
		ClientTokenUtil.AddTokenToHeader(httpGet);
		EncryptUtils.encodeSign(httpGet, urlPath);
		HttpResponse response = httpClient.execute(httpGet);
		// For a non-200 status the DownloadStream comes back with none of its fields set by this
		// method.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // http状态码为200标识执行成功（即请求操作成功）
			if (!ClientTokenUtil.checkTokenIsValid(response, httpInfo) && httpInfo.getErrorCount() == 1) {
            	return getUrlDataWithPoitn(urlPath, startPoint, httpInfo);
            }
			
			String startPoint2 = null;
			String filesize = null;
			Header[] hs = response.getAllHeaders();
			// Header names are matched case-sensitively, and if a name repeats, the last value
			// wins.
			for (Header h : hs) {
				if (h.getName().equals("startsize")) {
					startPoint2 = h.getValue();
					downloadStream.setStartPoint(startPoint2);
				}
				if (h.getName().equals("filesize")) {
					filesize = h.getValue();
					downloadStream.setFilesize(filesize);
				}
			}
			// The raw stream is stored first so it can be read back and wrapped by
			// handleResultIfNeed, which then replaces it.
			downloadStream.setIs(response.getEntity().getContent());
			downloadStream.setIs(ClientTokenUtil.handleResultIfNeed(response, downloadStream.getIs()));
		}
		return downloadStream;
	}

	
	/**
     * 
     * 通过输入流获取字节数组
     * 
     * @param inStream
     * @return
     * @throws Exception
     */
    public byte[] readInputStream(InputStream inStream) throws Exception {
        // Reads to end of stream in 4 KB chunks, closes both the buffer and the caller's stream,
        // and returns all bytes read.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }
    
    /**
	 * 
	 * 获取txt文件存放位置
	 */
	public static String downloadTxtFile(String fileid){
		// Downloads with a .txt suffix and returns the local path, or null on failure.
		return startDownloadFile(fileid, ".txt");
	}

	public static String startDownloadFile(String fileid, String fileSuffix) {
		// Passes a null HttpInfo so the full overload creates a new one.
		return startDownloadFile(fileid, fileSuffix, null);
	}
	
	/**
	 * 
	 * 下载附件
	 * 
	 * @param fileid
	 * @return
	 */
	public static String startDownloadFile(String fileid, String fileSuffix, HttpInfo httpInfo) {
		// Downloads in passes that resume from the current file length until the server sends
		// isEnd 1 or a resultcode other than 0. Returns the local path, or null for an empty
		// fileid, any exception, or a missing or empty file.
		String filePath = null;
		if (PublicFunctions.isStringNullOrEmpty(fileid)) {
			return filePath;
		}
		File file = new File(QPIConstants.getFileDir());
		if (!file.isDirectory()) {
			// The directory is created once before any path is built under it.
			file.mkdirs();
		}
		if (PublicFunctions.isStringNullOrEmpty(fileSuffix)) {
			// A missing suffix defaults to .jpeg.
			fileSuffix = ".jpeg";
		}
		// e.g. fileid abc with suffix .txt gives abc.txt inside the file directory.
		filePath = QPIConstants.getFileDir()+ File.separator + fileid + fileSuffix;
		
		long bandnum = 0;
		// resultCode starts as 5, so a reply without a resultcode header counts as failure and
		// ends the loop.
		String resultCode = "5";
		
		file = new File(filePath);
		boolean mark = false;
		boolean end_flag = false;
		HttpInfo tempHttpInfo = httpInfo;
		while (!mark) {
			// The resume offset is re-read from disk on every pass, so a file partly written by an
			// earlier pass or run is continued. With 4096 bytes on disk, range is sent as 4096 and
			// writing starts at byte 4096.
			bandnum = 0;
			if(file.exists()){
				bandnum = file.length();
			}
			try {
				BasicHttpParams httpParameters = new BasicHttpParams();
	            // Each pass builds a new client with two-minute connect and socket timeouts.
	            HttpConnectionParams.setConnectionTimeout(httpParameters, 2 * 60 * 1000); 
	            HttpConnectionParams.setSoTimeout(httpParameters, 2 * 60 * 1000); 
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpGet httpGet = new HttpGet(new URI("https://files.example/filemanager/FileUploadAndDownloadServlet"));

				httpGet.setHeader("type", "0");
				// range carries the resume offset; blocksize is sent as Long.MAX_VALUE.
				httpGet.setHeader("range", String.valueOf(bandnum));
				httpGet.setHeader("fileid", fileid);
				httpGet.setHeader("blocksize", String.valueOf(Long.MAX_VALUE));
				
				// Created once and kept across passes, so the token retry count is shared by the
				// whole download.
				if (tempHttpInfo == null) {
					tempHttpInfo = new HttpInfo();
				}
				ClientTokenUtil.AddTokenToHeader(httpGet);
				EncryptUtils.encodeSign(httpGet, "https://files.example/filemanager/FileUploadAndDownloadServlet");
				HttpResponse response = httpClient.execute(httpGet);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // http状态码为200标识执行成功（即请求操作成功）
					if (!ClientTokenUtil.checkTokenIsValid(response, tempHttpInfo) && tempHttpInfo.getErrorCount() == 1) {
		            	// The retry restarts the whole method, which resumes from whatever length
		            	// the local file has.
		            	return startDownloadFile(fileid, fileSuffix, tempHttpInfo);
		            }
					Header[] headers = response.getAllHeaders();
					
					if (!end_flag || PublicFunctions.isStringNullOrEmpty(filePath) || file == null) {
						for (Header header : headers) {
							if("isEnd".equals(header.getName())){
								try{
									// Only the value "1" ends the loop after this pass's data is
									// written.
									end_flag = "1".equals(header.getValue());
								}catch(Exception e){
									e.printStackTrace();
									end_flag = false;
								}
							}else if("filename".equals(header.getName())){
								// The filename header applies only while nothing is on disk yet.
								// File.getName keeps its last segment, and the file becomes
								// unlock_ plus that name in the file directory, e.g.
								// "a/b/report.pdf" gives unlock_report.pdf. Later passes find that
								// file existing and resume it.
								if(!file.exists()){
									String filename = header.getValue();
									if(!PublicFunctions.isStringNullOrEmpty(filename)){
										filename = new File(filename).getName();
									}
									if(!PublicFunctions.isStringNullOrEmpty(filename)){
										String newFilePath = QPIConstants.getFileDir()+ File.separator + "unlock_" + filename;
										if (!newFilePath.equals(filePath)) {
											filePath = newFilePath;
											file = new File(newFilePath);
										}
									}
								}
					       }else if("resultcode".equals(header.getName())){
					    	   resultCode = header.getValue();
					    	   // An empty resultcode header is treated as 5, a failure.
					    	   if (PublicFunctions.isStringNullOrEmpty(resultCode)) {
					    		   resultCode = "5";
					    	   }
					       }
						}
					}
					
					// Only resultcode 0 writes data: the chunk goes in at offset bandnum, and mark
					// takes end_flag, so the loop repeats until isEnd is 1.
					if("0".equals(resultCode)){
						RandomAccessFile raf = new RandomAccessFile(file,"rw");
						byte[] buffer = new byte[1024];
						int len = -1;
						long starpos = bandnum;
						raf.seek(starpos);
						InputStream is = response.getEntity().getContent();// 以文件流返回结果
						is = ClientTokenUtil.handleResultIfNeed(response, is);
						while((len=is.read(buffer))>0){
							raf.write(buffer,0,len);
						}
						is.close();
						raf.close();
						mark = end_flag;
					}else{
						// A non-zero resultcode or non-200 status ends the loop, and the result
						// then depends only on whether the file has content.
						mark = true;
					}
				}else{
					mark = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception returns null and leaves a partly written file on disk, which a
				// later call resumes from its length.
				return null;
			}
		}

		// A missing or zero-length file counts as a failed download: it is removed and null is returned.
		if (!file.exists() || file.length() <= 0){
			file.delete();
			return null;
		}
        return filePath;
	
	}
	
	public static void downloadFileContainsBase64(final String url,final String fileName){
		if(!url.startsWith("http://") && !url.startsWith("https://")){
			String imagePath = fileName;
			try {
				ImageUtil.saveBase64Bitmap(QPIApplication.getContext(), imagePath, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			HttpUtil.downloadFile(url, fileName);
		}
	}
	
	public static String downloadFile(String urlString, String targetFileName) {
		// No progress listener.
		return downloadFile(urlString, targetFileName, null);
	}
	
	public static String downloadFile(String urlString, String targetFileName, DownloadFileThread.LoadListener listener) {
		// A fileSize of 0 means the reply's Content-Length is used for progress.
		return downloadFile(urlString, targetFileName, listener, 0);
	}
	
	public static String downloadFile(String urlString, String targetFileName, DownloadFileThread.LoadListener listener, long fileSize) {
		// Downloads the whole URL into targetFileName, truncating any existing file, and reports
		// percentage progress. Returns the path on 200, an empty string for other statuses, and
		// null for an empty url or any exception.
		String resultFilePath = "";
		String fileName = "";
		
		if (PublicFunctions.isStringNullOrEmpty(urlString)) {
			return null;
		}
		
		File file = new File(QPIConstants.getFileDir());
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		
		// fileName is the text after the last slash, e.g. ".../img/a.png" gives a.png, and is
		// empty when the URL ends with a slash. It is used only when targetFileName is empty.
		int index = urlString.lastIndexOf("/");
		if (index > -1 && index < urlString.length() - 1) {
			fileName = urlString.substring(index + 1);
		}
		
		if (PublicFunctions.isStringNullOrEmpty(targetFileName)) {
			targetFileName = QPIConstants.getFileDir()+ File.separator + fileName;
		}
		
		resultFilePath = targetFileName;
		file = new File(targetFileName);
		
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 2 * 60 * 1000); 
			HttpConnectionParams.setSoTimeout(httpParameters, 2 * 60 * 1000); 
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(new URI(urlString));
			
			ClientTokenUtil.AddTokenToHeader(httpGet);
			EncryptUtils.encodeSign(httpGet, urlString);
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				RandomAccessFile raf = new RandomAccessFile(file,"rw");
				// Truncates so a longer earlier file leaves no stale bytes after the new content.
				raf.setLength(0);
				byte[] buffer = new byte[4096];
				int len = -1;
				InputStream is = response.getEntity().getContent();// 以文件流返回结果
				is = ClientTokenUtil.handleResultIfNeed(response, is);
				if(listener != null){//回调函数
					// Listeners always see 0 before any data arrives.
					listener.onLoadProgress(0);
				}
				
				float progress = 0;
				
				long total = 0;
				
				// getContentLength is negative when the reply gives no length; a positive fileSize
				// argument replaces it.
				long contentLength = response.getEntity().getContentLength();
				if (fileSize > 0) {
					contentLength = fileSize;
				}
				
				while((len=is.read(buffer))>0){
					raf.write(buffer,0,len);
					total += len;
					
					if (listener != null && contentLength != 0) {
						// e.g. 512 of 2048 bytes gives 25.0. Values outside (0, 100] are skipped,
						// which covers an unknown length of -1 and a fileSize smaller than the
						// bytes received.
						progress = (float)(total * 100) / contentLength;
						if (progress > 0 && progress <= 100) {
							try {
								listener.onLoadProgress(StringUtils.parseFloat(PublicFunctions.formatMoney(String.valueOf(progress))));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				if(listener != null){//回调函数
					// 100 is sent once the stream ends, even when no intermediate value was
					// reported.
					listener.onLoadProgress(100);
				}
				
				is.close();
				raf.close();
				return resultFilePath;
			}
			// A non-200 status returns an empty string without opening the file or notifying the
			// listener.
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			if(listener != null){
				// On failure the listener still gets 100 before null is returned.
				listener.onLoadProgress(100);
			}
			return null;
		}
	}
	
	
	/**
	 * Makes a GET or POST from JSON descriptions of headers and params and reports through
	 * httpListener. onSuccess gets resultCode, status, headers and data or error for any HTTP
	 * status. onError gets code -1 for a missing url or method, an unsupported method or
	 * requestType, or any exception. No token or signature is added.
	 */
	public static void executeHttp(String url, JSONObject headJson, String method, JSONObject paramJson,String requestType, String responseType, HttpListener<JSONObject> httpListener) {
		
		try {
			
			if (PublicFunctions.isStringNullOrEmpty(url)) {
				if (httpListener != null) {
					httpListener.onError(new EbeiErrorCode("-1", "url不能为空"));
				}
				return;
			}
			
			if (PublicFunctions.isStringNullOrEmpty(method)) {
				if (httpListener != null) {
					httpListener.onError(new EbeiErrorCode("-1", "method不能为空"));
				}
				return;
			}
			
			// The method is matched case-insensitively, so "post" is accepted.
			String methodTemp = method.toUpperCase();
			if (!"GET".equals(methodTemp) && !"POST".equals(methodTemp)) {
				if (httpListener != null) {
					httpListener.onError(new EbeiErrorCode("-1", String.format("不支持的method格式%s", methodTemp)));
				}
				return;
			}
			
			// Keys are appended unencoded and values URL-encoded, e.g. url /a?x=1 with {y:"2 3"}
			// becomes /a?x=1&y=2+3, and /a becomes /a?y=2+3.
			if ("GET".equals(methodTemp) && paramJson != null) {
				boolean first = true;
				if (!url.contains("?")) {
					url += "?";
				} else if (!url.endsWith("?") && !url.endsWith("&")) {
					// url already carries a query, so the first new parameter needs a separator
					first = false;
				}
				for (Iterator<String> iterator = paramJson.keys(); iterator.hasNext();) {
					String key = iterator.next();
					if (!first) {
						url += "&";
					}
					String value = PublicFunctions.getDefaultIfEmpty(paramJson.getString(key));
					url += key + "=" + URLEncoder.encode(value, "UTF-8");
					first = false;
				}
			}
			
			StringBuilder sb = new StringBuilder();
			
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(60 * 1000);
			// Headers from headJson are set first, so Content-Type, Connection, Content-Length and
			// User-Agent set below for POST replace same-named entries.
			if (headJson != null) {
				for (Iterator<String> iterator = headJson.keys(); iterator.hasNext();) {
					String key = iterator.next();
					conn.setRequestProperty(key, headJson.getString(key));
				}
			}
			
			// Starts the & separation for the form body; unrelated to the GET query flag above.
			boolean first = true;
			if ("POST".equals(methodTemp)) {
				
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				
				// An empty requestType posts a form and JSON posts paramJson as JSON. Any other
				// value reports an error and sends nothing.
				if (PublicFunctions.isStringNullOrEmpty(requestType)) {
					conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				}else{
					if ("JSON".equals(requestType)) {
						conn.setRequestProperty("Content-Type","application/json");
					}else{
						if (httpListener != null) {
							httpListener.onError(new EbeiErrorCode("-1", String.format("不支持的responseType格式%s", responseType)));
						}
						return;
					}
				}
				
				if (paramJson != null) {
					// In JSON mode the body is paramJson.toString(); otherwise it is key=value
					// pairs with values URL-encoded.
					if (!PublicFunctions.isStringNullOrEmpty(requestType) && "JSON".equals(requestType)) {
						sb.append(paramJson.toString());
					}else{
						for (Iterator<String> iterator = paramJson.keys(); iterator.hasNext();) {
							String key = iterator.next();
							if (!first) {
								sb.append("&");
							}
							String value = PublicFunctions.getDefaultIfEmpty(paramJson.getString(key));
							sb.append(key + "=" + URLEncoder.encode(value, "UTF-8"));
							first = false;
						}
					}
				}
				
				conn.setRequestProperty("Connection", "keep-alive");
				conn.setRequestProperty("Content-Length", String.valueOf(sb.toString().getBytes().length)); 
				//设置浏览器访问服务器的类型，这里使用火狐浏览器的类型
				conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");    
				
				
				// The body bytes use the default charset, the same count given in Content-Length.
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				dos.write(sb.toString().getBytes());
				dos.flush();
				dos.close();
			}else{
				// Only GET gets a read timeout; a POST can wait on the reply without a read limit.
				conn.setReadTimeout(60 * 1000);
			}
			
	        // Reading the header fields sends the request and waits for the reply. The status line
	        // entry, whose key is null, is stored under the key getDefaultIfEmpty returns for
	        // null.
	        Map<String, List<String>> headerFieldsMap = conn.getHeaderFields();
	        JSONObject headerFieldsJO = new JSONObject();
	        if (headerFieldsMap != null && !headerFieldsMap.isEmpty()) {
	        	for (Iterator<String> iterator = headerFieldsMap.keySet().iterator(); iterator.hasNext();) {
	        		String key = iterator.next();
	        		headerFieldsJO.put(PublicFunctions.getDefaultIfEmpty(key), headerFieldsMap.get(key));
				}
			}
	        
	        // With responseType JSON in any case, the body is parsed into an object. An empty or
	        // non-object body then makes JSONObject throw, and the catch turns that into onError.
	        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
	        	InputStream is = conn.getInputStream(); 
	        	String responseData = "";
	        	if (is != null) {
	        		String responseDataTemp = new String(JsonUtils.readInputStream(is));
	        		if(!PublicFunctions.isStringNullOrEmpty(responseDataTemp)){
	        			responseData = responseDataTemp;
	        		}
	        		is.close();
	        	}
	        	JSONObject returnJO = new JSONObject();
	        	returnJO.put("resultCode", "1");
	        	returnJO.put("status", conn.getResponseCode());
	        	returnJO.put("headers", headerFieldsJO);
	        	if (!PublicFunctions.isStringNullOrEmpty(responseType) && "JSON".equals(responseType.toUpperCase())) {
	        		returnJO.put("data", new JSONObject(responseData));
				}else{
					returnJO.put("data", responseData);
				}
	        	
	        	if (httpListener != null) {
					httpListener.onSuccess(returnJO);
				}
	        	
	        }else{
	        	// Error statuses still go to onSuccess, with resultCode 1 and the error body in
	        	// error, so callers must check status. getErrorStream may be null, leaving error
	        	// empty.
	        	InputStream is = conn.getErrorStream(); 
	        	String responseData = "";
	        	if (is != null) {
	        		String responseDataTemp = new String(JsonUtils.readInputStream(is));
	        		if(!PublicFunctions.isStringNullOrEmpty(responseDataTemp)){
	        			responseData = responseDataTemp;
	        		}
	        		is.close();
	        	}
	        	JSONObject returnJO = new JSONObject();
	        	returnJO.put("resultCode", "1");
	        	returnJO.put("status", conn.getResponseCode());
	        	returnJO.put("headers", headerFieldsJO);
	        	returnJO.put("error", responseData);
	        	
	        	if (httpListener != null) {
					httpListener.onSuccess(returnJO);
				}
			}
		} catch (Exception e) {
			if (httpListener != null) {
				httpListener.onError(new EbeiErrorCode("-1", e.getMessage()));
			}
		}
		
	}
	
	public static String uploadYSFile(Context context, JSONArray attachment) {
	    // Returns the data field of the JSON reply, or an empty string for a non-200 status, an
	    // empty reply or any exception.
	    String ysPath = "";
	    try {
	        HttpClient httpClient = new DefaultHttpClient();
	        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
	        HttpPost httpPost = new HttpPost("https://files.example/file/fileupload/upload");
	        MultipartEntity entity = new MultipartEntity();
	        String sendPath = "";
	        // Each attachment's filePath is added as one more part named files.
	        for (int i = 0; i < attachment.length(); i++) {
	            JSONObject jsonObject = attachment.getJSONObject(i);
	            sendPath = jsonObject.optString("filePath");
	            // Paths that start with the Cordova attachment prefix and don't contain
	            // xiaolePhoto are mapped to a local image path by
	            // QPIAttachmentBean.getImagePathByUrl.
	            if (!sendPath.contains("xiaolePhoto") && sendPath.startsWith(PublicFunctions.getCordovaAttachPrefix(context))) {
	                sendPath = QPIAttachmentBean.getImagePathByUrl(sendPath);
	            }
	            NetWorkLogUtil.logE("uploadYSFile filePath" + i, sendPath);
	            File sendFile = new File(sendPath);
	            FileBody fb = new FileBody(sendFile);
	            entity.addPart("files", fb);
	        }
	        // folderPath carries the last processed path, or an empty string when attachment is
	        // empty.
	        StringBody s = new StringBody(sendPath, Charset.forName("UTF-8"));
	        entity.addPart("folderPath", s);
	        // Only the token header is added here; this request gets no encodeSign signature.
	        ClientTokenUtil.AddTokenToHeader(httpPost);
	        httpPost.setEntity(entity);
	        HttpResponse response = httpClient.execute(httpPost);
	        HttpEntity responseEntity = response.getEntity();
	        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            // The reply is decoded as UTF-8 before its data field is read.
	            String result = EntityUtils.toString(responseEntity, "UTF-8");
	            NetWorkLogUtil.logE("uploadYSFile result", result);
	            if (!PublicFunctions.isStringNullOrEmpty(result)) {
	                JSONObject jsonObject = new JSONObject(result);
	                ysPath = jsonObject.optString("data");
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return ysPath;
	}
}
