/*
 * Builds the static schema tables that the wrapper classes in this package index into: one array
 * of namespaces, one of types and one of members, all reached through the shared binder. Constants
 * give each type and member its slot. Each member block starts where the previous one ends, so the
 * blocks run without gaps from 0 up to 31. Wrappers such as PeripheralType pass hard-coded slot
 * numbers to binder.getMembers(), so any reorder here must be matched there. Static fields
 * initialise in declaration order: binder first, then namespaces, then types, then members.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.InfoBinderInterface;
import com.altova.typeinfo.MemberInfo;
import com.altova.typeinfo.NamespaceInfo;
import com.altova.typeinfo.TypeInfo;
import com.altova.xml.Xs;

/**
 * Holds the index tables that describe the families schema: namespaces, types and members. Types
 * and members refer to each other only by integer position, so every constant here must match the
 * slot filled in the creator methods below.
 */
public class families_TypeInfo {

	// Namespace Indices
	public static final int _altova_ni = 0;
	/**
	 * The built-in schema namespace takes slot 1, after slot 0, which every document type in
	 * initTypes0 uses.
	 */
	public static final int _altova_ni_xs = (_altova_ni + 1);

	// Schema type indices
	public static final int _altova_tif = 0;
	/**
	 * Document types occupy slots 0 to 8. Each offset must equal the index written in initTypes0.
	 * For example, McuType is 0 + 4 = 4, and types[4] holds McuType's member range.
	 */
	public static final int _altova_ti_altova_FamiliesType = ( _altova_tif + 0);
	public static final int _altova_ti_altova_families2 = ( _altova_tif + 1);
	public static final int _altova_ti_altova_FamilyType = ( _altova_tif + 2);
	public static final int _altova_ti_altova_SubFamilyType = ( _altova_tif + 3);
	public static final int _altova_ti_altova_McuType = ( _altova_tif + 4);
	public static final int _altova_ti_altova_PeripheralType = ( _altova_tif + 5);
	public static final int _altova_ti_altova_VoltageType = ( _altova_tif + 6);
	public static final int _altova_ti_altova_CurrentType = ( _altova_tif + 7);
	public static final int _altova_ti_altova_TemperatureType = ( _altova_tif + 8);
	/**
	 * One past the last document type, 8 + 1 = 9. It closes the first namespace's type range and
	 * opens the built-in range.
	 */
	public static final int _altova_til = (_altova_tif + 8) + 1;

	// XML Schema built-in type indices
	public static final int _altova_tif_xs = _altova_til;
	/**
	 * Built-in types sit at 9 plus their offset, so anySimpleType is 9, double2 is 9 + 3 = 12 and
	 * intType is 9 + 7 = 16.
	 */
	public static final int _altova_ti_xs_altova_anySimpleType = ( _altova_tif_xs + 0);
	public static final int _altova_ti_xs_altova_anyType = ( _altova_tif_xs + 1);
	public static final int _altova_ti_xs_altova_boolean2 = ( _altova_tif_xs + 2);
	public static final int _altova_ti_xs_altova_double2 = ( _altova_tif_xs + 3);
	public static final int _altova_ti_xs_altova_int2 = ( _altova_tif_xs + 4);
	public static final int _altova_ti_xs_altova_string2 = ( _altova_tif_xs + 5);
	public static final int _altova_ti_xs_altova_stringType = ( _altova_tif_xs + 6);
	public static final int _altova_ti_xs_altova_intType = ( _altova_tif_xs + 7);
	/**
	 * One past the last built-in type, 16 + 1 = 17. This value sizes the types array in
	 * createTypes.
	 */
	public static final int _altova_til_xs = (_altova_tif_xs + 7) + 1;

	// Binder giving access to the namespace, type and member tables
	public static InfoBinderInterface binder = new InfoBinder ();
	/**
	 * Each namespace records the type range it owns, up to but not including its end: slot 0
	 * covers types 0 to 8 and the schema namespace covers 9 to 16.
	 */
	public static final NamespaceInfo[] namespaces = {
			new NamespaceInfo (binder, "", "", _altova_tif, _altova_til),
			new NamespaceInfo (binder, "http://www.w3.org/2001/XMLSchema", "xs", _altova_tif_xs, _altova_til_xs)
			};
	/**
	 * types is declared before members, so the type table is assigned first during class
	 * initialisation.
	 */
	public static final TypeInfo[] types = new TypeInfoCreator().createTypes(binder);
	public static final MemberInfo[] members = new MemberInfoCreator().createMembers(binder);

