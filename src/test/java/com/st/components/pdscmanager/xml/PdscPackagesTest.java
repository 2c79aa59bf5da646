/*
 * Checks the pack description reader and writer against a sample pack file in the resources. One
 * test reads the sample and checks boards, families, APIs, components, generators and
 * requirements. Another writes parts of it back through each model class's addNode into a fresh
 * DOM, saves that to a temporary file and reads it again. The last two check version-range
 * resolution of requirements, and that model objects built straight from small XML snippets report
 * themselves non-compliant when required attributes are missing.
 */
package com.st.components.pdscmanager.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.st.components.pdscmanager.xml.boards.Board;
import com.st.components.pdscmanager.xml.devices.Algorithm;
import com.st.components.pdscmanager.xml.devices.Device;
import com.st.components.pdscmanager.xml.devices.Processor;
import com.st.components.pdscmanager.xml.devices.sequences.Sequence;
import com.st.components.pdscmanager.xml.generators.Eclipse;
import com.st.components.pdscmanager.xml.requirements.Language;
import com.st.components.pdscmanager.xml.requirements.Requirements;

public class PdscPackagesTest {

    static final String SAMPLE =
            "src/main/resources/db/plugins/boardmanager/STMicroelectronics.NUCLEO-F401RE.pdsc";

    /**
     * Success is asserted at once, so a missing or unreadable file fails here rather than as a
     * later index error.
     */
    static PdscPackages read(String path) {
        PdscPackages pack = new PdscPackages();
        assertTrue(pack.readFile(path, 0));
        return pack;
    }

    /**
     * Builds one element from an XML snippet so the model constructors can be fed directly; the
     * parser keeps its default, non-namespace-aware settings.
     */
    static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    @Test
    public void readsSamplePack() {
        PdscPackages pack = read(SAMPLE);
        // The get(0) and get(1) calls in this test pick entries by their order in the sample file.
        Board board = pack.getBoardList().get(0);
        assertEquals("NUCLEO-F401RE", board.getName());
        assertEquals("Nucleo64", board.getType());
        assertEquals("STM32F401RETx", board.getMountedDeviceList().get(0).getDname());
        // The feature value is compared as the number 8000000, not as text.
        assertEquals(8000000, board.getFeatureList().get(0).getNValue());
        assertEquals("Images/nucleo_f401re_large.png", board.getImage().getLargePath());
        assertEquals("manual", board.getBookList().get(1).getCategory());
        assertEquals("STM32F4 Series", pack.getFamilyList().get(0).getFamily());
        assertEquals("LED", pack.getApiList().get(0).getGroup());
        assertEquals(1, pack.getComponentList().size());
        assertNotNull(pack.getGeneratorList().get(0).getSelect());
        assertNotNull(pack.getGeneratorList().get(0).getExe());
        assertEquals("C", pack.getRequirements().getLanguagesList().get(0).getName());
        // A path that does not exist must make readFile return false rather than throw.
        assertFalse(new PdscPackages().readFile("missing.pdsc", 0));
    }

