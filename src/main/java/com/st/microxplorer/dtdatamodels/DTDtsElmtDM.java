package com.st.microxplorer.dtdatamodels;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class implements the data model of a DTS elements and their hierarchy
 * (Nodes, Properties, ValueItem, ArrayItem, C comments, ...).
 *
 */
public class DTDtsElmtDM extends DTElmtDM {
			/**
			 * Used only to report id requests made on elements that are not nodes.
			 */
			private static final Logger log = Logger.getLogger(DTDtsElmtDM.class.getName());

	/**
	 * Parameters
	 */
	// specific to the root node
	protected List<DTNodeDef> dtNodeDefsList = null;
	// relative root path
	public final static String FIRSTNODE_PATH = "";
	// local node id for an overloading node
	private final static String OVERLOADEDNODE_LOCALNODEID = "";


	// specific to the Nodes
	protected boolean isNodeOverloading = false;
	
	/**
	 * Only used for NODE elements. The label does not enter the local or relative ids.
	 */
	protected String nodeLabel = null;
	
	protected String nodeUnitAddress = null;
	
	// element name and value description
	protected String name = null;
	/**
	 * valueFormat, valueType and value apply to properties and their items. Nodes leave them null.
	 */
	protected String valueFormat = null;
	protected String valueType = null;
	protected String value = null;
	
	// specific to the User Section
	protected boolean areUserSectionsAllowed = true;

	// specific to the Elements list
	protected List<DTElmtDM> elmtsList = new ArrayList<DTElmtDM>();

	
	// common to all types of elmt
	protected String path = FIRSTNODE_PATH;
	
	
	/**
	 * @brief Elmt constructor for default creation process of complex elements
	 */
	protected DTDtsElmtDM() {
		super();
	}
	
	/**
	 * @brief Elmt constructor with some info
	 */
	public DTDtsElmtDM(DTElmtTypeEnumDM pType) {
		super(pType);
	}
	
	public DTDtsElmtDM(DTElmtTypeEnumDM pType, String pName) {
		super(pType);
		name = pName;
	}

	
	/**
	 * Copies the definition of this elmt into the destination elmt
	 */
	public void copyDefinitionInto(DTDtsElmtDM pDestElmt) {
		// Copies only definition fields. Parent, relative root, children and dtNodeDefsList are
		// not copied, so the destination keeps its own place in the tree.
		super.copyDefinitionInto(pDestElmt);
		
		pDestElmt.setType(this.getType());
		pDestElmt.setName(this.getName());
		pDestElmt.setIsNodeOverloading(this.getIsNodeOverloading());

		pDestElmt.setNodeLabel(this.getNodeLabel());
		pDestElmt.setNodeUnitAddress(this.getNodeUnitAddress());
		pDestElmt.setName(this.getName());
		
		pDestElmt.setValueFormat(this.getValueFormat());
		pDestElmt.setValueType(this.getValueType());
		pDestElmt.setValue(this.getValue());
		pDestElmt.setAreUserSectionsAllowed(this.getAreUserSectionsAllowed());

		pDestElmt.setPath(this.getPath());
	}

	
	// Root node requested properties
	/**
	 * @brief Setter on DtNodeDefsList value
	 */
	public final void setDtNodeDefsList(List<DTNodeDef> pDtNodeDefsList) {
		this.dtNodeDefsList = pDtNodeDefsList;
	}
	
	/**
	 * @brief getter on DtNodeDefsList value
	 */
	public final List<DTNodeDef> getDtNodeDefsList() {
		return dtNodeDefsList;
	}


	// Specific to the Nodes (type dependent)
	/**
	 * @brief Setter on name value
	 */
	public final void setName(String pName) {
		this.name = pName;
	}
	
	/**
	 * @brief getter on name value
	 */
	public final String getName() {
		return name;
	}
	

	/**
	 * @brief Setter on IsNodeOverloading value
	 */
	public final void setIsNodeOverloading(boolean pIsNodeOverloading) {
		this.isNodeOverloading = pIsNodeOverloading;
	}
	
	/**
	 * @brief getter on IsNodeOverloading value
	 */
	public final boolean getIsNodeOverloading() {
		return isNodeOverloading;
	}

	
	/**
	 * @brief Setter on path value
	 */
	public final void setPath(String pPath) {
		// A null path is stored as FIRSTNODE_PATH (""), so getPath never returns null.
		if (pPath==null) {
			this.path = FIRSTNODE_PATH;
		} else {
			this.path = pPath;
		}
	}
	
