package com.st.microxplorer.dtdatamodels;

/**
 * Root class for Java: This class implements the base data model of a DTS elements.
 */
public class DTElmtDM {
	/**
	 * Parameters
	 */	
	// specific to the Elements
	protected DTElmtDM relativeRoot = null;
	/**
	 * The nearest element that holds this one. It stays null for a root or after a detach.
	 */
	protected DTElmtDM parent = null;
	protected DTElmtTypeEnumDM type = null;

	
	/**
	 * @brief Elmt constructor for default creation process of complex elements
	 */
	protected DTElmtDM() {
		// A new element is its own relative root until it is attached.
		this.relativeRoot = this;
	}
	
	/**
	 * @brief Elmt constructor with some info
	 */
	protected DTElmtDM(DTElmtTypeEnumDM pType) {
		this();
		this.type = pType;
	}
	
	
	/**
	 * Copies the definition of this elmt into the destination elmt
	 */
	public void copyDefinitionInto(DTElmtDM pDestElmt) {
		pDestElmt.setType(this.getType());
	}
	
	// Parent links attachment management
	/**
	 * @brief Attach an elmt to a parent
	 */
	protected void attachToParent(DTElmtDM pParent) {
		
		// A BIND parent is never recorded, so the element keeps its current parent and relative
		// root.
		if ((pParent!=null) && (pParent.getType()!=DTElmtTypeEnumDM.BIND)) {
			this.parent = pParent;
			this.relativeRoot = pParent.relativeRoot;
		}
	}	

	/**
	 * @brief detach an elmt from a parent
	 */
	protected void detachFromParent(DTElmtDM pParent) {
		
		// Any non-null argument resets the links. It is not checked against the current parent.
		if (pParent!=null) {
			this.parent = null;
			this.relativeRoot = this;
		}
	}	

	/**
	 * @brief check if an elmt is attached to a parent
	 */
	protected boolean isAttachedToParent(DTElmtDM pParent) {
		// pParent must not be null. Both the parent and the relative root must match, so a moved
		// subtree is attached again.
		if ((this.parent == pParent) && (this.relativeRoot == pParent.relativeRoot)) {
			return true;
		}
			
		return false;
	}
	
	/**
	 * @brief getter on relative root (generic part)
	 */
	public DTElmtDM getRelativeRoot() {
		return relativeRoot;
	}	
	
	/**
	 * @brief getter on parent (generic part)
	 */
	public DTElmtDM getParent() {
		return parent;
	}	

	
	/**
	 * @brief Setter on type value
	 */
	public final void setType(DTElmtTypeEnumDM pType) {
		this.type = pType;
	}
	
	/**
	 * @brief getter on type name (generic part)
	 */
	public final String getTypeName() {
		// Throws if type is null. It returns the display label, such as "Node", not the constant
		// name.
		return type.toString();
	}

	/**
	 * @brief getter on type value
	 */
	public final DTElmtTypeEnumDM getType() {
		return type;
	}
}
