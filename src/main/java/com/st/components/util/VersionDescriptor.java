package com.st.components.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class that parses version information, storing major, minor and patch
 * numbers of the version, as well as visibility to pre-release and build
 * information.
 * <p>
 * According to Sem. Ver. rules for pre-release comparison:
 * <ol>
 * <li>Identifiers <b>MUST</b> <em>comprise only</em> ASCII alphanumerics and
 * hyphen {@code [0-9A-Za-z-]}.</li>
 * <li>Identifiers <b>MUST NOT</b> be empty.</li>
 * <li>Numeric identifiers <b>MUST NOT</b> include leading zeroes.</li>
 * <li>Pre-release versions have a lower precedence than the associated normal
 * version.</li>
 * <li>A larger set of pre-release fields has a higher precedence if all of the
 * preceding identifiers are equal.</li>
 * <li>Precedence for two pre-release versions with the same major, minor, and
 * patch version <b>MUST</b> be determined by comparing each dot separated
 * identifier from left to right until a difference is found as follows:</li>
 * <ul>
 * <li>identifiers consisting of only digits are compared numerically</li>
 * <li>identifiers with letters or hyphens are compared lexically in ASCII sort
 * order</li>
 * <li>numeric identifiers always have lower precedence than non-numeric
 * identifiers</li>
 * <li>A larger set of pre-release fields has a higher precedence if all of the
 * preceding identifiers are equal.</li>
 * </ul>
 * </ol>
 *
 * @see <a href="https://semver.org">semver.org</a>
 */
public class VersionDescriptor implements Comparable<VersionDescriptor>
{
    /**
     * Separator between different digits in version string
     */
    private static final String VERSION_SEPARATOR = ".";

    /**
     * Pattern that matches the patch number and optional pre-release/build
     * information
     */
    private static final Pattern PATCH_PATTERN = Pattern.compile(
            "(?<patch>\\d+)(?:-(?<preRelease>[A-Za-z0-9.-]+))?(?:-(?<buildMetadata>[A-Za-z0-9.-]+))?");
    private static final Pattern PRERELEASE_DIGIT_TOKEN_PATTERN = Pattern
            .compile("\\d+");
    /**
     * Description of the version
     */
    public final String description;
    public final Integer major;
    public final Integer minor;
    public final Integer patch;
    public final Boolean isPreRelease;
    /**
     * The pre-release description without the leading '-'. If there is no
     * pre-release data, this will be an empty string
     */
    public final String preRelease;
    public final List<Object> preReleaseTokens = new ArrayList<>(0);
    /**
     * The build metadata without the leading '-'. If there is no metadata, this
     * will be an empty string
     */
    public final String buildMetadata;

    /**
     * Parses the given version description into major, minor and patch
     * numbers, pre-release and build information.
     *
     * @see <a href="https://semver.org">semver.org</a>
     * @param description {@literal @NonNull} The description of the version
     */
    public VersionDescriptor(final String description)
    {
        this.description = description;
        // Splits into at most 3 parts, so "1.2.3-rc.1" keeps its dots after the patch: {"1", "2",
        // "3-rc.1"}. StringUtils.split also drops empty tokens, so "1..2" yields {"1", "2"} and a
        // null description yields null, making digits.length throw.
        final String[] digits = StringUtils.split(description,
                VERSION_SEPARATOR, 3);
        major = extractMajorVersion(digits);
        minor = extractMinorVersion(digits);
        if (digits.length == 3)
        {
            // The third part must match PATCH_PATTERN as a whole; anything else (for example
            // "3+build") falls to the else branch with patch 0 and no pre-release.
            final Matcher m = PATCH_PATTERN.matcher(digits[2]);
            if (m.matches())
            {
                patch = Integer.valueOf(m.group("patch"));
                // The pre-release class allows '-', so the greedy preRelease group takes
                // everything after the first '-' and buildMetadata stays empty; "3-rc-b1" gives
                // preRelease "rc-b1".
                final String foundPreRelease = m.group("preRelease");
                if (foundPreRelease == null)
                {
                    preRelease = "";
                    isPreRelease = false;
                } else
                {
                    preRelease = foundPreRelease;
                    isPreRelease = true;
                    // Each dot-separated identifier becomes a token, so "rc.10.b" gives ["rc", 10,
                    // "b"]; empty identifiers from ".." are dropped by StringUtils.split.
                    for (final String token : StringUtils.split(preRelease,
                            "."))
                    {
                        preReleaseTokens.add(parsePreReleaseToken(token));
                    }
                }

                final String foundBuildMetadata = m.group("buildMetadata");
                if (foundBuildMetadata == null)
                {
                    buildMetadata = "";
                } else
                {
                    buildMetadata = foundBuildMetadata;
                }
            } else
            {
                // A third part that does not fit PATCH_PATTERN is treated as patch 0 rather than
                // rejected.
                patch = 0;
                preRelease = "";
                isPreRelease = false;
                buildMetadata = "";
            }
        } else
        {
            // With fewer than three parts the missing patch defaults to 0, so "1.2" compares equal
            // to "1.2.0".
            patch = 0;
            preRelease = "";
            isPreRelease = false;
            buildMetadata = "";
        }
    }

