/*
 * Frames a command and its payload as an 8-byte big-endian header followed by the payload bytes.
 * The header holds the command number and then the payload length. toByteArray builds one frame.
 * parse reads one frame from the start of a range and returns the bytes it consumed, 0 when more
 * bytes are needed, or -1 when the header can never form a valid frame.
 */
package com.pellalio.vcs.board.network;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Packet {

    private static final int HEADER_SIZE = 8;

    private Ewb.Command command;
    private byte[] data;

    public Packet() {
    }

    public Packet(Ewb.Command command, byte[] data) {
        this.command = command;
        this.data = data;
    }

    public Ewb.Command getCommand() { return command; }
    public void setCommand(Ewb.Command value) { this.command = value; }

    public byte[] getData() { return data; }
    public void setData(byte[] value) { this.data = value; }

    /**
     * A null payload gives a header-only frame with length 0. Example: a 3-byte payload produces
     * an 11-byte array.
     */
    public byte[] toByteArray() {
        int dataLen = 0;
        if (data != null) dataLen = data.length;

        ByteBuffer byteBuffer = ByteBuffer.allocate(HEADER_SIZE + dataLen);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        byteBuffer.putInt(command.getNumber());
        byteBuffer.putInt(dataLen);

        if (data != null) {
            byteBuffer.put(data);
        }

        return byteBuffer.array();
    }

    /**
     * The result comes from position(), which counts from index 0 of the array. It equals the
     * consumed length only when offset is 0, which is what EwbClient passes.
     */
    public int parse(byte[] buffer, int offset, int size) {
        int ret = 0;

        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, offset, size);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        if (size < HEADER_SIZE) return ret;

        Ewb.Command[] commands = Ewb.Command.values();
        // The command is decoded as an index into values().
        int commandIndex = byteBuffer.getInt();
        if (commandIndex < 0 || commandIndex >= commands.length) {
            ret = -1;
            return ret;
        }

        setCommand(commands[commandIndex]);
        int dataLen = byteBuffer.getInt();

        if (dataLen < 0) {
            ret = -1;
            return ret;
        }

        // An incomplete payload returns 0 only when its declared length is below 2097152 bytes (2
        // MiB). Example: size 20 with dataLen 30 returns 0, while any dataLen of 2097152 or more
        // returns -1 at once.
        if (size - HEADER_SIZE < dataLen && dataLen < 2097152) return ret;

        // 数据长度不能达到2M
        if (dataLen >= 2097152) {
            ret = -1;
            return ret;
        }

        // A zero-length payload leaves data unchanged, which is null for a freshly built Packet.
        if (dataLen > 0) {
            byte[] data = new byte[dataLen];
            byteBuffer.get(data);

            setData(data);
        }

        ret = byteBuffer.position();

        return ret;
    }
}
