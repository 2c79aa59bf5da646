package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A Signal shared by several functions. Only one of these functions can be activated at a Time.
 *
 */
public class SharedStack extends SharedAnalog {

	  /**
	   * log4j element
	   */
	  final static Logger log = Logger.getLogger(SharedStack.class.getName());
	  
	  private Signal mActiveSignal;

	public SharedStack(String signalName) {
		super(signalName);
		log.debug("Creating SharedStack " + signalName);
		setExclusive();
	}
	
	public SharedStack(String signalName, Pin pin) {
		super(signalName);
		log.debug("Creating SharedStack " + signalName);
	    mappedPin = pin;
		setExclusive();
	}
	
	/**
	 * Adds a no-mode entry for the first other friend that is an IO or EXTI signal and is not yet
	 * configured without a mode. The break means at most one entry is added.
	 */
	private void addOneGPIOEXTI(Signal sig) {
		for (Signal curSig : friendSignals) {
			if (sig == curSig) {
				continue;
			}
			if ((curSig.isIOSignal() || curSig.isEXTISignal()) && findSuitableConfiguration(curSig, null) == null) {
				// This Signal is a GPIO, allow it temporarily
				addConfig(curSig, null);
				break;
			}
		}
	}
	
	public boolean isActivated(Signal pSignal) {
		return findSuitableConfiguration(pSignal, null) != null;
	}
	
	
	/** 
	 * For a SharedStack, we need to do something special.
	 * There should be only one mapped Signal, and it should be shown in Green, and derived from mappedSignal
	 */
	@Override
	public List<Signal> getGreenSignals() {
		List<Signal> signals = new ArrayList<Signal>();

		List<Signal> lMappedSignals = getMappedSignals();
		for (Signal curSig : lMappedSignals) {
			if (!curSig.getMappedModes().isEmpty()) {
				signals.add(curSig);
			}
		}

		// If only Master Signal, add it anyway
		if (signals.isEmpty()) {
			// At least one friend signal is required here. With none, get(0) throws
			// IndexOutOfBoundsException.
			Signal lSignal = lMappedSignals.get(0);
			if (lSignal.isIOSignal() || lSignal.isEXTISignal()) {
				signals.add(lSignal);
			}
		}				

		return signals;
	}	
	
	/**
	 * Returns every friend with one of them moved to the front. That one is the first friend, in
	 * friend order, whose first currentConfig entry has a mode, or has no mode but is an IO or
	 * EXTI signal. The rest keep their order. Example: friends A, B, C with only C configured
	 * gives C, A, B. If no friend qualifies, the friend list comes back unchanged.
	 */
	@Override
	public List<Signal> getMappedSignals() {
		List<Signal>  stackedSignals = new ArrayList<Signal>(super.getFriendSignals());

		Signal lFirstSignal = null;
		
		for (Signal curSig : stackedSignals) {
			for (SignalAndMode curSignalAndMode : currentConfig) {
				if (curSignalAndMode.getSignal() != curSig) {
					continue;
				}
				if (curSignalAndMode.getMode() != null) {
					lFirstSignal = curSig;
				} else if (curSig.isIOSignal() || curSig.isEXTISignal()) {
					lFirstSignal = curSig;
				} 
				break;
			}
			if (lFirstSignal != null) {
				break;
			}
		}
		
		if (lFirstSignal == null) {
			return new ArrayList<Signal>(super.getFriendSignals());
		}
		

		List<Signal> mappedSignals = new ArrayList<Signal>();
		mappedSignals.add(lFirstSignal);
		for (Signal curSig : stackedSignals) {
			if (curSig != lFirstSignal) {
				mappedSignals.add(curSig);
			}
		}
		return mappedSignals;
	}
	
	@Override
	public java.util.List<Pin> getAlternatePins() {
		ArrayList<Pin> list = new ArrayList<Pin>();
		if(mappedPin != null)
			list.add(mappedPin);
		return list;
	}
	
	/**
	 * The mode argument is ignored. The result comes from the first config entry of the first
	 * mapped signal, or is "" when that signal has no entry.
	 */
	@Override
	public String getIOMode(Mode mode) {
		List<Signal>  stackedSignals = getMappedSignals();
		
		if(!stackedSignals.isEmpty()){
			Signal firstSignal = stackedSignals.get(0);
			//get current configuration
			for (SignalAndMode curSignalAndMode : new ArrayList<SignalAndMode>(currentConfig)) {
				if (curSignalAndMode.getSignal() == firstSignal) {
					if (curSignalAndMode.getMode() != null) {
						// We have a Mode selected, have the Signal handle it
						return firstSignal.getIOMode(curSignalAndMode.getMode());
					} else {
						// No Mode selected, Signal handles the case of the mode not existing
						return firstSignal.getIOMode(null);
					}
				}
				
			}
		}
		
		return "";// nothing to do
	}
	
