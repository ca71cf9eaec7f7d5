/*
 * Reads a tax response stream with SAX and returns the FjsVO records it finds. As a side effect it
 * also refills the shared MyApplication.yjxxList with YjxxGridlb entries. parse builds a
 * namespace-aware parser, turns off external entities where the parser supports that, and hands
 * the stream to a new FjsSaxHandler, so no handler state carries over between calls. The handler
 * keeps one text buffer that is reset at every start tag and read at end tags. Start tags create
 * the current entity objects; end tags copy leaf text into them and append finished ones to their
 * lists.
 */
package com.torvedor.nmsy.wb.xml;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.wb.entity.FjsVO;
import com.torvedor.nmsy.wb.entity.YhsVO;
import com.torvedor.nmsy.wb.entity.YjxxGridlb;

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
 * 返回附加税信息的xml解析
 * 
 *
 */
public class FjsParser {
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
	public List<FjsVO> parse(InputStream is) throws IOException,
			ParserConfigurationException, SAXException {
		SAXParser parser = null;
		SAXParserFactory factory = null;

		factory = SAXParserFactory.newInstance();
		// The parser fills in localName only when namespace awareness is on, and every branch in
		// the handler compares against localName.
		factory.setNamespaceAware(true);
		parser = factory.newSAXParser();
		try {
			// Turning off external general and parameter entities keeps the parser from resolving
			// entity references to outside resources; the catch below tolerates parsers that
			// reject these features.
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性时按默认方式解析
		}
		FjsSaxHandler handler = new FjsSaxHandler();

		parser.parse(is, handler);
		// The list is created in startDocument, so it is empty rather than null when no FjsVO was
		// completed.
		return handler.getResult();
	}

	/**
	 * sax方式的解析
	 * 
	 *
	 */
	private class FjsSaxHandler extends DefaultHandler {

		/**
		 * 返回信息实例
		 */
		private List<FjsVO> fjsList;
		private YjxxGridlb currentYjxx;
		private YhsVO currentYhs;
		private FjsVO currentFjs;

		/**
		 * Starts true for each new handler and turns false at the yjxxGrid end tag, so yjxx fields
		 * that appear after that grid closes are no longer written.
		 */
		private Boolean inYjxxGrid = true;

		/**
		 * 当前解析的文本
		 */
		private StringBuilder currentText;

		// 得到返回结果
		public List<FjsVO> getResult() {
			return fjsList;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// SAX may deliver one element's text in several chunks, so the chunks are appended
			// rather than assigned.
			currentText.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Any exception, such as Double.valueOf rejecting yjye text, is printed and swallowed,
			// so parsing continues and that field keeps its previous value.
			try {

				if (localName.equals("djxh")) {
					if(currentYjxx != null  && inYjxxGrid)
						currentYjxx.setDjxh(currentText.toString());// 登记序号
				}else if (localName.equals("zspmDm")) {
					if(currentYjxx != null  && inYjxxGrid)
						currentYjxx.setZspmDm(currentText.toString());// 征收品目代码
					if(currentYhs != null)
						currentYhs.setZspmDm(currentText.toString());// 征收品目代码
					// currentFjs is added once at its first zspmDm end and then cleared, so
					// later zspmDm elements do not add or overwrite it.
					if(currentFjs != null ){
						currentFjs.setZspmDm(currentText.toString());// 征收品目代码
						fjsList.add(currentFjs);
						currentFjs = null;
					}
				}else if (localName.equals("skssqq")) {
					if(currentYjxx != null  && inYjxxGrid)
						currentYjxx.setSkssqq(currentText.toString());//税款所属期起
				}else if (localName.equals("skssqz")) {
					if(currentYjxx != null  && inYjxxGrid)
						currentYjxx.setSkssqz(currentText.toString());// 税款所属期止
				}else if (localName.equals("yjye")) {
					if(currentYjxx != null  && inYjxxGrid)
						currentYjxx.setYjye(Double.valueOf(currentText.toString()));//应缴余额 yjye
				}else if (localName.equals("yjxxGridlb")){//遇到yjxxGridlb标签的结束后，添加这个yjxx到全局列表里面
					// Entries go into the shared MyApplication.yjxxList, not into the returned
					// list.
					MyApplication.yjxxList.add(currentYjxx);
				}else if (localName.equals("yjxxGrid")){//yjxxGrid结束后，不再设置yjxx的字段
					inYjxxGrid = false;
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
			currentText = new StringBuilder();
			fjsList = new ArrayList<FjsVO>();
		}

		/**
		 * 遇到开始标签，改变状态
		 */
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if(localName.equals("yjxxGrid")){//遇到yjxxGrid标签的开始后，准备全局的yjxx列表
				// The shared list is created once and then emptied at every yjxxGrid start, so a
				// document with two yjxxGrid elements leaves only the second grid's entries in it.
				if(MyApplication.yjxxList == null){
					MyApplication.yjxxList = new ArrayList<YjxxGridlb>();
				}else {
					MyApplication.yjxxList.clear();
				}
			}
			if(localName.equals("yjxxGridlb")){//遇到yjxxGridlb标签的开始后，创建一个yjxx实体。
				currentYjxx = new YjxxGridlb();
			}
			if(localName.equals("sbxxGridlb")){//遇到sbxxGridlb标签的开始后，这个sbxx申报单的一个结构就开始了。所以创建了一个sbxx申报单实体。
				currentYhs = new YhsVO();
			}
			// A sbxxGridlb start creates both a YhsVO and an FjsVO, but only the FjsVO reaches the
			// returned list, at its first zspmDm end.
			if(localName.equals("sbxxGridlb")){//遇到sbxxGridlb标签的开始后，这个sbxx申报单的一个结构就开始了。所以创建了一个sbxx申报单实体。
				currentFjs = new FjsVO();
			}
			// Because the buffer is cleared at every start tag, a leaf's end tag sees exactly that
			// leaf's text: <zspmDm>abc</zspmDm> yields "abc".
			currentText.setLength(0);
		}

	}

}
