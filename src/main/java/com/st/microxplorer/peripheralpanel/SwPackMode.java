/*
 * Builds the HTML tooltip text and the documentation link list for a software-pack mode in the
 * peripheral panel, drawn from a SwPackModeDescription and an optional ThirdPartySw.
 * getFirstExtract writes the pack identity, pack notes, an RTOS conflict and missing peripherals,
 * then appends getComponentDescription; getSecondExtract lists each component with attributes
 * colored by severity and its diagnostic. getDocExtract gathers pack, component, API and license
 * files into maps with display, type, reference and index keys, skipping files that do not exist
 * on disk. getFirstExtract and getDocExtract read description without a null check, so subclasses
 * must set it before calling them.
 */
package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.SwPackApiDescription;
import com.st.microxplorer.mcu.SwPackComponentDescription;
import com.st.microxplorer.mcu.SwPackDiagnosticSeverity;
import com.st.microxplorer.mcu.SwPackModeDescription;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.plugin.IPluginColorsManager;
import com.st.microxplorer.plugin.PluginViewConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.apache.commons.lang3.StringUtils;

public abstract class SwPackMode extends PeriphMode implements PluginViewConstants, ICtxDocContext {

    private static final long serialVersionUID = 1L;

    private static final String HTML_BR = "<br/>";
    /**
     * Used only by getFirstExtract, for the RTOS conflict line.
     */
    private static final String ERROR_HEX_COLOR = STGraphicChart.Fuchsia.getHexaColor();
    /**
     * Used only by getFirstExtract, for the missing-peripherals line.
     */
    private static final String WARNING_HEX_COLOR = STGraphicChart.Yellow.getHexaColor();

    /**
     * Gives getSecondExtract the color for each component severity; String.format writes a
     * severity with no entry here as the text null.
     */
    private static final EnumMap<SwPackDiagnosticSeverity, String> SEVERITY_COLOR_MAP = new EnumMap<>(
        SwPackDiagnosticSeverity.class);

    static {
        SEVERITY_COLOR_MAP.put(SwPackDiagnosticSeverity.MAJOR, STGraphicChart.Fuchsia.getHexaColor());
        SEVERITY_COLOR_MAP.put(SwPackDiagnosticSeverity.MEDIUM, STGraphicChart.Yellow.getHexaColor());
        SEVERITY_COLOR_MAP.put(SwPackDiagnosticSeverity.MINOR,
                STGraphicChart.Yellow90percent.getHexaColor());
        SEVERITY_COLOR_MAP.put(SwPackDiagnosticSeverity.NONE, STGraphicChart.LightGreen.getHexaColor());
    }

    protected Icon icon;
    protected String target = "";
    protected String labelName = "";
    protected boolean periphStatusChanged = false;

    protected SwPackModeDescription description = null;
    protected String cClass = "";
    protected String cBundle = "";
    protected int numberOfComponent = -1;
    protected boolean semIsSet = false;

    /**
     * Set only by the ThirdPartySw constructor; when null, getFirstExtract skips the migration and
     * pack description notes and getDocExtract skips the license.
     */
    protected ThirdPartySw tp = null;

    // RTOS variables.
    /*
     * Set if a RTOS mode is conflicting with another RTOS mode. The string is the name of the selected
     * RTOS, and null if not in conflict.
     */
    protected String conflictingRtos = null;
    /**
     * Starts as an empty list rather than null, so getFirstExtract can call isEmpty without a null
     * test; assigning null here would make that call throw.
     */
    protected List<String> missingPeripherals = Collections.emptyList();

    public SwPackMode(IPluginColorsManager colorsMngr) {
        super(colorsMngr);
    }

    public SwPackMode(ThirdPartySw ip, IPluginColorsManager colorsMngr) {
        super(ip, colorsMngr);
        this.tp = ip;
    }

    public SwPackMode(Mode mode, IPluginColorsManager colorsMngr) {
        super(mode, colorsMngr);
    }

    public String getLabelName() {
        return labelName;
    }

