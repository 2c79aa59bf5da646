// Stand-in for the Altova XMLSpy data-binding runtime (com.altova.typeinfo.InfoBinderInterface):
// gives access to the namespace, type and member tables of one generated schema binding.
package com.altova.typeinfo;

public interface InfoBinderInterface {
	NamespaceInfo[] getNamespaces();

	TypeInfo[] getTypes();

	MemberInfo[] getMembers();
}
