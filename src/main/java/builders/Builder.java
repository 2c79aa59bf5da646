package builders;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * The build set-up of a project for its toolchain. The install-config file is a properties file
 * giving the install folder of each toolchain by name ("EWARM", "MDK-ARM", "STM32CubeIDE",
 * "TrueSTUDIO", "SW4STM32").
 */
public abstract class Builder {

    protected Vector<String> projectConfigs;
    /**
     * This defaults to "", while the other fields stay null until set.
     */
    protected String config = "";
    protected String toolchainName;
    protected String input;
    protected String output;
    protected String installPath;

    public void setProjectConfigs(Vector<String> projectConfigs) {
        this.projectConfigs = projectConfigs;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setToolchainName(String toolchainName) {
        this.toolchainName = toolchainName;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    /** Reads the toolchain's install folder from the install-config file. */
    public void setInstallPath(String cfgFile) throws FileNotFoundException {
        Properties installs = new Properties();
        try (FileInputStream in = new FileInputStream(cfgFile)) {
            installs.load(in);
        } catch (FileNotFoundException e) {
            // A missing file is rethrown as it is.
            throw e;
        } catch (IOException e) {
            // Any other read error is turned into the same exception type, and the message keeps
            // the file name.
            throw new FileNotFoundException(cfgFile + ": " + e.getMessage());
        }
        // toolchainName must be set first, because a null key throws here; installPath is null
        // when the file has no entry for the name.
        installPath = installs.getProperty(toolchainName);
    }
}