    @Override
    public abstract void changeWidth(int newWidth);

    @Override
    public abstract void cleanUp();

    @Override
    public abstract modeStatus updateMode();

    @Override
    public abstract Set<String> getDiagnostic();

    @Override
    public abstract boolean isSet();

    public ThirdPartySw getThirdParty() {
        return tp;
    }

    /**
     * Returns true when description is null or every component has severity NONE; it stops at the
     * first component with any other severity and returns false.
     */
    public boolean getConditionStatus() {
        boolean status = true;
        if (description != null) {
            for (SwPackComponentDescription component : description.getComponentDescriptions()) {
                if (SwPackDiagnosticSeverity.NONE != component.getSeverity()) {
                    status = false;
                    /* One component at least with errors or warnings. */
                    break;
                }
            }
        }
        return status;
    }

    /**
     * Replaces underscores and the two-letter sequence Jj with spaces after PDSC unnormalizing;
     * for example, if unnormalizePdscString returns Foo_Bar, the result is Foo Bar.
     */
    protected String unnormalize(String name) {
        return ThirdPartySw.unnormalizePdscString(name).replaceAll("_", " ").replaceAll("Jj", " ");
    }

    /**
     * Builds the first tooltip part as HTML, joined by line breaks: identity, optional pack notes,
     * colored warnings, then the component summary.
     */
    protected String getFirstExtract() {

        StringBuilder contextInfo = new StringBuilder();

        contextInfo.append("Vendor : ");
        contextInfo.append(description.getVendor());
        contextInfo.append(", Name : ");
        contextInfo.append(description.getPackName());
        contextInfo.append(", Version : ");
        contextInfo.append(description.getPackVersion());
        contextInfo.append(".");

        if (tp != null) {
            if (tp.isMigrable()) {
                contextInfo.append(" This CMSIS pack can be migrated to a newer version.");
            }
            String packDescription = tp.getDescription();
            // getDescription must return non-null here, since isEmpty is called on it directly.
            if (!packDescription.isEmpty()) {
                contextInfo.append(HTML_BR);
                contextInfo.append("Pack description : ");
                contextInfo.append(packDescription);
            }
        }

        if (conflictingRtos != null) {
            /* display the current selected RTOS. */
            contextInfo.append(HTML_BR);
            contextInfo.append("<font style=\"color:");
            contextInfo.append(ERROR_HEX_COLOR);
            contextInfo.append("\">Disabled because another RTOS is selected: ");
            contextInfo.append(conflictingRtos);
            contextInfo.append("</font>");
        }
        // Peripheral names are joined in list order, e.g. [SPI1, I2C2] becomes SPI1, I2C2.
        if (!missingPeripherals.isEmpty()) {
            contextInfo.append(HTML_BR);
            contextInfo.append("<font style=\"color:");
            contextInfo.append(WARNING_HEX_COLOR);
            contextInfo.append("\">The following peripherals are not set: ");
            contextInfo.append(StringUtils.join(missingPeripherals, ", "));
            contextInfo.append("</font>");
        }

        contextInfo.append(HTML_BR);
        contextInfo.append(getComponentDescription());
        return contextInfo.toString();
    }

