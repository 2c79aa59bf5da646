package builders;

import Util.Functions;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * Builds with the STM32CubeIDE headless builder: the project folder is imported into the
 * workspace above it, then each configuration is built. The jar folder is the one of the IDE's
 * services plug-in.
 */
public class STM32CubeIDEBuilder extends TrueStudioBuilder {

    private String jarFolder;

    public void setJarFolder(String jarFolder) {
        this.jarFolder = jarFolder;
    }

    @Override
    protected String getExecutable() {
        return installPath + "/stm32cubeide";
    }

    private String getProjectFolder() {
        return new File(input).isDirectory() ? input : Functions.getParent(input);
    }

    @Override
    protected String getWorkspace() {
        return Functions.getParent(getProjectFolder());
    }

    @Override
    protected Vector<String> getBuildConfigs() {
        Vector<String> configs = new Vector<String>();
        for (String c : super.getBuildConfigs()) {
            configs.add(".*/" + c);
        }
        return configs;
    }

    @Override
    public List<String> getCommand() {
        List<String> cmd = super.getCommand();
        cmd.addAll(7, List.of("-import", getProjectFolder()));
        return cmd;
    }
}
