/*
 * Stand-in for the channel framework that loads this adapter (the host program): builds the
 * login answer that the framework hands on to the game.
 */
package prj.chameleon.channelapi;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {

    public static JSONObject makeLoginResponse(String uid, String name, String session, String channel,
                                               boolean newUser, String others) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("name", name);
            json.put("token", session);
            json.put("channel", channel);
            json.put("newUser", newUser);
            json.put("others", others);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
