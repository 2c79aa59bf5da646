/*
 * Checks how the database installation path is chosen: the default under the DEBUGDIR directory,
 * an explicit override, and an empty path bringing the default back.
 */
package com.st.components.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ApplicationPropertiesTest
{
    @Test
    public void debugDirGivesShippedDatabaseAndEmptyPathRestoresDefault()
    {
        // System properties are process-wide, so this setting stays for later tests in the same
        // run.
        System.setProperty("DEBUGDIR", System.getProperty("user.dir"));
        String def = ApplicationProperties.getDefaultDataBaseInstallationPath();
        assertTrue(def, def.endsWith("/src/main/resources/db/"));
        ApplicationProperties.setDataBaseIntallationPath("/other/db/");
        assertEquals("/other/db/", ApplicationProperties.getDataBaseInstallationPath());
        ApplicationProperties.setDataBaseIntallationPath("");
        assertEquals(def, ApplicationProperties.getDataBaseInstallationPath());
    }
}
