package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;

public class fctDefinition implements Cloneable, Comparable<fctDefinition> {
	// class used by CodeGenerator to store information about initialization functions
	private String functionName;  // function of the IP used by the initialization sequence
	private String ipName = "";    // name of the IP
	private String ipgenericName ; 
	private int rank; // integer used to store the rank of the function in the initialization sequence
	public Boolean isNotGenerated; // boolean that define if the function is generated or not (depending on the initializer defined)
	public Boolean isStatic=true;    // boolean used to define if the function is static or not
	private String ipType="peripheral";  // type of IP (Pin, peripheral, System)
	private String driver="HAL"; // name of the driver (HAL HHD LL ....)
	private Boolean bspUsed=false;  // boolean set to true when a BSP function call is needed
	private String core=""; // Core name used only for multicontext , empty for single core mcu
	private boolean initializerCore=true; // boolean that indicate if the function call belong to the core initializer (always true if the MCU is mono core)
	private String regCallBack="DISABLE"; // define if function registration is enabled or disabled
	
	public fctDefinition(int rank,String ipName,String genericName,String functionName,Boolean Generated) {
		// with this constructor the function is always static
		this.functionName=functionName;
		this.ipName=ipName;
		this.isNotGenerated=Generated;
		isStatic=true;
		CodeGenerator.addDriversIPMap(ipName, driver);
		int previous_rank=0;
		// Pinned ranks put GPIO first, then BDMA, DMA and MDMA right after it, each shifted by one
		// per earlier one in use; e.g. GPIO and DMA used, no BDMA, gives DMA rank 2 and MDMA rank
		// 3. The caller's rank applies only when none of these match.
		if (ipName.equals("GPIO") && CodeGenerator.isGPIOUsed(core)){
			this.rank=1;
		}else if (ipName.equals("BDMA") && CodeGenerator.isBDMAUsed(core)) {
			if (CodeGenerator.isGPIOUsed(core)) previous_rank++;
			this.rank=previous_rank+1;
		}
		else if (ipName.equals("DMA") && CodeGenerator.isDMAUsed(core)) {
			if(CodeGenerator.isGPIOUsed(core)) previous_rank++;
			if(CodeGenerator.isBDMAUsed(core)) previous_rank++;
			this.rank=previous_rank+1;
		}
		else if (ipName.equals("MDMA") && CodeGenerator.isMDMAUsed(core)) {
			if (CodeGenerator.isGPIOUsed(core)) previous_rank++;
			if (CodeGenerator.isBDMAUsed(core)) previous_rank++;
			if (CodeGenerator.isDMAUsed(core)) previous_rank++;
			this.rank=previous_rank+1;
		}
		else {
			this.rank=rank;
		}
		// PWR, VREFBUF, HSEM and CORTEX* get rank 0 so they sort ahead of everything, even GPIO at
		// 1; setRank keeps the same rule.
		if (ipName.equals("PWR") || ipName.equals("VREFBUF") || ipName.equals("HSEM")|| ipName.startsWith("CORTEX")) this.rank=0;
		this.ipgenericName=genericName;		
	}
	
	public fctDefinition(int rank,String ipName,String genericName,String functionName, Boolean Generated,String Drv,String _core) {
		this.functionName=functionName;
		this.ipName=ipName;
		driver=Drv;
		int previous_rank=0;
		CodeGenerator.addDriversIPMap(ipName, driver);
		// The core field is stored before the usage checks so they run against the given core name.
		this.core=_core;
		if (ipName.equals("GPIO") && CodeGenerator.isGPIOUsed(core)){
			this.rank=1;
		}else if (ipName.equals("BDMA") && CodeGenerator.isBDMAUsed(core)) {
			if (CodeGenerator.isGPIOUsed(core)) previous_rank++;
			this.rank=previous_rank+1;
		}
		else if (ipName.equals("DMA") && CodeGenerator.isDMAUsed(core)) {
			if(CodeGenerator.isGPIOUsed(core)) previous_rank++;
			if(CodeGenerator.isBDMAUsed(core)) previous_rank++;
			this.rank=previous_rank+1;
		}
		else if (ipName.equals("MDMA") && CodeGenerator.isMDMAUsed(core)) {
			if (CodeGenerator.isGPIOUsed(core)) previous_rank++;
			if (CodeGenerator.isBDMAUsed(core)) previous_rank++;
			if (CodeGenerator.isDMAUsed(core)) previous_rank++;
			this.rank=previous_rank+1;
		}
		else {
			this.rank=rank;
		}
		if (ipName.equals("PWR") || ipName.equals("VREFBUF") || ipName.equals("HSEM")|| ipName.startsWith("CORTEX")) this.rank=0;
		this.ipgenericName=genericName;	
		IP ip = MxSystem.getMxMcu().getIP(ipName);
		// The initializer name is normalized (upper case, spaces and dashes to underscores) before
		// it is compared with the upper-cased core, so "Cortex-M4" matches "CORTEX_M4".
		if (CodeGenerator.isMCUDualCore() && !(CodeGenerator.getIPCoreInitializer(ip).toUpperCase().replace(" ", "_").replace("-", "_").equals(core.toUpperCase()))) {
			this.initializerCore =false;		
		}
		// On a non-initializer core, when the caller gave no generation flag, the call is marked
		// not generated and non-static; RCC is excluded from this. An explicit flag always wins.
		if ((!_core.isEmpty())&&(!this.initializerCore) && (Generated == null) && (!ipName.equals("RCC"))) {
			this.isNotGenerated =true;
			this.isStatic=false;
		} else {
			if (Generated!= null) this.isNotGenerated =Generated;
			else this.isNotGenerated =false;
		}
	}

