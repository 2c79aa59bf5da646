package builders;

/** Build set-up of SW4STM32 projects (Eclipse CDT headless build). */
public class SW4STM32Builder extends TrueStudioBuilder {
}
