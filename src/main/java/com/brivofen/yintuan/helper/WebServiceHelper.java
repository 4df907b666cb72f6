/*
 * Builds and sends one SOAP 1.1 call to a .NET web service through ksoap2. The constructor fixes
 * the namespace, method and endpoint, and creates the request object and the envelope. addParam,
 * addParamClass and addMapp then fill them, and GetResponse comes last to send the call. The
 * outcome stays in fields: result holds the response, or null on failure, in which case haserr and
 * errmsg record the exception.
 */
package com.brivofen.yintuan.helper;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 主要对webservice的调用及返回处理
 * 
 */
public class WebServiceHelper {
	/**
	 * 表示目前调用出现问题到标志
	 */
	Boolean haserr = false;
	/**
	 * 表示出错的异常信息
	 */
	String errmsg = "";
	/**
	 * webservice的命名空间 如http://tempuri.org/
	 */
	String service_namespace = "http://tempuri.org/";
	/**
	 * webservice需要调用的方法
	 */
	String service_method = "";
	/**
	 * webservice的访问路径
	 */
	String service_url = "http://www.service.example/Service/CloudComputingCenterEn.asmx";
	/**
	 * 调用的webservice封装
	 */
	SoapObject request;

	/**
	 * Carries the request and the type mappings added by addMapp.
	 */
	SoapSerializationEnvelope envelope;

	Object result;

	/**
	 * 初始化webservice服务
	 * 
	 * @param Method
	 */
	public WebServiceHelper(String Method) {
		service_method = Method;
		// The request is bound to the namespace and method here, and no setter changes them
		// afterwards.
		request = new SoapObject(service_namespace, service_method);
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	}

	/**
	 * 重新初始化webservice服务
	 * 
	 * @param namespace
	 * @param Method
	 * @param url
	 */
	public WebServiceHelper(String namespace, String Method, String url) {
		service_namespace = namespace;
		service_method = Method;
		service_url = url;
		request = new SoapObject(service_namespace, service_method);
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	}

	/**
	 * 添加参数
	 * 
	 * @param name
	 * @param value
	 */
	public void addParam(String name, Object value) {

		request.addProperty(name, value);

	}

	/**
	 * 添加自定义参数类
	 * 
	 * @param pi
	 */
	public void addParamClass(PropertyInfo pi) {
		request.addProperty(pi);
	}

	/**
	 * 添加自定义类的映射(参加数组需要)
	 * 
	 * @param name
	 * @param clzz
	 */
	public void addMapp(String name, Class<?> clzz) {
		// Maps the element name in the service namespace to clzz, so ksoap2 can write and rebuild
		// instances of that class.
		envelope.addMapping(service_namespace, name, clzz);
	}

	/**
	 * 返回结果为object
	 * 
	 * @return
	 */
	public Object GetResponse() {
		try {
			// The request is attached only now, so every parameter added before GetResponse is
			// sent.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE transport = new HttpTransportSE(service_url);
			transport.call(service_namespace + service_method, envelope);
			result = envelope.getResponse();
		} catch (Exception ex) {
			// haserr is not reset by a later successful call, so it stays true for this instance
			// once a call fails.
			result = null;
			haserr = true;
			errmsg = ex.toString();
		}
		return result;
	}

	public String getService_namespace() {
		return service_namespace;
	}

	public String getService_method() {
		return service_method;
	}

	public String getService_url() {
		return service_url;
	}

	public SoapObject getRequest() {
		return request;
	}

	public Object getResult() {
		return result;
	}

	public Boolean getHaserr() {
		return haserr;
	}

	public String getErrmsg() {
		return errmsg;
	}

}
