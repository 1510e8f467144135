/*
 * List adapter that binds each found DeviceInfo to one search_device_item row, showing the
 * device's name and a picture that MyUtils chooses for that device.
 */
package com.selviro.tesn.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selviro.tesn.R;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.other.bean.DeviceInfo;

import org.jetbrains.annotations.NotNull;

/**
 * 搜索到的设备
 */
public final class SearchDeviceAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    public SearchDeviceAdapter() {
        super(R.layout.search_device_item);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, DeviceInfo deviceInfo) {
        // setText returns the holder, so both views are set in one chain; as MyUtilsTest shows,
        // the picture depends on the device's pid and on the saved style.
        holder.setText(R.id.tv_headset_name, deviceInfo.getName())
                .setImageResource(R.id.iv_device_icon, MyUtils.getDeviceImage(deviceInfo));
    }
}
