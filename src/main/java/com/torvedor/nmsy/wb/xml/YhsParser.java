/*
 * Reads an XML stream with SAX into a list of YhsVO records, one per sbxxGridlb, filled with code,
 * rate and tax amount fields taken from leaf elements inside it. parse sets up a namespace-aware
 * parser, turns off external entities where the parser supports that, and runs a new handler on
 * each call. Start tags create the record and reset the text buffer. End tags copy the buffered
 * text into the record, converting numeric fields with Double.valueOf, and the sbxxGridlb end
 * appends the record to the result.
 */
package com.torvedor.nmsy.wb.xml;

import com.torvedor.nmsy.wb.entity.YhsVO;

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
 * 返回YhsVO信息的xml解析
 * 
 */
public class YhsParser {
	/**
	 * 解析xml返回响应实体信息。
	 * 
	 * 
	 * @param is
	 *            输入流
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public List<YhsVO> parse(InputStream is) throws IOException,
			ParserConfigurationException, SAXException {
		SAXParser parser = null;
		SAXParserFactory factory = null;

		factory = SAXParserFactory.newInstance();
		// The parser fills in localName only when namespace awareness is on, and the handler
		// matches elements by localName.
		factory.setNamespaceAware(true);
		parser = factory.newSAXParser();
		try {
			// External general and parameter entities are turned off so entity references are not
			// resolved to outside resources; the catch accepts parsers that lack these features.
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性时按默认方式解析
		}
		// A new handler per call means the result list and current record never carry over from an
		// earlier parse.
		YhsSaxHandler handler = new YhsSaxHandler();

		parser.parse(is, handler);
		return handler.getResult();
	}

	/**
	 * sax方式的解析
	 * 
	 *
	 */
	private class YhsSaxHandler extends DefaultHandler {

		/**
		 * 返回信息实例
		 */
		private List<YhsVO> sbxxList;
		private YhsVO currentYhs;

		/**
		 * 当前解析的文本
		 */
		private StringBuilder currentText;

		// 得到返回结果
		public List<YhsVO> getResult() {
			return sbxxList;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// SAX may split one element's text across several calls, so the chunks are appended.
			currentText.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Any exception, such as Double.valueOf rejecting sl1, yjse, hdbl or hdse text, is
			// printed and swallowed, so that field keeps its previous value and parsing continues.
			try {
				if (localName.equals("zsxmDm")) {
					currentYhs.setZsxmDm(currentText.toString());// 征收项目代码
				}else if (localName.equals("zspmDm")) {
					currentYhs.setZspmDm(currentText.toString());// 征收品目代码
				}else if (localName.equals("sl1")) {
					currentYhs.setSl1(Double.valueOf(currentText.toString()));//税率
				}else if (localName.equals("rdpzuuid")) {
					currentYhs.setRdpzuuid(currentText.toString());
				}else if (localName.equals("yjse")) {//本期已缴税额
					// The yjse element is stored through setBqyjse, not through a setter named
					// after the element.
					currentYhs.setBqyjse(Double.valueOf(currentText.toString()));
				}else if (localName.equals("hdbl")) {//核定比例
					currentYhs.setHdbl(Double.valueOf(currentText.toString()));
				}else if (localName.equals("hdse")) {//核定税额
					currentYhs.setHdse(Double.valueOf(currentText.toString()));
				}else if (localName.equals("nsqxDm")) {//纳税期限代码
					currentYhs.setNsqxDm(currentText.toString());
				}else if (localName.equals("sbxxGridlb")){//遇到sbxxGridlb标签的结束后，这个sbxx申报单的一个结构就完结了。所以添加这个sbxx到sbxxList里面
					// Records are appended in document order, each a separate instance because
					// every sbxxGridlb start replaces currentYhs.
					sbxxList.add(currentYhs);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 文档开始的时候，执行初始化
		 */
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// 一些初始化
			sbxxList = new ArrayList<YhsVO>();

			// This placeholder receives leaf values that come before the first sbxxGridlb start,
			// and that start then replaces it.
			currentYhs = new YhsVO();
			currentText = new StringBuilder();
		}

		/**
		 * 遇到开始标签，改变状态
		 */
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if(localName.equals("sbxxGridlb")){//遇到sbxxGridlb标签的开始后，这个sbxx申报单的一个结构就开始了。所以创建了一个sbxx申报单实体。
				currentYhs = new YhsVO();
			}
			// Resetting at every start tag leaves only a leaf's own text in the buffer when its
			// end tag arrives.
			currentText.setLength(0);
		}

	}

}
