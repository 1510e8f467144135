/*
 * Runs the home screen for the connected earbuds: it shows the name, image and battery levels, and
 * sends setting changes for sound mode, EQ, noise control, in-ear detection, low-latency mode and
 * dual connection. The device record comes from SDKUtils; its PID decides which panels show and
 * which EQ tables and commands apply. Every command goes down one of two paths, chosen by
 * SDKUtils.getInstance().isJieLi() or isLanXun(). State flows back in two ways: EventBus
 * MessageEvents reach onMessageEvent, and LiveData observers on the DeviceCommManager set the
 * switches with setChecked(value, false). initView must bind views before initData, and a 1005
 * event runs updateConnectStatusUI before sendQuery so the device info is fresh when queries go
 * out.
 */
package com.selviro.tesn.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.AncModeRequest;
import com.galvozo.devicemanager.cmd.request.Drag2ControlRequest;
import com.galvozo.devicemanager.cmd.request.EqRequest;
import com.galvozo.devicemanager.cmd.request.InEarDetectRequest;
import com.galvozo.devicemanager.cmd.request.WorkModeRequest;
import com.galvozo.devicemanager.other.EqUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.widget.view.SwitchButton;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.selviro.tesn.R;
import com.selviro.tesn.aop.SingleClick;
import com.selviro.tesn.app.TitleBarFragment;
import com.selviro.tesn.http.api.AppUpdateApi;
import com.selviro.tesn.http.model.HttpData;
import com.selviro.tesn.other.AppConfig;
import com.selviro.tesn.other.AppConstant;
import com.selviro.tesn.other.BluetoothUtil;
import com.selviro.tesn.other.DialogUtils;
import com.selviro.tesn.other.MediaPlayUtils;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.other.bean.DeviceInfo;
import com.selviro.tesn.other.bean.EqInfo;
import com.selviro.tesn.other.db.DBUtils;
import com.selviro.tesn.other.event.MessageEvent;
import com.selviro.tesn.other.sdk.SDKUtils;
import com.selviro.tesn.ui.activity.EqualizerActivity;
import com.selviro.tesn.ui.activity.HomeActivity;
import com.selviro.tesn.ui.activity.KeySettingActivity;
import com.selviro.tesn.ui.activity.KeySettingItemActivity;
import com.selviro.tesn.ui.activity.MapActivity;
import com.selviro.tesn.ui.activity.SoundEffectActivity;
import com.selviro.tesn.ui.dialog.NoiseDialog;
import com.selviro.tesn.ui.dialog.TipsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class HomeFragment extends TitleBarFragment<HomeActivity> {


    private ImageView iv_ear_movie,iv_ear_music,iv_ear_game,ic_headset_ear_pro;
    private TextView tv_headset_name,tv_headset_battery_left,tv_headset_battery_right,tv_headset_box,tv_ear_movie,tv_ear_music,tv_ear_game;
    private SwitchButton switch_in_ear_check,switch_game_mode,sb_space_audio,switch_dual_backup;
    private ProgressBar progress_bar_left,progress_bar_right,progress_bar_box;
    private ConstraintLayout csl_box;
    private ShapeLinearLayout ll_in_ear,layout_more_connect,layout_anc_control;
    /**
     * Value taken from byte 3 of a custom-data frame in updateUI and passed to
     * NoiseDialog.Builder. It stays 0 until such a frame arrives.
     */
    private int percent = 0;
    /**
     * Set from byte 4 of the same frame as percent (true only for 0x01) and passed to
     * NoiseDialog.Builder along with it.
     */
    public boolean autoAdapt = false;
    private ImageView iv_headset_left ,iv_headset_right;

    /**
     * The most recently opened noise dialog, kept so a 1004 disconnect event can dismiss it if it
     * is still showing; null until the ANC panel is first tapped.
     */
    private NoiseDialog.Builder builder;
    /**
     * One tip dialog builder is reused for every connect tip, so showTip can tell whether one is
     * already on screen.
     */
    private TipsDialog.Builder tipsDialog;

    /**
     * Device record taken from SDKUtils; initData and updateConnectStatusUI overwrite it, and
     * every handler checks it for null before acting.
     */
    private DeviceInfo deviceInfo;

    /**
     * Database record for the same classic address, loaded by setSpaceAudio; updateConnectStatusUI
     * reads it afterwards to restore the previous sound mode, so it reflects the last
     * setSpaceAudio call.
     */
    private DeviceInfo device;


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    /**
     * Binds every view, attaches the switch listeners and starts the app update check. initData
     * and updateConnectStatusUI use these view fields, so this must run first.
     */
    @Override
    protected void initView() {

        csl_box = findViewById(R.id.csl_box);
        tv_headset_name = findViewById(R.id.tv_headset_name);
        tv_headset_battery_left = findViewById(R.id.tv_headset_battery_left);
        tv_headset_box = findViewById(R.id.tv_headset_box);
        tv_headset_battery_right = findViewById(R.id.tv_headset_battery_right);
        progress_bar_left = findViewById(R.id.progress_bar_left);
        progress_bar_box = findViewById(R.id.progress_bar_box);
        progress_bar_right = findViewById(R.id.progress_bar_right);
        tv_ear_movie = findViewById(R.id.tv_ear_movie);
        tv_ear_music = findViewById(R.id.tv_ear_music);
        tv_ear_game = findViewById(R.id.tv_ear_game);
        iv_ear_movie = findViewById(R.id.iv_ear_movie);
        iv_ear_music = findViewById(R.id.iv_ear_music);
        iv_ear_game = findViewById(R.id.iv_ear_game);
        iv_headset_left = findViewById(R.id.iv_headset_left);
        iv_headset_right = findViewById(R.id.iv_headset_right);
        ll_in_ear = findViewById(R.id.ll_in_ear);
        ic_headset_ear_pro = findViewById(R.id.ic_headset_ear_pro);
        layout_anc_control = findViewById(R.id.layout_anc_control);
        layout_more_connect = findViewById(R.id.layout_more_connect);
        sb_space_audio = findViewById(R.id.sb_space_audio);

        switch_in_ear_check = findViewById(R.id.switch_in_ear_check);
        switch_game_mode = findViewById(R.id.switch_game_mode);
        switch_dual_backup = findViewById(R.id.switch_dual_backup);

        // The space audio switch only stores its state per classic address. upSpaceAudio reads
        // that state back, and the movie, music and game icons ignore taps while the switch is
        // off. A null device returns false silently, and a disconnected one also shows an error.
        sb_space_audio.setOnCheckedChangeListener((compoundButton, b) -> {

            if (null == deviceInfo) {
                return false;
            }
            if (!deviceInfo.isConnect()){
                DialogUtils.showError(getContext(),R.string.ear_no_connect);
                return false;
            }
            MyUtils.saveSpaceSwitchStatus(deviceInfo.getClassicsAddress(),b);
            return true;
        });
        // Same null and connection guards as the space audio switch, then setInEar sends the new
        // state on whichever SDK path is active.
        switch_in_ear_check.setOnCheckedChangeListener((compoundButton, b) -> {

            if (null == deviceInfo) {
                return false;
            }
            if (!deviceInfo.isConnect()){
                DialogUtils.showError(getContext(),R.string.ear_no_connect);
                return false;
            }
            setInEar(b);
            return true;
        });
        // Same guards, then setDelayMode writes the low-latency state; getGameMode reads it back
        // into this switch.
        switch_game_mode.setOnCheckedChangeListener((compoundButton, b) -> {

            if (null == deviceInfo) {
                return false;
            }
            if (!deviceInfo.isConnect()){
                DialogUtils.showError(getContext(),R.string.ear_no_connect);
                return false;
            }

            setDelayMode(b);
            return true;
        });

        // Posts an update check with argument "1". When MyUtils.checkAppVersion is true for the
        // installed version name against the server's version code, a confirm dialog opens the
        // returned versionLog string in the system browser.
        EasyHttp.post(this)
                .api(new AppUpdateApi("1"))
                .request(new HttpCallback<HttpData<AppUpdateApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<AppUpdateApi.Bean> data) {
                        String versionLog = data.getData().getVersionLog();
                        if (MyUtils.checkAppVersion(AppConfig.getVersionName(),data.getData().getVersionCode())){
                            DialogUtils.showConfirm(getContext(),R.string.app_version_hint,dialog -> {
                                MyUtils.openSystemBrowser(getContext(),versionLog);
                            });
                        }
                    }
                });

        // Unlike the other switches, this one has no connection check. The state goes out as a
        // Drag2ControlRequest on the isLanXun path or as a getCmd frame with first bytes 1,1 on
        // the isJieLi path, and the listener returns false on every path.
        switch_dual_backup.setOnCheckedChangeListener((compoundButton, b) -> {
            if (null == deviceInfo) {
                return false;
            }

            if (SDKUtils.getInstance().isLanXun()){
                // 蓝讯
                Drag2ControlRequest request = new Drag2ControlRequest((byte) (b ? 1 : 0));
                // The callback only logs the payload on completion and does nothing on timeout, so
                // the switch is not rolled back if the request fails.
                SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, new DeviceCommManager.RequestCallback() {
                    @Override
                    public void onComplete(Request request, Object response) {
                        LogUtils.d("drag_log","一拖二设置完成",request.getPayload());
                    }

                    @Override
                    public void onTimeout(Request request) {

                    }
                });
            } else if (SDKUtils.getInstance().isJieLi()){
                // The frame's first byte is 0x01, the same lead byte that updateUI accepts for the
                // dual-connection state; the payload is a single 1 or 0.
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol
                        .getCmd((byte)1,(byte)1,b ? new Byte[]{(byte)1} : new Byte[]{(byte)0}),null);
            }
            return false;
        });

        // Created before any event can arrive, because showTip calls isShowing on it without a
        // null check.
        tipsDialog = new TipsDialog.Builder(getContext());

        // All nine ids go to onClick, which uses the @SingleClick annotation there.
        setOnClickListener(R.id.iv_ear_movie,R.id.iv_ear_music,R.id.iv_ear_game,R.id.layout_anc_control,
                R.id.layout_eq_adjust,R.id.layout_sound_effect,
                R.id.function_ear_left,R.id.function_ear_right,
                R.id.layout_search_ear);
    }

    /**
     * Stops any playing media, reloads the device record from SDKUtils and sets panel visibility
     * from the PID. With no device record nothing in the layout changes. Example: PID 4 matches
     * none of the hide lists, so ANC, in-ear, box and multi-connect panels are all visible.
     */
    @Override
    protected void initData() {
        MediaPlayUtils.getInstance().stop();
        deviceInfo = SDKUtils.getInstance().getDeviceInfo();
        if (deviceInfo != null) {
            // ANC control is hidden for PIDs 2, 5, 6, 7, 8, 9, 10 and 12 and shown for every other
            // PID.
            if (deviceInfo.getDevicePid() == 2 || deviceInfo.getDevicePid() == 5
                    ||deviceInfo.getDevicePid() == 8||deviceInfo.getDevicePid() == 10
                    ||deviceInfo.getDevicePid() == 9||deviceInfo.getDevicePid() == 6
                    ||deviceInfo.getDevicePid() == 7||deviceInfo.getDevicePid() == 12
            ) {
                layout_anc_control.setVisibility(View.GONE);
            }else {
                layout_anc_control.setVisibility(View.VISIBLE);
            }
            // The in-ear list is the ANC list without PID 2, so PID 2 hides ANC but keeps in-ear
            // detection.
            if (deviceInfo.getDevicePid() == 5 || deviceInfo.getDevicePid() == 8
                    || deviceInfo.getDevicePid() == 10||deviceInfo.getDevicePid() == 6
                    ||deviceInfo.getDevicePid() == 7||deviceInfo.getDevicePid() == 12
                    ||deviceInfo.getDevicePid() == 9){
                ll_in_ear.setVisibility(View.GONE);
            }else {
                ll_in_ear.setVisibility(View.VISIBLE);
            }
            // The case battery area shows for PIDs 1, 2, 4 and 14. All other PIDs use INVISIBLE
            // rather than GONE, so the area still takes up layout space.
            if (deviceInfo.getDevicePid() == 1 || deviceInfo.getDevicePid()==4){
                csl_box.setVisibility(View.VISIBLE);
            }else if (deviceInfo.getDevicePid() == 2 || deviceInfo.getDevicePid()==14){
                csl_box.setVisibility(View.VISIBLE);
            }else {
                csl_box.setVisibility(View.INVISIBLE);
            }
            // Multi-connect is hidden for PIDs 1, 2, 3, 5, 6, 7, 8, 9, 10, 12 and 14; PID 4, for
            // example, shows it.
            if (deviceInfo.getDevicePid() == 2||deviceInfo.getDevicePid() == 5
                    ||deviceInfo.getDevicePid() == 8||deviceInfo.getDevicePid() == 6
                    ||deviceInfo.getDevicePid() == 7||deviceInfo.getDevicePid() == 10
                    ||deviceInfo.getDevicePid()==9||deviceInfo.getDevicePid()==12
                    ||deviceInfo.getDevicePid()==14|| deviceInfo.getDevicePid()==1
                    ||deviceInfo.getDevicePid() ==3){
                layout_more_connect.setVisibility(View.GONE);
            }else {
                layout_more_connect.setVisibility(View.VISIBLE);
            }

            // Passes the freshly read record, so the address comparison inside
            // updateConnectStatusUI matches and the connected or disconnected branch runs.
            updateConnectStatusUI(deviceInfo);
        }
    }

    /**
     * Lets onResume skip initData the first time, since initView and initData have already set up
     * the screen then.
     */
    private boolean isFirstResume = true;

    /**
     * Later resumes rerun initData, so changes made on other screens (a new device, style or EQ
     * mode) are picked up. Every resume also tries checkAutoConnect.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstResume) {
            initData();
        }
        checkAutoConnect();
        isFirstResume = false;
    }

    /**
     * When the app's record says disconnected but the system reports the classic Bluetooth link to
     * that address as connected, asks SDKUtils to connect. With no record, or a record already
     * connected, nothing happens.
     */
    private void checkAutoConnect() {
        if (deviceInfo != null) {
            if (!deviceInfo.isConnect()) {
                BluetoothDevice remoteDevice = BluetoothUtil.getRemoteDevice(deviceInfo.getClassicsAddress());
                if (BluetoothUtil.isBTConnected(remoteDevice)) {
                    SDKUtils.getInstance().connect(deviceInfo,null);
                }
            }
        }
    }

    /**
     * 1005 (shown as connect success) refreshes, then queries the device states. 1004 (shown as
     * connect failure) refreshes the UI and closes screens that need a connection. It also
     * dismisses the noise dialog and resets the game and in-ear switches. 1007 carries raw custom
     * bytes. 1001 carries batteries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.type) {
            case 1005:
                updateConnectStatusUI((DeviceInfo) event.data);
                sendQuery();
                showTip(R.string.connect_success);
                break;
            case 1004:
                updateConnectStatusUI((DeviceInfo) event.data);

                // Matching activities are collected first and finished in a second loop, so
                // finishing them does not happen while the activity list is being iterated.
                List<Activity> remove = new ArrayList<>();
                for (Activity activity : ActivityUtils.getActivityList()) {
                    if (activity instanceof SoundEffectActivity
                            || activity instanceof EqualizerActivity
                            || activity instanceof KeySettingActivity
                            || activity instanceof KeySettingItemActivity) {
                        remove.add(activity);
                    }
                }
                for (Activity activity : remove) {
                    ActivityUtils.finishActivity(activity);
                }

                showTip(R.string.connect_field);
                // The builder is null until the ANC panel has been tapped once, hence the null
                // check before isShowing.
                if (builder != null && builder.isShowing()){
                    builder.dismiss();
                }
                // The plain setChecked form is used here, unlike the device-driven
                // setChecked(value, false) calls elsewhere.
                switch_game_mode.setChecked(false);
                switch_in_ear_check.setChecked(false);
                break;
            case 1007:{
                // The payload must be a byte array, since it is cast here; updateUI decides what
                // in it is applied.
                updateUI((byte[]) event.data);
            }break;
            case 1001:{
                // The payload is cast to DeviceInfo three times, and the arguments are passed in
                // left, case, right order to match updateBattery.
                updateBattery(((DeviceInfo)event.data).getLeftBattery(),
                        ((DeviceInfo)event.data).getCaseBattery(),
                        ((DeviceInfo)event.data).getRightBattery());
            }break;
        }
    }

    /**
     * If a tip is already showing the new one is dropped, not queued. For example, a 1004 tip
     * still on screen hides a following 1005 tip.
     */
    private void showTip(int resId) {
        if (tipsDialog.isShowing()) {
            return;
        }
        tipsDialog.setIcon(R.drawable.tips_finish_ic);
        tipsDialog.setMessage(resId);
        tipsDialog.show();
    }

    /**
     * Reads state out of raw custom frames by their first byte. Example: {0xF0, x, 0x01} turns the
     * in-ear switch on. {0x01, x, 0x01, 0x32, 0x00, y} turns dual connection on, sets percent to
     * 50 and sets autoAdapt to false.
     */
    private void updateUI(byte[] bytes) {
        if (bytes.length > 0) {
            LogUtils.d("custom_data", ConvertUtils.bytes2HexString(bytes));
        }
        // Needs at least three bytes because byte 2 holds the state.
        if (bytes.length > 2){
            if (bytes[0] == (byte)0xF0){
                switch_in_ear_check.setChecked(bytes[2]==(byte)0x01,false);
            }
        }
        // Needs at least six bytes, though only bytes 0, 2, 3 and 4 are read.
        if (bytes.length > 5){
            if (bytes[0] == (byte)0x01){
                switch_dual_backup.setChecked(bytes[2] == (byte)0x01,false);
                // The byte is copied with its sign, so values from 0x80 upward give a negative
                // percent.
                percent = bytes[3];
                autoAdapt = bytes[4] == (byte)0x01;
            }
        }
    }

    /**
     * Each panel checks for a null device first and returns silently. Most then require a
     * connection and show an error if there is none. The side key panels check that side's battery
     * instead, and the search panel checks nothing more.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ear_movie:

                if (null == deviceInfo) {
                    return;
                }

                // The three sound-mode icons do nothing while the space audio switch is off. This
                // check comes before the connection check, so no error shows in that case.
                if (!sb_space_audio.isChecked()){
                    return;
                }
                if (!deviceInfo.isConnect()){
                    DialogUtils.showError(getContext(),R.string.ear_no_connect);
                    return;
                }
                // Index 0, 1 or 2 selects the movie, music or game mode in setSpaceAudio and the
                // matching sound in playAnc. The saved EQ-position flag lets updateConnectStatusUI
                // restore this mode after a reconnect.
                setSpaceAudio(0);
                MyUtils.saveEqPosition(deviceInfo.getClassicsAddress(), true);
                MediaPlayUtils.getInstance().playAnc(0);
                break;
            case R.id.iv_ear_music:

                if (null == deviceInfo) {
                    return;
                }

                if (!sb_space_audio.isChecked()){
                    return;
                }
                if (!deviceInfo.isConnect()){
                    DialogUtils.showError(getContext(),R.string.ear_no_connect);
                    return;
                }
                setSpaceAudio(1);
                MediaPlayUtils.getInstance().playAnc(1);
                MyUtils.saveEqPosition(deviceInfo.getClassicsAddress(), true);
                break;
            case R.id.iv_ear_game:

                if (null == deviceInfo) {
                    return;
                }

                if (!sb_space_audio.isChecked()){
                    return;
                }
                if (!deviceInfo.isConnect()){
                    DialogUtils.showError(getContext(),R.string.ear_no_connect);
                    return;
                }
                setSpaceAudio(2);
                MediaPlayUtils.getInstance().playAnc(2);
                MyUtils.saveEqPosition(deviceInfo.getClassicsAddress(), true);
                break;
            case R.id.layout_anc_control:

                if (null == deviceInfo) {
                    return;
                }

                if (!deviceInfo.isConnect()){
                    DialogUtils.showError(getContext(),R.string.ear_no_connect);
                    return;
                }
                // A new builder is made on each tap so it carries the current percent and
                // autoAdapt, and the field is replaced so a disconnect dismisses this latest
                // dialog.
                builder = new NoiseDialog.Builder(getContext(),percent,autoAdapt);
                builder.setListener((dialog, noiseMode) -> {
                    LogUtils.d("anc_log","当前ANC模式：",noiseMode);
                    setNoiseMode(noiseMode);
                });
                builder.show();
                break;
            case R.id.layout_eq_adjust:

                if (null == deviceInfo) {
                    return;
                }

                if (!deviceInfo.isConnect()){
                    DialogUtils.showError(getContext(),R.string.ear_no_connect);
                    return;
                }
                startActivity(EqualizerActivity.class);
                break;
            case R.id.layout_sound_effect:

                if (null == deviceInfo) {
                    return;
                }

                if (!deviceInfo.isConnect()){
                    DialogUtils.showError(getContext(),R.string.ear_no_connect);
                    return;
                }
                startActivity(SoundEffectActivity.class);
                break;
            case R.id.function_ear_left:

                if (null == deviceInfo) {
                    return;
                }

                // Uses the stored battery level as the gate, so a side reported as 0 or below
                // opens an error instead of key settings.
                if (deviceInfo.getLeftBattery() <= 0 ){
                    DialogUtils.showError(getContext(),R.string.left_low_battery_hint);
                    return;
                }

                Intent intent = new Intent(getContext(), KeySettingActivity.class);
                // KeySettingActivity reads this flag; true selects the left side and the right
                // panel below passes false.
                intent.putExtra("leftOrRightSelect",true);
                startActivity(intent);
                break;
            case R.id.function_ear_right:

                if (null == deviceInfo) {
                    return;
                }


                if (deviceInfo.getRightBattery() <= 0){
                    DialogUtils.showError(getContext(),R.string.right_low_battery_hint);
                    return;
                }

                Intent rightIntent = new Intent(getContext(), KeySettingActivity.class);
                rightIntent.putExtra("leftOrRightSelect",false);
                startActivity(rightIntent);
                break;
            case R.id.layout_search_ear:

                if (null == deviceInfo) {
                    return;
                }

                // The second argument is false here; no connection check is made before opening
                // the map.
                MapActivity.start(getContext(),false);
                break;
            default:
        }
    }

    /**
     * Parses two hex digits per byte, e.g. "0A1F" gives {0x0A, 0x1F}. An odd-length string throws
     * StringIndexOutOfBoundsException on the final charAt(i+1). A non-hex character makes
     * Character.digit return -1, which is folded into the byte as it is.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Ten fixed band values used only on the isLanXun path; they are passed to
     * EqUtils.getAddEqData no matter which PID-specific fCen list setEQ chose.
     */
    private static final List<Double> eq_fc = Arrays.asList(31.0, 62.0, 125.0, 250.0, 500.0, 1000.0, 2000.0, 4000.0, 8000.0, 16000.0);
    /**
     * Ten entries of 1, one per band, passed with eq_fc to EqUtils.getAddEqData.
     */
    private static final List<Integer> mode = Arrays.asList(1, 1, 1, 1, 1, 1, 1, 1, 1, 1);

    /**
     * Picks a PID-specific preset list (value) and, for most PIDs, a matching list of ten numbers
     * (fCen) for the sound mode. It then sends these with the user's valueList down the active SDK
     * path. Mode 0 and mode 1 have their own tables, and any other mode uses the third set. A PID
     * that matches no branch leaves value and fCen null, and they are passed on that way.
     */
    private void setEQ(int spaceMode, List<Double> valueList) {
        List<Double> value = null;
        List<Double> fCen = null;
        int eqType = 0;
        if (spaceMode == 0) {
            if (deviceInfo.getDevicePid()==2 ){
                value = Arrays.asList(80.0, 100.0, 150.0, 70.0, 70.0, 70.0, 140.0, 60.0, 70.0, 70.0);
            }else if (deviceInfo.getDevicePid()==1){
                value = Arrays.asList(0.75, 0.75, 0.75, 0.75, 0.75, 0.75, 2.0, 2.0, 2.0, 0.75);
            } else if (deviceInfo.getDevicePid()==8 ||deviceInfo.getDevicePid()==9
            || deviceInfo.getDevicePid()==10||deviceInfo.getDevicePid()==6
            ||deviceInfo.getDevicePid()==7) {
                value = Arrays.asList(700.0, 1300.0, 1400.0, 700.0, 700.0, 700.0, 700.0, 700.0, 700.0, 1200.0);
                fCen = Arrays.asList(22.0,58.0,127.0,236.0,707.0,1311.0,2176.0,4250.0,8186.0,12629.0);
            }else if (deviceInfo.getDevicePid() == 5) {
                value = Arrays.asList(700.0, 2800.0, 2200.0, 1000.0, 1300.0, 2000.0, 700.0, 700.0, 700.0, 1300.0);
                fCen = Arrays.asList(21.0, 50.0, 119.0, 433.0, 177.0, 911.0, 1592.0, 2754.0, 6955.0, 11948.0);
            }else if (deviceInfo.getDevicePid() == 14){
                value = Arrays.asList(800.0, 1000.0, 1500.0, 700.0, 700.0, 700.0, 1400.0, 600.0, 700.0, 700.0);
                fCen = Arrays.asList(25.0,53.0,112.0,239.0,509.0,1082.0,2299.0,4884.0,10378.0,22000.0 );
            }else if (deviceInfo.getDevicePid() == 12){
                value = Arrays.asList(700.0, 700.0, 1000.0, 700.0, 700.0, 1100.0, 700.0, 1000.0, 700.0, 700.0);
                fCen = Arrays.asList(25.0,53.0,697.0,290.0,489.0,1046.0,2597.0,6333.0,10378.0,22000.0);
            }

        } else if (1 == spaceMode){
            if (deviceInfo.getDevicePid()==2 ){
                value = Arrays.asList(70.0, 150.0, 130.0, 70.0, 70.0, 110.0, 70.0, 70.0, 190.0, 70.0);
            }else if (deviceInfo.getDevicePid()==1){
                value = Arrays.asList(0.75, 0.75, 0.75, 0.75, 0.75, 0.75, 2.0, 2.0, 2.0, 0.75);
            }else if (deviceInfo.getDevicePid()==8 ||deviceInfo.getDevicePid()==9
                || deviceInfo.getDevicePid()==10||deviceInfo.getDevicePid()==6
                    ||deviceInfo.getDevicePid()==7) {
                value = Arrays.asList(700.0, 2200.0, 3000.0, 700.0, 700.0, 700.0, 700.0, 700.0, 700.0, 1200.0);
                fCen = Arrays.asList(22.0,58.0,103.0,275.0,617.0,1311.0,2176.0,4250.0,8186.0,12629.0);
            }else if (deviceInfo.getDevicePid() == 5) {
                value = Arrays.asList(700.0, 2800.0, 2200.0, 1500.0, 1300.0, 1900.0, 700.0, 700.0, 700.0, 1300.0);
                fCen = Arrays.asList(20.0, 50.0, 36.0, 545.0, 184.0, 1018.0, 1592.0, 2651.0, 6138.0, 10545.0);
            } else if (deviceInfo.getDevicePid() == 14){
                value = Arrays.asList(700.0, 900.0, 2000.0, 700.0, 700.0, 1100.0, 700.0, 700.0, 900.0, 700.0);
                fCen = Arrays.asList(25.0,53.0,112.0,239.0,509.0,1082.0,2299.0,4884.0,10378.0,22000.0);
            } else if (deviceInfo.getDevicePid() == 12){
                value = Arrays.asList(600.0, 1800.0, 2200.0, 1100.0, 1100.0, 2400.0, 600.0, 700.0, 1000.0, 2200.0);
                fCen = Arrays.asList(60.0,141.0,90.0,298.0,596.0,1470.0,2842.0,3121.0,7101.0,11580.0);
            }
        } else {
            if (deviceInfo.getDevicePid() == 2){
                value = Arrays.asList(70.0, 70.0, 150.0, 100.0, 70.0, 70.0, 180.0, 200.0, 150.0, 70.0);
            }else if (deviceInfo.getDevicePid()==1){
                value = Arrays.asList(0.75, 0.75, 0.75, 0.75, 0.75, 0.75, 2.0, 2.0, 2.0, 1.0);
                // eqType is 0 in every case except PID 1 in the third mode, where -2 goes into
                // both the command builders and getAddEqData.
                eqType = -2;
            } else if (deviceInfo.getDevicePid()==8 ||deviceInfo.getDevicePid()==9 ||
                    deviceInfo.getDevicePid()==10||deviceInfo.getDevicePid()==6
                    ||deviceInfo.getDevicePid()==7) {
                value = Arrays.asList(700.0, 1300.0, 1400.0, 700.0, 700.0, 700.0, 700.0, 700.0, 700.0, 1200.0);
                fCen = Arrays.asList(22.0,58.0,149.0,236.0,468.0,1232.0,2176.0,5787.0,8186.0,12717.0);
            }else if (deviceInfo.getDevicePid() == 5) {
                value = Arrays.asList(700.0, 2800.0, 2200.0, 1500.0, 1300.0, 1900.0, 700.0, 700.0, 700.0, 1200.0);
                fCen = Arrays.asList(21.0, 50.0, 93.0, 508.0, 201.0, 1018.0, 1592.0, 2651.0, 6138.0, 10500.0);
            } else if (deviceInfo.getDevicePid() == 14){
                value = Arrays.asList(700.0, 700.0, 1500.0, 1000.0, 700.0, 700.0, 1800.0, 2000.0, 1500.0, 700.0);
                fCen = Arrays.asList(25.0,53.0,112.0,239.0,509.0,1082.0,2299.0,4884.0,10378.0,22000.0);
            } else if (deviceInfo.getDevicePid() == 12){
                value = Arrays.asList(700.0, 700.0, 1000.0, 700.0, 700.0, 1100.0, 700.0, 1000.0, 700.0, 700.0);
                fCen = Arrays.asList(25.0,65.0,648.0,277.0,489.0,1046.0,2168.0,6333.0,10378.0,22000.0);
            }
        }
        // On the isJieLi path, PID 2 uses getEqCmd without fCen, and the listed newer PIDs use
        // getEqCmdNewDevice with fCen. PIDs in neither group, such as 1, send nothing on this
        // path.
        if (SDKUtils.getInstance().isJieLi()) {
            if (deviceInfo.getDevicePid() == 2) {
                SDKUtils.getInstance().
                        JL_sendCommand(AppConstant.BleProtocol.getEqCmd((byte) 0xF1, (byte) 0x01, (byte) 0x06, (byte) eqType,value,valueList), null);
            } else if (deviceInfo.getDevicePid() == 8 || deviceInfo.getDevicePid() == 5
                    || deviceInfo.getDevicePid() == 10 || deviceInfo.getDevicePid() == 14
                    || deviceInfo.getDevicePid() == 9 || deviceInfo.getDevicePid() == 6
                    || deviceInfo.getDevicePid() == 7 || deviceInfo.getDevicePid() == 12) {
                LogUtils.d("eq_data",value,valueList,eqType);
                SDKUtils.getInstance().JL_sendCommand(AppConstant.getEqCmdNewDevice((byte) 0xF1, (byte) 0x01, (byte) 0x06, (byte) eqType, value, valueList,fCen), null);
            }
        } else if (SDKUtils.getInstance().isLanXun()) {
            // getAddEqData is built twice, once for the log and once for the request. fCen is not
            // used on this path.
            LogUtils.d("eq_data",EqUtils.getAddEqData(eqType, value, valueList, eq_fc, mode));
            EqRequest request = EqRequest.CustomEqRequest((byte) 0, EqUtils.getAddEqData(eqType, value, valueList, eq_fc, mode));
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, new DeviceCommManager.RequestCallback() {
                @Override
                public void onComplete(Request request, Object response) {
                    LogUtils.d("eq_log","设置EQ完成",request);
                }

                @Override
                public void onTimeout(Request request) {

                }
            });
        }
    }

    /**
     * Mode -1 clears the selection: it stores -1 as the current mode, skips EQ and only refreshes
     * the icons. For 0 to 2 it saves EQ mode 2 and the history mode, then copies preset number
     * spaceMode into the current EQ and sends it. Nothing happens when the address has no database
     * record.
     */
    private void setSpaceAudio(int spaceMode){
        device = DBUtils.getDevice(deviceInfo.getClassicsAddress());
        if (device != null) {
            device.setSpaceMode(spaceMode);

            if (spaceMode != -1) {
                MyUtils.saveEqMode(deviceInfo.getClassicsAddress(), 2);
                device.setHistorySpaceMode(spaceMode);
                EqInfo currentEq = DBUtils.getCurrentEq(deviceInfo.getClassicsAddress());
                // The preset list is indexed by the mode, so it must hold at least spaceMode + 1
                // entries; mode 2 needs three.
                EqInfo eqInfo = DBUtils.getPresetEqList(deviceInfo.getClassicsAddress()).get(spaceMode);
                currentEq.setValues(eqInfo.getValues());
                LogUtils.d("eq_log",currentEq.getValues());
                setEQ(spaceMode, currentEq.getValues());
            }

            // The icons are refreshed and the record saved even for -1, so a cleared mode is
            // persisted as well.
            upSpaceAudio(spaceMode);
            DBUtils.saveDevice(device);
        }
    }

    /**
     * The space audio switch is reloaded from the saved per-address status. The icon matching
     * spaceMode is selected with red text and the other two are set to black; -1 leaves all three
     * black.
     */
    private void upSpaceAudio(int spaceMode) {
        sb_space_audio.setChecked(MyUtils.readSpaceSwitchStatus(deviceInfo.getClassicsAddress()));
        iv_ear_movie.setSelected(spaceMode == 0);
        iv_ear_music.setSelected(spaceMode == 1);
        iv_ear_game.setSelected(spaceMode == 2);

        tv_ear_movie.setTextColor(spaceMode == 0 ? Color.RED : Color.BLACK);
        tv_ear_music.setTextColor(spaceMode == 1 ? Color.RED : Color.BLACK);
        tv_ear_game.setTextColor(spaceMode == 2 ? Color.RED : Color.BLACK);
    }

    /**
     * The field is always refreshed from SDKUtils, and the parameter is only used to confirm the
     * event concerns the same classic address. If connected, it starts battery observation and
     * re-applies the sound mode. If not, it zeroes the battery display, clears the mode and turns
     * the space audio switch off.
     */
    private void updateConnectStatusUI(DeviceInfo deviceInfo) {
        this.deviceInfo = SDKUtils.getInstance().getDeviceInfo();

        if (!TextUtils.isEmpty(this.deviceInfo.getName())) {
            tv_headset_name.setText(this.deviceInfo.getName());
        }
        int headsetImage = MyUtils.getHeadsetEarImage(this.deviceInfo);
        ic_headset_ear_pro.setImageResource(headsetImage);

        // Earbud images depend on PID. PIDs 8, 9 and 10 and every unlisted PID also follow the
        // saved black or white style, while PIDs 2 and 5 use fixed images.
        if (this.deviceInfo.getDevicePid() == 2){
            iv_headset_left.setImageResource(R.mipmap.ic_headset_buds_left);
            iv_headset_right.setImageResource(R.mipmap.ic_headset_buds_right);
        }
        else if (this.deviceInfo.getDevicePid() == 5){
            iv_headset_left.setImageResource(R.mipmap.ic_headset_g800_left_white);
            iv_headset_right.setImageResource(R.mipmap.ic_headset_g800_right_white);
        }else if (this.deviceInfo.getDevicePid() == 8 || this.deviceInfo.getDevicePid() == 9
                ||this.deviceInfo.getDevicePid() == 10 ){
            if (MyUtils.getWhiteOrBlack(MyUtils.readSelectStyle())){
                iv_headset_left.setImageResource(R.mipmap.ic_headset_g100_left_black);
                iv_headset_right.setImageResource(R.mipmap.ic_headset_g100_right_black);
            }else {
                iv_headset_left.setImageResource(R.mipmap.ic_headset_g100_left_white);
                iv_headset_right.setImageResource(R.mipmap.ic_headset_g100_right_white);
            }

        } else {
            if (MyUtils.getWhiteOrBlack(MyUtils.readSelectStyle())){
                iv_headset_left.setImageResource(R.mipmap.ic_headset_pro_left_black);
                iv_headset_right.setImageResource(R.mipmap.ic_headset_pro_right_black);
            }else {
                iv_headset_left.setImageResource(R.mipmap.ic_headset_pro_left_white);
                iv_headset_right.setImageResource(R.mipmap.ic_headset_pro_right_white);
            }

        }

        if (this.deviceInfo != null && deviceInfo != null) {
            if (this.deviceInfo.getClassicsAddress().equals(deviceInfo.getClassicsAddress())) {
                if (deviceInfo.isConnect()) {

                    showDeviceInfo();

                    // An EQ mode other than 2 means a custom EQ is active, so the sound-mode
                    // selection is cleared. Mode 2 is the value setSpaceAudio saves for a sound
                    // mode.
                    if (MyUtils.readEqMode(this.deviceInfo.getClassicsAddress()) != 2 ) {
                        setSpaceAudio(-1);
                    } else if (MyUtils.readEqPosition(this.deviceInfo.getClassicsAddress()) && device != null) {
                        if (this.deviceInfo.getClassicsAddress().contains(device.getClassicsAddress())) {
                            setSpaceAudio(device.getHistorySpaceMode());
                        } else {
                            setSpaceAudio(this.deviceInfo.getHistorySpaceMode());
                        }
                    }

                } else {
                    updateBattery(0, 0, 0);
                    setSpaceAudio(-1);
                    sb_space_audio.setChecked(false);
                }
            }
        }
    }

    /**
     * Runs after a connect event: it reads the game, in-ear and dual-connection states, then sends
     * the PID-specific queries on the isJieLi path.
     */
    private void sendQuery() {

        getGameMode();
        // PID 3 also falls into the group below, so it gets this command at once and the in-ear
        // query 400 ms later.
        if (SDKUtils.getInstance().isJieLi() && deviceInfo.getDevicePid() == 3) {
            SDKUtils.getInstance().
                    JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x00,(byte) 0x00), null);
        }

        if (SDKUtils.getInstance().isJieLi() && (deviceInfo.getDevicePid() == 2
        || deviceInfo.getDevicePid() == 9 ||deviceInfo.getDevicePid() == 6
        ||deviceInfo.getDevicePid() == 7 || deviceInfo.getDevicePid() == 14
        ||deviceInfo.getDevicePid() == 3)){
            LogUtils.d("custom_data","查询入耳检查",ConvertUtils.bytes2HexString(AppConstant.BleProtocol
                    .getCmd((byte)0xf0, (byte)0x01,new Byte[]{(byte)0x02})));
            // The log above prints the frame right away, but the send is delayed 400 ms by
            // postDelayed on this fragment.
            postDelayed(() -> {
                SDKUtils.getInstance().
                        JL_sendCommand(AppConstant.BleProtocol.getCmd((byte)0xf0, (byte)0x01,new Byte[]{(byte)0x02}), null);
            },400);
        }

    }

    /**
     * Only the isLanXun path gets battery here; on the other path battery reaches the screen
     * through 1001 events. The observer is tied to this fragment's lifecycle.
     */
    private void showDeviceInfo() {

        if (SDKUtils.getInstance().isLanXun()){

            // Each update copies left, right and case levels into deviceInfo, which the side key
            // gates in onClick read, and then redraws them. The guard checks the left side only.
            SDKUtils.getInstance().getDeviceCommManager().getDevicePower().observe(this, devicePower -> {

                        if (devicePower != null && devicePower.getLeftSidePower() != null && deviceInfo!=null) {
                            LogUtils.d("devicePower", devicePower.toString());
                            deviceInfo.setLeftBattery(devicePower.getLeftSidePower().getPowerLevel());
                            deviceInfo.setRightBattery(devicePower.getRightSidePower().getPowerLevel());
                            deviceInfo.setCaseBattery(devicePower.getCasePower().getPowerLevel());
                            updateBattery(devicePower.getLeftSidePower().getPowerLevel(),
                                    devicePower.getCasePower().getPowerLevel(),
                                    devicePower.getRightSidePower().getPowerLevel());
                        }
                    }
            );
        }
    }

    /**
     * Reads state back into the switches with setChecked(value, false). The isJieLi path reads the
     * work model once and treats 0x02 as game mode on, the same value setDelayMode writes for on.
     * The isLanXun path observes three LiveData streams for as long as the fragment lifecycle
     * runs.
     */
    private void getGameMode() {
        if (SDKUtils.getInstance().isJieLi()){
            SDKUtils.getInstance().JL_updateDeviceSettingInfo(new SDKUtils.DataListener<ADVInfoResponse>() {
                @Override
                public void onSuccess(ADVInfoResponse data) {
                    LogUtils.d("game_mode_status",data.getWorkModel());
                    switch_game_mode.setChecked(data.getWorkModel() == 0x02,false);
                }

                @Override
                public void onError(String error) {

                }
            });
        } else if (SDKUtils.getInstance().isLanXun()){
            SDKUtils.getInstance().getDeviceCommManager().getDeviceInEarStatus().observe(this, inEar -> {
                LogUtils.d("function_log",inEar);
                if (inEar != null){
                    switch_in_ear_check.setChecked(inEar,false);
                }
            });

            SDKUtils.getInstance().getDeviceCommManager().getDeviceWorkMode().observe(this, workMode -> {
                LogUtils.d("function_log",workMode);
                if (workMode != null){
                    // On this path 0x01 means on, matching the 1 that setDelayMode sends in its
                    // WorkModeRequest.
                    switch_game_mode.setChecked(workMode == 0x01,false);
                }
            });

            SDKUtils.getInstance().getDeviceCommManager().getDevice1Drag2().observe(this, drag -> {
                LogUtils.d("function_log",drag);
                if (drag != null){
                    switch_dual_backup.setChecked(drag == 0x01,false);
                }
            });
        }
    }


    /**
     * Progress bars take the raw numbers. The labels show "-" for 0 or below, so updateBattery(80,
     * 0, 55) shows "80%L", "-C" and "55%R".
     */
    private void updateBattery(int left,int box, int right) {

        LogUtils.d("headset_battery",left,box,right);

        progress_bar_left.setProgress(left);
        progress_bar_box.setProgress(box);
        progress_bar_right.setProgress(right);

        tv_headset_battery_left.setText(left <=0 ? "-L" : left + "%L");
        tv_headset_box.setText(box <= 0 ? "-C" : box + "%C");
        tv_headset_battery_right.setText(right <= 0 ? "-R" : right + "%R");
    }

    /**
     * Time of the last accepted noise-mode change; it starts at 0, so the first change always
     * passes.
     */
    private long noiseDelayTime;

    /**
     * Drops any change within 2000 ms of the last accepted one. Example: accepted at t, ignored at
     * t+1500, accepted at t+2100. On the isJieLi path it sends the device's first listed VoiceMode
     * whose mode equals noiseMode. On the isLanXun path it sends the number as an AncModeRequest
     * byte.
     */
    private void setNoiseMode(int noiseMode) {

        long elapsedMills = TimeUtils.getNowMills() - noiseDelayTime;
        if (elapsedMills < 2000){
            return;
        }
        // The timestamp is updated before the SDK branch, so a change that finds no matching
        // VoiceMode still starts the 2000 ms window.
        noiseDelayTime = TimeUtils.getNowMills();

        if (SDKUtils.getInstance().isJieLi()){
            List<VoiceMode> voiceModeList = SDKUtils.getInstance().
                    getRCSPController().getDeviceInfo().getVoiceModeList();

            // first mode matching the selected noise mode
            VoiceMode selectedVoiceMode = null;
            if (voiceModeList != null) {
                for (VoiceMode voiceMode : voiceModeList) {
                    if (voiceMode.getMode() == noiseMode) {
                        selectedVoiceMode = voiceMode;
                        break;
                    }
                }
            }
            // With no voice mode list, or no entry for this mode, nothing is sent.
            if (null == selectedVoiceMode) {
                return;
            }
            SDKUtils.getInstance().getRCSPController().setCurrentVoiceMode(SDKUtils.getInstance().getRCSPController().getUsingDevice(),
                    selectedVoiceMode, null);
        } else if (SDKUtils.getInstance().isLanXun()) {
            AncModeRequest request = new AncModeRequest((byte) noiseMode);
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, new DeviceCommManager.RequestCallback() {
                @Override
                public void onComplete(Request request, Object response) {
                    LogUtils.d("anc_log","设置ANC完成",request.getPayload());
                }

                @Override
                public void onTimeout(Request request) {

                }
            });
        }
    }

    /**
     * The isJieLi frame starts with 0xF0 and carries 1 or 0. updateUI reads back frames with that
     * lead byte, and sendQuery queries with payload 0x02.
     */
    private void setInEar(boolean enabled) {

        if (SDKUtils.getInstance().isLanXun()) {
            InEarDetectRequest request = new InEarDetectRequest(enabled);
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, new DeviceCommManager.RequestCallback() {
                @Override
                public void onComplete(Request request, Object response) {
                    LogUtils.d("function_log","入耳检查",request.getPayload());
                }

                @Override
                public void onTimeout(Request request) {

                }
            });
        } else if (SDKUtils.getInstance().isJieLi()) {
            SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte)0xF0, (byte)0x01, enabled?new Byte[]{(byte)0x01}:new Byte[]{(byte)0x00}),null);
        }
    }

    /**
     * The two paths use different encodings: 1 or 0 in a WorkModeRequest for isLanXun, and setting
     * 0x05 with 0x02 or 0x01 for isJieLi. These match what getGameMode treats as on.
     */
    private void setDelayMode(boolean enabled) {

        if (SDKUtils.getInstance().isLanXun()) {
            WorkModeRequest request = new WorkModeRequest((byte) (enabled ? 1 : 0));
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, new DeviceCommManager.RequestCallback() {
                @Override
                public void onComplete(Request request, Object response) {
                    LogUtils.d("function_log","低延时模式",request.getPayload());
                }

                @Override
                public void onTimeout(Request request) {

                }
            });
        } else if (SDKUtils.getInstance().isJieLi()) {
            SDKUtils.getInstance().JL_modifyDeviceSettingsInfo(0x05,new byte[]{enabled ? (byte)0x02 : (byte)0x01},null);
        }
    }

    /**
     * Returns the opposite of the base class's setting, so this screen gets the reverse of the
     * default status-bar handling.
     */
    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
