/*
 * Parses an XML stream with a namespace-aware SAX parser and, at every element start, passes that
 * element's attributes to each supplied handler whose canHandle accepts its local name. Checked
 * parser-configuration, SAX and I/O exceptions are rethrown wrapped in the unchecked
 * XMLParseError.
 */
package com.ur.util.persist;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLUtils {

	public static class XMLParseError extends RuntimeException{

		public XMLParseError(Exception e) {
			super(e);
		}
		
	}

	private static final class XMLAttributeHandlersContainer extends DefaultHandler{

		private final XMLAttributeHandler[] handlers;
	
		public XMLAttributeHandlersContainer(XMLAttributeHandler...handlers) {
			this.handlers = handlers;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Handlers are checked in argument order, and every one that matches gets the same
			// attributes, so several handlers can act on one element.
			for(XMLAttributeHandler each: handlers)
				if(each.canHandle(localName))
					each.parseAttributes(attributes);

		}
		
		
	}

	/**
	 * Parses the document, handing the attributes of each tag to the handlers
	 * of that tag.
	 * 
	 * @param input
	 * @param handlers
	 */
	public static void parse(InputStream input, XMLAttributeHandler... handlers) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Without namespace awareness the parser may pass an empty localName, and then no
			// handler's canHandle check would match.
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(input, new XMLAttributeHandlersContainer(handlers));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new XMLParseError(e);
		}
	}


	
	
}
