package builders;

import Util.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an Eclipse CDT project with the IDE's headless builder. For TrueSTUDIO and SW4STM32 the
 * configurations are the projects of the workspace folder.
 */
public class TrueStudioBuilder extends Builder {

    /** The IDE's executable under its install folder. */
    protected String getExecutable() {
        return installPath + "/ide/TrueSTUDIO";
    }

    /** The Eclipse workspace folder holding the project folders. */
    protected String getWorkspace() {
        return Functions.getParent(Functions.getParent(input));
    }

    public List<String> getCommand() {
        List<String> cmd = new ArrayList<String>(List.of(getExecutable(), "--launcher.suppressErrors", "-nosplash",
                "-application", "org.eclipse.cdt.managedbuilder.core.headlessbuild", "-data", getWorkspace()));
        for (String c : getBuildConfigs()) {
            cmd.addAll(List.of("-build", c));
        }
        return cmd;
    }
}
