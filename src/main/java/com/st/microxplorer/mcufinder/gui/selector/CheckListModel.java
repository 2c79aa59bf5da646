package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.util.NaturalOrderComparatorNZ;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;

/**
 * Extension of the DefaultListModel object to perform sorting of the CheckList.
 */
public class CheckListModel extends DefaultListModel {
    private static final Comparator NATURAL_COMPARATOR_NZ = new NaturalOrderComparatorNZ();

    /**
     * Sorts the elements of the list depending on the label.
     *
     * @param defaultSort if true, the simple default sort is applied, otherwise, the natural order comparator is applied.
     */
    public void sort(final boolean defaultSort) {
        // Every element must be a FilterCheckList.CheckListItem, or compare throws
        // ClassCastException.
        List<FilterCheckList.CheckListItem> list = Collections.list(elements());
        Collections.sort(list, new Comparator<FilterCheckList.CheckListItem>() {
            public int compare(FilterCheckList.CheckListItem c1, FilterCheckList.CheckListItem c2) {

                if (defaultSort)
                    return  c1.getLabel().compareTo(c2.getLabel());
                else
                    return  NATURAL_COMPARATOR_NZ.compare(c1.getLabel(), c2.getLabel());

            }
        });

        // Remove the items with duplicate labels
        List<FilterCheckList.CheckListItem> distinctList = new ArrayList<FilterCheckList.CheckListItem>();
        // Keeps the first item of each label in sorted order. Labels are matched with equals, so
        // labels the natural comparator ranks equal but spells differently are both kept. This
        // check is quadratic in the list size.
        for (FilterCheckList.CheckListItem item : list) {
            boolean found = false;
            for (FilterCheckList.CheckListItem distinctItem : distinctList) {
                if (item.getLabel().equals(distinctItem.getLabel())) {
                    found = true;
                    break;
                }
            }
            if (!found) distinctList.add(item);
        }
        // Clearing and re-adding notifies listening views of the removal and of each added item.
        clear();
        for (FilterCheckList.CheckListItem item : distinctList)
            addElement(item);
    }
}
