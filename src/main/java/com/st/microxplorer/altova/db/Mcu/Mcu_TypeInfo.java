/*
 * Describes an XML schema as three parallel lookup tables (namespaces, types and members) built
 * from the com.altova.typeinfo classes, plus the int constants that index into them. The
 * _altova_ti constants give each type a fixed slot in types. The nested _altova_mi classes give
 * each type a contiguous run of slots in members, and every TypeInfo stores its run's begin and
 * end. Every MemberInfo points back to its containing type and forward to its data type by type
 * index. The three arrays are linked through the shared binder, whose getters return the static
 * fields. Those fields initialize in textual order: binder, namespaces, types, members.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.FacetInfo;
import com.altova.typeinfo.InfoBinderInterface;
import com.altova.typeinfo.MemberInfo;
import com.altova.typeinfo.NamespaceInfo;
import com.altova.typeinfo.TypeInfo;
import com.altova.xml.Xs;

/**
 * All fields and nested classes are static, so the tables exist once per class loader and are
 * built when the class initializes. The int constants are compile-time values and can be read
 * without building the tables.
 */
public class Mcu_TypeInfo {

	// Namespace Indices
	public static final int _altova_ni = 0;
	/**
	 * Namespace indices are positions in the namespaces array below: the target namespace is 0 and
	 * the XML Schema namespace is 1. Reordering that array requires renumbering here.
	 */
	public static final int _altova_ni_xs = (_altova_ni + 1);

	// Schema type indices
	public static final int _altova_tif = 0;
	/**
	 * Schema type indices are offsets from _altova_tif, and the 14 schema types take 0 to 13. Each
	 * constant must equal the literal slot used in initTypes0; for example,
	 * _altova_ti_altova_PinType = 0 + 8 = 8, and types[8] is built from the PinType member range.
	 */
	public static final int _altova_ti_altova_McuType = ( _altova_tif + 0);
	public static final int _altova_ti_altova_Mcu2 = ( _altova_tif + 1);
	public static final int _altova_ti_altova_ConditionType = ( _altova_tif + 2);
	public static final int _altova_ti_altova_ContextType = ( _altova_tif + 3);
	public static final int _altova_ti_altova_SpecificParameterType = ( _altova_tif + 4);
	public static final int _altova_ti_altova_IPType = ( _altova_tif + 5);
	public static final int _altova_ti_altova_ContextSplitType = ( _altova_tif + 6);
	public static final int _altova_ti_altova_ContextIPType = ( _altova_tif + 7);
	public static final int _altova_ti_altova_PinType = ( _altova_tif + 8);
	public static final int _altova_ti_altova_SignalType = ( _altova_tif + 9);
	public static final int _altova_ti_altova_VoltageType = ( _altova_tif + 10);
	public static final int _altova_ti_altova_CurrentType = ( _altova_tif + 11);
	public static final int _altova_ti_altova_TemperatureType = ( _altova_tif + 12);
	public static final int _altova_ti_altova_ContextProjectType = ( _altova_tif + 13);
	/**
	 * _altova_til is one past the last schema type, 14. It serves both as the end bound of the
	 * target namespace's type range and as the start of the built-in range that follows.
	 */
	public static final int _altova_til = (_altova_tif + 13) + 1;

	// XML Schema built-in type indices
	public static final int _altova_tif_xs = _altova_til;
	/**
	 * Built-in type indices continue from 14, so ENTITIES is 14 + 0 = 14 and the last one,
	 * intType, is 14 + 47 = 61. These are the literal slots types[14] to types[61] in initTypes0.
	 */
	public static final int _altova_ti_xs_altova_ENTITIES = ( _altova_tif_xs + 0);
	public static final int _altova_ti_xs_altova_ENTITY = ( _altova_tif_xs + 1);
	public static final int _altova_ti_xs_altova_ID = ( _altova_tif_xs + 2);
	public static final int _altova_ti_xs_altova_IDREF = ( _altova_tif_xs + 3);
	public static final int _altova_ti_xs_altova_IDREFS = ( _altova_tif_xs + 4);
	public static final int _altova_ti_xs_altova_NCName = ( _altova_tif_xs + 5);
	public static final int _altova_ti_xs_altova_NMTOKEN = ( _altova_tif_xs + 6);
	public static final int _altova_ti_xs_altova_NMTOKENS = ( _altova_tif_xs + 7);
	public static final int _altova_ti_xs_altova_NOTATION = ( _altova_tif_xs + 8);
	public static final int _altova_ti_xs_altova_Name = ( _altova_tif_xs + 9);
	public static final int _altova_ti_xs_altova_QName = ( _altova_tif_xs + 10);
	public static final int _altova_ti_xs_altova_anySimpleType = ( _altova_tif_xs + 11);
	public static final int _altova_ti_xs_altova_anyType = ( _altova_tif_xs + 12);
	public static final int _altova_ti_xs_altova_anyURI = ( _altova_tif_xs + 13);
	public static final int _altova_ti_xs_altova_base64Binary = ( _altova_tif_xs + 14);
	/**
	 * The 2 suffix on names such as boolean2, byte2 and string2 stays as it stands in the
	 * constants. The TypeInfo entry built at that slot carries the plain schema name, for example
	 * "boolean" at types[29].
	 */
	public static final int _altova_ti_xs_altova_boolean2 = ( _altova_tif_xs + 15);
	public static final int _altova_ti_xs_altova_byte2 = ( _altova_tif_xs + 16);
	public static final int _altova_ti_xs_altova_date = ( _altova_tif_xs + 17);
	public static final int _altova_ti_xs_altova_dateTime = ( _altova_tif_xs + 18);
	public static final int _altova_ti_xs_altova_decimal = ( _altova_tif_xs + 19);
	public static final int _altova_ti_xs_altova_double2 = ( _altova_tif_xs + 20);
	public static final int _altova_ti_xs_altova_duration = ( _altova_tif_xs + 21);
	public static final int _altova_ti_xs_altova_float2 = ( _altova_tif_xs + 22);
	public static final int _altova_ti_xs_altova_gDay = ( _altova_tif_xs + 23);
	public static final int _altova_ti_xs_altova_gMonth = ( _altova_tif_xs + 24);
	public static final int _altova_ti_xs_altova_gMonthDay = ( _altova_tif_xs + 25);
	public static final int _altova_ti_xs_altova_gYear = ( _altova_tif_xs + 26);
	public static final int _altova_ti_xs_altova_gYearMonth = ( _altova_tif_xs + 27);
	public static final int _altova_ti_xs_altova_hexBinary = ( _altova_tif_xs + 28);
	public static final int _altova_ti_xs_altova_int2 = ( _altova_tif_xs + 29);
	public static final int _altova_ti_xs_altova_integer = ( _altova_tif_xs + 30);
	public static final int _altova_ti_xs_altova_language = ( _altova_tif_xs + 31);
	public static final int _altova_ti_xs_altova_long2 = ( _altova_tif_xs + 32);
	public static final int _altova_ti_xs_altova_negativeInteger = ( _altova_tif_xs + 33);
	public static final int _altova_ti_xs_altova_nonNegativeInteger = ( _altova_tif_xs + 34);
	public static final int _altova_ti_xs_altova_nonPositiveInteger = ( _altova_tif_xs + 35);
	public static final int _altova_ti_xs_altova_normalizedString = ( _altova_tif_xs + 36);
	public static final int _altova_ti_xs_altova_positiveInteger = ( _altova_tif_xs + 37);
	public static final int _altova_ti_xs_altova_short2 = ( _altova_tif_xs + 38);
	public static final int _altova_ti_xs_altova_string2 = ( _altova_tif_xs + 39);
	public static final int _altova_ti_xs_altova_time = ( _altova_tif_xs + 40);
	public static final int _altova_ti_xs_altova_token = ( _altova_tif_xs + 41);
	public static final int _altova_ti_xs_altova_unsignedByte = ( _altova_tif_xs + 42);
	public static final int _altova_ti_xs_altova_unsignedInt = ( _altova_tif_xs + 43);
	public static final int _altova_ti_xs_altova_unsignedLong = ( _altova_tif_xs + 44);
	public static final int _altova_ti_xs_altova_unsignedShort = ( _altova_tif_xs + 45);
	/**
	 * stringType and intType sit after the standard built-ins, at 60 and 61. Their TypeInfo
	 * entries have an empty name, and each owns exactly one member, whose data type is string (53)
	 * or int (43).
	 */
	public static final int _altova_ti_xs_altova_stringType = ( _altova_tif_xs + 46);
	public static final int _altova_ti_xs_altova_intType = ( _altova_tif_xs + 47);
	/**
	 * _altova_til_xs = 14 + 47 + 1 = 62 ends the xs namespace's type range and equals the length
	 * createTypes allocates.
	 */
	public static final int _altova_til_xs = (_altova_tif_xs + 47) + 1;

