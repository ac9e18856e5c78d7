/*
 * Builds XML text from a tree of tags. Each tag holds a name, an optional value, attributes and
 * child tags. toXml writes the opening tag, each child's own toXml output, then the escaped value
 * and the closing tag, all into this tag's buffer. The XMLTagName annotation lets a class or field
 * give another tag name.
 */
package br.lanvevo.xml;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

/**
 * Todo xml tag tem start(), value e end()
 * 
 */
public class XmlTag implements Serializable {
	private static final long serialVersionUID = -4943198144007193540L;

	private String name;
	private String value;
	private StringBuffer sb = new StringBuffer();

	private List<XmlTag> children = new ArrayList<XmlTag>();
	private List<XmlAttribute> attributes = new ArrayList<XmlAttribute>();

	public XmlTag(String name) {
		this.name = name;
	}

	public XmlTag(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public XmlTag addTag(String name) {
		XmlTag tag = new XmlTag(name);
		children.add(tag);
		return tag;
	}

	public XmlTag addTag(String name, String value) {
		XmlTag tag = new XmlTag(name, value);
		children.add(tag);
		return tag;
	}

	public XmlAttribute setAttribute(String name, String value) {
		XmlAttribute attr = new XmlAttribute(name, value);
		attributes.add(attr);
		return attr;
	}

	/**
	 * Imprime a tag de abertura.
	 */
	public void start() {
		sb.append("<").append(name);

		for (XmlAttribute attr : attributes) {
			sb.append(" ");
			// Each attribute writes itself into the shared buffer, after a space.
			attr.toString(sb);
		}

		// With no value and no children the tag closes itself, so a tag "a" becomes "<a/>" and end
		// adds nothing.
		if (isSintaxeFecharResumida()) {
			sb.append("/>");
		} else {
			sb.append(">");
		}
	}

	/**
	 * Será fechado <tag/> ou <tag></tag> -> Depois de abrir a tag. Se não
	 * possuir valor nem filhos é fechada resumidamente.
	 * 
	 * @return true se for fechar resumidamente, false senão.
	 */
	private boolean isSintaxeFecharResumida() {
		return value == null && (children == null || children.isEmpty());
	}

	/**
	 * Imprime tag de fechamento.
	 */
	public void end() {
		if (!isSintaxeFecharResumida()) {
			if (value != null) {
				// The value comes after the children. A tag "p" with value "x&y" and child "c"
				// gives "<p><c/>x&amp;y</p>".
				sb.append(TextUtils.htmlEncode(value));
			}
			sb.append("</").append(name).append(">");
		}
	}

	public String toXml() {
		// The buffer is cleared first, so calling toXml twice returns the same text rather than
		// doubling it.
		sb.setLength(0);
		start();

		for (XmlTag child : children) {
			String xmlchild = child.toXml();
			sb.append(xmlchild);
		}

		end();
		return sb.toString();
	}

	@Override
	public String toString() {
		return toXml();
	}

	public String getName() {
		return name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Runtime retention lets the annotation be read by reflection while the program runs.
	 */
	@Retention(value = RetentionPolicy.RUNTIME)
	@Target(value = { ElementType.FIELD, ElementType.TYPE })
	public @interface XMLTagName {

		String name();

	}
}
