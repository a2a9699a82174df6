/*
 * Performs the app's HTTP calls and turns the server's JSON and XML replies into model objects,
 * Bundles and strings. The GET and POST helpers hand requests to HttpUtil and read the whole reply
 * stream into a String. The file helpers build an HttpURLConnection whose request headers carry
 * the file metadata. The parse methods take such reply strings: JSON goes through org.json, and
 * XML goes through dom4j (via parseXml), JDOM or an XmlPull parser, with the shared resolver
 * installed on every dom4j and JDOM parser. Most parsers catch their parse exceptions, print the
 * trace and return a default such as null, "", "fail" or a partly filled object.
 */
package com.selnedor.utility;

import android.os.Bundle;

import com.talvifen.application.QPIApplication;
import com.talvifen.net.HttpUtil;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.selnedor.model.CustomMenu;
import com.selnedor.model.LeaveApprove;
import com.selnedor.model.MessageListItem;
import com.selnedor.model.Task;
import com.selnedor.model.User;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import torbetro.yongsheng.com.R;

/**
 * There are no instance fields and every public method is an instance method, so callers need an
 * instance but share no state through it.
 */
public class ParseTool {

	// Resolves every external entity to empty content
	private static final EntityResolver EMPTY_ENTITY_RESOLVER = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// A new reader is built on each call because a StringReader is used up once the parser
			// has read it.
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * Every dom4j parse in this class goes through here, so the empty resolver is always set
	 * before read. Malformed input throws DocumentException, which each caller catches.
	 */
	private Document parseXml(String xmlString) throws DocumentException {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(EMPTY_ENTITY_RESOLVER);
		return reader.read(new StringReader(xmlString));
	}
		
    /**
     * Passes -1 as the type and otherwise forwards both arguments unchanged.
     */
    public String getUrlDataOfPost(String url, Map<String, String> params)
			throws ClientProtocolException, IOException, URISyntaxException {
    	return getUrlDataOfPost(url,params,-1);
    }

	public String getUrlDataOfPost(String url, Map<String, String> params,int type)
			throws ClientProtocolException, IOException, URISyntaxException {
		String result = null;
		InputStream is = null;
		is = HttpUtil.submitToServer_old(url, params, 30000);
		if (is != null) {
			// new String(byte[]) decodes with the platform default charset, not with a charset
			// taken from the reply.
			result = new String(JsonUtils.readInputStream(is));
		}
		return result;
	}

	
	/**
	 * Same read-all pattern as the POST helper. isGzip is only passed on to HttpUtil, and the
	 * result is null when no stream comes back.
	 */
	public String getUrlDataOfGet(String url,boolean isGzip) throws ClientProtocolException,
			IOException, URISyntaxException {
		String result = null;
		InputStream is = null;
		is = HttpUtil.getUrlData_old(url,isGzip);
		if (is != null) {
			result = new String(JsonUtils.readInputStream(is));
		}
		return result;
	}
	
	public String getUrlDataOfGet(String url,
			Map<String, String> params,boolean isGzip) throws ClientProtocolException,
			IOException, URISyntaxException {
		if(PublicFunctions.isStringNullOrEmpty(url)){
			return "";
		}
		if(params!=null){
			StringBuilder stringBuilder = new StringBuilder(url);
			String key = null;
			for(Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
				key = it.next();
				// Searches the whole buffer, so only the first appended parameter can add "?".
				// Every later one adds "&" unless the buffer already ends with "&".
				if(!stringBuilder.toString().contains("?")) {
					stringBuilder.append("?");
				} else {
					if(!"&".equals(stringBuilder.toString().substring(stringBuilder.toString().length()-1))) {
						stringBuilder.append("&");
					}
				}
				stringBuilder.append(key).append("=");
				String value = params.get(key);
				if(PublicFunctions.isStringNullOrEmpty(value)){
					value = "";
				} else {
					value = URLEncoder.encode(value,"UTF-8");
				}
				stringBuilder.append(value);
	        }
			url = stringBuilder.toString();
		}
		return getUrlDataOfGet(url,isGzip);
	}

