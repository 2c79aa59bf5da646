/*
 * Binds Generator to EWARM projects: open builds an IARParser over the given project file and the
 * shared result, and getRtosPort returns the fixed port name for this toolchain.
 */
package generators;

import java.io.IOException;

import parsers.IARParser;
import parsers.Parser;

import result.Result;

/**
 * Writes settings into EWARM projects, in the format IARParser reads.
 */
public class IARGenerator extends Generator {

    public IARGenerator(Result res) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        super(res);
    }

    @Override
    protected Parser open(String projectFile) throws IOException {
        try {
            return new IARParser(projectFile, result);
        } catch (Exception e) {
            // Any exception from the parser constructor, checked or runtime, is wrapped, so open
            // only ever throws IOException.
            throw new IOException(e);
        }
    }

    @Override
    protected String getRtosPort() {
        return "IAR";
    }
}
