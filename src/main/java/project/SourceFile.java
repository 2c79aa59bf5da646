/*
 * IFile that keeps the path passed to its constructor and lets setPath replace it.
 */
package project;

public class SourceFile implements IFile {

    private String path;

    public SourceFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
