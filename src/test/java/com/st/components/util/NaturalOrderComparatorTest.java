/*
 * Checks three natural-order comparators on mixed text and numbers.
 */
package com.st.components.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class NaturalOrderComparatorTest
{
    private static List<String> sorted(java.util.Comparator<Object> c, String... values)
    {
        List<String> list = new ArrayList<String>(Arrays.asList(values));
        Collections.sort(list, c);
        return list;
    }

    @Test
    public void numbersCompareByValue()
    {
        // Digits compare by value and letters ignore case: "pa2" sorts before "PA10", and "PA010b"
        // comes after "PA10".
        assertEquals(Arrays.asList("pa2", "PA10", "PA010b", "PB1"),
                sorted(new NaturalOrderComparator(), "PB1", "PA10", "PA010b", "pa2"));
        // The NZ variant puts the non-numeric "NA" before the numbers, while the plain one puts it
        // last.
        assertEquals(Arrays.asList("NA", "0", "2", "16"),
                sorted(new NaturalOrderComparatorNZ(), "16", "0", "NA", "2"));
        assertEquals(Arrays.asList("0", "2", "16", "NA"),
                sorted(new NaturalOrderComparator(), "16", "NA", "0", "2"));
        // Decimals compare as numbers, so 1.71 comes before 1.8.
        assertEquals(Arrays.asList("1.71", "1.8", "3.6", "x"),
                sorted(new DoubleNaturalOrderComparator(), "3.6", "x", "1.8", "1.71"));
    }
}
