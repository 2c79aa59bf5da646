package builders;

import java.util.ArrayList;
import java.util.List;

/** Builds with IarBuild: one command per configuration. */
public class IarBuilder extends Builder {

    public List<String> getCommand() {
        List<String> cmd = new ArrayList<String>();
        for (String c : getBuildConfigs()) {
            if (!cmd.isEmpty()) {
                cmd.add("&&");
            }
            cmd.addAll(List.of(installPath + "/common/bin/IarBuild.exe", input, "-build", c));
        }
        return cmd;
    }
}
