package com.talvifen.util;

import com.talvifen.exception.ServerException;
import com.talvifen.model.CompanyTask;
import com.talvifen.model.DownloadStream;
import com.talvifen.model.FileUploadResult;
import com.talvifen.model.QPIFixTask;
import com.talvifen.model.QPIFixTaskServiceType;
import com.talvifen.model.QPIFixTaskSource;
import com.talvifen.model.QPIMission;
import com.talvifen.model.QPIMissionDetail;
import com.talvifen.net.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Network helpers and pull parsers that turn the server's XML replies into model objects. Each
 * parser expects a single UTF-8 document and reads it to END_DOCUMENT.
 */
public class XMLParseTool {

	/**
	 * 
	 * get url content data via post method with data list
	 * 
	 * @param url
	 * @param valuePair
	 * @return
	 * @throws URISyntaxException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public InputStream getUrlDataOfPost(String url,
			Map<String, String> valuePair, int type)
			throws ClientProtocolException, IOException, URISyntaxException {
		// The request always uses a fixed timeout of 30,000 ms (30 seconds).
		return HttpUtil.submitToServer_old(url, valuePair, 1000 * 30);
	}

	/**
	 * 
	 * get url content data via post method with data list
	 * 
	 * @param url
	 * @param valuePair
	 * @param isGzip
	 * @param time
	 * @return
	 * @throws IOException
	 */
	public InputStream submitToServer(String url,
			Map<String, String> valuePair, boolean isGzip, int time)
					throws IOException {
		return HttpUtil.submitToServer_old(url, valuePair, time, isGzip);
	}

	/**
	 * 
	 * get url content data via post method with data list
	 * 
	 * @param url
	 * @param valuePair
	 * @param isGzip
	 * @return
	 * @throws IOException
	 */
	public InputStream submitToServer(String url,
			Map<String, String> valuePair, boolean isGzip) throws IOException {
		// Defaults the timeout to 60,000 ms (60 seconds).
		return submitToServer(url, valuePair, isGzip, 1000 * 60);
	}

