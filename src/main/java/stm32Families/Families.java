package stm32Families;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * STM32 family names and device lookups in the converter's device database.
 */
public class Families {

    /**
     * STM32 followed by MP and a digit, WA, WB or WL, or a letter and a digit. For example,
     * "STM32WB55CG" gives "STM32WB".
     */
    private static final Pattern FAMILY = Pattern.compile("STM32(MP\\d|W[ABL]|[A-Z]\\d)");

    /**
     * "STM32F401RETx" gives "STM32F4", "STM32MP157CACx" gives "STM32MP1"; "" when the name
     * holds no STM32 family.
     */
    public static String getFamily(String deviceName) {
        // Upper-casing lets lower-case names match. find() allows the family to appear anywhere in
        // the name.
        Matcher m = FAMILY.matcher(deviceName.toUpperCase());
        return m.find() ? m.group() : "";
    }

    /**
     * Full device name used by the GCC IDEs (e.g. "STM32F401RETx") for a device name as another
     * toolchain writes it (e.g. IAR's "STM32F401RE\tST STM32F401RE" or Keil's "STM32F401RETx").
     */
    public static String getSw4Stm32Family(String deviceName, Document devicedb) {
        return getDevice(deviceName, devicedb).getAttribute("name");
    }

    public static Vector<String> getDefaultDefines(String deviceName, Document devicedb) {
        Vector<String> defines = new Vector<String>();
        // A device with an empty defines attribute yields one empty string, not an empty vector.
        for (String define : getDevice(deviceName, devicedb).getAttribute("defines").trim().split("\\s+")) {
            defines.add(define);
        }
        return defines;
    }

    private static Element getDevice(String deviceName, Document devicedb) {
        // The last whitespace-separated token is the name, so "STM32F401RE\tST STM32F401RE" looks
        // up "STM32F401RE". An empty name matches the first device.
        String[] tokens = deviceName.trim().split("\\s+");
        String name = tokens[tokens.length - 1].toUpperCase();
        NodeList devices = devicedb.getElementsByTagName("Device");
        for (int i = 0; i < devices.getLength(); i++) {
            Element device = (Element) devices.item(i);
            // A prefix match, so the first device in document order that begins with the name
            // wins, e.g. "STM32F401RE" finds "STM32F401RETx".
            if (device.getAttribute("name").toUpperCase().startsWith(name)) {
                return device;
            }
        }
        // Callers never get a default for an unknown device; both public lookups throw.
        throw new IllegalArgumentException("Unknown device: " + deviceName);
    }
}
