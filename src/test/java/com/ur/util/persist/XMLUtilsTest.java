/*
 * Tests SAX-based XML parsing that dispatches each element to the handler registered for its tag
 * name. Recorder collects one attribute per matching element, so the test can check which handler
 * saw which tags, in document order.
 */
package com.ur.util.persist;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.xml.sax.Attributes;

public class XMLUtilsTest {

	private static class Recorder extends XMLAttributeHandler {
		final List<String> values = new ArrayList<String>();
		private final String attribute;

		Recorder(String tagName, String attribute) {
			super(tagName);
			this.attribute = attribute;
		}

		@Override
		public void parseAttributes(Attributes attributes) {
			values.add(attributes.getValue(attribute));
		}
	}

	private static InputStream xml(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void eachHandlerGetsTheAttributesOfItsOwnTag() {
		Recorder joints = new Recorder("joint", "angle");
		Recorder tools = new Recorder("tool", "name");
		// The namespace on the root checks that handlers still match these tags, with both joint
		// elements reaching one handler in order.
		XMLUtils.parse(xml("<robot xmlns='urn:r'><joint angle='1'/><tool name='grip'/><joint angle='2'/></robot>"),
				joints, tools);
		assertEquals(Arrays.asList("1", "2"), joints.values);
		assertEquals(Arrays.asList("grip"), tools.values);
	}

	@Test(expected = XMLUtils.XMLParseError.class)
	public void aMalformedDocumentIsAParseError() {
		// The unclosed joint element is expected to raise XMLParseError.
		XMLUtils.parse(xml("<robot><joint></robot>"), new Recorder("joint", "angle"));
	}
}
