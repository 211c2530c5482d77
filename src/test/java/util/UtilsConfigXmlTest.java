/*
 * Writes XML into temporary files and checks that Utils.loadConfigXml gathers the typed entries of
 * every section into one map, along with the root's hashvalue attribute. It also checks that a
 * section holding a bad value is dropped whole, and that a parse error or a missing file gives one
 * shared empty map.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsConfigXmlTest {
    /**
     * TemporaryFolder gives each test fresh files and deletes them after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stores the XML as UTF-8 bytes in a new temporary file and returns it for loading.
     */
    private File write(String xml) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void typedValuesOfEverySectionLandInOneMap() throws IOException {
        // Covers each value type: int, bool, an array of strings that becomes a list, and a dict
        // that becomes a nested map, all inside one section.
        HashMap map = Utils.loadConfigXml(write("<config hashvalue=\"h1\">\n"
                + "  <limits>\n"
                + "    <int key=\"maxShots\"> 12 </int>\n"
                + "    <bool key=\"enabled\">true</bool>\n"
                + "    <array key=\"apps\"><string>a.b</string><string>c.d</string></array>\n"
                + "    <dict key=\"page\"><int key=\"x\">3</int><bool key=\"y\">false</bool></dict>\n"
                + "  </limits>\n"
                + "</config>\n"));
        assertEquals("h1", map.get("hashvalue"));
        // The text " 12 " still reads as the integer 12, so the spaces around it don't matter.
        assertEquals(12, map.get("maxShots"));
        assertEquals(Boolean.TRUE, map.get("enabled"));
        assertEquals(Arrays.asList("a.b", "c.d"), map.get("apps"));
        Map page = (Map) map.get("page");
        assertEquals(3, page.get("x"));
        assertEquals(Boolean.FALSE, page.get("y"));
    }

    @Test
    public void badSectionIsDroppedWholeAndBrokenOrMissingFileGivesSharedEmptyMap() throws IOException {
        // In the bad section n=1 is valid but m="x" is no int; the whole section goes, n included,
        // leaving only k=2.
        HashMap map = Utils.loadConfigXml(write("<config>\n"
                + "  <bad><int key=\"n\">1</int><int key=\"m\">x</int></bad>\n"
                + "  <good><int key=\"k\">2</int></good>\n"
                + "</config>\n"));
        assertEquals(1, map.size());
        assertEquals(2, map.get("k"));

        // A parse error anywhere drops the sections already read as well.
        HashMap broken = Utils.loadConfigXml(write("<config><limits><int key=\"n\">1</int></limits><a b></config>"));
        HashMap missing = Utils.loadConfigXml(new File(folder.getRoot(), "absent.xml"));
        assertTrue(broken.isEmpty());
        // Both failures return the very same map instance, so a change made through one result
        // would show in the other.
        assertSame(missing, broken);
    }
}
