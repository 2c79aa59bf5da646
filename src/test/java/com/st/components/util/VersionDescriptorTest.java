/*
 * Checks version ordering and compatibility, and inclusive version ranges.
 */
package com.st.components.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.st.components.pdscmanager.xml.requirements.VersionRange;

public class VersionDescriptorTest
{
    @Test
    public void ordersReleasesAndPreReleases()
    {
        assertTrue(new VersionDescriptor("1.2.0").isLowerThan(new VersionDescriptor("1.10.0")));
        // A pre-release sorts below its release, and numeric pre-release parts compare by value,
        // so rc.10 is above rc.2.
        assertTrue(new VersionDescriptor("1.0.0").isHigherThan(new VersionDescriptor("1.0.0-rc.2")));
        assertTrue(new VersionDescriptor("1.0.0-rc.10").isHigherThan(new VersionDescriptor("1.0.0-rc.2")));
        // 1.9.0 is expected to be compatible with an older 1.x pre-release, while 2.0.0 is not
        // compatible with 1.9.9.
        assertTrue(new VersionDescriptor("1.9.0").isCompatible(new VersionDescriptor("1.0.0-alpha")));
        assertFalse(new VersionDescriptor("2.0.0").isCompatible(new VersionDescriptor("1.9.9")));
    }

    @Test
    public void versionRangeBoundsAreInclusive()
    {
        VersionRange range = new VersionRange("1.0.0:2.0.0");
        assertTrue(range.isVersionResolved("1.0.0"));
        assertTrue(range.isVersionResolved("2.0.0"));
        assertFalse(range.isVersionResolved("2.0.1"));
        // A range with no colon sets only a lower bound, so 9.0.0 resolves.
        assertTrue(new VersionRange("1.5.0").isVersionResolved("9.0.0"));
    }
}
