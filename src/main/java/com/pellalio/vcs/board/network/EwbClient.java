/*
 * Keeps a TCP session to a whiteboard server alive from a runner thread that wakes once a second,
 * reconnecting and sending an enter request whenever the session is down and sending a heartbeat
 * about every ten seconds while it is up. Each successful connect starts a receiver thread. The
 * receiver gathers incoming bytes in a RingBuffer, cuts them into Packets, and passes each one to
 * the EwbClientEvent listener. Outgoing packets are written in queue order on one executor thread.
 * The two threads share the volatile active and connected flags and updateTime, and 60 seconds
 * without activity forces a reconnect. open() must run first, because it creates the executor and
 * sets active.
 */
package com.pellalio.vcs.board.network;

import android.os.SystemClock;

import com.pellalio.vcs.board.DrawConnectCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EwbClient {

    /**
     * Settings for the connection and the session. They are copied into the enter, heartbeat and
     * exit requests, and picUrl is sent only when it is non-null and non-empty.
     */
    public static class OpenModel {
        public String address;
        public int port;
        public String roomId = "";
        public String userId;
        public int privileges;
        public float wh_ratio; // 宽高比
        public String picUrl;
    }

    private static final int MAX_SIZE = 2 * 1024 * 1024;  // 最大值2M

    private EwbClientEvent event;
    private ExecutorService singleThreadExecutor;
    private Socket socket;
    private InputStream inStream;
    private OutputStream outStream;

    private Thread threadRunner;
    private Thread threadReceiver;
    /**
     * One buffer serves every connection. connect() clears it, so partial packet bytes from an old
     * socket are never joined to bytes from a new one.
     */
    private RingBuffer buffer = new RingBuffer(MAX_SIZE);
    private volatile boolean active = false;
    private volatile boolean connected = false;
    public OpenModel openModel;

    /**
     * Time of the last activity. It starts at construction, so the first timeout is counted from
     * when the object was created.
     */
    long updateTime = System.currentTimeMillis();

    /**
     * Counts packets received while connectStatus is not 0. The success callback waits until this
     * reaches 2.
     */
    private int count = 0;

    public void setEvent(EwbClientEvent event) {
        this.event = event;
    }

    /**
     * active is set before the runner starts because the runner loop exits as soon as active reads
     * false. Each call creates a new executor and a new runner thread.
     */
    public void open(OpenModel model) {
        openModel = model;
        active = true;
        singleThreadExecutor = Executors.newSingleThreadExecutor();

        threadRunner = new Thread(runner);
        threadRunner.start();
    }

    /**
     * Clearing the flags ends the runner loop at its next tick and the receiver loop at its next
     * check. Closing the socket makes a blocked read in the receiver throw, which ends that
     * thread, and shutdownNow drops queued writes that have not run yet.
     */
    public void close() {
        active = false;
        connected = false;

        try {
            if (inStream != null) {
                inStream.close();
                inStream = null;
            }

            if (outStream != null) {
                outStream.close();
                outStream = null;
            }

            if (socket != null) {
                socket.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (singleThreadExecutor != null) {
            singleThreadExecutor.shutdownNow();
        }
    }

    public void send(Ewb.Command command, byte[] data) throws IOException {
        Packet packet = new Packet(command, data);
        send(packet);
    }

    /**
     * The stream is captured when the packet is queued, so the queued write goes to that stream
     * even if connect() later replaces outStream. With no stream the packet is dropped silently,
     * and a failed write is only printed.
     */
    public void send(final Packet packet) {
        final OutputStream stream = outStream;
        if (stream == null)  return;

        if (!singleThreadExecutor.isShutdown()) {
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        stream.write(packet.toByteArray());

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //---------------------------------------------------------------------------
    private Runnable runner = new Runnable() {
        @Override
        public void run() {
            // Counts one-second ticks. With the reset to 0 followed by the increment, a heartbeat
            // goes out every tenth tick while connected, about every 10 s.
            int heartbeatCount = 0;
            while (active) {
                // update() restarts the 60 s window, so a stalled session triggers one reconnect
                // per minute rather than one on every tick.
                if(isTimeout()){
                    connected = false;
                    update();
                }
                if (!connected) {
                    //回调白板连接状态
                    if(drawConnectCallback != null) {
                        drawConnectCallback.drawConnectEvent(-1);
                        connectStatus = -1;
                    }

                    // Short-circuit evaluation means enter() runs only after a successful connect.
                    // Each new connection gets its own receiver thread.
                    if (connect() && enter()) {
                        threadReceiver = new Thread(receiver);
                        threadReceiver.start();
                    }
                }
                else {
                    if (heartbeatCount >= 10) {
                        heartbeat();
                        heartbeatCount = 0;
                    }
                }

                heartbeatCount++;

                SystemClock.sleep(1000);
            }
        }
    };

    /**
     * The old streams and socket are closed before the new socket is opened. Any failure,
     * including in the blocking Socket constructor, returns false with connected still false, so
     * the runner tries again one second later.
     */
    private boolean connect()  {

        connected = false;

        try {
            if (inStream != null) {
                inStream.close();
            }

            if (outStream != null) {
                outStream.close();
            }

            if (socket != null) {
                socket.close();
            }

            buffer.clear();

            socket = new Socket(openModel.address, openModel.port);
            inStream = socket.getInputStream();
            outStream = socket.getOutputStream();

        } catch (Exception e) {
            return false;
        }

        return connected = true;
    }

    /**
     * A true result means only that the request was handed to send(). send() queues it on the
     * executor and does not confirm delivery.
     */
    private boolean enter() {
        byte[] data = null;

        Ewb.EnterRequest.Builder builder = Ewb.EnterRequest.newBuilder();
        builder.setRoomId(openModel.roomId);
        builder.setUserId(openModel.userId);
        builder.setPrivileges(openModel.privileges);
        builder.setWhRatio(openModel.wh_ratio);

        if (openModel.picUrl != null && !openModel.picUrl.isEmpty()) {
            builder.setPicUrl(openModel.picUrl);
        }

        data = builder.build().toByteArray();

        try {
            send(Ewb.Command.CMD_Enter_Request, data);
            return true;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean heartbeat() {
        byte[] data = null;

        Ewb.HeartbeatRequest.Builder builder = Ewb.HeartbeatRequest.newBuilder();
        builder.setRoomId(openModel.roomId);
        builder.setUserId(openModel.userId);

        data = builder.build().toByteArray();

        try {
            send(Ewb.Command.CMD_Heartbeat_Request, data);
            return true;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean exit() {
        byte[] data = null;

        Ewb.ExitRequest.Builder builder = Ewb.ExitRequest.newBuilder();
        builder.setRoomId(openModel.roomId);
        builder.setUserId(openModel.userId);

        data = builder.build().toByteArray();

        try {
            send(Ewb.Command.CMD_Exit_Request, data);
            return true;
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads in chunks of up to 10240 bytes and appends them to the ring buffer. It then parses
     * packets from the front of the buffer until a packet is incomplete. It stops on end of
     * stream, buffer overflow, a malformed header or an exception.
     */
    private Runnable receiver = new Runnable() {
        @Override
        public void run() {
            try {
                byte[] data = new byte[10240];

                while (active && connected && inStream != null) {
                    int size = inStream.read(data);

                    // read() returns -1 at end of stream. The loop then breaks, and finally clears
                    // connected so the runner reconnects.
                    if (size <= 0) {
                        update();
                        break;
                    }

                    if (buffer == null) break;

                    boolean sizeOverflow = false;
                    // write() returns -1 when the chunk does not fit, and then none of it is
                    // stored.
                    if (buffer.write(data, 0, size) < 0) {
                        update();
                        sizeOverflow = true;
                    }

                    if (sizeOverflow == false) {
                        while (active && buffer.size() > 0) {
                            byte[] rbuf = buffer.toByteArray();
                            Packet packet = new Packet();
                            // Each pass copies the whole buffer and parses from its start. A
                            // result of 0 means wait for more bytes, a negative result ends the
                            // connection, and a positive result is the count of bytes to consume.
                            // Example: with 8+20+5 bytes buffered, the first pass returns 28, and
                            // the next pass sees 5 bytes, which is fewer than 8, so it returns 0.
                            int packetSize = packet.parse(rbuf, 0, rbuf.length);

                            if (packetSize == 0) break;

                            if (packetSize < 0) {
                                sizeOverflow = true;
                                break;
                            }

                            invokeEvent(packet);

                            buffer.remove(packetSize);
                        }
                    }

                    if (sizeOverflow) break;
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // The count reset means that after a reconnect two packets must arrive again
                // before success is reported.
                count = 0;
                connected = false;
            }
        }
    };

    private void update() {
        updateTime = System.currentTimeMillis();
    }

    private boolean isTimeout(){
        return (System.currentTimeMillis() - updateTime) >= 60 * 1000;
    }

    public void setDrawConnectCallback(DrawConnectCallback drawConnectCallback){
        this.drawConnectCallback = drawConnectCallback;
    }

    public DrawConnectCallback getDrawConnectCallback(){
        return this.drawConnectCallback;
    }

    DrawConnectCallback drawConnectCallback;
    private int connectStatus = -1;//0:连接成功；-1：未连接或连接失败
    /**
     * With no listener set, nothing happens here. The caller still removes the packet's bytes, but
     * updateTime is not refreshed, so the 60 s timeout can still fire.
     */
    private void invokeEvent(Packet packet) {
        if (event != null) {
            event.onPacket(packet);
            update();

            // Example: count goes from 0 to 1 on the first packet and to 2 on the second, which
            // fires drawConnectEvent(0). From then on count stays at 0 until the runner sets
            // connectStatus back to -1.
            if(connectStatus != 0){
                count++;
                if(count >= 2) { //回调白板连接状态
                    if(drawConnectCallback != null) {
                        drawConnectCallback.drawConnectEvent(0);
                        connectStatus = 0;
                    }
                }
            } else {
                count = 0;
            }
        }
    }
}
