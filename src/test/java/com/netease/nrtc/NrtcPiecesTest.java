/*
 * Exercises separate low-level pieces of the real-time media code under Robolectric: little-endian
 * buffer writes and reads, unpacking of version 2 and version 1 video packets into an
 * EncodedFrame, resolution and codec level tables, audio codec presets and the JSON form of
 * CodecConfig. Each test builds its input by hand and checks exact values, so the expected numbers
 * also record each format.
 */
package com.netease.nrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.netease.nrtc.util.buffer.LittleEndianBuffer;
import com.netease.nrtc.video2.EncodedFrame;
import com.netease.nrtc.video2.engine.AspectRatio;
import com.netease.nrtc.video2.engine.CodecPolicy;
import com.netease.nrtc.video2.engine.ResolutionTable;
import com.netease.nrtc.video2.packet.CodecConfig;
import com.netease.nrtc.video2.packet.VideoPackets;
import com.netease.nrtc.voice.codec.CodecG711;
import com.netease.nrtc.voice.codec.CodecOpus;

@RunWith(RobolectricTestRunner.class)
public class NrtcPiecesTest {

    @Test
    public void bufferWritesAndReadsLittleEndian() {
        // 15 bytes hold exactly one int (4), one short (2), one long (8) and one byte (1).
        byte[] data = new byte[15];
        LittleEndianBuffer buffer = new LittleEndianBuffer();
        buffer.wrap(data);
        buffer.writeInt(0x01020304).writeShort((short) -2).writeLong(0x1122334455667788L).writeByte((byte) 9);
        // Little-endian order puts the int's low byte 0x04 at index 0 and its high byte 0x01 at
        // index 3. The long starts at index 6, after the 4-byte int and the 2-byte short, so its
        // low byte 0x88 lands there.
        assertEquals(4, data[0]);
        assertEquals(1, data[3]);
        assertEquals((byte) 0x88, data[6]);
        byte[] copy = new byte[15];
        assertEquals(15, buffer.copyTo(copy));
        // After reset the buffer reads from the copy starting at index 0, as the first readInt
        // returning the first value shows.
        buffer.reset(copy);
        assertEquals(0x01020304, buffer.readInt());
        assertEquals(-2, buffer.readShort());
        assertEquals(0x1122334455667788L, buffer.readLong());
        assertEquals(9, buffer.readByte());
    }

    @Test
    public void version2PacketSkipsTrailingHeaderAndTurnsRotation() {
        byte[] packet = new byte[30];
        LittleEndianBuffer writer = new LittleEndianBuffer();
        writer.wrap(packet);
        // Header as written: a 4-byte int, an 8-byte timestamp, 2-byte width and height, four
        // single bytes, a 4-byte frame number and a trailing 2-byte field, 26 bytes in all. The 4
        // payload bytes follow at indexes 26 to 29.
        writer.writeInt(26).writeLong(777L).writeShort((short) 640).writeShort((short) 480)
                .writeByte((byte) 1).writeByte((byte) 4).writeByte((byte) 0).writeByte((byte) 3).writeInt(42)
                .writeShort((short) 0x7777);
        packet[26] = 'a';
        packet[29] = 'd';
        EncodedFrame frame = new EncodedFrame();
        // The frame's buffer is sized to the 4-byte payload before unpacking.
        frame.data = ByteBuffer.allocate(4);
        // unpackVer2 reports all 30 bytes as consumed, the 2-byte trailing field is not copied,
        // and the payload's first and last bytes land at data positions 0 and 3.
        assertEquals(30, new VideoPackets.Unpacker().unpackVer2(packet, 30, frame));
        assertEquals(4, frame.dataLen);
        assertEquals(777L, frame.timestamp);
        assertEquals(640, frame.width);
        assertEquals(270, frame.rotate);
        assertEquals(42, frame.frameNum);
        assertEquals('a', frame.data.get(0));
        assertEquals('d', frame.data.get(3));
        assertEquals(-1, new VideoPackets.Unpacker().unpackVer1(new byte[3], 3, frame));
    }

    @Test
    public void resolutionAndCodecLevels() {
        // Index 0 and index 11 both give the same 352x288@15 entry.
        assertEquals("1280x720@15", ResolutionTable.getResolution(10).toString());
        assertEquals("352x288@15", ResolutionTable.getResolution(11).toString());
        assertEquals("352x288@15", ResolutionTable.getResolution(0).toString());
        assertEquals(1, CodecPolicy.resolutionLevel(176, 144));
        assertEquals(4, CodecPolicy.resolutionLevel(640, 480));
        assertEquals(5, CodecPolicy.resolutionLevel(1280, 720));
        assertEquals(10, CodecPolicy.mapLevel(5, 3));
        assertEquals(3, CodecPolicy.mapLevel(9, 3));
        assertEquals(6, AspectRatio.nearestRatio(1280, 720));
        assertEquals(5, AspectRatio.nearestRatio(480, 640));
    }

    @Test
    public void audioCodecsDeriveFrameSamplesFromFrameLength() {
        // G711 at 8 kHz over 60 ms gives 8000 × 0.06 = 480 samples per frame, and Opus at 16 kHz
        // over 100 ms gives 16000 × 0.1 = 1600.
        assertEquals(480, CodecG711.createCodec60Ms8K().frameSamples);
        assertEquals(8000, CodecG711.createCodec60Ms8K().sampleRate);
        assertEquals(1600, CodecOpus.createCodec100Ms16K().frameSamples);
        assertEquals(4, CodecOpus.createCodec60Ms16K().payloadType);
    }

    @Test
    public void codecConfigSerializesCapitalizedKeys() throws Exception {
        // Only two fields are set. TemporalLayerNum still appears, as 0, so toJsonString also
        // writes fields left at their defaults, all under capitalized keys.
        CodecConfig config = new CodecConfig();
        config.intraPeriod = 50;
        config.frameSkip = true;
        JSONObject json = new JSONObject(config.toJsonString());
        assertEquals(50, json.getInt("IntraPeriod"));
        assertTrue(json.getBoolean("FrameSkip"));
        assertEquals(0, json.getInt("TemporalLayerNum"));
    }
}
