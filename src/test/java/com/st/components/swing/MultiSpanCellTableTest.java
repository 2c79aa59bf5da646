/*
 * Checks cell merging in the span table: origin lookups, the merged cell's rectangle, painting and
 * clearing, and that merges follow grid resizing and ignore ranges past the grid's end.
 */
package com.st.components.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

public class MultiSpanCellTableTest
{
    @Test
    public void mergedRowsAreDrawnAsOneCell()
    {
        DynamicCellTableModel model = new DynamicCellTableModel(Arrays.asList("RPN", "Ref"), 0);
        for (String[] row : new String[][] {{"F401", "a"}, {"F401", "b"}, {"F401", "c"}, {"L552", "d"}}) {
            model.addRow(Arrays.<Object>asList((Object[]) row));
        }
        MultiSpanCellTable table = new MultiSpanCellTable(model);
        ((DefaultCellAttribute) model.getCellAttribute()).combineRows(new int[] {0, 1, 2}, 0);
        table.setSize(200, 4 * table.getRowHeight());
        // Rows 0 to 2 of column 0 are merged, so (2, 0) resolves to origin (0, 0) while (2, 1)
        // stays its own origin.
        assertArrayEquals(new int[] {0, 0}, table.getOriginCell(2, 0));
        assertArrayEquals(new int[] {2, 1}, table.getOriginCell(2, 1));
        assertEquals(3 * table.getRowHeight(), table.getSpanRect(0, 0).height);
        BufferedImage image = new BufferedImage(200, 4 * table.getRowHeight(), BufferedImage.TYPE_INT_RGB);
        // Painting into an offscreen image runs the merged-cell drawing; the test only needs it to
        // finish without an exception.
        table.paint(image.getGraphics());
        model.clear();
        assertEquals(0, model.getRowCount());
        assertTrue(table.getOriginCell(0, 0)[0] == 0);
    }

    @Test
    public void mergeBoundsFollowTheResizedAttribute()
    {
        DefaultCellAttribute att = new DefaultCellAttribute(1, 1);
        att.initSpanValue(4, 2);
        att.combineRows(new int[] {1, 2, 3}, 1);
        // Merging rows 1 to 3 in column 1 gives a span of three rows by one column at the origin
        // (1, 1).
        assertEquals(Arrays.asList(3, 1), att.getCellSpan(1, 1));
        assertFalse(att.isVisible(3, 1));
        att.insertRow(2);
        att.addColumn();
        att.combineRows(new int[] {3, 4}, 2);
        assertFalse(att.isVisible(4, 2));
        // a merge reaching past the last row or column changes nothing
        att.combineRows(new int[] {4, 5}, 0);
        // After insertRow and addColumn the grid is five rows by three columns, so row 5 and
        // column 3 lie just past the end.
        att.combineRows(new int[] {0, 1}, 3);
        assertTrue(att.isVisible(4, 0));
        assertTrue(att.isVisible(1, 0));
    }
}
