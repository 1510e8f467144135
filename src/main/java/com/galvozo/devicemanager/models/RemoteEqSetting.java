package com.galvozo.devicemanager.models;

/** One EQ setting as the earbuds report it: the mode, 204 bytes of band data and the global gain. */
public class RemoteEqSetting {

    public final byte eqMode;
    public final byte[] eqData;
    public final byte globalGain;

    public RemoteEqSetting(byte eqMode, byte[] eqData, byte globalGain) {
        this.eqMode = eqMode;
        this.eqData = eqData;
        this.globalGain = globalGain;
    }
}