    /**
     * Returns an empty string when description is null; otherwise it summarizes bundle, class,
     * component groups and requested peripherals as HTML.
     */
    protected String getComponentDescription() {
        StringBuilder tooltip = new StringBuilder();
        if (description != null) {
            tooltip.append("Software component");
            List<SwPackComponentDescription> components = description.getComponentDescriptions();
            // Pluralizes the heading only for two or more components; zero or one gives Software
            // component.
            if (components.size() > 1) {
                tooltip.append("s");
            }
            tooltip.append(" for ");
            String bundle = description.getBundle();
            if (!bundle.isEmpty()) {
                tooltip.append("Bundle : ");
                tooltip.append(bundle);
                tooltip.append(" and class : ");
            } else {
                tooltip.append("Class : ");
            }
            String pdscClass = description.getPdscClass();
            tooltip.append(pdscClass);
            tooltip.append(" using components(s)");
            tooltip.append(HTML_BR);

            /*
             * Loop on the component of this mode:
             *
             * a component can be described only using one of it's attributes (Group, Subgroup,
             * Variant, version), but it is more common to have group + other attributes
             */

            Map<String, List<String>> groupSubVariantMap = new HashMap<>();
            List<String> groups = new ArrayList<>();
            Set<String> requestedPeripherals = new HashSet<>();

            // A component with a subgroup or variant goes into the map keyed by its group, and a
            // later one with the same group replaces the earlier entry; the rest go into groups,
            // where duplicates are kept.
            for (SwPackComponentDescription component : components) {
                List<String> subVariant = new ArrayList<>(2);
                String group = component.getGroup();
                String subgroup = component.getSubgroup();
                if (!subgroup.isEmpty()) {
                    subVariant.add("subgroup:" + subgroup);
                }
                String variant = component.getVariant();
                if (!variant.isEmpty()) {
                    subVariant.add("variant:" + variant);
                }
                if (!subVariant.isEmpty()) {
                    groupSubVariantMap.put(group, subVariant);
                } else {
                    groups.add(group);
                }
                Collection<String> peripherals = component.getPeripherals();
                if (!peripherals.isEmpty()) {
                    requestedPeripherals.addAll(peripherals);
                }
            }

            // Writes the group prefix once, and only if some plain group is not also a map key; if
            // every plain group is also in the map, the names are joined with no prefix.
            if (!groups.isEmpty()) {
                for (String s : groups) {
                    if (!groupSubVariantMap.containsKey(s)) {
                        tooltip.append("group : ");
                        break;
                    }

                }
                tooltip.append(StringUtils.join(groups, ", "));
            }
            // Separates the plain group line from the map lines only when both are present.
            if (!groupSubVariantMap.isEmpty() && !groups.isEmpty()) {
                tooltip.append(HTML_BR);
            }
            // HashMap order is unspecified, so these lines need not follow component order; the
            // value prints via List.toString, e.g. group : Core [subgroup:X, variant:Y].
            for (Map.Entry<String, List<String>> subVariantGroup : groupSubVariantMap.entrySet()) {
                tooltip.append("group : ");
                tooltip.append(subVariantGroup.getKey());
                tooltip.append(" ");
                tooltip.append(subVariantGroup.getValue());
                tooltip.append(HTML_BR);
            }

            /* List previously collected peripherals. */
            if (!requestedPeripherals.isEmpty()) {
                tooltip.append("Peripheral requested by Software Pack :");
                tooltip.append(HTML_BR);
                // A HashSet drops duplicate peripherals across components, and the listing order
                // is unspecified.
                for (String peripheral : requestedPeripherals) {
                    tooltip.append(peripheral);
                    tooltip.append(HTML_BR);
                }
            }

        }
        return tooltip.toString();
    }

    /**
     * Writes one block per component: class, description, colored attributes and diagnostic,
     * ending with two line breaks; the class comes from description, so it is the same in every
     * block.
     */
    protected String getSecondExtract() {
        StringBuilder tooltip = new StringBuilder();

        if (description != null) {

            /*
             * Loop on the component of this mode:
             */

            for (SwPackComponentDescription component : description.getComponentDescriptions()) {
                tooltip.append("Component class : ");
                tooltip.append(description.getPdscClass());
                tooltip.append(HTML_BR);
                tooltip.append("Description : ");
                tooltip.append(component.getDescription());
                tooltip.append(HTML_BR);

                SwPackDiagnosticSeverity severity = component.getSeverity();
                // Copies the diagnostic text only so it can be appended below; it is not changed
                // in between.
                StringBuilder diagnostic = new StringBuilder(component.getDiagnostic());
                // The doubled percent leaves a literal %s, so with color C this yields the
                // template <FONT color=C>%s</FONT>, filled later in
                // addUppercaseColoredItemToTokenList.
                String colorFormat = String.format("<FONT color=%s>%%s</FONT>",
                        SEVERITY_COLOR_MAP.get(severity));

                List<String> componentTokens = new ArrayList<>(4);
                addUppercaseColoredItemToTokenList("Group",
                        component.getGroup(), colorFormat, componentTokens);
                addUppercaseColoredItemToTokenList("Subgroup",
                        component.getSubgroup(), colorFormat, componentTokens);
                addUppercaseColoredItemToTokenList("Variant",
                        component.getVariant(), colorFormat, componentTokens);
                addUppercaseColoredItemToTokenList("Version",
                        component.getVersion(), colorFormat, componentTokens);
                tooltip.append(StringUtils.join(componentTokens, ", "));
                tooltip.append(HTML_BR);
                tooltip.append(" Diagnostic : ");
                tooltip.append(diagnostic.toString());
                tooltip.append(HTML_BR);
                tooltip.append(HTML_BR);
            }
        }
        return tooltip.toString();
    }

