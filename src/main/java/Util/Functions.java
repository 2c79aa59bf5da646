package Util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Vector;

/**
 * File and path helpers of the project converter. Paths are written with '/'.
 */
public class Functions {

    /**
     * Paths written by the converter use this, so output keeps '/' on every host OS.
     */
    public static String separator = "/";

    public static String getSeparator() {
        return separator;
    }

    public static boolean isFile(String path) {
        return new File(path).isFile();
    }

    /** The extension with its dot (".ewp"), or "" when the file name has none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a/b.tar.gz" gives ".gz", and ".cproject" gives ".cproject"
        // because its dot is at index 0.
        return dot < 0 ? "" : name.substring(dot);
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static String getParent(String path) {
        // The path is made absolute first, so a bare name like "x.ewp" yields the working folder
        // instead of null.
        return new File(path).getAbsoluteFile().getParent();
    }

    /** The .cproject file of a project folder, or null when the folder has none. */
    public static String getCprojectFile(String dir) {
        File cproject = new File(dir, ".cproject");
        return cproject.isFile() ? cproject.getPath() : null;
    }

    /** The project folders (those holding a .cproject) of a TrueSTUDIO / SW4STM32 workspace folder. */
    public static Vector<String> getTTSGroups(String dir) {
        Vector<String> groups = new Vector<String>();
        // listFiles returns null when dir is not a folder or cannot be read; the result is then
        // empty.
        File[] children = new File(dir).listFiles(File::isDirectory);
        if (children != null) {
            // Sorted by path so the group order does not depend on the file system's listing
            // order.
            Arrays.sort(children);
            for (File child : children) {
                if (getCprojectFile(child.getPath()) != null) {
                    groups.add(child.getPath());
                }
            }
        }
        return groups;
    }

    /** Replaces every character from by to in the file. */
    public static void changeFileStructure(String file, char from, char to) throws IOException {
        Path path = Paths.get(file);
        // The whole file is held in memory, decoded as UTF-8, and then rewritten in place.
        String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        Files.write(path, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }
}
