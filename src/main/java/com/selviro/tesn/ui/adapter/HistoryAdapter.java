/*
 * Binds remembered devices into history_item rows through the quick adapter's convert callback,
 * showing name, device image and a connected or not-connected label. A row whose classic address
 * the SDK reports as connected is drawn from the SDK's current device info instead of the stored
 * entry.
 */
package com.selviro.tesn.ui.adapter;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selviro.tesn.R;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.other.bean.DeviceInfo;
import com.selviro.tesn.other.sdk.SDKUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 历史记录适配器
 */
public final class HistoryAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    public HistoryAdapter() {
        super(R.layout.history_item);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, DeviceInfo deviceInfo) {
        // Only the local reference is swapped, not the list entry, so the name, icon and status
        // below reflect the live device.
        if (SDKUtils.getInstance().isConnect(deviceInfo.getClassicsAddress())) {
            // 如果链接了设备，则将这里的设备状态改为当前设备
            deviceInfo = SDKUtils.getInstance().getDeviceInfo();
        }
        LogUtils.d("connect_status", "设备连接状态", deviceInfo.getName(), deviceInfo.isConnect());
        holder.setText(R.id.tv_headset_name, deviceInfo.getName())
                // 图片，状态
                .setImageResource(R.id.iv_device_icon, MyUtils.getDeviceImage(deviceInfo))
                .setText(R.id.tv_connect_status, deviceInfo.isConnect() ?
                        R.string.connect_status_ok : R.string.connect_status_no);


    }
}
