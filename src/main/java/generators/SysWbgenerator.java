/*
 * Binds Generator to SW4STM32 projects: open builds a SysWbParser over the project file and the
 * shared result; getRtosPort is not overridden, so Generator's own version applies.
 */
package generators;

import java.io.IOException;

import parsers.SysWbParser;
import parsers.Parser;

import result.Result;

/**
 * Writes settings into SW4STM32 projects, in the format SysWbParser reads.
 */
public class SysWbgenerator extends Generator {

    public SysWbgenerator(Result res) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        super(res);
    }

    @Override
    protected Parser open(String projectFile) throws IOException {
        try {
            return new SysWbParser(projectFile, result);
        } catch (Exception e) {
            // Every construction failure, checked or runtime, surfaces as an IOException.
            throw new IOException(e);
        }
    }
}
