/*
 * Stand-in for the meeting vendor's servers (can't be had here): the MQTT broker that carries the register and room
 * signalling (the served Moquette broker, in this JVM), the room and register server (RoomService) and the drawing
 * board server (BoardService), all on 127.0.0.1. One set per JVM, started with the stand-in clinic server
 * (stubs/clinicserver/Vcs.java), which hands their addresses to the app when it enters a room.
 */
package vcsserver;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.Properties;

public class MeetingServers {
	public static final String HOST = "127.0.0.1";
	private static MeetingServers instance;

	private final Server broker = new Server();
	private final int mqttPort;
	private final RoomService rooms;
	private final BoardService board;

	private MeetingServers() throws IOException {
		mqttPort = freePort();
		Properties config = new Properties();
		config.setProperty("host", HOST);
		config.setProperty("port", String.valueOf(mqttPort));
		config.setProperty("allow_anonymous", "true");
		config.setProperty("websocket_port", "disabled");
		config.setProperty("persistence_enabled", "false");
		config.setProperty("telemetry_enabled", "false");
		broker.startServer(new MemoryConfig(config));
		rooms = new RoomService(HOST, mqttPort);
		// an app's connection (client id = its token) that closes takes its account out of its rooms
		broker.addInterceptHandler(new AbstractInterceptHandler() {
			@Override
			public String getID() {
				return "vcs-room-members";
			}

			@Override
			public void onDisconnect(InterceptDisconnectMessage message) {
				rooms.disconnected(message.getClientID());
			}

			@Override
			public void onConnectionLost(InterceptConnectionLostMessage message) {
				rooms.disconnected(message.getClientID());
			}

			@Override
			public void onSessionLoopError(Throwable error) {
			}
		});
		board = new BoardService(HOST);
	}

	/** The running servers, started on the first call. */
	public static synchronized MeetingServers get() {
		if (instance == null) {
			try {
				instance = new MeetingServers();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return instance;
	}

	public int mqttPort() {
		return mqttPort;
	}

	public RoomService rooms() {
		return rooms;
	}

	public BoardService board() {
		return board;
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
