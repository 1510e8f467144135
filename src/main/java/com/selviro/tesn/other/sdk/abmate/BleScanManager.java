package com.selviro.tesn.other.sdk.abmate;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/** BLE scans through Nordic's compat scanner; results come on the main thread. */
public final class BleScanManager {

    private BleScanManager() {
    }

    /** filters may be null: every advert is reported. */
    public static void startScan(List<ScanFilter> filters, ScanCallback callback) {
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        BluetoothLeScannerCompat.getScanner().startScan(filters, settings, callback);
    }

    public static void stopScan(ScanCallback callback) {
        BluetoothLeScannerCompat.getScanner().stopScan(callback);
    }
}
