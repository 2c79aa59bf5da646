package builders;

/** Build set-up of MDK-ARM projects (uVision command line). */
public class KeilBuilder extends Builder {
}
