/*
 * Stand-in for the meeting vendor's register and room servers (can't be had here): an MQTT client of the broker
 * that keeps the rooms, their members and their states, answers the room signalling of the app's RoomClient
 * (room_server.proto in com.pellalio.vcs.Packet frames) and records the register heartbeats of VcsServer. The
 * members on other devices (the doctor, the service agent) and the host's console are played through its methods.
 */
package vcsserver;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.pellalio.vcs.Models;
import com.pellalio.vcs.Packet;
import com.pellalio.vcs.Register;
import com.pellalio.vcs.RoomServer;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RoomService {
	/** The app sends room requests on room/<MEETING_SERVER_ID>/<token>. */
	public static final String MEETING_SERVER_ID = "meeting-1";
	/** The app sends register packets on vcs/reg/<REGISTER_SERVER_ID>/<token>. */
	public static final String REGISTER_SERVER_ID = "register-1";

	/** A meeting room: its public state and who is in it (by account id). */
	public static class Room {
		final Models.Room.Builder state;
		final String no;
		final String session;
		final Map<String, Member> members = new LinkedHashMap<>();

		Room(String id, int sdkNo, String no, String session) {
			state = Models.Room.newBuilder().setId(id).setSdkNo(sdkNo).setSharingType(Models.SharingType.ST_None);
			this.no = no;
			this.session = session;
		}

		public String id() {
			return state.getId();
		}

		public int sdkNo() {
			return state.getSdkNo();
		}

		/** The room number, also the drawing board's room id. */
		public String no() {
			return no;
		}

		public String session() {
			return session;
		}
	}

	private static class Member {
		final Models.Account.Builder account;
		/** The MQTT token of an app member; null for a member on another device. */
		final String token;

		Member(Models.Account.Builder account, String token) {
			this.account = account;
			this.token = token;
		}
	}

	private final MqttAsyncClient mqtt;
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "vcs-room-server");
		thread.setDaemon(true);
		return thread;
	});
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Room> rooms = new LinkedHashMap<>();
	private final Map<String, Room> roomsByKey = new LinkedHashMap<>();
	/** Accounts by id: who they are and their sdk number. */
	private final Map<String, Models.Account> accounts = new LinkedHashMap<>();
	/** The tokens handed out, to the account each was handed to. */
	private final Map<String, String> tokens = new LinkedHashMap<>();
	/** Register heartbeats: account id to the time of its last one. */
	private final Map<String, Long> heartbeats = new LinkedHashMap<>();

	RoomService(String host, int port) {
		try {
			mqtt = new MqttAsyncClient("tcp://" + host + ":" + port, "vcs-room-server", new MemoryPersistence());
			mqtt.setCallback(new MqttCallback() {
				@Override
				public void connectionLost(Throwable cause) {
				}

				@Override
				public void messageArrived(String topic, MqttMessage message) {
					byte[] payload = message.getPayload();
					worker.execute(() -> onMessage(topic, payload));
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
				}
			});
			MqttConnectOptions options = new MqttConnectOptions();
			options.setCleanSession(true);
			options.setMaxInflight(1000);
			mqtt.connect(options).waitForCompletion(10000);
			mqtt.subscribe(new String[]{"room/" + MEETING_SERVER_ID + "/+", "vcs/reg/" + REGISTER_SERVER_ID + "/+"},
					new int[]{1, 1}).waitForCompletion(10000);
		} catch (MqttException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The room of an order or a visit (key), opened on first use. */
	public synchronized Room open(String key) {
		Room room = roomsByKey.get(key);
		if (room == null) {
			int n = rooms.size() + 1;
			room = new Room("room-" + n, 1000 + n, String.valueOf(880000 + n), hex(8));
			rooms.put(room.id(), room);
			roomsByKey.put(key, room);
		}
		return room;
	}

	/** The meeting account of a clinic user, made on first use; its sdk number stays. */
	public synchronized Models.Account account(String userId, String name, String nickname) {
		String id = "acc-" + userId;
		Models.Account account = accounts.get(id);
		if (account == null) {
			account = Models.Account.newBuilder().setId(id).setStreamId(2000 + accounts.size() + 1)
					.setName(name).setNickname(nickname).build();
			accounts.put(id, account);
		}
		return account;
	}

	/** A new token for an account's next connection (its MQTT client id and topic key). */
	public synchronized String token(String accountId) {
		String token = hex(16);
		tokens.put(token, accountId);
		return token;
	}

	/** Whether a register heartbeat came from this account with a token handed to it. */
	public synchronized boolean online(String accountId) {
		return heartbeats.containsKey(accountId);
	}

	/** The accounts in a room, in the order they entered. */
	public synchronized List<Models.Account> members(String roomId) {
		List<Models.Account> list = new ArrayList<>();
		Room room = rooms.get(roomId);
		if (room != null) {
			for (Member member : room.members.values()) {
				list.add(member.account.build());
			}
		}
		return list;
	}

	public synchronized Models.Room room(String roomId) {
		Room room = rooms.get(roomId);
		return room == null ? null : room.state.build();
	}

	/** The app whose connection used this token is gone: its account leaves the rooms it was in through it. */
	void disconnected(String token) {
		worker.execute(() -> {
			synchronized (this) {
				for (Room room : rooms.values()) {
					for (Member member : new ArrayList<>(room.members.values())) {
						if (token.equals(member.token)) {
							leave(room.id(), member.account.getId());
						}
					}
				}
			}
		});
	}

	/** A member enters from another device (the doctor, the service agent). */
	public synchronized Models.Account join(String roomId, String userId, String name, String nickname) {
		Room room = rooms.get(roomId);
		Models.Account.Builder account = account(userId, name, nickname).toBuilder()
				.setVideoState(Models.DeviceState.DS_Active).setAudioState(Models.DeviceState.DS_Active)
				.setTerminalType(Models.TerminalType.Terminal_PC).setDelay(50);
		room.members.put(account.getId(), new Member(account, null));
		toRoom(room, Models.Command.CMD_ROOM_EnterNotify, account.build());
		return account.build();
	}

	/** A member leaves (or is taken out of the room by the clinic when its user exits). */
	public synchronized void leave(String roomId, String accountId) {
		Room room = rooms.get(roomId);
		Member member = room == null ? null : room.members.remove(accountId);
		if (member != null) {
			toRoom(room, Models.Command.CMD_ROOM_ExitNotify, member.account.build());
		}
	}

	/** The host sets a member's video and audio (null leaves one as it is); DS_Disabled locks it. */
	public synchronized void host(String roomId, String accountId, Models.DeviceState video, Models.DeviceState audio) {
		Room room = rooms.get(roomId);
		Member member = room.members.get(accountId);
		if (video != null) member.account.setVideoState(video);
		if (audio != null) member.account.setAudioState(audio);
		if (member.token != null) {
			toMember(room, member, Models.Command.CMD_ROOM_MyAccountNotify,
					RoomServer.MyAccountNotify.newBuilder().setAccount(member.account).build());
		}
		toRoom(room, Models.Command.CMD_ROOM_AccountNotify, member.account.build());
	}

	/** A member's delay to the server changed (-1: lost). */
	public synchronized void delay(String roomId, String accountId, int delay) {
		Room room = rooms.get(roomId);
		Member member = room.members.get(accountId);
		member.account.setDelay(delay);
		toRoom(room, Models.Command.CMD_ROOM_AccountNotify, member.account.build());
	}

	/** The host puts a member out of the room. */
	public synchronized void kick(String roomId, String accountId) {
		Room room = rooms.get(roomId);
		Member member = room.members.get(accountId);
		if (member == null) return;
		if (member.token != null) {
			toMember(room, member, Models.Command.CMD_ROOM_KickoutNotify,
					RoomServer.KickoutNotify.newBuilder().setAccountId(accountId).build());
		}
		leave(roomId, accountId);
	}

	/** The host ends the meeting: everyone is told and the room empties. */
	public synchronized void end(String roomId) {
		Room room = rooms.get(roomId);
		toRoom(room, Models.Command.CMD_ROOM_EndNotify, room.state.build());
		room.members.clear();
		room.state.setSharingType(Models.SharingType.ST_None).clearSharingAccId().clearSharingPicUrl();
	}

	/** A member starts (or, with ST_None, stops) sharing a board, a picture board or a stream. */
	public synchronized void share(String roomId, String accountId, Models.SharingType type, String picUrl) {
		Room room = rooms.get(roomId);
		room.state.setSharingType(type).setSharingAccId(accountId).setSharingPicUrl(picUrl == null ? "" : picUrl)
				.setWhiteBoard(type == Models.SharingType.ST_WhiteBoard || type == Models.SharingType.ST_PictureBoard ? room.no : "");
		Member member = room.members.get(accountId);
		String sdkNo = member == null ? "" : String.valueOf(member.account.getStreamId());
		room.state.setSharingSdkno(type == Models.SharingType.ST_Stream ? sdkNo : "").setSharingStreamId(type == Models.SharingType.ST_Stream ? "2" : "");
		toRoom(room, Models.Command.CMD_ROOM_RoomNotify, room.state.build());
	}

	/** A member on another device says something to the room. */
	public synchronized void say(String roomId, String accountId, String message) {
		Room room = rooms.get(roomId);
		toRoom(room, Models.Command.CMD_ROOM_ChatNotify, RoomServer.ChatNotify.newBuilder()
				.setAccountName(room.members.get(accountId).account.getNickname()).setMessage(message).build());
	}

	private synchronized void onMessage(String topic, byte[] payload) {
		String token = topic.substring(topic.lastIndexOf('/') + 1);
		Packet packet = Packet.parse(payload);
		if (packet == null) return;
		try {
			if (topic.startsWith("vcs/reg/")) {
				if (packet.getCommand() == Models.Command.CMD_REG_HEARTBEAT) {
					Register.RegHeartbeatRequest beat = Register.RegHeartbeatRequest.parseFrom(packet.getData());
					if (beat.getAccountId().equals(tokens.get(token))) {
						heartbeats.put(beat.getAccountId(), System.currentTimeMillis());
					}
				}
				return;
			}
			onRoomRequest(token, packet);
		} catch (InvalidProtocolBufferException e) {
			System.err.println("room server: bad " + packet.getCommand() + " packet");
		}
	}

	private void onRoomRequest(String token, Packet packet) throws InvalidProtocolBufferException {
		String accountId = tokens.get(token);
		if (accountId == null) return;
		switch (packet.getCommand()) {
			case CMD_ROOM_Enter: {
				RoomServer.EnterRoomRequest request = RoomServer.EnterRoomRequest.parseFrom(packet.getData());
				Room room = rooms.get(request.getRoomId());
				if (room == null || !room.session.equals(request.getSession()) || !accountId.equals(request.getAccount().getId())) {
					return;
				}
				Member member = new Member(request.getAccount().toBuilder(), token);
				Member before = room.members.put(accountId, member);
				if (before != null) {
					// back after a reconnect: what the host locked stays locked
					if (before.account.getVideoState() == Models.DeviceState.DS_Disabled) member.account.setVideoState(Models.DeviceState.DS_Disabled);
					if (before.account.getAudioState() == Models.DeviceState.DS_Disabled) member.account.setAudioState(Models.DeviceState.DS_Disabled);
				}
				toMember(room, member, Models.Command.CMD_ROOM_MyAccountNotify,
						RoomServer.MyAccountNotify.newBuilder().setAccount(member.account).build());
				toMember(room, member, Models.Command.CMD_ROOM_RoomNotify, room.state.build());
				for (Member other : room.members.values()) {
					if (other != member) {
						toMember(room, member, Models.Command.CMD_ROOM_EnterNotify, other.account.build());
					}
				}
				toRoom(room, Models.Command.CMD_ROOM_EnterNotify, member.account.build());
				break;
			}
			case CMD_ROOM_Exit: {
				RoomServer.ExitRoomRequest request = RoomServer.ExitRoomRequest.parseFrom(packet.getData());
				Room room = rooms.get(request.getRoomId());
				Member member = room == null ? null : room.members.get(accountId);
				if (member != null && token.equals(member.token)) {
					leave(room.id(), accountId);
				}
				break;
			}
			case CMD_ROOM_AccountUpdate: {
				RoomServer.AccountUpdateRequest request = RoomServer.AccountUpdateRequest.parseFrom(packet.getData());
				Room room = rooms.get(request.getRoomId());
				Member member = room == null ? null : room.members.get(accountId);
				if (member == null) return;
				// a member can't lift what the host locked
				if (member.account.getVideoState() != Models.DeviceState.DS_Disabled) {
					member.account.setVideoState(request.getAccount().getVideoState());
				}
				if (member.account.getAudioState() != Models.DeviceState.DS_Disabled) {
					member.account.setAudioState(request.getAccount().getAudioState());
				}
				toRoom(room, Models.Command.CMD_ROOM_AccountNotify, member.account.build());
				break;
			}
			case CMD_ROOM_Chat: {
				RoomServer.ChatRequest request = RoomServer.ChatRequest.parseFrom(packet.getData());
				Room room = rooms.get(request.getRoomId());
				Member member = room == null ? null : room.members.get(accountId);
				if (member == null) return;
				RoomServer.ChatNotify notify = RoomServer.ChatNotify.newBuilder()
						.setAccountName(member.account.getNickname()).setMessage(request.getMessage()).build();
				Member target = request.hasTargetId() ? room.members.get(request.getTargetId()) : null;
				if (target != null) {
					toMember(room, target, Models.Command.CMD_ROOM_ChatNotify, notify);
				} else if (!request.hasTargetId()) {
					toRoom(room, Models.Command.CMD_ROOM_ChatNotify, notify);
				}
				break;
			}
			case CMD_ROOM_Kickout: {
				RoomServer.KickoutRequest request = RoomServer.KickoutRequest.parseFrom(packet.getData());
				Room room = rooms.get(request.getRoomId());
				Member target = room == null ? null : room.members.get(request.getAccountId());
				if (target == null) return;
				if (request.getStreamOnly()) {
					toRoom(room, Models.Command.CMD_ROOM_StreamNotify, RoomServer.StreamNotify.newBuilder()
							.setSdkNo(target.account.getStreamId()).setAccountId(request.getAccountId())
							.setOperation(RoomServer.StreamNotify.Operation.SO_Remove).build());
				} else {
					kick(room.id(), request.getAccountId());
				}
				break;
			}
			default:
				break;
		}
	}

	private void toMember(Room room, Member member, Models.Command command, MessageLite message) {
		if (member.token != null) {
			publish("room/" + room.id() + "/" + member.token, command, message);
		}
	}

	private void toRoom(Room room, Models.Command command, MessageLite message) {
		publish("room/" + room.id(), command, message);
	}

	private void publish(String topic, Models.Command command, MessageLite message) {
		try {
			mqtt.publish(topic, new Packet(command, message.toByteArray()).toBytesArray(), 1, false);
		} catch (MqttException e) {
			System.err.println("room server: can't publish on " + topic + ": " + e);
		}
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}
}