	// Binder giving access to the namespace, type and member tables
	public static InfoBinderInterface binder = new InfoBinder ();
	/**
	 * Each NamespaceInfo gets the binder, a URI, a prefix and the type range it owns. The first
	 * covers 0 up to 14 with an empty prefix, and the second covers 14 up to 62 with prefix xs.
	 * binder is already assigned at this point, but types and members are still null.
	 */
	public static final NamespaceInfo[] namespaces = {
			new NamespaceInfo (binder, "http://mcd.rou.st.com/modules.php?name=mcu", "", _altova_tif, _altova_til),
			new NamespaceInfo (binder, "http://www.w3.org/2001/XMLSchema", "xs", _altova_tif_xs, _altova_til_xs)
			};
	/**
	 * types is built before members is assigned. Any call to binder.getMembers() made while these
	 * TypeInfo objects are being constructed returns null, because static fields initialize in
	 * textual order.
	 */
	public static final TypeInfo[] types = new TypeInfoCreator().createTypes(binder);
	/**
	 * The member table, with 85 entries, is the last static array assigned. After this line all
	 * three binder getters return non-null arrays.
	 */
	public static final MemberInfo[] members = new MemberInfoCreator().createMembers(binder);

	/**
	 * Each nested _altova_mi class names the slots one type owns in members. begin is the previous
	 * class's end, and end is one past its own last slot, so the blocks tile the table with no
	 * gaps. McuType starts at 0 and owns 26 slots, 0 to 25.
	 */
	public static class _altova_mi_altova_McuType {
		public static final int begin = 0;
		public static final int _RefName = (begin + 0);
		public static final int _RPN = (begin + 1);
		public static final int _Family = (begin + 2);
		public static final int _Line = (begin + 3);
		public static final int _Package2 = (begin + 4);
		public static final int _HasPowerPad = (begin + 5);
		public static final int _DBVersion = (begin + 6);
		public static final int _IOType = (begin + 7);
		public static final int _FwLibrary = (begin + 8);
		public static final int _ClockTree = (begin + 9);
		public static final int _IP = (begin + 10);
		public static final int _Pin = (begin + 11);
		public static final int _Flash = (begin + 12);
		public static final int _Core = (begin + 13);
		public static final int _Frequency = (begin + 14);
		public static final int _E2prom = (begin + 15);
		public static final int _Ram = (begin + 16);
		public static final int _CCMRam = (begin + 17);
		public static final int _IONb = (begin + 18);
		public static final int _Voltage = (begin + 19);
		public static final int _Current = (begin + 20);
		public static final int _Temperature = (begin + 21);
		public static final int _Die = (begin + 22);
		public static final int _Context = (begin + 23);
		public static final int _TrustZone = (begin + 24);
		public static final int _ContextProject = (begin + 25);
		/**
		 * end = 25 + 1 = 26. This is both McuType's exclusive bound, passed to types[0], and the
		 * begin of the Mcu2 block. Adding a member here shifts every later constant and every
		 * literal members[...] index after it.
		 */
		public static final int end = (begin + 25) + 1;
	}

	/**
	 * Mcu2 starts at 26 and owns four slots, 26 to 29. All four entries in initMembers0 carry the
	 * namespace URI and have 1 as their last argument.
	 */
	public static class _altova_mi_altova_Mcu2 {
		public static final int begin = _altova_mi_altova_McuType.end;
		public static final int _Condition = (begin + 0);
		public static final int _Context = (begin + 1);
		/**
		 * _Mcu3 = 26 + 2 = 28 is the slot of the entry named "Mcu", whose data type is McuType
		 * (0). This links the type at index 1 to the 26-member type above.
		 */
		public static final int _Mcu3 = (begin + 2);
		public static final int _SpecificParameter = (begin + 3);
		public static final int end = (begin + 3) + 1;
	}

	/**
	 * ConditionType owns slots 30 and 31. It is the data type both of members[26] under Mcu2 and
	 * of members[69] under PinType, so one TypeInfo describes conditions in both places.
	 */
	public static class _altova_mi_altova_ConditionType {
		public static final int begin = _altova_mi_altova_Mcu2.end;
		public static final int _Expression = (begin + 0);
		public static final int _Diagnostic = (begin + 1);
		public static final int end = (begin + 1) + 1;
	}

	/**
	 * ContextType owns 11 slots, 32 to 42. Both McuType (slot 23) and Mcu2 (slot 27) use it as a
	 * data type.
	 */
	public static class _altova_mi_altova_ContextType {
		public static final int begin = _altova_mi_altova_ConditionType.end;
		public static final int _Name = (begin + 0);
		public static final int _ShortName = (begin + 1);
		public static final int _LongName = (begin + 2);
		public static final int _Core = (begin + 3);
		public static final int _Secure = (begin + 4);
		public static final int _GenType = (begin + 5);
		public static final int _GroupName = (begin + 6);
		public static final int _GroupShortName = (begin + 7);
		public static final int _SemaphoreSuffix = (begin + 8);
		public static final int _Comment = (begin + 9);
		public static final int _PowerDomain = (begin + 10);
		public static final int end = (begin + 10) + 1;
	}

	/**
	 * SpecificParameterType owns 43 to 45. It is referenced from Mcu2 at slot 29 and from IPType
	 * at slot 54.
	 */
	public static class _altova_mi_altova_SpecificParameterType {
		public static final int begin = _altova_mi_altova_ContextType.end;
		public static final int _Name = (begin + 0);
		public static final int _DefaultValue = (begin + 1);
		public static final int _PossibleValue = (begin + 2);
		public static final int end = (begin + 2) + 1;
	}

