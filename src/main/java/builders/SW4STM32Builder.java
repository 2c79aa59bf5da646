package builders;

/** Builds with the SW4STM32 (Eclipse) headless builder. */
public class SW4STM32Builder extends TrueStudioBuilder {

    @Override
    protected String getExecutable() {
        return installPath + "/eclipse";
    }
}
