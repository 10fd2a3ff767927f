package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A11: a deep link's injson becomes the page and param that MainActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkParserTest {

    private static Uri link(String injson) {
        return new Uri.Builder().scheme("onedrv").authority("open").appendQueryParameter("injson", injson).build();
    }

    @Test
    public void typeNamesThePageAndParajsonFillsParam() throws Exception {
        Bundle bundle = DeepLinkParser.parseOpenIntent(
                link("{\"page\":\"home\",\"type\":\"LWID_NOTIFY\",\"param\":{\"a\":1,\"b\":2},\"parajson\":{\"b\":3}}"));
        assertEquals("LWID_NOTIFY", bundle.getString("page"));
        JSONObject param = new JSONObject(bundle.getString("param"));
        assertEquals(1, param.getInt("a"));
        assertEquals(3, param.getInt("b"));
    }

    @Test
    public void linkWithoutParajsonOpensNothing() {
        assertNull(DeepLinkParser.parseOpenIntent(link("{\"page\":\"home\"}")));
    }
}