	/**
	 * IPType owns ten slots, 46 to 55. The first eight entries have an empty URI and flag 2; the
	 * last two carry the namespace URI and point at SpecificParameterType (4) and ContextSplitType
	 * (6).
	 */
	public static class _altova_mi_altova_IPType {
		public static final int begin = _altova_mi_altova_SpecificParameterType.end;
		public static final int _InstanceName = (begin + 0);
		public static final int _Name = (begin + 1);
		public static final int _Version = (begin + 2);
		public static final int _ClockEnableMode = (begin + 3);
		public static final int _ConfigFile = (begin + 4);
		public static final int _AccessControl = (begin + 5);
		public static final int _PowerDomain = (begin + 6);
		public static final int _IPContextCoupling = (begin + 7);
		public static final int _SpecificParameter = (begin + 8);
		public static final int _ContextSplit = (begin + 9);
		public static final int end = (begin + 9) + 1;
	}

	/**
	 * ContextSplitType owns 56 and 57. Its ContextIP entry is the only entry with the namespace
	 * URI whose lower count is 1.
	 */
	public static class _altova_mi_altova_ContextSplitType {
		public static final int begin = _altova_mi_altova_IPType.end;
		public static final int _Name = (begin + 0);
		public static final int _ContextIP = (begin + 1);
		public static final int end = (begin + 1) + 1;
	}

	/**
	 * ContextIPType owns six slots, 58 to 63. All are empty-URI, flag-2 entries with upper count
	 * 1, typed anySimpleType, boolean or string.
	 */
	public static class _altova_mi_altova_ContextIPType {
		public static final int begin = _altova_mi_altova_ContextSplitType.end;
		public static final int _ContextName = (begin + 0);
		public static final int _DefaultSelection = (begin + 1);
		public static final int _InitializerForced = (begin + 2);
		public static final int _ForcedSelection = (begin + 3);
		public static final int _ValidatedOnSelect = (begin + 4);
		public static final int _SynchronizedContexts = (begin + 5);
		public static final int end = (begin + 5) + 1;
	}

	/**
	 * Worked index: begin = ContextIPType.end = 64, so _Signal = 64 + 4 = 68, which is the slot
	 * where initMembers0 places "Signal". Growing any earlier block moves this value, and the
	 * literal members[...] indices must then move with it.
	 */
	public static class _altova_mi_altova_PinType {
		public static final int begin = _altova_mi_altova_ContextIPType.end;
		public static final int _Position = (begin + 0);
		public static final int _Name = (begin + 1);
		public static final int _Variant = (begin + 2);
		public static final int _Type = (begin + 3);
		public static final int _Signal = (begin + 4);
		public static final int _Condition = (begin + 5);
		public static final int end = (begin + 5) + 1;
	}

	/**
	 * SignalType owns 70 and 71: a required Name and an optional IOModes, both string.
	 */
	public static class _altova_mi_altova_SignalType {
		public static final int begin = _altova_mi_altova_PinType.end;
		public static final int _Name = (begin + 0);
		public static final int _IOModes = (begin + 1);
		public static final int end = (begin + 1) + 1;
	}

	/**
	 * VoltageType owns 72 and 73. The Voltage, Current and Temperature blocks each take two slots,
	 * and all six of their entries are typed double (34).
	 */
	public static class _altova_mi_altova_VoltageType {
		public static final int begin = _altova_mi_altova_SignalType.end;
		public static final int _Min = (begin + 0);
		public static final int _Max = (begin + 1);
		public static final int end = (begin + 1) + 1;
	}

	/**
	 * CurrentType owns 74 and 75, placed directly after VoltageType's end.
	 */
	public static class _altova_mi_altova_CurrentType {
		public static final int begin = _altova_mi_altova_VoltageType.end;
		public static final int _Lowest = (begin + 0);
		public static final int _Run = (begin + 1);
		public static final int end = (begin + 1) + 1;
	}

	/**
	 * TemperatureType owns 76 and 77. Its member constants reuse the names _Min and _Max from
	 * VoltageType, but the values differ because they are offsets from different begins.
	 */
	public static class _altova_mi_altova_TemperatureType {
		public static final int begin = _altova_mi_altova_CurrentType.end;
		public static final int _Min = (begin + 0);
		public static final int _Max = (begin + 1);
		public static final int end = (begin + 1) + 1;
	}

	/**
	 * ContextProjectType owns 78 to 81 and closes the schema types. Its end, 82, is where the
	 * built-in blocks begin.
	 */
	public static class _altova_mi_altova_ContextProjectType {
		public static final int begin = _altova_mi_altova_TemperatureType.end;
		public static final int _Name = (begin + 0);
		public static final int _Comment = (begin + 1);
		public static final int _Attributes = (begin + 2);
		public static final int _Contexts = (begin + 3);
		public static final int end = (begin + 3) + 1;
	}