	public Signal getAnalogSharableSignal(Signal sigChecked) 
	    {
	  		for(Signal stackedSig : getFriendSignals()){
	  			if(stackedSig instanceof Signal && ((Signal)stackedSig).isAnalogCompatible(sigChecked)){
	  				return (Signal)stackedSig;
	  			}		
	    	}
	      return null;
	    }

	  private List<SignalAndMode> getAllSignalAndMode(Signal pSignal) {
		    List<SignalAndMode> foundSnM = new ArrayList<SignalAndMode>();
		    List<SignalAndMode> configs = (List)getConfig();
		    for (SignalAndMode lSignalAndMode : configs) {
		        if (lSignalAndMode.getSignal().equals(pSignal)) {
		          foundSnM.add(lSignalAndMode);
		        }
		      }
		      return foundSnM;
		  }

	  /**
	   * Writes one key per config entry per friend, numbered from 0, and writes "name+0" for a
	   * friend with no entry. Example: friend A with modes m1 and m2 plus an unconfigured friend B
	   * on stack X gives SH.X.0=A,m1, SH.X.1=A,m2, SH.X.2=B+0 and SH.X.ConfNb=3.
	   */
	  @Override
	  public void saveConfig(Properties confSettings) {
	    int cpt = 0;
	    for (Signal curSignal : friendSignals) {
	      List<SignalAndMode> curSignalAndModeList = getAllSignalAndMode(curSignal);
	      if (!curSignalAndModeList.isEmpty()) {
	        for (SignalAndMode curSignalAndMode : curSignalAndModeList) {
	          String value;
	          if (curSignalAndMode.getMode() == null) {
	            value = curSignalAndMode.getSignal().getName();
	          } else {
	            value = curSignalAndMode.getSignal().getName() + "," + curSignalAndMode.getMode().getInternalName();
	          }
	          confSettings.setProperty("SH." + getName() + "." + cpt, value);
	          cpt++;
	        }
	      } else {
	        String value = curSignal.getName() + "+0";
	        confSettings.setProperty("SH." + getName() + "." + cpt, value);
	        cpt++;
	      }
	    }
	    confSettings.setProperty("SH." + name + ".ConfNb", cpt + "");
	  }
	  

	  @Override
	  protected void deleteSharedAnalog() {
	    log.debug("Deleting the SharedStack " + getName());
	    super.deleteSharedAnalog();
	  }

	  /**
	   * Simulate a Signal with no mode in MappedSignal.
	   * In the case of Sharing a GPIO Signal, must choose another GPIO Signal
	   * @param sig
	   * @param mode
	   */
		@Override
		public void resetSignalAndMode(Signal sig, Mode mode) {
			// The GPIO or EXTI friend must be added before super resets sig. This happens only
			// when a single entry remains and sig is configured with no mode.
			if (currentConfig.size() == 1 && findSuitableConfiguration(sig, null) != null) {
				// This Signal is a GPIO, allow it temporarily
				addOneGPIOEXTI(sig);
			}
			super.resetSignalAndMode(sig, mode);
		}

