package com.st.microxplorer.customgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class IconsListTest {

	@Test
	public void everyIconHasItsImageAndScales() {
		for (IconsList icon : IconsList.values()) {
			assertNotNull(icon.getFullPath(), icon.getUrl());
			assertEquals(icon.getFullPath(), 24, icon.getIcon(24, 16).getIconWidth());
		}
	}
}