	/**
	 * @brief getter on path value
	 */
	public final String getPath() {
		return path;
	}

	
	/**
	 * @brief Setter on NodeLabel value
	 */
	public final void setNodeLabel(String pNodeLabel) {
		this.nodeLabel = pNodeLabel;
	}
	
	/**
	 * @brief getter on NodeLabel value
	 */
	public final String getNodeLabel() {
		return nodeLabel;
	}
	
	
	/**
	 * @brief Setter on NodeUnitAddress value
	 */
	public final void setNodeUnitAddress(String pNodeUnitAddress) {
		this.nodeUnitAddress = pNodeUnitAddress;
	}
	
	/**
	 * @brief getter on NodeUnitAddress value
	 */
	public final String getNodeUnitAddress() {
		return nodeUnitAddress;
	}


	/**
	 * @return relative parent Node path containing this elmt
	 */
	public String getElmtRelativePath() {
		
		// Walks up to the nearest NODE ancestor, skipping properties and items. Every parent must
		// be a DTDtsElmtDM, or the cast fails.
		DTDtsElmtDM lParent = this;
		do {
			lParent = (DTDtsElmtDM) lParent.getParent();
		} while ((lParent!=null) && (lParent.getType()!=DTElmtTypeEnumDM.NODE));
		
		// Example: a property of node "i2c" at unit address "4000", where that node's parent is
		// the root node "soc" (no parent). The root's relative id is "soc", so the property's path
		// is "soc/i2c@4000/".
		if (lParent!=null) {
			return (lParent.getNodeRelativeId()+"/");
		}
		
		return FIRSTNODE_PATH;
	}	

	/**
	 * @return local node id -> Node name (and Unit address if exist)
	 */
	public final String getNodeLocalId() {
		// The elements of an overloading node have no local id of their own. Their ids are built
		// from the enclosing path only.
		if (this.getType()==DTElmtTypeEnumDM.NODE) {
			
			if (this.isNodeOverloading==true) {
				return OVERLOADEDNODE_LOCALNODEID;
			}
			
			String lLocalNodeId = this.name;
			// The unit address is appended only when it is non-empty: "uart" plus "100" gives
			// "uart@100", and "uart" plus "" stays "uart".
			if ((this.nodeUnitAddress!=null) && (!this.nodeUnitAddress.isEmpty())){
				lLocalNodeId=(lLocalNodeId + "@" + this.nodeUnitAddress);
			}
			
			return lLocalNodeId;
		} else {
			// Not a node: the error is logged and "" is returned instead of throwing, so callers
			// get an empty id.
			log.error("getLocalNodeId requested on non-NODE elmt - name="+name);
		}
			return "";
	}	
	
	/**
	 * @return relative node id -> parent Node path containing this node + local node id
	 */
	public final String getNodeRelativeId() {
		if (this.getType()==DTElmtTypeEnumDM.NODE) {
			return this.getElmtRelativePath()+getNodeLocalId();
		} else {
			log.error("non-NODE elmt - name="+name);
		}
			return "";
	}	

	/**
	 * @return local element id -> node local Id (Node <Name,@UintAddress>) or property name
	 */
	public final String getElmtLocalId() {
		if (this.getType()==DTElmtTypeEnumDM.NODE) {
			return getNodeLocalId();
		}
		
		return this.getName();
	}	

	/**
	 * @return relative element id -> parent Node path containing this element + local element id
	 */
	public final String getElmtRelativeId() {
		
		return this.getElmtRelativePath()+getElmtLocalId();
	}	


	/**
	 * @return full relative parent Node path containing this elmt (allowing readable and unique full relative path)
	 */
	public final String getElmtFullRelativePath() {

		String fullRelativePath = this.getElmtRelativePath();
		
		// Applies when the relative root is an overloading node. Its local id is "", so its name
		// is put in front to keep paths readable and unique. Example: a root named "x" with path
		// "y/" gives "xy/". The name is taken as is, with no separator added.
		if ((!this.getIsNodeOverloading()) && (((DTDtsElmtDM)this.getRelativeRoot()).getIsNodeOverloading()==true)) {
			fullRelativePath=((DTDtsElmtDM) this.getRelativeRoot()).getName()+fullRelativePath;
		}
		return fullRelativePath;
	}	

