package com.galvozo.devicemanager.other;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public final class EqUtils {

    public static final double DEFAULT_Q = 0.75;

    private EqUtils() {
    }

    /**
     * EQ data of an EqRequest: [eqType][band count], then per band [mode][centre Hz, u16]
     * [Q x 100, u16][gain dB x 100, s16], little-endian. There is one band per gain; q, fc and mode
     * give their first entries, and a null q (a pid without its own table) gives every band
     * DEFAULT_Q.
     */
    public static byte[] getAddEqData(int eqType, List<Double> q, List<Double> gains, List<Double> fc, List<Integer> mode) {
        int bands = gains.size();
        ByteBuffer data = ByteBuffer.allocate(2 + bands * 7).order(ByteOrder.LITTLE_ENDIAN);
        data.put((byte) eqType).put((byte) bands);
        for (int i = 0; i < bands; i++) {
            data.put(mode.get(i).byteValue())
                    .putShort((short) Math.round(fc.get(i)))
                    .putShort((short) Math.round((q == null ? DEFAULT_Q : q.get(i)) * 100))
                    .putShort((short) Math.round(gains.get(i) * 100));
        }
        return data.array();
    }
}