  /**
   * mappedPin must already be set, because it is dereferenced unconditionally below. An exact
   * duplicate of an existing signal and mode pair returns before anything changes.
   */
  @Override
  public void setSignalAndMode(Signal pSignal, Mode pMode) {
    // first check if exactly the config is already done
    if (findConfiguration(pSignal, pMode) != null) {
      log.debug("Signal configuration already done for " + pSignal.getName());
      return;
    }

    // set MappedPin of pPin to this Signal
    mappedPin.mappedSignal = this;
    // check if we are close the final pin vs Signal solution
    if (mapofInitialMasterSignals.get(pSignal) instanceof SharedAnalog) {
      // we are closing to final solution, we have to integrate all other mode
      // compatible with new one
      SharedAnalog lSharedAnalog = (SharedAnalog) mapofInitialMasterSignals.get(pSignal);
      // This replaces the recorded original master with the one held by the nested shared analog,
      // moving the map one level further back.
      Signal lSignal = (Signal) lSharedAnalog.mapofInitialMasterSignals.get(pSignal);
      mapofInitialMasterSignals.put(pSignal, (SharedSignal) lSignal);
      
    }

    
    // if the SharedSignal is not configured
    if (currentConfig.isEmpty()) {
      // we are in the first choice of the user
      // No other choice, and no choice for the user !
      currentConfig.add(new SignalAndMode(pSignal, pMode));
      // The first entry is accepted without any compatibility check. Because of this return, the
      // IP name update at the end is skipped on this path.
      return;
    }
    else
    {
    	Signal curSig = null;
    	Mode curMode = null;
    	
    	// We have at least one Signal mapped
    	for (SignalAndMode curSignalAndMode : currentConfig) {
    		// An entry with a mode wins immediately. Otherwise the loop keeps overwriting curSig,
    		// so the last IO or EXTI entry seen is the one kept.
    		if (curSignalAndMode.getMode() != null) {
    			// Keep the first found - even in case of multiple IPs
    			curMode = curSignalAndMode.getMode();
    			curSig = curSignalAndMode.getSignal();
    			break;
    		} else if (curSignalAndMode.getSignal().isIOSignal() ||
    				curSignalAndMode.getSignal().isEXTISignal()) {
    			// Check all the others - this one is a GPIO
    			// Only keep one
    			curSig = curSignalAndMode.getSignal();
    		}
    	}
    	
    	// The config is kept when the new pair has no mode and is neither IO nor EXTI. It is also
    	// kept when curSig is set and is analog-compatible with the new signal or shares its
    	// original master. Anything else resets the config.
    	if ((pMode == null && !pSignal.isIOSignal() && !pSignal.isEXTISignal()) ||
    		(curSig != null && (pSignal.isAnalogCompatible(curSig) ||
    			// Case to allow Resetting a Sharable Signal (ADC.INxN -> ADC.IN4)
    			haveSameOriginalMaster(pSignal, curSig)))) {
    		// The new mode is compatible with existing ones
            addConfig(pSignal, pMode);
          // pMode is valid
      } else {
          // The new mode is not compatible with other modes, we need to reset 
    	  // all the configuration
    	  List<SignalAndMode> lCurrentConfig = new ArrayList<>(currentConfig);
    	  // This loop iterates over a copy because currentConfig is modified inside it. Iterating
    	  // the original list would throw ConcurrentModificationException.
    	  for (SignalAndMode curSignalAndMode : lCurrentConfig) {
          curMode = curSignalAndMode.getMode();
          curSig = curSignalAndMode.getSignal();
          if (curMode != null) {
          	curMode.disableUnLockNoFire();
          }
          currentConfig.remove(curSignalAndMode);
          
          // Removed entries have their modes disabled. Non-IO entries come back without a mode,
          // while IO and EXTI entries are dropped.
          if (!curSig.isIOSignal() && !curSig.isEXTISignal()) {
          	// No need to add lone GPIOs
          	addConfig(curSig, null);
          }
        }
    	  // The new pair is added last, after the reset, so it is never removed by that reset.
    	  addConfig(pSignal, pMode);
      }
    }
    if (pMode != null) {
    	pSignal.setIpName(pMode.getIPInstance());
    }
  }

  @Override
  protected void checkAndRemove(Signal signal) {
    // The original master is read before its map entry is removed. Reversing these two steps would
    // restore a null master.
    friendSignals.remove(signal);
    signal.setMaster(mapofInitialMasterSignals.get(signal));
    mapofInitialMasterSignals.remove(signal);
	}

  /**
   * From the Control Panel of the Mux, add a Signal in the Stack
   * @param signal
   */
	@Override
	public void addShared(Signal signal) {
		// For a SharedSignal, its configured signals become friends and its config is cleared. The
		// SharedSignal itself is not added as a friend.
		if (signal instanceof SharedSignal) {
			for (SignalAndMode sigmode: ((SharedSignal) signal).currentConfig) {
				addNewFriend(sigmode.getSignal(), true);
			}
			((SharedSignal) signal).clearConfig();
		} else if (!friendSignals.contains(signal)) {
			// The signal is detached from its previous shared analog before it joins this stack.
			if (signal.getMaster() instanceof SharedAnalog) {
				((SharedAnalog)signal.getMaster()).removeFromSharedAnalog(signal);
			}
			addNewFriend(signal, true);
		}
		// The pin of the added signal is adopted only when the stack has no pin yet.
		if (mappedPin == null) {
			mappedPin = signal.getMappedPin();
		}
	}
	
	  /**
	   * Returns false whenever either signal has no recorded original master.
	   */
	  private boolean haveSameOriginalMaster(Signal pSignal1, Signal pSignal2) {
		    Signal pMaster1 = mapofInitialMasterSignals.get(pSignal1);
		    Signal pMaster2 = mapofInitialMasterSignals.get(pSignal2);
		    if (pMaster1 != null && pMaster2 != null && pMaster1.equals(pMaster2)) {
		      return true;
		    }
		    return false;
		  }
}
