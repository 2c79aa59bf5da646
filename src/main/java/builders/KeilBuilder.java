package builders;

import java.util.ArrayList;
import java.util.List;

/** Builds with the uVision command line: one command per target. */
public class KeilBuilder extends Builder {

    public List<String> getCommand() {
        List<String> cmd = new ArrayList<String>();
        for (String c : getBuildConfigs()) {
            if (!cmd.isEmpty()) {
                cmd.add("&&");
            }
            cmd.addAll(List.of(installPath + "/UV4/UV4.exe", "-b", input, "-t", c));
        }
        return cmd;
    }
}
