/*
 * Turns a SAX stream of declaration data into SBSbxxkzJhVO records, one per sbxxGridlb. Each
 * record has scalar fields plus optional nested ZszmGrid and ZspmGrid item lists. The parser also
 * collects every yhpzuuid value into the shared MyApplication.stringList. parseSbxxkzJh configures
 * a namespace-aware parser with external entities off where supported and feeds the stream to a
 * new handler. Start tags create the record, grid or grid item that the following leaves belong
 * to; end tags copy the buffered text into whichever one is current and move finished items into
 * lists and finished lists into the record.
 */
package com.torvedor.nmsy.wb.xml;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.wb.entity.SBSbxxkzJhVO;
import com.torvedor.nmsy.wb.entity.ZspmGridlbVO;
import com.torvedor.nmsy.wb.entity.ZszmGridlbVO;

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
 * 申报信息扩展返回的xml解析
 *
 */
public class SbxxkzParser implements SbxxkzJhParser {
	/**
	 * 解析xml返回响应实体信息。
	 * 
	 * @param is
	 *            输入流
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	@Override
	public List<SBSbxxkzJhVO> parseSbxxkzJh(InputStream is) throws IOException,
			ParserConfigurationException, SAXException {
		SAXParser parser = null;
		SAXParserFactory factory = null;

		factory = SAXParserFactory.newInstance();
		// The parser fills in localName only when namespace awareness is on, and the handler
		// matches every element by localName.
		factory.setNamespaceAware(true);
		parser = factory.newSAXParser();
		try {
			// External general and parameter entities are turned off so entity references are not
			// resolved to outside resources; parsers that reject these features fall through to
			// the catch.
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性时按默认方式解析
		}
		// A new handler per call means the current-item fields start null and yhpzuuidSeen starts
		// false for each parse.
		SbxxkzSaxHandler handler = new SbxxkzSaxHandler();

		parser.parse(is, handler);
		return handler.getResult();
	}

	/**
	 * sax方式的解析
	 * 
	 */
	private class SbxxkzSaxHandler extends DefaultHandler {

		/**
		 * 返回信息实例
		 */
	    private List<SBSbxxkzJhVO> sbxxList;
	    private SBSbxxkzJhVO currentSbxx;
		 
	    /**
	     * Replaced at each zszmGrid start, so every record reaching a zszmGrid end holds its
	     * own instance with that grid's list.
	     */
	    private SBSbxxkzJhVO.ZszmGrid zszmGrid;
	    /**
	     * Like zszmGrid, this is replaced at each zspmGrid start, so each record gets its own
	     * ZspmGrid instance.
	     */
	    private SBSbxxkzJhVO.ZspmGrid zspmGrid;
	    
	    /**
	     * A new list is made at each grid start. The zspm list is set to null at its grid end,
	     * after the record has taken it.
	     */
	    private List<ZszmGridlbVO> zszmGridlbList;
	    private List<ZspmGridlbVO> zspmGridlbList;
	    
//多个纳税项目
	    private ZszmGridlbVO currentZszmGridlb;
	    /**
	     * Non-null from a zspmGridlb start until its enclosing zspmGrid ends. currentZszmGridlb
	     * follows the same rule for zszmGridlb and zszmGrid. The zspmDm and zszmDm branches use
	     * these to decide where a code belongs.
	     */
	    private ZspmGridlbVO currentZspmGridlb;
	    /**
	     * Becomes true at the first yhpzuuid start tag of this parse, so the shared list is
	     * cleared at most once per parse.
	     */
	    private boolean yhpzuuidSeen;

		/**
		 * 当前解析的文本
		 */
		private StringBuilder currentText;

