/*
 * Holds the MCU being configured and loads it from the database. initializeNewMcu resets the
 * previous MCU and parses the description file with a namespace-aware DOM parser. It then reads
 * the cores, the contexts, the pins with their signals, and the IPs with their mode files and
 * context rules, adds the software packs, and registers semaphores in the shared LogicalParser.
 * Every IP is attached to this object and reaches the parser, the RTOS manager and the contexts
 * through it. saveProperties writes IPs, modes, parameters and mapped pins as flat keys.
 * loadConfProperties reads them back onto a freshly loaded MCU while property-change events are
 * held back.
 */
package com.st.microxplorer.mcu;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.microxplorer.altova.db.Mcu.ContextIPType;
import com.st.microxplorer.altova.db.Mcu.ContextSplitType;
import com.st.microxplorer.altova.db.Mcu.ContextType;
import com.st.microxplorer.altova.db.Mcu.IPType;
import com.st.microxplorer.altova.db.Mcu.PinType;
import com.st.microxplorer.altova.db.Mcu.SignalType;
import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mxsystem.Board;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.ProjectFactory;
import com.st.microxplorer.util.ApiManager;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The MCU being configured: its contexts, IPs, pins and signals, read from its description file
 * &lt;db&gt;/mcu/&lt;name&gt;.xml through the XML bindings, and the IP mode files it names.
 */
public class Mcu {
	static final Logger log = Logger.getLogger(Mcu.class.getName());
	/**
	 * children() and text() read only elements in this namespace; elements of any other namespace
	 * are ignored.
	 */
	private static final String NS = "http://mcd.rou.st.com/modules.php?name=mcu";

	/**
	 * Used only for the MxCube version that saveProperties writes; may be null.
	 */
	private final ProjectFactory factory;
	/**
	 * Listeners get events through firePropertyChange; after a load the RTOS manager is one of
	 * them.
	 */
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	/**
	 * IP.attach copies this reference into each IP, so all IPs of one load share one parser.
	 * clear() replaces it with a new one.
	 */
	private LogicalParser parser = new LogicalParser();
	/**
	 * Load order: MCU IPs as listed in the file, each DMA service followed by its controllers,
	 * then the software packs. Middlewares added by addMW come after these. Lookups return the
	 * first match in this order.
	 */
	public List<IP> listOfIP = new ArrayList<>();
	public List<Pin> pinOut = new ArrayList<>();
	/**
	 * One Signal object per name across all pins, so pins offering the same signal share it. The
	 * per-pin GPIO signals are not in this map.
	 */
	private final Map<String, Signal> signals = new LinkedHashMap<>();
	private final List<Context> contexts = new ArrayList<>();
	private final List<String> cores = new ArrayList<>();
	/**
	 * When set before loading, readContexts keeps only this project's contexts.
	 */
	private ContextProject contextProject = null;
	private RtosManager rtosManager = null;
	private String name = "";
	private String internalName = "";
	private String family = "";
	private String line = "";
	private String mcuPackage = "";
	private String die = "";
	private Integer flash = 0;
	private boolean trustZoneAvailable = false;
	private boolean trustZoneEnable = false;
	private boolean keepUserPlacement = false;
	/**
	 * True while loadConfProperties runs; firePropertyChange then drops events rather than
	 * queueing them.
	 */
	private boolean eventPostponed = false;
	/**
	 * Second pack repository scanned by loadSwPacks, after <db>/packs.
	 */
	private String thirdPartyDbPath = "";
	private String error = "";
	/**
	 * Changed only by setErrorCode and reset to 0 by clear(); the loading code leaves it at 0.
	 */
	private int errorCode = 0;
	/**
	 * Keys vendor.name.version of the packs added by loadSwPacks, in load order.
	 */
	private final List<String> loadedSwPack = new ArrayList<>();

	public Mcu(ProjectFactory factory) {
		this.factory = factory;
	}

