/*
 * Checks WebServiceParser's four ways of fetching a URL against the Harness server and a local
 * file. The first test compares the direct JSON array with a raw request for the same URL, and
 * reads XML from a temporary file through the pull parser returned. The second shows that the
 * HttpURLConnection variant returns an object only for a 200 answer.
 */
package uss.nandhafarm.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import uss.nandhafarm.Harness;

@RunWith(RobolectricTestRunner.class)
public class WebServiceParserTest {

    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    @Test
    public void parsesAUrlsJsonObjectArrayAndXml() throws Exception {
        WebServiceParser parser = new WebServiceParser();
        assertEquals("Success", parser.Parseservice(URL.FindVersion).getString("data"));
        JSONArray milk = parser.Parseservice_directJson(URL.RequestMilkProducts);
        assertTrue(milk.length() > 0);
        // The array must match the raw answer exactly, element for element, after both are
        // serialised.
        assertEquals(new JSONArray(Harness.request(URL.RequestMilkProducts, null)).toString(), milk.toString());

        File xml = File.createTempFile("products", ".xml");
        xml.deleteOnExit();
        Files.writeString(xml.toPath(), "<products><product id=\"3\">Ghee</product></products>");
        // A file: URI is accepted, so the parser reads the temporary file.
        XmlPullParser pull = parser.parseXMLservice(xml.toURI().toString());
        // The first nextTag reaches products and the second reaches product.
        pull.nextTag();
        pull.nextTag();
        assertEquals("product", pull.getName());
        assertEquals("3", pull.getAttributeValue(null, "id"));
        assertEquals("Ghee", pull.nextText());
    }

    @Test
    public void httpConnectionGivesTheObjectOnlyForA200() throws Exception {
        WebServiceParser parser = new WebServiceParser();
        assertEquals("Success", parser.getJSONHttpURLConnection(URL.FindVersion).getString("data"));
        // A missing page gives a non-200 status, and the method returns null instead of throwing.
        assertNull(parser.getJSONHttpURLConnection(URL.BASE_URL + "nosuchpage.php"));
    }
}
