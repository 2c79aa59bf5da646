/*
 * Named node of a project tree that holds source files and nested groups.
 */
package project;

import java.util.Vector;

public class Group implements IGroup {

    private String name;
    /**
     * getFiles hands out this vector itself, so callers add files by changing it in place.
     */
    private Vector<IFile> files = new Vector<IFile>();
    private Vector<IGroup> subGroups = new Vector<IGroup>();

    public Group(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Vector<IFile> getFiles() {
        return files;
    }

    public Vector<IGroup> getSubGroups() {
        return subGroups;
    }

    public void setSubGroups(Vector<IGroup> subGroups) {
        this.subGroups = subGroups;
    }
}
