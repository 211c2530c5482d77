/*
 * Parses a reply with JsonUtils.stringToJSONObj and reads it through InnerJsonObject getters that
 * take a default. A missing key and a JSON null value, as for "text", both yield the default. Text
 * that is not a JSON object, such as an array or broken braces, throws InnerJsonException.
 */
package com.hihonor.aipluginengine.nlu.utils.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.hihonor.aipluginengine.nlu.utils.json.InnerJsonException;
import com.hihonor.aipluginengine.nlu.utils.json.InnerJsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {
    @Test
    public void stringToJsonObjReadsObjectsAndRejectsOtherText() throws InnerJsonException {
        InnerJsonObject reply = JsonUtils.stringToJSONObj(
                "{\"intent\":\"search\",\"slots\":{\"time\":\"today\"},\"score\":9,\"text\":null}");
        assertEquals("search", reply.getString("intent", ""));
        assertEquals("today", reply.getJsonObject("slots").getString("time", ""));
        assertEquals(9, reply.getInt("score", -1));
        assertEquals(-1, reply.getInt("missing", -1));
        assertEquals("none", reply.getString("text", "none"));

        assertThrows(InnerJsonException.class, () -> JsonUtils.stringToJSONObj("[1]"));
        assertThrows(InnerJsonException.class, () -> JsonUtils.stringToJSONObj("{oops"));
    }
}
