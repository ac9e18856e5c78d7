package br.lanvevo.xml;

import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.StringUtils;
import br.lanvevo.xml.XmlTag.XMLTagName;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * ATENCAO: Classe bem experimental, nao esta funcionando bem ainda. 
 * Seria o celular equivalente ao XMLEncoder da JDK que não existe no Android.
 */
public class XMLSerializer {

	private static final String TAG = XMLSerializer.class.getSimpleName();

	/**
	 * Serializiert ein Objekt in einen XML-String. Öffentliche Felder werden
	 * direkt gelesen, alle anderen über ihren Getter.
	 * <p>
	 * Der Elementename wird aus dem Klassenname generiert.
	 * <p>
	 * Bsp: <person> <name>Hans</name> ... </person>
	 * 
	 * @param obj
	 *            Object
	 * @return String
	 */
	public static String toXml(Object obj) {
		Class<?> type = obj.getClass();

		// Only fields declared on this class become child tags, not inherited ones.
		Field fields[] = type.getDeclaredFields();

		String nameClass = type.getSimpleName();
		// The annotation on the class renames the root tag. Without it, the simple class name is
		// used.
		if (type.isAnnotationPresent(XmlTag.XMLTagName.class)) {
			XMLTagName xmlTag = type.getAnnotation(XMLTagName.class);
			nameClass = xmlTag.name();
		}

		XmlTag tagRoot = new XmlTag(nameClass);

		for (int i = 0; i < fields.length; ++i) {
			try {
				Field f = fields[i];
				String name = f.getName();
				String value = null;
				if (Modifier.isPublic(f.getModifiers())) {
					Object next = f.get(obj);
					if (next != null) {
						value = next.toString();
					}
				} else {
					// A missing getter throws NoSuchMethodException, which is caught below, so
					// that field is left out.
					value = getValue(obj, name);
				}

				String tagName = name;
				if (f.isAnnotationPresent(XMLTagName.class)) {
					XMLTagName xmlTag = f.getAnnotation(XMLTagName.class);
					tagName = xmlTag.name();
				}
				// A null value produces a self-closing tag.
				tagRoot.addTag(tagName, value);
			} catch (Exception e) {
				LogUtil.logError(TAG, e.getMessage(), e);
			}
		}

		return tagRoot.toXml();
	}

	private static String getValue(Object obj, String pname)
			throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		Class clazz = obj.getClass();
		// For example, "name" becomes "getName".
		String name = "get" + StringUtils.capitalize(pname);

		try {
			Method getter = clazz.getMethod(name);
			Object vo = getter.invoke(obj);
			return vo != null ? vo.toString() : null;
		} catch (NoSuchMethodError e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
		return "";
	}

	private static void setValue(Object obj, String pname, String value)
			throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		Class clazz = obj.getClass();
		String name = "set" + StringUtils.capitalize(pname);

		try {
			Method setter = clazz.getMethod(name, new Class[] { String.class });
			setter.invoke(obj, value);
		} catch (NoSuchMethodError e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
	}

	public static Object fromXml(Class<?> type, String xmlString) {
		Object obj = null;
		try {
			// Needs an accessible no-argument constructor. If construction fails, null is
			// returned.
			obj = type.newInstance();

			return fromXml(obj, xmlString);
		} catch (Exception e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
		return obj;
	}

	public static Object fromXml(Object obj, String xmlString) {
		return fromXml(obj, xmlString, "UTF-8");
	}

	public static Object fromXml(Object obj, String xmlString, String encoding) {
		try {
			Class type = obj.getClass();

			// Keys are tag names, so annotated fields match on the annotation name. If two fields
			// map to one name, the later one wins.
			Map<String, Field> attributes = new HashMap<String, Field>();
			Field fields[] = type.getDeclaredFields();
			for (int i = 0; i < fields.length; ++i) {
				Field f = fields[i];
				String name = f.getName();

				if (f.isAnnotationPresent(XMLTagName.class)) {
					XMLTagName xmlTag = f.getAnnotation(XMLTagName.class);
					name = xmlTag.name();
				}
				attributes.put(name, f);
			}

			Element root = XML.getRoot(xmlString, encoding);

			List<Node> nodes = XML.getChildren(root);
			for (Node node : nodes) {
				String name = node.getNodeName();
				String value = XML.getText(node);
				Field f = attributes.get(name);

				if (f == null) {
					// Child tags with no matching field are ignored.
					continue;
				}

				try {
					if (Modifier.isPublic(f.getModifiers())) {
						// Every value is a String, so assigning one to a field of another type throws;
						// that field is left out and the remaining nodes are still read.
						f.set(obj, value);
					} else {
						// Non-public fields need a public setter that takes a single String.
						setValue(obj, f.getName(), value);
					}
				} catch (Exception e) {
					LogUtil.logError(TAG, e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
		return obj;
	}

}
