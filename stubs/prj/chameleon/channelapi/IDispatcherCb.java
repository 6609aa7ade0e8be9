/*
 * Stand-in for the channel framework that loads this adapter (the host program): the callback
 * that hears a result code and its JSON.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

public interface IDispatcherCb {

    void onFinished(int retCode, JSONObject data);
}
