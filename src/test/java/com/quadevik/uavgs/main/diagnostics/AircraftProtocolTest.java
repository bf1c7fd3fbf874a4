/*
 * Pins the byte-level rules of the aircraft link: the exact query frames FlightProtocol builds,
 * how FrameDecoder rejoins frames split across reads and flags bad ones, how TelemetryData scales
 * its little-endian fields, that GeoUtils.correctGps shifts mainland points only, and that reply
 * blocks whose length byte does not fit their layout are ignored. FlightProtocol and FlightLink
 * come from getInstance, so their state carries over between tests, which is why the reply test
 * clears homePoint and the toast record before driving the link.
 */
package com.quadevik.uavgs.main.diagnostics;

import static com.quadevik.uavgs.main.diagnostics.AircraftLinkTest.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.quadevik.uavgs.LoopbackHosts;
import com.quadevik.uavgs.callback.PacketListener;
import com.quadevik.uavgs.data.RequestBuilder;
import com.quadevik.uavgs.types.telemetry.FrameDecoder;
import com.quadevik.uavgs.types.telemetry.TelemetryData;
import com.quadevik.uavgs.util.FlightProtocol;
import com.quadevik.uavgs.util.GeoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The frame, telemetry, reply and position rules the aircraft link rests on. */
@RunWith(RobolectricTestRunner.class)
public class AircraftProtocolTest {

    /**
     * Compares only the frame itself: tx[2] is the length byte, and a frame is that many bytes
     * plus three (the sync pair and the length byte), so 05 gives eight bytes and any spare room
     * in tx is ignored; the & 0xFF keeps lengths above 127 positive.
     */
    private static void assertFrame(String expected, byte[] tx) {
        assertArrayEquals(hex(expected), Arrays.copyOf(tx, (tx[2] & 0xFF) + 3));
    }

    @Test
    public void queriesAreFramedAsTheAircraftReadsThemAndAnUnlockNeedsSixBytes() {
        FlightProtocol protocol = FlightProtocol.getInstance();
        assertFrame("AA 55 05 9F 01 00 25 6F", protocol.buildQuerySettings());
        assertFrame("AA 55 06 EA 02 00 00 00 D7", protocol.buildQuerySerial());
        assertFrame("AA 55 05 E2 01 00 B5 77", protocol.buildQueryFcsVersion());
        assertFrame("AA 55 05 E3 01 00 E4 B7", protocol.buildQueryProductionTime());
        assertFrame("AA 55 05 9A 01 00 35 6E", protocol.buildQueryGimbalVersion());
        assertNull(protocol.buildAuth(new byte[5]));
    }

    /** A decoder of the aircraft's frames that notes each good and bad frame with its length. */
    private static FrameDecoder aircraftDecoder(List<String> calls) {
        FrameDecoder decoder = new FrameDecoder() {{
            syncByte1 = (byte) 0xAA;
            syncByte2 = 0x55;
        }};
        decoder.setListener(new PacketListener() {
            public void onPacketReceived(byte[] buffer, short length) {
                calls.add("good " + length);
            }

            public void onPacketFailed(byte[] buffer, short length) {
                calls.add("bad " + length);
            }
        });
        return decoder;
    }

    @Test
    public void decoderJoinsASplitFrameAndReportsABadChecksum() {
        List<String> calls = new ArrayList<>();
        FrameDecoder decoder = aircraftDecoder(calls);
        byte[] home = hex("AA 55 12 00 00 AA 0C BF 22 F1 43 24 D2 6F 0D 39 30 00 00 55 77");
        // Length 0x12 (18) plus three is 21 bytes; the first nine are not a whole frame, so no
        // listener call may come until the other twelve arrive.
        decoder.processBytes(Arrays.copyOf(home, 9), 9);
        assertTrue(calls.isEmpty());
        decoder.processBytes(Arrays.copyOfRange(home, 9, 21), 12);
        // Flipping one bit of the last byte leaves the length intact but breaks the check, so the
        // same 21 bytes now come back as bad.
        home[20] ^= 1;
        decoder.processBytes(home, 21);
        assertEquals(Arrays.asList("good 21", "bad 21"), calls);
        assertEquals(5, FlightProtocol.getInstance().findFrameEnd(home));
        assertEquals(-1, FlightProtocol.getInstance().findFrameEnd(hex("AA 55 84 00 80")));
    }

    @Test
    public void decoderFindsASyncPairThatEndsAChunkAndOutlastsTheLongestLength() {
        List<String> calls = new ArrayList<>();
        FrameDecoder decoder = aircraftDecoder(calls);
        byte[] home = hex("AA 55 12 00 00 AA 0C BF 22 F1 43 24 D2 6F 0D 39 30 00 00 55 77");
        // The sync pair ends this chunk, so the decoder must carry it over; the next chunk begins
        // at the length byte.
        decoder.processBytes(hex("00 AA 55"), 3);
        decoder.processBytes(Arrays.copyOfRange(home, 2, 21), 19);
        // Noise whose length byte announces 255 + 3 bytes, then the frame again.
        byte[] noise = new byte[256];
        noise[0] = (byte) 0xAA;
        noise[1] = 0x55;
        noise[2] = (byte) 0xFF;
        // 258 is two more than this 256-byte chunk, so the bad frame is completed by the first two
        // bytes of the next feed; as the expected list shows, the rest of that feed yields no
        // frame, which is why home is fed twice.
        decoder.processBytes(noise, 256);
        decoder.processBytes(home, 21);
        decoder.processBytes(home, 21);
        assertEquals(Arrays.asList("good 21", "bad 258", "good 21"), calls);
    }

