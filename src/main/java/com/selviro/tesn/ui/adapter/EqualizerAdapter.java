/*
 * Lists equalizer presets, showing each name and whether its device address is currently connected
 * over Bluetooth. One selected index is kept in selectItem and copied into each EqInfo's select
 * flag by selectItem(int), which then redraws every row.
 */
package com.selviro.tesn.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.shape.view.ShapeView;
import com.selviro.tesn.R;
import com.selviro.tesn.app.AppAdapter;
import com.selviro.tesn.other.BluetoothUtil;
import com.selviro.tesn.other.bean.EqInfo;

public final class EqualizerAdapter extends AppAdapter<EqInfo> {

    public EqualizerAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public EqualizerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EqualizerAdapter.ViewHolder();
    }

    /**
     * Starts at 0 before any call to selectItem(int), and afterwards holds the last index passed
     * in, even one outside the list.
     */
    int selectItem;

    /**
     * Sets the flag true only on the item whose index matches and false on all others; with three
     * items and index 1, items 0 and 2 become unselected, and an index out of range clears every
     * flag.
     */
    public void selectItem(int selectItem) {
        this.selectItem = selectItem;
        for (int i = 0; i < getItemCount(); i++) {
            if (selectItem == i) {
                getItem(i).setSelect(true);
            } else {
                getItem(i).setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectItem() {
        return selectItem;
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView tv_eq_name;
        private final ShapeView view_connect_status;
        private final ImageView tv_delete_eq,tv_edit_name;

        private ViewHolder() {
            super(R.layout.eq_item);
            tv_eq_name = findViewById(R.id.tv_eq_name);
            view_connect_status = findViewById(R.id.view_connect_status);
            tv_delete_eq = findViewById(R.id.tv_delete_eq);
            tv_edit_name = findViewById(R.id.tv_edit_name);


        }

        @Override
        public void onBindView(int position) {
            EqInfo item = getItem(position);
            tv_eq_name.setText(item.getName());
            // The status view's selected state follows a live connection check on this preset's
            // device address, repeated on every bind.
            view_connect_status.setSelected(BluetoothUtil.isBTConnected(item.getDeviceAddress()));

        }
    }


}
