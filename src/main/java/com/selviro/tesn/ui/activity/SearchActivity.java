/*
 * Scans for Bluetooth devices of one pid and lets the user pick one to pair. initData reads the
 * color and pid extras, saves the color and calls startSearch. On first launch startSearch shows a
 * permission reminder before requesting location and Bluetooth permissions. Once all are granted
 * and Bluetooth and location are on, a scan starts after 500 ms. Each new matching device updates
 * the pop-up card and is added to the list. Tapping the card or a list row stores that device in
 * SDKUtils.selectedDeviceInfo and opens PairDeviceActivity.
 */
package com.selviro.tesn.ui.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.XXPermissions;
import com.selviro.tesn.R;
import com.selviro.tesn.aop.Log;
import com.selviro.tesn.app.AppActivity;
import com.selviro.tesn.other.DialogUtils;
import com.selviro.tesn.other.MediaPlayUtils;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.other.PermissionCallback;
import com.selviro.tesn.other.bean.DeviceInfo;
import com.selviro.tesn.other.sdk.SDKUtils;
import com.selviro.tesn.ui.adapter.SearchDeviceAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SearchActivity extends AppActivity {

    RecyclerView recycler_view;
    LinearLayout layout_get_help;
    LinearLayout layout_headset_pop;
    ImageView iv_headset_search;
    TextView tv_headset_search;
    SearchDeviceAdapter mSearchDeviceAdapter;
    int device_color; // 颜色
    int device_pid;  // 设备 pid
    /**
     * Keyed by classic address, so later scan results for the same device are ignored.
     * LinkedHashMap keeps the order in which devices were found. The map is cleared each time a
     * scan starts.
     */
    Map<String, DeviceInfo> mScanDeviceMap = new LinkedHashMap<>();
    /**
     * The most recent new matching device, shown in the pop-up card. It is null until the first
     * match, so the card's click does nothing before then.
     */
    DeviceInfo deviceInfo;

    public static void start(Context context, int type, int devicePid) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("devicePid", devicePid);
        context.startActivity(intent);
    }

    @Override

    protected void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        layout_get_help = findViewById(R.id.layout_get_help);
        layout_headset_pop = findViewById(R.id.layout_headset_pop);
        iv_headset_search = findViewById(R.id.iv_headset_search);
        tv_headset_search = findViewById(R.id.tv_headset_search);
        mSearchDeviceAdapter = new SearchDeviceAdapter();
        mSearchDeviceAdapter.setOnItemClickListener((adapter, view, position) -> {
            DeviceInfo info = mSearchDeviceAdapter.getItem(position);
            SDKUtils.getInstance().selectedDeviceInfo = info;
            startActivity(PairDeviceActivity.class);
        });
        iv_headset_search.setOnClickListener(v -> {
            if (deviceInfo != null) {
                SDKUtils.getInstance().selectedDeviceInfo = deviceInfo;
                startActivity(PairDeviceActivity.class);
            }
        });
        layout_get_help.setOnClickListener(v -> {
        });
        recycler_view.setAdapter(mSearchDeviceAdapter);
        // Starts the adapter with an empty list, so onScan's addData appends to a known empty
        // state.
        mSearchDeviceAdapter.setList(new ArrayList<>());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stopping first keeps playback from overlapping before the search sound restarts on each
        // resume.
        MediaPlayUtils.getInstance().stop();
        MediaPlayUtils.getInstance().playSearch();
    }

    @Override
    protected void initData() {
        // The "type" extra is used as the color value that later picks black or white device
        // images.
        device_color = getInt("type");
        device_pid = getInt("devicePid");
        MyUtils.saveSelectStyle(device_color);
        startSearch();
    }

    @Log
    final void startSearch() {
        // On first launch, the permission reminder dialog is shown and the request is made only
        // after it is confirmed. Later launches request straight away.
        if (MyUtils.readIsFirstStartApp()) {
            DialogUtils.showConfirm(getContext(), R.string.permission_reminder_title, R.string.permission_reminder_message, dialog -> requestPermiss());
        } else {
            requestPermiss();
        }
    }

    private void requestPermiss() {
        XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                .request(new PermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant counts as failure, because all three permissions are
                        // needed.
                        if (!all) {
                            searchFailed();
                            return;
                        }
                        // If Bluetooth is off, this asks the system to turn it on. On return it
                        // calls startSearch again, which reruns the whole permission check.
                        // Location services follow the same pattern below.
                        if (!MyUtils.isBluetoothEnable()) {
                            Intent bluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(bluetoothIntent, (resultCode, data) -> {
                                if (MyUtils.isBluetoothEnable()) {
                                    startSearch();
                                } else {
                                    searchFailed();
                                }
                            });
                            return;
                        }
                        if (!MyUtils.isLocationEnabled()) {// 没打开位置
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), (resultCode, data) -> {
                                if (MyUtils.isLocationEnabled()) {
                                    startSearch();
                                } else {
                                    searchFailed();
                                }
                            });
                            return;
                        }
                        // The first-launch flag is cleared only after permissions, Bluetooth and
                        // location all pass, so a failed first attempt shows the reminder again
                        // next time.
                        MyUtils.saveIsFirstStartApp(false);

                        // Starts the SDK scan after a 500 ms delay, with a listener that filters
                        // and collects the results.
                        postDelayed(() -> SDKUtils.getInstance().startScan(new SDKUtils.ScanListener() {
                            @Override
                            public void onStartScan() {
                                mScanDeviceMap.clear();
                            }

                            @Override
                            public void onScan(DeviceInfo deviceInfo) {
                                // 如果扫描的 DevicePid != 传过来的 device_pid 则不响应
                                if (deviceInfo.getDevicePid() != device_pid) {
                                    return;
                                }
                                // Only a first sighting of an address reaches this branch. For
                                // example, two results with the same classic address add one list
                                // row and play one card animation.
                                if (!mScanDeviceMap.containsKey(deviceInfo.getClassicsAddress())) {
                                    layout_headset_pop.setVisibility(View.VISIBLE);
                                    layout_headset_pop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.search_headset_anim));
                                    tv_headset_search.setText(deviceInfo.getName());
                                    // The card image depends on the pid. Pids 2, 8 and 5 get their
                                    // own images. Pid 8 and any other pid choose black or white
                                    // through MyUtils.getWhiteOrBlack(device_color).
                                    if (deviceInfo.getDevicePid() == 2) {
                                        iv_headset_search.setImageResource(R.mipmap.searched_device_buds);
                                    } else if (deviceInfo.getDevicePid() == 8) {
                                        iv_headset_search.setImageResource(MyUtils.getWhiteOrBlack(device_color) ?
                                                R.drawable.searched_device_g100_black : R.drawable.searched_device_g100_white);
                                    } else if (deviceInfo.getDevicePid() == 5) {
                                        iv_headset_search.setImageResource(R.drawable.searched_device_g800);
                                    } else {
                                        iv_headset_search.setImageResource(MyUtils.getWhiteOrBlack(device_color) ? R.drawable.ic_headset_search_black : R.drawable.ic_headset_search_white);
                                    }
                                    // Remembers this device for the card's click handler. Each
                                    // later new device replaces it, so the card opens the latest
                                    // one found.
                                    SearchActivity.this.deviceInfo = deviceInfo;
                                    mScanDeviceMap.put(deviceInfo.getClassicsAddress(), deviceInfo);
                                    mSearchDeviceAdapter.addData(deviceInfo);
                                }
                            }

                            @Override
                            public void onEndScan() {
                            }
                        }), 500);

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        super.onDenied(permissions, never);
                        // Any denial ends in the warning dialog, after the base callback's
                        // handling.
                        searchFailed();
                    }
                });
    }

    final void searchFailed() {
        // The same warning is shown on every failure path: missing permissions, or Bluetooth or
        // location left off.
        DialogUtils.showWarning(getContext(), R.string.common_permission_fail_1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan runs on the shared SDKUtils instance, so it is stopped here rather than left
        // running after this screen closes.
        SDKUtils.getInstance().stopScan();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity;
    }

}
