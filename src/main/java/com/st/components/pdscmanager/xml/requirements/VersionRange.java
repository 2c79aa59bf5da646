/*
 * Keeps a version range string, either "min:max" or a single minimum, and turns its two bounds
 * into Semver values in the constructor so isVersionResolved can test a candidate version against
 * them. A bound that fails to parse falls back to a fixed default, which widens the range on that
 * side.
 */
package com.st.components.pdscmanager.xml.requirements;

import com.vdurmont.semver4j.Semver;
import com.vdurmont.semver4j.SemverException;

/**
 * This class manages version range of a component/bundle/...
 */
public class VersionRange {

    private static final String DEFAULT_MIN_VERSION = "0.0.0";
    private static final String DEFAULT_MAX_VERSION = "9999.99999.9999";
    private Semver semVersionMin = null;
    private Semver semVersionMax = null;
    private String verRange;

    public VersionRange(String versionRange) {
        setVersionRange(versionRange);
    }

    public String getVersionRange() {
        return verRange;
    }

    /**
     * A null range becomes empty, and the bounds are recomputed here because isVersionResolved
     * reads only the cached Semver fields, never the string.
     */
    private void setVersionRange(String versionRange) {
        if (versionRange != null) {
            this.verRange = versionRange;
        } else {
            this.verRange = "";
        }
        setSemVersionMin(getMininumVersion());
        setSemVersionMax(getMaxinumVersion());
    }

    public String getMininumVersion() {
        String minVersion;

        String vr = getVersionRange();
        if (vr.isEmpty()) {
            minVersion = "";
        } else {
            // Limit 2 splits at the first colon only, so "1.0.0:2.0.0" gives a minimum of "1.0.0",
            // and a value without a colon is the minimum alone.
            String[] versions = vr.split("\\:", 2);
            if (versions.length > 1) {
                minVersion = versions[0];
            } else {
                minVersion = vr;
            }
        }
        return minVersion;
    }

    public String getMaxinumVersion() {
        String maxVersion;

        String vr = getVersionRange();
        if (vr.isEmpty()) {
            maxVersion = "";
        } else {
            String[] versions = vr.split("\\:", 2);
            if (versions.length > 1) {
                maxVersion = versions[1];
            } else {
                // A single version yields an empty maximum string.
                maxVersion = "";
            }
        }
        return maxVersion;
    }

    public boolean isVersionResolved(String version) {
        boolean resolved = false;
        Semver checkVersion;

        // A candidate that fails to parse is checked as 0.0.0.
        try {
            checkVersion = new Semver(version);
        } catch (SemverException ex) {
            checkVersion = new Semver(DEFAULT_MIN_VERSION);
        }

        // Both bounds are inclusive: with range "1.2.0:2.0.0", "2.0.0" resolves, while "2.0.1" is
        // greater than the maximum and fails.
        if (!(checkVersion.isLowerThan(semVersionMin) || checkVersion.isGreaterThan(semVersionMax))) {
            resolved = true;
        }

        return resolved;
    }

    private void setSemVersionMin(String versionMin) {
        try {
            semVersionMin = new Semver(versionMin);
        } catch (SemverException ex) {
            semVersionMin = new Semver(DEFAULT_MIN_VERSION);
        }
    }

    private void setSemVersionMax(String versionMax) {
        try {
            semVersionMax = new Semver(versionMax);
        } catch (SemverException ex) {
            semVersionMax = new Semver(DEFAULT_MAX_VERSION);
        }
    }
}
