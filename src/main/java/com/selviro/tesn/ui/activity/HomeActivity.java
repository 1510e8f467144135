/*
 * Main screen: a view pager with one HomeFragment page, plus a left drawer that shows the login
 * state and the saved devices read from the local database. Tapping a saved device goes to
 * connectDevice, which ignores quick repeat taps and connects through SDKUtils only when the
 * device is bonded. A long press asks for confirmation, then removes the device, disconnecting it
 * if it is the connected one. Connection events from EventBus arrive on the main thread and update
 * the matching row. initData relies on historyAdapter created in initView, and onResume reloads
 * the list and the login header each time the screen returns.
 */
package com.selviro.tesn.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hjq.base.FragmentPagerAdapter;
import com.selviro.tesn.R;
import com.selviro.tesn.aop.SingleClick;
import com.selviro.tesn.app.AppActivity;
import com.selviro.tesn.app.AppFragment;
import com.selviro.tesn.http.glide.GlideApp;
import com.selviro.tesn.manager.AccountManager;
import com.selviro.tesn.other.BluetoothUtil;
import com.selviro.tesn.other.DialogUtils;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.other.bean.DeviceInfo;
import com.selviro.tesn.other.db.DBUtils;
import com.selviro.tesn.other.event.MessageEvent;
import com.selviro.tesn.other.sdk.SDKUtils;
import com.selviro.tesn.ui.adapter.HistoryAdapter;
import com.selviro.tesn.ui.adapter.NavigationAdapter;
import com.selviro.tesn.ui.fragment.HomeFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public final class HomeActivity extends AppActivity
        implements NavigationAdapter.OnNavigationListener {

    /**
     * Snapshot of the SDK's device info taken once in initData; the parameter of
     * updateConnectStatusUI shadows this name.
     */
    DeviceInfo deviceInfo;

    private static final String INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass";
    private static final String INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex";

    public static void start(Context context) {
        start(context, HomeFragment.class);
    }

    /**
     * The fragment class goes into the intent as a Serializable extra. A context that is not an
     * Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added; without it
     * startActivity would throw.
     */
    public static void start(Context context, Class<? extends AppFragment<?>> fragmentClass) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private DrawerLayout mDrawerLayout;
    private View mMenuLayout;

    private ViewPager mViewPager;

    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    private RecyclerView recycler_view;
    private TextView tv_login;
    private TextView tv_head_name;
    private ImageView iv_head_icon;

    private HistoryAdapter historyAdapter;


    @SingleClick
    @Override
    public void onClick(View view) {
        // Every click closes the drawer first, so it closes even when the id matches no case.
        mDrawerLayout.closeDrawer(Gravity.LEFT);
        switch (view.getId()) {
            case R.id.btn_login:
                // One button leads to the profile when logged in and to login otherwise, matching
                // the header state set in onResume.
                if (MyUtils.readIsLogin()) {
                    startActivity(PersonalDataActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;

            case R.id.tv_device_setting:
                startActivity(SettingActivity.class);
                break;
            case R.id.tv_produce_support:
                startActivity(ProductDeviceTypeActivity.class);
                break;

            case R.id.tv_sales_service:
                String salesServiceUrl =
                        "https://support.example/service";
                MyUtils.openSystemBrowser(getContext(), salesServiceUrl);
                break;

            case R.id.tv_language_setting:
                startActivity(LanguageActivity.class);
                break;

            case R.id.tv_official:
                String officialUrl
                        = "https://shop.example/official";
                MyUtils.openSystemBrowser(getContext(), officialUrl);
                break;
            default:
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }


    @Override
    protected void initView() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mMenuLayout = findViewById(R.id.layout_menu);
        mViewPager = findViewById(R.id.vp_home_pager);
        recycler_view = findViewById(R.id.recycler_view);
        tv_login = findViewById(R.id.tv_login);
        tv_head_name = findViewById(R.id.tv_head_name);
        iv_head_icon = findViewById(R.id.iv_head_icon);

        historyAdapter = new HistoryAdapter();
        // A tap resolves the row to its DeviceInfo and hands it to connectDevice, which applies
        // the repeat-tap guard and the bond check.
        historyAdapter.setOnItemClickListener((adapter, view, position) -> {
            DeviceInfo info = historyAdapter.getItem(position);
            connectDevice(info);
        });

        // Returning true consumes the long press so no plain click follows; the deletion itself
        // waits for the confirmation dialog.
        historyAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            DeviceInfo info = historyAdapter.getItem(position);
            deleteDevice(info);
            return true;
        });

        // 侧边菜单避开状态栏
        getStatusBarConfig().setOnBarListener(params -> {
            // The cast requires the menu's parent to be a LinearLayout. The top margin is the
            // status bar height plus 3 dp on notched screens, e.g. a 72 px bar at density 3 gives
            // 72 + 9 = 81 px.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) mMenuLayout.getLayoutParams();
            layoutParams.topMargin =
                    params.getStatusBarHeight() +
                            (params.isNotchScreen() ? SizeUtils.dp2px(3) : 0);
            mMenuLayout.setLayoutParams(layoutParams);
        });


        // 设置点击监听
        setOnClickListener(R.id.btn_login, R.id.tv_device_setting, R.id.tv_produce_support,
                R.id.tv_language_setting, R.id.tv_official, R.id.tv_sales_service);
    }

    @Override
    protected void initData() {
        // Read once here; later connection changes reach the screen through onMessageEvent, not
        // through this field.
        deviceInfo = SDKUtils.getInstance().getDeviceInfo();
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(HomeFragment.newInstance());
        // The footer is added once, before the adapter is attached, and opens device type
        // selection to add a new device.
        historyAdapter.addFooterView(getAddDeviceView());
        mViewPager.setAdapter(mPagerAdapter);
        recycler_view.setAdapter(historyAdapter);
    }

    private View getAddDeviceView() {

        View view = View.inflate(this, R.layout.view_history_add_new_device, null);
        view.setOnClickListener(v -> {
            startActivity(SelectDeviceTypeActivity.class);
        });
        return view;
    }


    private void refreshData() {
        // Replaces all rows with a fresh database read on every resume, so devices added or
        // removed on other screens show up here.
        historyAdapter.setList(DBUtils.getAllDevice());
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
        // The header is recomputed on each resume because login and logout happen in activities
        // launched from this drawer.
        if (MyUtils.readIsLogin()) {
            tv_login.setVisibility(View.GONE);
            iv_head_icon.setVisibility(View.VISIBLE);
            tv_head_name.setVisibility(View.VISIBLE);
            showAvatar(AccountManager.getIconUrl());
            tv_head_name.setText(AccountManager.getNickName());
        } else {
            tv_login.setVisibility(View.VISIBLE);
            iv_head_icon.setVisibility(View.GONE);
            tv_head_name.setVisibility(View.GONE);
        }
    }

    private void deleteDevice(DeviceInfo info) {
        // Nothing changes unless the user confirms. Then the row leaves both the adapter and the
        // database, and the SDK link is cut only when this device's classic address is the
        // connected one, so deleting another device keeps the current connection.
        DialogUtils.showConfirm(getContext(),
                R.string.delete_device,
                StringUtils.getString(R.string.unbind_device_tip_title, info.getName()),
                dialog -> {
                    historyAdapter.remove(info);
                    DBUtils.deleteDevice(info);
                    if (SDKUtils.getInstance().isConnect(info.getClassicsAddress())) {
                        SDKUtils.getInstance().disconnect();
                    }
                });
    }


    // @SingleClick is not woven into this build: its guard (same item within 1 s) is kept here.
    private static DeviceInfo sLastConnectItem;
    /**
     * Static, so the guard is shared by every instance of this activity, including one started
     * after a successful connection.
     */
    private static long sLastConnectTime;

    @SingleClick
    private void connectDevice(DeviceInfo item) {
        // Compares object identity: the same DeviceInfo tapped again within 1000 ms of uptime is
        // ignored. For example, taps at 5000 and 5600 ms drop the second, while a tap at 6100 ms
        // or on a different object goes on. Uptime does not jump when the wall clock is changed.
        if (item == sLastConnectItem && SystemClock.uptimeMillis() - sLastConnectTime < 1000) return;
        sLastConnectItem = item;
        sLastConnectTime = SystemClock.uptimeMillis();
        // 如果连接已配对的设备才允许连接
        if (BluetoothUtil.isBondedDevice(item.getClassicsAddress())) {
            // An unbonded device gets no dialog and no connect attempt, though the tap is still
            // recorded by the guard above.
            showPair();
            SDKUtils.getInstance().connect(item, new SDKUtils.ConnectListener() {
                @Override
                public void onConnected() {
                    LogUtils.d("Search= onConnected");

                    hideDialog();
                    getDrawerLayout().closeDrawer(Gravity.LEFT);
                    // On success the drawer closes before HomeActivity is started again.
                    startActivity(HomeActivity.class);
                }

                @Override
                public void onConnectFailed() {
                    LogUtils.d("Search= onConnectFailed");

                    hideDialog();
                    // hideDialog dismisses the pairing dialog from showPair before the error
                    // dialog appears.
                    DialogUtils.showError(getContext(), R.string.connect_failed);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Both handled types carry a DeviceInfo, possibly null, in event.data and take the same
        // path; other types are ignored.
        switch (event.type) {
            case 1004:
                updateConnectStatusUI((DeviceInfo) event.data);
                break;
            case 1005:
                updateConnectStatusUI((DeviceInfo) event.data);
                break;
            default:
                break;
        }
    }

    private void updateConnectStatusUI(DeviceInfo deviceInfo) {
        // A null device redraws every row. Otherwise rows are matched by classic address, and only
        // the first match is updated.
        if (deviceInfo != null) {
            for (int i = 0; i < historyAdapter.getData().size(); i++) {
                DeviceInfo info = historyAdapter.getData().get(i);
                if (info.getClassicsAddress().equals(deviceInfo.getClassicsAddress())) {
                    info.setConnect(deviceInfo.isConnect());
                    // A row reported as connected, unless it is the device already connected, is
                    // passed to connectDevice, which does nothing unless the device is bonded.
                    if (deviceInfo.isConnect() && !SDKUtils.getInstance().isConnect(deviceInfo.getClassicsAddress())) {
                        connectDevice(info);
                    }
                    // No header view is added, so the data index i equals the adapter position.
                    historyAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else {
            historyAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onLeftClick(View v) {
        // 切换左侧菜单的开关
        if (getDrawerLayout().isDrawerOpen(Gravity.LEFT)) {
            getDrawerLayout().closeDrawer(Gravity.LEFT);
        } else {
            getDrawerLayout().openDrawer(Gravity.LEFT);
        }
    }


    private void showAvatar(String iconUrl) {
        // The placeholder shows while loading, and the same icon replaces a failed load.
        // CircleCrop is applied before CenterCrop.
        GlideApp.with(getContext())
                .load(iconUrl)
                .error(R.mipmap.ic_personal_round)
                .placeholder(R.mipmap.ic_personal_round)
                .transform(new MultiTransformation(new CircleCrop(), new CenterCrop()))
                .into(iv_head_icon);
    }

    @Override
    public void onRightClick(View view) {
        startActivity(SettingActivity.class);
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current page under the index key; with one page in the adapter this is 0.
        outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, mViewPager.getCurrentItem());
    }


    @Override
    public boolean onNavigationItemSelected(int position) {
        // Position 0 falls through to the shared case, so 0, 1 and 2 all select that page and
        // report the event handled; any other position reports it unhandled.
        switch (position) {
            case 0:

            case 1:
            case 2:
                mViewPager.setCurrentItem(position);
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the device launcher instead of finishing this activity, so the
        // activity stays in its task.
        ActivityUtils.startHomeActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is detached after the superclass teardown, so the pager no longer holds the
        // adapter created in initData.
        mViewPager.setAdapter(null);
    }
}
