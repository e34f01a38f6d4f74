/*
 * Decodes received video packets in three little-endian layouts into an EncodedFrame supplied by
 * the caller, and holds a buffer pair for payload packing. Each unpack method resets the shared
 * reader onto the input, fills the frame's header fields in wire order, and copies the payload
 * into frame.data. It returns the reader offset after that copy, or -1 when any read throws. The
 * reader is reused on every call, so one Unpacker must serve one caller at a time.
 */
package com.netease.nrtc.video2.packet;

import com.netease.nrtc.trace.OrcTrace;
import com.netease.nrtc.util.buffer.LittleEndianBuffer;
import com.netease.nrtc.video2.EncodedFrame;

import java.nio.ByteBuffer;

public final class VideoPackets {
    public static final class Unpacker {

        private LittleEndianBuffer bitReader = new LittleEndianBuffer();

        public final int unpackVer0(byte[] in, int inLen, EncodedFrame frame) {
            int retLen = -1;
            try {
                bitReader.reset(in);
                // Version 0 carries the payload length itself, so inLen is used only in the error
                // log.
                frame.dataLen = bitReader.readInt();
                frame.timestamp = bitReader.readLong();
                frame.width = (short)bitReader.readInt();
                frame.height = (short)bitReader.readInt();
                // frame.data must already have room for dataLen bytes.
                bitReader.readBuffer(frame.data, frame.dataLen);
                retLen = bitReader.position;
            } catch (Exception e) {
                OrcTrace.error("VideoPacket_J", "unpackVer0 error, in->" + inLen + ", error->" + e.getMessage());
            }
            return retLen;
        }

        public final int unpackVer1(byte[] in, int inLen, EncodedFrame frame) {
            int retLen = -1;
            try {
                bitReader.reset(in);
                // Versions 1 and 2 start with the payload's byte offset, and the payload runs from
                // there to inLen; for example, offset 24 and inLen 1024 give dataLen 1000.
                int offset = bitReader.readInt();
                frame.dataLen = inLen - offset;
                frame.timestamp = bitReader.readLong();
                frame.width = bitReader.readShort();
                frame.height = bitReader.readShort();
                frame.frameType = bitReader.readByte();
                frame.codecType = bitReader.readByte();
                frame.temporalLayer = bitReader.readByte();
                // Reserved byte, read only to move on to frameNum.
                bitReader.readByte();
                frame.frameNum = bitReader.readInt();
                // The header read so far is 24 bytes, and the payload is read from that position,
                // not from offset.
                bitReader.readBuffer(frame.data, frame.dataLen);
                retLen = bitReader.position;
            } catch (Exception e) {
                OrcTrace.error("VideoPacket_J", "unpackVer1 error, in->" + inLen + ", error->" + e.getMessage());
            }
            return retLen;
        }

        public final int unpackVer2(byte[] in, int inLen, EncodedFrame frame) {
            int retLen = -1;
            try {
                bitReader.reset(in);
                int offset = bitReader.readInt();
                frame.dataLen = inLen - offset;
                frame.timestamp = bitReader.readLong();
                frame.width = bitReader.readShort();
                frame.height = bitReader.readShort();
                frame.frameType = bitReader.readByte();
                frame.codecType = bitReader.readByte();
                frame.temporalLayer = bitReader.readByte();
                int rotation = bitReader.readByte();
                // 0=0 1=90 2=180 3=270
                switch (rotation & 0x3) {
                    default:
                    case 0:
                        rotation = 0;
                        break;
                    case 1:
                        rotation = 90;
                        break;
                    case 2:
                        rotation = 180;
                        break;
                    case 3:
                        rotation = 270;
                        break;
                }
                frame.rotate = rotation;
                frame.frameNum = bitReader.readInt();
                bitReader.position = offset; // 如果有其他尾部信息，直接跳过
                bitReader.readBuffer(frame.data, frame.dataLen);
                retLen = bitReader.position;
            } catch (Exception e) {
                OrcTrace.error("VideoPacket_J", "unpackVer2 error, in->" + inLen + ", error->" + e.getMessage());
            }
            return retLen;
        }
    }

    public static final class PayloadPacker {

        /**
         * Starts as a one-byte direct buffer.
         */
        public ByteBuffer rawBuffer;
        public LittleEndianBuffer bitReader;

        public PayloadPacker() {
            rawBuffer = ByteBuffer.allocateDirect(1);
            bitReader = new LittleEndianBuffer();
        }
    }
}
