package com.jieli.bluetooth.interfaces.rcsp.callback;

// Stand-in for the JieLi SDK's one-shot request callback.

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;

public interface OnRcspActionCallback<T> {

    void onSuccess(BluetoothDevice device, T message);

    void onError(BluetoothDevice device, BaseError error);
}