		/**
		 * 得到返回结果
		 */
		public List<SBSbxxkzJhVO> getResult() {
			// Never null after startDocument, and empty when no sbxxGridlb end tag was seen.
			return sbxxList;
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
			// Any exception, such as a NumberFormatException from Double.valueOf on text it cannot
			// read, is printed and swallowed. That field keeps its previous value and parsing
			// continues.
			try {
				if(localName.equals("skssqq")){
					// Leaf values that come before the first sbxxGridlb start go to the
					// placeholder record from startDocument, which that first start then replaces.
					currentSbxx.setSkssqq(currentText.toString());
				}
				else if(localName.equals("skssqz")){
					currentSbxx.setSkssqz(currentText.toString());
				}
				else if(localName.equals("zsxmDm")){
					currentSbxx.setZsxmDm(currentText.toString());
				}
				else if(localName.equals("zspmDm")){
					// Inside a zspmGridlb or zszmGridlb the code belongs to that grid item,
					// otherwise to the record itself.
					if(currentZspmGridlb != null)
						currentZspmGridlb.setZspmDm(currentText.toString());
					else if(currentZszmGridlb != null)
						currentZszmGridlb.setZspmDm(currentText.toString());
					else
						currentSbxx.setZspmDm(currentText.toString());
				}
				else if(localName.equals("zszmDm")){
					// zszmDm checks only the zszm item: from a zszmGridlb start until its zszmGrid
					// ends the code goes to that item, and anywhere else it goes to the record.
					if(currentZszmGridlb != null)
						currentZszmGridlb.setZszmDm(currentText.toString());
					else
						currentSbxx.setZszmDm(currentText.toString());
				}
				else if(localName.equals("zspmDm")){
					currentZszmGridlb.setZspmDm(currentText.toString());
				}
				else if(localName.equals("zszmDm")){
					currentZszmGridlb.setZszmDm(currentText.toString());
				}
				else if(localName.equals("zszmGridlb")){
					// Items are appended in document order, and this same list object is handed to
					// the record at the zszmGrid end.
					zszmGridlbList.add(currentZszmGridlb);
				}
				else if(localName.equals("zszmGrid")){
					zszmGrid.setZszmGridlb(zszmGridlbList);
					currentSbxx.setZszmGrid(zszmGrid);
					// Clearing the item sends later zspmDm and zszmDm codes back to the record.
					// The list itself stays until the next zszmGrid start replaces it.
					currentZszmGridlb = null;
				}
				else if(localName.equals("zspmDm")){
					currentZspmGridlb.setZspmDm(currentText.toString());
				}
				else if(localName.equals("zspmGridlb")){
					zspmGridlbList.add(currentZspmGridlb); 
				}
				else if(localName.equals("zspmGrid")){
					zspmGrid.setZspmGridlb(zspmGridlbList);
					currentSbxx.setZspmGrid(zspmGrid);
					currentZspmGridlb = null;
					// After this the item list can only be reached through the record's ZspmGrid.
					zspmGridlbList = null;
				}//通过以上几个添加后,到这时,当前的zspmGridlb 应该清空了.
				else if(localName.equals("hyDm")){
					currentSbxx.setHyDm(currentText.toString());
				}
				else if(localName.equals("nsqxDm")){
					currentSbxx.setNsqxDm(currentText.toString());
				}
				else if(localName.equals("zsdlfsDm")){
					currentSbxx.setZsdlfsDm(currentText.toString());
				}
				else if(localName.equals("jkqxDm")){
					currentSbxx.setJkqxDm(currentText.toString());
				}
				else if(localName.equals("sbqxDm")){
					currentSbxx.setSbqxDm(currentText.toString());
				}
				else if(localName.equals("yjze")){
					// Numeric fields go through Double.valueOf, so text such as "12.5" becomes
					// 12.5, while text it cannot read leaves the field unchanged through the catch
					// below.
					currentSbxx.setYjze(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("djzclxDm")){
					currentSbxx.setDjzclxDm(currentText.toString());
				}
				else if(localName.equals("zsfsDm")){
					currentSbxx.setZsfsDm(currentText.toString());
				}
				else if(localName.equals("xssr")){
					currentSbxx.setXssr(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("jsyj")){
					currentSbxx.setJsyj(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("sbqx")){
					currentSbxx.setSbqx(currentText.toString());
				}
				else if(localName.equals("sl")){
					currentSbxx.setSl(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("zsl")){
					currentSbxx.setZsl(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("se")){
					currentSbxx.setSe(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("zgswskfjDm")){
					currentSbxx.setZgswskfjDm(currentText.toString());
				}
				else if(localName.equals("swjgDm")){
					currentSbxx.setSwjgDm(currentText.toString());
				}
				else if(localName.equals("yjse1")){
					currentSbxx.setYjse1(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("jmse")){
					currentSbxx.setJmse(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("yjse")){
					currentSbxx.setYjse(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("ynse")){
					currentSbxx.setYnse(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("hdynsjye")){
					currentSbxx.setHdynsjye(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("hztykcjye")){
					currentSbxx.setHztykcjye(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("rdzsuuid")){
					currentSbxx.setRdzsuuid(currentText.toString());
				}
				else if(localName.equals("rdpzuuid")){
					currentSbxx.setRdpzuuid(currentText.toString());
				}
				else if(localName.equals("zfsbz")){
					currentSbxx.setZfsbz(currentText.toString());
				}
				else if(localName.equals("yslwqzd")){
					currentSbxx.setYslwqzd(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("xshwqzd")){
					currentSbxx.setXshwqzd(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("hdbl")){
					currentSbxx.setHdbl(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("hdse")){
					currentSbxx.setHdse(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("zhjzl")){
					currentSbxx.setZhjzl(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("yhsl")){
					currentSbxx.setYhsl(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("yssdl")){
					currentSbxx.setYssdl(Double.valueOf(currentText.toString()));
				}
				else if(localName.equals("djxh")){
					currentSbxx.setDjxh(currentText.toString());
				}
				else if(localName.equals("sfsfzrd")){
					currentSbxx.setSfsfzrd(currentText.toString());
				}
				else if(localName.equals("sbxxGridlb")){//遇到sbxxGridlb标签的结束后，这个sbxx申报单的一个结构就完结了。所以添加这个sbxx到sbxxList里面
					// Records are appended in document order, each a separate instance because
					// every sbxxGridlb start replaces currentSbxx.
					sbxxList.add(currentSbxx);
				}
				else if(localName.equals("yhpzuuid")){//每个yhpzuuid的值添加到全局列表里面
					// startElement clears the global list at the first yhpzuuid start of a parse,
					// so after parsing it holds this parse's yhpzuuid values.
					MyApplication.stringList.add(currentText.toString());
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
			sbxxList = new ArrayList<SBSbxxkzJhVO>();

			// These placeholders give leaf and grid end tags a target even when they come before
			// any sbxxGridlb or grid start.
			currentSbxx = new SBSbxxkzJhVO();
			zszmGrid = new SBSbxxkzJhVO.ZszmGrid();
			zspmGrid = new SBSbxxkzJhVO.ZspmGrid();
			currentText = new StringBuilder();
		}
	
		/**
		 * 遇到开始标签，改变状态
		 */
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if(localName.equals("sbxxGridlb")){
				currentSbxx = new SBSbxxkzJhVO();
			}
			else if(localName.equals("zszmGrid")){
				zszmGrid = new SBSbxxkzJhVO.ZszmGrid();
				zszmGridlbList = new ArrayList<ZszmGridlbVO>();
			}
			else if(localName.equals("zszmGridlb")){
				currentZszmGridlb = new ZszmGridlbVO();
			}
			else if(localName.equals("zspmGrid")){
				zspmGrid = new SBSbxxkzJhVO.ZspmGrid();
				zspmGridlbList = new ArrayList<ZspmGridlbVO>();
			}
			else if(localName.equals("zspmGridlb")){
				currentZspmGridlb = new ZspmGridlbVO();
			}
			else if(localName.equals("yhpzuuid")){
				// A document with no yhpzuuid never reaches this branch, so it leaves the shared
				// list as the previous parse left it. For example, values a and b from one parse
				// are still there after parsing a document that has none.
				if(MyApplication.stringList == null){
					MyApplication.stringList = new ArrayList<String>();
				}else if(!yhpzuuidSeen){
					MyApplication.stringList.clear();
				}
				yhpzuuidSeen = true;
			}
			// Resetting at every start tag leaves only a leaf's own text in the buffer at its end
			// tag, even when that text arrived in several chunks.
			currentText.setLength(0);
		}

	}
}
