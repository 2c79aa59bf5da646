/*
 * The constructor parses the whole file with DOM once and fills one list per kind of root child;
 * the getters return those lists themselves, not copies. At every level only direct children with
 * the exact tag are read, through children, so deeper elements and other tags are skipped.
 * Attributes read through attr become null when absent, while those read with getAttribute become
 * "". Any failure to parse becomes a DbException naming the path, and no object is built.
 */
package com.st.microxplorer.db;

import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.Config;
import com.st.microxplorer.codegenerator.LibMethod;
import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.codegenerator.RefComponent;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.codegenerator.SubComponent;
import com.st.microxplorer.codegenerator.Variable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an IP config file (mcu/config/<IP>-<Family>xx_Configs.xml). Its root element has the
 * attribute RootFolder and holds:
 * <ul>
 * <li>Include, HalSource, HalHeader: text elements, the include files and the HAL driver files;</li>
 * <li>RefConfig@Name: Component and ConfigFile (text), Define@[Name, Value, Type, Condition],
 * CallLib@Template and LibMethod@[Name, Condition, Comment, ReturnHAL];</li>
 * <li>LibMethod: Argument@[Name, Value, TypeName, GenericType, Context, ParameterName], an
 * Argument of GenericType "struct" holding its fields as Arguments;</li>
 * <li>RefConfigFile@[Name, Template, FileName, FileCategory, DestinationFolder] with Arguments;</li>
 * <li>RefComponent@[Cclass, Cgroup, Cversion] with File@[Name, Category, Condition] and
 * SubComponent@[Csub, Cvariant, Cversion] holding Files.</li>
 * </ul>
 */
public class ApiDbIPConfig {
	/**
	 * Stored as given and only returned by getTarget; the file is chosen by xmlPath alone.
	 */
	private String target;
	private String rootFolder;
	private List<Config> configList = new ArrayList<Config>();
	private List<String> includeFiles = new ArrayList<String>();
	private List<String> halSources = new ArrayList<String>();
	private List<String> halHeaders = new ArrayList<String>();
	private List<RefComponent> refComponentList = new ArrayList<RefComponent>();
	private List<RefConfigFile> refConfigFileList = new ArrayList<RefConfigFile>();