	/**
	 * Recomputes initializerCore from the current core and then resets both flags, which discards
	 * any flag given to the constructor.
	 */
	public void resetSettings() {
		IP ip = MxSystem.getMxMcu().getIP(ipName);
		if (CodeGenerator.isMCUDualCore() && !(CodeGenerator.getIPCoreInitializer(ip).toUpperCase().replace(" ", "_").replace("-", "_").equals(core.toUpperCase()))) {
			this.initializerCore =false;		
		} else this.initializerCore =true;
		if ((!this.core.isEmpty()) && (!this.initializerCore)) {
			this.isNotGenerated =true;
			this.isStatic=false;
		}else {
			this.isNotGenerated =false;
			this.isStatic=true;
		}	
	}
	
	/**
	 * Copy constructor: all fields, including core, initializerCore and regCallBack, are copied.
	 */
	public fctDefinition(fctDefinition ref) {
		//Create a copy of an existing fonction definition
		this.functionName=ref.getFunctionName();
		this.ipName=ref.getIpName();
		this.ipType=ref.getIpType();
		this.isNotGenerated=ref.getIsNotGenerated();
		this.isStatic=ref.IsStatic();
		this.rank=ref.getRank();
		this.driver=ref.getDriver();
		this.ipgenericName=ref.getIpgenericName();
		this.bspUsed=ref.getBspUsed();
		this.core=ref.getCore();
		this.initializerCore=ref.initializerCore;
		this.regCallBack=ref.getRegCallBack();
	}
	
	public String getIpgenericName() {
		return ipgenericName;
	}



	public void setIpgenericName(String ipgenericName) {
		this.ipgenericName = ipgenericName;
	}



	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getIpName() {
		return ipName;
	}

	public String getIpType() {
		return ipType;
	}

	public void setIpType(String ipType) {
		this.ipType = ipType;
	}

	public int getRank() {
		return rank;
	}
	public Integer getInetegerRank() {
		return new Integer(rank);
	}

	
	public void setRank(int rank) {
		// Rank 0 is forced for these IPs whatever value is passed.
		if (ipName.equals("PWR") || ipName.equals("VREFBUF") || ipName.equals("HSEM") || ipName.startsWith("CORTEX")) this.rank=0;
		else this.rank = rank;
	}

	public void setIpName(String ipName) {
		this.ipName = ipName;
	}
	
	public Boolean getIsNotGenerated() {
		return isNotGenerated;
	}

	public void setIsNotGenerated(Boolean isNotGenerated) {
		this.isNotGenerated = isNotGenerated;
	}

	public Boolean IsStatic() {
		return isStatic;
	}
	public Boolean getIsStatic() {
		return isStatic;
	}
	public void setIsStatic(Boolean isStatic) {
		this.isStatic = isStatic;
	}
	
	/**
	 * Returns a copy built by the copy constructor, not by super.clone().
	 */
	public Object clone() {
		Object obj=null;
		obj= new fctDefinition(this);
		return obj;		
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public Boolean getBspUsed() {
		return bspUsed;
	}

	public void setBspUsed(Boolean bspUsed) {
		this.bspUsed = bspUsed;
	}


	public String getCore() {
		return core;
	}

	public void setCore(String core) {
		this.core = core;
	}
	/**
	 * Unlike the constructor this compares the names without normalization and tests multi-context
	 * rather than dual-core. It also overwrites the stored flag as a side effect.
	 */
	public boolean isInitializerCore() {
		IP ip = MxSystem.getMxMcu().getIP(ipName);
		if (CodeGenerator.isMCUMultiContext()&&(!CodeGenerator.getIPCoreInitializer(ip).equals(core))) {
			this.initializerCore=false;
			return false;
		}
		this.initializerCore=true;
		return true;
	}

	public void setInitializerCore(boolean initializerCore) {
		this.initializerCore = initializerCore;
	}

	@Override
	public int compareTo(fctDefinition o) {
		 // Ordering is by rank only, so functions of equal rank compare as equal; this is not
		 // consistent with equals.
		 return this.getInetegerRank().compareTo(o.getInetegerRank());
	}

	public String getRegCallBack() {
		return regCallBack;
	}

	public void setRegCallBack(String regCallBack) {
		this.regCallBack = regCallBack;
	}
	

}
