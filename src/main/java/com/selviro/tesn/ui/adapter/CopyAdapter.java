/*
 * Shows ten rows inflated from copy_item, with no per-row data bound into them.
 */
package com.selviro.tesn.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.selviro.tesn.R;
import com.selviro.tesn.app.AppAdapter;

public final class CopyAdapter extends AppAdapter<String> {

    public CopyAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CopyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CopyAdapter.ViewHolder();
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 10 whatever data the adapter holds, and the empty onBindView never
        // reads an item, so every row shows only what the layout itself contains.
        return 10;
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private ViewHolder() {
            super(R.layout.copy_item);
        }

        @Override
        public void onBindView(int position) {

        }
    }


}