	/**
	 * Each nested class marks one type's member block. begin is the previous block's end, and end
	 * is begin plus the member count, so the blocks cover the members array with no gaps or
	 * overlaps.
	 */
	public static class _altova_mi_altova_FamiliesType {
		public static final int begin = 0;
		public static final int _Family = (begin + 0);
		public static final int end = begin + 1;
	}
	public static class _altova_mi_altova_families2 {
		/**
		 * Starts at 1, the end of the FamiliesType block. Its single member, Families3, is slot 1,
		 * the one families2 reads.
		 */
		public static final int begin = _altova_mi_altova_FamiliesType.end;
		public static final int _Families3 = (begin + 0);
		public static final int end = begin + 1;
	}
	public static class _altova_mi_altova_FamilyType {
		public static final int begin = _altova_mi_altova_families2.end;
		public static final int _Name = (begin + 0);
		public static final int _SubFamily = (begin + 1);
		public static final int end = begin + 2;
	}
	public static class _altova_mi_altova_SubFamilyType {
		/**
		 * Starts at 4, after FamiliesType (1 member), families2 (1) and FamilyType (2). That puts
		 * Name at 4 and Mcu at 5, the slots SubFamilyType binds.
		 */
		public static final int begin = _altova_mi_altova_FamilyType.end;
		public static final int _Name = (begin + 0);
		public static final int _Mcu = (begin + 1);
		public static final int end = begin + 2;
	}
	public static class _altova_mi_altova_McuType {
		/**
		 * McuType holds 15 members, slots 6 to 20, so its end is 6 + 15 = 21.
		 */
		public static final int begin = _altova_mi_altova_SubFamilyType.end;
		public static final int _Name = (begin + 0);
		public static final int _PackageName = (begin + 1);
		public static final int _RefName = (begin + 2);
		public static final int _RPN = (begin + 3);
		public static final int _Visible = (begin + 4);
		public static final int _Core = (begin + 5);
		public static final int _Frequency = (begin + 6);
		public static final int _E2prom = (begin + 7);
		public static final int _Ram = (begin + 8);
		public static final int _IONb = (begin + 9);
		public static final int _Flash = (begin + 10);
		public static final int _Voltage = (begin + 11);
		public static final int _Current = (begin + 12);
		public static final int _Temperature = (begin + 13);
		public static final int _Peripheral = (begin + 14);
		public static final int end = begin + 15;
	}
	public static class _altova_mi_altova_PeripheralType {
		/**
		 * Begins at 21, giving Type slot 21 and MaxOccurs slot 22, as PeripheralType uses them.
		 */
		public static final int begin = _altova_mi_altova_McuType.end;
		public static final int _Type = (begin + 0);
		public static final int _MaxOccurs = (begin + 1);
		public static final int end = begin + 2;
	}
	public static class _altova_mi_altova_VoltageType {
		/**
		 * VoltageType spans 23 to 24, CurrentType 25 to 26 and TemperatureType 27 to 28, each
		 * block two members long.
		 */
		public static final int begin = _altova_mi_altova_PeripheralType.end;
		public static final int _Min = (begin + 0);
		public static final int _Max = (begin + 1);
		public static final int end = begin + 2;
	}
	public static class _altova_mi_altova_CurrentType {
		public static final int begin = _altova_mi_altova_VoltageType.end;
		public static final int _Lowest = (begin + 0);
		public static final int _Run = (begin + 1);
		public static final int end = begin + 2;
	}
	public static class _altova_mi_altova_TemperatureType {
		public static final int begin = _altova_mi_altova_CurrentType.end;
		public static final int _Min = (begin + 0);
		public static final int _Max = (begin + 1);
		public static final int end = begin + 2;
	}
	/**
	 * The two built-in helper types each own one member slot: 29 for stringType and 30 for
	 * intType, so intType.end is 31.
	 */
	public static class _altova_mi_xs_altova_stringType {
		public static final int begin = _altova_mi_altova_TemperatureType.end;
		public static final int end = begin + 1;
	}
	public static class _altova_mi_xs_altova_intType {
		public static final int begin = _altova_mi_xs_altova_stringType.end;
		public static final int end = begin + 1;
	}

	/**
	 * Returns the three static arrays themselves, so every caller shares the same array instances.
	 */
	public static class InfoBinder implements InfoBinderInterface
	{
		public NamespaceInfo[] getNamespaces () { return namespaces; }
		public TypeInfo[] getTypes () { return types; }
		public MemberInfo[] getMembers () { return members; }
	};

