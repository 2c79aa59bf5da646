package project;

import java.util.Vector;

/**
 * A source group of a project: its files and its sub-groups.
 */
public interface IGroup {

    String getName();

    Vector<IFile> getFiles();

    Vector<IGroup> getSubGroups();

    /**
     * Replaces the whole sub-group list rather than adding to it.
     */
    void setSubGroups(Vector<IGroup> subGroups);
}
