package com.ur.util.persist;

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
			for(XMLAttributeHandler each: handlers)
				if(each.canHandle(localName))
					each.parseAttributes(attributes);

		}
		
		
	}


	
	
}