    @Test
    public void writesPackBackThroughAddNode() throws Exception {
        PdscPackages pack = read(SAMPLE);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // appendChild returns the appended node, so the cast gives the new root element for
        // chaining.
        Element root = (Element) doc.appendChild(doc.createElement("package"));
        root.appendChild(doc.createElement("vendor")).setTextContent(pack.getVendor());
        // Each addNode builds its element in doc, the owner document, so it can be appended here
        // without importing.
        root.appendChild(pack.getRequirements().addNode(doc));
        // Wrapping the first family in a Device writes it as a device element; the XPath checks
        // below expect its device, debug, sequence and flash data to be written with it.
        Device family = new Device(pack.getFamilyList().get(0));
        root.appendChild(doc.createElement("devices")).appendChild(family.addNode(doc));
        root.appendChild(doc.createElement("boards")).appendChild(pack.getBoardList().get(0).addNode(doc));
        root.appendChild(doc.createElement("apis")).appendChild(pack.getApiList().get(0).addNode(doc));
        root.appendChild(doc.createElement("generators"))
                .appendChild(pack.getGeneratorList().get(0).addNode(doc));
        root.appendChild(doc.createElement("components"))
                .appendChild(pack.getComponentList().get(0).addNode(doc, false, pack.getVendor()));
        File file = File.createTempFile("pack", ".pdsc");
        file.deleteOnExit();
        // A Transformer made without a stylesheet copies the DOM as is, so re-reading tests the
        // XML exactly as addNode produced it.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));

        PdscPackages again = read(file.getPath());
        Board board = again.getBoardList().get(0);
        assertEquals("STM32F401RETx", board.getMountedDeviceList().get(0).getDname());
        assertEquals("GCC", again.getRequirements().getCompilersList().get(0).getName());
        assertEquals(1, again.getComponentList().size());
        assertEquals("LED", again.getApiList().get(0).getGroup());
        assertNotNull(again.getGeneratorList().get(0).getSelect());
        // These XPath queries run on the in-memory doc, not on the reparsed file.
        assertEquals("0xE0042004", XPathFactory.newInstance().newXPath().evaluate(
                "//device[@Dname='STM32F401RETx']/debug/datapatch/@address", doc));
        assertEquals("1", XPathFactory.newInstance().newXPath().evaluate(
                "//device/sequences/sequence/control/block/@atomic", doc));
        // XPath positions start at 1, so block[3] is the third flash block.
        assertEquals("0x20000", XPathFactory.newInstance().newXPath().evaluate(
                "//device/flashinfo/block[3]/@size", doc));
    }

    @Test
    public void requirementsResolveThroughVersionRanges() {
        Requirements req = read(SAMPLE).getRequirements();
        // GCC 12.2.0 resolves the first compiler requirement, 9.3.1 falls outside its version
        // range, and another compiler name fails even at a matching version.
        assertTrue(req.getCompilersList().get(0).isResolvedBy("GCC", "12.2.0"));
        assertFalse(req.getCompilersList().get(0).isResolvedBy("GCC", "9.3.1"));
        assertFalse(req.getCompilersList().get(0).isResolvedBy("ARMCC", "12.2.0"));
        // A package requirement needs the same vendor and name plus a version in range: 5.9.0
        // passes, 5.8.0 does not.
        assertTrue(req.getPackagesList().get(0).isResolvedBy("ARM", "CMSIS", "5.9.0"));
        assertFalse(req.getPackagesList().get(0).isResolvedBy("ARM", "CMSIS", "5.8.0"));
    }

    @Test
    public void elementsMissingRequiredAttributesAreNotCompliant() throws Exception {
        // Each snippet leaves out at least one attribute its class requires, so isCompliant is
        // expected false.
        assertFalse(new Board(parse("<board vendor='STMicroelectronics'/>")).isCompliant());
        // The same processor snippet changes result with the constructor flag: true makes it
        // non-compliant, false compliant.
        assertFalse(new Processor(parse("<processor Dfpu='SP_FPU'/>"), true).isCompliant());
        assertTrue(new Processor(parse("<processor Dfpu='SP_FPU'/>"), false).isCompliant());
        assertFalse(new Algorithm(parse("<algorithm name='a.FLM' start='0x0'/>")).isCompliant());
        assertFalse(new Sequence(parse("<sequence><block>x</block></sequence>")).isCompliant());
        assertFalse(new Eclipse(parse("<eclipse plugin='p' class='c'/>")).isCompliant());
        assertFalse(new Language(parse("<language version='99'/>")).isCompliant());
        // A device drops its non-compliant children.
        Device device = new Device(parse("<device Dname='D'><algorithm name='a' start='0'/></device>"));
        // Only Dname is set on the device, yet it is expected compliant.
        assertTrue(device.isCompliant());
        assertTrue(device.getAlgorithmList().isEmpty());
    }
}
