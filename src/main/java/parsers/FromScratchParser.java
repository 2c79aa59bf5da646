package parsers;

import Util.Functions;

import java.util.Vector;

import result.Result;

/**
 * A project of no known toolchain, started from scratch: the file is not read, the project gets
 * the two usual configurations and empty settings.
 */
public class FromScratchParser extends Parser {

    public FromScratchParser(String projectFile, Result result) {
        super(projectFile, result);
        // The file is never loaded, so document stays null and no workspace type is set. The
        // workspace is the file's own folder, not two levels up.
        settings.setWorkspacePath(Functions.getParent(projectFile));
        settings.getProjects().add(projectName);
        Vector<String> configs = new Vector<String>();
        configs.add("Debug");
        configs.add("Release");
        settings.getConfigs().put(projectName, configs);
    }
}
