/*
 * Converts flat beans to and from XML by reflection. objectToXml writes one child element per
 * public no-argument getter, under a root element named after the class. xmlToObject reads the
 * elements at one chosen depth and passes each element's text to a matching String setter. Beans
 * such as SubmitOrder and UpPay, whose properties are all Strings, can therefore be written and
 * read back.
 */
package com.pelvodex.paymentcenter.util.payutil.unionpay;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;

/**
 * 报文与对象互转：对象的每个属性（getter/setter）是根元素下的一个子元素
 */
public class XmlTool {

	/** 根元素名为类名，值为null的属性不写出 */
	public static String objectToXml(Object object) {
		try {
			StringWriter writer = new StringWriter();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", null);
			String root = object.getClass().getSimpleName();
			serializer.startTag(null, root);
			// Element order follows getMethods, and Java does not guarantee that order.
			for (Method method : object.getClass().getMethods()) {
				String name = method.getName();
				// getClass is skipped because every object has it. Only the "get" prefix counts,
				// so isX boolean getters are never written.
				if (name.startsWith("get") && !name.equals("getClass") && method.getParameterTypes().length == 0) {
					Object value = method.invoke(object);
					if (value != null) {
						// getMerchantId becomes merchantId: "get" is dropped and the next
						// character is lowercased.
						String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
						serializer.startTag(null, property).text(value.toString()).endTag(null, property);
					}
				}
			}
			serializer.endTag(null, root);
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 读取第level层子元素（1为根元素的直接子元素）的文本，按元素名调用setter；无setter的元素忽略
	 */
	public static Object xmlToObject(String xml, Class cls, int level) throws Exception {
		// The class needs an accessible no-argument constructor.
		Object object = cls.newInstance();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			// The root start tag has depth 1, so level 1 matches depth 2, which are the root's
			// direct children.
			if (type == XmlPullParser.START_TAG && parser.getDepth() == level + 1) {
				String name = parser.getName();
				// nextText throws on an element that has child elements, so matched elements must
				// hold only text. Exceptions other than a missing setter propagate to the caller.
				String text = parser.nextText();
				try {
					cls.getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), String.class)
							.invoke(object, text);
				} catch (NoSuchMethodException e) {
					// 对象没有此属性
				}
			}
		}
		return object;
	}
}
