/*
 * Binds Generator to TrueSTUDIO projects: open builds a TrueStudioParser over the project file and
 * the shared result; getRtosPort is not overridden, so Generator's own version applies.
 */
package generators;

import java.io.IOException;

import parsers.TrueStudioParser;
import parsers.Parser;

import result.Result;

/**
 * Writes settings into TrueSTUDIO projects, in the format TrueStudioParser reads.
 */
public class TrueStudioGenerator extends Generator {

    public TrueStudioGenerator(Result res) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        super(res);
    }

    @Override
    protected Parser open(String projectFile) throws IOException {
        try {
            return new TrueStudioParser(projectFile, result);
        } catch (Exception e) {
            // Every construction failure, checked or runtime, surfaces as an IOException.
            throw new IOException(e);
        }
    }
}
