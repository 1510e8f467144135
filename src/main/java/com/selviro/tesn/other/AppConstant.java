package com.selviro.tesn.other;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Custom frames for the JieLi earbuds, {@code [cmd][sub][payload...]}, and the EQ presets.
 */
public final class AppConstant {

    public static final class BleProtocol {

        public static byte[] getCmd(byte cmd, byte sub) {
            return new byte[]{cmd, sub};
        }

        public static byte[] getCmd(byte cmd, byte sub, Byte[] payload) {
            byte[] data = new byte[2 + payload.length];
            data[0] = cmd;
            data[1] = sub;
            for (int i = 0; i < payload.length; i++) {
                data[2 + i] = payload[i];
            }
            return data;
        }

        /**
         * {@code [cmd][sub][mode][eqType]}, then ten q values and ten gains, each an unsigned
         * 16-bit big-endian number.
         */
        public static byte[] getEqCmd(byte cmd, byte sub, byte mode, byte eqType, List<Double> q, List<Double> gains) {
            return getEqCmdNewDevice(cmd, sub, mode, eqType, q, gains, null);
        }
    }

    /**
     * The EQ frame of {@link BleProtocol#getEqCmd} followed by the ten band centres, 64 bytes in
     * all: the same layout as the EQ state the earbuds report.
     */
    public static byte[] getEqCmdNewDevice(byte cmd, byte sub, byte mode, byte eqType, List<Double> q, List<Double> gains, List<Double> fPoint) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(cmd);
        out.write(sub);
        out.write(mode);
        out.write(eqType);
        for (List<Double> values : fPoint == null ? Arrays.asList(q, gains) : Arrays.asList(q, gains, fPoint)) {
            for (int i = 0; i < 10; i++) {
                int value = (int) Math.round(values.get(i));
                out.write(value >> 8);
                out.write(value);
            }
        }
        return out.toByteArray();
    }

    public static final class EQ {

        /** 自定义EQ的初始增益 */
        public static final byte[] EQ_GAINS_DEFAULT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        private static final double[][] PRESET_GAINS = {
                {3, 4, 2, 0, -1, 0, 2, 3, 2, 1},   // Movie
                {2, 3, 1, 0, 0, 1, 2, 2, 3, 2},    // Music
                {-1, 0, 1, 2, 3, 3, 4, 3, 1, 0},   // Game
        };

        /**
         * Gains of preset index 0 Movie, 1 Music, 2 Game. The newer JieLi pids take gains on the
         * wire as gain*100+1000, and HomeFragment sends presets as they are, so theirs come encoded.
         */
        public static List<Double> getPresetEQ(int index, int pid) {
            boolean encoded = pid == 5 || pid == 6 || pid == 7 || pid == 8 || pid == 9
                    || pid == 10 || pid == 12 || pid == 14;
            List<Double> values = new ArrayList<>();
            for (double gain : PRESET_GAINS[index]) {
                values.add(encoded ? gain * 100 + 1000 : gain);
            }
            return values;
        }
    }
}
