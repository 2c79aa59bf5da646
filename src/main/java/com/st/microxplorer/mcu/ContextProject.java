/*
 * Holds one project definition: a name, a comment, the context names obtained by splitting the
 * contexts string on commas, the attributes split the same way, and a set of cores to keep that is
 * supplied later. The getters return the stored lists directly, while getCoresToKeep returns a new
 * list copied from the core set.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ContextProject {
	static final Logger log = Logger.getLogger(ContextProject.class.getName());

	String mName = "";
	String mComment = "";
	String mContexts;
	List<String> mContextLists = new ArrayList<String>(); 
	List<String> mAttributs = new ArrayList<String>();
	Set<String> mCores;

	
	public ContextProject(String name, String comment, String attributes, String contexts) {
		mName = name ;
		mComment = comment ;  
		mContexts = contexts ;
		mCores = new HashSet<String>();
		// Both strings are split on commas without trimming, so " A" keeps its space and an empty
		// string gives one empty entry. A project without attributes has none.
		String[] attArr = attributes == null ? new String[0] : attributes.split(",");
		for (String att : attArr) {
			mAttributs.add(att);
		}
		// Unlike attributes, contexts has no null guard, so a null value throws
		// NullPointerException here.
		String[] ctxtArr = contexts.split(",");
		for (String ctxt : ctxtArr) {
			mContextLists.add(ctxt);
		}
	}
	/**
	 * Each call returns a new list copied from the set, so its order follows the set's iteration
	 * order; the set starts empty.
	 */
	public List<String> getCoresToKeep() {
		List<String> coreToKeep = new ArrayList<String>();
		coreToKeep.addAll(mCores);
		return coreToKeep; 
	}
	public void setCoresToKeep(Set<String> coresToKeep) {
		// Stores the given set itself, not a copy.
		mCores = coresToKeep;
	}
	public String getName() {
		return mName;
	}
	public String getComment() {
		return mComment;
	}
	public List<String> getAttributes() {
		return mAttributs;
	}
	public List<String> getContextsToKeep() {
		return mContextLists;
	}

}
