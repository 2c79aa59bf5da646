/*
 * Writes a small families XML file and loads it through the generated binding, then walks Family,
 * SubFamily and Mcu down to attribute and child-element values.
 */
package com.st.microxplorer.altova.db.families;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.st.microxplorer.altova.db.families.xs.intType;
import com.st.microxplorer.altova.db.families.xs.stringType;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.Test;

public class FamiliesTest {

	@Test
	public void loadsFamiliesFile() throws Exception {
		File file = File.createTempFile("families", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), ("<?xml version='1.0'?><Families><Family Name='STM32F4'><SubFamily Name='STM32F401'>"
				+ "<Mcu Name='STM32F401R(D-E)Tx' RefName='STM32F401RETx' PackageName='Pad.LQFP64'>"
				+ "<Core>Arm Cortex-M4</Core><Flash>256</Flash><Flash>256</Flash><Voltage Min='1.7' Max='3.6'/>"
				+ "<Peripheral Type='I2C' MaxOccurs='3'/></Mcu></SubFamily></Family></Families>").getBytes("UTF-8"));

		// first() takes the single root element from the loaded document.
		FamiliesType root = families2.loadFromFile(file.getPath()).Families3.first();
		// The untyped iterators need casts, and next() takes the first child, which here is the
		// only one.
		FamilyType family = (FamilyType) root.Family.iterator().next();
		SubFamilyType subFamily = (SubFamilyType) family.SubFamily.iterator().next();
		McuType mcu = (McuType) subFamily.Mcu.iterator().next();
		assertEquals("STM32F4/STM32F401/STM32F401RETx", family.Name.getValue() + "/" + subFamily.Name.getValue() + "/" + mcu.RefName.getValue());
		assertEquals("Pad.LQFP64", mcu.PackageName.getValue());
		// RPN, Visible and Ram are not present on the Mcu element, so exists is false for each.
		assertFalse(mcu.RPN.exists());
		assertFalse(mcu.Visible.exists());
		assertFalse(mcu.Ram.exists());
		assertEquals("Arm Cortex-M4", ((stringType) mcu.Core.iterator().next()).getValue());
		int flash = 0;
		// Both Flash elements are visited: 256 + 256 gives 512.
		for (Iterator<?> it = mcu.Flash.iterator(); it.hasNext();) {
			flash += ((intType) it.next()).getValue();
		}
		assertEquals(512, flash);
		assertEquals(3.6, ((VoltageType) mcu.Voltage.iterator().next()).Max.getValue(), 0);
		PeripheralType periph = (PeripheralType) mcu.Peripheral.iterator().next();
		// Type is a string and MaxOccurs an int, so the concatenation gives "I2C3" on both sides.
		assertEquals("I2C" + 3, periph.Type.getValue() + periph.MaxOccurs.getValue());
	}
}
