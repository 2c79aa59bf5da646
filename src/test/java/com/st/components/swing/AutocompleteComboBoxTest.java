/*
 * Checks that typing into the autocompleting combo box narrows its items to case-insensitive
 * matches, offered in natural order.
 */
package com.st.components.swing;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import com.st.components.util.CaseUnsensitiveSearchable;

public class AutocompleteComboBoxTest
{
    @Test
    public void offersMatchingItemsInNaturalOrder() throws Exception
    {
        List<String> items = Arrays.asList("STM32F410", "STM32L552", "stm32f401", "STM32F4x9", "STM32F2");
        // A one-element array lets the lambda below store the box it creates on the event thread.
        AutocompleteComboBox[] combo = new AutocompleteComboBox[1];
        SwingUtilities.invokeAndWait(() -> {
            combo[0] = new AutocompleteComboBox(new CaseUnsensitiveSearchable(items));
            ((JTextComponent) combo[0].getEditor().getEditorComponent()).setText("f4");
        });
        // the combo refills itself in tasks queued on the event thread
        SwingUtilities.invokeAndWait(() -> { });
        // Each empty task returns only after the tasks queued before it have run, so a second one
        // also covers refills that the first round queued.
        SwingUtilities.invokeAndWait(() -> { });
        List<Object> offered = new ArrayList<Object>();
        for (int i = 0; i < combo[0].getItemCount(); i++) {
            offered.add(combo[0].getItemAt(i));
        }
        assertEquals(Arrays.asList("STM32F4x9", "stm32f401", "STM32F410"), offered);
    }
}