	/**
	 * @return full local Id (relative root node if overloading node <NodeName>, local id otherwise)
	 */
	public final String getElmtFullLocalId() {
		
		// An overloading node is identified by its name, not by the empty local id.
		if (this.getType()==DTElmtTypeEnumDM.NODE) {
			if (this.getIsNodeOverloading()) {
				return this.getName();
			}
			return this.getNodeLocalId();
		}
		return this.getName();
	}	

	/**
	 * @return full relative element id (relative root node if overloading node <NodeName>, local id otherwise) -> 
	 *          parent Node path containing this node + local node id
	 */
	public final String getElmtFullRelativeId() {
		return this.getElmtFullRelativePath() + this.getElmtFullLocalId();
	}	
	

	// Specific to the Property (type dependent)
	/**
	 * @brief Setter on valueFormat value
	 */
	public final void setValueFormat(String pValueFormat) {
		this.valueFormat = pValueFormat;
	}
	
	/**
	 * @brief getter on valueFormat value
	 */
	public final String getValueFormat() {
		return valueFormat;
	}


	/**
	 * @brief Setter on valueType value
	 */
	public final void setValueType(String pValueType) {
		this.valueType = pValueType;
	}
	
	/**
	 * @brief getter on valueType value
	 */
	public final String getValueType() {
		return valueType;
	}

	
	/**
	 * @brief Setter on Value value
	 */
	public final void setValue(String pValue) {
		this.value = pValue;
	}
	
	/**
	 * @brief getter on Value value
	 */
	public final String getValue() {
		return value;
	}

	
	/**
	 * @brief Setter on AreUserSectionsAllowed value
	 */
	public final void setAreUserSectionsAllowed(boolean pAreUserSectionsAllowed) {
		this.areUserSectionsAllowed = pAreUserSectionsAllowed;
	}
	
	/**
	 * @brief getter on AreUserSectionsAllowed value
	 */
	public final boolean getAreUserSectionsAllowed() {
		return areUserSectionsAllowed;
	}

	
	/**
	 * Add a child to this element
	 * @param pChildElmt new child to add
	 */
	public final void add(DTElmtDM pChildElmt) {
		// A null child is ignored. A BIND parent is not recorded on the child by attachToParent,
		// yet the child is still listed.
		if (pChildElmt!=null) {
			pChildElmt.attachToParent(this);
			elmtsList.add(pChildElmt);
		}
	}	
	
	/**
	 * Add children to this element
	 * @param pChildrenElmtsList new children to add
	 */
	public final void addAll(List<DTElmtDM> pChildrenElmtsList) {
		// The list must not be null. Its null entries are skipped by add.
		for (DTElmtDM childElmt : pChildrenElmtsList) {
			this.add(childElmt);
		}
	}	
	
	/**
	 * @return the list of children elements
	 */
	public final List<DTElmtDM> getElmtsList() {
		return elmtsList;
	}

	/**
	 * @return the list of children elements
	 */
	@SuppressWarnings("unchecked")
	public final List<DTDtsElmtDM> getDtsElmtsList() {
		// Unchecked view of the same list. Every child must be a DTDtsElmtDM, or iterating fails
		// with ClassCastException.
		return (List<DTDtsElmtDM>) ((Object) this.getElmtsList());
	}

	/**
	 * @brief setter on elmtsList value
	 */
	@SuppressWarnings("unchecked")
	public final void setDtsElmtsList(List<DTDtsElmtDM> pElmtsList) {
		// Shares the caller's list; no parent links are set on its elements.
		elmtsList = (List<DTElmtDM>) ((Object) pElmtsList);
	}


	/**
	 * Add a child hierarchy to this element
	 * @param pChildElmt new child to add
	 */
	public final void addADtsElmtsHierarchy(DTDtsElmtDM pChildElmt)  {
		if (pChildElmt!=null) {
			pChildElmt.attachADtsElmtsHierarchyToAParent(this);
			elmtsList.add(pChildElmt);
		}
	}
	
