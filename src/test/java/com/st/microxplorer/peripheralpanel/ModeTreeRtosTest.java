/*
 * Checks how FREERTOS and the modes of the first third-party pack compete for a context's RTOS:
 * selecting one sets the parser flags, records the RTOS owner and disables the other's modes in
 * the mode tree. Each test loads a fresh configuration. packBox builds a single CheckSwPackMode
 * outside any tree, so its status comes straight from updateMode. packBoxes finds the boxes inside
 * a built PeriphModeTree. An empty invokeAndWait returns only after the events already queued on
 * the Swing thread have run, so the tests use it to wait for the refreshes that mode changes post.
 */
package com.st.microxplorer.peripheralpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.ApiManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The RTOS of a context and the software-pack modes of the mode tree, on the single-core sample
 * MCU: FREERTOS (integrated) and the sample pack Example.TinyRTOS compete for the RTOS.
 */
public class ModeTreeRtosTest {

	@BeforeClass
	public static void useSampleDatabase() {
		System.setProperty("DEBUGDIR", System.getProperty("user.dir"));
		MxSystem.setDataBasePath("", false);
	}

	private static Mcu load() {
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32F401RETx", "", "STM32F401RETx"));
		return MxSystem.getMxMcu();
	}

	private static CheckSwPackMode packBox(ThirdPartySw tp, String modeName) {
		Mode mode = tp.getMode(modeName);
		// The colour lambda returns pink for any name; the box gets the mode, its pack and the
		// pack's description of that mode.
		return new CheckSwPackMode(mode, name -> Color.PINK, tp, tp.getModeDescription(modeName));
	}

	/**
	 * Searches depth first and stops at each box without looking inside it; every box is added to
	 * the caller's list, which is also returned.
	 */
	private static List<CheckSwPackMode> packBoxes(Container c, List<CheckSwPackMode> found) {
		for (Component k : c.getComponents()) {
			if (k instanceof CheckSwPackMode) {
				found.add((CheckSwPackMode) k);
			} else if (k instanceof Container) {
				packBoxes((Container) k, found);
			}
		}
		return found;
	}

	@Test
	public void selectingFreeRtosTakesTheRtosAndTheTreeShowsThePackModesDisabled() throws Exception {
		Mcu mcu = load();
		PeriphModeTree tree = new PeriphModeTree(name -> Color.PINK);
		tree.buildTree(mcu);
		mcu.getIP("FREERTOS").getMode("CMSIS_V2").setMode();
		// Waits until the tree has handled the refresh that the mode change queued, so that the
		// box states read below are current.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(mcu.getParser().checkCondition("S_RTOS & S_RTOS_CMSIS_v2"));
		assertEquals("FREERTOS", mcu.getRtosManager().getCurrentRtosOwner(mcu.getContexts().get(0)));
		List<CheckSwPackMode> boxes = packBoxes(tree, new ArrayList<CheckSwPackMode>());
		// The sample pack offers two modes, and both must be greyed out while FREERTOS owns the
		// RTOS.
		assertEquals(2, boxes.size());
		for (CheckSwPackMode box : boxes) {
			assertFalse(box.getCheckMode().isEnabled());
		}
	}

	@Test
	public void unselectingFreeRtosClearsTheFlagsAndEnablesThePackModes() {
		Mcu mcu = load();
		ThirdPartySw tp = mcu.getThirdParties().get(0);
		// The box is not in a tree, so nothing refreshes it; the test calls updateMode itself
		// after each change.
		CheckSwPackMode packRtos = packBox(tp, "CMSISJjRTOS2");
		mcu.getIP("FREERTOS").getMode("CMSIS_V2").setMode();
		assertEquals(PeriphMode.modeStatus.FULLY_DISABLED, packRtos.updateMode());

		// Disabling the FREERTOS mode releases the RTOS, which clears both flags and lifts the
		// RTOS manager's block on the pack mode.
		mcu.getIP("FREERTOS").getMode("CMSIS_V2").disable();
		assertTrue(mcu.getParser().checkCondition("!S_RTOS & !S_RTOS_CMSIS_v2"));
		assertFalse(tp.getMode("CMSISJjRTOS2").isDisabledByRtosManager());
		assertEquals(PeriphMode.modeStatus.NOT_ENABLED, packRtos.updateMode());
		assertTrue(packRtos.getCheckMode().isEnabled());
	}

	@Test
	public void checkingAPackModeReportsItsApisUsed() throws Exception {
		Mcu mcu = load();
		ThirdPartySw tp = mcu.getThirdParties().get(0);
		CheckSwPackMode packRtos = packBox(tp, "CMSISJjRTOS2");
		// The click runs the box's action as a user click would, and the wait lets any follow-up
		// event finish.
		packRtos.getCheckMode().doClick();
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(tp.getMode("CMSISJjRTOS2").isSet());
		assertEquals(PeriphMode.modeStatus.SET, packRtos.updateMode());
		// The API manager keys the APIs in use by pack identifier; the first entry for the pack
		// belongs to the RTOS2 group.
		assertEquals("RTOS2", ApiManager.getInstance().getListOfApiUsed().get("Example.TinyRTOS.1.0.0").get(0).getGroup());
		// Once the pack holds the RTOS, the RTOS manager blocks the FREERTOS interface modes.
		assertTrue(mcu.getIP("FREERTOS").getMode("Interface CMSIS_V1").isDisabledByRtosManager());
	}

	@Test
	public void aClickOnAPackModeOfTheTreeChecksItAndASecondGivesFreeRtosBack() throws Exception {
		Mcu mcu = load();
		PeriphModeTree tree = new PeriphModeTree(name -> Color.PINK);
		// The tree is built and clicked on the Swing thread, as in the running application.
		SwingUtilities.invokeAndWait(() -> tree.buildTree(mcu));
		// The first box in tree order is the kernel mode, as the assertions on RTOSJjKernel below
		// confirm.
		CheckSwPackMode kernel = packBoxes(tree, new ArrayList<CheckSwPackMode>()).get(0);
		Mode freeRtos = mcu.getIP("FREERTOS").getMode("Interface CMSIS_V2");
		SwingUtilities.invokeAndWait(() -> kernel.getCheckMode().doClick());
		// the click's action, then the refresh its mode change brings
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(mcu.getThirdParties().get(0).getMode("RTOSJjKernel").isSet());
		assertTrue(kernel.getCheckMode().isSelected());
		assertTrue(freeRtos.isDisabledByRtosManager());

		SwingUtilities.invokeAndWait(() -> kernel.getCheckMode().doClick());
		SwingUtilities.invokeAndWait(() -> { });
		// Same two waits as after the first click: one for the action, one for the refresh it
		// posts.
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(kernel.getCheckMode().isSelected());
		assertFalse(mcu.getThirdParties().get(0).getMode("RTOSJjKernel").isSet());
		assertFalse(freeRtos.isDisabledByRtosManager());
		// the next MCU load must not rebuild this tree: that empties the boxes' shared map
		MxSystem.getMxSystem().removePropertyChangeListener(tree);
	}
}
