/*
 * Stand-in for the services plug-in of the GCC IDE (STM32CubeIDE), an outside program that is not
 * available: the class named by the plug-in jar's PlugIn.properties. generate(ISetting) writes the
 * IDE's .project and .cproject in their plainest form (the form parsers.STM32CubeIDEParser reads)
 * into <workspace path>/STM32CubeIDE (one sub-folder per project when there are several).
 * The build compiles it into target/cubeide-jars/cubeide-services-1.0.0.jar, off the main class path.
 */
package cubeide.services;

import Util.ISetting;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Vector;

import project.IFile;
import project.IGroup;

import result.IResult;
import result.Result;

public class ProjectServices {

    private static final String ID = "com.st.stm32cube.ide.mcu.gnu.managedbuild.";

    public IResult generate(ISetting settings) {
        Result result = new Result();
        for (String project : settings.getProjects()) {
            File dir = new File(settings.getWorkspacePath(), "STM32CubeIDE");
            if (settings.getProjects().size() > 1) {
                dir = new File(dir, project);
            }
            try {
                dir.mkdirs();
                write(new File(dir, ".project"), project(project, settings.getGroupes().get(project)));
                write(new File(dir, ".cproject"), cproject(project, settings));
            } catch (IOException e) {
                result.getErrors().add(project + ": " + e.getMessage());
            }
        }
        result.setStatus(result.getErrors().isEmpty() ? "generated" : "failed");
        return result;
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static String project(String name, Vector<IGroup> groups) {
        StringBuilder links = new StringBuilder();
        for (IGroup group : groups == null ? new Vector<IGroup>() : groups) {
            links(links, group, group.getName());
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription>\n<name>" + esc(name) + "</name>\n"
                + "<natures><nature>com.st.stm32cube.ide.mcu.MCUProjectNature</nature>"
                + "<nature>org.eclipse.cdt.core.cnature</nature></natures>\n<linkedResources>\n" + links
                + "</linkedResources>\n</projectDescription>\n";
    }

    private static void links(StringBuilder links, IGroup group, String folder) {
        for (IFile f : group.getFiles()) {
            String file = f.getPath().substring(f.getPath().lastIndexOf('/') + 1);
            links.append("<link><name>").append(esc(folder + "/" + file)).append("</name><type>1</type><location>")
                    .append(esc(f.getPath())).append("</location></link>\n");
        }
        for (IGroup sub : group.getSubGroups()) {
            links(links, sub, folder + "/" + sub.getName());
        }
    }

    private static String cproject(String project, ISetting s) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
                + "<cproject storage_type_id=\"org.eclipse.cdt.core.XmlProjectDescriptionStorage\">\n"
                + "<storageModule moduleId=\"org.eclipse.cdt.core.settings\">\n");
        for (String config : s.getConfigs().get(project)) {
            x.append("<cconfiguration id=\"").append(esc(ID + config)).append("\">\n<storageModule moduleId=\"cdtBuildSystem\">\n")
                    .append("<configuration name=\"").append(esc(config)).append("\" prebuildStep=\"")
                    .append(esc(value(s.getPreBuildCmdMap(), project, config))).append("\" postbuildStep=\"")
                    .append(esc(value(s.getPostBuildCmdMap(), project, config))).append("\">\n<folderInfo>\n<toolChain superClass=\"")
                    .append(ID).append("toolchain.exe\">\n<option superClass=\"").append(ID).append("option.target_mcu\" value=\"")
                    .append(esc(value(s.getDevice(), project, config))).append("\"/>\n<tool superClass=\"").append(ID).append("tool.c.compiler\">\n");
            list(x, "tool.c.compiler.option.includepaths", s.getCIncludes(), project, config);
            list(x, "tool.c.compiler.option.definedsymbols", s.getCDefines(), project, config);
            x.append("</tool>\n<tool superClass=\"").append(ID).append("tool.assembler\">\n");
            list(x, "tool.assembler.option.includepaths", s.getAIncludes(), project, config);
            list(x, "tool.assembler.option.definedsymbols", s.getADefines(), project, config);
            x.append("</tool>\n</toolChain>\n</folderInfo>\n<sourceEntries>\n");
            for (IGroup group : s.getGroupes().getOrDefault(project, new Vector<IGroup>())) {
                x.append("<entry kind=\"sourcePath\" name=\"").append(esc(group.getName())).append("\"/>\n");
            }
            x.append("</sourceEntries>\n</configuration>\n</storageModule>\n</cconfiguration>\n");
        }
        return x.append("</storageModule>\n</cproject>\n").toString();
    }

    private static String value(Map<String, Map<String, String>> map, String project, String config) {
        String v = map.containsKey(project) ? map.get(project).get(config) : null;
        return v == null ? "" : v;
    }

    private static void list(StringBuilder x, String option, Map<String, Map<String, Vector<String>>> map, String project, String config) {
        x.append("<option superClass=\"").append(ID).append(option).append("\">\n");
        Vector<String> values = map.containsKey(project) ? map.get(project).get(config) : null;
        for (String v : values == null ? new Vector<String>() : values) {
            x.append("<listOptionValue builtIn=\"false\" value=\"").append(esc(v)).append("\"/>\n");
        }
        x.append("</option>\n");
    }
}