	private void attachADtsElmtsHierarchyToAParent(DTDtsElmtDM pParent) {
		// Stops once this element is already linked to pParent with the same relative root. This
		// also ends the recursion for subtrees that are already linked.
		if (!isAttachedToParent(pParent)) {
			// elmt not yet attached to this parent -> attach it and its children hierarchy
			this.attachToParent(pParent);

			// Children are re-attached so that the parent's relative root spreads down the whole
			// subtree.
			if ((elmtsList!=null) && (!elmtsList.isEmpty())) {
				for (DTElmtDM childElmt : elmtsList) {
					((DTDtsElmtDM) childElmt).attachADtsElmtsHierarchyToAParent(this);
				}
			} 
		}
	}

	/**
	 * Remove a child hierarchy from this element
	 * @param pChildElmt child to remove
	 */
	public final void removeADtsElmtsHierarchy(DTDtsElmtDM pChildElmt)  {
		if (pChildElmt!=null) {
			pChildElmt.detachADtsElmtsHierarchyFromParent(this);
			// The child is removed from the list after detaching, so the child becomes its own
			// relative root.
			elmtsList.remove(pChildElmt);
		}
	}
	private void detachADtsElmtsHierarchyFromParent(DTDtsElmtDM pParent) {
		detachFromParent(pParent);

		// children are re-attached so that their relative root follows this detached elmt
		if ((elmtsList!=null) && (!elmtsList.isEmpty())) {
			for (DTElmtDM childElmt : elmtsList) {
				((DTDtsElmtDM) childElmt).attachADtsElmtsHierarchyToAParent(this);
			}
		}
	}
	
	/**
	 * Add children hierarchies to this element one
	 * @param pChildrenDtsElmtsList new children to add
	 */
	public final void addDtsElmtsHierarchiesList(List<DTDtsElmtDM> pChildrenDtsElmtsList) {
		for (DTDtsElmtDM childElmt : pChildrenDtsElmtsList) {
			this.addADtsElmtsHierarchy(childElmt);
		}
	}	

	/**
	 * Remove children hierarchies from this element one
	 * @param pChildrenElmtsList children to remove
	 */
	public final void removeDtsElmtsHierarchiesList(List<DTDtsElmtDM> pChildrenElmtsList) {
		for (DTDtsElmtDM childElmt : pChildrenElmtsList) {
			this.removeADtsElmtsHierarchy(childElmt);
		}
	}	
	

	/**
	 * Replace children nodes of this element
	 */
	public void replaceDtsElmtsHierarchiesList(List<DTDtsElmtDM> pElmtsList) {
		// Old children are removed from the list before the new ones are added.
		elmtsList.clear();
		this.addDtsElmtsHierarchiesList(pElmtsList);
	}

	
	@Override
	public String toString() {
		
		StringBuilder strout = new StringBuilder();

		strout.append(this.toStringDefinition());
		if (this.getDtsElmtsList()!=null) {
			strout.append(" : {");
			for (DTDtsElmtDM elmt : this.getDtsElmtsList()) {
				// Child nodes print only their definition, so the output does not descend into
				// sub-nodes. Properties print fully, with their items.
				if (elmt.getType()==DTElmtTypeEnumDM.NODE) {
					strout.append(elmt.toStringDefinition());
				} else {
					strout.append(elmt.toString());
				}
			}
			strout.append("}");
		}

		return strout.toString();
	}
	

	/**
	 * Displays element definition
	 */
	public String toStringDefinition() {
		
		StringBuilder strout = new StringBuilder();
		strout.append("type= ");
		strout.append(this.type);
		
		if ((name!=null) && (!name.isEmpty()))  {
			strout.append(" - name= ");
			strout.append(this.name);
		}

		if ((value!=null) && (!value.isEmpty()))  {
			strout.append(" - value= ");
			strout.append(this.value);
		}
		
		return strout.toString();
	}	

	/**
	 * Displays Elmt children values
	 */
	public String getChildrenValuesToString() {
		
		StringBuilder strout = new StringBuilder();

		if (this.getDtsElmtsList()!=null) {
			for (DTDtsElmtDM child : this.getDtsElmtsList()) {
				// Depth-first traversal. Non-empty values are joined with single spaces and the
				// result is trimmed: children "1" and "2" give "1 2".
				if ((child.getValue()!=null) && (!child.getValue().isEmpty())) {
					strout.append(child.getValue()).append(" ");
				}
				String lChildrenValues = child.getChildrenValuesToString();
				if (!lChildrenValues.isEmpty()) {
					strout.append(lChildrenValues).append(" ");
				}
			}
		}

		return strout.toString().trim();
	}	
}