    /**
     * Returns link maps in this order: pack documentation, component documentation, API files,
     * then the license, all resolved against the pack repository.
     */
    protected List<Map<String, String>> getDocExtract() {

        List<Map<String, String>> linkList = new ArrayList<>();

        String repository = description.getRepository();

        // The trailing slash does not change resolution, since getFile passes the repository as
        // the parent of a File.
        if (repository != null) {
            repository += "/";
        }

        /*
         * This code gets the SW documentation of the SW pack. A documentation entry is added for each
         * non empty documentation that differs from the previously added one.
         */
        List<SwPackComponentDescription> components = description.getComponentDescriptions();

        String doc = "";
        String newDoc = "";

        for (SwPackComponentDescription component : components) {
            doc = component.getDocumentation();
            if (!((doc == null) || doc.isEmpty())) {
                // Compares only with the most recently added document, so A, B, A adds three
                // entries while A, A adds one.
                if (newDoc.isEmpty() || (!newDoc.contentEquals(doc))) {
                    addToLinkList(doc, repository, "SW Pack documentation", linkList);
                    newDoc = doc;
                }
            }
        }

        /*
         * This code gets all the SW components documentation, using the first documentation file of
         * each component.
         */
        for (SwPackComponentDescription component : components) {
            List<String> componentsDoc = component.getComponentsDoc();
            // Uses only the first component document; an empty list or a null or empty first entry
            // skips the component. newDoc carries over from the loop above, so a first component
            // doc equal to the last pack doc is skipped.
            if (componentsDoc.isEmpty() || ((doc = componentsDoc.get(0)) == null) || doc.isEmpty()) {
                continue;
            }
            if (newDoc.isEmpty() || (!newDoc.contentEquals(doc))) {
                addToLinkList(doc, repository, component, linkList);
                newDoc = doc;
            }
        }
        // API files are not compared with earlier entries, so the same file can appear more than
        // once.
        for (SwPackApiDescription apiDescription : description.getApiDescriptions()) {
            for (String apiFile : apiDescription.getFiles()) {
                addToLinkList(apiFile, repository, apiDescription, linkList);
            }
        }
        if (tp != null) {
            String license = tp.getLicense();
            // getLicense must return non-null, since isEmpty is called on it directly.
            if (!license.isEmpty()) {
                addToLinkList(license, repository, "License", linkList);
            }
        }
        return linkList;
    }

    /**
     * Skips empty values; otherwise label Group and value core with template <FONT
     * color=C>%s</FONT> add Group: <FONT color=C>CORE</FONT>.
     */
    private static void addUppercaseColoredItemToTokenList(String label, String value, String colorFormat,
            List<String> tokens) {
        if (!value.isEmpty()) {
            StringBuilder token = new StringBuilder(label);
            token.append(": ");
            token.append(String.format(colorFormat, value.toUpperCase()));
            tokens.add(token.toString());
        }
    }

