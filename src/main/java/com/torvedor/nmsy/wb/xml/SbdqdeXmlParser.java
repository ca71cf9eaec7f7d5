/*
 * Parses an XML stream with SAX into a list of SBDqdeSbxxkzJhVO records, one per sbxxGridlb whose
 * zspmDm is set. As a side effect it fills the shared static list MyApplication.stringList with
 * yhpzuuid values. startElement opens new objects for rows and nested grids and clears the text
 * buffer. endElement routes the buffered text by tag name, and by which nested item is open, to
 * the main record or to a zszmGridlb or zspmGridlb item. Nested items are gathered into lists that
 * are set on the zszmGrid and zspmGrid holders when those grids close. After a qzdGridlb start,
 * zsxmDm and ysbje tags no longer write into records.
 */
package com.torvedor.nmsy.wb.xml;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.wb.entity.SBDqdeSbxxkzJhVO;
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

public class SbdqdeXmlParser {

	public List<SBDqdeSbxxkzJhVO> parseSbdqde(InputStream in) throws IOException, ParserConfigurationException,
	SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		SbdqdeHandler handler = new SbdqdeHandler();
		parser.parse(in, handler);
		// Returns an empty list when no sbxxGridlb row has a zspmDm, because the list is created
		// in startDocument.
		List<SBDqdeSbxxkzJhVO> result = handler.getList(); 
		return result;
	}

	private class SbdqdeHandler extends DefaultHandler {
		private List<SBDqdeSbxxkzJhVO> sbxxList;
		private SBDqdeSbxxkzJhVO sbxx;
		/**
		 * Made once per parse in startDocument; each closing zszmGrid or zspmGrid sets its item
		 * list on these same objects, so a later grid's list replaces an earlier one.
		 */
		private SBDqdeSbxxkzJhVO.ZszmGrid zszmGrid;
		private SBDqdeSbxxkzJhVO.ZspmGrid zspmGrid;
		private List<ZszmGridlbVO> zszmGridlbList;
		private List<ZspmGridlbVO> zspmGridlbList;
		/**
		 * Non-null only between the start and end of a zszmGridlb, and likewise zspmGridlbVO for a
		 * zspmGridlb; endElement uses these nulls to decide whether a zspmDm or zszmDm belongs to
		 * the main record or to a nested item.
		 */
		private ZszmGridlbVO zszmGridlbVO;
		private ZspmGridlbVO zspmGridlbVO;
		private StringBuilder value;
		/**
		 * Set to false at the first qzdGridlb start tag and never set back during the parse.
		 */
		Boolean active=true;
		/**
		 * Records whether a yhpzuuid start tag has appeared in this parse, so the shared list is
		 * emptied at most once per parse.
		 */
		private boolean yhpzuuidSeen;

		public List<SBDqdeSbxxkzJhVO> getList() {
			return sbxxList;
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			value.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			if (localName.equals("skssqq")) {
				sbxx.setSkssqq(value.toString());
			} else if (localName.equals("skssqz")) {
				sbxx.setSkssqz(value.toString());
			} else if (localName.equals("zsxmDm")) {
				if (active) {
					sbxx.setZsxmDm(value.toString());
				}
			} else if (localName.equals("zspmDm") && zszmGridlbVO == null && zspmGridlbVO == null) {
				sbxx.setZspmDm(value.toString());
			} else if (localName.equals("zszmDm") && zszmGridlbVO == null) {
				sbxx.setZszmDm(value.toString());
			//列表
			} else if (localName.equals("zspmDm") && zszmGridlbVO != null) {
				zszmGridlbVO.setZspmDm(value.toString());
				
			} else if (localName.equals("zszmDm")) {
				zszmGridlbVO.setZszmDm(value.toString());
				
			} else if (localName.equals("zszmGridlb")) {
				zszmGridlbList.add(zszmGridlbVO);
				// Setting this back to null marks that no zszmGridlb is open, which the zspmDm and
				// zszmDm tests above depend on.
				zszmGridlbVO = null;
				
			} else if (localName.equals("ssjmxzDm")) {
				sbxx.setSsjmxzDm(value.toString());
				
			} else if (localName.equals("zszmGrid")) {
				// Hands over the list that was started at this grid's start tag, after all its
				// items have been added.
				zszmGrid.setZszmGridlb(zszmGridlbList);
				
			} else if (localName.equals("zspmDm")) {
				zspmGridlbVO.setZspmDm(value.toString());
				
			} else if (localName.equals("zspmGridlb")) {
				zspmGridlbList.add(zspmGridlbVO);
				zspmGridlbVO = null;
				
			} else if (localName.equals("zspmGrid")) {
				zspmGrid.setZspmGridlb(zspmGridlbList);			
			
			} else if (localName.equals("hyDm")) {
				sbxx.setHyDm(value.toString());
			} else if (localName.equals("nsqxDm")) {
				sbxx.setNsqxDm(value.toString());
			} else if (localName.equals("zsdlfsDm")) {
				sbxx.setZsdlfsDm(value.toString());
			} else if (localName.equals("jkqx")) {
				sbxx.setJkqx(value.toString());
			} else if (localName.equals("sbqxDm")) {
				sbxx.setSbqxDm(value.toString());
			} else if (localName.equals("yjze")) {
				// Numeric fields go through Double.valueOf, so "3.5" becomes 3.5; empty or
				// non-numeric text throws NumberFormatException, which this method does not catch,
				// so the parse ends with it.
				sbxx.setYjze(Double.valueOf(value.toString()));
			} else if (localName.equals("djzclxDm")) {
				sbxx.setDjzclxDm(value.toString());
			} else if (localName.equals("zsfsDm")) {
				sbxx.setZsfsDm(value.toString());
			} else if (localName.equals("xssr")) {
				sbxx.setXssr(Double.valueOf(value.toString()));
			} else if (localName.equals("jsyj")) {
				sbxx.setJsyj(Double.valueOf(value.toString()));
			} else if (localName.equals("sbqx")) {
				sbxx.setSbqx(value.toString());
			} else if (localName.equals("sl1")) {
				sbxx.setSl(Double.valueOf(value.toString()));
			} else if (localName.equals("zsl")) {
				sbxx.setZsl(Double.valueOf(value.toString()));
			} else if (localName.equals("se")) {
				sbxx.setSe(Double.valueOf(value.toString()));
			} else if (localName.equals("zgswskfjDm")) {
				sbxx.setZgswskfjDm(value.toString());
			} else if (localName.equals("swjgDm")) {
				sbxx.setSwjgDm(value.toString());
			} else if (localName.equals("yjse1")) {
				sbxx.setYjse1(Double.valueOf(value.toString()));
			} else if (localName.equals("jmse")) {
				sbxx.setJmse(Double.valueOf(value.toString()));
			} else if (localName.equals("yjse")) {
				sbxx.setYjse(Double.valueOf(value.toString()));
			} else if (localName.equals("ynse")) {
				sbxx.setYnse(Double.valueOf(value.toString()));
			} else if (localName.equals("hdynsjye")) {
				sbxx.setHdynsjye(Double.valueOf(value.toString()));
			} else if (localName.equals("hztykcjye")) {
				sbxx.setHztykcjye(Double.valueOf(value.toString()));
			} else if (localName.equals("rdzsuuid")) {
				sbxx.setRdzsuuid(value.toString());
			} else if (localName.equals("rdpzuuid")) {
				sbxx.setRdpzuuid(value.toString());
			} else if (localName.equals("zfsbz")) {
				sbxx.setZfsbz(value.toString());
			} else if (localName.equals("yslwqzd")) {
				sbxx.setYslwqzd(Double.valueOf(value.toString()));
			} else if (localName.equals("xshwqzd")) {
				sbxx.setXshwqzd(Double.valueOf(value.toString()));
			} else if (localName.equals("hdbl")) {
				sbxx.setHdbl(Double.valueOf(value.toString()));
			} else if (localName.equals("hdse")) {
				sbxx.setHdse(Double.valueOf(value.toString()));
			} else if (localName.equals("ysbje")) {
				if (active) {
					sbxx.setYsbje(value.toString());
				}	
			} else if (localName.equals("wdqzdbz")) {
				sbxx.setWdqzdbz(value.toString());
			} else if (localName.equals("zhjzl")) {
				sbxx.setZhjzl(Double.valueOf(value.toString()));
			} else if (localName.equals("yhsl")) {
				sbxx.setYhsl(Double.valueOf(value.toString()));
			} else if (localName.equals("yssdl")) {
				sbxx.setYssdl(Double.valueOf(value.toString()));
			} else if (localName.equals("kce")) {
				// The kce value is stored through setSskcs.
				sbxx.setSskcs(Double.valueOf(value.toString()));
			} else if (localName.equals("djxh")) {
				sbxx.setDjxh(value.toString());
			} else if (localName.equals("sfsfzrd")) {
				sbxx.setSfsfzrd(value.toString());
			} else if (localName.equals("sbxxGridlb")) {
				// The check reads the main record's zspmDm, which is set only from zspmDm tags
				// outside nested items, so a row whose only zspmDm values sit inside zszmGridlb or
				// zspmGridlb items is dropped.
				if (sbxx.getZspmDm()==null||sbxx.getZspmDm().equals("")) {
					//zspmDm为空，跳过
				}else {
					sbxxList.add(sbxx);
				}							
			} else if (localName.equals("yhpzuuid")) {
				// The first yhpzuuid start tag of a parse clears the shared list, so after the
				// parse it holds this parse's yhpzuuid values.
				MyApplication.stringList.add(value.toString());
			}
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// The list and the holders are created again for each document, so getList reflects
			// only this handler's own parse.
			sbxxList = new ArrayList<SBDqdeSbxxkzJhVO>();
			sbxx = new SBDqdeSbxxkzJhVO();
			zszmGrid = new SBDqdeSbxxkzJhVO.ZszmGrid();
			zspmGrid = new SBDqdeSbxxkzJhVO.ZspmGrid();
			value = new StringBuilder();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
		throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equals("sbxxGridlb")) {
				// A new record per row keeps rows already added from being changed by the next
				// row's tags.
				sbxx = new SBDqdeSbxxkzJhVO();
			}else if (localName.equals("zszmGrid")) {
				zszmGridlbList = new ArrayList<ZszmGridlbVO>();	
				
			}else if (localName.equals("zszmGridlb")) {
				zszmGridlbVO = new ZszmGridlbVO();	
				
			}else if (localName.equals("zspmGrid")) {
				zspmGridlbList = new ArrayList<ZspmGridlbVO>();	
				
			}else if (localName.equals("zspmGridlb")) {
				zspmGridlbVO = new ZspmGridlbVO();	
			}else if (localName.equals("qzdGridlb")) {
				// Only the flag changes here; tags other than zsxmDm and ysbje still write into
				// the current sbxx after this point.
				active=false;
			}else if(localName.equals("yhpzuuid")){
				// Creates the shared static list on first use and otherwise empties it once per parse.
				if(MyApplication.stringList==null)MyApplication.stringList=new ArrayList<String>();
				else if(!yhpzuuidSeen) MyApplication.stringList.clear();
				yhpzuuidSeen=true;
			}
			// Cleared after the checks above, so the text of a parent element before a child's
			// start tag is discarded, and a yhpzuuid holds just its own text when it closes.
			value.setLength(0);
		}

	}
}