	public ApiDbIPConfig(String target, String xmlPath, String driver) throws DbException {
		this.target = target;
		Element root;
		try {
			// A missing file, malformed XML or parser setup error all end in the catch below, so
			// the constructor never returns with partly filled lists.
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlPath)).getDocumentElement();
		} catch (Exception e) {
			throw new DbException(e, "Cannot read " + xmlPath);
		}
		// getAttribute gives "" when RootFolder is absent, never null.
		rootFolder = root.getAttribute("RootFolder");
		for (Element e : children(root, "Include")) {
			includeFiles.add(e.getTextContent().trim());
		}
		for (Element e : children(root, "HalSource")) {
			halSources.add(e.getTextContent().trim());
		}
		for (Element e : children(root, "HalHeader")) {
			halHeaders.add(e.getTextContent().trim());
		}
		for (Element e : children(root, "RefConfig")) {
			// The rank is the config's position among RefConfig elements, since size() is taken
			// before the add: the first gets 0, the third gets 2.
			configList.add(readConfig(e, configList.size()));
		}
		for (Element e : children(root, "RefConfigFile")) {
			// These five attributes use getAttribute, so a missing one becomes "" here, unlike the
			// attr-based ones of components and files, which become null.
			RefConfigFile file = new RefConfigFile(e.getAttribute("Name"), e.getAttribute("Template"), e.getAttribute("FileName"),
					e.getAttribute("FileCategory"), e.getAttribute("DestinationFolder"));
			file.getArguments().addAll(readArguments(e));
			refConfigFileList.add(file);
		}
		for (Element e : children(root, "RefComponent")) {
			RefComponent component = new RefComponent(attr(e, "Cclass"), attr(e, "Cgroup"), attr(e, "Cversion"));
			component.getFiles().addAll(readFiles(e));
			// Only SubComponents directly under this RefComponent are read; their Files stay in
			// each SubComponent, apart from the component's own Files.
			for (Element s : children(e, "SubComponent")) {
				SubComponent sub = new SubComponent(attr(s, "Csub"), attr(s, "Cvariant"), attr(s, "Cversion"));
				sub.getFiles().addAll(readFiles(s));
				component.getSubComponents().add(sub);
			}
			refComponentList.add(component);
		}
	}

	private static Config readConfig(Element e, int rank) {
		Config config = new Config(e.getAttribute("Name"), rank);
		for (Element c : children(e, "Component")) {
			config.getComponentList().add(c.getTextContent().trim());
		}
		for (Element c : children(e, "ConfigFile")) {
			config.getConfigFileList().add(c.getTextContent().trim());
		}
		for (Element d : children(e, "Define")) {
			// Name, Value and Type become "" when absent; only Condition, through attr, can be
			// null.
			Variable define = new Variable(d.getAttribute("Name"), d.getAttribute("Value"), d.getAttribute("Type"));
			define.setCondition(attr(d, "Condition"));
			config.getDefineList().add(define);
		}
		for (Element c : children(e, "CallLib")) {
			config.getTemplateCallLib().add(c.getAttribute("Template"));
		}
		for (Element m : children(e, "LibMethod")) {
			LibMethod method = new LibMethod(m.getAttribute("Name"), attr(m, "Condition"), attr(m, "Comment"));
			// setReturnHAL is called only when the attribute is present, so an absent ReturnHAL
			// leaves the method as its constructor made it.
			if (m.hasAttribute("ReturnHAL")) {
				method.setReturnHAL(m.getAttribute("ReturnHAL"));
			}
			method.getArguments().addAll(readArguments(m));
			config.getDeclaredMethods().add(method);
		}
		return config;
	}

	private static List<Argument> readArguments(Element parent) {
		List<Argument> result = new ArrayList<Argument>();
		for (Element a : children(parent, "Argument")) {
			// An absent GenericType becomes "simple" and an absent Context "local", while Value,
			// TypeName and ParameterName become null.
			Argument arg = new Argument(a.getAttribute("Name"), attr(a, "Value"), attr(a, "TypeName"),
					a.hasAttribute("GenericType") ? a.getAttribute("GenericType") : "simple",
					a.hasAttribute("Context") ? a.getAttribute("Context") : "local", attr(a, "ParameterName"));
			// The recursion reads nested Arguments as fields at any depth, whatever the
			// GenericType; an Argument with no Argument children gets an empty field list.
			arg.getFields().addAll(readArguments(a));
			result.add(arg);
		}
		return result;
	}

	private static List<MwFile> readFiles(Element parent) {
		List<MwFile> result = new ArrayList<MwFile>();
		for (Element f : children(parent, "File")) {
			MwFile file = new MwFile(f.getAttribute("Name"), f.getAttribute("Category"));
			file.setCondition(attr(f, "Condition"));
			result.add(file);
		}
		return result;
	}

	/**
	 * Tells an absent attribute (null) apart from an empty one (""), which getAttribute alone
	 * cannot do.
	 */
	private static String attr(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/**
	 * Keeps only direct element children whose tag equals this name, in document order; text,
	 * comments and deeper descendants are skipped, unlike getElementsByTagName, which searches the
	 * whole subtree.
	 */
	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
				result.add((Element) n);
			}
		}
		return result;
	}

	public String getTarget() {
		return target;
	}

	public List<Config> getConfigList() {
		return configList;
	}

	public List<String> getIncludeFiles() {
		return includeFiles;
	}

	public List<String> getHalSources() {
		return halSources;
	}

	public List<String> getHalHeaders() {
		return halHeaders;
	}

	public List<RefComponent> getRefComponentList() {
		return refComponentList;
	}

	public List<RefConfigFile> getRefConfigFileList() {
		return refConfigFileList;
	}

	public String getRootFolder() {
		return rootFolder;
	}
}
