package com.st.microxplorer.db;

import com.st.components.util.SpecialSymbols;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Technical documentation element
 */
public class TechDoc {
	static final Logger log = Logger.getLogger(TechDoc.class.getName());

	private String id = null;
	private String name = null;
	private String displayName = null;
	private String title = null;
	private String url = null;
	private String type = null;
	private String versionNumber = null;
	private String relatedCount = null;

	
	/**
	 * Document type: Application note
	 */
	public static final String APPLICATION_NOTE = "Application note";
	/**
	 * Document type: Datasheet
	 */
	public static final String DATASHEET = "Datasheet";
	/**
	 * Document type: User manual
	 */
	public static final String USER_MANUAL = "User manual";
	/**
	 * Document type: Programming manual
	 */
	public static final String PROGRAMMING_MANUAL = "Programming manual";
	/**
	 * Document type: Reference manual
	 */
	public static final String REFERENCE_MANUAL = "Reference manual";
	/**
	 * Document type: Errata sheet
	 */
	public static final String ERRATA_SHEET = "Errata sheet";
    /**
     * Document type: Data brief
     */
    public static final String DATA_BRIEF = "Data brief";


    /**
     * Maps each known document type to its output rank, lowest first: Datasheet 0 up to
     * Application note 6. Types missing from this map count as unknown in both comparators.
     */
    private static final Map<String, Integer> DOC_TYPES;
    static {
        Map<String, Integer> DOC_TYPES_TMP = new HashMap<>();
        DOC_TYPES_TMP.put(DATASHEET, 0);
        DOC_TYPES_TMP.put(DATA_BRIEF, 1);
        DOC_TYPES_TMP.put(REFERENCE_MANUAL, 2);
        DOC_TYPES_TMP.put(USER_MANUAL, 3);
        DOC_TYPES_TMP.put(PROGRAMMING_MANUAL, 4);
        DOC_TYPES_TMP.put(ERRATA_SHEET, 5);
        DOC_TYPES_TMP.put(APPLICATION_NOTE, 6);
        // Wrapped read-only once built so the ranks cannot change after class initialisation.
        DOC_TYPES = Collections.unmodifiableMap(DOC_TYPES_TMP);
    }

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		// Title is stored only after SpecialSymbols.replaceWrongSymbols has been applied, so
		// getTitle returns the replaced text, not the raw input.
		title = SpecialSymbols.replaceWrongSymbols(title);
		this.title = title;
	}
	/**
	 * @return URL of document
	 */
	public String getURL() {
		return url;
	}
	public void setURL(String URL) {
		this.url = URL;
	}
	public String getType() {
		return type;
	}
	/**
	 * Set document type, expected to be one of the document type constants
	 * such as {@link #APPLICATION_NOTE}, {@link #DATASHEET} or {@link #REFERENCE_MANUAL}
	 * @param type document type
	 */
	public void setType(String type) {
		this.type = type;;
	}
	public String getVersionNumber() {
		return versionNumber;
	}
	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}
	public String getRelatedCount() {
		return relatedCount;
	}
	public void setRelatedCount(String relatedCount) {
		this.relatedCount = relatedCount;
	}

	/**
	 * @return true Document is an Application note 
	 */
	public boolean isApplicationNoteType() {
		// Throws NullPointerException while type is unset. The same holds for the other is...Type
		// checks. Matching ignores case, whereas the comparators use exact keys.
		return this.type.equalsIgnoreCase(APPLICATION_NOTE);
	}

	/**
	 * @return true Document is a Datasheet 
	 */
	public boolean isDatasheetType() {
		return this.type.equalsIgnoreCase(DATASHEET);
	}

	/**
	 * @return true Document is a Programming manual 
	 */
	public boolean isProgrammingManualType() {
		return this.type.equalsIgnoreCase(PROGRAMMING_MANUAL);
	}

	/**
	 * @return true Document is a Reference Manual 
	 */
	public boolean isReferenceManualType() {
		return this.type.equalsIgnoreCase(REFERENCE_MANUAL);
	}

	/**
	 * @return true Document is a Errata sheet 
	 */
	public boolean isErrataSheetType() {
		return this.type.equalsIgnoreCase(ERRATA_SHEET);
	}

	/**
	 * @return true Document is a Data brief 
	 */
	public boolean isDatabriefType() {
		return this.type.equalsIgnoreCase(DATA_BRIEF);
	}

    /**
     * Document type comparator
     */
    public static class DocTypeComparator implements Comparator<String> {
        /**
         * Method comparing 2 document types for order in document generation: DataSheet, Reference Manual, ...
         * @param type1 first document type.
         * @param type2 second document type.
         * @return -1 if first doc type is unknown,
         *          1 if second doc type is unknown,
         *          0 if doc types are the same,
         *          otherwise the comparison of the doc types order
         */
        @Override
        public int compare(String type1, String type2) {
            // An unknown type1 sorts first even when type2 is unknown too, so two unknown types
            // compare as -1 both ways.
            if (DOC_TYPES.get(type1) == null) return -1 ;
            if (DOC_TYPES.get(type2) == null) return 1 ;

            // Equal strings short-circuit to 0 before the rank lookup; any other pair is ordered
            // by rank.
            int iResult = type1.compareTo(type2);
            if (iResult == 0) return iResult;

            Integer idO1 = -1;
            Integer idO2 = -1;
            try {
                // Both keys are known at this point, so neither lookup yields null and the -1
                // defaults are always replaced.
                idO1 = DOC_TYPES.get(type1);
                idO2 = DOC_TYPES.get(type2);
            } catch (Exception e) {
                log.warn("Exception caught",e);
            }
            return idO1.compareTo(idO2);
        }
    }

	/**
	 * Document comparator based on document type order, ascending ordering
	 */
	public static class TechDocComparator implements Comparator<TechDoc> {
			
	    @Override
	    public int compare(TechDoc o1, TechDoc o2) {
	    	// A null document or one with an unknown type sorts before everything else. A null o1
	    	// is treated the same as an unknown type.
	    	if (o1 == null || DOC_TYPES.get(o1.getType()) == null) return -1;	    		
	    	if (o2 == null || DOC_TYPES.get(o2.getType()) == null) return 1;
    		// Types equal by exact string compare as 0. Otherwise the order is by rank, for
    		// example Datasheet (0) before Reference manual (2).
    		if (o1.getType().compareTo(o2.getType()) == 0) return 0;

	    	Integer idO1 = DOC_TYPES.get(o1.getType());
	    	Integer idO2 = DOC_TYPES.get(o2.getType());
			return idO1.compareTo(idO2);
	    }
	}	
}
