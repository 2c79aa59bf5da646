package builders;

/**
 * Build set-up of STM32CubeIDE projects. The jar folder is the one of the IDE's services plug-in.
 */
public class STM32CubeIDEBuilder extends TrueStudioBuilder {

    /**
     * This stays null until setJarFolder is called.
     */
    private String jarFolder;

    public void setJarFolder(String jarFolder) {
        this.jarFolder = jarFolder;
    }
}