    /**
     * Each entry holds four keys; index is always empty, and reference is the path text of the
     * File.
     */
    private static void createEntryInLinkList(String displayText, String type, File file,
            List<Map<String, String>> linkList) {
        Map<String, String> docMap = new HashMap<>();

        docMap.put("display", displayText);
        docMap.put("type", type);
        docMap.put("reference", file.toString());
        docMap.put("index", "");
        linkList.add(docMap);
    }

    /**
     * Matching is case-sensitive and needs the leading dot, so .PDF or any unlisted extension
     * gives an empty type; .h headers are shown as txt.
     */
    private static String getFileType(String extension) {
        String type = "";
        switch (extension) {
            case ".pdf":
                type = "pdf";
                break;
            case ".chm":
                type = "chm";
                break;
            case ".txt":
            case ".h":
                type = "txt";
                break;
            case ".htm":
            case ".html":
                type = "html";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Display text, e.g. class Device, group Core, subgroup Startup and no variant, gives
     * Component : Device Core Startup documentation.
     */
    private static void addToLinkList(File file, String extension, SwPackComponentDescription component,
            List<Map<String, String>> linkList) {
        String type = getFileType(extension);
        StringBuilder displayText = new StringBuilder("Component : ");
        displayText.append(component.getPdscClass());
        displayText.append(" ");
        displayText.append(component.getGroup());
        String subgroup = component.getSubgroup();
        if (!subgroup.isEmpty()) {
            displayText.append(" ");
            displayText.append(subgroup);
        }
        String variant = component.getVariant();
        if (!variant.isEmpty()) {
            displayText.append(" ");
            displayText.append(variant);
        }
        displayText.append(" documentation");
        createEntryInLinkList(displayText.toString(), type, file, linkList);
    }

    /**
     * A null or empty repository leaves fileName as given, so a relative name resolves against the
     * working directory.
     */
    private static File getFile(String repository, String fileName) {
        if (repository == null || repository.isEmpty()) {
            return new File(fileName);
        }
        return new File(repository, fileName);
    }

    /**
     * The extension runs from the last dot, e.g. docs/guide.v2.html gives .html; names with no dot
     * and files that do not exist add nothing.
     */
    private static void addToLinkList(String fileName, String repository,
            SwPackComponentDescription component, List<Map<String, String>> linkList) {
        // A dot only in a directory part, e.g. v1.0/readme, yields the extension .0/readme and so
        // an empty type.
        int index = fileName.lastIndexOf('.');

        if (index != -1) {
            File file = getFile(repository, fileName);

            if (file.exists()) {
                String extension = fileName.substring(index);
                addToLinkList(file, extension, component, linkList);
            }
        }
    }

    /**
     * Uses the bare API id as display text when the extension has no known type.
     */
    private static void addToLinkList(File file, String extension, SwPackApiDescription apiDescription,
            List<Map<String, String>> linkList) {
        String type = getFileType(extension);
        String displayText;

        if (!type.isEmpty()) {
            displayText = "API Documentation file for " + apiDescription.getId();
        } else {
            displayText = apiDescription.getId();
        }

        createEntryInLinkList(displayText, type, file, linkList);
    }

    private static void addToLinkList(String fileName, String repository,
            SwPackApiDescription apiDescription, List<Map<String, String>> linkList) {
        int index = fileName.lastIndexOf('.');

        if (index != -1) {
            File file = getFile(repository, fileName);

            if (file.exists()) {
                String extension = fileName.substring(index);
                addToLinkList(file, extension, apiDescription, linkList);
            }
        }
    }

    /**
     * Protected so subclasses can add entries with their own label; the dot and existence rules
     * match the other overloads.
     */
    protected static void addToLinkList(String fileName, String repository, String displayText,
            List<Map<String, String>> linkList) {
        int index = fileName.lastIndexOf('.');

        if (index != -1) {
            File file = getFile(repository, fileName);

            if (file.exists()) {
                String extension = fileName.substring(index);
                createEntryInLinkList(displayText, getFileType(extension), file, linkList);
            }
        }
    }
}
