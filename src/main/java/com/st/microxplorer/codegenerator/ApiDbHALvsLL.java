package com.st.microxplorer.codegenerator;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a _DefMapping.xml file: Define elements with the attributes Name (HAL name), LLName,
 * Value (the HAL value, empty for any) and LLValue.
 */
public class ApiDbHALvsLL {
	static final Logger log = Logger.getLogger(ApiDbHALvsLL.class.getName());

	public static HALvsLL loadHALvsLL(String filePath) {
		HALvsLL result = new HALvsLL();
		try {
			// Finds Define elements at any depth, in document order.
			NodeList defines = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filePath))
					.getElementsByTagName("Define");
			for (int i = 0; i < defines.getLength(); i++) {
				Element define = (Element) defines.item(i);
				// DOM getAttribute gives "" for an absent attribute, so an item never holds null
				// values.
				result.addItem(new HALvsLLItem(define.getAttribute("Name"), define.getAttribute("LLName"),
						define.getAttribute("Value"), define.getAttribute("LLValue")));
			}
		} catch (Exception e) {
			// On any failure the error is only logged; the items read before it stay in the
			// returned mapping, which may be empty.
			log.error("Cannot read the define mapping " + filePath + ": " + e.getMessage());
		}
		return result;
	}
}