    @Override
    public int compareTo(final VersionDescriptor o)
    {
        // Order is major, then minor, then patch, then pre-release; build metadata is never
        // compared.
        int result = major.compareTo(o.major);
        if (result == 0)
        {
            result = minor.compareTo(o.minor);
            if (result == 0)
            {
                result = patch.compareTo(o.patch);
                if (result == 0)
                {
                    result = comparePreReleaseTo(o);
                }
            }
        }
        return result;
    }

    /**
     * Check this version against an 'old version'.
     *
     * @param oldVersion the 'old version' to verify with respect this version
     *
     * @return -1 if the major numbers differ, 0 if both versions are equal,
     *         1 otherwise
     */
    public int verify(final VersionDescriptor oldVersion)
    {
        // Only the result of the minor comparison and later steps matter through n: n is -1 when
        // majors differ, 1 when majors match but anything else differs, 0 only when all parts and
        // the pre-release are equal.
        int result = major.compareTo(oldVersion.major);
        int n = -1;
        if (result == 0)
        {
            result = minor.compareTo(oldVersion.minor);
            // Set before the minor result is checked, so any difference from here on, higher or
            // lower, returns 1.
            n = 1;
            if (result == 0)
            {
                result = patch.compareTo(oldVersion.patch);
                if (result == 0)
                {
                    result = comparePreReleaseTo(oldVersion);
                    if (result == 0)
                    {
                        n = 0;
                    }
                }
            }
        }
        return n;
    }

    /**
     * Check if this version is compatible with another
     *
     * @param o
     *            the other {@link VersionDescriptor} to check with
     *
     * @return true if the other version has the same major number
     */
    public boolean isCompatible(final VersionDescriptor o)
    {
        // Only the major number counts; "1.9.0" and "1.0.0-alpha" are compatible.
        return major.compareTo(o.major) == 0;
    }

    /**
     * Check if this version is lower than another
     *
     * @param o
     *            the other {@link VersionDescriptor} to check with
     *
     * @return true if this version is lower than the other one
     */
    public boolean isLowerThan(final VersionDescriptor o)
    {
        return this.compareTo(o) < 0;
    }

    /**
     * Check if this version is higher than another
     *
     * @param o
     *            the other {@link VersionDescriptor} to check with
     *
     * @return true if this version is higher than the other one
     */
    public boolean isHigherThan(final VersionDescriptor o)
    {
        return this.compareTo(o) > 0;
    }

    @Override
    public String toString()
    {
        return description;
    }

    private int comparePreReleaseTo(VersionDescriptor o)
    {
        int result = 0;

        // A pre-release ranks below the plain release with the same numbers, so "1.0.0-rc" is
        // lower than "1.0.0".
        if (isPreRelease && !o.isPreRelease)
        {
            result = -1;
        } else if (!isPreRelease && o.isPreRelease)
        {
            result = 1;
        } else
        {// isPreRelease == o.isPreRelease
            final int currentSize = preReleaseTokens.size();
            final int otherSize = o.preReleaseTokens.size();
            final int loopLimit = Math.min(currentSize, otherSize);
            // Stops at the first differing token; tokens past the shorter list are handled by the
            // size check below.
            for (int i = 0; i < loopLimit && result == 0; i++)
            {
                result = comparePreReleaseTokens(preReleaseTokens.get(i),
                        o.preReleaseTokens.get(i));
            }

            if (result == 0)
            {
                if (currentSize != otherSize)
                {
                    // With equal common tokens the longer list wins, so "rc.1" is lower than
                    // "rc.1.1".
                    result = Integer.compare(currentSize, otherSize);
                }
            }
        }
        return result;
    }

    private static Integer extractMajorVersion(final String[] digits)
    {
        if (digits.length > 0)
        {
            // Integer.valueOf throws NumberFormatException on a non-numeric major such as "v1".
            return Integer.valueOf(digits[0]);
        }
        return 0;
    }

    private static Integer extractMinorVersion(final String[] digits)
    {
        if (digits.length > 1)
        {
            // Same as the major: a non-numeric minor throws NumberFormatException.
            return Integer.valueOf(digits[1]);
        }
        return 0;
    }

    private static final Object parsePreReleaseToken(final String token)
    {
        final Object value;
        // Only all-digit tokens become Integer, so "01" becomes 1 and "1a" stays a String; very
        // long digit runs overflow Integer and throw.
        if (PRERELEASE_DIGIT_TOKEN_PATTERN.matcher(token).matches())
        {
            value = Integer.valueOf(token);
        } else
        {
            value = token;
        }
        return value;
    }

    private static int comparePreReleaseTokens(final Object a, final Object b)
    {
        // Numeric tokens sort below text ones; two strings compare by String.compareTo, which for
        // these ASCII identifiers is ASCII order.
        if (a instanceof Integer && b instanceof Integer)
        {
            return ((Integer) a).compareTo((Integer) b);
        } else if (a instanceof Integer && b instanceof String)
        {
            return -1;
        } else if (a instanceof String && b instanceof Integer)
        {
            return 1;
        } else
        {
            return ((String) a).compareTo((String) b);
        }
    }
}
