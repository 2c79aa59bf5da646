/*
 * Reuses TrueStudioParser's .cproject handling for SW4STM32 projects, swapping in its own
 * superClass ids through getOptionId. It passes SW4STM32 as the toolchain folder name and places
 * the workspace three folders above the project file.
 */
package parsers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import result.Result;

/**
 * SW4STM32 project: the Eclipse CDT .cproject of TrueSTUDIO, with the Ac6 option ids.
 */
public class SysWbParser extends TrueStudioParser {

    private static final Map<String, String> OPTIONS = new HashMap<String, String>();
    static {
        OPTIONS.put("Device", "gnu.cross.mcu");
        OPTIONS.put("CIncludes", "c.compiler.option.include.paths");
        OPTIONS.put("CDefines", "c.compiler.option.preprocessor.def.symbols");
        OPTIONS.put("Optimization", "c.compiler.option.optimization.level");
        OPTIONS.put("AIncludes", "assembler.option.include.paths");
        OPTIONS.put("ADefines", "assembler.option.preprocessor.def.symbols");
    }

    public SysWbParser(String projectFile, Result result)
            throws ParserConfigurationException, SAXException, IOException {
        super(projectFile, result, "SW4STM32", 3);
    }

    @Override
    protected String getOptionId(String key) {
        // Unmapped keys are matched by the key itself, so, since option lookup uses contains, Foo
        // matches any superClass that includes Foo.
        return OPTIONS.getOrDefault(key, key);
    }
}
