package com.st.components.pdscmanager.xml.requirements;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class manages PDSC requirements. In particular it allows:<br>
 *  - generating the PDSC node related to this requirements<br>
 *  - parsing a node to extract the requirements listed in this node<br>
 */
public class Requirements implements PdscXmlConstants {

    /**
     * Lists start empty and are mutable so parsing and the add methods can append to them.
     */
    private List<Language> languagesList = new ArrayList<>();
    private List<Compiler> compilersList = new ArrayList<>();
    private List<Package> packagesList = new ArrayList<>();

    /** Class constructor
     * Creates empty requirements
     */
    public Requirements() {
        // Lists are already empty at this point; the call only keeps both constructors the same.
        clearParameters();
    }

    /** Class constructor
     * Extract requirements parameters from a PDSC file node.
     * @param requirementsNode the node containing the requirements parameters
     */
    public Requirements(Node requirementsNode) {

        clearParameters();

        String nodeName = requirementsNode.getNodeName();

        // Any other node name yields empty requirements without error.
        if (nodeName.equals("requirements")) {

            NodeList subNodeList = requirementsNode.getChildNodes();
            // Child nodes include whitespace text nodes; those are skipped by the name checks
            // below.
            for (int count = 0; count < subNodeList.getLength(); count++) {

                Node subNode = subNodeList.item(count);

                String subNodeName = subNode.getNodeName();

                if (subNodeName.equals("compilers")) {
                    // Repeated "compilers" sections all append to the same list.
                    getCompilers(subNode);
                } else if (subNodeName.equals("packages")) {
                    getPackages(subNode);
                } else if (subNodeName.equals("languages")) {
                    getLanguages(subNode);
                }
            }
        }
    }

    /** Compiler parser
     * Extract each compiler definitions listed in the parsed node
     * @param compilersNode parsed node
     */
    private void getCompilers(Node compilersNode) {
        NodeList subNodeList = compilersNode.getChildNodes();
        for (int count = 0; count < subNodeList.getLength(); count++) {

            Node subNode = subNodeList.item(count);

            // Only "compiler" elements count; any other child is ignored.
            if (subNode.getNodeName().equals("compiler")) {

                Compiler compiler = new Compiler(subNode);

                // Add the extracted compiler to compilers list
                // if it's a compliant PDSC compiler definition.
                if (compiler.isCompliant()) {
                    // Non-compliant entries are dropped silently, so the list can be shorter than
                    // the source.
                    compilersList.add(compiler);
                }
            }
        }
    }

    /** PDSC node generator
     * Generates the node related to the PDSC file
     * node structure related to requirements definition
     *
     * @param document related xml document
     * @return the generated node or null if there are no requirements
     */
    public Node addNode(Document document) {
        // Stays null when all lists are empty, so callers must check for null before appending.
        Node node = null;

        if (!languagesList.isEmpty() || !compilersList.isEmpty() || !packagesList.isEmpty()) {
            Element nodeElement = document.createElement("requirements");

            // Sections are written in the order languages, compilers, packages, whatever order
            // they were read in.
            if (!languagesList.isEmpty()) {
                Node subNode = addLanguages(document);
                nodeElement.appendChild(subNode);
            }

            if (!compilersList.isEmpty()) {
                Node subNode = addCompilers(document);
                nodeElement.appendChild(subNode);
            }

            if (!packagesList.isEmpty()) {
                Node subNode = addPackages(document);
                nodeElement.appendChild(subNode);
            }

            // Always true when reached, since at least one non-empty list added a section.
            if (nodeElement.hasChildNodes()) {
                // Appended by the caller into its parent.
                node = nodeElement;
            }
        }

        return node;
    }

    /** Languages definition PDSC node generator
     * Generates the node related to the PDSC file
     * node structure related to languages definition
     *
     * @param document related xml document
     * @return the languages node
     */
    private Node addLanguages(Document document) {
        Element nodeElement = document.createElement("languages");

        for (Language language : languagesList) {
            nodeElement.appendChild(language.addNode(document));
        }
        return nodeElement;
    }

    /** Compilers definition PDSC node generator
     * Generates the node related to the PDSC file
     * node structure related to compilers definition
     *
     * @param document related xml document
     * @return the compilers node
     */
    private Node addCompilers(Document document) {
        Node node = null;
        Element nodeElement = document.createElement("compilers");

        for (Compiler compiler : compilersList) {
            nodeElement.appendChild(compiler.addNode(document));
        }
        node = nodeElement;

        return node;
    }

