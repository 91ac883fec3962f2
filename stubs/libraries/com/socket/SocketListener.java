// Stand-in for the com.socket client library's SocketListener (the library is not served):
// receives every event the socket server emits, with its JSON data.
package com.socket;

import org.json.JSONObject;

public interface SocketListener {
    void onReceive(String event, JSONObject data);
}
