package com.galvozo.devicemanager;

import android.os.Handler;
import android.os.Looper;

import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.payloadhandler.PayloadHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends requests to the earbuds through the comm delegate and hands their replies back.
 * <p>
 * Wire protocol (lengths little-endian):
 * <ul>
 * <li>request, app to earbuds: [0xAB][seq][command][len lo][len hi][payload: len bytes]</li>
 * <li>reply, earbuds to app: [0xBA][seq][command][len lo][len hi][status][data: len - 1 bytes];
 * status 0 is success. A reply repeats its request's seq (1..255) and command; seq 0 is a
 * notification the earbuds send on their own.</li>
 * <li>commands: 32 device info, 40 EQ, 44 ANC mode, 45 in-ear detection, 46 work mode,
 * 51 1-drag-2.</li>
 * <li>device info: the request lists info types; the data of its reply (or of a notification)
 * is items [len][type][value...], len counting type and value. [type][value...] goes to the
 * PayloadHandler registered for the type. Types: -1 max payload size (u16), 1 power (left,
 * right, case in %), 2 in-ear detection (0/1), 3 work mode, 4 1-drag-2 (0/1).</li>
 * </ul>
 * A frame longer than the max packet size (20 until told) is written in pieces; pieces received
 * are joined by the length field. Requests not answered within {@link #TIMEOUT_MS} time out.
 * Callbacks run on the main thread.
 */
public class DeviceCommManager {
    public static final long TIMEOUT_MS = 3000;
    private static final int DEFAULT_MAX_PACKET_SIZE = 20;
    private static final byte REQUEST = (byte) 0xab;
    private static final byte REPLY = (byte) 0xba;
    private static final byte CMD_DEVICE_INFO = 32;

    public interface RequestCallback {
        /** response: the reply's data, without the status byte. */
        void onComplete(Request request, Object response);

        void onTimeout(Request request);
    }

    /** Writes bytes to the earbuds. */
    public interface CommDelegate {
        void sendData(byte[] data);
    }

    /** Told of replies with a failure status, malformed data and failing payload handlers. */
    public interface ResponseErrorHandler {
        void onError(String error);
    }

    public interface DeviceInfoCallback<T> {
        void onDeviceInfo(T value);
    }

    private static final class Pending {
        final Request request;
        final RequestCallback callback;
        final Runnable timeout;

        Pending(Request request, RequestCallback callback, Runnable timeout) {
            this.request = request;
            this.callback = callback;
            this.timeout = timeout;
        }
    }

    private static final class Registration<T> {
        final Class<? extends PayloadHandler<T>> handler;
        final DeviceInfoCallback<T> callback;

        Registration(Class<? extends PayloadHandler<T>> handler, DeviceInfoCallback<T> callback) {
            this.handler = handler;
            this.callback = callback;
        }

        void deliver(byte[] payload) throws Exception {
            callback.onDeviceInfo(handler.getConstructor(byte[].class).newInstance(payload).call());
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Pending> pending = new HashMap<>();
    private final Map<Byte, Registration<?>> registrations = new ConcurrentHashMap<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile CommDelegate commDelegate;
    private volatile ResponseErrorHandler errorHandler;
    private int seq;
    private int maxPacketSize = DEFAULT_MAX_PACKET_SIZE;

    public void setCommDelegate(CommDelegate delegate) {
        commDelegate = delegate;
    }

    public void setResponseErrorHandler(ResponseErrorHandler handler) {
        errorHandler = handler;
    }

    public synchronized void setMaxPacketSize(int size) {
        maxPacketSize = size;
    }

    public <T> void registerDeviceInfoCallback(byte infoType, Class<? extends PayloadHandler<T>> handler, DeviceInfoCallback<T> callback) {
        registrations.put(infoType, new Registration<>(handler, callback));
    }

    public void unregisterDeviceInfoCallback(byte infoType) {
        registrations.remove(infoType);
    }

    public void sendRequest(Request request) {
        sendRequest(request, null);
    }

    /** Without a comm delegate nothing is written and the request times out. */
    public synchronized void sendRequest(Request request, RequestCallback callback) {
        seq = seq % 255 + 1;
        int requestSeq = seq;
        Runnable timeout = () -> {
            Pending timedOut;
            synchronized (this) {
                timedOut = pending.remove(requestSeq);
            }
            if (timedOut != null && timedOut.callback != null) {
                timedOut.callback.onTimeout(timedOut.request);
            }
        };
        pending.put(requestSeq, new Pending(request, callback, timeout));
        handler.postDelayed(timeout, TIMEOUT_MS);

        byte[] payload = request.getPayload();
        byte[] frame = new byte[5 + payload.length];
        frame[0] = REQUEST;
        frame[1] = (byte) requestSeq;
        frame[2] = request.getCommand();
        frame[3] = (byte) payload.length;
        frame[4] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 5, payload.length);
        CommDelegate delegate = commDelegate;
        for (int i = 0; delegate != null && i < frame.length; i += maxPacketSize) {
            delegate.sendData(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + maxPacketSize)));
        }
    }

    /** Bytes received from the earbuds, in any pieces. */
    public void handleData(byte[] data) {
        handler.post(() -> receive(data));
    }

    /** Forgets pending requests (without callbacks), partial data and the max packet size. */
    public synchronized void reset() {
        handler.removeCallbacksAndMessages(null);
        pending.clear();
        received.reset();
        seq = 0;
        maxPacketSize = DEFAULT_MAX_PACKET_SIZE;
    }

    private void receive(byte[] data) {
        List<byte[]> frames = new ArrayList<>();
        boolean malformed = false;
        synchronized (this) {
            received.write(data, 0, data.length);
            byte[] buffer = received.toByteArray();
            int start = 0;
            while (buffer.length - start >= 6) {
                int length = (buffer[start + 3] & 0xff) | (buffer[start + 4] & 0xff) << 8;
                if (buffer[start] != REPLY || length == 0) {
                    malformed = true;
                    start = buffer.length;
                } else if (buffer.length - start >= 5 + length) {
                    frames.add(Arrays.copyOfRange(buffer, start, start + 5 + length));
                    start += 5 + length;
                } else {
                    break;
                }
            }
            received.reset();
            received.write(buffer, start, buffer.length - start);
        }
        if (malformed) {
            error("malformed data dropped");
        }
        for (byte[] frame : frames) {
            dispatch(frame);
        }
    }

    private void dispatch(byte[] frame) {
        int frameSeq = frame[1] & 0xff;
        byte command = frame[2];
        int status = frame[5];
        byte[] data = Arrays.copyOfRange(frame, 6, frame.length);
        if (command == CMD_DEVICE_INFO && status == 0) {
            dispatchDeviceInfo(data);
        }
        Pending answered;
        synchronized (this) {
            answered = pending.get(frameSeq);
            if (answered == null || answered.request.getCommand() != command) {
                return;
            }
            pending.remove(frameSeq);
            handler.removeCallbacks(answered.timeout);
        }
        if (status != 0) {
            error("command " + command + " failed with status " + status);
        } else if (answered.callback != null) {
            answered.callback.onComplete(answered.request, data);
        }
    }

    private void dispatchDeviceInfo(byte[] items) {
        int i = 0;
        while (i < items.length) {
            int length = items[i] & 0xff;
            if (length == 0 || i + 1 + length > items.length) {
                error("malformed device info item");
                return;
            }
            byte[] payload = Arrays.copyOfRange(items, i + 1, i + 1 + length);
            Registration<?> registration = registrations.get(payload[0]);
            if (registration != null) {
                try {
                    registration.deliver(payload);
                } catch (Exception e) {
                    error("device info " + payload[0] + ": " + e);
                }
            }
            i += 1 + length;
        }
    }

    private void error(String error) {
        ResponseErrorHandler errorHandler = this.errorHandler;
        if (errorHandler != null) {
            errorHandler.onError(error);
        }
    }
}
