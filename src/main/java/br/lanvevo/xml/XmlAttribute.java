/*
 * Holds one attribute and appends it as XML text.
 */
package br.lanvevo.xml;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An attribute of an XmlTag, written as name="value".
 */
public class XmlAttribute implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public XmlAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public void toString(StringBuffer sb) {
		// htmlEncode escapes quotes, ampersands and angle brackets, so a value like a"b is written
		// as a&quot;b and cannot end the attribute early.
		sb.append(name).append("=\"").append(TextUtils.htmlEncode(value)).append("\"");
	}
}