	// ------------------------------------------------------------------
	// Events
	// ------------------------------------------------------------------

	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		support.removePropertyChangeListener(l);
	}

	/**
	 * An event sent while events are postponed is lost, not replayed, so a listener sees none of
	 * the changes made during loadConfProperties.
	 */
	void firePropertyChange(String event, Object oldValue, Object newValue) {
		if (!eventPostponed) {
			support.firePropertyChange(event, oldValue, newValue);
		}
	}

	/**
	 * Tells listeners a mode changed; the event's old value is the mode.
	 */
	void fireModeChanged(Mode mode) {
		// PropertyChangeSupport skips an event only when old and new values are equal and
		// non-null; a non-null mode with a null new value always gets through.
		firePropertyChange("EventMcuChangeMode", mode, null);
	}

	/**
	 * Events held back while a configuration is built are let through again.
	 */
	public void resetEventPostponementMcu() {
		// Only clears the flag; no event dropped earlier is sent again.
		eventPostponed = false;
	}

	// ------------------------------------------------------------------
	// Loading
	// ------------------------------------------------------------------

	/**
	 * Loads the MCU strMcu (reference name refName) from the database: contexts, IPs with their
	 * modes, pins and signals. Returns false, with getError() telling why, when the MCU is not in
	 * the database or its file cannot be read.
	 */
	public boolean initializeNewMcu(String strMcu, String refName) {
		// Resets the previous MCU; mcuPackage, contextProject and the TrustZone enable survive, so
		// values set before this call apply to this load.
		clear();
		// A new RTOS manager for each load, listening to this MCU. It must exist before any mode
		// file is read, because IP.readMode registers modes carrying a PdscClass with it.
		rtosManager = new RtosManager(this);
		addPropertyChangeListener(rtosManager);
		internalName = strMcu;
		// An empty or null refName falls back to the internal name; for example strMcu X and
		// refName "" make both names X.
		name = refName == null || refName.isEmpty() ? strMcu : refName;
		// Null or empty means the database has no description; the returned name is used below
		// with .xml appended.
		String xml = DbFinder.getMcuXML(name, strMcu, this);
		if (xml == null || xml.isEmpty()) {
			return fail("Unknown MCU " + strMcu + ": no description in the database " + ApiDbMcu.getDataBasePath());
		}
		String path = DbFinder.getFilePathLinkedToMcu(ApiDbMcu.getDataBasePath(), xml + ".xml", ApiDbMcu.getMcuPath() + xml + ".xml");
		Element root;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness is required because children() matches on local name and
			// namespace URI; without it getLocalName returns null and nothing would be read.
			// External general entities are not expanded.
			dbf.setNamespaceAware(true);
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			root = dbf.newDocumentBuilder().parse(new File(path)).getDocumentElement();
		} catch (Exception e) {
			return fail("Can't read " + path + ": " + e.getMessage());
		}
		family = root.getAttribute("Family");
		line = root.getAttribute("Line");
		// A package set earlier through setMcuPackage wins over the file's Package attribute.
		if (mcuPackage.isEmpty()) {
			mcuPackage = root.getAttribute("Package");
		}
		die = text(root, "Die");
		String flashText = text(root, "Flash");
		// Only an all-digit text is parsed: "512" gives 512, while "512K" or a missing Flash
		// element gives 0.
		flash = flashText.matches("\\d+") ? Integer.valueOf(flashText) : 0;
		// Case-insensitive, so "Available" also counts.
		trustZoneAvailable = text(root, "TrustZone").equalsIgnoreCase("available");
		// A TrustZone enable carried over from an earlier load or set by a context project is
		// dropped when this MCU has no TrustZone.
		if (!trustZoneAvailable) {
			trustZoneEnable = false;
		}
		// Cores are read before the contexts because readContexts needs getCoreName when no
		// Context element is kept.
		for (Element e : children(root, "Core")) {
			cores.add(e.getTextContent().trim());
		}
		// Contexts must exist before the IPs, since readIP places each IP in contexts looked up by
		// name.
		readContexts(root);
		readPins(root);
		for (Element e : children(root, "IP")) {
			readIP(new IPType(e));
		}
		// Packs are added after the MCU's own IPs, so they come last in listOfIP.
		loadSwPacks();
		// Runs last because the semaphores use the attributes read above and the final context
		// list.
		setSemaphores();
		log.info("Loaded " + name + ": " + contexts.size() + " context(s), " + listOfIP.size() + " IPs, " + pinOut.size() + " pins");
		return true;
	}

	/**
	 * Records the message for getError, logs it and prints it on the system output. It always
	 * returns false, so callers can return its result directly.
	 */
	private boolean fail(String message) {
		error = message;
		log.error(message);
		MxSystem.output().printError(message);
		return false;
	}

	/**
	 * Only the fields listed here are reset; family, line, flash and the TrustZone availability
	 * are overwritten by the next load instead.
	 */
	private void clear() {
		parser = new LogicalParser();
		listOfIP.clear();
		pinOut.clear();
		signals.clear();
		contexts.clear();
		cores.clear();
		loadedSwPack.clear();
		error = "";
		errorCode = 0;
		die = "";
		keepUserPlacement = false;
		// On the first load rtosManager is still null here; PropertyChangeSupport ignores a null
		// listener.
		removePropertyChangeListener(rtosManager);
		rtosManager = null;
	}

	/**
	 * Scans direct children only, in document order; text nodes, comments and elements of other
	 * namespaces are skipped.
	 */
	private static List<Element> children(Element root, String tag) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element && tag.equals(n.getLocalName()) && NS.equals(n.getNamespaceURI())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/**
	 * Text of the first matching child, trimmed, or "" when there is none, so callers never get
	 * null.
	 */
	private static String text(Element root, String tag) {
		List<Element> list = children(root, tag);
		return list.isEmpty() ? "" : list.get(0).getTextContent().trim();
	}

	/**
	 * Contexts of the MCU, reduced to those of the chosen context project. An MCU without
	 * Context elements has one context named after its core. With TrustZone, the contexts that
	 * carry a Secure attribute are TrustZone contexts.
	 */
	private void readContexts(Element root) {
		for (Element e : children(root, "Context")) {
			ContextType ct = new ContextType(e);
			String ctxName = ct.Name.getValue();
			// A context outside the chosen project is never created, so getContext returns null
			// for it and readIP skips rules naming it.
			if (contextProject != null && !contextProject.getContextsToKeep().contains(ctxName)) {
				continue;
			}
			// Missing or false Secure both give a non-secure context.
			boolean secure = ct.Secure.exists() && ct.Secure.getValue();
			Context ctx;
			// The class depends on whether Secure exists, not on its value: with TrustZone
			// available, a context marked Secure="false" is still a TZContext.
			if (trustZoneAvailable && ct.Secure.exists()) {
				ctx = new TZContext(this, ctxName, ct.LongName.getValue(), ct.ShortName.getValue(), ct.Core.getValue(), secure,
						ct.GenType.getValue(), ct.GroupName.getValue(), ct.GroupShortName.getValue(), ct.SemaphoreSuffix.getValue(),
						ct.Comment.getValue(), ct.PowerDomain.getValue());
			} else {
				ctx = new Context(this, ctxName, ct.LongName.getValue(), ct.ShortName.getValue(), ct.Core.getValue(), secure,
						ct.GenType.getValue(), ct.GroupName.getValue(), ct.GroupShortName.getValue(), ct.SemaphoreSuffix.getValue(),
						ct.Comment.getValue(), ct.PowerDomain.getValue());
			}
			contexts.add(ctx);
		}
		// Also applies when the context project dropped every context. Example: core "ARM
		// Cortex-M4" loses the leading "ARM " and then the hyphen, giving a context named
		// CortexM4.
		if (contexts.isEmpty()) {
			contexts.add(new Context(this, getCoreName().replaceAll("(?i)^arm\\s*|[\\s-]", "")));
		}
	}

	private void readPins(Element root) {
		for (Element e : children(root, "Pin")) {
			PinType pt = new PinType(e);
			Pin pin = new Pin(this, pt.Name.getValue(), pt.Type.getValue());
			// Each signal name is created once and the same object is added to every pin listing
			// it.
			for (Iterator<?> it = pt.Signal.iterator(); it.hasNext();) {
				SignalType st = (SignalType) it.next();
				String sigName = st.Name.getValue();
				Signal sig = signals.get(sigName);
				if (sig == null) {
					sig = new Signal(this, sigName, st.IOModes.getValue());
					signals.put(sigName, sig);
				}
				pin.addSignal(sig);
			}
			// Pins with a negative number get no GPIO signals; pin 5, for example, gets
			// GPIO_Input, GPIO_Output, GPIO_Analog and GPXTI5.
			if (pin.isIOPin() && pin.getPinNumber() >= 0) {
				// GPIO signals are offered by every I/O pin, each pin having its own.
				for (String gpio : new String[] { "GPIO_Input", "GPIO_Output", "GPIO_Analog", "GPXTI" + pin.getPinNumber() }) {
					// These per-pin signals are not put in the signals map, so getSignal does not
					// find them.
					pin.addSignal(new Signal(this, gpio, ""));
				}
			}
			pinOut.add(pin);
		}
	}

	/**
	 * The IP class follows the IP name; any name not listed becomes a plain Peripheral. DMA and
	 * BDMA share DMAService, and SYS, PWR and DDR are plain services.
	 */
	private IP createIP(String ipName, String instance, String version) {
		switch (ipName) {
		case "NVIC":
			return new NVICService(ipName, instance, version);
		case "GPIO":
			return new GPIOService(ipName, instance, version);
		case "RCC":
			return new RCCService(ipName, instance, version);
		case "DMA":
		case "BDMA":
			return new DMAService(ipName, instance, version);
		case "MDMA":
			return new MDMAService(ipName, instance, version);
		case "DMAMUX":
			return new DMAMuxService(ipName, instance, version);
		case "GTZC":
			return new TZService(ipName, instance, version);
		case "FREERTOS":
			return new Middleware(ipName, instance, version);
		case "SYS":
		case "PWR":
		case "DDR":
			return new Service(ipName, instance, version);
		default:
			return new Peripheral(ipName, instance, version);
		}
	}

	/**
	 * Example: IP USART, version v2 gives <db>/<ip path>USART-v2_Modes.xml; no separator is added
	 * between the IP path and the file name.
	 */
	private String modeFile(String ipName, String version) {
		return ApiDbMcu.getDataBasePath() + "/" + ApiDbMcu.getIpPath() + ipName + "-" + version + "_Modes.xml";
	}

	/**
	 * Creates the IP, reads its mode file and its context rules. An IP allowed in none of the
	 * kept contexts is left out.
	 */
	private void readIP(IPType it) {
		String ipName = it.Name.getValue();
		IP ip = createIP(ipName, it.InstanceName.getValue(), it.Version.getValue());
		// attach must come before loadModeFile, because reading the modes needs this MCU's RTOS
		// manager and attach builds the ContextAllowed.
		ip.attach(this);
		// Set before the mode file is read: a non-empty ConfigFile from the MCU file wins, because
		// loadModeFile uses its own only when none is set yet.
		ip.setConfigFile(it.ConfigFile.getValue());
		// The IP turns a null version into "", giving a name ending in -_Modes.xml. A missing file
		// leaves the IP without modes, but it is still added.
		ip.loadModeFile(new File(modeFile(ipName, ip.getVersion())));
		ContextAllowed allowed = ip.getContextAllowed();
		if (it.ContextSplit.exists()) {
			allowed.setExplicitContextDefinition(true);
			List<Context> kept = new ArrayList<>();
			for (Iterator<?> si = it.ContextSplit.iterator(); si.hasNext();) {
				ContextSplitType st = (ContextSplitType) si.next();
				ContextAllowed.ContextSplit split = allowed.createSplit(st.Name.getValue());
				for (Iterator<?> ci = st.ContextIP.iterator(); ci.hasNext();) {
					ContextIPType cit = (ContextIPType) ci.next();
					Context ctx = getContext(cit.ContextName.getValue());
					// Contexts dropped by the context project are skipped.
					if (ctx == null) {
						continue;
					}
					split.addContext(ctx);
					kept.add(ctx);
					if (cit.ForcedSelection.exists() && cit.ForcedSelection.getValue()) {
						split.setForcedContext(ctx);
					}
					if (cit.DefaultSelection.exists() && cit.DefaultSelection.getValue()) {
						split.setDefaultContext(ctx);
					}
				}
			}
			// On false the IP is left out: it joins no context, registers no semaphore and is not
			// added to listOfIP.
			if (!allowed.keepOnlyTheseContexts(kept)) {
				return;
			}
			// The IP goes into every forced or default context of each split, and the first such
			// context of a split becomes that split's initializer.
			for (ContextAllowed.ContextSplit split : allowed.getSplits()) {
				for (Context ctx : split.getContexts()) {
					if (split.isForcedContext(ctx) || split.isDefaultContext(ctx)) {
						ctx.addIP(ip, false);
						if (split.getInitializerContext() == null) {
							split.setInitializerContext(ctx);
						}
					}
				}
			}
		} else {
			// No rule: the IP is shared by every context.
			ContextAllowed.ContextSplit split = allowed.createSplit("All");
			// Shared IPs are forced into every context. The first context initializes them;
			// contexts is never empty here because readContexts adds a fallback.
			for (Context ctx : contexts) {
				split.addContext(ctx);
				split.setForcedContext(ctx);
				ctx.addIP(ip, false);
			}
			split.setInitializerContext(contexts.get(0));
		}
		// Reached only by IPs that are kept.
		allowed.addSemaphore(parser);
		listOfIP.add(ip);
		// Controllers get no mode file and no semaphore of their own. They can be selected in
		// every context selectable for the service, and are forced into each context already
		// holding it.
		if (ip instanceof DMAService) {
			// The controllers go where their service goes.
			for (DMAController c : ((DMAService) ip).getControllers()) {
				ContextAllowed.ContextSplit split = c.getContextAllowed().createSplit("All");
				for (Context ctx : allowed.getSelectableContexts()) {
					split.addContext(ctx);
				}
				for (Context ctx : allowed.getContextsContainingIP()) {
					ctx.forceAddIp(c);
				}
				listOfIP.add(c);
			}
		}
	}

	/**
	 * Semaphores naming the MCU (name, line, family, die, package) and its contexts.
	 */
	private void setSemaphores() {
		// Each non-empty MCU attribute becomes an always-true semaphore, so mode conditions can
		// test the MCU, family, line, die or package by name.
		for (String sem : new String[] { internalName, name, line, family, die, mcuPackage }) {
			if (sem != null && !sem.isEmpty()) {
				parser.addSemaphore(sem, new SemaphoreTrue(sem));
			}
		}
		for (Context ctx : contexts) {
			if (!ctx.getSemaphoreSuffix().isEmpty()) {
				// Example: suffix M4 gives semaphore SEM_M4.
				String sem = "SEM_" + ctx.getSemaphoreSuffix();
				parser.addSemaphore(sem, new SemaphoreTrue(sem));
			}
		}
		// TZEN follows the enable at load time only; calling setTrustZoneEnable afterwards does
		// not add or remove it.
		if (trustZoneEnable) {
			parser.addSemaphore("TZEN", new SemaphoreTrue("TZEN"));
		}
	}

	/**
	 * Updates the availability of every IP mode from the pins in use.
	 */
	public void checkAvailability() {
		// Every IP is rechecked, not just the changed one, because a pin taken by one IP can block
		// modes of others; IP.modeChanged calls this after each change.
		for (IP ip : listOfIP) {
			ip.checkAvailability();
		}
	}

	/**
	 * Sets the modes the database marks as default, and the time base.
	 */
	public void setDefaultModes() {
		// A copy is iterated, so a change to listOfIP while modes are set cannot throw
		// ConcurrentModificationException.
		for (IP ip : new ArrayList<>(listOfIP)) {
			ip.setDefaultModes();
		}
		for (NVICService nvic : getNVICServiceList()) {
			// getIP returns null when the MCU has no SYS instance, and that null is what each NVIC
			// then receives.
			nvic.updateTimeBase(getIP("SYS"));
		}
	}

	/**
	 * Maps the signal on the first free pin offering it, unless it is already mapped.
	 */
	void mapSignalOnFreePin(String signalName) {
		Signal sig = signals.get(signalName);
		// Unknown signals and signals already placed are left as they are.
		if (sig == null || sig.getMappedPin() != null) {
			return;
		}
		for (Pin pin : sig.getAlternatePins()) {
			// Pins are tried in the signal's alternate-pin order; a locked pin is skipped even
			// when free.
			if (pin.isFree() && !pin.isLocked()) {
				pin.setSignal(signalName);
				return;
			}
		}
		// When no pin is free the signal stays unmapped and only a warning is logged.
		log.warn("No free pin for " + signalName);
	}

	/**
	 * Adds a middleware described by its mode file; false when the file cannot be read.
	 */
	public boolean addMW(String ipName, String root, String modeFile, String configFile, String templateDir) {
		// Instance name equals the IP name and the version is empty.
		Middleware mw = new Middleware(ipName, ipName, "");
		mw.attach(this);
		mw.setFolders(root, configFile, templateDir);
		// A relative path is resolved against the database root. A null modeFile gives "", which
		// does not exist, so the load fails below.
		String path = modeFile == null ? "" : (new File(modeFile).isAbsolute() ? modeFile : ApiDbMcu.getDataBasePath() + "/" + modeFile);
		if (mw.loadModeFile(new File(path)) == null) {
			error = "Can't load middleware " + ipName + ": mode file " + path;
			return false;
		}
		// Every context goes into one split: the first existing split, or an "All" split created
		// when there is none.
		for (Context ctx : contexts) {
			ContextAllowed.ContextSplit split = mw.getContextAllowed().getSplits().isEmpty()
					? mw.getContextAllowed().createSplit("All") : mw.getContextAllowed().getSplits().get(0);
			split.addContext(ctx);
		}
		// Placed only in the first context, though every context is in its split.
		contexts.get(0).addIP(mw, false);
		listOfIP.add(mw);
		// Availability is computed for this middleware alone; other IPs are not rechecked.
		mw.checkAvailability();
		return true;
	}

	/**
	 * Adds each software pack of the pack repositories (&lt;db&gt;/packs and the third-party database)
	 * &lt;vendor&gt;/&lt;name&gt;/&lt;version&gt;/
	 * as a third-party IP: one mode per class and group of its components, the pack's APIs
	 * registered with the ApiManager, its RTOS modes with the RTOS manager.
	 */
	private void loadSwPacks() {
		// The API registry is emptied first, so only the APIs of this load's packs are registered.
		ApiManager.getInstance().clear();
		List<File> vendors = new ArrayList<>();
		for (File repository : new File[] { new File(ApiDbMcu.getDataBasePath(), "packs"), new File(thirdPartyDbPath) }) {
			// listFiles returns null for a missing folder, which counts as no vendor.
			File[] found = repository.listFiles(File::isDirectory);
			vendors.addAll(Arrays.asList(found == null ? new File[0] : found));
		}
		for (File vendor : vendors) {
			// Finds every .pdsc file at any depth under a vendor folder; the folder directly
			// holding the file gives the version.
			for (File pdsc : FileUtils.listFiles(vendor, new String[] { "pdsc" }, true)) {
				PdscPackages pack = new PdscPackages();
				// Files the pack reader rejects are skipped.
				if (!pack.readFile(pdsc.getPath(), 0)) {
					continue;
				}
				String version = pdsc.getParentFile().getName();
				// Example: vendor V and pack P in folder 1.2.0 give key V.P.1.2.0, used for the
				// IP, the API registry and loadedSwPack.
				String key = pack.getVendor() + "." + pack.getName() + "." + version;
				ThirdPartySw tp = new ThirdPartySw(pack.getName(), key, version);
				tp.attach(this);
				tp.setPack(pack.getVendor(), pack.getName());
				Map<String, SwPackModeDescriptionImpl> descriptions = new LinkedHashMap<>();
				for (Component c : pack.getComponentList()) {
					SwPackModeDescriptionImpl d = new SwPackModeDescriptionImpl(pack.getVendor(), pack.getName(), version,
							c.getCClass(), c.getCGroup(), pdsc.getParent());
					// Components are grouped by mode name: the first component of a mode creates
					// its description, and every component, that one included, is then added to
					// it.
					descriptions.putIfAbsent(d.getModeName(), d);
					descriptions.get(d.getModeName()).addComponentDescription(c, c.getCVendor(), c.getCGroup(), c.getCVariant());
				}
				for (SwPackModeDescriptionImpl d : descriptions.values()) {
					d.addApiDescriptions(pack.getApiList());
					// Each mode is built with no parent, and a second Mode named after it plus the
					// separator and "true" is built with it as parent. The child is not kept here.
					Mode mode = new Mode(tp, null, d.getModeName(), null, null, null, null, null);
					new Mode(tp, mode, d.getModeName() + MiddleWareConstants.PACK_SEPARATOR_CTE + "true", null, null, null, null, null);
					tp.addMode(mode, d);
					rtosManager.registerIfSupported(d.getPdscClass(), d.getGroup(), mode, false);
				}
				for (Api api : pack.getApiList()) {
					ApiManager.getInstance().registerApi(api, key);
				}
				ContextAllowed.ContextSplit split = tp.getContextAllowed().createSplit("All");
				for (Context ctx : contexts) {
					split.addContext(ctx);
				}
				// Placed only in the first context, like a middleware.
				contexts.get(0).addIP(tp, false);
				listOfIP.add(tp);
				loadedSwPack.add(key);
			}
		}
	}

	// ------------------------------------------------------------------
	// Configuration file
	// ------------------------------------------------------------------

	/**
	 * Writes the configuration: MCU, contexts, IPs with their modes and parameters, mapped pins
	 * with their GPIO settings, NVIC vectors and DMA requests.
	 */
	public boolean saveProperties(DbConfProperties p) {
		try {
			// Format version written to every file.
			p.setProperty("File.Version", "6");
			if (factory != null && !factory.getMxCubeVersion().isEmpty()) {
				p.setProperty("MxCube.Version", factory.getMxCubeVersion());
			}
			p.setProperty("Mcu.Family", family);
			p.setProperty("Mcu.Name", internalName);
			p.setProperty("Mcu.UserName", name);
			p.setProperty("Mcu.Package", mcuPackage);
			if (trustZoneAvailable) {
				p.setProperty("Mcu.TrustZone", trustZoneEnable ? "enable" : "disable");
			}
			if (contextProject != null) {
				p.setProperty("Mcu.ContextProject", contextProject.getName());
			}
			if (MxSystem.getMxBoard().isBoardLoaded()) {
				p.setProperty(Board.boardNamePropertyName, MxSystem.getMxBoard().getBoardName());
			}
			// i counts only the IPs written, so the Mcu.IP keys run without gaps from 0 to
			// Mcu.IPNb - 1.
			int i = 0;
			for (IP ip : listOfIP) {
				// IPs with no set mode and no user parameter are left out; default parameter
				// values are never written.
				if (!ip.isUsed() && ip.getParameterValues().isEmpty()) {
					continue;
				}
				p.setProperty("Mcu.IP" + i++, ip.getInstanceName());
				if (!ip.getModesSet().isEmpty()) {
					List<String> ids = new ArrayList<>();
					for (Mode m : ip.getModesSet()) {
						ids.add(m.getName());
					}
					// Leaf mode names joined by commas, e.g.
					// USART2.Mode=Asynchronous,HardwareFlow; loadConfProperties splits them on
					// commas.
					p.setProperty(ip.getInstanceName() + ".Mode", String.join(",", ids));
				}
				if (!ip.getParameterValues().isEmpty()) {
					p.setProperty(ip.getInstanceName() + ".IPParameters", String.join(",", ip.getParameterValues().keySet()));
					for (Map.Entry<String, String> e : ip.getParameterValues().entrySet()) {
						p.setProperty(ip.getInstanceName() + "." + e.getKey(), e.getValue());
					}
				}
				// Context membership is written only when the MCU has more than one context.
				if (contexts.size() > 1) {
					List<String> names = new ArrayList<>();
					for (Context ctx : ip.getContextAllowed().getContextsContainingIP()) {
						names.add(ctx.getName());
					}
					p.setProperty(ip.getInstanceName() + ".Contexts", String.join(",", names));
				}
				if (ip instanceof NVICService) {
					for (NvicVector v : ((NVICService) ip).getVectors()) {
						// Example: an enabled vector with preemption 5 and sub-priority 0 gives
						// true:5:0, split on ':' when loading.
						p.setProperty(ip.getInstanceName() + "." + v.getName(), v.isEnabled() + ":"
								+ v.getInterruptPreemptionPriority() + ":" + v.getInterruptSubPriority());
					}
				}
				if (ip instanceof DMAService) {
					int r = 0;
					for (UserDMARequest req : ((DMAService) ip).getUserRequests()) {
						p.setProperty(ip.getInstanceName() + ".Request" + r++, req.getRequestName());
						for (Map.Entry<String, String> e : req.getParameterValues().entrySet()) {
							p.setProperty(ip.getInstanceName() + "." + req.getRequestName() + "." + e.getKey(), e.getValue());
						}
					}
					// Written even when 0, so loading finds no request.
					p.setProperty(ip.getInstanceName() + ".RequestsNb", r + "");
				}
			}
			p.setProperty("Mcu.IPNb", i + "");
			i = 0;
			for (Pin pin : pinOut) {
				// Only mapped pins are written.
				if (pin.isFree()) {
					continue;
				}
				p.setProperty("Mcu.Pin" + i++, pin.getName());
				p.setProperty(pin.getName() + ".Signal", pin.getMappedSignal());
				// A shared analog signal writes its own keys; loadConfProperties recognizes them
				// through SH.<signal>.ConfNb.
				if (pin.mappedSignal instanceof SharedAnalog) {
					((SharedAnalog) pin.mappedSignal).saveConfig(p);
				}
				if (!pin.getPinLabel().isEmpty()) {
					p.setProperty(pin.getName() + ".GPIO_Label", pin.getPinLabel());
				}
				if (pin.isLocked()) {
					p.setProperty(pin.getName() + ".Locked", "true");
				}
				if (!pin.getGPIOParameters().isEmpty()) {
					p.setProperty(pin.getName() + ".GPIOParameters", String.join(",", pin.getGPIOParameters().keySet()));
					for (Map.Entry<String, String> e : pin.getGPIOParameters().entrySet()) {
						p.setProperty(pin.getName() + "." + e.getKey(), e.getValue());
					}
				}
			}
			p.setProperty("Mcu.PinsNb", i + "");
			return true;
		} catch (RuntimeException e) {
			error = "Can't save the configuration: " + e;
			return false;
		}
	}

	/**
	 * Adds the configuration to the properties already there (save over a loaded file).
	 */
	public boolean savePropertiesExt(DbConfProperties p) {
		// Writes the same keys as saveProperties.
		return saveProperties(p);
	}

	/**
	 * Applies a configuration written by saveProperties to the MCU just initialized.
	 */
	public Boolean loadConfProperties(DbConfProperties p) {
		boolean ok = true;
		// Events stay off for the whole load and are turned back on in finally, even after a
		// failure.
		eventPostponed = true;
		try {
			// First pass per IP: contexts, parameters, NVIC vectors and DMA requests. Pins are
			// mapped next and modes set last.
			for (IP ip : listOfIP) {
				String inst = ip.getInstanceName();
				String ctxNames = p.getProperty(inst + ".Contexts");
				if (ctxNames != null) {
					// The saved contexts replace the default ones; completeLoadConfig adds the forced ones back.
					for (Context ctx : contexts) {
						ctx.removeIP(ip, false);
					}
					for (String c : ctxNames.split(",")) {
						Context ctx = getContext(c);
						// Skips a context named twice or one already holding the IP.
						if (ctx != null && !ctx.isIPSelected(ip)) {
							ctx.addIP(ip, false);
						}
					}
				}
				String params = p.getProperty(inst + ".IPParameters");
				if (params != null) {
					for (String param : params.split(",")) {
						// A listed parameter without its value key gets "".
						ip.getParameterValues().put(param, p.getProperty(inst + "." + param, ""));
					}
				}
				if (ip instanceof NVICService) {
					((NVICService) ip).loadPriorityGroupConfig(p);
					for (NvicVector v : ((NVICService) ip).getVectors()) {
						String value = p.getProperty(inst + "." + v.getName());
						if (value != null) {
							// A value with fewer than three fields or a non-numeric priority
							// throws, and that is caught below as an invalid configuration.
							String[] f = value.split(":");
							v.setEnabled(Boolean.parseBoolean(f[0]));
							v.setInterruptPreemptionPriority(Integer.parseInt(f[1]));
							v.setInterruptSubPriority(Integer.parseInt(f[2]));
						}
					}
				}
				if (ip instanceof DMAService) {
					// Requests are read as Request0 to RequestsNb-1; a missing count reads as 0.
					int nb = Integer.parseInt(p.getProperty(inst + ".RequestsNb", "0"));
					for (int r = 0; r < nb; r++) {
						String reqName = p.getProperty(inst + ".Request" + r);
						UserDMARequest req = ((DMAService) ip).addUserRequest(reqName);
						// A request the service does not know is recorded and skipped; the rest
						// still loads.
						if (req == null) {
							error = "Unknown DMA request " + reqName;
							ok = false;
							continue;
						}
						String prefix = inst + "." + reqName + ".";
						// Every key starting with <instance>.<request>. is a request parameter;
						// e.g. DMA1.USART2_RX.Priority sets Priority.
						for (String key : p.stringPropertyNames()) {
							if (key.startsWith(prefix)) {
								req.setRequestParameterValue(key.substring(prefix.length()), p.getProperty(key));
							}
						}
					}
				}
			}
			// A missing key reads as false.
			keepUserPlacement = Boolean.parseBoolean(p.getProperty("KeepUserPlacement", "false"));
			int nb = Integer.parseInt(p.getProperty("Mcu.PinsNb", "0"));
			for (int i = 0; i < nb; i++) {
				// An unknown pin is recorded and skipped; the other pins are still loaded.
				Pin pin = getPin(p.getProperty("Mcu.Pin" + i, ""));
				if (pin == null) {
					error = "Unknown pin " + p.getProperty("Mcu.Pin" + i);
					ok = false;
					continue;
				}
				String sig = p.getProperty(pin.getName() + ".Signal", "");
				// A ConfNb key for the saved signal name marks a shared stack rather than a single
				// signal.
				if (p.getProperty("SH." + sig + ".ConfNb") != null) {
					ok &= loadSharedStack(p, pin, sig);
				} else if (!pin.setSignalNoFire(sig)) {
					error = "Signal " + sig + " not available on " + pin.getName();
					ok = false;
				}
				// Settings are loaded even when the signal could not be set.
				pin.loadSettings(p, pin.getName());
			}
			for (IP ip : listOfIP) {
				String modes = p.getProperty(ip.getInstanceName() + ".Mode");
				if (modes != null) {
					for (String m : modes.split(",")) {
						Mode mode = ip.getMode(m);
						if (mode == null) {
							error = "Unknown mode " + m + " of " + ip.getInstanceName();
							ok = false;
						} else {
							// Recomputed before each mode, since setting the previous one can
							// change which modes are available.
							checkAvailability();
							mode.setMode();
							// For a pack the submode is the one saved, and the checked state is
							// set on its parent's name.
							if (ip instanceof ThirdPartySw && mode.getParentMode() != null) {
								((ThirdPartySw) ip).setChecked(mode.getParentMode().getName(), true);
							}
						}
					}
				}
			}
			// A final availability pass, then the RTOS manager's two completion steps, in that
			// order.
			checkAvailability();
			rtosManager.completeIocLoadStep1();
			rtosManager.completeIocLoad();
		} catch (RuntimeException e) {
			// Any runtime exception, such as a non-numeric count, stops the rest of the load and
			// returns false.
			error = "Not a valid configuration: " + e;
			ok = false;
		} finally {
			eventPostponed = false;
		}
		return ok;
	}

	/**
	 * Stacks on the pin the signals written by SharedStack.saveConfig: SH.&lt;name&gt;.&lt;n&gt; is
	 * "signal,mode", "signal" (configured without mode) or "signal+0" (stacked, not configured).
	 */
	private boolean loadSharedStack(DbConfProperties p, Pin pin, String name) {
		boolean ok = true;
		// The pin is emptied without events; the stack then becomes its mapped signal.
		pin.makeFreeNoFire();
		SharedStack stack = new SharedStack(name, pin);
		int nb = Integer.parseInt(p.getProperty("SH." + name + ".ConfNb"));
		for (int i = 0; i < nb; i++) {
			String value = p.getProperty("SH." + name + "." + i, "");
			// Example: "ADC1_IN5,IN5+0" gives configured false and fields {ADC1_IN5, IN5}.
			// "ADC1_IN5" gives one field, so the mode is null. The split limit of 2 keeps any
			// further comma inside the mode part.
			boolean configured = !value.endsWith("+0");
			String[] f = value.replaceFirst("\\+0$", "").split(",", 2);
			// The signal is looked up among the pin's own signals, not the global map.
			Signal sig = pin.getSignal(f[0]);
			if (sig == null) {
				error = "Signal " + f[0] + " not available on " + pin.getName();
				ok = false;
				continue;
			}
			stack.addShared(sig);
			// Each stacked signal points back to the pin, whether configured or not.
			sig.setMappedPin(pin);
			if (configured) {
				stack.setSignalAndMode(sig, f.length > 1 ? getSignalMode(sig, f[1]) : null);
			}
		}
		pin.mappedSignal = stack;
		// The stack is set on the field directly, with no event, and the parser cache is cleared
		// here.
		parser.clearCache();
		return ok;
	}

	/**
	 * The leaf mode of the signal's IP that uses the signal, by internal name or name.
	 */
	private Mode getSignalMode(Signal sig, String modeName) {
		// The mode must list the signal and may match by internal name or name. Null when the
		// signal's IP is absent or no leaf mode matches.
		IP ip = getIP(sig.getIpName());
		for (Mode mode : ip == null ? new ArrayList<Mode>() : ip.getLeafModes()) {
			if ((mode.getInternalName().equals(modeName) || mode.getName().equals(modeName)) && mode.getSignals().contains(sig.getName())) {
				return mode;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------
	// Accessors
	// ------------------------------------------------------------------

	public LogicalParser getParser() {
		return parser;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInternalName() {
		return internalName;
	}

	public String getFamily() {
		return family;
	}

	/**
	 * initializeNewMcu overwrites this with the file's Family attribute.
	 */
	public void setMcuFamily(String family) {
		this.family = family == null ? "" : family;
	}

	public String getMcuSubFamily() {
		return line;
	}

	public String getPackage() {
		return mcuPackage;
	}

	/**
	 * Set before initializeNewMcu, it overrides the file's Package attribute.
	 */
	public void setMcuPackage(String mcuPackage) {
		this.mcuPackage = mcuPackage == null ? "" : mcuPackage;
	}

	public String getDie() {
		return die;
	}

	/**
	 * Flash size in Kbytes.
	 */
	public Integer getFlash() {
		return flash;
	}

	public String getCoreName() {
		// First Core element of the file, or "" when there is none.
		return cores.isEmpty() ? "" : cores.get(0);
	}

	/**
	 * The cores of the kept contexts, each once.
	 */
	public List<String> getCores() {
		// Contexts with an empty core are skipped; order follows the context list.
		List<String> list = new ArrayList<>();
		for (Context ctx : contexts) {
			if (!ctx.getCoreName().isEmpty() && !list.contains(ctx.getCoreName())) {
				list.add(ctx.getCoreName());
			}
		}
		return list;
	}

	public List<Context> getContexts() {
		return contexts;
	}

	/**
	 * Exact, case-sensitive match; null for a context dropped by the context project.
	 */
	public Context getContext(String ctxName) {
		for (Context ctx : contexts) {
			if (ctx.getName().equals(ctxName)) {
				return ctx;
			}
		}
		return null;
	}

	/**
	 * Call before initializeNewMcu so that readContexts filters on the project. A project with TZ
	 * in its attributes sets the enable from whether they also contain YES; loading clears it
	 * again when the MCU has no TrustZone.
	 */
	public void setContextProject(ContextProject project) {
		contextProject = project;
		if (project != null && project.getAttributes().contains("TZ")) {
			trustZoneEnable = project.getAttributes().contains("YES");
		}
	}

	public boolean getTrustZoneAvailable() {
		return trustZoneAvailable;
	}

	public boolean getTrustZoneEnable() {
		return trustZoneEnable;
	}

	public void setTrustZoneEnable(boolean enable) {
		trustZoneEnable = enable;
	}

	public boolean isHALSupported() {
		return true;
	}

	public boolean isKeepUserPlacement() {
		return keepUserPlacement;
	}

	/**
	 * The third-party database, read for software packs beside the database's packs folder.
	 */
	public void setThirdPartyDbPath(String path, boolean first) {
		// With first true the path is always replaced; otherwise only an empty path is filled.
		// Null becomes "".
		if (first || thirdPartyDbPath.isEmpty()) {
			thirdPartyDbPath = path == null ? "" : path;
		}
	}

	/**
	 * The clock tree is computed when a configuration is built, so the clock is ready as soon as
	 * the configuration exists: there is nothing to wait for.
	 */
	public void waitForClock(Mcu mcu, int seconds) {
	}

	public String getError() {
		return error;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int code) {
		errorCode = code;
	}

	public List<String> getLoadedSwPack() {
		return loadedSwPack;
	}

	/**
	 * The software packs the configuration uses and the database lacks: every pack of the
	 * database is loaded with the MCU, so none.
	 */
	public List<String> getMissingSwPack() {
		return new ArrayList<>();
	}

	public RtosManager getRtosManager() {
		return rtosManager;
	}

	public List<IP> getListOfIP() {
		return listOfIP;
	}

	public List<Pin> getPins() {
		return pinOut;
	}

	public Pin getPin(String pinName) {
		for (Pin pin : pinOut) {
			if (pin.getName().equals(pinName)) {
				return pin;
			}
		}
		return null;
	}

	public Signal getSignal(String signalName) {
		return signals.get(signalName);
	}

	/**
	 * Exact instance-name match, first in load order.
	 */
	public IP getIP(String instance) {
		for (IP ip : listOfIP) {
			if (ip.getInstanceName().equals(instance)) {
				return ip;
			}
		}
		return null;
	}

	/**
	 * The IP of that instance name, else the first IP of that name.
	 */
	public IP getIpByName(String ipName) {
		// An instance name wins over an IP name; only when no instance matches is the first IP
		// with that name returned.
		IP ip = getIP(ipName);
		if (ip == null) {
			for (IP cur : listOfIP) {
				if (cur.getName().equals(ipName)) {
					return cur;
				}
			}
		}
		return ip;
	}

	public List<IP> getIPs(String ipName) {
		List<IP> list = new ArrayList<>();
		for (IP ip : listOfIP) {
			if (ip.getName().equals(ipName)) {
				list.add(ip);
			}
		}
		return list;
	}

	public List<IP> getInUseIPs() {
		List<IP> list = new ArrayList<>();
		for (IP ip : listOfIP) {
			if (ip.isUsed()) {
				list.add(ip);
			}
		}
		return list;
	}

	/**
	 * The used IPs of the contexts running on core.
	 */
	public List<IP> getUsedCoreIps(String core) {
		List<IP> list = new ArrayList<>();
		for (Context ctx : contexts) {
			if (ctx.getCoreName().equals(core)) {
				// An IP held by several contexts on the same core is listed once.
				for (IP ip : ctx.getIPs(true)) {
					if (!list.contains(ip)) {
						list.add(ip);
					}
				}
			}
		}
		return list;
	}

	public List<ThirdPartySw> getThirdParties() {
		List<ThirdPartySw> list = new ArrayList<>();
		for (IP ip : listOfIP) {
			if (ip instanceof ThirdPartySw) {
				list.add((ThirdPartySw) ip);
			}
		}
		return list;
	}

	public List<ThirdPartySw> getAllThirdPartyIp() {
		return getThirdParties();
	}

	/**
	 * Includes subclasses, so DMA lookups also see MDMAService unless they exclude it.
	 */
	private <T extends IP> List<T> ipsOf(Class<T> type) {
		List<T> list = new ArrayList<>();
		for (IP ip : listOfIP) {
			if (type.isInstance(ip)) {
				list.add(type.cast(ip));
			}
		}
		return list;
	}

	public GPIOService getGpioService() {
		List<GPIOService> list = ipsOf(GPIOService.class);
		return list.isEmpty() ? null : list.get(0);
	}

	public RCCService getRCCService() {
		List<RCCService> list = ipsOf(RCCService.class);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<NVICService> getNVICServiceList() {
		return ipsOf(NVICService.class);
	}

	/**
	 * The NVIC of the first context.
	 */
	public NVICService getNVICService() {
		// Null when there is no context.
		return contexts.isEmpty() ? null : getNVICService(contexts.get(0));
	}

	/**
	 * The NVIC held by the context, else the first NVIC.
	 */
	public NVICService getNVICService(Context context) {
		List<NVICService> list = getNVICServiceList();
		for (NVICService nvic : list) {
			// A null context or one holding no NVIC falls through to the first NVIC, or null when
			// there is none.
			if (context != null && context.isIPSelected(nvic)) {
				return nvic;
			}
		}
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The first DMA service that is not an MDMA.
	 */
	public DMAService getDmaService() {
		for (DMAService dma : ipsOf(DMAService.class)) {
			if (!(dma instanceof MDMAService)) {
				return dma;
			}
		}
		return null;
	}

	/**
	 * The DMA service of that instance name, or the one owning the controller of that name.
	 */
	public DMAService getDmaService(String instance) {
		for (DMAService dma : ipsOf(DMAService.class)) {
			// Matches the service itself or a service owning a controller of that name.
			if (dma.getInstanceName().equals(instance) || dma.getDMAController(instance) != null) {
				return dma;
			}
		}
		return null;
	}

	/**
	 * The DMA services serving the peripheral instance.
	 */
	public List<DMAService> getDmaServiceList(String instance) {
		List<DMAService> list = new ArrayList<>();
		for (DMAService dma : ipsOf(DMAService.class)) {
			// Takes services with a user request for the peripheral, plus the service whose own
			// instance name matches.
			if (!dma.getUserPeripheralRequests(instance).isEmpty() || dma.getInstanceName().equals(instance)) {
				list.add(dma);
			}
		}
		return list;
	}

	public MDMAService getMdmaService() {
		// The first MDMA in load order, or null.
		List<MDMAService> list = ipsOf(MDMAService.class);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public String toString() {
		return name;
	}
}
