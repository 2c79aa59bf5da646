package builders;

/** Build set-up of EWARM projects (IarBuild). */
public class IarBuilder extends Builder {
}
