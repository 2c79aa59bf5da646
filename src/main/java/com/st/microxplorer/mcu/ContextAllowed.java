/*
 * Records, for one IP, the contexts it may be placed in, grouped into named splits. Each split
 * keeps its contexts with forced, default and initializer markings, plus per-context
 * synchronization and validation lists. All splits share one reference-count table held by the
 * outer object. Queries walk every split and keep the contexts whose IP list contains this IP. Two
 * semaphores expose the selection state and whether any containing context has a non-"CUBE"
 * generation type to a LogicalParser. replaceContextNaming sets a flag that
 * isNoIPOwnerAfterReplaceContextNaming reads afterwards.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.IMXSemaphore;
import com.st.microxplorer.util.LogicalParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ContextAllowed {

	/**
	 * Static logger, also used by the inner ContextSplit class.
	 */
	static final Logger log = Logger.getLogger(ContextAllowed.class.getName());
	private IP mIP = null;
	private boolean mExplicitContextDefinition = false;
	private SemaphoreContextSelected mSemaphoreContextSelected = null;
	private SemaphoreDeviceTree mSemaphoreDeviceTree = null;
	/**
	 * Reference counts per context, kept on the outer object so that every split of this IP reads
	 * and writes the same table.
	 */
	private Hashtable<Context, Integer> mContextReference = new Hashtable<Context, Integer>();
	private Boolean mNeedHideContexts = false;
	private String mCouplingGroupName = "";
	
	/**
	 * Semaphore whose value is 1 while isSelected() is true and 0 otherwise.
	 */
	public class SemaphoreContextSelected implements IMXSemaphore
	{

		public String getSemaphoreSuffix(){ return "_ContextSelected";} 
		
		@Override
		public String getName() {
		    // Every character that is not an ASCII letter or digit is dropped, so an instance
		    // named "I2C-1" gives "I2C1_ContextSelected".
		    String cleanedInstanceName = mIP.getInstanceName().replaceAll("[^A-Za-z0-9]", "");
			return cleanedInstanceName + getSemaphoreSuffix();
		}

		@Override
		public double getValue() { return (isSelected())? 1 : 0; }
	}
	/**
	 * Created lazily and cached; once it exists, hasSemaphore no longer returns false on MCUs with
	 * at most one context.
	 */
	public SemaphoreContextSelected getSemaphoreContextSelected() { 
		if (null == mSemaphoreContextSelected)
		{
			mSemaphoreContextSelected = new SemaphoreContextSelected();
		}
		return mSemaphoreContextSelected; 
	}

	/**
	 * Semaphore worth 1 when at least one context containing the IP has a generation type other
	 * than "CUBE", and 0 otherwise, including when there are no such contexts. Unlike the other
	 * semaphore, its name uses the raw instance name.
	 */
	public class SemaphoreDeviceTree implements IMXSemaphore
	{

		@Override
		public String getName() { return mIP.getInstanceName() + "_DT";}

		@Override
		public double getValue() {  
			// The lookup goes through the IP's own ContextAllowed instead of using this object
			// directly.
			List<Context> lContextsContainingIP = mIP.getContextAllowed().getContextsContainingIP();
			if (!lContextsContainingIP.isEmpty())
			{
				for (Context lContext:lContextsContainingIP)
				{
					if (!lContext.getGenType().equals("CUBE"))
						return 1;
				}
			}
			return 0;
		}
	}
	public SemaphoreDeviceTree getSemaphoreDeviceTree() { 
		if (null == mSemaphoreDeviceTree)
		{
			mSemaphoreDeviceTree = new SemaphoreDeviceTree();
		}
		return mSemaphoreDeviceTree; 
	}

	/**
	 * Registers nothing when the parser is null or hasSemaphore is false; otherwise registers both
	 * semaphores under their names, creating them if needed.
	 */
	public void addSemaphore(LogicalParser parser)
	{
		if (hasSemaphore() && parser != null)
		{
			parser.addSemaphore(this.getSemaphoreContextSelected().getName(), this.getSemaphoreContextSelected());
			parser.addSemaphore(this.getSemaphoreDeviceTree().getName(), this.getSemaphoreDeviceTree());
		}		
	}
	
	/**
	 * Named group of contexts for the IP, with their forced, default and init-forced markings, an
	 * initializer context, an active flag, and synchronization and validation lists keyed by a
	 * selected context.
	 */
	public class ContextSplit
	{
		/*
		 * ContextSplit are part of IP
		 */
		private String mName = null;
		private List<Context> mContexts = new ArrayList<Context>();
		private List<Context> mForcedContexts = new ArrayList<Context>();
		private List<Context> mDefaultContexts = new ArrayList<Context>();
		/**
		 * Every context passed to setInitForced that has not been removed since; removeContext
		 * uses it to restore an initializer.
		 */
		private List<Context> mInitForcedBeforeReduced = new ArrayList<Context>();
		private Context mInitForced = null;
		private boolean mActiveSplit = false;
		private Context mInitializerContext = null;
		private IP mIP = null;
		

		public Context getInitializerContext() { return mInitializerContext;}
		/**
		 * A non-null context whose IP list lacks this IP is refused: the error is logged, false is
		 * returned and the current initializer is kept. Null clears the initializer and returns
		 * true.
		 */
		public boolean setInitializerContext(Context pInitializerContext) { 
			if (pInitializerContext != null)
			{
				if (!pInitializerContext.getIPs(false).contains(mIP))
				{
					log.error("Not able to set Initializer context for IP " + mIP.getName() + " for context " + pInitializerContext.getName());
					return false;
				}
				log.debug("Set Initializer context " + pInitializerContext.getName() + " for IP " + mIP.getInstanceName()) ;
			} else {
				log.debug("Reset Initializer context for IP " + mIP.getInstanceName()) ;
			}
			
			mInitializerContext = pInitializerContext;
			return true;
		}
		
		public boolean isActiveSplit() { return mActiveSplit; }
		void setActiveSplit(boolean pActiveSplit) { mActiveSplit = pActiveSplit; }
		ContextSplit(String name, IP lIP) 
		{
			mName = name; 
			mIP = lIP; 
		}
		public String getName() { return mName;}
		public List<Context> getContexts() { return mContexts;}
		public List<Context> getForcedContexts() { return mForcedContexts;}
		public List<Context> getDefaultContexts() { return mDefaultContexts;}
		/**
		 * Builds a new list, in split order, of the contexts where the IP is selected.
		 */
		public List<Context> getSelectedContexts()
		{
			List<Context> userContexts = new ArrayList<Context>();
			for (Context curContext : mContexts)
				if (curContext.isIPSelected(mIP))
					userContexts.add(curContext);
			return userContexts;
		}
		public int getReference(Context context) 
		{ 
			// Returns 0 for a context that was never counted.
			if (! mContextReference.containsKey(context))
				return 0;
			return mContextReference.get(context);
		}
		/**
		 * The first call for a context stores 1, and each later call increments the count.
		 */
		public void addReference(Context context) 
		{ 
			if (! mContextReference.containsKey(context))
				mContextReference.put(context, 1);
			else
			{
				int curVal = mContextReference.get(context);
				mContextReference.put(context, ++curVal);				
			}
		}
		/**
		 * Contexts never counted are ignored; entries stay in the table whatever value they reach.
		 */
		public void removeReference(Context context) 
		{ 
			if (mContextReference.containsKey(context))
			{
				int curVal = mContextReference.get(context);
				mContextReference.put(context, --curVal);
			}
		}
		/**
		 * The duplicate test uses equals, so a context equal to one already present is skipped.
		 */
		public void addContext(Context context) { 
			// skip if already present
			for (Context lContext : mContexts)
				if (lContext.equals(context))
				{
					return;
				}
			log.debug("Adding context " + context.getName() + " in "+ "Split " + mName) ;
			mContexts.add(context);	 
		}
		/**
		 * Removes the context from every list and marker of this split, then recomputes the active
		 * flag and strips the context from the synchronization and validation lists.
		 */
		public void removeContext(Context context) { 
			log.debug("Removing context " + context.getName() + " ref (" + getReference(context) + ") from " + "Split " + mName) ;
			mContexts.remove(context);
			mForcedContexts.remove(context);
			mDefaultContexts.remove(context);
			
			if (context.equals(mInitForced))
			{
				mInitForced = null;
			}
			if (context.equals(mInitializerContext))
			{
				mInitializerContext = null;
			}
			
			mInitForcedBeforeReduced.remove(context);
			// Check the default value again
			if (mInitializerContext == null && mInitForcedBeforeReduced.size() == 1)
			{
				mInitializerContext = mInitForcedBeforeReduced.get(0);
			}

			
			// The split stays active only while some remaining context still lists the IP.
			mActiveSplit = false;
			for (Context lContext: getContexts())
			{
				if (lContext.getIPs(false).contains(mIP))
				{
					mActiveSplit = true;
					break;
				}
			}
			
			// Only the value lists are cleaned; a map key equal to the removed context stays in
			// the map.
			for (Map.Entry<Context, List<Context>> lValidationCtxtList: mContextValidation.entrySet())
			{
				lValidationCtxtList.getValue().remove(context);
			}
			for (Map.Entry<Context, List<Context>> lSynchroCtxtList: mContextSynchronized.entrySet())
			{
				lSynchroCtxtList.getValue().remove(context);
			}
		}
		public void setForcedContext(Context context)
		{
			log.debug("Setting context " + context.getName() + " as forced ");
			// No duplicate check, so the same context can be listed more than once.
			mForcedContexts.add(context);
		}
		public void setDefaultContext(Context context)
		{
			log.debug("Setting context " + context.getName() + " as default ");
			mDefaultContexts.add(context);
		}
		public boolean isForcedContext(Context context)
		{
			return mForcedContexts.contains(context);
		}
		public boolean isDefaultContext(Context context)
		{
			return mDefaultContexts.contains(context);
		}
		/**
		 * True for the latest init-forced context and for any earlier one still recorded.
		 */
		public boolean isInitForced(Context context) { return (context.equals(mInitForced) || mInitForcedBeforeReduced.contains(context)); }
		public boolean isInitializer(Context context) { return (context.equals(mInitializerContext)); }
		/**
		 * Sets both the init-forced marker and the initializer; the latest call wins for both.
		 */
		public void setInitForced(Context context) { 
			log.debug("Setting context " + context.getName() + " as InitializerForced ");
			mInitForced = context; 
			mInitializerContext = context; 
			mInitForcedBeforeReduced.add(context); 
		}
		/**
		 * Maps a selected context to the contexts that are synchronized with it. A list is created
		 * on the first add, and duplicates are kept.
		 */
		Map<Context, List<Context>> mContextSynchronized = new HashMap<Context, List<Context>>();
		public void addSynchronizedContext(Context contextSelect, Context contextToSynchronize)
		{			
			List<Context> lContextToSynchronize = null;
			if (! mContextSynchronized.containsKey(contextSelect))
			{
				lContextToSynchronize = new ArrayList<Context>();
				mContextSynchronized.put(contextSelect, lContextToSynchronize);
			} else
			{
				lContextToSynchronize = mContextSynchronized.get(contextSelect);
			}
			lContextToSynchronize.add(contextToSynchronize);			
		}
		/**
		 * Returns the stored list itself when one exists; otherwise it returns a new empty list
		 * that is not stored in the map.
		 */
		public List<Context> getSynchronizedContexts(Context contextSelect)
		{
			if (! mContextSynchronized.containsKey(contextSelect))
			{
				return new ArrayList<Context>();
			}
			return mContextSynchronized.get(contextSelect);
		}
		
		/**
		 * Maps a selected context to the contexts it validates; built and queried the same way as
		 * the synchronization map.
		 */
		Map<Context, List<Context>> mContextValidation = new HashMap<Context, List<Context>>();
		public void addContextToValidate(Context contextSelect, Context ContextValidated)
		{
			List<Context> lContextToValidate = null;
			if (! mContextValidation.containsKey(contextSelect))
			{
				lContextToValidate = new ArrayList<Context>();
				mContextValidation.put(contextSelect, lContextToValidate);
			} else
			{
				lContextToValidate = mContextValidation.get(contextSelect);
			}
			lContextToValidate.add(ContextValidated);			
		}
		public List<Context> getContextsValidatedOnSelect(Context contextSelect)
		{
			if (! mContextValidation.containsKey(contextSelect))
			{
				return new ArrayList<Context>();
			}
			return mContextValidation.get(contextSelect);
		}
		
		/**
		 * Reverse lookup: collects every key whose validated list contains contextSelect, in the
		 * HashMap's unspecified key order.
		 */
		public List<Context> getContextsValidatorOnSelect(Context contextSelect)
		{
			List<Context>lValidator = new ArrayList<Context>();
			for (Context lValidatorContext: mContextValidation.keySet())
			{
				if (mContextValidation.get(lValidatorContext).contains(contextSelect))
				{
					lValidator.add(lValidatorContext);
				}
			}
			
			return lValidator;
		}
	}
	
	/**
	 * Splits in creation order.
	 */
	private List<ContextSplit> mSplitContexts = new ArrayList<ContextSplit>();

	public ContextAllowed(IP ip) 
	{ 
		mIP = ip ; 
		mExplicitContextDefinition = false;
		mNeedHideContexts = false;
	}
	
	public String getCouplingGroupName() {
		return mCouplingGroupName;
	}

	public void setCouplingGroupName(String CouplingGroupName) {
		this.mCouplingGroupName = CouplingGroupName;
	}

	/**
	 * False for DMAService IPs. On an MCU with at most one context, also false until the
	 * ContextSelected semaphore has been created.
	 */
	public boolean hasSemaphore()
	{
		/*
		 * Skip DMA
		 */
		if (mIP instanceof DMAService)
			return false;

		/*
		 * Skip if single context and the semaphore has not been created yet
		 */
		if (mIP.getMcu().getContexts().size() <= 1 && mSemaphoreContextSelected == null)
		{
			return false;
		}
		return true;
	}
	public void setNeedHideContext(Boolean needHideContexts) {
		mNeedHideContexts = needHideContexts ;
	}
	public Boolean getNeedHideContext() {
		return mNeedHideContexts ;
	}

	public boolean isExplicitContextDefinition() {
		return mExplicitContextDefinition;
	}
	public void setExplicitContextDefinition(boolean ExplicitContextDefinition) {
		this.mExplicitContextDefinition = ExplicitContextDefinition;
	}

	/**
	 * Returns the first split, in creation order, that has a context listing the IP, or null if
	 * there is none.
	 */
	public ContextSplit getSplitContainingIP()
	{
		// Return null or Split to which IP belongs
		for (ContextSplit lContextSplit : mSplitContexts)
		for (Context lContext : lContextSplit.getContexts())
		{
			if (lContext.getIPs(false).contains(mIP))
				return lContextSplit;

		}
		return null;
	}
	
	public List<Context> getContextsContainingIP() {
		// Return the contexts to which IP belongs
		HashSet<Context> contextList = new HashSet<Context>(); 
		for (ContextSplit lContextSplit : mSplitContexts)
			for (Context lContext : lContextSplit.getContexts())
			{
				if (lContext.getIPs(false).contains(mIP))
					contextList.add(lContext);

			}
		return new ArrayList<Context>(contextList);
	}
	
	public List<Context> getSelectableContexts()
	{
		// Return the list of all contexts available to select 
		HashSet<Context> contextList = new HashSet<Context>(); 
		for (ContextSplit lContextSplit : mSplitContexts)
		{
			contextList.addAll(lContextSplit.getContexts());
		}		
		return new ArrayList<Context>(contextList);
	}
	/**
	 * A non-null targetContextSplit limits the search to that split; null searches every split.
	 */
	public ContextSplit getContextSplit(Context context,ContextSplit targetContextSplit) 
	{
		// Return null or Split which has the 'context'
		for (ContextSplit lContextSplit : mSplitContexts)
		{
			if (targetContextSplit != null && ! targetContextSplit.equals(lContextSplit))
				continue;
			for (Context lContext : lContextSplit.getContexts())
			{
				if (lContext.equals(context))
					return lContextSplit;
			}
		}
		return null;
	}
	
	/**
	 * Only the split identical to pContextSplit is marked active; passing null or a foreign split
	 * clears every flag.
	 */
	public void setActiveSplit(ContextSplit pContextSplit) 
	{
		for (ContextSplit curContextSplit : mSplitContexts)
			curContextSplit.setActiveSplit(curContextSplit == pContextSplit);
	}
	
	public ContextSplit getActiveSplit() 
	{
		for (ContextSplit curContextSplit : mSplitContexts)
			if (curContextSplit.isActiveSplit())
				return curContextSplit;
		return null;
	}
	
	public List<ContextSplit> getSplits() 
	{
		// Returns the live list, so changes made by callers affect this object.
		return mSplitContexts;
	}

	
	public ContextSplit createSplit(String name)
	{
			log.debug("Creating Split " + name);
			ContextSplit lContextSplit = new ContextSplit(name, mIP);
			mSplitContexts.add(lContextSplit);
			return lContextSplit;
	}
	// If ctxSplit = null then remove all splits
	public void removeContextSplit(ContextSplit ctxSplit) 
	{ 
		if (ctxSplit == null)
		{
			log.debug("Removing all Split from " + mIP.getInstanceName());
			mSplitContexts.clear();
		} else 
		{
			log.debug("Removing Split " + ctxSplit.getName() + " from " + mIP.getInstanceName());
			mSplitContexts.remove(ctxSplit);
		}
	}

	public boolean isMovable()
	{
		
		/*
		 * Check if Movable: We can not move if the IP is used by only one context !
		 */	
		List<ContextSplit> lContextSplits = getSplits();
		// Only one split holding exactly one context pins the IP; having no splits at all still
		// counts as movable.
		if ((lContextSplits.size() == 1) && (lContextSplits.get(0).getContexts().size() == 1))
		{
			return false;
		}
		return true;
		
	}
	
	public boolean isSelectedOnNonSecureTZContext()
	{
		List<Context> lContexts = getContextsContainingIP();
		// The condition holds only when the IP is in exactly one context.
		if(lContexts.size() <= 1 && lContexts.size() != 0 )
		{
			if(lContexts.get(0).isNonSecureTZContext())
			{
				return true;	
			}		
		}
		return false;
	}
	
	
	public boolean isSelected() {
		
		/*
		 * Always selected on single Context
		 */
		if (mIP.getMcu().getContexts().size() <= 1)
			return true;
		
		List<ContextSplit> lContextSplits = getSplits();
		for (ContextSplit lContextSplit : lContextSplits)
		{
			List<Context> lContestList = lContextSplit.getContexts();
			for (Context lContext : lContestList)
			{
				if (lContext.isIPSelected(mIP))
				{
					updateParser();
					return true;
				}
			}
		}
		updateParser();
		
		return false;
	}

	/**
	 * Returns false when any split has all of its contexts forced for this IP; a split with no
	 * contexts also passes that test, so it gives false too.
	 */
	public boolean isSelectable() {
		
		/*
		 * Always true unless all contexts of a split have been forced for this feature
		 */		
		List<ContextSplit> lContextSplits = getSplits();
		for (ContextSplit lContextSplit : lContextSplits)
		{
			List<Context> lContestList = lContextSplit.getContexts();
			boolean lAllContextForcedInThisContextSplit = true;
			for (Context lContext : lContestList)
			{
				if (lContext.isForcedContext(mIP)==false)
				{
					lAllContextForcedInThisContextSplit = false;
					break;
				}
			}
			if (lAllContextForcedInThisContextSplit)
			{
				return false;
			}
		}
		return true;

	}
	
	/**
	 * True only when the IP is in more than one context and every one of them is "CUBE". Example:
	 * two "CUBE" contexts count 2, giving true; a single non-"CUBE" context returns false at once.
	 */
	public boolean isInitializedChooseNeeded() {

		int curHALContext = 0;		
		for (Context lContext: getContextsContainingIP())
		{
			if (! lContext.getGenType().equals("CUBE"))
				return false;			
			curHALContext++;
		}
			
		if (curHALContext > 1)
			return true;

		return false;

	}

	
	/**
	 * Clears the cached results of the IP's parser, if it has one.
	 */
	protected void updateParser() {
		if (mIP.parser == null)
			return;
		mIP.parser.clearCache();
	}
	
	/**
	 * True for a null IP or a single-context MCU; otherwise true only when the two IPs share at
	 * least one containing context.
	 */
	public boolean sameContext(IP ip) 
	{
		if (ip == null)
			return true;
		if (ip.getMcu().getContexts().size() <= 1)
			return true;
		for (Context lContext : getContextsContainingIP())
		{
			ContextAllowed targetContextAllowed = ip.getContextAllowed();
			if (targetContextAllowed.getContextsContainingIP().contains(lContext))
				return true;
		}
		   return false;
	}
	
	/**
	 * Returns "" on an MCU with exactly one context, and when the IP is in zero contexts or in
	 * several.
	 */
	public String getUniqueContextShortName()
	{
		// Do not return a ShortName if MCU is single context 
		if (mIP.getMcu().getContexts().size() == 1)
			return "";

		List<Context> lContexts = getContextsContainingIP();
		if (lContexts.size() != 1)
		{
			return "";
		}
		return lContexts.get(0).getShortName();
	}

	/**
	 * Makes every forced context of every split list the IP, adding it with the false flag where
	 * it is missing.
	 */
	public void CompleteLoadConfig()
	{
		for (ContextSplit lContextSplit : getSplits())
		{
			for (Context lContext : lContextSplit.getForcedContexts())
			{
				if (!lContext.getIPs(false).contains(mIP))
				{
					lContext.addIP(mIP, false);
				}							
			}			
		}
	}

	/**
	 * Set by the most recent replaceContextNaming call.
	 */
	boolean noIPOwnerForReplaceContextNaming = false;
	/**
	 * On a multi-context MCU, "$context" becomes "_" plus the short name that already ends the
	 * instance name. For example, instance "FATFS_M4" with a context short name "M4" turns
	 * "X$context" into "X_M4". If no short name ends the instance name, the unique context short
	 * name is used instead; if that is also missing, an error is logged and the placeholder is
	 * removed. On single-context MCUs, the placeholder is simply removed.
	 */
	String replaceContextNaming(String semaphoreName)
	{		
		Mcu mcu = mIP.getMcu();
		if (semaphoreName.contains("$context"))
		{		
			String contextNameToSet = "";
			// In Muli-Context check if not already correctly set
			boolean isMultiContext = mcu.getContexts().size() > 1; 
			if (isMultiContext)
			{
				for (Context lContext : mcu.getContexts())
				{

					String uniqueContextShortName = "_" + lContext.getShortName();
					if(mIP.getInstanceName().endsWith(uniqueContextShortName))
					{
						// we have already the good ShortName
						contextNameToSet = uniqueContextShortName;
						break;
					}
				}
				if (contextNameToSet.isEmpty())
				{
					// Not yet set or not in the good instance name
					contextNameToSet = getUniqueContextShortName();
					
					if (!contextNameToSet.isEmpty())
					{
						contextNameToSet = "_" + contextNameToSet;
					}					
				}
				if (contextNameToSet.isEmpty())
				{
					log.error("RefParamter " + semaphoreName + " defined for a non Contextualized IP instance (" + mIP.getInstanceName() + ") instead of (eg FATFS_M4)");
				}				
			}
			semaphoreName = semaphoreName.replace("$context",contextNameToSet);
		}
		// Reset on every call, so the flag reflects only the latest name.
		noIPOwnerForReplaceContextNaming = false;
		if (semaphoreName.contains("$noContext"))
		{
			semaphoreName = semaphoreName.replace("$noContext","");
			noIPOwnerForReplaceContextNaming = true;
		}
		
		return semaphoreName;
	}
	boolean isNoIPOwnerAfterReplaceContextNaming()
	{
		return noIPOwnerForReplaceContextNaming;
	}
	
	/**
	 * Keeps in each split only the contexts found in pContextsToKeep and removes splits left with
	 * none. When exactly one context is kept, it is made the initializer of each split containing
	 * it, the IP is force-added to it and that split is marked active. If no kept context is found
	 * anywhere, every split is removed and false is returned.
	 */
	boolean keepOnlyTheseContexts(List<Context> pContextsToKeep)
	{
		/*
		 * Using this API prevent using of several contexts for one IP !
		 */
		String keptContextNames = "";
		// The names are only built for the debug log line.
		if (log.isDebugEnabled())
		{
			String sep = "";
			for (Context lContext: pContextsToKeep)
			{
				keptContextNames += sep + lContext.getName();
				sep=", ";
			}
		}
		boolean foundIPContext = false;
		Context initializerContext = (pContextsToKeep.size() == 1)? pContextsToKeep.get(0): null;
		// Both loops iterate over copies because removeContext and removeContextSplit modify the
		// lists being walked.
		List<ContextSplit> lContextSplitsCopy = new ArrayList<ContextSplit>(getSplits());
		for (ContextSplit lContextSplit: lContextSplitsCopy) 
		{
			List<Context> lContextsCopy = new ArrayList<Context>(lContextSplit.getContexts());
			boolean foundContext = false;
			for (Context lContext : lContextsCopy)
			{
				if (pContextsToKeep.contains(lContext)) 
				{
					foundContext = true;
					foundIPContext = true;
					if (initializerContext != null)
					{
						lContextSplit.setActiveSplit(true)  ;
						initializerContext.forceAddIp(mIP);
						lContextSplit.setInitializerContext(initializerContext);
					}
					continue;
				}
					
				lContextSplit.removeContext(lContext);
			}
			if (!foundContext) 
			{
				removeContextSplit(lContextSplit);
			}
		}
		if (!foundIPContext) 
		{
			log.debug("Removing " + mIP.getName() + " : not allowed in context(s) " + keptContextNames);
			removeContextSplit(null);
			return false;
		}
		return true;
	}
}
