/*
 * Contract for a project file entry whose path can be read and replaced.
 */
package project;

public interface IFile {

    String getPath();

    void setPath(String path);
}
