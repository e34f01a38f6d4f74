/*
 * Reads and writes fixed-width integers in little-endian byte order over a byte array the caller
 * supplies, with one cursor shared by reads and writes. Callers attach an array with wrap or
 * reset, then chain writes or reads, and each call advances position by the width of its value.
 * copyTo hands out the bytes written so far. Capacity is never checked, so going past the end of
 * the array throws ArrayIndexOutOfBoundsException from the array access.
 */
package com.netease.nrtc.util.buffer;

import java.nio.ByteBuffer;

public final class LittleEndianBuffer {
    private byte[] data;
    /**
     * Index of the next byte for both reads and writes; it is public, so callers can rewind or
     * skip by setting it.
     */
    public int position;

    public final byte readByte() {
        return data[position++];
    }

    public final LittleEndianBuffer writeByte(byte b) {
        this.data[position++] = b;
        return this;
    }

    public final LittleEndianBuffer writeInt(int i) {
        byte b[] = this.data;
        int p = position;
        // The lowest byte goes first, so 0x12345678 is stored as 78 56 34 12. If the array is too
        // short, the earlier bytes are already written when the access throws, and position is not
        // advanced.
        b[p] = (byte) ((i) & 0xff);
        b[p + 1] = (byte) ((i >> 8) & 0xff);
        b[p + 2] = (byte) ((i >> 16) & 0xff);
        b[p + 3] = (byte) ((i >> 24) & 0xff);
        position += 4;
        return this;
    }

    public final LittleEndianBuffer writeLong(long l) {
        byte b[] = this.data;
        int p = position;
        b[p] = (byte) (l);
        b[p + 1] = (byte) (l >> 8);
        b[p + 2] = (byte) (l >> 16);
        b[p + 3] = (byte) (l >> 24);
        b[p + 4] = (byte) (l >> 32);
        b[p + 5] = (byte) (l >> 40);
        b[p + 6] = (byte) (l >> 48);
        b[p + 7] = (byte) (l >> 56);
        position += 8;
        return this;
    }

    public final LittleEndianBuffer writeBuffer(ByteBuffer bb, int length) {
        // The rewind makes the copy start at index 0 of bb, whatever bb's position was before.
        bb.rewind();
        bb.get(this.data, position, length);
        position += length;
        return this;
    }

    public final LittleEndianBuffer writeShort(short s) {
        // little-endian
        byte b[] = this.data;
        int p = position;
        b[p] = (byte) ((s) & 0xff);
        b[p + 1] = (byte) ((s >> 8) & 0xff);
        position += 2;
        return this;
    }


    public final void wrap(byte[] data) {
        this.data = data;
        this.position = 0;
    }

    public final int copyTo(byte[] out) {
        int end = position;
        // When out is shorter than position, nothing is copied, but the count is still returned so
        // callers can compare it with out.length.
        if (end <= out.length) {
            System.arraycopy(data, 0, out, 0, end);
        }
        return end;
    }

    public final short readShort() {
        // little-endian
        byte b[] = this.data;
        int p = position;
        // The narrowing cast keeps the sign, so the bytes FF FF read back as -1.
        short s = (short) (((b[p] & 0xff) | ((b[p + 1] & 0xff) << 8)));
        position += 2;
        return s;
    }


    public final void readBuffer(ByteBuffer bb, int length) {
        bb.rewind();
        // Copies length bytes from this array into bb, starting at bb's index 0 because of the
        // rewind.
        bb.put(this.data, position, length);
        position += length;
    }

    public final int readInt() {
        // little-endian
        byte b[] = this.data;
        int p = position;
        int i = ((b[p] & 0xff) | ((b[p + 1] & 0xff) << 8) | ((b[p + 2] & 0xff) << 16) | ((b[p + 3] & 0xff) << 24));
        position += 4;
        return i;
    }

    public final void reset(byte[] data) {
        this.data = data;
        position = 0;
    }

    public final long readLong() {
        // little-endian
        byte b[] = this.data;
        int p = position;
        // Each byte is masked with 0xffL, so a negative byte's sign extension does not spill into
        // the higher bits.
        long l = (b[p] & 0xffL) | ((b[p + 1] & 0xffL) << 8) | ((b[p + 2] & 0xffL) << 16) |
                ((b[p + 3] & 0xffL) << 24) | ((b[p + 4] & 0xffL) << 32) | ((b[p + 5] & 0xffL) << 40) |
                ((b[p + 6] & 0xffL) << 48) | ((b[p + 7] & 0xffL) << 56);
        position += 8;
        return l;
    }
}
