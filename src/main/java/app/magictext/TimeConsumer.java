/*
 * Consumer that checks an incoming JSON string for a boolean time entry and logs parse failures;
 * the controller is stored but not called.
 */
package app.magictext;

import util.ScreenShotLog;

import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimeConsumer implements Consumer {
    public final MagicTextController controller;

    public TimeConsumer(
            MagicTextController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Object string) {
        String str = (String)string;

        // Parses the string and reads the time key as a Boolean, but the value is not kept.
        // Malformed JSON or a missing key raises JSONException, which is logged with the
        // MagicTextController tag instead of being thrown.
        try {
            ((Boolean) new JSONObject(str).get("time")).booleanValue();
        } catch (JSONException jSONException) {
            StringBuilder stringBuilder = new StringBuilder("JSONException = ");
            stringBuilder.append(jSONException.getMessage());
            ScreenShotLog.logError("MagicTextController", stringBuilder.toString());
        }
    }
}
