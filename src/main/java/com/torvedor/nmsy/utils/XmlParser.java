/*
 * Walks the XML with a pull parser and a stack of Node, one per open element. A leaf's text goes
 * into its parent's fields, and an element with children but no grandchildren becomes one record,
 * so wrapper elements are skipped at any depth.
 */
package com.torvedor.nmsy.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 把 XML 文本解析为记录列表。记录格式：子节点全部是纯文本节点的元素即为一条记录
 * （记录元素名不限，如 &lt;row&gt;&lt;ZSXM_DM&gt;10101&lt;/ZSXM_DM&gt;&lt;ZSXMMC&gt;增值税&lt;/ZSXMMC&gt;&lt;/row&gt;），
 * 每条记录为 子元素名 -> 文本 的 Map，按文档顺序返回。文本可有 XML 声明和外层包装元素，
 * 也可以是多个并列的记录元素。
 */
public class XmlParser {

	private static class Node {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		StringBuilder text = new StringBuilder();
		boolean hasChild;
		boolean hasNested;
	}

	public static List<Map<String, String>> parseToList(String xml) {
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		if (xml == null) {
			return records;
		}
		// The declaration is removed because it may not appear inside the added wrapper.
		String body = xml.replaceAll("<\\?xml[^>]*\\?>", "");
		try {
			XmlPullParser parser = Xml.newPullParser();
			// The <list> wrapper gives the text a single root, so several sibling records parse.
			parser.setInput(new StringReader("<list>" + body + "</list>"));
			List<Node> stack = new ArrayList<Node>();
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					if (!stack.isEmpty()) {
						stack.get(stack.size() - 1).hasChild = true;
					}
					stack.add(new Node());
				} else if (type == XmlPullParser.TEXT) {
					stack.get(stack.size() - 1).text.append(parser.getText());
				} else if (type == XmlPullParser.END_TAG) {
					Node node = stack.remove(stack.size() - 1);
					Node parent = stack.isEmpty() ? null : stack.get(stack.size() - 1);
					if (!node.hasChild) {
						if (parent != null) {
							// A repeated child name overwrites the earlier text but keeps its
							// first position in the map.
							parent.fields.put(parser.getName(), node.text.toString());
						}
					} else {
						if (!node.hasNested) {
							records.add(node.fields);
						}
						if (parent != null) {
							// Marking the parent keeps wrappers out of the result: in
							// <list><row><A>1</A></row></list> only row becomes a record.
							parent.hasNested = true;
						}
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return records;
	}
}
