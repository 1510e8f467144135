/*
 * Static helpers shared across the app: they persist settings through SPUtils under fixed keys,
 * check system state (Bluetooth, location, calls, music), launch intents for the browser, map apps
 * and file open/share, build EqInfo records, map device pids to resources and strings, hash text
 * and compare dotted version strings. Several keys combine a fixed name with a device's classic
 * address, so each headset keeps its own switches and modes. Theme-aware lookups call
 * readSelectStyle and getWhiteOrBlack on every call, so a change saved by saveSelectStyle shows on
 * the next lookup. Map navigation runs showMapAppDialog, then openMapApp, which calls bd09ToGcj02
 * for two of the three apps. The only mutable state is the pair of lazily filled Typeface fields.
 */
package com.selviro.tesn.other;

import static com.blankj.utilcode.util.StringUtils.getString;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;
import com.selviro.tesn.R;
import com.selviro.tesn.other.bean.DeviceInfo;
import com.selviro.tesn.other.bean.EqInfo;
import com.selviro.tesn.other.db.DBUtils;
import com.selviro.tesn.other.sdk.SDKUtils;
import com.selviro.tesn.ui.activity.BrowserActivity;
import com.selviro.tesn.ui.dialog.MenuDialog;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MyUtils {

    /**
     * These package names serve twice: showMapAppDialog uses them to test whether an app is
     * installed, and openMapApp passes them to Intent.setPackage so the view intent reaches only
     * that app.
     */
    public static final String GAODEMAP_PACKAGENAME = "com.autonavi.minimap";// 高德地图包名
    public static final String BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap";// 百度地图包名
    public static final String QQMAP_PACKAGENAME = "com.tencent.map";// 腾讯地图包名


    /**
     * Filled lazily by getTypeface on first use and reused afterwards; they are public, so
     * assigning null here makes the next getTypeface call load the font again.
     */
    public static Typeface titleTypeface;
    public static Typeface contentTypeface;

    //保存同意隐私協議
    public static void setAgreePrivacy(boolean isAgree) {
        SPUtils.getInstance().put("isAgreePrivacy", isAgree);
    }

    //讀取同意隐私協議
    public static boolean isAgreePrivacy() {
        // SPUtils returns false when the key has never been written, so a fresh install counts as
        // not having agreed.
        return SPUtils.getInstance().getBoolean("isAgreePrivacy");
    }

    //读取当前app是否第一次打开
    public static boolean readIsFirstStartApp() {
        // Defaults to true, so a fresh install reads as a first start until
        // saveIsFirstStartApp(false) stores otherwise.
        return SPUtils.getInstance().getBoolean("IsFirstStartApp", true);
    }

    //保存当前app是否第一次打开
    public static void saveIsFirstStartApp(boolean isFirstStartApp) {
        SPUtils.getInstance().put("IsFirstStartApp", isFirstStartApp);
    }

    //读取当前语言
    public static boolean readCurrentLanguage() {
        // The stored value is the isZH flag from saveCurrentLanguage, so true means Chinese, and
        // an unset preference also reads as Chinese.
        return SPUtils.getInstance().getBoolean("CurrentLanguage", true);
    }

    //保存当前语言
    public static void saveCurrentLanguage(boolean isZH) {
        SPUtils.getInstance().put("CurrentLanguage", isZH);
    }

    //读取是否登陆
    public static boolean readIsLogin() {
        // Defaults to false when nothing has been saved.
        return SPUtils.getInstance().getBoolean("IsLogin");
    }

    public static void saveIsLogin(boolean isLogin) {
        SPUtils.getInstance().put("IsLogin", isLogin);
    }


    //保存空間音效開關 --保存各自的
    public static void saveSpaceSwitchStatus(String deviceAddress, boolean status) {
        // The key ends with the device address, so each device keeps its own value; reads and
        // writes must use the same address string.
        SPUtils.getInstance().put("SpaceSwitchStatus_" + deviceAddress, status);
    }

    //讀取空間音效開關 --讀取各自的
    public static boolean readSpaceSwitchStatus(String deviceAddress) {
        // An unknown address, or one never saved, reads as off.
        return SPUtils.getInstance().getBoolean("SpaceSwitchStatus_" + deviceAddress, false);
    }

    //保存降噪開關 --保存各自的
    public static void saveNoiseSwitchStatus(String deviceAddress, boolean status) {
        SPUtils.getInstance().put("NoiseSwitchStatus_" + deviceAddress, status);
    }

    //讀取降噪開關 --讀取各自的
    public static boolean readNoiseSwitchStatus(String deviceAddress) {
        return SPUtils.getInstance().getBoolean("NoiseSwitchStatus_" + deviceAddress, false);
    }

    //保存EQ 開關
    public static void saveEqPosition(String deviceAddress, boolean typeStatus) {
        SPUtils.getInstance().put("EqSwitch_" + deviceAddress, typeStatus);
    }

    //读取EQ 開關
    public static boolean readEqPosition(String deviceAddress) {
        // Uses the same per-address key scheme as the switches above, with false as the default.
        return SPUtils.getInstance().getBoolean("EqSwitch_" + deviceAddress);
    }


    //读取切换主题的类型 黑或白
    public static int readSelectStyle() {
        // Defaults to 0; getWhiteOrBlack treats only 1 as the black theme, so any other stored
        // value selects the white resources.
        return SPUtils.getInstance().getInt("SelectStyle", 0);
    }

    //儲存切换主题的类型
    public static void saveSelectStyle(int SelectStyle) {
        SPUtils.getInstance().put("SelectStyle", SelectStyle);
    }

    //读取保存的Eq顶部按钮选择的模式
    public static int readEqMode(String deviceAddress) {
        // Here the address comes before the suffix, unlike the switch keys; -1 is returned when no
        // mode has been saved for this address.
        return SPUtils.getInstance().getInt(deviceAddress + "_saveEqMode", -1);
    }

    //保存Eq顶部按钮选择的模式
    public static void saveEqMode(String deviceAddress, int index) {
        SPUtils.getInstance().put(deviceAddress + "_saveEqMode", index);
    }

    //读取Effect顶部按钮选择的模式
    public static int readEffectId(String deviceAddress) {
        // Defaults to 0 when nothing has been saved for this address.
        return SPUtils.getInstance().getInt(deviceAddress + "_saveEffectId", 0);
    }

    //保存Effect顶部按钮选择的模式
    public static void saveEffectId(String deviceAddress, int index) {
        SPUtils.getInstance().put(deviceAddress + "_saveEffectId", index);
    }

    //儲存連接的Device
    public static void saveCurrentDevice(DeviceInfo device) {
        // Only the classic address is stored, not the whole DeviceInfo; readCurrentDevice returns
        // that address string.
        SPUtils.getInstance().put("CurrentDevice", device.getClassicsAddress());
        // After the address is stored, the device is handed to DBUtils.generatePresetEqInfo.
        DBUtils.generatePresetEqInfo(device);
    }

    //读取连接的Device
    public static String readCurrentDevice() {
        return SPUtils.getInstance().getString("CurrentDevice");
    }

    //儲存家庭住址
    public static void saveAreaAddress(String address) {
        SPUtils.getInstance().put("AreaAddress", address);
    }

    //读取家庭住址
    public static String readAreaAddress() {
        return SPUtils.getInstance().getString("AreaAddress");
    }

    //儲存家庭详细地址
    public static void saveDetailAddress(String address) {
        SPUtils.getInstance().put("DetailAddress", address);
    }

    //读取家庭详细地址
    public static String readDetailAddress() {
        return SPUtils.getInstance().getString("DetailAddress");
    }

    public static boolean isBluetoothEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth, and that case reports
        // false just like a disabled adapter.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public static boolean isLocationEnabled() {
        // Below API 23 the method returns true without asking LocationManager.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager lm = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
            return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return true;
    }

    /**
     * 有GPS定位跟網絡定位的情況下
     */
    public static boolean isOpenLocationInfo() {
        LocationManager locationManager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        // Unlike isLocationEnabled there is no API-level check; it returns true when either the
        // GPS or the network provider is on.
        boolean isGpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetOpen = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGpsOpen || isNetOpen;
    }

    public static void startLocationSettings(Context context) {
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // No FLAG_ACTIVITY_NEW_TASK is added, so callers should pass an Activity context.
        context.startActivity(myIntent);
    }

    /**
     * 使用系统浏览器打开
     *
     * @param context 上下文调用环境
     * @param url     需要打开网页
     */
    public static void openSystemBrowser(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // First targets one explicit browser activity by component name; whether that
            // component exists is checked just below.
            intent.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no installed activity matches that component, a generic ACTION_VIEW chooser is
            // built instead, so any app that handles the URL can open it.
            boolean isValid = IntentUtils.isIntentAvailable(intent);
            if (!isValid) {
                //如果当前浏览器不存在
                Intent viewIntent = new Intent();
                viewIntent.setAction(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(url));
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chooser title comes from the home_nav_store string resource.
                intent = Intent.createChooser(viewIntent, getString(R.string.home_nav_store));
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including a failed startActivity, is only printed, and the caller gets
            // no signal.
            e.printStackTrace();
        }
    }

    /**
     * 把米转千米或m
     */
    public static String formatDistance(double distance) {
        // Rounds to whole metres first; 999.6 becomes 1000 and so goes to the kilometre branch.
        long tempDistance = Math.round(distance); //先把value对浮点数进行四舍五入
        // After rounding, inputs from -1.5 up to but not including -0.5 become -1 and give an
        // empty string, while other negatives give "0" plus the metre unit.
        if (tempDistance == -1) {
            return "";
        } else if (tempDistance <= 0) {
            return "0" + getString(R.string.distance_m);
        } else if (tempDistance < 1000) {
            return tempDistance + getString(R.string.distance_m);
        } else {
            // Long division truncates: 1999 m gives "1" plus the kilometre unit, and 2500 gives
            // "2".
            return tempDistance / 1000 + getString(R.string.distance_km);
        }
    }

    /**
     * byte转浮点数list
     **/
    public static List<Double> byte2FloatList(byte[] bytes) {
        List<Double> values = new ArrayList<>(bytes.length);
        // Only the first 10 bytes are kept and later bytes are skipped; each signed byte widens
        // unchanged, so -3 becomes -3.0.
        for (int i = 0; i < bytes.length; i++) {
            if (i < 10) {
                values.add((double) bytes[i]);
            }
        }
        return values;
    }

    /**
     * 浮点转byte数组  int类型强转byte会有负数的情况
     **/
    public static byte[] float2ByteArray(List<Float> set) {
        // A null list is treated as empty, which gives ten zero bytes.
        if (set == null) {
            set = new ArrayList<>();
        }
        // The output is always 10 bytes: a shorter list leaves trailing zeros and a longer one is
        // cut after index 9.
        byte[] value = new byte[10];
        for (int i = 0; i < set.size(); i++) {
            if (i < 10) {
                // intValue truncates toward zero, then the byte cast keeps the low 8 bits: 3.9f
                // gives 3, -2.5f gives -2 and 200f gives -56.
                value[i] = (byte) set.get(i).intValue();
            }
        }
        return value;
    }

    /**
     * 生成预设EQ集合
     *
     * @param device 设备信息
     */
    public static List<EqInfo> generatePresetEqInfo(DeviceInfo device) {
        String deviceAddress = device.getClassicsAddress();
        List<EqInfo> eqInfos = new ArrayList<>();
        // Preset indices 0, 1 and 2 are fetched for this device's pid, and the names become tags
        // such as address_Movie with an empty show name.
        eqInfos.add(generateEqInfo(deviceAddress, "Movie", "", AppConstant.EQ.getPresetEQ(0, device.getDevicePid()), false));
        eqInfos.add(generateEqInfo(deviceAddress, "Music", "", AppConstant.EQ.getPresetEQ(1, device.getDevicePid()), false));
        eqInfos.add(generateEqInfo(deviceAddress, "Game", "", AppConstant.EQ.getPresetEQ(2, device.getDevicePid()), false));
        return eqInfos;
    }

    /**
     * 生成自定义EQ  可用于新增数据
     *
     * @param deviceAddress 设备地址
     * @param showName      自定义系统名称
     */
    public static EqInfo generateCustomEqInfo(String deviceAddress, String showName) {
        // The current time in milliseconds makes the tag distinct between calls, unless two custom
        // entries are made in the same millisecond.
        String showTag = "custom" + TimeUtils.getNowMills();
        // Starts from the default gains, cut to at most 10 values by byte2FloatList, and marked
        // custom.
        EqInfo eqInfo = generateEqInfo(deviceAddress, showTag, showName, byte2FloatList(AppConstant.EQ.EQ_GAINS_DEFAULT), true);
        // nextInt(12) returns 0 to 11, so the image id ranges from 1 to 12 inclusive.
        int index = new Random().nextInt(12) + 1;
        eqInfo.setImgId(index); //获取随机数
        return eqInfo;
    }

    private static EqInfo generateEqInfo(String deviceAddress, String tag, String showName, List<Double> values, boolean isCustom) {
        EqInfo eqInfo = new EqInfo();
        // The tag combines address, underscore and name, so equal names on different devices still
        // give distinct tags; name keeps the bare tag.
        eqInfo.setTag(deviceAddress + "_" + tag);
        eqInfo.setDeviceAddress(deviceAddress);
        eqInfo.setName(tag);
        eqInfo.setShowName(showName);
        eqInfo.setValues(values);
        eqInfo.setCustom(isCustom);
        return eqInfo;
    }

    /**
     * 生成4个位置监听图片
     */
    public static List<Integer> getDeviceHeadsetEarImageList() {
        Integer[] image = new Integer[4];
        // Arrays.asList gives a fixed-size list backed by the array: set works, but add or remove
        // throws UnsupportedOperationException.
        image[0] = image[1] = image[2] = image[3] = R.mipmap.ic_headset_guide_white;
        return Arrays.asList(image);
    }

    /**
     * 生成5个位置监听图片
     */
    public static List<Integer> getDeviceHeadsetEarImageListEq9() {
        Integer[] image = new Integer[5];
        // The same as the four-entry list above, but with five entries of the same resource.
        image[0] = image[1] = image[2] = image[3] = image[4] = R.mipmap.ic_headset_guide_white;
        return Arrays.asList(image);
    }

    public static byte[] subArray(byte[] array, int start, int end) {
        // The end index is exclusive and start may equal end, which yields an empty array; for
        // {1,2,3,4} with start 1 and end 3 the result is {2,3}.
        if (start < 0 || end > array.length || start > end) {
            throw new IllegalArgumentException("Invalid start or end index");
        }

        return Arrays.copyOfRange(array, start, end);
    }

    /**
     * 获取耳机引导图
     */
    public static Integer getDeviceHeadsetEarImages(String deviceName, String deviceAddress) {
        Integer res;
        DBUtils.getDevice(deviceAddress);
        // Both branches assign the same white guide resource, so the returned value does not
        // depend on deviceName.
        if (TextUtils.isEmpty(deviceName)) {
            res = R.mipmap.ic_headset_guide_white;
        } else {
            res = R.mipmap.ic_headset_guide_white;
        }
        return res;
    }

    /**
     * 判断设备是否连接
     *
     * @return true 是连接
     */
    public static boolean checkDeviceConnect(Context activity) {
        // Returns true when SDKUtils reports a connection; otherwise it shows a warning dialog and
        // returns false, so callers can stop their action.
        if (SDKUtils.getInstance().isConnect()) {
            return true;
        } else {
            DialogUtils.showWarning(activity, R.string.headset_no_connect);
            return false;
        }
    }

    /**
     * 打开本地地图APP
     *
     * @param description 地址详细描述
     * @param latitude    纬度
     * @param longitude   经度
     */
    public static void showMapAppDialog(Activity activity, String description, String latitude, String longitude) {
        List<String> list = new ArrayList<>();
        // Labels are added in a fixed order, one for each installed app.
        if (AppUtils.isAppInstalled(GAODEMAP_PACKAGENAME)) {
            list.add("高德地图");
        }
        if (AppUtils.isAppInstalled(BAIDUMAP_PACKAGENAME)) {
            list.add("百度地图");
        }
        if (AppUtils.isAppInstalled(QQMAP_PACKAGENAME)) {
            list.add("腾讯地图");
        }
        // When none of the three apps is installed, a toast is shown and no dialog opens.
        if (list.isEmpty()) {
            ToastUtils.show(R.string.no_map_app);
            return;
        }

        new MenuDialog.Builder(activity)
                .setList(list)
                .setMsg(getString(R.string.map_nav_address, description))
                .setListener(new MenuDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, String s) {
                        // The chosen label goes to openMapApp unchanged, which picks the app by
                        // substring match, so the labels here and the contains checks there must
                        // stay in step.
                        openMapApp(activity, s, description, latitude, longitude);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

    private static void openMapApp(Activity activity, String appName, String description, String latitude, String longitude) {
        String pkgName = "";
        StringBuffer stringBuffer = new StringBuffer();
        LogUtils.d("openMapApp", description, latitude, longitude);
        LatLng latLng;
        // Double.valueOf throws NumberFormatException for non-numeric text, and nothing in this
        // method catches it.
        if (appName.contains("高德")) {
            pkgName = GAODEMAP_PACKAGENAME;
            // This app receives coordinates converted from bd09 by bd09ToGcj02, plus dev=0.
            latLng = bd09ToGcj02(Double.valueOf(latitude), Double.valueOf(longitude));
            stringBuffer.append("androidamap://viewReGeo?")
                    .append("sourceApplication=").append(AppUtils.getAppPackageName())//第三方调用应用名称
                    .append("&lat=").append(latLng.latitude).append("&lon=").append(latLng.longitude)//目的地经纬度
                    .append("&dev=").append("0");//起终点参照系 0:地理坐标系 1:火星坐标系,
        } else if (appName.contains("百度")) {
            pkgName = BAIDUMAP_PACKAGENAME;
            // Here the raw latitude and longitude are passed with coord_type bd09ll, so the inputs
            // are taken to be bd09 coordinates.
            stringBuffer.append("baidumap://map/geocoder?")
                    .append("location=").append(latitude + "," + longitude)//终点经纬度
                    .append("&coord_type=").append("bd09ll")//bd09ll（百度经纬度坐标）、gcj02（国测局经纬度）、wgs84（gps经纬度）
                    .append("&src=").append(AppUtils.getAppPackageName());//导航来源
        } else if (appName.contains("腾讯")) {
            pkgName = QQMAP_PACKAGENAME;
            // The same bd09 conversion is applied as for the first app, and tocoord is written as
            // latitude,longitude.
            latLng = bd09ToGcj02(Double.valueOf(latitude), Double.valueOf(longitude));
            stringBuffer.append("qqmap://map/routeplan?")
                    .append("type=").append("drive")
                    .append("&fromcoord=").append("CurrentLocation")
                    .append("&to=").append(description)
                    .append("&tocoord=").append(latLng.latitude + "," + latLng.longitude)//目的地经纬度
                    .append("&referer=").append("YOUR_TENCENT_MAP_KEY");//在腾讯位置服务申请的Key
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setPackage limits resolution to the chosen map app, so no other app can answer this URI.
        intent.setPackage(pkgName);
        intent.setData(Uri.parse(stringBuffer.toString()));
        activity.startActivity(intent);
    }

    /**
     * 百度地图转高德国测局
     */
    final static double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * Removes the fixed bd09 offsets (0.0065 in longitude, 0.006 in latitude), turns the point
     * into polar form, applies small sine and cosine corrections scaled by X_PI (about 52.36), and
     * converts back to latitude and longitude.
     */
    private static LatLng bd09ToGcj02(double latitude, double longitude) {
        double x = longitude - 0.0065, y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double lon = z * Math.cos(theta);
        double lat = z * Math.sin(theta);
        return new LatLng(lat, lon);
    }

    /**
     * 设置子View是否可以操作
     *
     * @param rg       RadioGroup
     * @param isEnable 是否可操作
     */
    public static void setEnableRadioGroup(@NonNull RadioGroup rg, boolean isEnable) {
        // Only direct children are changed; the RadioGroup's own enabled state and any nested
        // grandchildren stay as they are.
        for (int i = 0, count = rg.getChildCount(); i < count; i++) {
            View view = rg.getChildAt(i);
            view.setEnabled(isEnable);
        }
    }

    public static void openFile(Context context, File file, String mimeType) {
        try {
            LogUtils.d("openFile", file.getAbsoluteFile(), mimeType);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Uri.fromFile builds a file-scheme URI from the path; the whole attempt is inside the
            // try, so any failure falls through to the shareFile fallback.
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The condition is greater than M, so the grant flags are set from API 24 up; below
            // that only NEW_TASK is set.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            PackageManager packageManager = context.getPackageManager();
            // Each activity that can handle the intent gets an explicit read and write grant for
            // the URI before the chooser opens.
            List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            context.startActivity(Intent.createChooser(intent, getString(R.string.open_file)));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("openFile error", e.getMessage());
            // If opening fails for any reason, the file is offered through shareFile instead; if
            // that also throws, a toast says no app can open it.
            try {
                shareFile(context, file, mimeType);
            } catch (Exception ee) {
                ee.printStackTrace();
                ToastUtils.show(R.string.no_app_open_file);
            }
        }
    }

    public static void shareFile(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // UriUtils.file2Uri builds the URI handed to the receiving apps, unlike the file-scheme
        // URI in openFile.
        Uri uri = UriUtils.file2Uri(file);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PackageManager packageManager = context.getPackageManager();
        // As in openFile, each resolving package gets read and write access to the URI.
        List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resInfoList) {
            String packageName = info.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // Exceptions are not caught here; openFile relies on this to show its toast when sharing
        // also fails.
        context.startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
    }

    public static String currentLanguage() {
        // Returns only the language code of the default locale, such as "zh" or "en", without
        // region.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取可点击字体
     */
    public static SpannableString getClickableSpan(Context context) {
        SpannableString spanStr = null;
        String serviceTEXT;
        // Only the exact code "zh" selects the Chinese text; every other language gets the English
        // text.
        if (currentLanguage().equals("zh")) {
            serviceTEXT = "我们的 用户协议 和 隐私声明";
            spanStr = new SpannableString(serviceTEXT);
            // Span offsets are character indices with the end exclusive: 4 to 8 covers the four
            // characters of the user agreement phrase, and 11 to 15 covers the four characters of
            // the privacy phrase.
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    BrowserActivity.start(context, "http://app.company.example/index.php/home/web/userAgree?lang=zh");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // The base ClickableSpan draw state applies the link colour and underline.
                    super.updateDrawState(ds);
                }
            }, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置点击超链接事件

            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    BrowserActivity.start(context, "http://app.company.example/index.php/home/web/privacy?lang=zh");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);  //是否显示下划线
                }
            }, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置点击超链接事件
        } else {
            serviceTEXT = "Our User Agreement and Privacy Statement";
            spanStr = new SpannableString(serviceTEXT);
            // In the English text, 9 to 18 covers "Agreement" (characters 9 to 17) and 23 to 30
            // covers "Privacy"; changing either sentence means recounting these offsets.
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    BrowserActivity.start(context, "http://app.company.example/index.php/home/web/userAgree?lang=en");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                }
            }, 9, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置点击超链接事件

            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    BrowserActivity.start(context, "http://app.company.example/index.php/home/web/privacy?lang=en");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);  //是否显示下划线
                }
            }, 23, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置点击超链接事件
        }

        return spanStr;
    }

    // 获取地图marker相应图片
    public static int getMapIcon(DeviceInfo info) {
        // A null info, or a pid with no branch, falls through to the white pro marker at the end.
        if (info != null) {
            // Pids 1 and 14 share one marker; the saved theme picks the black or the white
            // variant.
            if (info.getDevicePid() == 1 || info.getDevicePid() == 14) {
                return getWhiteOrBlack(readSelectStyle()) ? R.mipmap.ic_map_marker_pro_black : R.mipmap.ic_map_marker_pro_white;
            } else if (info.getDevicePid() == 8) {
                return getWhiteOrBlack(readSelectStyle()) ? R.drawable.ic_menu_headset_g100_black : R.drawable.ic_menu_headset_g100_white;
            } else if (info.getDevicePid() == 5) {
                // Pids 5, 4, 3 and 2 ignore the theme and always return one fixed resource.
                return R.drawable.ic_menu_headset_g800_white;
            } else if (info.getDevicePid() == 4) {
                return R.mipmap.ic_map_marker_pro_white;
            } else if (info.getDevicePid() == 3) {
                return R.mipmap.ic_map_marker_pro_white;
            } else if (info.getDevicePid() == 2) {
                return R.mipmap.ic_map_marker_buds;
            }
        }
        return R.mipmap.ic_map_marker_pro_white;
    }

    public static int getDeviceImage(DeviceInfo info) {
        if (info != null) {
            // The same pid grouping as getMapIcon; pids 1, 14, 4 and 3 switch between the black
            // and white pro images by theme.
            if (info.getDevicePid() == 1 || info.getDevicePid() == 14) {
                return getWhiteOrBlack(readSelectStyle()) ? R.mipmap.ic_menu_headset_pro_black : R.mipmap.ic_menu_headset_pro_white;
            } else if (info.getDevicePid() == 8) {
                return getWhiteOrBlack(readSelectStyle()) ? R.drawable.ic_menu_headset_g100_black : R.drawable.ic_menu_headset_g100_white;
            } else if (info.getDevicePid() == 4) {
                return getWhiteOrBlack(readSelectStyle()) ? R.mipmap.ic_menu_headset_pro_black : R.mipmap.ic_menu_headset_pro_white;
            } else if (info.getDevicePid() == 3) {
                return getWhiteOrBlack(readSelectStyle()) ? R.mipmap.ic_menu_headset_pro_black : R.mipmap.ic_menu_headset_pro_white;
            } else if (info.getDevicePid() == 2) {
                return R.mipmap.ic_menu_headset_buds_white;
            } else if (info.getDevicePid() == 5) {
                return R.drawable.ic_menu_headset_g800_white;
            }
        }
        // Null info and unlisted pids get the white pro image.
        return R.mipmap.ic_menu_headset_pro_white;
    }

    public static Typeface getTypeface(boolean isBold) {
        if (isBold) {
            // Each font is read from assets once, on its first request, and cached in its static
            // field after that.
            if (titleTypeface == null) {
                titleTypeface = Typeface.createFromAsset(Utils.getApp().getAssets(), "fonts/AvenirLTPro-Heavy.otf");
            }
            return titleTypeface;
        }
        if (contentTypeface == null) {
            contentTypeface = Typeface.createFromAsset(Utils.getApp().getAssets(), "fonts/Scotch-Display.otf");
        }
        return contentTypeface;
    }

    /**
     * 聲音標題
     */
    public static String getSoundTitle(int devicePid) {
        // Pids with no branch, such as 11 or 13, fall through to the same title as pid 1.
        if (devicePid == 1) {
            return "Tesna Pro";
        }
        if (devicePid == 2) {
            return "Tesna Buds";
        }
        if (devicePid == 3) {
            return "Tesna Air";
        }
        if (devicePid == 4) {
            return "Tesna Pro";
        }
        if (devicePid == 5) {
            return "Tesna GTA800";
        }
        if (devicePid == 6) {
            return "Tesna GAT02";
        }
        if (devicePid == 7) {
            return "Tesna GTA18";
        }
        if (devicePid == 8) {
            return "Tesna GOG100";
        }
        if (devicePid == 9) {
            return "Tesna GOQ92";
        }
        if (devicePid == 12) {
            return "Tesna EA16";
        }
        if (devicePid == 14) {
            return "Tesna Ultra";
        }
        if (devicePid == 10) {
            return "Tesna GOJ05";
        }
        return "Tesna Pro";
    }

    public static String genHMAC(String content, String keyString) {
        //key可任意指定
        String result = null;
        try {
            // getBytes uses the platform default charset for both key and content, so non-ASCII
            // input depends on that charset.
            SecretKeySpec secretKey = new SecretKeySpec(keyString.getBytes(), "HmacSHA1");
            //生成一个指定SHA-1算法摘要的Mac对象
            Mac mac = Mac.getInstance("HmacSHA1");
            //用给定密钥初始化Mac对象
            mac.init(secretKey);
            byte[] text = content.getBytes();
            //完成mac计算
            byte[] digest = mac.doFinal(text);
            // A SHA-1 HMAC is 20 bytes, which gives 40 lowercase hex characters.
            return ConvertUtils.bytes2HexString(digest).toLowerCase();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            System.err.println(e.getMessage());
        }
        // Returns null when the algorithm is missing or the key is rejected.
        return null;
    }

    public static String md5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The input is encoded with the default charset; the 16-byte digest becomes 32
            // lowercase hex characters.
            byte[] messageDigest = md.digest(input.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : messageDigest) {
                // Masking with 0xff stops sign extension, so byte -1 prints as "ff" and byte 10 as
                // "0a".
                hexString.append(String.format("%02x", 0xff & b));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判斷遠程版本是否大於本地版本
     *
     * @param curv 本地版本
     * @param newv 遠程版本
     */
    public static boolean checkVersionName(String curv, String newv) {
        boolean res = false;
        try {
            // Every v and V is removed, not only a leading prefix, before the string is parsed.
            curv = curv.replace("v", "");
            curv = curv.replace("V", "");
            newv = newv.replace("v", "");
            newv = newv.replace("V", "");
            // After stripping, both strings need at least 5 characters; "1.2.3" passes, while
            // "1.2" fails and the result is false.
            if (!TextUtils.isEmpty(curv) && !TextUtils.isEmpty(newv) && (curv.length() >= 5) && (newv.length() >= 5)) {
                // The major part runs up to the first dot, the minor part lies between the first
                // and last dot, and the patch part follows the last dot; with more than two dots
                // the middle part holds a dot, Integer.valueOf throws, and the result is false.
                int curnum1 = Integer.valueOf(curv.substring(0, curv.indexOf(".")));
                int curnum2 = Integer.valueOf(curv.substring(curv.indexOf(".") + 1, curv.lastIndexOf(".")));
                int curnum3 = Integer.valueOf(curv.substring(curv.lastIndexOf(".") + 1, curv.length()));

                int newnum1 = Integer.valueOf(newv.substring(0, newv.indexOf(".")));
                int newnum2 = Integer.valueOf(newv.substring(newv.indexOf(".") + 1, newv.lastIndexOf(".")));
                int newnum3 = Integer.valueOf(newv.substring(newv.lastIndexOf(".") + 1, newv.length()));
                LogUtils.d("localVersion=" + curv + ";local1=" + curnum1 + ";local2=" + curnum2 + ";local3=" + curnum3
                        + "\nremoteVersion=" + newv + ";remote1=" + newnum1 + ";remote2=" + newnum2 + ";remote3=" + newnum3);
                // Parts are compared in order of major, minor, then patch: "1.2.10" against
                // "1.3.0" gives true at the minor step, and equal versions give false.
                if (newnum1 > curnum1) {
                    res = true;
                } else if ((newnum1 == curnum1) && (newnum2 > curnum2)) {
                    res = true;
                } else if ((newnum1 == curnum1) && (newnum2 == curnum2) && (newnum3 > curnum3)) {
                    res = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean checkAppVersion(String curVersion, String newVersion) {
        boolean res = false;
        try {
            // Unlike checkVersionName there is no v stripping and no length check; "1.2" has a
            // single dot, so substring throws and the catch returns false.
            if (!TextUtils.isEmpty(curVersion) && !TextUtils.isEmpty(newVersion)) {
                int curnum1 = Integer.valueOf(curVersion.substring(0, curVersion.indexOf(".")));
                int curnum2 = Integer.valueOf(curVersion.substring(curVersion.indexOf(".") + 1, curVersion.lastIndexOf(".")));
                int curnum3 = Integer.valueOf(curVersion.substring(curVersion.lastIndexOf(".") + 1, curVersion.length()));

                int newnum1 = Integer.valueOf(newVersion.substring(0, newVersion.indexOf(".")));
                int newnum2 = Integer.valueOf(newVersion.substring(newVersion.indexOf(".") + 1, newVersion.lastIndexOf(".")));
                int newnum3 = Integer.valueOf(newVersion.substring(newVersion.lastIndexOf(".") + 1, newVersion.length()));
                LogUtils.d("localVersion=" + curVersion + ";local1=" + curnum1 + ";local2=" + curnum2 + ";local3=" + curnum3
                        + "\nremoteVersion=" + newVersion + ";remote1=" + newnum1 + ";remote2=" + newnum2 + ";remote3=" + newnum3);
                if (newnum1 > curnum1) {
                    res = true;
                } else if ((newnum1 == curnum1) && (newnum2 > curnum2)) {
                    res = true;
                } else if ((newnum1 == curnum1) && (newnum2 == curnum2) && (newnum3 > curnum3)) {
                    res = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 检测音乐是否播放
     * false 否
     * true 是
     */
    public static boolean checkMusicPlay(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Reports whether any music stream is playing on the device, not only this app's audio.
        return audioManager.isMusicActive();
    }

    /**
     * 判断是否在通话中
     * false 否
     * true 是
     */
    public static boolean checkIsCall(Context context) {
        TelephonyManager telephonyManager = null;
        boolean callState = false;
        try {
            // First asks TelephonyManager; a ringing or off-hook state counts as a call, and an
            // exception leaves callState false.
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            callState = (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // TelecomManager is consulted only when the first check found no call or failed.
        if (!callState) {
            try {
                TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                if (tm != null) {
                    // Without READ_PHONE_STATE this step returns false rather than calling
                    // isInCall.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return tm.isInCall();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return callState;
    }

    public static boolean getWhiteOrBlack(int selectStyle) {
        // Only style 1 returns true, and callers then choose the "_black" resource; 0, the default
        // from readSelectStyle, and any other value choose white.
        return selectStyle == 1;
    }

    public static int getHeadsetEarImage(DeviceInfo info) {
        int res;
        if (info != null) {
            // Pids 1, 14, 4 and 3 use the pro ear image by theme, pid 8 uses its own themed
            // background, and pids 2 and 5 have fixed images.
            if (info.getDevicePid() == 1 || info.getDevicePid() == 14) {
                res = getWhiteOrBlack(readSelectStyle()) ? R.mipmap.ic_headset_ear_pro_black : R.mipmap.ic_headset_ear_pro_white;
            } else if (info.getDevicePid() == 4) {
                res = getWhiteOrBlack(readSelectStyle()) ? R.mipmap.ic_headset_ear_pro_black : R.mipmap.ic_headset_ear_pro_white;
            } else if (info.getDevicePid() == 2) {
                res = R.mipmap.ic_headset_ear_buds_white;
            } else if (info.getDevicePid() == 8) {
                res = getWhiteOrBlack(readSelectStyle()) ? R.mipmap.ic_headset_background_g100_black : R.mipmap.ic_headset_background_g100_white;
            } else if (info.getDevicePid() == 5) {
                res = R.mipmap.ic_headset_background_g800_white;
            } else if (info.getDevicePid() == 3) {
                res = getWhiteOrBlack(readSelectStyle()) ? R.mipmap.ic_headset_ear_pro_black : R.mipmap.ic_headset_ear_pro_white;
            } else {
                res = R.mipmap.ic_headset_ear_pro_white;
            }
        } else {
            // A null info gets the same white pro ear image as an unlisted pid.
            res = R.mipmap.ic_headset_ear_pro_white;
        }
        return res;
    }

    public static double roundPrice(double currentPrice) {
        // Rounds to one decimal place: 3.14 gives 31.4, which rounds to 31 and returns 3.1, and
        // 2.25 gives 22.5, which rounds to 23 and returns 2.3.
        return (double) Math.round(currentPrice * 10) / 10;
    }

    public static int getKeyFunctionStr(int function) {
        LogUtils.d("getKeyFunctionStr", function);
        int resId;
        // Codes 1 to 11 map to string resources; any other code, including 0 and negatives, maps
        // to function_no.
        switch (function) {
            case 1:
                resId = R.string.function_recall;
                break;
            case 2:
                resId = R.string.function_assistant;
                break;
            case 3:
                resId = R.string.function_previous;
                break;
            case 4:
                resId = R.string.function_next;
                break;
            case 5:
                resId = R.string.function_volume_up;
                break;
            case 6:
                resId = R.string.function_volume_down;
                break;
            case 7:
                resId = R.string.function_play_pause;
                break;
            case 8:
                resId = R.string.function_game_mode;
                break;
            case 9:
                resId = R.string.function_anc_mode;
                break;
            case 10:
                resId = R.string.function_answer;
                break;
            case 11:
                resId = R.string.function_hang_up;
                break;
            default:
                resId = R.string.function_no;
                break;
        }
        return resId;
    }

    public static int getJieLiKeyFunctionStr(int function) {
        int resId;
        switch (function) {
            // This table uses different numbering from getKeyFunctionStr: 0xff is 255, and 07 and
            // 06 are octal literals equal to 7 and 6, so code 8 means recall here but game mode
            // there.
            case 0xff:
                resId = R.string.function_anc_mode;
                break;
            case 07:
                resId = R.string.function_hang_up;
                break;
            case 06:
                resId = R.string.function_answer;
                break;
            case 2:
                resId = R.string.function_assistant;
                break;
            case 5:
                // Code 5 depends on the connected device: pids 14 and 12 get the answer string,
                // and any other device, or none, gets play/pause.
                DeviceInfo deviceInfo = SDKUtils.getInstance().getDeviceInfo();
                if (deviceInfo != null && (deviceInfo.getDevicePid() == 14 ||
                        deviceInfo.getDevicePid() == 12)) {
                    resId = R.string.answer;
                } else {
                    resId = R.string.function_play_pause;
                }
                break;
            case 8:
                resId = R.string.function_recall;
                break;
            case 9:
                resId = R.string.function_volume_up;
                break;
            case 10:
                resId = R.string.function_volume_down;
                break;
            case 3:
                resId = R.string.function_previous;
                break;
            case 4:
                resId = R.string.function_next;
                break;
            default:
                resId = R.string.function_no;
                break;
        }
        return resId;
    }

    public static boolean isApi33() {
        // TIRAMISU is API level 33, so this is true on that release and every later one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

}
