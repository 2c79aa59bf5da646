/*
 * Binds Generator to MDK-ARM projects: open builds a KeilParser over the given project file and
 * the shared result, and getRtosPort returns the fixed port name for this toolchain.
 */
package generators;

import java.io.IOException;

import parsers.KeilParser;
import parsers.Parser;

import result.Result;

/**
 * Writes settings into MDK-ARM projects, in the format KeilParser reads.
 */
public class KeilGenerator extends Generator {

    public KeilGenerator(Result res) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        super(res);
    }

    @Override
    protected Parser open(String projectFile) throws IOException {
        try {
            return new KeilParser(projectFile, result);
        } catch (Exception e) {
            // Any exception from the parser constructor, checked or runtime, is wrapped, so open
            // only ever throws IOException.
            throw new IOException(e);
        }
    }

    @Override
    protected String getRtosPort() {
        return "RVDS";
    }
}
