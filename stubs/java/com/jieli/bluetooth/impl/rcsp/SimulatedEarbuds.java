package com.jieli.bluetooth.impl.rcsp;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.command.tws.NotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simulated earbuds behind the JieLi SDK stand-in, and the control surface of tests and the
 * start: place them at a classic address, change their state, read what the app sent. Custom
 * frames are [cmd][sub][payload...]; EQ values are unsigned 16-bit big-endian.
 */
public class SimulatedEarbuds {
    static final Map<String, SimulatedEarbuds> IN_RANGE = new HashMap<>();

    public final String address;
    public int left = 100;
    public int right = 100;
    public int chargingBin = 100;
    /** 0x01 normal, 0x02 game. */
    public int workModel = 0x01;
    public boolean inEarDetect = true;
    public boolean dualConnection;
    public int noisePercent;
    public boolean autoAdapt;
    public final List<VoiceMode> voiceModes = new ArrayList<>(Arrays.asList(new VoiceMode(0), new VoiceMode(1), new VoiceMode(2)));
    public VoiceMode voiceMode = voiceModes.get(0);
    public int eqMode;
    public int eqType;
    public final int[] eqQ = {75, 75, 75, 75, 75, 75, 75, 75, 75, 75};
    /** gain * 100 + 1000. */
    public final int[] eqGains = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};
    public final int[] eqCentres = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    /** The custom frames received, oldest first. */
    public final List<byte[]> frames = new ArrayList<>();
    public final List<CommandBase> responses = new ArrayList<>();
    /** The last flag of controlAdvBroadcast, null before any. */
    public Boolean advBroadcast;

    private SimulatedEarbuds(String address) {
        this.address = address;
    }

    /** Puts new earbuds in range at this classic address. */
    public static SimulatedEarbuds place(String address) {
        SimulatedEarbuds earbuds = new SimulatedEarbuds(address);
        IN_RANGE.put(address, earbuds);
        return earbuds;
    }

    /** Takes every earbuds away and forgets the controller's link and callbacks. */
    public static void reset() {
        IN_RANGE.clear();
        RCSPController.getInstance().reset();
    }

    /** Takes these earbuds out of range, breaking a link to them. */
    public void remove() {
        IN_RANGE.remove(address);
        RCSPController.getInstance().drop(this);
    }

    /** Sets the batteries (percent) and, when connected, notifies them as command 194. */
    public void setBattery(int left, int right, int chargingBin) {
        this.left = left;
        this.right = right;
        this.chargingBin = chargingBin;
        RCSPController.getInstance().push(this, new NotifyAdvInfoCmd(new NotifyAdvInfoParam(left, right, chargingBin)));
    }

    /** Acts on a custom frame; returns the frame pushed back, or null. */
    byte[] receive(byte[] f) {
        frames.add(f.clone());
        int cmd = f.length > 0 ? f[0] & 0xFF : -1;
        int sub = f.length > 1 ? f[1] & 0xFF : -1;
        if (cmd == 0xF0 && sub == 0x01 && f.length == 3) {
            if (f[2] == 0 || f[2] == 1) inEarDetect = f[2] == 1; // 2 is the query
            return new byte[]{(byte) 0xF0, 0x01, (byte) (inEarDetect ? 1 : 0)};
        }
        if (cmd == 0x01 && sub == 0x01 && f.length == 3 && (f[2] == 0 || f[2] == 1)) {
            dualConnection = f[2] == 1;
            return status();
        }
        if (cmd == 0x00 && sub == 0x00 && f.length == 2) return status();
        if (cmd == 0xF1 && sub == 0x01 && f.length == 2) return eqState();
        if (cmd == 0xF1 && sub == 0x01 && (f.length == 44 || f.length == 64)) {
            eqMode = f[2] & 0xFF;
            eqType = f[3] & 0xFF;
            read(f, 4, eqQ);
            read(f, 24, eqGains);
            if (f.length == 64) read(f, 44, eqCentres);
        }
        return null;
    }

    private byte[] status() {
        return new byte[]{0x01, 0x01, (byte) (dualConnection ? 1 : 0), (byte) noisePercent, (byte) (autoAdapt ? 1 : 0), 0x00};
    }

    private byte[] eqState() {
        byte[] f = new byte[64];
        f[0] = (byte) 0xF1;
        f[1] = 0x01;
        f[2] = (byte) eqMode;
        f[3] = (byte) eqType;
        int[][] blocks = {eqQ, eqGains, eqCentres};
        for (int b = 0; b < 3; b++) {
            for (int i = 0; i < 10; i++) {
                f[4 + b * 20 + i * 2] = (byte) (blocks[b][i] >> 8);
                f[5 + b * 20 + i * 2] = (byte) blocks[b][i];
            }
        }
        return f;
    }

    private static void read(byte[] f, int offset, int[] into) {
        for (int i = 0; i < 10; i++) {
            into[i] = (f[offset + i * 2] & 0xFF) << 8 | f[offset + i * 2 + 1] & 0xFF;
        }
    }
}
