/*
 * Declares a parser that reads an XML stream into a list of SBSbxxkzJhVO records, passing on I/O,
 * configuration and SAX errors.
 */
package com.torvedor.nmsy.wb.xml;

import com.torvedor.nmsy.wb.entity.SBSbxxkzJhVO;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public interface SbxxkzJhParser {
	List<SBSbxxkzJhVO> parseSbxxkzJh(InputStream in) throws IOException,
			ParserConfigurationException, SAXException;
}
