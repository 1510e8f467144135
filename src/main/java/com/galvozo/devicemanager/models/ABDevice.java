package com.galvozo.devicemanager.models;

import android.bluetooth.BluetoothDevice;

import com.galvozo.devicemanager.DeviceCommManager;

/**
 * A device the app links to. As the comm manager's delegate it writes the frames it is given;
 * what it receives goes to the DataDelegate.
 */
public abstract class ABDevice implements DeviceCommManager.CommDelegate {

    public interface ConnectionStateCallback {
        /** The link is up and ready for data. */
        void onConnected(BluetoothDevice device);

        void onReceiveAuthResult(ABDevice device, boolean authResult);

        /** The link dropped (not called for release()). */
        void onDisconnected();
    }

    public interface DataDelegate {
        void onReceiveData(byte[] data);

        void onWriteData(byte[] data);
    }

    protected volatile ConnectionStateCallback connectionStateCallback;
    protected volatile DataDelegate dataDelegate;

    public void setConnectionStateCallback(ConnectionStateCallback callback) {
        connectionStateCallback = callback;
    }

    public void setDataDelegate(DataDelegate delegate) {
        dataDelegate = delegate;
    }

    public abstract String getName();

    public abstract String getBleAddress();

    public abstract void connect();

    public abstract void createBond();

    /** Closes the link and forgets pending writes, without calling back. */
    public abstract void release();

    public abstract void startAuth();
}