	// Static Table of Type Information objects
	private static class TypeInfoCreator {
		/**
		 * Each entry takes the binder, a namespace slot, a local name, another type slot and its
		 * member range begin and end. That other slot is anyType for document types, anySimpleType
		 * for boolean, double, int and string, and 0 for the rest. Built-in entries also take a
		 * formatter.
		 */
		private void initTypes0(InfoBinderInterface binder, TypeInfo[] types)
		{
			types[0] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_FamiliesType.begin, _altova_mi_altova_FamiliesType.end, null, 0);
			// Among the document types, only this entry has a non-empty local name, families. The
			// other eight pass an empty name.
			types[1] = new TypeInfo( binder, _altova_ni, "families", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_families2.begin, _altova_mi_altova_families2.end, null, 0);
			types[2] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_FamilyType.begin, _altova_mi_altova_FamilyType.end, null, 0);
			types[3] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_SubFamilyType.begin, _altova_mi_altova_SubFamilyType.end, null, 0);
			types[4] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_McuType.begin, _altova_mi_altova_McuType.end, null, 0);
			types[5] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_PeripheralType.begin, _altova_mi_altova_PeripheralType.end, null, 0);
			types[6] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_VoltageType.begin, _altova_mi_altova_VoltageType.end, null, 0);
			types[7] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_CurrentType.begin, _altova_mi_altova_CurrentType.end, null, 0);
			types[8] = new TypeInfo( binder, _altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_TemperatureType.begin, _altova_mi_altova_TemperatureType.end, null, 0);
			// Built-ins use the schema namespace slot. Their member ranges run from 0 to 0, an
			// empty range, except stringType and intType below.
			types[9] = new TypeInfo( binder, _altova_ni_xs, "anySimpleType", 0,
				0, 0, null, 0, Xs.AnySimpleTypeFormatter);
			types[10] = new TypeInfo( binder, _altova_ni_xs, "anyType", 0,
				0, 0, null, 0, Xs.AnySimpleTypeFormatter);
			types[11] = new TypeInfo( binder, _altova_ni_xs, "boolean", _altova_ti_xs_altova_anySimpleType,
				0, 0, null, 0, Xs.AnySimpleTypeFormatter);
			// double and int get dedicated formatters. boolean, string, anyType and anySimpleType
			// share the generic simple-type formatter.
			types[12] = new TypeInfo( binder, _altova_ni_xs, "double", _altova_ti_xs_altova_anySimpleType,
				0, 0, null, 0, Xs.DoubleFormatter);
			types[13] = new TypeInfo( binder, _altova_ni_xs, "int", _altova_ti_xs_altova_anySimpleType,
				0, 0, null, 0, Xs.IntegerFormatter);
			types[14] = new TypeInfo( binder, _altova_ni_xs, "string", _altova_ti_xs_altova_anySimpleType,
				0, 0, null, 0, Xs.AnySimpleTypeFormatter);
			// stringType and intType have empty names and own one member each, slots 29 and 30.
			// intType uses the integer formatter, and stringType the generic one.
			types[15] = new TypeInfo( binder, _altova_ni_xs, "", 0,
				_altova_mi_xs_altova_stringType.begin, _altova_mi_xs_altova_stringType.end, null, 0, Xs.AnySimpleTypeFormatter);
			types[16] = new TypeInfo( binder, _altova_ni_xs, "", 0,
				_altova_mi_xs_altova_intType.begin, _altova_mi_xs_altova_intType.end, null, 0, Xs.IntegerFormatter);
		}

		public TypeInfo[] createTypes(InfoBinderInterface binder)
		{
			// Sized from _altova_til_xs, which is 17, one more than the highest index that
			// initTypes0 writes.
			TypeInfo[] types = new TypeInfo[_altova_til_xs];
			initTypes0(binder, types);
			return types;
		}
	};

	// Static Table of Member Information objects
	private static class MemberInfoCreator {
		private void initMembers0(InfoBinderInterface binder, MemberInfo[] members)
		{
			// Member entries take the binder, an empty namespace, the local name, the owning type
			// slot, the target type slot and three more values. Entries whose wrapper accessor
			// reads an attribute, such as 4 and 21 to 28, carry 2, 1, 1. Mcu at 5, read as a child
			// element, carries 0, 0, -1.
			members[0] = new MemberInfo( binder, "", "Family",
				_altova_ti_altova_FamiliesType, _altova_ti_altova_FamilyType, 0, 0, -1);
			members[1] = new MemberInfo( binder, "", "Families",
				_altova_ti_altova_families2, _altova_ti_altova_FamiliesType, 0, 0, 1);
			// Name appears at slots 2, 4 and 6, each owned by a different type, so lookups must go
			// by slot, not by name alone.
			members[2] = new MemberInfo( binder, "", "Name",
				_altova_ti_altova_FamilyType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[3] = new MemberInfo( binder, "", "SubFamily",
				_altova_ti_altova_FamilyType, _altova_ti_altova_SubFamilyType, 0, 0, -1);
			members[4] = new MemberInfo( binder, "", "Name",
				_altova_ti_altova_SubFamilyType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[5] = new MemberInfo( binder, "", "Mcu",
				_altova_ti_altova_SubFamilyType, _altova_ti_altova_McuType, 0, 0, -1);
			members[6] = new MemberInfo( binder, "", "Name",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[7] = new MemberInfo( binder, "", "PackageName",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[8] = new MemberInfo( binder, "", "RefName",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[9] = new MemberInfo( binder, "", "RPN",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[10] = new MemberInfo( binder, "", "Visible",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_boolean2, 2, 1, 1);
			// Core and the five size members (Frequency, E2prom, Ram, IONb, Flash) target the
			// built-in stringType and intType slots, not string2 or int2 directly.
			members[11] = new MemberInfo( binder, "", "Core",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_stringType, 0, 0, -1);
			members[12] = new MemberInfo( binder, "", "Frequency",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_intType, 0, 0, -1);
			members[13] = new MemberInfo( binder, "", "E2prom",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_intType, 0, 0, -1);
			members[14] = new MemberInfo( binder, "", "Ram",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_intType, 0, 0, -1);
			members[15] = new MemberInfo( binder, "", "IONb",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_intType, 0, 0, -1);
			members[16] = new MemberInfo( binder, "", "Flash",
				_altova_ti_altova_McuType, _altova_ti_xs_altova_intType, 0, 0, -1);
			members[17] = new MemberInfo( binder, "", "Voltage",
				_altova_ti_altova_McuType, _altova_ti_altova_VoltageType, 0, 0, -1);
			members[18] = new MemberInfo( binder, "", "Current",
				_altova_ti_altova_McuType, _altova_ti_altova_CurrentType, 0, 0, -1);
			members[19] = new MemberInfo( binder, "", "Temperature",
				_altova_ti_altova_McuType, _altova_ti_altova_TemperatureType, 0, 0, -1);
			members[20] = new MemberInfo( binder, "", "Peripheral",
				_altova_ti_altova_McuType, _altova_ti_altova_PeripheralType, 0, 0, -1);
			// Binds PeripheralType's Type to string2 and MaxOccurs to int2, in line with the
			// castToString and castToInt calls in its getValue methods.
			members[21] = new MemberInfo( binder, "", "Type",
				_altova_ti_altova_PeripheralType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[22] = new MemberInfo( binder, "", "MaxOccurs",
				_altova_ti_altova_PeripheralType, _altova_ti_xs_altova_int2, 2, 1, 1);
			// Min and Max each appear twice: slots 23 and 24 for VoltageType, and 27 and 28 for
			// TemperatureType. Only the owning type slot tells the pairs apart.
			members[23] = new MemberInfo( binder, "", "Min",
				_altova_ti_altova_VoltageType, _altova_ti_xs_altova_double2, 2, 1, 1);
			members[24] = new MemberInfo( binder, "", "Max",
				_altova_ti_altova_VoltageType, _altova_ti_xs_altova_double2, 2, 1, 1);
			members[25] = new MemberInfo( binder, "", "Lowest",
				_altova_ti_altova_CurrentType, _altova_ti_xs_altova_double2, 2, 1, 1);
			members[26] = new MemberInfo( binder, "", "Run",
				_altova_ti_altova_CurrentType, _altova_ti_xs_altova_double2, 2, 1, 1);
			members[27] = new MemberInfo( binder, "", "Min",
				_altova_ti_altova_TemperatureType, _altova_ti_xs_altova_double2, 2, 1, 1);
			members[28] = new MemberInfo( binder, "", "Max",
				_altova_ti_altova_TemperatureType, _altova_ti_xs_altova_double2, 2, 1, 1);
			// The last two entries have empty names and belong to the helper types stringType and
			// intType. Their targets are string2 and int2.
			members[29] = new MemberInfo( binder, "", "",
				_altova_ti_xs_altova_stringType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[30] = new MemberInfo( binder, "", "",
				_altova_ti_xs_altova_intType, _altova_ti_xs_altova_int2, 2, 1, 1);
		}

		public MemberInfo[] createMembers (InfoBinderInterface binder)
		{
			// Sized from intType.end, which is 31, one past the last slot written in initMembers0.
			MemberInfo[] members = new MemberInfo[_altova_mi_xs_altova_intType.end];
			initMembers0(binder, members);
			return members;
		}
	};
}
