/*
 * Wraps one Apache HttpClient per instance to send GET or form-POST requests to the url given in
 * the constructor, with connect and read timeouts. Each request method leaves its outcome in
 * shared fields: resultstr holds the response body for a 200 status or an error text otherwise,
 * and err becomes true on any failure. GetResultStr and GetErr read these back after a call. The
 * GETs with parameters build their query through FormatParams and append it to url itself, so the
 * stored url changes with each such call. charset decodes response bodies and encodes POST forms.
 */
package com.brivofen.yintuan.helper;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 对HttpClient处理部分进行重新封装,方便使用
 * 
 */
public class HttpClientHelper {

	/**
	 * HttpClient对象，用于处理请求处理返回等
	 */
	private HttpClient httpclient = new DefaultHttpClient();
	/**
	 * 用于存放请求的url地址
	 */
	private String url = "";
	/**
	 * 用于标注请求返回是否出错（有异常等）
	 */
	private Boolean err = false;
	/**
	 * 返回的结果字符串
	 */
	private String resultstr = "";

	/**
	 * Used to decode every response body and, in doPost, to encode the form. FormatParams ignores
	 * it and always encodes values with UTF-8.
	 */
	private String charset = "UTF-8";

	/**
	 * 统一初始化Http处理接口需求 并带上url请求地址
	 * 
	 * @param tmpUrl
	 */
	public HttpClientHelper(String tmpUrl) {
		url = tmpUrl;
		// Both values are milliseconds: 6000 gives up after 6 seconds waiting to connect, and
		// after 6 seconds without data while reading.
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
		httpclient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, 6000);
	}

	/**
	 * 发起基本的无参数GET请求
	 * 
	 * @return
	 */
	public String doGet() {
		HttpGet httpRequest = new HttpGet(url);
		HttpResponse httpResponse;
		try {
			httpResponse = httpclient.execute(httpRequest);
			// 获取返回数据
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Only status 200 counts as success, and the whole body is read into one String
				// using charset.
				resultstr = EntityUtils.toString(httpResponse.getEntity(),
						charset);
			} else {
				// Any other status, e.g. 404, sets err and makes resultstr "error: " followed by
				// the status line. Nothing in this class sets err back to false, so it stays true
				// for later calls on this instance.
				err = true;
				resultstr = "error: "
						+ httpResponse.getStatusLine().toString();
			}
		} catch (ClientProtocolException e) {
			// Exceptions give the "err:" prefix, unlike the "error: " prefix for a bad status, so
			// callers that check the text must accept both. GetErr is the one flag for either
			// case.
			err = true;
			resultstr = "err:" + e.getMessage().toString();
		} catch (IOException e) {
			err = true;
			resultstr = "err:" + e.getMessage().toString();
		} catch (Exception e) {
			err = true;
			resultstr = "err:" + e.getMessage().toString();
		}
		return resultstr;
	}

	/**
	 * 发起带参数的GET请求
	 * 
	 * @param params
	 * @return
	 */
	public String doGet(List<NameValuePair> params) {
		// Keys are trimmed; values are trimmed and URL-encoded (UTF-8) by FormatParams.
		String paramStr = FormatParams(params);
		if (!paramStr.equals("")) {
			// FormatParams output starts with "&", so that first one becomes the query separator:
			// "&name=a&pwd=b" turns into "?name=a&pwd=b".
			paramStr = paramStr.replaceFirst("&", "?");
			// url is extended in place, so GetUrl then returns the full request URL. A second call
			// on this instance adds its parameters after the first ones.
			url += paramStr;
		}
		Log.v("get pararm", paramStr);
		HttpGet httpRequest = new HttpGet(url);
		HttpResponse httpResponse;
		try {
			httpResponse = httpclient.execute(httpRequest);
			// 获取返回数据
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				resultstr = EntityUtils.toString(httpResponse.getEntity(),
						charset);
			} else {
				err = true;
				resultstr = "error: "
						+ httpResponse.getStatusLine().toString();
			}
		} catch (ClientProtocolException e) {
			err = true;
			resultstr = "err:" + e.getMessage().toString();
		} catch (IOException e) {
			err = true;
			resultstr = "err:" + e.getMessage().toString();
		} catch (Exception e) {
			err = true;
			resultstr = "err:" + e.getMessage().toString();
		}
		return resultstr;
	}

	/**
	 * 向已带好参数的url地址发起GET请求，并记录返回结果
	 * 
	 * @return
	 */
	public String doGetUrl() {
		HttpGet httpRequest = new HttpGet(url);
		HttpResponse httpResponse;
		try {
			httpResponse = httpclient.execute(httpRequest);
			// 获取返回数据
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				resultstr = EntityUtils.toString(httpResponse.getEntity(),
						charset);
			} else {
				err = true;
				resultstr = "error: "
						+ httpResponse.getStatusLine().toString();
			}
		} catch (ClientProtocolException e) {
			err = true;
			resultstr = "err:" + e.getMessage().toString();
		} catch (IOException e) {
			err = true;
			resultstr = "err:" + e.getMessage().toString();
		} catch (Exception e) {
			err = true;
			resultstr = "err:" + e.getMessage().toString();
		}
		// Unlike the doGet overloads, this one logs the result text at verbose level.
		Log.v("strResult", resultstr);
		return resultstr;
	}

	/**
	 * 把带参数的参数列表转换为http get url后面 要带的参数字符串 返回的字符串如：
	 * "&name=a&pwd=b&used=true&age=1&sex=男"中文字符串要经过URLEncode编码处理
	 * 
	 * @param listParams
	 *            参数名值对的列表
	 * @return
	 */
	public String FormatParams(List<NameValuePair> listParams) {
		String paramStr = "";
		// A null list yields "", which the doGet overloads treat as no query at all.
		if (listParams != null) {
			for (NameValuePair nvp : listParams) {
				String key = nvp.getName();
				String val = nvp.getValue();
				if(key==null)
				{
					Log.e("key==null", "key==null");
				}
				// A null value is logged, then encoded as the empty string, giving "&key=".
				if(val==null)
				{
					Log.e("val==null   KEY__>"+key, "val==null");
				}
				try {
					// Keys are only trimmed and are not encoded. Values always use UTF-8 whatever
					// charset holds, so a value "a b" becomes "a+b".
					paramStr += "&" + key.trim() + "="
							+ URLEncoder.encode(val == null ? "" : val.trim(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Every Java platform supports UTF-8, so this branch is not reached for that
					// encoding name.
					e.printStackTrace();
				}
			}
		}
		return paramStr;
	}

	/**
	 * 发起带参数的Get请求 请求的参数以paramStr方式以"&name=xx&age=oo"形式传递参数到服务器
	 * 
	 * @param paramStr
	 *            格式为"&name=xx&age=oo"形式
	 * @return
	 */
	public String doGet(String paramStr) {	
		// paramStr must be non-null and is expected to start with "&", as FormatParams output
		// does. replaceFirst swaps the first "&" it finds for "?".
		if (!paramStr.equals("")) {
			paramStr = paramStr.replaceFirst("&", "?");
			url += paramStr;
		}		
		Log.v("get-pararm", paramStr);
		HttpGet httpRequest = new HttpGet(url);
		HttpResponse httpResponse;
		try {
			httpResponse = httpclient.execute(httpRequest);
			// 获取返回数据
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				resultstr = EntityUtils.toString(httpResponse.getEntity(),
						charset);
			} else {
				err = true;
				resultstr = "error: "
						+ httpResponse.getStatusLine().toString();
			}
		} catch (ClientProtocolException e) {
			err = true;
			resultstr = "err:" + e.getMessage().toString();
		} catch (IOException e) {
			err = true;
			resultstr = "err:" + e.getMessage().toString();
		} catch (Exception e) {
			err = true;
			resultstr = "err:" + e.getMessage().toString();
		}
		return resultstr;
	}

	/**
	 * 进行带POST参数提交的调用并获取返回字符串
	 * 
	 * @param params
	 * @return
	 */
	public String doPost(List<NameValuePair> params) {
		HttpPost httpRequest = new HttpPost(url);
		HttpResponse httpResponse;
		try {
			// The form is built inside the try, so an unknown charset name comes back as an
			// "error: " result, not as an exception to the caller.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, charset));
			httpResponse = httpclient.execute(httpRequest);
			// 获取返回数据
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				resultstr = EntityUtils.toString(httpResponse.getEntity(),
						charset);
			} else {
				err = true;
				resultstr = "error: "
						+ httpResponse.getStatusLine().toString();
			}
		} catch (ClientProtocolException e) {
			err = true;
			resultstr = "error: " + e.getMessage().toString();
		} catch (IOException e) {
			err = true;
			resultstr = "error: " + e.getMessage().toString();
		} catch (Exception e) {
			err = true;
			resultstr = "error: " + e.getMessage().toString();
		}
		return resultstr;
	}

	/**
	 * 获取请求的url地址
	 * 
	 * @return
	 */
	public String GetUrl() {
		return url;
	}

	/**
	 * 返回调用是否出错（有异常等）
	 * 
	 * @return
	 */
	public Boolean GetErr() {
		return err;
	}

	/**
	 * 返回调用结果的字符串
	 * 
	 * @return
	 */
	public String GetResultStr() {
		return resultstr;
	}
	
	/**
	 * Affects only requests sent after this call.
	 */
	public void setCharset(String paramName){
		this.charset=paramName;
	}
	
	public String getCharset(){
		return this.charset;
	}
}
