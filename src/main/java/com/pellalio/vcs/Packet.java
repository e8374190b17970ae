package com.pellalio.vcs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One register or room message as sent over MQTT: a 4-byte big-endian command number, a 4-byte
 * big-endian result code, a 4-byte big-endian payload length, then the protobuf payload.
 */
public class Packet {

    private static final int HEADER_SIZE = 12;

    private final Models.Command command;
    private final int result;
    private final byte[] data;

    public Packet(Models.Command command, byte[] data) {
        this(command, 0, data);
    }

    private Packet(Models.Command command, int result, byte[] data) {
        this.command = command;
        this.result = result;
        this.data = data;
    }

    public Models.Command getCommand() {
        return command;
    }

    public int getResult() {
        return result;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] toBytesArray() {
        int dataLen = data == null ? 0 : data.length;
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE + dataLen).order(ByteOrder.BIG_ENDIAN);
        buffer.putInt(command.getNumber());
        buffer.putInt(result);
        buffer.putInt(dataLen);
        if (data != null) {
            buffer.put(data);
        }
        return buffer.array();
    }

    /**
     * Returns null for a short buffer, an unknown command or a length that does not match the
     * payload.
     */
    public static Packet parse(byte[] bytes) {
        if (bytes == null || bytes.length < HEADER_SIZE) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
        Models.Command command = Models.Command.forNumber(buffer.getInt());
        int result = buffer.getInt();
        int dataLen = buffer.getInt();
        if (command == null || dataLen != bytes.length - HEADER_SIZE) {
            return null;
        }
        byte[] data = new byte[dataLen];
        buffer.get(data);
        return new Packet(command, result, data);
    }
}
