/*
 * Robolectric tests for DeviceCommManager. Every frame the manager writes is collected in written,
 * and completions, timeouts and response errors are recorded as strings in events. The tests check
 * outgoing frames and sequence numbers, and how long frames are cut by the packet size. They also
 * check that replies are matched to pending requests by seq and command, along with timeouts and
 * reset. Finally they check that device-info items reach the handler registered for their type.
 * JUnit makes a new instance for each test, so each test gets a fresh manager whose seq starts
 * again at 1.
 */
package com.galvozo.devicemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.payloadhandler.MtuPayloadHandler;
import com.galvozo.devicemanager.cmd.request.AncModeRequest;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;
import com.galvozo.devicemanager.cmd.request.Drag2ControlRequest;
import com.galvozo.devicemanager.cmd.request.EqRequest;
import com.galvozo.devicemanager.cmd.request.InEarDetectRequest;
import com.galvozo.devicemanager.cmd.request.WorkModeRequest;
import com.galvozo.devicemanager.other.EqUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceCommManagerTest {
    private final DeviceCommManager manager = new DeviceCommManager();
    private final List<byte[]> written = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    {
        // This instance initializer runs for each test instance, so the delegate and the error
        // handler are in place before any test body sends.
        manager.setCommDelegate(written::add);
        manager.setResponseErrorHandler(error -> events.add("error"));
    }

    private final DeviceCommManager.RequestCallback callback = new DeviceCommManager.RequestCallback() {
        @Override
        public void onComplete(Request request, Object response) {
            // The cast assumes these commands complete with a byte array; the recorded text then
            // shows the reply payload after its status byte.
            events.add("complete " + request.getCommand() + " " + Arrays.toString((byte[]) response));
        }

        @Override
        public void onTimeout(Request request) {
            events.add("timeout " + request.getCommand());
        }
    };

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    private void receive(int... reply) {
        manager.handleData(bytes(reply));
        // Running the main looper's queued work makes anything the manager posts there happen
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void framesRequestsAndSplitsLongOnes() {
        // [0xAB][seq][command][len lo][len hi][payload], seq counting from 1.
        manager.sendRequest(new AncModeRequest(AncModeRequest.ANC_MODE_TRANSPARENCY));
        manager.sendRequest(new Drag2ControlRequest(Drag2ControlRequest.CONTROL_1DRAG2));
        manager.sendRequest(new InEarDetectRequest(false));
        manager.sendRequest(new WorkModeRequest((byte) 1));
        manager.sendRequest(DeviceInfoRequest.defaultInfoRequest());
        // At the default packet size each small request is one whole write. seq goes up by one per
        // request regardless of the command.
        assertArrayEquals(bytes(0xab, 1, 44, 1, 0, 2), written.get(0));
        assertArrayEquals(bytes(0xab, 2, 51, 1, 0, 1), written.get(1));
        assertArrayEquals(bytes(0xab, 3, 45, 1, 0, 0), written.get(2));
        assertArrayEquals(bytes(0xab, 4, 46, 1, 0, 1), written.get(3));
        // The default info request carries four payload bytes, so its length field reads 4, 0.
        assertArrayEquals(bytes(0xab, 5, 32, 4, 0, 1, 2, 3, 4), written.get(4));

        // EQ of ten bands (fc has twelve): [kind][mode] + [type][bands] + 10 x [mode][fc][q][gain].
        List<Double> tenth = Collections.nCopies(10, 0.75);
        List<Double> gains = Arrays.asList(-3.0, 0.0, 1.5, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 6.0);
        List<Double> fc = Arrays.asList(31d, 62d, 125d, 250d, 500d, 1000d, 2000d, 4000d, 8000d, 16000d, 300d, 3000d);
        // Only the first ten of the twelve fc values are used, one per gain.
        byte[] eq = EqUtils.getAddEqData(-2, tenth, gains, fc, Collections.nCopies(10, 1));
        assertEquals(72, eq.length);
        // Each band takes 7 bytes, so 2 + 10 * 7 = 72. fc, q and gain are little-endian 16-bit
        // values, with q and gain scaled by 100. So 0.75 becomes 75, and -3.0 becomes -300,
        // written d4 fe.
        assertArrayEquals(bytes(-2, 10, 1, 31, 0, 75, 0, 0xd4, 0xfe), Arrays.copyOf(eq, 9));
        // The last band starts at 2 + 9 * 7 = 65. 16000 is written 80 3e, and 6.0 becomes 600,
        // written 58 02.
        assertArrayEquals(bytes(1, 0x80, 0x3e, 75, 0, 0x58, 0x02), Arrays.copyOfRange(eq, 65, 72));

        written.clear();
        manager.sendRequest(EqRequest.PresetEqRequest((byte) 6, eq));
        // Set between the two sends, so it affects only the custom request.
        manager.setMaxPacketSize(64);
        manager.sendRequest(EqRequest.CustomEqRequest((byte) 0, eq));
        // Each EQ frame is 5 header bytes plus 74 payload bytes, 79 in all. The preset frame is
        // cut as 20 + 20 + 20 + 19; after setMaxPacketSize(64) the custom frame is cut as 64 + 15.
        assertEquals(Arrays.asList(20, 20, 20, 19, 64, 15), lengths(written));
        ByteArrayOutputStream preset = new ByteArrayOutputStream();
        for (byte[] piece : written.subList(0, 4)) {
            preset.write(piece, 0, piece.length);
        }
        byte[] frame = preset.toByteArray();
        // Joined back together, the pieces form one frame: seq 6, command 40, length 74 (the 2
        // prefix bytes plus the 72 EQ bytes), then prefix 0 and the preset's mode 6. So the pieces
        // are plain cuts with a header only at the start.
        assertArrayEquals(bytes(0xab, 6, 40, 74, 0, 0, 6), Arrays.copyOf(frame, 7));
        assertArrayEquals(eq, Arrays.copyOfRange(frame, 7, frame.length));
        // The custom frame takes the next seq and starts its prefix with 1 and its mode 0.
        assertArrayEquals(bytes(0xab, 7, 40, 74, 0, 1, 0), Arrays.copyOf(written.get(4), 7));
    }

    private static List<Integer> lengths(List<byte[]> pieces) {
        List<Integer> lengths = new ArrayList<>();
        for (byte[] piece : pieces) {
            lengths.add(piece.length);
        }
        return lengths;
    }

    @Test
    public void matchesRepliesAndTimesOut() {
        manager.sendRequest(new AncModeRequest((byte) 1), callback);
        manager.sendRequest(new WorkModeRequest((byte) 1), callback);
        manager.sendRequest(new InEarDetectRequest(true), callback);
        manager.sendRequest(new Drag2ControlRequest((byte) 0), callback);

        // A reply in two pieces; one for a seq with another command; a failure status; garbage.
        receive(0xba, 1, 44, 2);
        // The header arrived without its payload, so the manager must buffer until the two payload
        // bytes come. Status 0 then completes seq 1 with [9].
        receive(0, 0, 9);
        receive(0xba, 2, 44, 1, 0, 0);
        receive(0xba, 3, 45, 1, 0, 4);
        receive(0x00, 1, 2, 3, 4, 5);
        // After the three bad replies, events holds exactly two errors. Seq 3's failing status
        // ends that request, so it never times out.
        assertEquals(Arrays.asList("complete 44 [9]", "error", "error"), events);

        // seq 2 stays pending; seq 3 is over. Both unanswered ones time out, nothing else.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DeviceCommManager.TIMEOUT_MS));
        // Only seq 2 (command 46) and seq 4 (command 51) time out, in seq order. Seq 1 and seq 3
        // were already settled.
        assertEquals(Arrays.asList("complete 44 [9]", "error", "error", "timeout 46", "timeout 51"), events);

        // reset drops what is pending without a callback.
        manager.sendRequest(new AncModeRequest((byte) 0), callback);
        manager.reset();
        // The clock passes a full timeout after reset, and the count stays at 5, so the dropped
        // request fired nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DeviceCommManager.TIMEOUT_MS));
        assertEquals(5, events.size());
    }

    @Test
    public void deviceInfoReachesRegisteredHandlers() {
        List<Integer> sizes = new ArrayList<>();
        // MtuPayloadHandler is registered for item type -1; each parsed value, or null, is added
        // to sizes.
        manager.registerDeviceInfoCallback((byte) -1, MtuPayloadHandler.class, sizes::add);
        manager.sendRequest(new DeviceInfoRequest((byte) -1), callback);
        assertArrayEquals(bytes(0xab, 1, 32, 1, 0, 0xff), written.get(0));

        // The reply's items: max payload 500, an unregistered type 9 (skipped).
        receive(0xba, 1, 32, 8, 0, 0, 3, 0xff, 0xf4, 0x01, 2, 9, 7);
        assertEquals(Collections.singletonList(500), sizes);
        // The completion still reports every item after the status byte, including the one no
        // handler took.
        assertEquals(Collections.singletonList("complete 32 [3, -1, -12, 1, 2, 9, 7]"), events);

        // A notification (seq 0), a too short value (null) and a cut item (error).
        receive(0xba, 0, 32, 5, 0, 0, 3, 0xff, 20, 0);
        // len 1 covers only the type byte, so the handler gets null.
        receive(0xba, 0, 32, 3, 0, 0, 1, 0xff);
        // len 4 claims three value bytes that are not there, so nothing reaches sizes and an error
        // is recorded.
        receive(0xba, 0, 32, 3, 0, 0, 4, 0xff);
        assertEquals(Arrays.asList(500, 20, null), sizes);
        assertTrue(events.contains("error"));

        manager.unregisterDeviceInfoCallback((byte) -1);
        receive(0xba, 0, 32, 5, 0, 0, 3, 0xff, 20, 0);
        // Once the type is unregistered, a matching notification leaves sizes unchanged.
        assertEquals(3, sizes.size());
    }
}