	/**
	 * 
	 * download the url content from the given start point
	 * 
	 * @param url
	 * @param startPoint
	 * @return
	 * @throws URISyntaxException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public DownloadStream getUrlDataWithPoitn(String url, String startPoint)
			throws URISyntaxException, ClientProtocolException, IOException {
		return HttpUtil.getUrlDataWithPoitn(url, startPoint);
	}

	/**
	 * Reads the whole stream into memory in 4 KB chunks and then closes the input stream. The
	 * caller must not use the stream afterwards. An empty stream yields an empty array.
	 */
	public byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024 * 4];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	public FileUploadResult getFileUploadResult(InputStream inStream) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(inStream, "utf-8");
			int type = xmlPullParser.getEventType();
			// The result object is created at START_DOCUMENT. On a parser or I/O error the method
			// returns null instead of a partial result.
			FileUploadResult result = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				String tagName = "";
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					result = new FileUploadResult();
					break;
				case XmlPullParser.START_TAG:
					tagName = xmlPullParser.getName();
					try {
						if ("result".equals(tagName)) {
							result.setResult(xmlPullParser.nextText());
						} else if ("resultCode".equals(tagName)) {
							result.setResultCode(xmlPullParser.nextText());
						} else if ("message".equals(tagName)) {
							result.setMessage(xmlPullParser.nextText());
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
				type = xmlPullParser.next();
			}
			return result;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get all the mission objects from server
	 * 
	 * @param is
	 * @return
	 * @throws ServerException
	 */
	public ArrayList<QPIMission> getMissionsFromInputStream(InputStream is)
			throws ServerException {
		ArrayList<QPIMission> missionList = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			// The input is decoded as UTF-8 regardless of any encoding declared in the document.
			xmlPullParser.setInput(is, "utf-8");
			int type = xmlPullParser.getEventType();
			QPIMission someMission = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				String tag = "";
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					missionList = new ArrayList<QPIMission>();
					break;
				case XmlPullParser.START_TAG:
					tag = xmlPullParser.getName();
					String tempString = "";
					// Every element except the container tags is read with nextText(), which moves
					// the parser to that element's END_TAG. The containers "distTask" and "list"
					// are left open so their children still arrive as START_TAG events. Any new
					// tag that holds child elements must be added to this exclusion list, because
					// nextText() throws XmlPullParserException on an element with children.
					if (!"result".equals(tag) && !"distTask".equals(tag)
							&& !"list".equals(tag))
						tempString = xmlPullParser.nextText();
					// A "result" element appears only in an error reply. Its presence aborts the
					// parse with ServerException, which is not caught here and reaches the caller.
					if ("result".equals(tag)) {
						throw new ServerException("error happened");
					}
					if ("distTask".equals(tag)) {
						someMission = new QPIMission();
					} else if ("taskId".equals(tag)) {
						someMission.setTaskId(tempString);
					} else if ("operBehavior".equals(tag)) {
						someMission.setOperBehavior(tempString);
					} else if ("taskTile".equals(tag)) {
						someMission.setTaskTile(tempString);
					} else if ("taskContent".equals(tag)) {
						someMission.setTaskContent(tempString);
					} else if ("startDate".equals(tag)) {
						someMission.setStartDate(tempString);
					} else if ("endDate".equals(tag)) {
						someMission.setEndDate(tempString);
					} else if ("qpiIds".equals(tag)) {
						someMission.setQpiIds(tempString);
					} else if ("qpiCodes".equals(tag)) {
						someMission.setQpiCodes(tempString);
					} else if ("separate".equals(tag)) {
						someMission.setSeparate(tempString);
					} else if ("statu".equals(tag)) {
						someMission.setStatus(tempString);
					} else if ("sourceName".equals(tag)) {
						someMission.setSourceName(tempString);
					} else if ("maxVersion".equals(tag)) {
						someMission.setMaxVersion(tempString);
					} else if ("listSize".equals(tag)) {
						someMission.setSize(tempString);
					} else if ("currId".equals(tag)) {
						someMission.setCurrentUserId(tempString);
					} else if ("sourId".equals(tag)) {
						someMission.setSourceId(tempString);
					} else if ("ownerId".equals(tag)) {
						someMission.setOwnerId(tempString);
					} else if ("projectId".equals(tag)) {
						someMission.setProjectId(tempString);
					} else if ("projectName".equals(tag)) {
						someMission.setProjectName(tempString);
					} else if ("attachmentAsk".equals(tag)) {
						someMission.setAttachmentAsk(tempString);
					}
					break;
				case XmlPullParser.END_TAG:
					tag = xmlPullParser.getName();
					if ("distTask".equals(tag)) {
						// The server sends qpiCodes and qpiIds joined by the separator given in
						// "separate". They are normalized to "/" before the mission is stored. For
						// example, a separator of "," turns "a,b,c" into "a/b/c".
						String separate = someMission.getSeparate();
						if (!"/".equals(separate)) {
							someMission.setQpiCodes(someMission.getQpiCodes()
									.replace(separate, "/"));
							someMission.setQpiIds(someMission.getQpiIds()
									.replace(separate, "/"));
						}
						// The mission is added only when its "distTask" element closes, so an
						// element cut off by a parse error is not added to the list.
						missionList.add(someMission);
					}
					break;
				}
				type = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return missionList;
	}

	/**
	 * turn the inputstream to mission detail list
	 * 
	 * @param is
	 * @return
	 * @throws ServerException
	 */
	public ArrayList<QPIMissionDetail> getMissionDetailFromInputStream(
			InputStream is) throws ServerException {
		ArrayList<QPIMissionDetail> list = null;
		QPIMissionDetail mDetail = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(is, "utf-8");
			int type = xmlPullParser.getEventType();
			String tempTag = "";
			String tempValue = "";
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<>();
					break;
				case XmlPullParser.START_TAG:
					tempTag = xmlPullParser.getName();
					// Same container rule as the mission parser: "disTaskDetail" and "list" are
					// left open for their children, and every other tag is consumed through
					// nextText().
					if (!"result".equals(tempTag)
							&& !"disTaskDetail".equals(tempTag)
							&& !"list".equals(tempTag)) {
						tempValue = xmlPullParser.nextText();
					}
					if ("result".equals(tempTag)) {
						throw new ServerException("error happened");
					}

					if ("disTaskDetail".equals(tempTag)) {
						mDetail = new QPIMissionDetail();
					} else if ("taskId".equals(tempTag)) {
						mDetail.setTaskId(tempValue);
					} else if ("submitTime".equals(tempTag)) {
						mDetail.setSubmitTime(tempValue);
					} else if ("statu".equals(tempTag)) {
						mDetail.setStatu(tempValue);
					} else if ("checkUserId".equals(tempTag)) {
						mDetail.setCheckUserId(tempValue);
					} else if ("followUserId".equals(tempTag)) {
						mDetail.setFollowUserId(tempValue);
					} else if ("punishScore".equals(tempTag)) {
						mDetail.setPunishScore(tempValue);
					} else if ("punishName".equals(tempTag)) {
						mDetail.setPunishName(tempValue);
					} else if ("checkType".equals(tempTag)) {
						mDetail.setCheckType(tempValue);
					} else if ("samplingDesc".equals(tempTag)) {
						mDetail.setSamplingDesc(tempValue);
					} else if ("checkDesc".equals(tempTag)) {
						mDetail.setCheckDesc(tempValue);
					} else if ("rectDesc".equals(tempTag)) {
						mDetail.setRectDesc(tempValue);
					} else if ("attachments".equals(tempTag)) {
						mDetail.setAttachments(tempValue);
					} else if ("rectId".equals(tempTag)) {
						mDetail.setDetailId(tempValue);
					} else if ("followUserName".equals(tempTag)) {
						mDetail.setFollowUserName(tempValue);
					} else if ("checkUserName".equals(tempTag)) {
						mDetail.setCheckUserName(tempValue);
					} else if ("deadline".equals(tempTag)) {
						mDetail.setDeadline(tempValue);
					}
					break;
				case XmlPullParser.END_TAG:
					tempTag = xmlPullParser.getName();
					if ("disTaskDetail".equals(tempTag)) {
						// Each detail enters the list when its "disTaskDetail" element closes.
						list.add(mDetail);
					}
					break;
				}
				type = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * get company task list
	 * 
	 * @param inputStream
	 * @return
	 * @throws ServerException
	 */
	public ArrayList<CompanyTask> getCompanyTaskFromInputStream(
			InputStream inputStream) throws ServerException {
		ArrayList<CompanyTask> jobList = null;
		CompanyTask job = null;
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
			int type = xmlPullParser.getEventType();
			String tag = "";
			String tempString = "";
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					jobList = new ArrayList<>();
					break;
				case XmlPullParser.START_TAG:
					tag = xmlPullParser.getName();
					// "list" and "checkTheme" hold child elements, so they must not go through
					// nextText(). Their children would otherwise never reach this switch.
					if (!"list".equals(tag) && !"checkTheme".equals(tag)
							&& !"result".equals(tag)) {
						tempString = xmlPullParser.nextText();
					}
					if ("result".equals(tag)) {
						throw new ServerException("error happened");
					}

					if ("checkTheme".equals(tag)) {
						job = new CompanyTask();
					} else if ("ruleId".equals(tag)) {
						job.setRuleId(tempString);
					} else if ("title".equals(tag)) {
						job.setTitle(tempString);
					} else if ("detail".equals(tag)) {
						job.setDetail(tempString);
					} else if ("startDate".equals(tag)) {
						job.setStartDate(tempString);
					} else if ("endDate".equals(tag)) {
						job.setEndDate(tempString);
					} else if ("state".equals(tag)) {
						job.setState(tempString);
					} else if ("userId".equals(tag)) {
						job.setUserId(tempString);
					} else if ("version".equals(tag)) {
						job.setVersion(tempString);
					} else if ("size".equals(tag)) {
						job.setSize(tempString);
					} else if ("standardTemplateId".equals(tag)) {
						job.setStandardTemplateId(tempString);
					} else if ("areaIds".equals(tag)) {
						job.setAreaIds(tempString);
					}
					break;
				case XmlPullParser.END_TAG:
					tag = xmlPullParser.getName();
					if ("checkTheme".equals(tag)) {
						if (job != null) {
							jobList.add(job);
							// The task is cleared after it is added, so a later closing
							// "checkTheme" cannot add the same object twice.
							job = null;
						}
					}
					break;
				}
				type = xmlPullParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return jobList;
	}

	/**
	 * get validate result
	 * 
	 * @param inputStream
	 * @return
	 */
	public int getValidateResult(InputStream inputStream) {
		int result = 0;
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
			int type = xmlPullParser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				// getName() returns null for events that are not tags, so the "result" comparison
				// is false for text and document events.
				String tag = xmlPullParser.getName();
				if (type == XmlPullParser.START_TAG && "result".equals(tag)) {
					try {
						result = Integer.parseInt(xmlPullParser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
						result = -1;
					}
				}
				type = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			result = -2;
		} catch (IOException e) {
			e.printStackTrace();
			result = -3;
		}
		return result;
	}

	/**
	 * get fix task sources
	 * 
	 * @param inputStream
	 * @return
	 */
	public ArrayList<QPIFixTaskSource> getFixTaskSource(InputStream inputStream)
			throws ServerException {
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
			int type = xmlPullParser.getEventType();
			ArrayList<QPIFixTaskSource> localList = null;
			QPIFixTaskSource source = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					localList = new ArrayList<>();
					break;
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();
					if ("taskSource".equals(tag)) {
						source = new QPIFixTaskSource();
					} else if (!"result".equals(tag) && !"list".equals(tag)) {
						String tempString = xmlPullParser.nextText();
						// "resultDesc" carries the server's error text, so the whole parse stops
						// with that text as the message.
						if ("resultDesc".equals(tag)) {
							throw new ServerException(tempString);
						}
						if ("detailid".equals(tag)) {
							source.setTaskSourceId(tempString);
						} else if ("detailName".equals(tag)) {
							source.setTaskSourceName(tempString);
						} else if ("state".equals(tag)) {
							source.setTaskSourceState(tempString);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tag = xmlPullParser.getName();
					// The source is added when its element closes, then cleared so fields after it
					// are never written to an entry that is already in the list.
					if ("taskSource".equals(tag)) {
						if (source != null) {
							localList.add(source);
						}
						source = null;
					}
					break;
				}
				type = xmlPullParser.next();
			}
			// Any XML or I/O error is logged and turned into a null return. ServerException still
			// propagates to the caller.
			return localList;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get fix task service types
	 * 
	 * @param inputStream
	 * @return
	 */
	public ArrayList<QPIFixTaskServiceType> getFixTaskServiceType(
			InputStream inputStream) throws ServerException {
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
			int type = xmlPullParser.getEventType();
			ArrayList<QPIFixTaskServiceType> localList = null;
			QPIFixTaskServiceType serviceType = null;

			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					localList = new ArrayList<>();
					break;
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();
					if ("serviceCate".equals(tag)) {
						serviceType = new QPIFixTaskServiceType();
					} else if (!"result".equals(tag) && !"list".equals(tag)) {
						String tempString = xmlPullParser.nextText();
						// As with task sources, a "resultDesc" element ends the parse with the
						// server's message.
						if ("resultDesc".equals(tag)) {
							throw new ServerException(tempString);
						}
						if ("detailid".equals(tag)) {
							serviceType.setTaskServiceTypeId(tempString);
						} else if ("detailName".equals(tag)) {
							serviceType.setTaskServiceTypeName(tempString);
						} else if ("state".equals(tag)) {
							serviceType.setTaskServiceTypeState(tempString);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tag = xmlPullParser.getName();
					if ("serviceCate".equals(tag)) {
						if (serviceType != null) {
							localList.add(serviceType);
						}
						serviceType = null;
					}
					break;
				}
				type = xmlPullParser.next();
			}
			return localList;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get fix task list
	 * 
	 * @param inputStream
	 * @return
	 */
	public ArrayList<QPIFixTask> getFixTaskList(InputStream inputStream)
			throws ServerException {
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
			int type = xmlPullParser.getEventType();
			ArrayList<QPIFixTask> localList = null;
			QPIFixTask task = null;
			String tempString = "";
			while (type != XmlPullParser.END_DOCUMENT) {
				String tag = "";
				switch (type) {
				case XmlPullParser.START_TAG:
					tag = xmlPullParser.getName();
					// Unlike the other list parsers, the list is created only when a "list"
					// element starts. A document with no "list" element returns null, not an empty
					// list.
					if ("list".equals(tag)) {
						localList = new ArrayList<>();
					} else if ("maintainTask".equals(tag)) {
						task = new QPIFixTask();
					} else if (!"result".equals(tag)) {
						// The check runs before nextText() because the text can be read only once.
						// The server's error description becomes the exception message.
						if ("resultDesc".equals(tag)) {
							throw new ServerException(xmlPullParser.nextText());
						}
						tempString = xmlPullParser.nextText();
						if ("taskid".equals(tag)) {
							task.setFixTaskId(tempString);
						} else if ("oddNum".equals(tag)) {
							task.setFixTaskNO(tempString);
						} else if ("createDate".equals(tag)) {
							task.setFixTaskCreateTime(tempString);
						} else if ("createUserid".equals(tag)) {
							task.setFixTaskCreateUserId(tempString);
						} else if ("createUserName".equals(tag)) {
							task.setFixTaskCreateUserName(tempString);
						} else if ("followUserid".equals(tag)) {
							task.setFixTaskFollowUpUserId(tempString);
						} else if ("userName".equals(tag)) {
							task.setFixTaskFollowUpUserName(tempString);
						} else if ("location".equals(tag)) {
							task.setFixTaskLocation(tempString);
						} else if ("taskState".equals(tag)) {
							task.setFixTaskState(tempString);
						} else if ("operDate".equals(tag)) {
							task.setFixTaskLastOperateTime(tempString);
						} else if ("cateid".equals(tag)) {
							task.setFixTaskCateId(tempString);
						} else if ("cateName".equals(tag)) {
							task.setFixTaskCateName(tempString);
						} else if ("originid".equals(tag)) {
							task.setFixTaskSourceId(tempString);
						} else if ("originName".equals(tag)) {
							task.setFixTaskSourceName(tempString);
						} else if ("serviceCateid".equals(tag)) {
							task.setFixTaskServiceTypeId(tempString);
						} else if ("serviceCate".equals(tag)) {
							task.setFixTaskServiceTypeName(tempString);
						} else if ("projectid".equals(tag)) {
							task.setFixTaskProjectId(tempString);
						} else if ("projectName".equals(tag)) {
							task.setFixTaskProjectName(tempString);
						} else if ("minVersion".equals(tag)) {
							task.setMinVersion(tempString);
						} else if ("maxVersion".equals(tag)) {
							task.setMaxVersion(tempString);
						} else if ("size".equals(tag)) {
							task.setSize(tempString);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tag = xmlPullParser.getName();
					if ("maintainTask".equals(tag)) {
						if (task != null) {
							// The task is stored when "maintainTask" closes. The task variable is
							// then cleared so a stray closing tag adds nothing.
							localList.add(task);
						}
						task = null;
					}
					break;
				}
				type = xmlPullParser.next();
			}
			return localList;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Performs a GET with connect and read timeouts of 60,000 ms each. A new client is built for
	 * every call. Any status other than 200 returns null, and the returned stream is left open for
	 * the caller to close.
	 */
	public InputStream getUrlData_old(String url, boolean isGzip)
			throws URISyntaxException, ClientProtocolException, IOException {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 1000 * 60);
		HttpConnectionParams.setSoTimeout(params, 1000 * 60);
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		HttpGet get = new HttpGet(new URI(url));
		if (isGzip) {
			get.addHeader("Accept-Encoding", "gzip");
		}
		HttpResponse response = httpClient.execute(get);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			// The body is unzipped only when gzip was requested in the Accept-Encoding header
			// above, so both flags must stay in step.
			if (isGzip) {
				inputStream = new GZIPInputStream(inputStream);
			}
			return inputStream;
		} else {
			return null;
		}
	}
}
