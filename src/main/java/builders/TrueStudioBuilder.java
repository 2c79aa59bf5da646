package builders;

/** Build set-up of TrueSTUDIO projects (Eclipse CDT headless build). */
public class TrueStudioBuilder extends Builder {
}
