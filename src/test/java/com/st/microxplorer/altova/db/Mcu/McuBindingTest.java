/*
 * Checks the generated MCU binding classes on a small namespaced document. It covers reading
 * attributes as strings, booleans and doubles, iterating repeated child elements, and writing back
 * by appending, removing and changing values.
 */
package com.st.microxplorer.altova.db.Mcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.altova.db.Mcu.xs.stringType;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class McuBindingTest {

	private static final String NS = "http://mcd.rou.st.com/modules.php?name=mcu";

	private static Element parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// getElementsByTagNameNS below matches by namespace, which only works on a namespace-aware
		// parse.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
	}

	@Test
	public void readsIpsPinsAndSignals() throws Exception {
		// The foreign x:Other element between the two PossibleValue children must not be counted
		// as one of them.
		Element root = parse("<Mcu xmlns='" + NS + "'>"
				+ "<IP InstanceName='USART2' Name='USART' Version='v1' AccessControl='true'>"
				+ "<SpecificParameter Name='Baud'><PossibleValue>9600</PossibleValue><x:Other xmlns:x='urn:x'/>"
				+ "<PossibleValue>115200</PossibleValue></SpecificParameter></IP>"
				+ "<Pin Position='16' Name='PA2'><Signal Name='USART2_TX'/><Condition Expression='x' Diagnostic='d'/>"
				+ "<Signal Name='TIM2_CH3'/></Pin><Voltage Min='1.7' Max='3.6'/></Mcu>");
		IPType ip = new IPType(root.getElementsByTagNameNS(NS, "IP").item(0));
		assertEquals("USART2", ip.InstanceName.getValue());
		assertTrue(ip.AccessControl.getValue());
		// ConfigFile is not set on the IP element, so exists is false.
		assertFalse(ip.ConfigFile.exists());
		SpecificParameterType param = ip.SpecificParameter.first();
		assertEquals("Baud", param.Name.getValue());
		List<String> values = new ArrayList<String>();
		for (Iterator<?> it = param.PossibleValue.iterator(); it.hasNext();) {
			values.add(((stringType) it.next()).getValue());
		}
		assertEquals("[9600, 115200]", values.toString());
		assertEquals(2, param.PossibleValue.count());

		PinType pin = new PinType(root.getElementsByTagNameNS(NS, "Pin").item(0));
		// The Condition element between the two signals is not counted.
		assertEquals(2, pin.Signal.count());
		assertEquals("TIM2_CH3", pin.Signal.last().Name.getValue());
		assertEquals("TIM2_CH3", pin.Signal.at(1).Name.getValue());
		// Min is read as a double, and delta 0 demands exactly 1.7.
		assertEquals(1.7, new VoltageType(root.getElementsByTagNameNS(NS, "Voltage").item(0)).Min.getValue(), 0);

		// writing goes back to the DOM: attributes, new elements, text content, removal
		pin.Signal.append().Name.setValue("SPI1_SCK");
		// After SPI1_SCK is appended, removing index 0 drops USART2_TX, leaving TIM2_CH3 first and
		// the new signal last.
		pin.Signal.removeAt(0);
		assertEquals("TIM2_CH3", pin.Signal.first().Name.getValue());
		assertEquals("SPI1_SCK", pin.Signal.last().Name.getValue());
		param.PossibleValue.first().setValue("4800");
		assertEquals("4800", param.PossibleValue.at(0).getValue());
		// remove deletes the attribute from the element, so exists turns false.
		ip.AccessControl.remove();
		assertFalse(ip.AccessControl.exists());
	}
}
