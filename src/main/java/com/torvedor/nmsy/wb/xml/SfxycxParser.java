/*
 * Parses an XML string into a list of Sfxycx entries, one per sfxyxxGridlb element, each carrying
 * the sfxyh and jkzh text found inside it. parse encodes the string as UTF-8, builds a
 * namespace-aware parser with external entities off where supported, and uses a new handler on
 * each call. The handler creates an entity at each sfxyxxGridlb start, fills it from leaf end
 * tags, and appends it when the item ends.
 */
package com.torvedor.nmsy.wb.xml;

import com.torvedor.nmsy.wb.entity.Sfxycx;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 查询返回的xml解析
 * 
 */
public class SfxycxParser {

	/**
	 * 解析xml返回响应实体信息。
	 * 
	 * @param str
	 *            xml字符串
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public List<Sfxycx> parse(String str) throws IOException,
			ParserConfigurationException, SAXException {
		SAXParser parser = null;
		SAXParserFactory factory = null;
		// The parser reads these bytes as UTF-8 unless the text's XML declaration names another
		// encoding.
		InputStream is = new ByteArrayInputStream(str.getBytes("UTF-8"));
		factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		// Namespace awareness makes the parser fill in localName, which every handler check
		// compares against.
		parser = factory.newSAXParser();
		try {
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性时按默认方式解析
		}
		SfxycxSaxHandler handler = new SfxycxSaxHandler();

		parser.parse(is, handler);
		return handler.getResult();
	}

	/**
	 * sax方式的解析
	 * 
	 */
	private class SfxycxSaxHandler extends DefaultHandler {

		/**
		 * 返回信息实例
		 */
		private Sfxycx currentSfxycx;
		private List<Sfxycx> sfxycxList;
		/**
		 * 当前解析的文本
		 */
		private StringBuilder currentText;

		// 得到返回结果
		public List<Sfxycx> getResult() {
			return sfxycxList;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			currentText.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			// These are separate ifs rather than else-ifs, but an end tag has only one name, so at
			// most one branch runs.
			if (localName.equals("sfxyh")) {
				// A value found outside any item goes to the placeholder from startDocument, which
				// the first sfxyxxGridlb start discards.
				currentSfxycx.setSfxyh(currentText.toString());
			}
			if (localName.equals("jkzh")) {
				currentSfxycx.setJKZH(currentText.toString());
			}
			if (localName.equals("sfxyxxGridlb")) {// 遇到sfxyxxGridlb标签的结束后，添加这个实体到sfxycxList里面
				// Entities are appended in document order, and the fresh instance made at each
				// start tag keeps entries from sharing fields.
				sfxycxList.add(currentSfxycx);
			}

		}

		/**
		 * 文档开始的时候，执行初始化
		 */
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// 一些初始化
			sfxycxList = new ArrayList<Sfxycx>();
			currentSfxycx = new Sfxycx();
			currentText = new StringBuilder();
		}

		/**
		 * 遇到开始标签，改变状态
		 */
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			super.startElement(uri, localName, qName, attributes);
			if (localName.equals("sfxyxxGridlb")) {// 遇到sfxyxxGridlb标签的开始后，创建一个新的实体。
				currentSfxycx = new Sfxycx();
			}
			// Resetting at every start tag leaves only a leaf's own text in the buffer when its
			// end tag arrives.
			currentText.setLength(0);
		}
	}
}
