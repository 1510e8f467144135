/*
 * Scans for earbuds by their BLE manufacturer beacon, connects to the chosen one through one of
 * two SDK paths picked by product id, and turns device callbacks into numbered app events sent
 * through EventUtils. Scan results are parsed into DeviceInfo objects and passed to a
 * ScanListener. connect() stores the chosen device in mDeviceInfo, and every receiver, callback
 * and query then checks addresses against that field. Product ids 1 and 4 use an ABDevice link
 * whose connect, packet-size and authentication steps feed into each other; other matching ids are
 * handed to the RCSP controller, which reports back through btEventCallback. Success, failure and
 * drops all end in onConnected, onConnectFailed or onDisconnect, which clear the one-shot
 * ConnectListener, while system bond and headset broadcasts can restart or end a link until
 * onDestroy unregisters them.
 */
package com.selviro.tesn.other.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.galvozo.devicemanager.DeviceManagerApi;
import com.galvozo.devicemanager.cmd.payloadhandler.MtuPayloadHandler;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;
import com.galvozo.devicemanager.models.ABDevice;
import com.galvozo.devicemanager.models.DeviceBeacon;
import com.galvozo.devicemanager.models.EarbudsBeacon;
import com.galvozo.utils.ThreadUtils;
import com.hjq.base.action.HandlerAction;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.command.tws.NotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.device.music.MusicNameInfo;
import com.jieli.bluetooth.bean.device.music.MusicStatusInfo;
import com.jieli.bluetooth.bean.device.music.PlayModeInfo;
import com.jieli.bluetooth.bean.device.status.BatteryInfo;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.JL_Log;
import com.selviro.tesn.R;
import com.selviro.tesn.app.AppApplication;
import com.selviro.tesn.other.BluetoothUtil;
import com.selviro.tesn.other.LocationUtils;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.other.bean.DeviceInfo;
import com.selviro.tesn.other.db.DBUtils;
import com.selviro.tesn.other.event.EventUtils;
import com.selviro.tesn.other.sdk.abmate.ABEarbuds;
import com.selviro.tesn.other.sdk.abmate.BleScanManager;
import com.selviro.tesn.other.sdk.abmate.DefaultDeviceCommManager;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import timber.log.Timber;

public class SDKUtils implements HandlerAction {
    private static final String TAG = "SDKUtils";
    public static SDKUtils instance;

    public DeviceInfo selectedDeviceInfo;
    /**
     * Last device loaded from the database that the headset receiver saw connect or drop when it
     * was not handled as the current device; its connect flag is set before it is posted as event
     * 1005 or 1004.
     */
    public DeviceInfo otherDeviceInfo;

    /**
     * The current device. connect sets it, getDeviceInfo loads it lazily, and receivers and
     * callbacks compare their device address with it; isConnect reads its connect flag.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Listener for the connect in progress. Every completion path calls it at most once and then
     * nulls it, so a later drop or failure cannot report to the same caller again.
     */
    private ConnectListener mConnectListener;

    /**
     * Set by startScan and cleared by stopScan or onScanFailed; stopScan only calls the scanner
     * while this is true.
     */
    private boolean mIsScanning;
    private ScanListener mScanListener;

    /**
     * Creates the shared instance on first call; the synchronized modifier keeps two threads from
     * both seeing null and each building one with its own receivers.
     */
    public synchronized static SDKUtils getInstance() {
        if (instance == null) {
            instance = new SDKUtils();
        }
        return instance;
    }

    DefaultDeviceCommManager mDeviceCommManager;
    public List<ADVInfoResponse.KeySettings> mKeySettingsList;

