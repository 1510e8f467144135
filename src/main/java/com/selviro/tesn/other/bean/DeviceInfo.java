/*
 * Entity for one row of DEVICE_INFO, mapped field by field by DeviceInfoDao through the getters
 * and setters. It stores fourteen fields, from the row id to historySpaceMode. The transient
 * fields hold runtime state: the link flag, the LanXun device and the system Bluetooth device. The
 * DAO never binds or reads those, so they are at their defaults whenever a row is loaded. The
 * unique index on the classic address allows at most one row per non-null address.
 */
package com.selviro.tesn.other.bean;

import android.bluetooth.BluetoothDevice;

import com.galvozo.devicemanager.models.ABDevice;

/**
 * A paired or scanned device, stored in "DEVICE_INFO" by its classic address.
 */
public class DeviceInfo {

    /**
     * Null until the first insert; updateKeyAfterInsert then fills it with the row id, and hasKey
     * uses it to tell a new entity from a stored one.
     */
    private Long id;
    /**
     * Unique through IDX_DEVICE_INFO_CLASSICS_ADDRESS, so inserting a second entity with the same
     * address fails. Several rows with a null address can still coexist.
     */
    private String classicsAddress;
    private String bleAddress;
    private String name;
    /**
     * The int fields map to NOT NULL columns, so an int never set is saved as 0, not as null.
     */
    private int devicePid;
    private int deviceBid;
    private String sn;
    private int mColor;
    private int leftBattery;
    private int rightBattery;
    private int caseBattery;
    private int noiseMode;
    private int spaceMode;
    private int historySpaceMode;
    /** The state of this run's link; not stored. */
    private transient boolean connect;

    /** The LanXun link of a scanned device; not stored. */
    public transient ABDevice abDevice;
    /**
     * Has no column: the DAO neither writes nor reads it, so a loaded entity has it null until
     * setBluetoothDevice is called.
     */
    private transient BluetoothDevice bluetoothDevice;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        // The DAO calls this after an insert and when reading a row.
        this.id = id;
    }

    public String getClassicsAddress() {
        return classicsAddress;
    }

    public void setClassicsAddress(String classicsAddress) {
        this.classicsAddress = classicsAddress;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public void setBleAddress(String bleAddress) {
        this.bleAddress = bleAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDevicePid() {
        return devicePid;
    }

    public void setDevicePid(int devicePid) {
        this.devicePid = devicePid;
    }

    public int getDeviceBid() {
        return deviceBid;
    }

    public void setDeviceBid(int deviceBid) {
        this.deviceBid = deviceBid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getmColor() {
        return mColor;
    }

    public void setmColor(int mColor) {
        this.mColor = mColor;
    }

    public int getLeftBattery() {
        return leftBattery;
    }

    public void setLeftBattery(int leftBattery) {
        this.leftBattery = leftBattery;
    }

    public int getRightBattery() {
        return rightBattery;
    }

    public void setRightBattery(int rightBattery) {
        this.rightBattery = rightBattery;
    }

    public int getCaseBattery() {
        return caseBattery;
    }

    public void setCaseBattery(int caseBattery) {
        this.caseBattery = caseBattery;
    }

    public int getNoiseMode() {
        return noiseMode;
    }

    public void setNoiseMode(int noiseMode) {
        this.noiseMode = noiseMode;
    }

    public int getSpaceMode() {
        return spaceMode;
    }

    public void setSpaceMode(int spaceMode) {
        this.spaceMode = spaceMode;
    }

    public int getHistorySpaceMode() {
        return historySpaceMode;
    }

    public void setHistorySpaceMode(int historySpaceMode) {
        this.historySpaceMode = historySpaceMode;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        // Kept only in memory, so an entity reloaded from the database reports false until this is
        // called again.
        this.connect = connect;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }
}