	/**
	 * Returns a POST connection that is configured but not yet connected. The request is only sent
	 * when the caller asks for the output or input stream, so callers must set extra headers
	 * before that point.
	 */
	public HttpURLConnection getUrlConnection(String urlPath, int chunkStreamLen)
			throws Exception {

		URL url = new URL(urlPath);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Both timeouts are in milliseconds, so connecting and each read may wait up to 30
		// seconds.
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("connection", "Keep-Alive");
		// Chunked streaming sends the body in pieces of chunkStreamLen bytes with no
		// Content-Length header. It has to be set before the connection opens.
		connection.setChunkedStreamingMode(chunkStreamLen);
		connection
				.setRequestProperty("user-agent",
						"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		connection.setRequestProperty("Charsert", "UTF-8");
		connection.setRequestProperty("contentType", "UTF-8");
		// Each connection carries the current epoch milliseconds as a header value.
		connection.setRequestProperty("timenow",
				String.valueOf(System.currentTimeMillis()));

		return connection;
	}
	/**
	 * Streams a local file as the raw POST body and returns the reply text. params must hold "rw",
	 * the file path; with no "rw" entry, new File(null) throws NullPointerException. Missing
	 * "filename", "tousername" or "fromusername" values reach the server as the literal text
	 * "null", because "" + null gives "null".
	 */
	public String uploadFile(Map<String, String> params, String urlStr)
			throws Exception {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		String uploadFile = params.get("rw");
		File file = new File(uploadFile);

		HttpURLConnection connection = getUrlConnection(urlStr,
				16384);
		connection.setRequestProperty("type", "1");
		connection.setRequestProperty("source", "pn-file");
		// The range header is always 0, which matches the seek to offset 0 below, so the whole
		// file is sent from the start.
		connection.setRequestProperty("range", String.valueOf(0));
		connection.setRequestProperty("filename",
				"" + params.get("filename"));
		connection.setRequestProperty("totalsize",
				String.valueOf(file.length()));
		connection.setRequestProperty("tousername",
				"" + params.get("tousername"));
		connection.setRequestProperty("fromusername",
				"" + params.get("fromusername"));

		RandomAccessFile randofile = new RandomAccessFile(file, "r");
		DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
		byte[] bytes = new byte[16384];
		try {
			randofile.seek(Long.valueOf(0));
			int len = 0;
			// Copies the file in 16384-byte blocks, the same size as the chunk length given to the
			// connection. read returns -1 at end of file, which ends the loop.
			while ((len = randofile.read(bytes, 0, bytes.length)) > 0) {
				dos.write(bytes, 0, len);
			}
			dos.close();
			randofile.close();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// IO errors are rethrown to the caller. The finally block still closes the file, and
			// closing it a second time after a normal run has no effect.
			throw e;
		} finally {
			try {
				randofile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		dos.flush();
		dos.close();

		String response = "";
		// For an error status, getInputStream throws an IOException instead of returning the error
		// body, so the caller gets an exception rather than a reply string.
		BufferedReader in = new BufferedReader(new InputStreamReader(
				connection.getInputStream(), "utf-8"));
		String line = "";
		while ((line = in.readLine()) != null) {
			// readLine drops the line breaks, so a reply spread over several lines comes back
			// joined into one string.
			response = response + line;
		}
		return response;
	}
	/**
	 * Asks the server to delete the named file. The request type is "3" and no body is written.
	 * The request goes out when getInputStream is called, and the reply lines are joined as in the
	 * streaming upload.
	 */
	public String deleteFile(Map<String, String> params, String urlStr)
			throws Exception {
		if (params == null) {
			params = new HashMap<String, String>();
		}

		HttpURLConnection connection = getUrlConnection(urlStr,
				16384);

		connection.setRequestProperty("type", "3");
		connection.setRequestProperty("source", "pn-file");
		connection.setRequestProperty("filename",
				"" + params.get("filename"));

		String response = "";
		BufferedReader in = new BufferedReader(new InputStreamReader(
				connection.getInputStream(), "utf-8"));
		String line = "";
		while ((line = in.readLine()) != null) {
			response = response + line;
		}
		return response;
	}
    /**
     * Sends a multipart POST through Apache HttpClient and returns the reply body only for status
     * 200. Any other status, or a caught URI, encoding or IO error, returns null. Each map entry
     * becomes a text part, and then "rw" is added again as a file part, so the server receives
     * "rw" twice: once as the path text and once as the file contents.
     */
    public String uploadFile(String url, Map<String, String> params,
			int type) {
		String response = null;
		HttpPost httpPost = null;
			try {
				httpPost = new HttpPost(new URI(url));

		DefaultHttpClient client = new DefaultHttpClient();
		// These HttpClient parameter names set the connect and socket timeouts, both in
		// milliseconds.
		client.getParams().setParameter("http.connection.timeout", 30000);
		client.getParams().setParameter("http.socket.timeout", 30000);
		if (params == null) {
			params = new HashMap<String, String>();
		}
		MultipartEntity entity = new MultipartEntity();


		Iterator<String> it = params.keySet().iterator();
		StringBody stringBody = null;
		String key = null;
		String value = null;
		while (it.hasNext()) {
			key = it.next();
			value = params.get(key);
			stringBody = new StringBody(value);
			entity.addPart(key, stringBody);
		}


		String uploadFile = params.get("rw");
		File file = new File(uploadFile);
		if(file.exists()){file.isFile();}
		FileBody fileBody = new FileBody(file);
		entity.addPart("rw", fileBody);
		 
		httpPost.setEntity(entity);
		HttpResponse httpResponse = client.execute(httpPost);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		Log.i("status == 200 " + (statusCode == HttpStatus.SC_OK));
		if (statusCode == HttpStatus.SC_OK) {
			// The reply body is decoded as UTF-8 whatever charset the reply declares.
			response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} else {
			Log.v("wrong", "server exception");
		}
	} catch (URISyntaxException e) {
		e.printStackTrace();
	} catch (UnsupportedEncodingException e2) {
		e2.printStackTrace();
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}

		return response;
    }
    
    /**
     * Builds a grid with one row per top-level button and ten columns per row. When a button has a
     * non-empty "sub_button" array, column 0 holds only the parent's name and columns 1..n hold
     * its sub-buttons. When the array is empty, the button itself goes in column 0 with its type
     * and key or url. A button without a "sub_button" key leaves its row all null. Returns null
     * when "menu" or "button" is missing, when "button" is empty, or when the JSON is invalid.
     */
    public CustomMenu[][] getCustomMenu(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (!jsonObject.has("menu") || jsonObject.isNull("menu")) {
				return null;
			}
			jsonObject = jsonObject.getJSONObject("menu");
			if (!jsonObject.has("button") || jsonObject.isNull("button")) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("button");
			if (jsonArray != null && jsonArray.length() > 0) {
				// Each row has room for the parent plus nine sub-buttons. A tenth sub-button would
				// index past the row, and the catch below only handles JSONException.
				CustomMenu[][] customMenus = new CustomMenu[jsonArray.length()][10];
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					CustomMenu customMenu = new CustomMenu();
					// Example:
					// [{"name":"A","sub_button":[{"type":"view","name":"A1","url":"u"}]},{"name":"B","type":"click","key":"k","sub_button":[]}]
					// gives [0][0]=A (name only), [0][1]=A1 (view, "u") and [1][0]=B (click, "k").
					if (jsonObject.has("sub_button")) {
						JSONArray subArray = jsonObject
								.getJSONArray("sub_button");
						if (subArray.length() > 0) {
							customMenu.setName(jsonObject.getString("name"));
							customMenus[i][0] = customMenu;
							for (int j = 1; j <= subArray.length(); j++) {
								// j-1 converts the grid column back to an array index, because
								// column 0 is taken by the parent.
								jsonObject = subArray.getJSONObject(j-1);
								customMenu = new CustomMenu();
								customMenu.setType(jsonObject
										.getString("type"));
								customMenu
										.setName(jsonObject.getString("name"));
								if (jsonObject.has("url")) {
									customMenu.setKeyOrUrl(jsonObject
											.getString("url"));
								}
								// key is read after url, so when both are present the key
								// overwrites the url in keyOrUrl.
								if (jsonObject.has("key")) {
									customMenu.setKeyOrUrl(jsonObject
											.getString("key"));
								}
								customMenus[i][j] = customMenu;
							}
						} else {
							customMenu.setName(jsonObject.getString("name"));
							customMenu.setType(jsonObject.getString("type"));
							if (jsonObject.has("url")) {
								customMenu.setKeyOrUrl(jsonObject
										.getString("url"));
							}
							if (jsonObject.has("key")) {
								customMenu.setKeyOrUrl(jsonObject
										.getString("key"));
							}
							customMenus[i][0] = customMenu;
						}
					}
				}
				return customMenus;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the "sum" field. It gives 0 when the field is absent, null or the JSON is invalid. A
	 * non-numeric "sum" also throws JSONException and gives 0.
	 */
	public int getSearchUserCount(String json){
		int sum = 0;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			if(jsonObject.has("sum") && 
					!jsonObject.isNull("sum")) {
				sum = jsonObject.getInt("sum");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sum;
	}
	
	/**
	 * Returns a Bundle with "userlist" (User objects) and, when present, the ints "pageCount" and
	 * "pageSum". Returns null in these cases: "list" is present but empty; either page field is
	 * present and below 1; or the JSON is invalid. When "list" is absent, the Bundle still carries
	 * an empty userlist.
	 */
	public Bundle getSearchUserList(String json){
    	ArrayList<User> userList = new ArrayList<User>();
    	Bundle data = new Bundle();
    	JSONObject jsonObject;
    	try {
    		jsonObject = new JSONObject(json);
    		if(jsonObject.has("list") && 
    				!jsonObject.isNull("list")) {
    			JSONArray jsonArray = jsonObject.getJSONArray("list");
    			if(jsonArray==null || jsonArray.length()<1){
    				return null;
    			}
    			for(int i=0;i<jsonArray.length();i++){
    				User user = new User();
    				JSONObject jsonObjtmp = jsonArray.getJSONObject(i);
    				// Users missing "nickName" or "userAccount" are still added, with that field
    				// left at its default.
    				if(jsonObjtmp.has("nickName")) {
    					user.setUser_nick(jsonObjtmp.getString("nickName"));
    				}
    				if(jsonObjtmp.has("userAccount")) {
    					user.setUser_name(jsonObjtmp.getString("userAccount"));
    				}
    				userList.add(user);
    			}
    		}
    		if(jsonObject.has("pageCount") && 
    				!jsonObject.isNull("pageCount")) {
    			int pageCount = jsonObject.getInt("pageCount");
    			if(pageCount<1){
    				return null;
    			} else {
    				data.putInt("pageCount", jsonObject.getInt("pageCount"));
    			}
    		}
    		if(jsonObject.has("pageSum") && 
    				!jsonObject.isNull("pageSum")) {
    			int pageSum = jsonObject.getInt("pageSum");
    			if(pageSum<1){
    				return null;
    			} else {
    				data.putInt("pageSum", jsonObject.getInt("pageSum"));
    			}
    		}
    		data.putParcelableArrayList("userlist", userList);
    	} catch (JSONException e) {
    		e.printStackTrace();
    		return null;
    	}
    	return data;
    }

 
	/**
	 * Appends message items to the caller's list and returns that same list. Within each Articles
	 * element, the position of each item sets its roundState. With three items the states are 1
	 * (first), 3 (middle) and 2 (last). A single item produces two entries: state 5 with all
	 * fields, and state 6 with only the title and url of that same item. An Articles element with
	 * no items adds nothing.
	 */
	public ArrayList<MessageListItem> getRichMediaNews(String xmlString,
			ArrayList<MessageListItem> msgListItems, String date) {
		MessageListItem messageListItem = null;
		try {
			Document doc = parseXml(xmlString);
			Element root_element = doc.getRootElement();
			Iterator<Element> iter_article = root_element.elementIterator("Articles");
			while (iter_article.hasNext()) {
				Element element1 = iter_article.next();

				// If any item lacks Title, this logging loop throws NullPointerException before
				// anything from this Articles element is added. The generic catch then returns the
				// list with only the entries from earlier Articles elements.
				List<Element> list = element1.elements("item");
				for (int j = 0; j < list.size(); j++) {
					Element e = list.get(j);
					Element element2 = e.element("Title");
					Log.i("element2.getStringValue() = " + element2.getStringValue());
				}
				if(list.size() > 1) {
					for (int j = 0; j < list.size(); j++) {
						if(j == 0) {
							Element element2 = list.get(j);
							messageListItem = new MessageListItem();
							messageListItem.setMsgType("rich_media_message");
							// Every item must have Title, Description, PicUrl and Url children. A
							// missing one throws NullPointerException, and entries already
							// appended stay in the list.
							messageListItem.setTitle(element2.element("Title").getStringValue());
							messageListItem.setDescription(element2.element("Description").getStringValue());
							messageListItem.setPicUrl(element2.element("PicUrl").getStringValue());
							messageListItem.setUrl(element2.element("Url").getStringValue());
							messageListItem.setRoundState(1);
							messageListItem.setDate(date);
							msgListItems.add(messageListItem);
						} else if(j == list.size() - 1){
							Element element2 = list.get(j);
							messageListItem = new MessageListItem();
							messageListItem.setMsgType("rich_media_message");
							messageListItem.setTitle(element2.element("Title").getStringValue());
							messageListItem.setDescription(element2.element("Description").getStringValue());
							messageListItem.setPicUrl(element2.element("PicUrl").getStringValue());
							messageListItem.setUrl(element2.element("Url").getStringValue());
							messageListItem.setRoundState(2);
							messageListItem.setDate(date);
							msgListItems.add(messageListItem);
						} else {
							Element element2 = list.get(j);
							messageListItem = new MessageListItem();
							messageListItem.setMsgType("rich_media_message");
							messageListItem.setTitle(element2.element("Title").getStringValue());
							messageListItem.setDescription(element2.element("Description").getStringValue());
							messageListItem.setPicUrl(element2.element("PicUrl").getStringValue());
							messageListItem.setUrl(element2.element("Url").getStringValue());
							messageListItem.setRoundState(3);
							messageListItem.setDate(date);
							msgListItems.add(messageListItem);
						}
					}
				} else if(list.size() == 1){
					// Runs twice for the one item: j=0 builds the full entry, and j=1 reads
					// list.get(0) again for the short entry.
					for (int j = 0; j < list.size() + 1; j++) {
						if (j == 0) {
							Element element2 = list.get(j);
							messageListItem = new MessageListItem();
							messageListItem.setMsgType("rich_media_message");
							messageListItem.setTitle(element2.element("Title").getStringValue());
							messageListItem.setDescription(element2.element("Description").getStringValue());
							messageListItem.setPicUrl(element2.element("PicUrl").getStringValue());
							messageListItem.setUrl(element2.element("Url").getStringValue());
							messageListItem.setRoundState(5);
							messageListItem.setDate(date);
							msgListItems.add(messageListItem);
						} else {
							messageListItem = new MessageListItem();
							messageListItem.setMsgType("rich_media_message");
							messageListItem.setRoundState(6);
							Element element2 = list.get(j - 1);
							messageListItem.setTitle(element2.element("Title").getStringValue());
							messageListItem.setUrl(element2.element("Url").getStringValue());
							messageListItem.setDate(date);
							msgListItems.add(messageListItem);
						}
					}
				}
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msgListItems;
	}

	/**
	 * Returns the text of the root's first direct child named title, including any nested text.
	 * Example: "<xml><MsgType>text</MsgType></xml>" with "MsgType" gives "text". Returns null when
	 * that child is missing or the XML does not parse.
	 */
	public String getMesTypeFromXml(String xmlString,String title) {
		String messageType = null;
		try {
			Document doc = parseXml(xmlString);
			Element root_element = doc.getRootElement();
			Element element = root_element.element(title);
			messageType = element != null ? element.getStringValue() : null;
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return messageType;
	}

	/**
	 * Returns the Title of the first item in the first Articles element, or "" when there is no
	 * Articles element or the XML does not parse. An Articles element with no item makes
	 * list.get(0) throw IndexOutOfBoundsException, which the DocumentException catch does not
	 * handle.
	 */
	public String getRichMediaNewsTitle(String xmlString) {
		String title = "";
		Document doc = null;
		try {
			doc = parseXml(xmlString);
			Element root_element = doc.getRootElement();
			Iterator<Element> iter_article = root_element.elementIterator("Articles");
			if (iter_article.hasNext()) {
				Element element1 = iter_article.next();
				List<Element> list = element1.elements("item");
				Element e = list.get(0);
				Element element2 = e.element("Title");
				Log.i("element2.getStringValue() = " + element2.getStringValue());
				title = element2.getStringValue();
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return title;
	}
	
	/**
	 * Copies the version fields into a Bundle. "android" becomes the int "version"; org.json's
	 * getString also accepts a numeric value. Example: {"android":"12","androidUrl":"u"} gives
	 * version=12 and androidUrl="u". A non-numeric "android" is skipped with no "version" key. On
	 * invalid JSON the method returns the Bundle as filled so far, which may be empty.
	 */
	public Bundle getAndroidVersionAndApkUrl(String json) {
    	JSONObject jsonObject;
    	Bundle bundle = new Bundle();
    	try {
    		jsonObject = new JSONObject(json);
    		String version = null;
    		
    		if (jsonObject.has("android") &&
    				!jsonObject.isNull("android")) {
    			version = jsonObject.getString("android");
    		}
    		if (jsonObject.has("androidUrl") &&
    				!jsonObject.isNull("androidUrl")) {
    			bundle.putString("androidUrl", jsonObject.getString("androidUrl"));
    		}
    		if(version!=null){
    			try {
    				bundle.putInt("version", Integer.parseInt(version));
    			} catch (NumberFormatException e) {
    				e.printStackTrace();
    			}
    		}
    		if (jsonObject.has("versionName") &&
    				!jsonObject.isNull("versionName")) {
    			bundle.putString("versionName", jsonObject.getString("versionName"));
    		}
    		if (jsonObject.has("hasNewVersion") &&
    				!jsonObject.isNull("hasNewVersion")) {
    			bundle.putBoolean("hasNewVersion", jsonObject.getBoolean("hasNewVersion"));
    		}
			if (jsonObject.has("hasNewLocalVersion") && 
					!jsonObject.isNull("hasNewLocalVersion")) {
				bundle.putBoolean("hasNewLocalVersion", jsonObject.getBoolean("hasNewLocalVersion"));
			}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return bundle;
    }

	/**
	 * Walks the whole XML stream as UTF-8 and returns true if any <result> element's text is
	 * exactly "ok". Once set, true is never reset by a later result. The stream is not closed
	 * here.
	 */
	public Boolean fileUploadStatus(InputStream xml) {
		boolean uploaded = false;
		try {
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput(xml, "utf-8");
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_TAG:
						String tag = pullParser.getName();
						try {
							if ("result".equals(tag)) {
								// nextText moves the parser to the matching end tag, so the next()
								// call below continues after this element.
								String result = pullParser.nextText();
								if ("ok".equals(result)) {
									uploaded = true;
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
				}
				event = pullParser.next();
			}
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return uploaded;
	}
	
	/**
	 * Parses with JDOM and returns the root element's attribute named title. Example: "<message
	 * time='123'/>" with "time" gives "123". Returns null when the attribute is absent or parsing
	 * fails.
	 */
	public String getTimeFromXml(String xmlString,String title) {
		try {
			StringReader sReader = new StringReader(xmlString);
			InputSource iSource = new InputSource(sReader);
			SAXBuilder builder = new SAXBuilder();
			builder.setEntityResolver(EMPTY_ENTITY_RESOLVER);
			org.jdom.Document doc = builder.build(iSource);
			org.jdom.Element root = doc.getRootElement();
			String txt = root.getAttributeValue(title);
			
			return txt;
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Visits every item under every query child of the root and overwrites result each time. Only
	 * the last item visited counts, so the result is null if that item lacks the attribute, even
	 * when earlier items had it. Example: "<iq><query><item subscription='both'/></query></iq>"
	 * with "subscription" gives "both".
	 */
	public String getSubscriptionOfIQ(String xmlString,String title) {
		String result = null;
		try {
			Document doc = parseXml(xmlString);
			Element root_element = doc.getRootElement();
			Iterator<Element> iter_query = root_element.elementIterator("query");
			while (iter_query.hasNext()) {
				Element element = iter_query.next();
				Iterator<Element> iter_item = element.elementIterator("item");
				while (iter_item.hasNext()) {
					Element element2 = iter_item.next();
					result = element2.attributeValue(title);
				}
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads a top-level JSON array into Task objects. Absent or null fields keep the Task
	 * defaults. A JSONException on any element ends the loop, and the tasks parsed before it are
	 * returned. Invalid JSON gives an empty list.
	 */
	public List<Task> getTask(String json) {
		List<Task> taskList = new ArrayList<Task>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for(int i=0;i<jsonArray.length();i++){
				Task task = new Task();
				JSONObject jsonObjtmp = jsonArray.getJSONObject(i);
				if(jsonObjtmp==null){
					continue;
				}
				
				if(jsonObjtmp.has("taskId") &&
						!jsonObjtmp.isNull("taskId")){
					task.setTask_id(jsonObjtmp.getString("taskId"));
				}
				if(jsonObjtmp.has("taskType") &&
						!jsonObjtmp.isNull("taskType")){
					task.setTask_type(jsonObjtmp.getString("taskType"));
				}
				if(jsonObjtmp.has("taskName") &&
						!jsonObjtmp.isNull("taskName")){
					task.setTask_name(jsonObjtmp.getString("taskName"));
				}
				if(jsonObjtmp.has("areaId") &&
						!jsonObjtmp.isNull("areaId")){
					task.setArea_id(jsonObjtmp.getString("areaId"));
				}
				if(jsonObjtmp.has("areaName") &&
						!jsonObjtmp.isNull("areaName")){
					task.setArea_name(jsonObjtmp.getString("areaName"));
				}
				if(jsonObjtmp.has("execTime") &&
						!jsonObjtmp.isNull("execTime")){
					String strt = jsonObjtmp.getString("execTime");
					// execTime must match "yyyy-MM-dd HH:mm:ss". It is read in the device's
					// default time zone and stored as epoch milliseconds. A value that does not
					// parse leaves exec_time unset but still keeps the task.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    try {
						Date date = simpleDateFormat.parse(strt);
						long time = date.getTime();
						task.setExec_time(time);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				if(jsonObjtmp.has("execMethod") &&
						!jsonObjtmp.isNull("execMethod")){
					task.setExec_method(jsonObjtmp.getString("execMethod"));
				}
				if(jsonObjtmp.has("revokeUrl") &&
						!jsonObjtmp.isNull("revokeUrl")){
					task.setRevoke_url(jsonObjtmp.getString("revokeUrl"));
				}
				if(jsonObjtmp.has("tableFormat") &&
						!jsonObjtmp.isNull("tableFormat")){
					task.setTableFormat(jsonObjtmp.getString("tableFormat"));
				}
				
				taskList.add(task);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return taskList;
	}
	
	/**
	 * Reads "text", an array of colName/colContent pairs. Each colName is matched against
	 * localized string resources through the application context, so names only match the labels
	 * of the current locale. Unmatched names are ignored, and a repeated name keeps its last
	 * value. On a JSON error, including a pair missing either key, the object is returned as
	 * filled so far.
	 */
	public LeaveApprove getLeaveApproveObj(String json) {
		LeaveApprove leaveApprove = new LeaveApprove();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray arrayJson = jsonObject.getJSONArray("text");
			for(int i = 0; i < arrayJson.length(); i++){
				jsonObject = arrayJson.getJSONObject(i);
				String colName = jsonObject.getString("colName");
				String colContent = jsonObject.getString("colContent");
				
				if(QPIApplication.context.getString(R.string.leave_approve_person_name).equals(colName)){
					leaveApprove.setApprovePersonName(colContent);
				} else if (QPIApplication.context.getString(R.string.leave_approve_type).equals(colName)){
					leaveApprove.setApproveLeaveType(colContent);
				} else if (QPIApplication.context.getString(R.string.leave_approve_days).equals(colName)) {
					leaveApprove.setApproveLeaveDays(colContent);
				} else if (QPIApplication.context.getString(R.string.leave_approve_person_project).equals(colName)) {
					leaveApprove.setApprovePersonProject(colContent);
				} else if (QPIApplication.context.getString(R.string.leave_approve_person_position).equals(colName)) {
					leaveApprove.setApprovePersonPosition(colContent);
				} else if (QPIApplication.context.getString(R.string.leave_approve_commit_time).equals(colName)) {
					leaveApprove.setApproveTime(colContent);
				} else if (QPIApplication.context.getString(R.string.leave_approve_start_time).equals(colName)) {
					leaveApprove.setApproveLeaveStart(colContent);
				} else if (QPIApplication.context.getString(R.string.leave_approve_end_time).equals(colName)) {
					leaveApprove.setApproveLeaveEnd(colContent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return leaveApprove;
	}

	/**
	 * Returns the "result" string, or "fail" when the field is absent, null or the JSON is
	 * invalid.
	 */
	public String getResult(String json){
		String result = "fail";
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("result") && 
					!jsonObject.isNull("result")) {
				result = jsonObject.getString("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null in four cases: "result" is missing, "result" is not "success", "list" is
	 * missing or empty, or the JSON is invalid. Otherwise it returns one Module per list element.
	 */
	public List<com.selnedor.model.Module> getPublicAccount(String json){
		List<com.selnedor.model.Module> accountList = new ArrayList<com.selnedor.model.Module>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("result") &&
					!jsonObject.isNull("result")) {
				String result = jsonObject.getString("result");
				if("success".equals(result)){
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					if(jsonArray!=null && jsonArray.length()>=1){
						for(int i=0;i<jsonArray.length();i++){
							com.selnedor.model.Module account = new com.selnedor.model.Module();
							JSONObject jsonObjtmp = jsonArray.getJSONObject(i);
							if(jsonObjtmp==null){
								continue;
							}

							if(jsonObjtmp.has("userAccount") &&
									!jsonObjtmp.isNull("userAccount")){
								account.setAccount(jsonObjtmp.getString("userAccount"));
							}
							if(jsonObjtmp.has("priority") &&
									!jsonObjtmp.isNull("priority")){
								String priority = jsonObjtmp.getString("priority");
								// A blank priority becomes 1000, a blank accountType 1 and a blank
								// recommend 0. A non-numeric value makes Integer.parseInt throw
								// NumberFormatException, which the JSONException catch does not
								// handle.
								if(PublicFunction.isStringNullOrEmpty(priority)){
									priority = "1000";
								}
								account.setPriority(Integer.parseInt(priority));
							}
							if(jsonObjtmp.has("accountType") &&
									!jsonObjtmp.isNull("accountType")){
								String accountType = jsonObjtmp.getString("accountType");
								if(PublicFunction.isStringNullOrEmpty(accountType)){
									accountType = "1";
								}
								account.setType(Integer.parseInt(accountType));
							}
							if(jsonObjtmp.has("recommend") &&
									!jsonObjtmp.isNull("recommend")){
								String recommend = jsonObjtmp.getString("recommend");
								if(PublicFunction.isStringNullOrEmpty(recommend)){
									recommend = "0";
								}
								account.setRecommend(Integer.parseInt(recommend));
							}
							accountList.add(account);
						}
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return accountList;
	}
}
