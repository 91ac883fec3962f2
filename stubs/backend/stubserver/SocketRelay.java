// Part of the stand-in backend: the socket relay. Users connect with their nick as the query
// parameter "nick"; "send message", "private-chat" and "group-chat" reach the users they name as
// the same event, with data {msg, nick of the sender}. It routes only and keeps no other state.
package stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.fasterxml.jackson.databind.JsonNode;

import io.netty.channel.ChannelFuture;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class SocketRelay {

    public static final String SERVER_NICK = "server";
    /** The message SocketParseHandler takes as "logged in elsewhere". */
    public static final String FORCE_LOGOUT = "forceLogout#";

    private final SocketIOServer server;
    private int port;

    /** port 0 picks a free one; getPort() tells it after start(). */
    public SocketRelay(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        this.port = port;
        server = new SocketIOServer(config);
        relay("send message", "customer");
        relay("private-chat", "customer");
        relay("group-chat", "receivers");
    }

    public void start() {
        ChannelFuture bound = (ChannelFuture) server.startAsync().syncUninterruptibly();
        port = ((InetSocketAddress) bound.channel().localAddress()).getPort();
    }

    public void stop() {
        server.stop();
    }

    public int getPort() {
        return port;
    }

    public boolean isConnected(String nick) {
        for (SocketIOClient client : server.getAllClients()) {
            if (nick.equals(nickOf(client)) && client.isChannelOpen()) {
                return true;
            }
        }
        return false;
    }

    /** Delivers msg from the server to the user's connections, if any. */
    public void sendTo(String nick, String msg) {
        deliver(nick, "send message", SERVER_NICK, msg);
    }

    public void forceLogout(String nick) {
        sendTo(nick, FORCE_LOGOUT);
    }

    /** Routes event {key: nick or [nicks], message} to those users, under the same event name. */
    private void relay(final String event, final String key) {
        server.addEventListener(event, JsonNode.class, new DataListener<JsonNode>() {
            @Override
            public void onData(SocketIOClient client, JsonNode data, AckRequest ack) {
                JsonNode message = data.path("message");
                String msg = message.isTextual() ? message.asText() : message.toString();
                JsonNode to = data.path(key);
                for (JsonNode nick : to.isArray() ? to : Collections.singletonList(to)) {
                    deliver(nick.asText(), event, nickOf(client), msg);
                }
            }
        });
    }

    private void deliver(String nick, String event, String from, String msg) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("msg", msg);
        data.put("nick", from);
        for (SocketIOClient client : server.getAllClients()) {
            if (nick.equals(nickOf(client))) {
                client.sendEvent(event, data);
            }
        }
    }

    private static String nickOf(SocketIOClient client) {
        return client.getHandshakeData().getSingleUrlParam("nick");
    }
}