    @Test
    public void telemetryIsReadLittleEndianSignedAndScaled() {
        // Each field sits at 5 plus its offset. The expected values give the scaling: roll -15
        // reads -1.5 (tenths), -338688000 and 1512093000 read -33.8688 and 151.2093 (1e-7
        // degrees), and 45250 reads 45.25 (thousandths).
        ByteBuffer frame = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        frame.put(4, (byte) 128).putShort(5 + 1, (short) -15).putInt(5 + 19, -338688000).putInt(5 + 23, 1512093000)
                .putInt(5 + 27, 45250).put(5 + 38, (byte) 200).put(5 + 44, (byte) 5).put(5 + 109, (byte) 79)
                .put(5 + 115, (byte) 170).put(5 + 127, (byte) -5);
        TelemetryData data = new TelemetryData();
        data.setData(frame.array());
        assertEquals(-1.5f, data.getOrientation().getRoll(), 1e-4);
        assertEquals(-33.8688, data.getLatitude(), 1e-9);
        assertEquals(151.2093, data.getLongitude(), 1e-9);
        assertEquals(45.25, data.getAltitude(), 1e-9);
        // 200 and 170 do not fit a signed byte, so 200 satellites and a level of 170 / 2 = 85 show
        // that those bytes are read unsigned; the reading is 79 / 20 = 3.95, while the temperature
        // byte stays signed at -5.
        assertEquals(200, data.getSatelliteCount());
        assertEquals(5, data.getMode());
        assertEquals(3.95f, data.getReadings().getReading(0), 1e-4);
        assertEquals(85f, data.getLevels().getLevel(0), 1e-4);
        assertEquals(-5, data.getTemperature());
    }

    @Test
    public void gpsIsShiftedInsideTheMainlandOnly() {
        // Shenzhen must move by more than 0.001 and less than 0.01 degrees of latitude plus
        // longitude, while Taipei and Sydney must come back exactly unchanged (tolerance 0).
        LatLng shenzhen = GeoUtils.correctGps(22.54321, 113.9876543);
        double shift = Math.abs(shenzhen.latitude - 22.54321) + Math.abs(shenzhen.longitude - 113.9876543);
        assertTrue(String.valueOf(shift), shift > 0.001 && shift < 0.01);
        LatLng taipei = GeoUtils.correctGps(25.03, 121.56);
        assertEquals(25.03, taipei.latitude, 0);
        assertEquals(121.56, taipei.longitude, 0);
        LatLng sydney = GeoUtils.correctGps(-33.8688, 151.2093);
        assertEquals(-33.8688, sydney.latitude, 0);
        assertEquals(151.2093, sydney.longitude, 0);
    }

    @Test
    public void replyBlocksOutsideTheirLayoutsAreIgnored() {
        FlightProtocol protocol = FlightProtocol.getInstance();
        // Each block is a leading byte, a length byte and what follows; a length that does not fit
        // the layout gives an empty string or null, not an exception. A 9F block declaring 5 with
        // only 4 bytes behind it gives null, and declaring 4 gives those 4 bytes.
        assertEquals("", protocol.parseGimbalVersion(hex("E2 04 01 01 02 03"), 0));
        assertEquals("", protocol.parseDateTime(hex("E3 06 E0 07 05 14 0A 1E 00"), 0));
        assertEquals("", protocol.parseHexPayload(hex("EA 20 00"), 0));
        assertNull(protocol.extractPayload(hex("9F 05 01 01 02 01"), 0));
        assertEquals(4, protocol.extractPayload(hex("9F 04 00 01 02 01"), 0).length);

        LoopbackHosts.apply(RuntimeEnvironment.getApplication());
        FlightLink link = FlightLink.getInstance();
        link.homePoint = null;
        ShadowToast.reset();
        link.handleCommandReply(hex("55 01 00"), 0);
        link.handleCommandReply(hex("AA 0B 00 00 00 00 00 00 00 00 00 00 00 00"), 0);
        // Running the main looper's pending tasks makes sure that a toast posted by either reply
        // would already be recorded when the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(link.homePoint);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void protectionBlocksOfEitherLengthAreKept() {
        // The four-byte block must be accepted without failing, and the five-byte one must come
        // back byte for byte.
        RequestBuilder.withData(new byte[]{0, 1, 2, 1});
        assertArrayEquals(new byte[]{1, 1, 2, 1, 2}, RequestBuilder.withData(new byte[]{1, 1, 2, 1, 2}).getData());
    }
}
