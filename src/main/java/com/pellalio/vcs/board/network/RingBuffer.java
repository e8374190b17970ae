/*
 * Stores bytes first in, first out in a fixed array whose read and write offsets wrap around its
 * end. write appends and splits the copy at the array end. toByteArray copies the unread bytes in
 * order without consuming them. remove advances the read offset once bytes have been handled.
 * clear resets both offsets.
 */
package com.pellalio.vcs.board.network;

// 提供一个环形缓冲区，FIFO
public class RingBuffer {

    // 缓冲区容量
    private int capacity;
    private byte[] buffer;

    // 写指针。指向的是缓冲区中的一个可写入字节（空闲字节中的第一个空闲字节）
    // 当wOffset == rOffset时，缓冲区为空
    // 写满时，wOffset = (rOffset - 1) % capacity
    private int wOffset = 0;

    // 读指针。指向的是缓冲区中的一个待读取字节（较旧的字节中的第一个字节）
    private int rOffset = 0;

    public RingBuffer(int capacity) {
        this.capacity = capacity;
        this.buffer = new byte[capacity];
    }

    public void clear() {
        wOffset = 0;
        rOffset = 0;
    }

    // 缓冲区已用的字节数
    public int size() {
        // Wrapped case example: with capacity 10, rOffset 8 and wOffset 3, the size is 3 + 2 = 5.
        return (wOffset >= rOffset) ? (wOffset - rOffset) : (wOffset + (capacity - rOffset));
    }

    public int write(byte[] src, int offset, int size) {
        int ret = -1;

        // 保留一个空闲字节，否则写满后无法与空缓冲区区分
        if (size >= (capacity - size()))  return ret;

        if ((wOffset + size) <= capacity) {
            System.arraycopy(src, offset, buffer, wOffset, size);
            wOffset = move(wOffset, size);

        } else {
            // Example: with capacity 10, wOffset 8 and size 5, two bytes go to indexes 8 and 9,
            // wOffset wraps to 0, three bytes go to indexes 0 to 2, and wOffset ends at 3.
            int len1 = capacity - wOffset;
            System.arraycopy(src, offset, buffer, wOffset, len1);
            wOffset = move(wOffset, len1);

            int len2 = size - len1;
            System.arraycopy(src, offset + len1, buffer, wOffset, len2);
            wOffset = move(wOffset, len2);
        }

        ret = size;

        return ret;
    }

    /**
     * Only the read offset moves, and the stored bytes are not erased. A len larger than the
     * stored count returns -1 and changes nothing.
     */
    public int remove(int len) {
        int ret = -1;

        if (len <= size()) {
            rOffset = move(rOffset, len);

            ret = len;
        }

        return ret;
    }

    public byte[] toByteArray() {
        byte[] dest = new byte[size()];

        if (wOffset >= rOffset) {
            System.arraycopy(buffer, rOffset, dest, 0, wOffset - rOffset);

        } else {
            int len1 = capacity - rOffset;
            System.arraycopy(buffer, rOffset, dest, 0, len1);

            // rOffset + len1 equals capacity, so offset1 is 0, and the second copy takes the
            // wOffset bytes at the front of the array.
            int offset1 = move(rOffset, len1);
            System.arraycopy(buffer, offset1, dest, len1, wOffset);

        }

        return dest;
    }

    private int move(int offset, int len) {
        return (offset + len) % capacity;
    }
}
