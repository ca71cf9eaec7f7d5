/*
 * Turns an XML string into a list of ZyssbGridlbVO records with a streaming SAX parse. parseXml
 * encodes the text as UTF-8, runs a namespace-aware parser and sends every event to a fresh
 * handler. The handler clears its text buffer at each start tag and collects character data. On
 * each end tag, it copies that text into the field of the current record chosen by the tag's local
 * name. A record opens at a zyssbGridlbVO start tag and joins the results only when its end tag
 * arrives, so record order follows document order.
 */
package com.torvedor.nmsy.wb.xml;

import com.torvedor.nmsy.wb.entity.ZyssbGridlbVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ZyssbGridlbParser
{
    /**
     * One instance serves one parse; its results list and buffer exist only after startDocument
     * runs.
     */
    private class ZyssbGridlbHandler extends DefaultHandler
    {
        private ZyssbGridlbVO zyssbGridlbVO;
        private StringBuilder buf;
        private List<ZyssbGridlbVO> results;

        public List<ZyssbGridlbVO> getResults()
        {
            return this.results;
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException
        {
            super.characters(ch, start, length);
            // Appends rather than assigns because the parser may deliver one text node in several
            // chunks.
            this.buf.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String name) throws SAXException
        {
            super.endElement(uri, localName, name);

            // A field tag met before any zyssbGridlbVO start tag finds a null record and throws
            // NullPointerException. Unknown tags fall through and are ignored, and a repeated tag
            // overwrites the earlier value.
            if (localName.equals("zspmDm"))
            {
                // 征收品目代码
                this.zyssbGridlbVO.setZspmDm(this.buf.toString());
            }
            else if (localName.equals("zslhhsb"))
            {
                // Double.valueOf ignores surrounding whitespace but throws NumberFormatException
                // on empty or non-numeric text, and that exception propagates out of parseXml.
                this.zyssbGridlbVO.setZslhhsb(Double.valueOf(this.buf.toString()));
            }
            else if (localName.equals("jsxsl"))
            {
                this.zyssbGridlbVO.setJsxsl(Double.valueOf(this.buf.toString()));
            }
            else if (localName.equals("jsxse"))
            {
                this.zyssbGridlbVO.setJsxse(Double.valueOf(this.buf.toString()));
            }
            else if (localName.equals("sysl"))
            {
                // 税率
                this.zyssbGridlbVO.setSysl(Double.valueOf(this.buf.toString()));
            }
            else if (localName.equals("bqynse"))
            {
                // 本期应纳税额
                this.zyssbGridlbVO.setBqynse(Double.valueOf(this.buf.toString()));
            }
            else if (localName.equals("bqjmse"))
            {
                // 本期减免税额
                this.zyssbGridlbVO.setBqjmse(Double.valueOf(this.buf.toString()));
            }
            else if (localName.equals("bqyjse"))
            {
                this.zyssbGridlbVO.setBqyjse(Double.valueOf(this.buf.toString()));
            }
            else if (localName.equals("bqybtse"))
            {
                // 本期应补(退)税(费)额
                this.zyssbGridlbVO.setBqybtse(Double.valueOf(this.buf.toString()));
            }
            else if (localName.equals("sbqxDm"))
            {
                this.zyssbGridlbVO.setSbqxDm(this.buf.toString());
            }
            else if (localName.equals("jkqxDm"))
            {
                this.zyssbGridlbVO.setJkqxDm(this.buf.toString());
            }
            else if (localName.equals("nsqxDm"))
            {
                this.zyssbGridlbVO.setNsqxDm(this.buf.toString());
            }
            else if (localName.equals("zyssbGridlbVO"))
            {
                this.results.add(this.zyssbGridlbVO);
            }
        }

        @Override
        public void startDocument() throws SAXException
        {
            super.startDocument();
            this.results = new ArrayList<ZyssbGridlbVO>();
            this.buf = new StringBuilder();
        }

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes)
                throws SAXException
        {
            super.startElement(uri, localName, name, attributes);
            if (localName.equals("zyssbGridlbVO"))
            {
                this.zyssbGridlbVO = new ZyssbGridlbVO();
            }
            // Clearing here keeps only the text after the last start tag, so a leaf such as
            // <sysl>0.03</sysl> yields "0.03". Text between child tags piles up, but only field
            // end tags read it.
            this.buf.setLength(0);
        }

    }

    public List<ZyssbGridlbVO> parseXml(String xml) throws IOException, ParserConfigurationException, SAXException
    {
        // The parser decodes the bytes by the document's own encoding declaration, so the text
        // must not declare an encoding other than UTF-8.
        ByteArrayInputStream sbxxXml = new ByteArrayInputStream(xml.getBytes("UTF-8"));

        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Without namespace awareness the localName argument can be empty, and every tag
        // comparison in the handler would miss.
        factory.setNamespaceAware(true);
        SAXParser saxParser = factory.newSAXParser();
        ZyssbGridlbHandler handler = new ZyssbGridlbHandler();
        saxParser.parse(sbxxXml, handler);

        return handler.getResults();
    }

}