    /**
     * Field initializers, including mRCSPController, btEventCallback and both receivers declared
     * further down, run before this body, so all of them exist when they are registered here;
     * onDestroy unregisters the two receivers.
     */
    public SDKUtils() {
        mRCSPController.addBTRcspEventCallback(btEventCallback);


        mDeviceManagerApi = new DeviceManagerApi(AppApplication.getInstance());
        mDeviceCommManager = new DefaultDeviceCommManager();
        Utils.getApp().registerReceiver(mBluetoothBondStateBroadcastReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        Utils.getApp().registerReceiver(mBluetoothHeadsetStateBroadcastReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
    }

    /// Jieli 芯片相关
    private final RCSPController mRCSPController = RCSPController.getInstance();


    public RCSPController getRCSPController() {
        return mRCSPController;
    }

    /**
     * Stops any scan and unregisters both receivers. The RCSP event callback added in the
     * constructor is not removed here.
     */
    public void onDestroy() {
        stopScan();
        Utils.getApp().unregisterReceiver(mBluetoothBondStateBroadcastReceiver);
        Utils.getApp().unregisterReceiver(mBluetoothHeadsetStateBroadcastReceiver);
    }

    /**
     * Follows system bond changes for the current device's classic address only, so a pairing
     * started during connect can either fail the pending listener or resume the connect once
     * bonding completes.
     */
    private final BroadcastReceiver mBluetoothBondStateBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                return;
            }
            BluetoothDevice cur = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Broadcasts for other devices, or those arriving when no device is current, are
            // ignored; a current device with a null classic address would throw here.
            if (cur == null || mDeviceInfo == null || !mDeviceInfo.getClassicsAddress().equals(cur.getAddress()))
                return;
            int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
            LogUtils.i("Device Bond Status", cur.getAddress(), previousBondState, bondState);
            // Only two transitions act: bonding that falls back to none fails the pending connect,
            // and bonding that reaches bonded calls connect again with the same listener. On that
            // second pass the device is bonded, so the ABDevice path connects instead of bonding.
            if (previousBondState == BluetoothDevice.BOND_NONE && bondState == BluetoothDevice.BOND_BONDING) { // 配对中

            } else if (previousBondState == BluetoothDevice.BOND_BONDING && bondState == BluetoothDevice.BOND_NONE) { // 配对失败
                onConnectFailed();
            } else if (previousBondState == BluetoothDevice.BOND_BONDED && bondState == BluetoothDevice.BOND_BONDING) { // 取消配对

            } else if (previousBondState == BluetoothDevice.BOND_BONDING && bondState == BluetoothDevice.BOND_BONDED) { // 已配对
                connect(mDeviceInfo, mConnectListener);
            }
        }
    };
    /**
     * Follows classic headset connections for any device, not just the current one, so the app
     * also learns about saved devices that connect or drop outside this class.
     */
    private final BroadcastReceiver mBluetoothHeadsetStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) return;
            BluetoothDevice cur = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (cur == null) return;
            int previousState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, 0);
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
            LogUtils.i("Headset connection Status", cur.getAddress(), previousState, state);
            if (previousState == BluetoothProfile.STATE_CONNECTING && state == BluetoothProfile.STATE_CONNECTED) { // 开始连接ble 状态
                LogUtils.e("Headset connection Status", "connected!", mDeviceInfo);
                // A headset link for the current, not-yet-connected device triggers the
                // data-channel connect with no listener. Every other case, including the current
                // device already being connected, looks the address up in the database and posts
                // 1005 only if a saved record exists.
                if (mDeviceInfo != null && !mDeviceInfo.isConnect() && mDeviceInfo.getClassicsAddress().equals(cur.getAddress())) {
                    connect(mDeviceInfo, null); // 开始连接ble
                } else {
                    otherDeviceInfo = DBUtils.getDevice(cur.getAddress());
                    if (otherDeviceInfo != null) {
                        otherDeviceInfo.setConnect(true);
                        EventUtils.post(1005, otherDeviceInfo);
                    }
                }
            } else if ((previousState == BluetoothProfile.STATE_DISCONNECTING || previousState == BluetoothProfile.STATE_CONNECTED) && state == BluetoothProfile.STATE_DISCONNECTED) {
                if (mDeviceInfo != null && mDeviceInfo.getClassicsAddress().equals(cur.getAddress())) {
                    disconnect();
                } else {
                    otherDeviceInfo = DBUtils.getDevice(cur.getAddress());
                    if (otherDeviceInfo != null) {
                        otherDeviceInfo.setConnect(false);
                        EventUtils.post(1004, otherDeviceInfo);
                    }
                }
            }
        }
    };
    /**
     * Largest packet size reported by the ABDevice link; registerMaxPacketSizeCallable sets it
     * once the device answers, and disconnect resets it to null with postValue.
     */
    private final MutableLiveData<Short> deviceMaxPacketSize = new MutableLiveData<>(null);

    /**
     * True from connect until onConnected or onConnectFailed clears it; setIsConnecting lets
     * callers change it directly.
     */
    public boolean isConnecting() {
        return mIsConnecting;
    }

    public void setIsConnecting(boolean isConnecting) {
        mIsConnecting = isConnecting;
    }

    private boolean mIsConnecting;

    public DefaultDeviceCommManager getDeviceCommManager() {
        return mDeviceCommManager;
    }

    /**
     * Receives all RCSP controller events. Events are applied to mDeviceInfo only when their
     * device address matches the current device.
     */
    private final BTRcspEventCallback btEventCallback = new BTRcspEventCallback() {

        @Override
        public void onAdapterStatus(boolean bEnabled, boolean isBleEnable) {
            LogUtils.d(TAG, "蓝牙适配器状态", bEnabled, isBleEnable);
            // When the adapter turns off, a connected device goes through onDisconnect, while an
            // unconnected state fails any pending connect and stops scanning; turning the adapter
            // on does nothing here.
            if (!bEnabled) {
                if (isConnect()) {
                    onDisconnect("");
                } else {
                    onConnectFailed();
                    stopScan();
                }
            }
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            LogUtils.d(TAG, "设备连接状态", device, status);
            // Status is read only as a number: 2 is a drop if the address matches the connected
            // device and a connect failure otherwise, 3 is ignored, and 1 or 4 take the connected
            // branch.
            switch (status) {
                case 2:
                    if (isConnect(device.getAddress())) { // 蓝牙已连接 设备断开
                        onDisconnect(device.getAddress());
                    } else { // 连接失败
                        onConnectFailed();
                    }
                    break;
                case 0:
                    // A drop of earbuds that connect has just left is not the current device's.
                    if (mDeviceInfo == null || device.getAddress().equals(mDeviceInfo.getClassicsAddress()))
                        onDisconnect(device.getAddress());
                    break;
                case 3:
                    break;
                case 1: // 蓝牙已连接
                case 4:
                    // With a current device, the controller is asked for settings, the current
                    // voice mode and the mode list; their answers arrive later in
                    // onDeviceSettingsInfo, onCurrentVoiceMode and onVoiceModeList. Without one,
                    // the controller's device is disconnected.
                    try {
                        if (mDeviceInfo != null) {
                            mRCSPController.getDeviceSettingsInfo(device, -1,null);
                            // 获取环境降噪模式
                            mRCSPController.getCurrentVoiceMode(device, null);
                            mRCSPController.getAllVoiceModes(device, null);
                        } else {
                            if (mRCSPController != null && mRCSPController.isDeviceConnected() && mRCSPController.getUsingDevice() != null) {
                                mRCSPController.disconnectDevice(mRCSPController.getUsingDevice());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The break sits in the finally block, so onConnected runs for status 1 or
                        // 4 even after the controller was told to disconnect and even if an
                        // exception was caught.
                        onConnected();
                        break;
                    }
            }
        }

        @Override
        public void onEqChange(BluetoothDevice device, EqInfo eqInfo) {
            LogUtils.d("eq_log", "onEqChange", eqInfo);
            EventUtils.post(1003, eqInfo);
        }

        @Override
        public void onEqPresetChange(BluetoothDevice device, EqPresetInfo eqPresetInfo) {
            super.onEqPresetChange(device, eqPresetInfo);
            LogUtils.d("eq_log", "onEqPresetChange", eqPresetInfo);
        }

        @Override
        public void onCurrentVoiceMode(BluetoothDevice device, VoiceMode voiceMode) {
            super.onCurrentVoiceMode(device, voiceMode);
            LogUtils.d(TAG, "当前降噪模式", voiceMode);
            if (isConnect(device.getAddress())) {
                mDeviceInfo.setNoiseMode(voiceMode.getMode());
                EventUtils.post(1002, voiceMode.getMode()); // 设备降噪模式
                EventUtils.post(1008, voiceMode.getMode()); // 连接成功后操作
            }
        }

        @Override
        public void onVoiceModeList(BluetoothDevice device, List<VoiceMode> voiceModeList) {
            super.onVoiceModeList(device, voiceModeList);
            LogUtils.d(TAG, "降噪模式列表", voiceModeList);
        }

        @Override
        public void onDeviceSettingsInfo(BluetoothDevice device, int block, ADVInfoResponse info) {
            super.onDeviceSettingsInfo(device, block, info);
            LogUtils.d(TAG, "设备设置信息", device.getName(), block, info.toString());
            // For the connected current device, left, right and case battery levels are copied
            // from the settings response and the whole DeviceInfo is posted as 1001.
            if (isConnect(device.getAddress())) {
                mDeviceInfo.setLeftBattery(info.getLeftDeviceQuantity());
                mDeviceInfo.setRightBattery(info.getRightDeviceQuantity());
                mDeviceInfo.setCaseBattery(info.getChargingBinQuantity());
                EventUtils.post(1001, mDeviceInfo);
            }
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase cmd) {
            super.onDeviceCommand(device, cmd);
            LogUtils.d(TAG, "收到设备指令", device.getName(), device.getAddress(), cmd.toString());
            // Only two command ids are handled: 255 carries custom data and 194 carries battery
            // levels; all others are only logged above.
            switch (cmd.getId()) {
                case 255: // 接收回传数据
                    CustomCmd customCmd = (CustomCmd) cmd;
                    CustomParam param = customCmd.getParam();
                    if (param == null) break;

                    byte[] data = param.getData();
                    LogUtils.d(TAG, "CustomCmd_Receive", data.length, data, ConvertUtils.bytes2HexString(data));
                    // Data of at least two bytes whose first byte is 1 also posts 1006. For
                    // example, {01, 05} posts 1006 and then 1007, while {01} posts only 1007
                    // because it is too short.
                    if (data.length >= 2) {
                        byte cmdType = data[0];

                        if (cmdType == 1) {
                            EventUtils.post(1006);
                        }
                    }
                    // Every custom payload with a non-null parameter is posted as 1007 with the
                    // raw bytes, whatever its first byte.
                    EventUtils.post(1007, data);


                    break;
                case 194: // 接收设备电量回传
                    // The same battery fields as onDeviceSettingsInfo, pushed by the device
                    // without being requested; they are applied only for the connected current
                    // device.
                    NotifyAdvInfoCmd infoCmd = (NotifyAdvInfoCmd) cmd;
                    NotifyAdvInfoParam advInfoParam = infoCmd.getParam();
                    if (advInfoParam != null) {
                        if (isConnect(device.getAddress())) {
                            mDeviceInfo.setLeftBattery(advInfoParam.getLeftDeviceQuantity());
                            mDeviceInfo.setRightBattery(advInfoParam.getRightDeviceQuantity());
                            mDeviceInfo.setCaseBattery(advInfoParam.getChargingBinQuantity());
                            EventUtils.post(1001, mDeviceInfo);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onDiscovery(BluetoothDevice device, BleScanMessage msg) {
            super.onDiscovery(device, msg);
        }

        @Override
        public void onMusicStatusChange(BluetoothDevice device, MusicStatusInfo status) {
            LogUtils.d(TAG, "播放状态", status.isPlay());
        }

        @Override
        public void onMusicNameChange(BluetoothDevice device, MusicNameInfo musicNameInfo) {
            LogUtils.d(TAG, "音乐名", musicNameInfo.getName());
        }

        @Override
        public void onDeviceData(BluetoothDevice device, byte[] data) {
            super.onDeviceData(device, data);
        }

        @Override
        public void onBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo) {
            LogUtils.d(TAG, "电量变化", device.getName(), batteryInfo.getBattery());
        }

        @Override
        public void onPlayModeChange(BluetoothDevice device, PlayModeInfo mode) {
            LogUtils.d(TAG, "播放模式", mode.getPlayMode());
        }

        @Override
        public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg broadcastMsg) {
            super.onDeviceBroadcast(device, broadcastMsg);
        }

        @Override
        public void onSwitchConnectedDevice(BluetoothDevice device) {
            super.onSwitchConnectedDevice(device);
        }

        @Override
        public void onBondStatus(BluetoothDevice device, int status) {
            super.onBondStatus(device, status);
            // Handles bond results reported by the controller, but only for a ABDevice-path device
            // that is current, not yet connected and has a listener waiting. It repeats the bond
            // receiver's decision: bonded resumes connect, none fails it.
            if (mDeviceInfo != null && !mDeviceInfo.isConnect() && mConnectListener != null && device.getAddress().equals(mDeviceInfo.getClassicsAddress())) {
                if (isLanXunDevice(mDeviceInfo)) {
                    if (status == BluetoothDevice.BOND_BONDED) { // 已配对
                        connect(mDeviceInfo, mConnectListener);
                    } else if (status == BluetoothDevice.BOND_NONE) { // 配对失败
                        onConnectFailed();
                    }
                }
            }

        }
    };

    // start scan

    ScanCallback mABMateScanCallback = new ScanCallback() {
        // Turns each advertisement into a DeviceInfo. Only beacons with agent id 0, brand id 1 and
        // product id 1, 2, 4, 5 or 8 reach onScanDevice; any exception while parsing is logged and
        // the result dropped.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            try {
                ScanRecord record = result.getScanRecord();
                if (record == null || record.getBytes() == null) return;
                // Only the manufacturer data stored under id 48674 is read; isDeviceBeacon decides
                // whether it holds a beacon.
                byte[] beaconData = record.getManufacturerSpecificData(48674);
                if (DeviceBeacon.isDeviceBeacon(beaconData)) {
                    LogUtils.d("scan_log", "isDeviceBeacon=true", result.getDevice().getName());
                    DeviceBeacon deviceBeacon = DeviceBeacon.getDeviceBeacon(beaconData);
                    if (deviceBeacon != null) {
                        if (deviceBeacon.getAgentId() == 0) {
                            // Agent id 0 is treated as an earbuds beacon, which the casts here and
                            // at the classic address depend on.
                            ABDevice abDevice = new ABEarbuds(result, (EarbudsBeacon) deviceBeacon);
                            // A result is dropped only when both the beacon and the system report
                            // an empty name; otherwise the beacon name wins and the system name is
                            // the fallback.
                            if (TextUtils.isEmpty(abDevice.getName()) && TextUtils.isEmpty(result.getDevice().getName())) {
                                LogUtils.d("ys_log", "device name empty! " + abDevice.getBleAddress());
                                return;
                            }
                            if (deviceBeacon.getBrandId() == 1) {
                                // Product ids 1 and 4 match isLanXunDevice; 2, 5 and 8 form a
                                // smaller set than isJieLiDevice, so for example id 3 is never
                                // listed by a scan even though isJieLiDevice accepts it.
                                boolean isSpp = (deviceBeacon.getProductId() == 0x01 || deviceBeacon.getProductId() == 0x04);
                                boolean isJieli = (deviceBeacon.getProductId() == 0x02 || deviceBeacon.getProductId() == 0x05 || deviceBeacon.getProductId() == 0x08);
                                if (isSpp || isJieli) {
                                    DeviceInfo deviceInfo = new DeviceInfo();
                                    deviceInfo.setBluetoothDevice(result.getDevice());
                                    deviceInfo.setName(TextUtils.isEmpty(abDevice.getName()) ? result.getDevice().getName() : abDevice.getName());
                                    deviceInfo.setBleAddress(result.getDevice().getAddress());
                                    // The classic address comes from the beacon payload, while the
                                    // BLE address is the advertiser's own; isConnect(String) later
                                    // matches either one.
                                    deviceInfo.setClassicsAddress(((EarbudsBeacon) deviceBeacon).getBtAddress());
                                    deviceInfo.setDeviceBid(deviceBeacon.getBrandId());
                                    deviceInfo.setDevicePid(deviceBeacon.getProductId());
                                    deviceInfo.setSn(deviceBeacon.getSn());
                                    deviceInfo.setmColor(deviceBeacon.getColor());
                                    // The parsed ABEarbuds is kept so connect can reuse it instead
                                    // of building one from addresses.
                                    deviceInfo.abDevice = abDevice;


                                    LogUtils.d("scan_data", deviceInfo.getSn(), deviceInfo.getClassicsAddress());
                                    onScanDevice(deviceInfo);
                                }
                            } else {
                                LogUtils.e("ys_log", "BID no 0x000B!");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e("scan_log", "Error", e.getMessage());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Clearing the flag means a later stopScan will not call the scanner for this failed
            // scan.
            mIsScanning = false;
            LogUtils.e("scan_log", "onScanFailed=" + errorCode);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
        }
    };

    /**
     * Stopping before starting keeps the same callback from being registered twice when startScan
     * is called repeatedly; the listener is replaced, not added to.
     */
    public void startScan(ScanListener listener) {
        mScanListener = listener;
        BleScanManager.stopScan(mABMateScanCallback); // 停止扫描蓝牙
        BleScanManager.startScan(null, mABMateScanCallback); // 开始扫描
        mIsScanning = true;
        if (null != mScanListener) mScanListener.onStartScan();
    }

    public void stopScan() {
        if (mIsScanning) {
            BleScanManager.stopScan(mABMateScanCallback);
        }
        mIsScanning = false;
    }

    /**
     * Hands each parsed device to the current scan listener; results arriving with no listener are
     * only logged.
     */
    public void onScanDevice(DeviceInfo deviceInfo) {
        LogUtils.d("scan_log", "onScanDevice", deviceInfo);
        if (mScanListener != null) {
            mScanListener.onScan(deviceInfo);
        }
    }

    /**
     * Shared success path for both SDKs. It marks the current device connected, saves it as a
     * database record and as the current device, starts location tracking on its classic address,
     * then notifies and clears the listener and posts 1005 (with null if no device is current).
     */
    public void onConnected() {
        mIsConnecting = false;
        try {
            if (mDeviceInfo != null) {
                mDeviceInfo.setConnect(true);
                DBUtils.saveDevice(mDeviceInfo);
                MyUtils.saveCurrentDevice(mDeviceInfo);
                LocationUtils.getInstance().startLocation(mDeviceInfo.getClassicsAddress());
            }
            if (mConnectListener != null) {
                mConnectListener.onConnected();
                mConnectListener = null;
            }
            EventUtils.post(1005, mDeviceInfo);


            // For a controller-path device, advertising broadcast control is switched off on the
            // controller's device once connected.
            if (isJieLi()) {
                if (mRCSPController != null && mRCSPController.getUsingDevice() != null) {
                    mRCSPController.controlAdvBroadcast(mRCSPController.getUsingDevice(), false, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fails the pending connect once and clears the connecting flag; the current device and its
     * connect flag are left as they are.
     */
    final void onConnectFailed() {
        mIsConnecting = false;
        if (mConnectListener != null) {
            mConnectListener.onConnectFailed();
            mConnectListener = null;
        }
    }

    /**
     * Handles a drop from either SDK or the adapter. The address argument is not read; the current
     * device is always the one affected, and 1004 is posted even when it is null.
     */
    final void onDisconnect(String address) {
        LogUtils.d("ys_log", "onDisconnect! " + ((mDeviceInfo == null) ? "mDeviceInfo=null" : mDeviceInfo.toString()));
        if (mDeviceInfo != null) {
            // Location tracking is started on the classic address only if the device was still
            // marked connected, before the flag is cleared.
            if (isConnect())
                LocationUtils.getInstance().startLocation(mDeviceInfo.getClassicsAddress());
            mDeviceInfo.setConnect(false);
            if (mConnectListener != null) {
                // The failure is posted through HandlerAction and the listener checked again
                // inside, because another path may call and clear it before the posted code runs.
                post(() -> {
                    if (mConnectListener != null) {
                        mConnectListener.onConnectFailed();
                        mConnectListener = null;
                    }
                });
            }
        }
        EventUtils.post(1004, mDeviceInfo);
    }

    /**
     * Falls back to the saved current device from storage on first use; if nothing was saved or
     * the database has no match, the result stays null and the next call tries again.
     */
    public DeviceInfo getDeviceInfo() {
        if (mDeviceInfo == null) {
            String address = MyUtils.readCurrentDevice();
            mDeviceInfo = DBUtils.getDevice(address);
        }
        return mDeviceInfo;
    }


    /**
     * @return 蓝牙是否已连接
     */
    public boolean isConnect() {
        return ((mDeviceInfo != null) && mDeviceInfo.isConnect());
    }

    /**
     * True only when a device is connected and the given address equals either its BLE or classic
     * address; a null or empty address is always false.
     */
    public boolean isConnect(String mac) {
        return isConnect() && !TextUtils.isEmpty(mac) && (mac.equals(mDeviceInfo.getBleAddress()) || mac.equals(mDeviceInfo.getClassicsAddress()));
    }

    /**
     * Starts a connection to the given device and reports through the listener. If it is already
     * connected it succeeds at once; if another device is connected, that one is disconnected
     * first and the new attempt waits 300 ms. The work itself is posted in both cases so
     * mDeviceInfo is already the new device when the path check runs.
     */
    public void connect(DeviceInfo deviceInfo, ConnectListener listener) {
        LogUtils.d("ys_log", "connect", deviceInfo);
        mConnectListener = listener;
        mIsConnecting = true;
        stopScan();
        boolean isDisconnecting = false;
        // Only the classic address is compared, so reconnecting the same device just repeats
        // onConnected with the new listener and sends nothing to the device.
        if (isConnect() && mDeviceInfo.getClassicsAddress().equals(deviceInfo.getClassicsAddress())) { //已连接
            onConnected();
            return;
        } else if (isConnect()) { // 连接别的设备
            disconnect(); // 断开连接
            isDisconnecting = true;
        }
        // Set before the posted block so isLanXun and isJieLi inside it test the new device, and
        // so broadcast receivers already match its address while the connect is pending.
        mDeviceInfo = deviceInfo;
        postDelayed(() -> {
            // Example: product id 4 takes this branch, id 5 takes the controller branch, and an id
            // in neither list returns without connecting, leaving mIsConnecting true and the
            // listener waiting.
            if (isLanXun()) {
                String mac = deviceInfo.getClassicsAddress();
                BluetoothDevice device = BluetoothUtil.getRemoteDevice(deviceInfo.getBleAddress());
                // A device that came from storage rather than a scan has no ABEarbuds yet, so one
                // is built from its BLE device, its classic address and whether that address is
                // connected by classic Bluetooth now.
                if (deviceInfo.abDevice == null) {
                    deviceInfo.abDevice = new ABEarbuds(device, BluetoothUtil.isBTConnected(BluetoothUtil.getRemoteDevice(mac)), mac);
                }
                // An unbonded classic address is bonded first; the bond receiver or onBondStatus
                // then calls connect again, which reaches this branch once the device is bonded.
                if (BluetoothUtil.isBondedDevice(deviceInfo.getClassicsAddress())) {
                    deviceInfo.abDevice.setConnectionStateCallback(new ABDevice.ConnectionStateCallback() { //监听ble连接
                        @Override
                        public void onConnected(BluetoothDevice device) {
                            LogUtils.d("ys_log", "onConnected", device.getAddress());

                            // The comm manager is attached to this device before any request is
                            // sent, and its error handler is given an empty body.
                            mDeviceCommManager.setCommDelegate(deviceInfo.abDevice);
                            mDeviceCommManager.setResponseErrorHandler(error -> {
                            });

                            // App success is reported on the main thread as soon as the link is
                            // up, before the packet-size and authentication steps finish.
                            ThreadUtils.postOnMainThread(() -> {
                                SDKUtils.this.onConnected(); //ble连接成功
                            });
                            // The callback must be registered before the info request is sent so
                            // its reply is caught; that reply then starts authentication.
                            registerMaxPacketSizeCallable();
                            mDeviceCommManager.sendRequest(new DeviceInfoRequest((byte) -1)); //获取设备信息
                        }

                        @Override
                        public void onReceiveAuthResult(ABDevice device, boolean authResult) {
                            LogUtils.d("scan_log", "onReceiveAuthResult", authResult);
                            // A passing authentication sends the default info request on the main
                            // thread; a failing one releases the device and fails the pending
                            // connect.
                            if (authResult) { //认证成功
                                ThreadUtils.postOnMainThread(() -> {
                                    mDeviceCommManager.sendRequest(DeviceInfoRequest.defaultInfoRequest());   //获取默认设备信息
                                });
                            } else {
                                device.release();
                                ThreadUtils.postOnMainThread(() -> {
                                    onConnectFailed(); //ble连接失败
                                });
                            }
                        }

                        @Override
                        public void onDisconnected() {
                            LogUtils.e("onDisconnected", mac);
                            // A link drop takes the same route as any other drop, using the
                            // classic address captured when connect began.
                            onDisconnect(mac); //ble连接断开
                        }
                    });
                    // Every received packet is passed to the comm manager, which parses responses
                    // and runs registered callbacks such as the packet-size one.
                    deviceInfo.abDevice.setDataDelegate(new ABDevice.DataDelegate() { //设备收发数据
                        @Override
                        public void onReceiveData(byte[] data) {
                            mDeviceCommManager.handleData(data);
                            LogUtils.d(TAG, "onReceiveData", data.length, ConvertUtils.bytes2HexString(data));

                        }

                        @Override
                        public void onWriteData(byte[] data) {
                            LogUtils.d(TAG, "onWriteData", data.length, ConvertUtils.bytes2HexString(data));
                        }
                    });
                    // The link is opened on a background thread; its results come back through the
                    // callbacks set above.
                    ThreadUtils.postOnBackgroundThread(() -> {
                        deviceInfo.abDevice.connect();
                    });
                } else {
                    // Bonding is only started when an ABEarbuds exists, which the block above
                    // always guarantees for this path.
                    if (deviceInfo.abDevice != null) {
                        ThreadUtils.postOnBackgroundThread(() -> {
                            deviceInfo.abDevice.createBond();
                        });
                    }
                }

            } else if (isJieLi()) {
                LogUtils.d("current_message", deviceInfo.getClassicsAddress());

                // The controller path connects by classic address, with connect way 1 saved for
                // that device first; the result arrives later in btEventCallback.onConnection.
                BluetoothDevice device = com.jieli.bluetooth.utils.BluetoothUtil.getRemoteDevice(deviceInfo.getClassicsAddress());

                DeviceAddrManager.getInstance().saveDeviceConnectWay(device, 1);
                RCSPController.getInstance().connectDevice(device);
            }


        }, isDisconnecting ? 300 : 0);

    }

    public boolean isLanXun() {
        return isLanXunDevice(mDeviceInfo);
    }

    /**
     * Product ids 1 and 4 use the ABDevice path; a null device is false.
     */
    public boolean isLanXunDevice(DeviceInfo deviceInfo) {
        if (deviceInfo == null) return false;
        return (deviceInfo.getDevicePid() == 0x01 || deviceInfo.getDevicePid() == 0x04);
    }

    public boolean isJieLi() {
        return isJieLiDevice(mDeviceInfo);
    }

    /**
     * Product ids accepted for the controller path; this list is wider than the one the scanner
     * accepts.
     */
    public boolean isJieLiDevice(DeviceInfo deviceInfo) {
        if (deviceInfo == null) return false;
        return (deviceInfo.getDevicePid() == 2
                || deviceInfo.getDevicePid() ==3
                || deviceInfo.getDevicePid() == 5
                || deviceInfo.getDevicePid() == 14
                || deviceInfo.getDevicePid() == 12
                || deviceInfo.getDevicePid() == 6
                || deviceInfo.getDevicePid() == 7
                || deviceInfo.getDevicePid() == 9
                || deviceInfo.getDevicePid() == 10
                || deviceInfo.getDevicePid() == 8);
    }

    /**
     * Ends the current device's link and marks it disconnected; the pending listener is not called
     * here, unlike in onDisconnect.
     */
    public void disconnect() {
        LogUtils.d("disconnect", mDeviceInfo);
        if (mDeviceInfo != null) {
            mDeviceInfo.setConnect(false);
            // The ABDevice path detaches both callbacks before release, so the link going down
            // does not call back into onDisconnect, then resets the comm manager and clears the
            // packet size.
            if (isLanXun()) {
                if (mDeviceInfo.abDevice != null) {
                    mDeviceInfo.abDevice.setConnectionStateCallback(null);
                    mDeviceInfo.abDevice.setDataDelegate(null);
                    mDeviceInfo.abDevice.release();
                }
                mDeviceCommManager.setCommDelegate(null);
                mDeviceCommManager.setResponseErrorHandler(null);
                mDeviceCommManager.reset();
                mDeviceCommManager.resetDeviceStatus();
                deviceMaxPacketSize.postValue(null);
            } else if (isJieLi()) {
                if (mRCSPController != null && mRCSPController.isDeviceConnected() && mRCSPController.getUsingDevice() != null) {
                    mRCSPController.disconnectDevice(mRCSPController.getUsingDevice());
                }
            }
            EventUtils.post(1004, mDeviceInfo);
        } else {
            // With no current device, this falls through to onDisconnect, which posts 1004 with
            // null.
            onDisconnect("");
        }
    }

    /**
     * connect end
     */


    private DeviceManagerApi mDeviceManagerApi;

    /**
     * Writes one controller setting and reports a plain success or an error message. Any reply
     * other than 0 is turned into an error with the failure text and opcode 192 and routed into
     * this callback's onError, so the listener sees failures in one place.
     */
    public void JL_modifyDeviceSettingsInfo(int value, byte[] params, SettingListener listener) {
        mRCSPController.modifyDeviceSettingsInfo(mRCSPController.getUsingDevice(), value, params, new OnRcspActionCallback<Integer>() {
            @Override
            public void onSuccess(BluetoothDevice device, Integer message) {
                JL_Log.d("ys_log","JL_modifyDeviceSettingsInfo  onSuccess type="+value+" params="+ConvertUtils.bytes2HexString(params)+" message="+message);
                if (message != null && message == 0) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    // A null reply becomes code -1; for example a reply of 3 gives an error with
                    // code 3 and the same message.
                    int code = message == null ? -1 : message;
                    String msg = StringUtils.getString(R.string.settings_failed);
                    BaseError baseError = new BaseError(code, msg);
                    baseError.setOpCode(192);
                    onError(device,baseError);
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                JL_Log.d("ys_log","JL_modifyDeviceSettingsInfo onError="+error.toString());
                if (listener != null) {
                    listener.onError(error.getMessage());
                }
            }
        });
    }

    /**
     * Asks the controller's device for all settings using block -1 and forwards the response or
     * the error message. The data listener is called without a null check, so it must not be null.
     */
    public void JL_updateDeviceSettingInfo(DataListener dataListener) {
        mRCSPController.getDeviceSettingsInfo(mRCSPController.getUsingDevice(), -1, new OnRcspActionCallback<ADVInfoResponse>() {
            @Override
            public void onSuccess(BluetoothDevice device, ADVInfoResponse advInfoResponse) {
                JL_Log.d("ys_log","JL_updateDeviceSettingInfo onSuccess="+advInfoResponse.toString());
                dataListener.onSuccess(advInfoResponse);
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                JL_Log.d("ys_log","JL_updateDeviceSettingInfo onError="+error.toString());
                dataListener.onError(error.getMessage());
            }
        });

    }

    /**
     * Returns the controller's cached device info at once when it has one, otherwise requests it
     * from the device. A failed request is reported as onSuccess(null), so callers must treat null
     * as failure because onError is not used.
     */
    public void JL_getDeviceInfo(DataListener dataListener) {
        com.jieli.bluetooth.bean.device.DeviceInfo info = mRCSPController.getDeviceInfo();
        if (info == null) {
            mRCSPController.requestDeviceInfo(mRCSPController.getUsingDevice(), -1, new OnRcspActionCallback<com.jieli.bluetooth.bean.device.DeviceInfo>() {
                @Override
                public void onSuccess(BluetoothDevice device, com.jieli.bluetooth.bean.device.DeviceInfo deviceInfo) {
                    dataListener.onSuccess(deviceInfo);
                }

                @Override
                public void onError(BluetoothDevice device, BaseError error) {
                    dataListener.onSuccess(null);

                }
            });
        } else {
            dataListener.onSuccess(info);
        }
    }

    /**
     * Sends raw bytes as a custom command to the controller's device. A reply with non-zero status
     * becomes error 12296 with opcode 255 and reaches the listener through onErrCode; a zero
     * status reports success.
     */
    public void JL_sendCommand(byte[] data, DataListener<Boolean> listener) {
        final CommandBase cmd = CommandBuilder.buildCustomCmd(data);
        getRCSPController().sendRcspCommand(getRCSPController().getUsingDevice(), cmd, new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice device, CommandBase cmdBase) {
                if (cmdBase.getStatus() != 0) {
                    BaseError baseError = new BaseError(12296, "Device response an bad status : " + cmdBase.getStatus());
                    baseError.setOpCode(255);
                    onErrCode(device,baseError);
                } else { // success
                    // This data is the outgoing payload captured from the method argument, because
                    // the local with the same name is declared further down.
                    LogUtils.d(TAG, "CustomCmd_Send", data.length, data, ConvertUtils.bytes2HexString(data));
                    if (listener != null) listener.onSuccess(true);
                    CustomCmd customCmd = (CustomCmd) cmdBase;
                    // After success, the reply command is reused as an acknowledgement: its
                    // parameter is emptied, its status set to 0 and it is sent back to the device.
                    byte[] data = {};
                    customCmd.setParam(new CustomParam(data)); // 清除参数
                    customCmd.setStatus(0); // 设置成功状态码
                    mRCSPController.sendRcspResponse(device, customCmd);
                }
            }

            @Override
            public void onErrCode(BluetoothDevice bluetoothDevice, BaseError baseError) {
                if (listener != null) listener.onError(baseError.getMessage());
            }
        });
    }

    /**
     * Scan events. startScan calls onStartScan and onScanDevice calls onScan for each accepted
     * result.
     */
    public interface ScanListener {

        void onStartScan();

        void onEndScan();

        void onScan(DeviceInfo deviceInfo);
    }

    /**
     * Result of one connect call; only one of the two methods is called, after which the listener
     * is dropped.
     */
    public interface ConnectListener {

        void onConnected();

        void onConnectFailed();
    }

    /**
     * Result of a controller setting write; errors carry the controller's message text.
     */
    public interface SettingListener {

        void onSuccess();

        void onError(String msg);
    }

    /**
     * Result of a read or command; the device-info read reports failure as onSuccess(null) rather
     * than onError.
     */
    public interface DataListener<T> {

        void onSuccess(T data);

        void onError(String msg);
    }


    /**
     * Waits for the packet-size reply to the info request of type -1. The first non-null size is
     * stored in the LiveData and the comm manager, the callback is unregistered so it runs once,
     * and authentication is started on the current device. Authentication therefore always starts
     * after the packet size is known.
     */
    final void registerMaxPacketSizeCallable() {
        mDeviceCommManager.registerDeviceInfoCallback((byte) -1, MtuPayloadHandler.class, maxPayload -> {
            Timber.d("Max Packet Size: %s", maxPayload);
            // A null size leaves the callback registered, so a later reply can still complete this
            // step.
            if (maxPayload != null) {
                mDeviceCommManager.unregisterDeviceInfoCallback((byte) -1);
                deviceMaxPacketSize.setValue(maxPayload.shortValue());
                mDeviceCommManager.setMaxPacketSize(maxPayload);
                if (mDeviceInfo != null && mDeviceInfo.abDevice != null) {
                    mDeviceInfo.abDevice.startAuth();
                }

            }
        });
    }


}