	/**
	 * Most built-in types own no members, so begin equals end. The chain passes 82 along unchanged
	 * until anyType.
	 */
	public static class _altova_mi_xs_altova_ENTITIES {
		public static final int begin = _altova_mi_altova_ContextProjectType.end;
		/**
		 * end = begin marks an empty range. types[14] receives 82 for both its member bounds.
		 */
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_ENTITY {
		public static final int begin = _altova_mi_xs_altova_ENTITIES.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_ID {
		public static final int begin = _altova_mi_xs_altova_ENTITY.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_IDREF {
		public static final int begin = _altova_mi_xs_altova_ID.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_IDREFS {
		public static final int begin = _altova_mi_xs_altova_IDREF.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_NCName {
		public static final int begin = _altova_mi_xs_altova_IDREFS.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_NMTOKEN {
		public static final int begin = _altova_mi_xs_altova_NCName.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_NMTOKENS {
		public static final int begin = _altova_mi_xs_altova_NMTOKEN.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_NOTATION {
		public static final int begin = _altova_mi_xs_altova_NMTOKENS.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_Name {
		public static final int begin = _altova_mi_xs_altova_NOTATION.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_QName {
		public static final int begin = _altova_mi_xs_altova_Name.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_anySimpleType {
		public static final int begin = _altova_mi_xs_altova_QName.end;
		public static final int end = begin;
	}

	/**
	 * anyType owns one slot. Its begin is still 82 because every built-in before it is empty, and
	 * _unnamed = 82 matches members[82].
	 */
	public static class _altova_mi_xs_altova_anyType {
		public static final int begin = _altova_mi_xs_altova_anySimpleType.end;
		/**
		 * The single anyType member has an empty name. In initMembers0 it has data type
		 * anySimpleType and an upper count of -1.
		 */
		public static final int _unnamed = (begin + 0);
		public static final int end = (begin + 0) + 1;
	}

	public static class _altova_mi_xs_altova_anyURI {
		public static final int begin = _altova_mi_xs_altova_anyType.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_base64Binary {
		public static final int begin = _altova_mi_xs_altova_anyURI.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_boolean2 {
		public static final int begin = _altova_mi_xs_altova_base64Binary.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_byte2 {
		public static final int begin = _altova_mi_xs_altova_boolean2.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_date {
		public static final int begin = _altova_mi_xs_altova_byte2.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_dateTime {
		public static final int begin = _altova_mi_xs_altova_date.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_decimal {
		public static final int begin = _altova_mi_xs_altova_dateTime.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_double2 {
		public static final int begin = _altova_mi_xs_altova_decimal.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_duration {
		public static final int begin = _altova_mi_xs_altova_double2.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_float2 {
		public static final int begin = _altova_mi_xs_altova_duration.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_gDay {
		public static final int begin = _altova_mi_xs_altova_float2.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_gMonth {
		public static final int begin = _altova_mi_xs_altova_gDay.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_gMonthDay {
		public static final int begin = _altova_mi_xs_altova_gMonth.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_gYear {
		public static final int begin = _altova_mi_xs_altova_gMonthDay.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_gYearMonth {
		public static final int begin = _altova_mi_xs_altova_gYear.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_hexBinary {
		public static final int begin = _altova_mi_xs_altova_gYearMonth.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_int2 {
		public static final int begin = _altova_mi_xs_altova_hexBinary.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_integer {
		public static final int begin = _altova_mi_xs_altova_int2.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_language {
		public static final int begin = _altova_mi_xs_altova_integer.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_long2 {
		public static final int begin = _altova_mi_xs_altova_language.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_negativeInteger {
		public static final int begin = _altova_mi_xs_altova_long2.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_nonNegativeInteger {
		public static final int begin = _altova_mi_xs_altova_negativeInteger.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_nonPositiveInteger {
		public static final int begin = _altova_mi_xs_altova_nonNegativeInteger.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_normalizedString {
		public static final int begin = _altova_mi_xs_altova_nonPositiveInteger.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_positiveInteger {
		public static final int begin = _altova_mi_xs_altova_normalizedString.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_short2 {
		public static final int begin = _altova_mi_xs_altova_positiveInteger.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_string2 {
		public static final int begin = _altova_mi_xs_altova_short2.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_time {
		public static final int begin = _altova_mi_xs_altova_string2.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_token {
		public static final int begin = _altova_mi_xs_altova_time.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_unsignedByte {
		public static final int begin = _altova_mi_xs_altova_token.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_unsignedInt {
		public static final int begin = _altova_mi_xs_altova_unsignedByte.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_unsignedLong {
		public static final int begin = _altova_mi_xs_altova_unsignedInt.end;
		public static final int end = begin;
	}

	public static class _altova_mi_xs_altova_unsignedShort {
		public static final int begin = _altova_mi_xs_altova_unsignedLong.end;
		public static final int end = begin;
	}

	/**
	 * stringType begins at 83: anyType's single slot moved the chain from 82 to 83, and the empty
	 * blocks in between add nothing. Its one slot, 83, is members[83].
	 */
	public static class _altova_mi_xs_altova_stringType {
		public static final int begin = _altova_mi_xs_altova_unsignedShort.end;
		public static final int _unnamed = (begin + 0);
		public static final int end = (begin + 0) + 1;
	}

	/**
	 * intType begins at 84 and owns slot 84. Its end, 85, equals the length createMembers
	 * allocates.
	 */
	public static class _altova_mi_xs_altova_intType {
		public static final int begin = _altova_mi_xs_altova_stringType.end;
		public static final int _unnamed = (begin + 0);
		public static final int end = (begin + 0) + 1;
	}

	/**
	 * Lets the library objects reach the three tables. Each getter reads the static field when it
	 * is called, so it returns null for an array whose initializer has not yet run, and the
	 * finished array afterwards.
	 */
	public static class InfoBinder implements InfoBinderInterface
	{
		public NamespaceInfo[] getNamespaces () { return namespaces; }
		public TypeInfo[] getTypes () { return types; }
		/**
		 * members is assigned after types, so getMembers is the last of the three getters to stop
		 * returning null during class initialization.
		 */
		public MemberInfo[] getMembers () { return members; }
	};

	// Static Table of Type Information objects
	private static class TypeInfoCreator {
		// Populate the table of Type Information objects (TypeInfo)
		private void initTypes0(InfoBinderInterface binder, TypeInfo[] types)
		{
			// Each schema entry passes binder, namespace index, name, base type index, member
			// begin and end, facets and a number. All 14 schema types use anyType (26) as base, no
			// facets and 0. The slot number must equal the matching _altova_ti constant.
			types[0] = new TypeInfo( binder, _altova_ni, "McuType", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_McuType.begin, _altova_mi_altova_McuType.end, null, 0);
			// The name string is "Mcu", while the constant is _altova_ti_altova_Mcu2. The index 1
			// is what members[26] to members[29] use to name this as their containing type.
			types[1] = new TypeInfo( binder, _altova_ni, "Mcu", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_Mcu2.begin, _altova_mi_altova_Mcu2.end, null, 0);
			// Types 2 to 13 get an empty name string, unlike 0 and 1. They are still reachable by
			// index and as data types of the members that point at them.
			types[2] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_ConditionType.begin, _altova_mi_altova_ConditionType.end, null, 0);
			types[3] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_ContextType.begin, _altova_mi_altova_ContextType.end, null, 0);
			types[4] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_SpecificParameterType.begin, _altova_mi_altova_SpecificParameterType.end, null, 0);
			types[5] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_IPType.begin, _altova_mi_altova_IPType.end, null, 0);
			types[6] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_ContextSplitType.begin, _altova_mi_altova_ContextSplitType.end, null, 0);
			types[7] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_ContextIPType.begin, _altova_mi_altova_ContextIPType.end, null, 0);
			types[8] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_PinType.begin, _altova_mi_altova_PinType.end, null, 0);
			types[9] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_SignalType.begin, _altova_mi_altova_SignalType.end, null, 0);
			types[10] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_VoltageType.begin, _altova_mi_altova_VoltageType.end, null, 0);
			types[11] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_CurrentType.begin, _altova_mi_altova_CurrentType.end, null, 0);
			types[12] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_TemperatureType.begin, _altova_mi_altova_TemperatureType.end, null, 0);
			types[13] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_ContextProjectType.begin, _altova_mi_altova_ContextProjectType.end, null, 0);
			// Built-in entries add a formatter as the last argument. ENTITIES, IDREFS and NMTOKENS
			// share whitespace collapse and minLength 1. Among the facets in this method,
			// minLength is the only one whose final argument is 1; every other facet passes 0.
			types[14] = new TypeInfo( binder, _altova_ni_xs, "ENTITIES", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_ENTITIES.begin, _altova_mi_xs_altova_ENTITIES.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ), 
					new FacetInfo( null, "minLength", "1", 1 ) 
				}, 3, Xs.AnySimpleTypeFormatter);
			// ENTITY, ID and IDREF take NCName (19) as base, add no facets of their own, and pass
			// 0 for the number after the null facet array.
			types[15] = new TypeInfo( binder, _altova_ni_xs, "ENTITY", _altova_ti_xs_altova_NCName, 
				_altova_mi_xs_altova_ENTITY.begin, _altova_mi_xs_altova_ENTITY.end,
				null, 0, Xs.AnySimpleTypeFormatter);
			types[16] = new TypeInfo( binder, _altova_ni_xs, "ID", _altova_ti_xs_altova_NCName, 
				_altova_mi_xs_altova_ID.begin, _altova_mi_xs_altova_ID.end,
				null, 0, Xs.AnySimpleTypeFormatter);
			types[17] = new TypeInfo( binder, _altova_ni_xs, "IDREF", _altova_ti_xs_altova_NCName, 
				_altova_mi_xs_altova_IDREF.begin, _altova_mi_xs_altova_IDREF.end,
				null, 0, Xs.AnySimpleTypeFormatter);
			types[18] = new TypeInfo( binder, _altova_ni_xs, "IDREFS", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_IDREFS.begin, _altova_mi_xs_altova_IDREFS.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ), 
					new FacetInfo( null, "minLength", "1", 1 ) 
				}, 3, Xs.AnySimpleTypeFormatter);
			// These entries form a chain of base indices: NCName to Name (23), token (55),
			// normalizedString (50), string (53) and anySimpleType (25). Each step adds a pattern
			// or whitespace facet to its parent.
			types[19] = new TypeInfo( binder, _altova_ni_xs, "NCName", _altova_ti_xs_altova_Name, 
				_altova_mi_xs_altova_NCName.begin, _altova_mi_xs_altova_NCName.end,
				new FacetInfo[] { 
					new FacetInfo( null, "pattern", "[\\i-[:]][\\c-[:]]*", 0 ) 
				}, 0, Xs.AnySimpleTypeFormatter);
			types[20] = new TypeInfo( binder, _altova_ni_xs, "NMTOKEN", _altova_ti_xs_altova_token, 
				_altova_mi_xs_altova_NMTOKEN.begin, _altova_mi_xs_altova_NMTOKEN.end,
				new FacetInfo[] { 
					new FacetInfo( null, "pattern", "\\c+", 0 ) 
				}, 0, Xs.AnySimpleTypeFormatter);
			types[21] = new TypeInfo( binder, _altova_ni_xs, "NMTOKENS", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_NMTOKENS.begin, _altova_mi_xs_altova_NMTOKENS.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ), 
					new FacetInfo( null, "minLength", "1", 1 ), 
					new FacetInfo( null, "pattern", "\\c+", 0 ), 
					new FacetInfo( null, "pattern", "\\c+", 0 ) 
				}, 3, Xs.AnySimpleTypeFormatter);
			types[22] = new TypeInfo( binder, _altova_ni_xs, "NOTATION", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_NOTATION.begin, _altova_mi_xs_altova_NOTATION.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.AnySimpleTypeFormatter);
			types[23] = new TypeInfo( binder, _altova_ni_xs, "Name", _altova_ti_xs_altova_token, 
				_altova_mi_xs_altova_Name.begin, _altova_mi_xs_altova_Name.end,
				new FacetInfo[] { 
					new FacetInfo( null, "pattern", "\\i\\c*", 0 ) 
				}, 0, Xs.AnySimpleTypeFormatter);
			types[24] = new TypeInfo( binder, _altova_ni_xs, "QName", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_QName.begin, _altova_mi_xs_altova_QName.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.AnySimpleTypeFormatter);
			// anySimpleType sits at 25 and is the direct base of most simple built-ins here. It
			// passes no facets and a base index of 0.
			types[25] = new TypeInfo( binder, _altova_ni_xs, "anySimpleType", 0, 
				_altova_mi_xs_altova_anySimpleType.begin, _altova_mi_xs_altova_anySimpleType.end,
				null, 0, Xs.AnySimpleTypeFormatter);
			// anyType, at 26, is the base of all 14 schema types above. It is the only built-in
			// before index 60 that owns a member range, 82 to 83.
			types[26] = new TypeInfo( binder, _altova_ni_xs, "anyType", 0, 
				_altova_mi_xs_altova_anyType.begin, _altova_mi_xs_altova_anyType.end,
				null, 0, Xs.AnySimpleTypeFormatter);
			types[27] = new TypeInfo( binder, _altova_ni_xs, "anyURI", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_anyURI.begin, _altova_mi_xs_altova_anyURI.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.AnySimpleTypeFormatter);
			types[28] = new TypeInfo( binder, _altova_ni_xs, "base64Binary", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_base64Binary.begin, _altova_mi_xs_altova_base64Binary.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.AnySimpleTypeFormatter);
			// The number after the facet array matches the whitespace facet in every entry shown:
			// 3 with collapse, 2 with replace, 1 with preserve, and 0 where no whitespace facet is
			// given.
			types[29] = new TypeInfo( binder, _altova_ni_xs, "boolean", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_boolean2.begin, _altova_mi_xs_altova_boolean2.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.AnySimpleTypeFormatter);
			// Signed integer types chain by base index: byte (30), short (52), int (43), long
			// (46), integer (44), decimal (33). Each narrows its parent with minInclusive and
			// maxInclusive, for example byte to -128..127 and short to -32768..32767.
			types[30] = new TypeInfo( binder, _altova_ni_xs, "byte", _altova_ti_xs_altova_short2, 
				_altova_mi_xs_altova_byte2.begin, _altova_mi_xs_altova_byte2.end,
				new FacetInfo[] { 
					new FacetInfo( null, "minInclusive", "-128", 0 ), 
					new FacetInfo( null, "maxInclusive", "127", 0 ) 
				}, 0, Xs.IntegerFormatter);
			types[31] = new TypeInfo( binder, _altova_ni_xs, "date", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_date.begin, _altova_mi_xs_altova_date.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.DateFormatter);
			types[32] = new TypeInfo( binder, _altova_ni_xs, "dateTime", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_dateTime.begin, _altova_mi_xs_altova_dateTime.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.DateTimeFormatter);
			types[33] = new TypeInfo( binder, _altova_ni_xs, "decimal", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_decimal.begin, _altova_mi_xs_altova_decimal.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.DecimalFormatter);
			types[34] = new TypeInfo( binder, _altova_ni_xs, "double", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_double2.begin, _altova_mi_xs_altova_double2.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.DoubleFormatter);
			types[35] = new TypeInfo( binder, _altova_ni_xs, "duration", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_duration.begin, _altova_mi_xs_altova_duration.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.DurationFormatter);
			types[36] = new TypeInfo( binder, _altova_ni_xs, "float", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_float2.begin, _altova_mi_xs_altova_float2.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.DoubleFormatter);
			types[37] = new TypeInfo( binder, _altova_ni_xs, "gDay", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_gDay.begin, _altova_mi_xs_altova_gDay.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.GDayFormatter);
			types[38] = new TypeInfo( binder, _altova_ni_xs, "gMonth", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_gMonth.begin, _altova_mi_xs_altova_gMonth.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.GMonthFormatter);
			types[39] = new TypeInfo( binder, _altova_ni_xs, "gMonthDay", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_gMonthDay.begin, _altova_mi_xs_altova_gMonthDay.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.GMonthDayFormatter);
			types[40] = new TypeInfo( binder, _altova_ni_xs, "gYear", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_gYear.begin, _altova_mi_xs_altova_gYear.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.GYearFormatter);
			types[41] = new TypeInfo( binder, _altova_ni_xs, "gYearMonth", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_gYearMonth.begin, _altova_mi_xs_altova_gYearMonth.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.GYearMonthFormatter);
			types[42] = new TypeInfo( binder, _altova_ni_xs, "hexBinary", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_hexBinary.begin, _altova_mi_xs_altova_hexBinary.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.HexBinaryFormatter);
			// Facet bounds are passed as decimal strings rather than numbers. unsignedLong's upper
			// bound, 18446744073709551615, is larger than Java's long can hold.
			types[43] = new TypeInfo( binder, _altova_ni_xs, "int", _altova_ti_xs_altova_long2, 
				_altova_mi_xs_altova_int2.begin, _altova_mi_xs_altova_int2.end,
				new FacetInfo[] { 
					new FacetInfo( null, "minInclusive", "-2147483648", 0 ), 
					new FacetInfo( null, "maxInclusive", "2147483647", 0 ) 
				}, 0, Xs.IntegerFormatter);
			// integer adds fractionDigits 0 and an optional-sign digit pattern on top of decimal.
			// negativeInteger, nonNegativeInteger and nonPositiveInteger then narrow it with a
			// single bound each: -1, 0 and 0.
			types[44] = new TypeInfo( binder, _altova_ni_xs, "integer", _altova_ti_xs_altova_decimal, 
				_altova_mi_xs_altova_integer.begin, _altova_mi_xs_altova_integer.end,
				new FacetInfo[] { 
					new FacetInfo( null, "fractionDigits", "0", 0 ), 
					new FacetInfo( null, "pattern", "[\\-+]?[0-9]+", 0 ) 
				}, 0, Xs.IntegerFormatter);
			types[45] = new TypeInfo( binder, _altova_ni_xs, "language", _altova_ti_xs_altova_token, 
				_altova_mi_xs_altova_language.begin, _altova_mi_xs_altova_language.end,
				new FacetInfo[] { 
					new FacetInfo( null, "pattern", "[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*", 0 ) 
				}, 0, Xs.AnySimpleTypeFormatter);
			types[46] = new TypeInfo( binder, _altova_ni_xs, "long", _altova_ti_xs_altova_integer, 
				_altova_mi_xs_altova_long2.begin, _altova_mi_xs_altova_long2.end,
				new FacetInfo[] { 
					new FacetInfo( null, "minInclusive", "-9223372036854775808", 0 ), 
					new FacetInfo( null, "maxInclusive", "9223372036854775807", 0 ) 
				}, 0, Xs.IntegerFormatter);
			// negativeInteger derives from nonPositiveInteger (49), not directly from integer. Its
			// maxInclusive of -1 tightens that parent's maxInclusive of 0.
			types[47] = new TypeInfo( binder, _altova_ni_xs, "negativeInteger", _altova_ti_xs_altova_nonPositiveInteger, 
				_altova_mi_xs_altova_negativeInteger.begin, _altova_mi_xs_altova_negativeInteger.end,
				new FacetInfo[] { 
					new FacetInfo( null, "maxInclusive", "-1", 0 ) 
				}, 0, Xs.IntegerFormatter);
			types[48] = new TypeInfo( binder, _altova_ni_xs, "nonNegativeInteger", _altova_ti_xs_altova_integer, 
				_altova_mi_xs_altova_nonNegativeInteger.begin, _altova_mi_xs_altova_nonNegativeInteger.end,
				new FacetInfo[] { 
					new FacetInfo( null, "minInclusive", "0", 0 ) 
				}, 0, Xs.IntegerFormatter);
			types[49] = new TypeInfo( binder, _altova_ni_xs, "nonPositiveInteger", _altova_ti_xs_altova_integer, 
				_altova_mi_xs_altova_nonPositiveInteger.begin, _altova_mi_xs_altova_nonPositiveInteger.end,
				new FacetInfo[] { 
					new FacetInfo( null, "maxInclusive", "0", 0 ) 
				}, 0, Xs.IntegerFormatter);
			// normalizedString is the only entry with whitespace replace and the number 2. It is
			// the base (50) of token.
			types[50] = new TypeInfo( binder, _altova_ni_xs, "normalizedString", _altova_ti_xs_altova_string2, 
				_altova_mi_xs_altova_normalizedString.begin, _altova_mi_xs_altova_normalizedString.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "replace", 0 ) 
				}, 2, Xs.AnySimpleTypeFormatter);
			types[51] = new TypeInfo( binder, _altova_ni_xs, "positiveInteger", _altova_ti_xs_altova_nonNegativeInteger, 
				_altova_mi_xs_altova_positiveInteger.begin, _altova_mi_xs_altova_positiveInteger.end,
				new FacetInfo[] { 
					new FacetInfo( null, "minInclusive", "1", 0 ) 
				}, 0, Xs.IntegerFormatter);
			types[52] = new TypeInfo( binder, _altova_ni_xs, "short", _altova_ti_xs_altova_int2, 
				_altova_mi_xs_altova_short2.begin, _altova_mi_xs_altova_short2.end,
				new FacetInfo[] { 
					new FacetInfo( null, "minInclusive", "-32768", 0 ), 
					new FacetInfo( null, "maxInclusive", "32767", 0 ) 
				}, 0, Xs.IntegerFormatter);
			// string is the only entry with whitespace preserve and the number 1. It is also the
			// base (53) of normalizedString.
			types[53] = new TypeInfo( binder, _altova_ni_xs, "string", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_string2.begin, _altova_mi_xs_altova_string2.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "preserve", 0 ) 
				}, 1, Xs.AnySimpleTypeFormatter);
			types[54] = new TypeInfo( binder, _altova_ni_xs, "time", _altova_ti_xs_altova_anySimpleType, 
				_altova_mi_xs_altova_time.begin, _altova_mi_xs_altova_time.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.TimeFormatter);
			// token takes normalizedString as base and switches whitespace to collapse with 3. It
			// is in turn the base of Name, NMTOKEN and language.
			types[55] = new TypeInfo( binder, _altova_ni_xs, "token", _altova_ti_xs_altova_normalizedString, 
				_altova_mi_xs_altova_token.begin, _altova_mi_xs_altova_token.end,
				new FacetInfo[] { 
					new FacetInfo( null, "whitespace", "collapse", 0 ) 
				}, 3, Xs.AnySimpleTypeFormatter);
			// Unsigned types chain by base index: unsignedByte (56), unsignedShort (59),
			// unsignedInt (57), unsignedLong (58), nonNegativeInteger (48). Each adds only a
			// maxInclusive, for example 255 for unsignedByte and 65535 for unsignedShort.
			types[56] = new TypeInfo( binder, _altova_ni_xs, "unsignedByte", _altova_ti_xs_altova_unsignedShort, 
				_altova_mi_xs_altova_unsignedByte.begin, _altova_mi_xs_altova_unsignedByte.end,
				new FacetInfo[] { 
					new FacetInfo( null, "maxInclusive", "255", 0 ) 
				}, 0, Xs.IntegerFormatter);
			types[57] = new TypeInfo( binder, _altova_ni_xs, "unsignedInt", _altova_ti_xs_altova_unsignedLong, 
				_altova_mi_xs_altova_unsignedInt.begin, _altova_mi_xs_altova_unsignedInt.end,
				new FacetInfo[] { 
					new FacetInfo( null, "maxInclusive", "4294967295", 0 ) 
				}, 0, Xs.IntegerFormatter);
			types[58] = new TypeInfo( binder, _altova_ni_xs, "unsignedLong", _altova_ti_xs_altova_nonNegativeInteger, 
				_altova_mi_xs_altova_unsignedLong.begin, _altova_mi_xs_altova_unsignedLong.end,
				new FacetInfo[] { 
					new FacetInfo( null, "maxInclusive", "18446744073709551615", 0 ) 
				}, 0, Xs.IntegerFormatter);
			types[59] = new TypeInfo( binder, _altova_ni_xs, "unsignedShort", _altova_ti_xs_altova_unsignedInt, 
				_altova_mi_xs_altova_unsignedShort.begin, _altova_mi_xs_altova_unsignedShort.end,
				new FacetInfo[] { 
					new FacetInfo( null, "maxInclusive", "65535", 0 ) 
				}, 0, Xs.IntegerFormatter);
			types[60] = new TypeInfo( binder, _altova_ni_xs, "", 0, 
				_altova_mi_xs_altova_stringType.begin, _altova_mi_xs_altova_stringType.end,
				null, 0, Xs.AnySimpleTypeFormatter);
			types[61] = new TypeInfo( binder, _altova_ni_xs, "", 0, 
				_altova_mi_xs_altova_intType.begin, _altova_mi_xs_altova_intType.end,
				null, 0, Xs.IntegerFormatter);
		}
		/**
		 * Allocates exactly 62 slots, matching _altova_til_xs. initTypes0 assigns every slot from
		 * 0 to 61, so no entry is left null.
		 */
		public TypeInfo[] createTypes(InfoBinderInterface binder)
		{
			TypeInfo[] types = new TypeInfo[62];
			initTypes0(binder, types);
			return types;
		}
	};

	// Table of Member Information objects
	private static class MemberInfoCreator {
		/**
		 * Each member entry passes binder, namespace URI, local name, containing type index, data
		 * type index, then a flag and two counts. Empty-URI entries use flag 2 and upper count 1,
		 * except members[82], which has -1. Entries with the namespace URI all use flag 0.
		 */
		private void initMembers0(InfoBinderInterface binder, MemberInfo[] members)
		{
			// Slot order within a block must follow the _altova_mi constants, for example RefName
			// at _altova_mi_altova_McuType._RefName = 0. The containing type argument must be the
			// type whose block holds the slot.
			members[0] = new MemberInfo( binder, "", "RefName",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_string2, 2, 1, 1);
			// RPN differs from RefName only in its lower count, 0 instead of 1. This is the
			// pattern the empty-URI entries use to separate optional values from required ones.
			members[1] = new MemberInfo( binder, "", "RPN",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[2] = new MemberInfo( binder, "", "Family",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[3] = new MemberInfo( binder, "", "Line",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_string2, 2, 1, 1);
			// This entry is named "Package", while its constant is _Package2. Index 4 is what ties
			// them together.
			members[4] = new MemberInfo( binder, "", "Package",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[5] = new MemberInfo( binder, "", "HasPowerPad",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_boolean2, 2, 0, 1);
			members[6] = new MemberInfo( binder, "", "DBVersion",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[7] = new MemberInfo( binder, "", "IOType",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[8] = new MemberInfo( binder, "", "FwLibrary",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_string2, 2, 0, 1);
			// ClockTree uses anySimpleType (25) as its data type, where the neighbouring entries
			// use string (53).
			members[9] = new MemberInfo( binder, "", "ClockTree",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_anySimpleType, 2, 0, 1);
			// From IP onward, McuType's entries carry the namespace URI, flag 0, lower count 0 and
			// upper count -1. Several use the unnamed intType (61) or stringType (60) as their
			// data type rather than int or string directly.
			members[10] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "IP",
				_altova_ti_altova_McuType, _altova_ti_altova_IPType, 0, 0, -1);
			members[11] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Pin",
				_altova_ti_altova_McuType, _altova_ti_altova_PinType, 0, 0, -1);
			members[12] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Flash",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_intType, 0, 0, -1);
			members[13] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Core",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_stringType, 0, 0, -1);
			members[14] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Frequency",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_intType, 0, 0, -1);
			members[15] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "E2prom",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_intType, 0, 0, -1);
			members[16] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Ram",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_intType, 0, 0, -1);
			members[17] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "CCMRam",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_intType, 0, 0, -1);
			members[18] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "IONb",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_intType, 0, 0, -1);
			members[19] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Voltage",
				_altova_ti_altova_McuType, _altova_ti_altova_VoltageType, 0, 0, -1);
			members[20] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Current",
				_altova_ti_altova_McuType, _altova_ti_altova_CurrentType, 0, 0, -1);
			members[21] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Temperature",
				_altova_ti_altova_McuType, _altova_ti_altova_TemperatureType, 0, 0, -1);
			members[22] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Die",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_stringType, 0, 0, -1);
			// Context shares ContextType (3) with members[27] under Mcu2. Both slots point at the
			// same TypeInfo and therefore the same member block, 32 to 42.
			members[23] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Context",
				_altova_ti_altova_McuType, _altova_ti_altova_ContextType, 0, 0, -1);
			members[24] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "TrustZone",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_stringType, 0, 0, -1);
			members[25] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ContextProject",
				_altova_ti_altova_McuType, _altova_ti_altova_ContextProjectType, 0, 0, -1);
			// Mcu2's four entries are the only ones with the namespace URI whose upper count is 1.
			// The other namespaced entries use -1.
			members[26] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Condition",
				_altova_ti_altova_Mcu2, _altova_ti_altova_ConditionType, 0, 0, 1);
			members[27] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Context",
				_altova_ti_altova_Mcu2, _altova_ti_altova_ContextType, 0, 0, 1);
			// members[28] is the entry _altova_mi_altova_Mcu2._Mcu3 names. Its data type, McuType
			// (0), routes from the index-1 type into the 26-slot block.
			members[28] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Mcu",
				_altova_ti_altova_Mcu2, _altova_ti_altova_McuType, 0, 0, 1);
			members[29] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "SpecificParameter",
				_altova_ti_altova_Mcu2, _altova_ti_altova_SpecificParameterType, 0, 0, 1);
			members[30] = new MemberInfo( binder, "", "Expression",
				_altova_ti_altova_ConditionType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[31] = new MemberInfo( binder, "", "Diagnostic",
				_altova_ti_altova_ConditionType, _altova_ti_xs_altova_string2, 2, 1, 1);
			// The local name "Name" recurs at 32, 43, 47, 56, 65, 70 and 78. Each entry is told
			// apart by its containing type argument and its slot, not by the name string.
			members[32] = new MemberInfo( binder, "", "Name",
				_altova_ti_altova_ContextType, _altova_ti_xs_altova_anySimpleType, 2, 1, 1);
			members[33] = new MemberInfo( binder, "", "ShortName",
				_altova_ti_altova_ContextType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[34] = new MemberInfo( binder, "", "LongName",
				_altova_ti_altova_ContextType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[35] = new MemberInfo( binder, "", "Core",
				_altova_ti_altova_ContextType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[36] = new MemberInfo( binder, "", "Secure",
				_altova_ti_altova_ContextType, _altova_ti_xs_altova_boolean2, 2, 0, 1);
			members[37] = new MemberInfo( binder, "", "GenType",
				_altova_ti_altova_ContextType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[38] = new MemberInfo( binder, "", "GroupName",
				_altova_ti_altova_ContextType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[39] = new MemberInfo( binder, "", "GroupShortName",
				_altova_ti_altova_ContextType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[40] = new MemberInfo( binder, "", "SemaphoreSuffix",
				_altova_ti_altova_ContextType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[41] = new MemberInfo( binder, "", "Comment",
				_altova_ti_altova_ContextType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[42] = new MemberInfo( binder, "", "PowerDomain",
				_altova_ti_altova_ContextType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[43] = new MemberInfo( binder, "", "Name",
				_altova_ti_altova_SpecificParameterType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[44] = new MemberInfo( binder, "", "DefaultValue",
				_altova_ti_altova_SpecificParameterType, _altova_ti_xs_altova_string2, 2, 0, 1);
			// PossibleValue is SpecificParameterType's only entry with the namespace URI. Like the
			// McuType entries above, it uses the unnamed stringType (60) as its data type.
			members[45] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "PossibleValue",
				_altova_ti_altova_SpecificParameterType, _altova_ti_xs_altova_stringType, 0, 0, -1);
			members[46] = new MemberInfo( binder, "", "InstanceName",
				_altova_ti_altova_IPType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[47] = new MemberInfo( binder, "", "Name",
				_altova_ti_altova_IPType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[48] = new MemberInfo( binder, "", "Version",
				_altova_ti_altova_IPType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[49] = new MemberInfo( binder, "", "ClockEnableMode",
				_altova_ti_altova_IPType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[50] = new MemberInfo( binder, "", "ConfigFile",
				_altova_ti_altova_IPType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[51] = new MemberInfo( binder, "", "AccessControl",
				_altova_ti_altova_IPType, _altova_ti_xs_altova_boolean2, 2, 0, 1);
			members[52] = new MemberInfo( binder, "", "PowerDomain",
				_altova_ti_altova_IPType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[53] = new MemberInfo( binder, "", "IPContextCoupling",
				_altova_ti_altova_IPType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[54] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "SpecificParameter",
				_altova_ti_altova_IPType, _altova_ti_altova_SpecificParameterType, 0, 0, -1);
			members[55] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ContextSplit",
				_altova_ti_altova_IPType, _altova_ti_altova_ContextSplitType, 0, 0, -1);
			members[56] = new MemberInfo( binder, "", "Name",
				_altova_ti_altova_ContextSplitType, _altova_ti_xs_altova_anySimpleType, 2, 1, 1);
			// ContextIP uses ContextIPType (7) as its data type, the type whose block begins at
			// 58, right after this one.
			members[57] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ContextIP",
				_altova_ti_altova_ContextSplitType, _altova_ti_altova_ContextIPType, 0, 1, -1);
			members[58] = new MemberInfo( binder, "", "ContextName",
				_altova_ti_altova_ContextIPType, _altova_ti_xs_altova_anySimpleType, 2, 1, 1);
			members[59] = new MemberInfo( binder, "", "DefaultSelection",
				_altova_ti_altova_ContextIPType, _altova_ti_xs_altova_boolean2, 2, 0, 1);
			members[60] = new MemberInfo( binder, "", "InitializerForced",
				_altova_ti_altova_ContextIPType, _altova_ti_xs_altova_boolean2, 2, 0, 1);
			members[61] = new MemberInfo( binder, "", "ForcedSelection",
				_altova_ti_altova_ContextIPType, _altova_ti_xs_altova_boolean2, 2, 0, 1);
			members[62] = new MemberInfo( binder, "", "ValidatedOnSelect",
				_altova_ti_altova_ContextIPType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[63] = new MemberInfo( binder, "", "SynchronizedContexts",
				_altova_ti_altova_ContextIPType, _altova_ti_xs_altova_string2, 2, 0, 1);
			// Position and Name are the only PinType entries with lower count 1. Variant, Type,
			// Signal and Condition all use 0.
			members[64] = new MemberInfo( binder, "", "Position",
				_altova_ti_altova_PinType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[65] = new MemberInfo( binder, "", "Name",
				_altova_ti_altova_PinType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[66] = new MemberInfo( binder, "", "Variant",
				_altova_ti_altova_PinType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[67] = new MemberInfo( binder, "", "Type",
				_altova_ti_altova_PinType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[68] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Signal",
				_altova_ti_altova_PinType, _altova_ti_altova_SignalType, 0, 0, -1);
			members[69] = new MemberInfo( binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Condition",
				_altova_ti_altova_PinType, _altova_ti_altova_ConditionType, 0, 0, -1);
			members[70] = new MemberInfo( binder, "", "Name",
				_altova_ti_altova_SignalType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[71] = new MemberInfo( binder, "", "IOModes",
				_altova_ti_altova_SignalType, _altova_ti_xs_altova_string2, 2, 0, 1);
			// The six entries from 72 to 77 are typed double (34) and all have lower count 0 and
			// upper count 1.
			members[72] = new MemberInfo( binder, "", "Min",
				_altova_ti_altova_VoltageType, _altova_ti_xs_altova_double2, 2, 0, 1);
			members[73] = new MemberInfo( binder, "", "Max",
				_altova_ti_altova_VoltageType, _altova_ti_xs_altova_double2, 2, 0, 1);
			members[74] = new MemberInfo( binder, "", "Lowest",
				_altova_ti_altova_CurrentType, _altova_ti_xs_altova_double2, 2, 0, 1);
			members[75] = new MemberInfo( binder, "", "Run",
				_altova_ti_altova_CurrentType, _altova_ti_xs_altova_double2, 2, 0, 1);
			members[76] = new MemberInfo( binder, "", "Min",
				_altova_ti_altova_TemperatureType, _altova_ti_xs_altova_double2, 2, 0, 1);
			members[77] = new MemberInfo( binder, "", "Max",
				_altova_ti_altova_TemperatureType, _altova_ti_xs_altova_double2, 2, 0, 1);
			// ContextProjectType's four entries are all typed anySimpleType (25) with lower count
			// 1, unlike the string-typed attributes elsewhere.
			members[78] = new MemberInfo( binder, "", "Name",
				_altova_ti_altova_ContextProjectType, _altova_ti_xs_altova_anySimpleType, 2, 1, 1);
			members[79] = new MemberInfo( binder, "", "Comment",
				_altova_ti_altova_ContextProjectType, _altova_ti_xs_altova_anySimpleType, 2, 1, 1);
			members[80] = new MemberInfo( binder, "", "Attributes",
				_altova_ti_altova_ContextProjectType, _altova_ti_xs_altova_anySimpleType, 2, 1, 1);
			members[81] = new MemberInfo( binder, "", "Contexts",
				_altova_ti_altova_ContextProjectType, _altova_ti_xs_altova_anySimpleType, 2, 1, 1);
			// The final three entries have empty names and belong to built-in types. members[82]
			// is owned by anyType, with data type anySimpleType and counts 0 and -1.
			members[82] = new MemberInfo( binder, "", "",
				_altova_ti_xs_altova_anyType, _altova_ti_xs_altova_anySimpleType, 2, 0, -1);
			// members[83] is owned by stringType (60) and points at string (53), with lower count
			// 1 and upper count 1.
			members[83] = new MemberInfo( binder, "", "",
				_altova_ti_xs_altova_stringType, _altova_ti_xs_altova_string2, 2, 1, 1);
			// members[84] is owned by intType (61) and points at int (43). It is the last slot, so
			// intType's end, 85, closes the table.
			members[84] = new MemberInfo( binder, "", "",
				_altova_ti_xs_altova_intType, _altova_ti_xs_altova_int2, 2, 1, 1);
		}
		/**
		 * Allocates 85 slots, equal to _altova_mi_xs_altova_intType.end. initMembers0 assigns
		 * every slot from 0 to 84, so none is left null.
		 */
		public MemberInfo[] createMembers (InfoBinderInterface binder)
		{
			MemberInfo[] members = new MemberInfo[85];
			initMembers0(binder, members);
			return members;
		}
	};
}