    /** Packages definition PDSC node generator
     * Generates the node related to the PDSC file
     * node structure related to packages definition
     *
     * @param document related xml document
     * @return the packages node
     */
    private Node addPackages(Document document) {
        Element nodeElement = document.createElement("packages");

        for (Package pack : packagesList) {
            nodeElement.appendChild(pack.addNode(document));
        }
        return nodeElement;
    }

    /** Package parser
     * Extract each package definitions listed in the parsed node
     * @param packagesNode parsed node
     */
    private void getPackages(Node packagesNode) {
        NodeList subNodeList = packagesNode.getChildNodes();
        for (int count = 0; count < subNodeList.getLength(); count++) {

            Node subNode = subNodeList.item(count);

            // Only "package" elements count; any other child is ignored.
            if (subNode.getNodeName().equals("package")) {

                Package pack = new Package(subNode);

                // Add the extracted package to packages list
                // if it's a compliant PDSC package definition.
                if (pack.isCompliant()) {
                    // Non-compliant packages, such as one with an empty vendor or name, are
                    // dropped.
                    packagesList.add(pack);
                }
            }
        }
    }

    /** Language parser
     * Extract each language definitions listed in the parsed node
     * @param languagesNode parsed node
     */
    private void getLanguages(Node languagesNode) {
        NodeList subNodeList = languagesNode.getChildNodes();
        for (int count = 0; count < subNodeList.getLength(); count++) {

            Node subNode = subNodeList.item(count);

            if (subNode.getNodeName().equals("language")) {

                Language language = new Language(subNode);
                
                // Add the extracted language to languages list
                // if it's a compliant PDSC language definition.
                if (language.isCompliant()) {
                    // Non-compliant languages are dropped here, as compilers and packages are.
                    languagesList.add(language);
                }
            }
        }
    }

    /** Setter for compilers list
     * Allows to set the compilers list which is used
     * by the class to generate the related PDSC node
     * @param compList compilers list
     */
    public void setCompilerList(List<Compiler> compList) {
        // Stores the caller's list itself, so later changes by either side are shared, and a null
        // makes addNode throw.
        this.compilersList = compList;
    }

    /**
     * Allows to add a compilers list to the existing one
     * @param compList compilers list
     */
    public void addToCompilerList(List<Compiler> compList) {
        // Appends to whichever list is current, including one passed to setCompilerList.
        this.compilersList.addAll(compList);
    }

    /**
     * Allows to add a compiler requirements to the list
     * @param compiler compiler requirements
     */
    public void addToCompilerList(Compiler compiler) {
        this.compilersList.add(compiler);
    }

    /**
     * Getter for compilers list
     * @return compilers requirements list
     */
    public List<Compiler> getCompilersList() {
        // Returns the live list; changes by the caller affect node generation.
        return compilersList;
    }

    /**
     * Getter for packages list
     * @return packages requirements list
     */
    public List<Package> getPackagesList() {
        return packagesList;
    }

    /** Setter for packages list
     * Allows to set the packages list which is used
     * by the class to generate the related PDSC node
     * @param packageList packages list
     */
    public void setPackageList(List<Package> packageList) {
        // Stores the caller's list itself; the list is shared, not copied.
        this.packagesList = packageList;
    }

    /**
     * Allows to add a packages list to the existing one
     * @param packageList packages list
     */
    public void addToPackageList(List<Package> packageList) {
        this.packagesList.addAll(packageList);
    }

    /**
     * Allows to add a package requirements to the list
     * @param pack package requirements
     */
    public void addToPackageList(Package pack) {
        this.packagesList.add(pack);
    }

    /**
     * Getter for languages list
     * @return languages requirements list
     */
    public List<Language> getLanguagesList() {
        return languagesList;
    }

    /** Setter for languages list
     * Allows to set the languages list which is used
     * by the class to generate the related PDSC node
     * @param languageList languages list
     */
    public void setLanguageList(List<Language> languageList) {
        // Stores the caller's list itself; the list is shared, not copied.
        this.languagesList = languageList;
    }

    /**
     * Allows to add a languages list to the existing one
     * @param languageList languages list
     */
    public void addToLanguageList(List<Language> languageList) {
        this.languagesList.addAll(languageList);
    }

    /**
     * Allows to add a language requirements to the list
     * @param language language requirements
     */
    public void addToLanguageList(Language language) {
        this.languagesList.add(language);
    }

    /**
     * Allows to clear class parameters
     */
    private void clearParameters() {
        packagesList.clear();
        compilersList.clear();
        languagesList.clear();
    }
}
