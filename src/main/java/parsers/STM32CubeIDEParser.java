package parsers;

import Util.LibraryLoader;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import result.Result;

/**
 * STM32CubeIDE project (&lt;project&gt;/STM32CubeIDE/.cproject): the Eclipse CDT .cproject with the
 * STM32CubeIDE option ids. The IDE's services plug-in is looked up in the jar folder.
 */
public class STM32CubeIDEParser extends TrueStudioParser {

    /**
     * Keys missing from this map are used as their own option id, because getOptionId falls back
     * to the key.
     */
    private static final Map<String, String> OPTIONS = new HashMap<String, String>();
    static {
        OPTIONS.put("Device", "option.target_mcu");
        OPTIONS.put("CIncludes", "c.compiler.option.includepaths");
        OPTIONS.put("CDefines", "c.compiler.option.definedsymbols");
        OPTIONS.put("Optimization", "c.compiler.option.optimization.level");
        OPTIONS.put("AIncludes", "assembler.option.includepaths");
        OPTIONS.put("ADefines", "assembler.option.definedsymbols");
    }

    private String jarFolder;

    public STM32CubeIDEParser(String projectFile, Result result)
            throws ParserConfigurationException, SAXException, IOException {
        // Two levels: from <project>/STM32CubeIDE/.cproject up to <project>. The parent folder is
        // named STM32CubeIDE, so the project name comes from the folder above it.
        super(projectFile, result, "STM32CubeIDE", 2);
    }

    @Override
    protected String getOptionId(String key) {
        return OPTIONS.getOrDefault(key, key);
    }

    public void setJarFolder(String jarFolder) {
        this.jarFolder = jarFolder;
    }

    /**
     * Loads the services plug-in of the jar folder; its display name becomes the workspace type of
     * the settings. A missing folder or jar is reported in the result's errors.
     */
    public void setProjectSettings() throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, ClassNotFoundException, InstantiationException, IOException {
        // setJarFolder must be called first; otherwise the loader gets a null folder.
        LibraryLoader loader = new LibraryLoader(jarFolder, result);
        loader.loadJar();
        // Without a loaded plug-in object, the workspace type is left unchanged.
        if (loader.getLibObject() != null) {
            settings.setWorkspaceType(loader.getToolchainName());
        }
    }
}
