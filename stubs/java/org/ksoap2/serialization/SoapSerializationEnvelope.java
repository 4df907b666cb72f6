/*
 * Builds request text from the SoapObject and, once a reply is parsed, holds the result's text.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Part of the small ksoap2 replacement: writes the request as a SOAP 1.1 envelope and reads the
 * result out of the reply.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * Never read in this stub; in ksoap2 it changes how the request is encoded.
	 */
	public boolean dotNet;

	private SoapObject outputSoapObject;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		outputSoapObject = soapObject;
	}

	/** Replies are read as text, never into mapped classes, so a mapping changes nothing here. */
	public void addMapping(String namespace, String name, Class<?> clazz) {
	}

	/** The request as a SOAP 1.1 envelope. */
	public String write() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		sb.append("<").append(outputSoapObject.name).append(" xmlns=\"")
				.append(outputSoapObject.namespace).append("\">");
		for (PropertyInfo info : outputSoapObject.properties) {
			writeProperty(sb, info);
		}
		sb.append("</").append(outputSoapObject.name).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private void writeProperty(StringBuilder sb, PropertyInfo info) {
		Object value = info.getValue();
		sb.append("<").append(info.name).append(">");
		if (value instanceof KvmSerializable) {
			KvmSerializable kvm = (KvmSerializable) value;
			for (int i = 0; i < kvm.getPropertyCount(); i++) {
				PropertyInfo child = new PropertyInfo();
				kvm.getPropertyInfo(i, new Hashtable<Object, Object>(), child);
				if (child.getValue() == null) {
					child.setValue(kvm.getProperty(i));
				}
				writeProperty(sb, child);
			}
		} else if (value != null) {
			sb.append(value.toString().replace("&", "&amp;").replace("<", "&lt;")
					.replace(">", "&gt;"));
		}
		sb.append("</").append(info.name).append(">");
	}

	/** Reads the reply: the result is the first element inside the method's response element. */
	public void parse(Document reply) {
		Node body = reply.getElementsByTagNameNS(ENV, "Body").item(0);
		Element methodResponse = firstElement(body);
		Element result = methodResponse == null ? null : firstElement(methodResponse);
		response = result == null ? null : result.getTextContent();
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * For a soap:Fault reply this gives its first child's text, while ksoap2 throws the fault.
	 */
	public Object getResponse() {
		return response;
	}
}
