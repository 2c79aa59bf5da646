package convertor;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Shared services of the project converter: the debug trace and the device database
 * (/templates/Devices.xml).
 */
public class Convertor {

    static final Logger log = Logger.getLogger(Convertor.class.getName());

    /**
     * Appends a line to the converter's debug trace (the log4j "convertor.Convertor" logger at
     * debug level; route it to a file in the log4j configuration).
     */
    public static void generateDebugInfoFile(String info) {
        // info must not be null. Leading and trailing whitespace is dropped.
        log.debug(info.trim());
    }

    public Document getDeviceDataBase() throws IOException {
        // Looked up from the classpath root. The stream is closed even when parsing fails.
        try (InputStream in = Convertor.class.getResourceAsStream("/templates/Devices.xml")) {
            if (in == null) {
                throw new IOException("/templates/Devices.xml not found");
            }
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
