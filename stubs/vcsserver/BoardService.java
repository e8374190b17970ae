/*
 * Stand-in for the meeting vendor's drawing board server (can't be had here): a TCP server on 127.0.0.1 speaking
 * the board's framing (int32 command, int32 length, Ewb protobuf). It keeps each board room's ratio, picture and
 * shapes, hands them to whoever enters, and sends every stroke, clean and reset to everyone in the room.
 */
package vcsserver;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.pellalio.vcs.board.network.Ewb;
import com.pellalio.vcs.board.network.Packet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BoardService {
	private static class BoardRoom {
		float whRatio;
		String picUrl = "";
		/** Shapes by user id and shape id, in drawing order. */
		final Map<String, Ewb.Shape> shapes = new LinkedHashMap<>();
		final Set<Connection> members = new CopyOnWriteArraySet<>();
	}

	private class Connection {
		final Socket socket;
		final OutputStream out;
		BoardRoom room;
		boolean mayDraw;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		synchronized void send(Ewb.Command command, MessageLite message) {
			try {
				out.write(new Packet(command, message == null ? null : message.toByteArray()).toByteArray());
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			if (room != null) room.members.remove(this);
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private final ServerSocket server;
	private final Map<String, BoardRoom> rooms = new LinkedHashMap<>();

	BoardService(String host) {
		try {
			server = new ServerSocket(0, 50, InetAddress.getByName(host));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Thread acceptor = new Thread(this::accept, "vcs-board-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** "host:port", as the app's wb_host. */
	public String address() {
		return MeetingServers.HOST + ":" + server.getLocalPort();
	}

	/** The shapes on a room's board, in drawing order (none for an unknown room). */
	public synchronized List<Ewb.Shape> shapes(String roomId) {
		BoardRoom room = rooms.get(roomId);
		return room == null ? new ArrayList<>() : new ArrayList<>(room.shapes.values());
	}

	/** How many are connected to a room's board. */
	public synchronized int members(String roomId) {
		BoardRoom room = rooms.get(roomId);
		return room == null ? 0 : room.members.size();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Connection connection = new Connection(server.accept());
				Thread reader = new Thread(() -> read(connection), "vcs-board-connection");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void read(Connection connection) {
		try (DataInputStream in = new DataInputStream(connection.socket.getInputStream())) {
			while (true) {
				int command = in.readInt();
				int length = in.readInt();
				if (command < 0 || command >= Ewb.Command.values().length || length < 0 || length >= 2097152) {
					break;
				}
				byte[] data = new byte[length];
				in.readFully(data);
				handle(connection, Ewb.Command.values()[command], data);
			}
		} catch (IOException ignored) {
			// the app dropped the socket
		}
		synchronized (this) {
			connection.close();
		}
	}

	private synchronized void handle(Connection connection, Ewb.Command command, byte[] data) throws InvalidProtocolBufferException {
		switch (command) {
			case CMD_Enter_Request: {
				Ewb.EnterRequest request = Ewb.EnterRequest.parseFrom(data);
				BoardRoom room = rooms.computeIfAbsent(request.getRoomId(), k -> new BoardRoom());
				if (room.whRatio == 0) {
					room.whRatio = request.getWhRatio();
					room.picUrl = request.getPicUrl();
				}
				if (connection.room != null) connection.room.members.remove(connection);
				connection.room = room;
				connection.mayDraw = request.getPrivileges() == 1;
				room.members.add(connection);
				connection.send(Ewb.Command.CMD_Enter_Response, Ewb.EnterResponse.newBuilder().setResult(true)
						.setPicUrl(room.picUrl).setWhRatio(room.whRatio).addAllShapes(room.shapes.values()).build());
				break;
			}
			case CMD_Heartbeat_Request:
				connection.send(Ewb.Command.CMD_Heartbeat_Response, null);
				break;
			case CMD_Exit_Request:
				connection.close();
				break;
			case CMD_Draw: {
				Ewb.Draw draw = Ewb.Draw.parseFrom(data);
				BoardRoom room = rooms.get(draw.getRoomId());
				if (room == null || room != connection.room || !connection.mayDraw) return;
				Ewb.Shape shape = draw.getShape();
				String key = shape.getUserId() + "/" + shape.getId();
				Ewb.Shape before = room.shapes.get(key);
				boolean stroke = shape.getType() == Ewb.ShapeType.ShapePen || shape.getType() == Ewb.ShapeType.ShapeRubber;
				// pens and rubbers send their newest point only: the stroke grows; other shapes come whole
				room.shapes.put(key, before != null && stroke ? before.toBuilder().addAllPath(shape.getPathList()).build() : shape);
				Ewb.DrawEvent event = Ewb.DrawEvent.newBuilder().setType(draw.getType()).setShape(shape).build();
				for (Connection member : room.members) {
					member.send(Ewb.Command.CMD_DrawEvent, event);
				}
				break;
			}
			case CMD_Clean: {
				BoardRoom room = rooms.get(Ewb.Clean.parseFrom(data).getRoomId());
				if (room == null || room != connection.room || !connection.mayDraw) return;
				room.shapes.clear();
				for (Connection member : room.members) {
					member.send(Ewb.Command.CMD_CleanEvent, null);
				}
				break;
			}
			case CMD_Reset: {
				Ewb.Reset reset = Ewb.Reset.parseFrom(data);
				BoardRoom room = rooms.get(reset.getRoomId());
				if (room == null || room != connection.room || !connection.mayDraw) return;
				room.picUrl = reset.getPicUrl();
				room.whRatio = reset.getWhRatio();
				room.shapes.clear();
				Ewb.EnterResponse event = Ewb.EnterResponse.newBuilder().setResult(true).setPicUrl(room.picUrl)
						.setWhRatio(room.whRatio).build();
				for (Connection member : room.members) {
					member.send(Ewb.Command.CMD_ResetEvent, event);
				}
				break;
			}
			default:
				break;
		}
	}
}
