/*
 * Tracks modes whose PDSC class and group match a SupportedApi, grouping them by owning IP into
 * RtosOwner entries keyed by IP instance name. For each context, a RtosContextConfiguration
 * records which owner holds the RTOS and which configurable API is current, and it publishes the
 * matching semaphores to the MCU's logical parser. As a PropertyChangeListener, a mode change
 * travels through updateModeIfFound and updateMode into updateRtosOwner or unsetRtosOwner. Those
 * calls disallow or re-allow the modes of the other owners in the same context and refresh NVIC
 * settings. After an IOC load, completeIocLoadStep1 must run before completeIocLoad.
 */
package com.st.microxplorer.mcu.rtos;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.rtos.configuration.RtosConfigurationBuilder;
import com.st.microxplorer.util.LogicalParser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JPanel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class RtosManager implements PropertyChangeListener {

	/**
	 * All registered modes of one IP, indexed both ways: mode to APIs and API to modes.
	 * activeModeFound is a cached flag that changes only in updateStatus.
	 */
	private static class RtosOwner {
		private final String id;
		private final IP ip;
		private final EnumMap<SupportedApi, Set<Mode>> modesByApi;
		private final Map<Mode, Set<SupportedApi>> apisByMode;
		private boolean activeModeFound;
		private final boolean integrated;

		public RtosOwner(IP ip, boolean integrated) {
			this.ip = ip;
			// The identity is the IP instance name, so two IP objects with the same instance name
			// count as the same owner.
			this.id = getOwnerId(ip);
			this.integrated = integrated;

			apisByMode = new HashMap<>();
			modesByApi = new EnumMap<>(SupportedApi.class);
			activeModeFound = false;
		}

		/**
		 * Resolves a changed mode to a registered one by trying the mode itself, then its parent,
		 * then the first registered submode in the submode set's iteration order. Returns null
		 * when none of these is registered.
		 */
		private Mode getRtosMode(Mode changedMode) {
			Set<Mode> registeredModes = apisByMode.keySet();
			Mode rtosMode;
			if(registeredModes.contains(changedMode)) {
				rtosMode = changedMode;
			}
			else {
				Mode parentMode = changedMode.getParentMode();
				if(registeredModes.contains(parentMode)) {
					rtosMode = parentMode;
				}
				else {
					Set<Mode> submodes = changedMode.getSubmodes();
					rtosMode = null;
					for (Mode subMode : submodes) {
						if(registeredModes.contains(subMode)) {
							rtosMode = subMode;
							break;
						}
					}
				}
			}
			return rtosMode;
		}

		/**
		 * Must be called after modes change and before hasActiveModes is read, because
		 * hasActiveModes only returns this cached result.
		 */
		public void updateStatus() {
			activeModeFound = false;
			for (Mode mode : apisByMode.keySet()) {
				if(mode.isSet()) {
					activeModeFound = true;
					break;
				}
			}
		}

		public boolean hasActiveModes() {
			return activeModeFound;
		}

		/**
		 * Keeps both indexes in step; registering the same mode and API twice changes nothing
		 * because both sides are sets.
		 */
		public void addMode(Mode newRtosMode, SupportedApi supportedRtos) {
			Set<SupportedApi> apis;
			if(apisByMode.containsKey(newRtosMode)) {
				apis = apisByMode.get(newRtosMode);
			}
			else {
				apis = new HashSet<>();
				apisByMode.put(newRtosMode, apis);
			}
			apis.add(supportedRtos);

			Set<Mode> modes;
			if(modesByApi.containsKey(supportedRtos)) {
				modes = modesByApi.get(supportedRtos);
			}
			else {
				modes = new HashSet<>();
				modesByApi.put(supportedRtos, modes);
			}
			modes.add(newRtosMode);
		}

		/**
		 * Returns the live key view of the map, not a copy; callers that need their own set copy
		 * it with addAll.
		 */
		public Set<Mode> getAllModes() {
			return apisByMode.keySet();
		}

		/**
		 * Precondition: the mode is registered here. Returns the first of the mode's APIs, in
		 * HashSet iteration order, whose instance can be configured, or null if there is none.
		 */
		public SupportedApi getConfigurableApi(Mode mode) {
			SupportedApi apiFound = null;
			for(SupportedApi api : apisByMode.get(mode)) {
				if(api.getInstance().canBeConfigured()) {
					apiFound = api;
					break;
				}
			}
			return apiFound;
		}

		/**
		 * Precondition: the API was registered for this owner through addMode; otherwise there is
		 * no mode set to iterate.
		 */
		public boolean hasActiveModesForApi(SupportedApi api) {
			boolean modeFound = false;
			for (Mode mode : modesByApi.get(api)) {
				if(mode.isSet()){
					modeFound = true;
					break;
				}
			}
			return modeFound;
		}

		public boolean matches(IP ip) {
			return Objects.equals(id, getOwnerId(ip));
		}

		public boolean matchesIpOwner(Mode mode) {
			return matches(mode.getIPOwner());
		}

		/**
		 * True only when both IPs are currently selected in a context and those contexts are
		 * equal; false if either IP is in no context.
		 */
		public boolean matchesIpOwnerContext(IP otherIp) {
			boolean match = false;
			Context currentOwnerContext = getCurrentlySetIpContext(ip);
			if(currentOwnerContext != null) {
				Context newOwnerContext = getCurrentlySetIpContext(otherIp);
				if(newOwnerContext != null) {
					match = currentOwnerContext.equals(newOwnerContext);
				}
			}
			return match;
		}

		public boolean matchesIpOwnerContext(Mode mode) {
			boolean match = false;
			Context currentOwnerContext = getCurrentlySetIpContext(ip);
			if(currentOwnerContext != null) {
				Context newOwnerContext = getCurrentlySetIpContext(mode.getIPOwner());
				if(newOwnerContext != null) {
					match = currentOwnerContext.equals(newOwnerContext);
				}
			}
			return match;
		}

		public String getId() {
			return id;
		}

		private static String getOwnerId(IP ip) {
			return ip.getInstanceName();
		}
	}

	/**
	 * Per-context RTOS state. lastConfigurableApi outlives deactivation so that a later switch to
	 * a different API can import the previous settings.
	 */
	private class RtosContextConfiguration {
		private final Context context;
		private RtosOwner owner;
		private SupportedApi currentConfigurableApi;
		private SupportedApi lastConfigurableApi;
		private String rtosSemaphore;
		private String rtosApiSemaphore;

		private RtosContextConfiguration(Context context) {
			this.context = context;
			this.owner = null;
			this.currentConfigurableApi = null;
			this.lastConfigurableApi = null;
			this.rtosSemaphore = null;
			this.rtosApiSemaphore = null;
		}

		private void updateNvicRtosSettings() {
			NVICService nvicService = mcu.getNVICService(context);
			// Reads owner.ip, so this must run while owner is still set.
			nvicService.updateRtosSettings(owner.ip);
		}

		/**
		 * Relies on rtosOwner's status having been refreshed by its caller. A cleared mode drops
		 * the current API only if no other set mode uses it. A newly set mode selects an API only
		 * when none is current.
		 */
		private void updateRtosConfiguration(Mode changedMode, RtosOwner rtosOwner) {
			boolean modeIsSet = changedMode.isSet();
			if(rtosOwner.hasActiveModes()) {
				// One mode is active
				if(modeIsSet) {
					if(currentConfigurableApi == null) {
						applyConfigurableApi(changedMode, rtosOwner);
					}
				}
				else {
					disableConfigurableApi(rtosOwner);
				}
			}
			else {
				// All modes are inactive
				if(modeIsSet) {
					// New active mode
					applyConfigurableApi(changedMode, rtosOwner);
				}
			}
		}

		/**
		 * Example: if the last API was A and the changed mode's configurable API is B, B imports
		 * A's configuration. Selecting A again imports nothing. If the mode has no configurable
		 * API, the state stays as it was.
		 */
		private void applyConfigurableApi(Mode changedMode, RtosOwner rtosOwner) {
			SupportedApi configurableApi = rtosOwner.getConfigurableApi(changedMode);
			if(configurableApi != null) {
				currentConfigurableApi = configurableApi;
				if(lastConfigurableApi != null) {
					if(lastConfigurableApi != currentConfigurableApi) {
						currentConfigurableApi.importConfiguration(lastConfigurableApi);
					}
				}
				// Remembered so that the next switch imports from this API.
				lastConfigurableApi = currentConfigurableApi;
				setRtosApiSemaphore();
			}
		}

		/**
		 * The API is kept as lastConfigurableApi so that its configuration can be imported by the
		 * next API chosen.
		 */
		private void disableConfigurableApi(RtosOwner rtosOwner) {
			if(currentConfigurableApi != null) {
				// Check if other modes are active for the same API
				if(!rtosOwner.hasActiveModesForApi(currentConfigurableApi)) {
					lastConfigurableApi = currentConfigurableApi;
					currentConfigurableApi = null;
					removeApiSemaphore();
				}
			}
		}

		private boolean matches(IP ip) {
			return (owner != null && owner.matches(ip));
		}

		/**
		 * Picks the first configurable API in EnumMap (declaration) order whose modes are set.
		 */
		private void findConfigurableApi() {
			// The current API is reset before the search, so it stays null when no API is both
			// configurable and in use by a set mode.
			if(owner != null) {
				Set<SupportedApi> usedApis = owner.modesByApi.keySet();
				currentConfigurableApi = null;
				for (SupportedApi api : usedApis) {
					if(api.getInstance().canBeConfigured() && owner.hasActiveModesForApi(api)) {
						currentConfigurableApi = api;
						lastConfigurableApi = api;
						setRtosApiSemaphore();
						break;
					}
				}
			}
		}

		public boolean isRtosActivated() {
			return (owner != null && owner.hasActiveModes());
		}

		/**
		 * Update the RTOS owner for this context.
		 * @param changedMode Mode to update, can be null in case of new RTOS owner
		 * @param rtosOwner New RTOS owner
		 * @return true if the RTOS owner has changed
		 */
		public boolean updateRtosOwner(Mode changedMode, RtosOwner rtosOwner) {
			boolean changed = false;
			if(owner != rtosOwner) {
				owner = rtosOwner;
				changed = true;

				// The semaphore name depends only on the context, so a new owner in the same
				// context registers the same name again under its own IP.
				setRtosSemaphore();
			}

			if(changedMode != null) {
				updateRtosConfiguration(changedMode, rtosOwner);
			}

			return changed;
		}

		private void setRtosSemaphore() {
			// Example: a context short name of "sec" gives S_RTOS_SEC; with an empty short name
			// the result is just S_RTOS.
			StringBuilder rtosSemaBuilder = new StringBuilder(RTOS_SEMAPHORE);
			IP ownerIp = owner.ip;
			final String contextSuffix = context.getShortName().toUpperCase();
			if(!contextSuffix.isEmpty()) {
				rtosSemaBuilder.append("_");
				rtosSemaBuilder.append(contextSuffix);
			}

			rtosSemaphore = rtosSemaBuilder.toString();
			LogicalParser parser = mcu.getParser();
			parser.addSemaphoreWithOwner(rtosSemaphore, ownerIp, ownerIp);
		}

		/**
		 * Requires a current configurable API. Example: pattern P in context "sec" gives
		 * S_RTOS_P_SEC.
		 */
		private void setRtosApiSemaphore() {
			IP ownerIp = owner.ip;
			final String contextSuffix = context.getShortName().toUpperCase();
			StringBuilder apiSemaBuilder = new StringBuilder(RTOS_SEMAPHORE);
			apiSemaBuilder.append("_");
			apiSemaBuilder.append(currentConfigurableApi.getInstance().getSemaphorePattern());
			if(!contextSuffix.isEmpty()) {
				apiSemaBuilder.append("_");
				apiSemaBuilder.append(contextSuffix);
			}

			rtosApiSemaphore = apiSemaBuilder.toString();
			LogicalParser parser = mcu.getParser();
			parser.addSemaphoreWithOwner(rtosApiSemaphore, ownerIp, ownerIp);
		}

		public void unsetRtos() {
			// NVIC settings are updated before owner is cleared because that update reads
			// owner.ip; lastConfigurableApi is deliberately kept.
			updateNvicRtosSettings();
			removeSemaphores();
			owner = null;
			currentConfigurableApi = null;
		}

		private void removeSemaphores() {
			LogicalParser parser = mcu.getParser();
			parser.removeSemaphore(rtosSemaphore);
			rtosSemaphore = null;
			// The API semaphore exists only while an API is current, so it is removed only when
			// set.
			if(rtosApiSemaphore != null) {
				parser.removeSemaphore(rtosApiSemaphore);
				rtosApiSemaphore = null;
			}
		}

		private void removeApiSemaphore() {
			LogicalParser parser = mcu.getParser();
			parser.removeSemaphore(rtosApiSemaphore);
			rtosApiSemaphore = null;
		}
	}

	/**
	 * Prefix shared by the per-context and per-API semaphore names.
	 */
	public static final String RTOS_SEMAPHORE = "S_RTOS";
	private static final Logger LOGGER = LogManager.getLogger(RtosManager.class);

	private final Mcu mcu;
	/**
	 * Keyed by IP instance name; entries are only added, never removed, here.
	 */
	private final Map<String, RtosOwner> rtosOwners;
	/**
	 * Entries are created on first ownership and never removed, so a context whose RTOS was unset
	 * keeps a configuration with a null owner.
	 */
	private Map<Context, RtosContextConfiguration> configurationByContext;
	/**
	 * True while a forced availability update runs, so propertyChange ignores events raised by
	 * that update instead of re-entering updateMode.
	 */
	private boolean updatingMode;

	public RtosManager(Mcu mcu) {
		this.mcu = mcu;
		rtosOwners = new HashMap<>();
		configurationByContext = new HashMap<>();
		updatingMode = false;
	}

	/**
	 * Register a RTOS mode if supported.
	 * @param pdscClass PDSC class
	 * @param group PDSC group
	 * @param newRtosMode RTOS mode
	 * @param isIntegrated true if the RTOS owner is integrated
	 */
	public synchronized void registerIfSupported(String pdscClass, String group, Mode newRtosMode, boolean isIntegrated) {
		// The first SupportedApi in declaration order whose instance matches wins; a null result
		// leaves the mode unregistered.
		SupportedApi supportedRtos = getSupportedRtos(pdscClass, group);
		if(supportedRtos != null) {
			registerMode(newRtosMode, supportedRtos, isIntegrated);
			LOGGER.info(String.format("Registered RTOS mode: class=%s, group=%s, mode=%s, owner=%s",
					pdscClass, group, newRtosMode.getUserName(), RtosOwner.getOwnerId(newRtosMode.getIPOwner())));
			Context newModeContext = getCurrentlySetIpContext(newRtosMode.getIPOwner());
			// If another owner already holds the RTOS in the context of the new mode's IP, the new
			// mode is disallowed at once and its events are fired.
			if(configurationByContext.containsKey(newModeContext)) {
				RtosOwner currentRtosOwner = configurationByContext.get(newModeContext).owner;
				if(currentRtosOwner != null && !currentRtosOwner.matchesIpOwner(newRtosMode)) {
					if(currentRtosOwner.matchesIpOwnerContext(newRtosMode)) {
						forceModeUpdate(newRtosMode, false, false);
					}
				}
			}
		}
	}

	/**
	 * Check if a RTOS is activated for the given context.
	 * @param context Context
	 * @return true if a RTOS mode is active
	 */
	public boolean isRtosActivated(Context context) {
		boolean activated = false;
		// Returns false for a null context or for a context that never had an owner.
		if(context != null && !configurationByContext.isEmpty() && configurationByContext.containsKey(context)) {
			RtosContextConfiguration config = configurationByContext.get(context);
			activated = config.isRtosActivated();
		}
		return activated;
	}

	/**
	 * Get the current RTOS owner identifier for the given context.
	 * @param context Context
	 * @return RTOS owner identifier
	 */
	public String getCurrentRtosOwner(Context context) {
		// "?" is returned when the context has no configuration or its owner was unset.
		String ownerName = "?";
		if(configurationByContext.containsKey(context)) {
			RtosOwner owner = configurationByContext.get(context).owner;
			if(owner != null) {
				ownerName = owner.getId();
			}
		}
		return ownerName;
	}

	/**
	 * Get the current RTOS owner identifier for the given IP.
	 * @param ip IP
	 * @return RTOS owner identifier
	 */
	public String getCurrentRtosOwner(IP ip) {
		return getCurrentRtosOwner(getCurrentlySetIpContext(ip));
	}

	public boolean isCurrentRtosOwnerIntegrated(IP ip) {
		boolean integrated = false;
		Context ipContext = getCurrentlySetIpContext(ip);
		// The integrated flag is reported only when the IP's context has an active RTOS.
		if(ipContext != null && isRtosActivated(ipContext)) {
			RtosOwner owner = configurationByContext.get(ipContext).owner;
			if(owner != null) {
				integrated = owner.integrated;
			}
		}
		return integrated;
	}

	public IP getRtos(Context context) {
		IP ip = null;
		// Precondition: the context already has a configuration.
		RtosOwner owner = configurationByContext.get(context).owner;
		if(owner != null) {
			ip = owner.ip;
		}
		return ip;
	}

	/**
	 * Update the RTOS status when a mode changes.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the event's old value is used, and only when it is a Mode.
		if(!updatingMode) {
			LOGGER.debug(evt.getSource().getClass().getSimpleName());
			Object oldValue = evt.getOldValue();
			if(oldValue instanceof Mode) {
				updateModeIfFound((Mode) oldValue);
			}
		}
	}

	/**
	 * Set the RTOS owner of each context from the RTOS owners having active modes after IOC load.
	 */
	public void completeIocLoadStep1() {
		// Owners are visited in HashMap order, so when several owners with active modes share a
		// context, the first one visited claims it and the rest only log a warning. changedMode is
		// null here, so no API is chosen until completeIocLoad.
		for (RtosOwner rtosOwner : rtosOwners.values()) {
			rtosOwner.updateStatus();
			if(rtosOwner.hasActiveModes()) {
				Context context = getCurrentlySetIpContext(rtosOwner.ip);
				if(context == null) {
					LOGGER.warn(String.format("RTOS owner %s is not assigned to a context", rtosOwner.getId()));
					continue;
				}
				if(!configurationByContext.containsKey(context)) {
					updateRtosOwner(rtosOwner, null, context);
					NVICService nvicService = mcu.getNVICService(context);
					nvicService.setRtosActive();
				}
				else {
					LOGGER.warn(String.format("RTOS owner %s has active modes but current owner is %s [%s]: RTOS manager won't work correctly",
							rtosOwner.getId(), configurationByContext.get(context).owner.getId(), context.getName()));
				}
			}
		}
	}

	/**
	 * Complete the RTOS configuration of each context after IOC load.
	 */
	public void completeIocLoad() {
		// For each owned context, this collects the modes of the other, inactive owners in that
		// context, selects the current API, loads NVIC settings, and then disallows those modes
		// without firing events.
		for (Map.Entry<Context, RtosContextConfiguration> entry : configurationByContext.entrySet()) {
			final Context currentRtosOwnerContext = entry.getKey();
			final RtosContextConfiguration config = entry.getValue();
			RtosOwner currentRtosOwner = config.owner;
			if(currentRtosOwner != null) {
				Set<Mode> modesToUpdate = new HashSet<>();
				for (RtosOwner rtosOwner : rtosOwners.values()) {
					// Refreshed for each owner here because its cached status may not reflect the
					// loaded modes.
					rtosOwner.updateStatus();
					if(rtosOwner.matchesIpOwnerContext(currentRtosOwner.ip) && currentRtosOwner != rtosOwner) {
						if(!rtosOwner.hasActiveModes()) {
							modesToUpdate.addAll(rtosOwner.getAllModes());
						}
					}
				}
				LOGGER.info("Active RTOS found at IOC load: " + currentRtosOwner.getId() + " [" + currentRtosOwnerContext.getName() + "]");
				// Activate the current active API
				config.findConfigurableApi();
				// Load the current RTOS settings
				Context context = getCurrentlySetIpContext(currentRtosOwner.ip);
				NVICService nvicService = mcu.getNVICService(context);
				nvicService.loadRtosSettings(currentRtosOwner.ip);
				// Update other modes
				updateModes(modesToUpdate, false, true);
			}
		}
	}

	public List<JPanel> getConfigurationPanels(IP ip) {
		List<JPanel> panels;
		RtosContextConfiguration contextConfiguration = getContextConfiguration(ip);
		if(contextConfiguration != null) {
			// Assumes the owning context has a current configurable API, which is what
			// isActiveConfigurableRtos reports.
			panels = RtosConfigurationBuilder.getConfigurationPanels(contextConfiguration.currentConfigurableApi.getInstance());
		}
		else {
			panels = Collections.emptyList();
		}
		return panels;
	}

	public boolean isRegisteredRtos(IP ip) {
		// Checks registration only, by instance name; it does not check activity.
		return ip != null && rtosOwners.containsKey(RtosOwner.getOwnerId(ip));
	}

	public boolean isActiveConfigurableRtos(IP ip) {
		RtosContextConfiguration contextConfiguration = getContextConfiguration(ip);
		if(contextConfiguration != null) {
			return contextConfiguration.currentConfigurableApi != null;
		}
		return false;
	}

	public boolean isActiveRtos(IP ip) {
		boolean active = false;
		if(ip != null) {
			Context ipContext = getCurrentlySetIpContext(ip);
			if(ipContext != null && configurationByContext.containsKey(ipContext)) {
				RtosOwner currentRtosOwner = configurationByContext.get(ipContext).owner;
				// All three conditions must hold: an owner exists in the IP's context, that owner
				// is this IP, and it still has a set mode.
				active = (currentRtosOwner != null && currentRtosOwner.matches(ip) && currentRtosOwner.hasActiveModes());
			}
		}
		return active;
	}

	private RtosContextConfiguration getContextConfiguration(IP ip) {
		RtosContextConfiguration config = null;
		// Linear search that returns the first context owned by this IP, or null if the IP owns
		// none.
		for(RtosContextConfiguration existingConfig : configurationByContext.values()) {
			if(existingConfig.matches(ip)) {
				config = existingConfig;
				break;
			}
		}
		return config;
	}

	private void registerMode(Mode newRtosMode, SupportedApi supportedRtos, boolean isIntegrated) {
		// The mode is flagged before it is indexed under its owner.
		newRtosMode.setRegisteredByRtosManager();

		IP ip = newRtosMode.getIPOwner();
		final String ownerId = RtosOwner.getOwnerId(ip);
		RtosOwner rtosOwner;
		if(rtosOwners.containsKey(ownerId)) {
			rtosOwner = rtosOwners.get(ownerId);
		}
		else {
			// An owner is created once per instance name, so the integrated flag from the first
			// registration is kept for later modes.
			rtosOwner = new RtosOwner(ip, isIntegrated);
			rtosOwners.put(ownerId, rtosOwner);
		}
		rtosOwner.addMode(newRtosMode, supportedRtos);
	}

	private void updateModeIfFound(Mode changedMode) {
		IP owner = changedMode.getIPOwner();
		String ipOwnerInstance = owner.getInstanceName();
		// Modes whose owning IP never registered an RTOS mode are ignored.
		if(rtosOwners.containsKey(ipOwnerInstance)) {
			RtosOwner rtosOwner = rtosOwners.get(ipOwnerInstance);
			Mode rtosMode = rtosOwner.getRtosMode(changedMode);
			if(rtosMode != null) {
				updateMode(rtosMode, rtosOwner);
			}
		}
	}

	private void updateMode(Mode changedMode, RtosOwner rtosOwner) {
		boolean changedModeIsSet = changedMode.isSet();
		LOGGER.debug(String.format("owner=%s mode=%s set=%s", rtosOwner.getId(), changedMode.getUserName(), changedModeIsSet));
		Context currentContext = getCurrentlySetIpContext(rtosOwner.ip);
		// An IP that is not selected in any context causes no change.
		if(currentContext != null) {        	
			// Update the status of the current RTOS modes
			rtosOwner.updateStatus();

			boolean rtosHasActiveModes = rtosOwner.hasActiveModes();
			boolean rtosOwnerChanged = false;
			if(rtosHasActiveModes) {
				// Update the current RTOS owner (or define a new one)
				rtosOwnerChanged = updateRtosOwner(rtosOwner, changedMode, currentContext);
			}

			// Update the other RTOS modes associated to the given context
			Set<Mode> allOtherModes = getAllOtherRtosModesFromSameContext(rtosOwner, currentContext);
			// Example: owner A clears its last set mode while it holds the context, so B's modes
			// in that context are re-allowed and A's semaphores are removed. An inactive owner
			// that does not hold the context changes nothing.
			if(!rtosHasActiveModes) {
				// Unset the current RTOS owner
				RtosContextConfiguration contextConfig = configurationByContext.get(currentContext);
				if(contextConfig != null && contextConfig.owner == rtosOwner) {
					unsetRtosOwner(currentContext, allOtherModes);
				}
			}
			else if(rtosOwnerChanged) {
				updateModes(allOtherModes, false, false);
				updateNvicRtosSettings(rtosOwner, currentContext);
			}
		}
	}

	private Set<Mode> getAllOtherRtosModesFromSameContext(RtosOwner rtosOwner, Context currentContext) {
		Set<Mode> allOtherModes = new HashSet<>();
		for (RtosOwner otherOwner : rtosOwners.values()) {
			if(otherOwner != rtosOwner) {
				Context otherContext = getCurrentlySetIpContext(otherOwner.ip);
				// Contexts are compared by reference, and owners selected in no context are never
				// included.
				if(otherContext == currentContext) {
					allOtherModes.addAll(otherOwner.getAllModes());
				}
			}
		}
		return allOtherModes;
	}

	/**
	 * Lazily creates the context's configuration, so the first claim always reports a change.
	 */
	private boolean updateRtosOwner(RtosOwner newOwner, Mode changedMode, Context currentContext) {
		boolean changed = false;

		// Get the current configuration associated with the context
		RtosContextConfiguration contextConfig;
		if(configurationByContext.containsKey(currentContext)) {
			contextConfig = configurationByContext.get(currentContext);
		}
		else {
			contextConfig = new RtosContextConfiguration(currentContext);
			configurationByContext.put(currentContext, contextConfig);
		}

		changed = contextConfig.updateRtosOwner(changedMode, newOwner);

		if(changed) {
			LOGGER.info("Current active RTOS is " + newOwner.getId() + " [" + currentContext.getName() + "]");
		}

		return changed;
	}

	private void unsetRtosOwner(Context currentContext, Set<Mode> allOtherModes) {
		// The other owners' modes are re-allowed before the configuration is cleared.
		updateModes(allOtherModes, true, false);
		// The context must have a configuration owned by the unset owner here; the caller checks
		// this before calling.
		RtosContextConfiguration contextConfig = configurationByContext.get(currentContext);
		contextConfig.unsetRtos();
		LOGGER.info("There is no active RTOS [" + currentContext.getName() + "]");
	}

	private void updateNvicRtosSettings(RtosOwner currentRtosOwner, Context currentContext) {
		NVICService nvicService = mcu.getNVICService(currentContext);
		nvicService.updateRtosSettings(currentRtosOwner.ip);
	}

	private synchronized void updateModes(Set<Mode> modes, boolean allowed, boolean noFire) {
		for (Mode mode : modes) {
			forceModeUpdate(mode, allowed, noFire);
		}
	}

	private void forceModeUpdate(Mode mode, boolean allowed, boolean noFire) {
		// Setting the flag here makes the listener skip any events that the forced update delivers
		// to it.
		updatingMode = true;
		mode.forceAvailabilityUpdate(allowed, noFire);
		LOGGER.debug(String.format("mode=%s allowed=%s", mode.getUserName(), allowed));
		updatingMode = false;
	}

	private static SupportedApi getSupportedRtos(String pdscClass, String group) {
		// Uses declaration order, so an earlier constant wins when several match; returns null
		// when none match.
		for(SupportedApi rtos : SupportedApi.values()) {
			if(rtos.getInstance().matches(pdscClass, group)) {
				return rtos;
			}
		}
		return null;
	}

	private static Context getCurrentlySetIpContext(IP ip) {
		Context context = null;
		// If the IP is selected in several contexts, the last one in iteration order is kept; the
		// result is null when it is selected in none.
		for(Context ipContext : ip.getContextAllowed().getContextsContainingIP()) {
			if(ipContext.isIPSelected(ip)) {
				context = ipContext;
			}
		}
		return context;
	}
}
