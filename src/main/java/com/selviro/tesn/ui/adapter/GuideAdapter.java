/*
 * Fills each page of a setup guide from the currently reported device info rather than from the
 * item data: an image chosen by product id and colour style, the device name, and a hint and
 * indicators that depend on the page position. Positions 0 to 4 each set their own hint and
 * indicator visibility, and product id 0x0E takes a separate set of hint strings. Nothing is bound
 * when no device info is available.
 */
package com.selviro.tesn.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.shape.view.ShapeView;
import com.selviro.tesn.R;
import com.selviro.tesn.app.AppAdapter;
import com.selviro.tesn.other.MyUtils;
import com.selviro.tesn.other.bean.DeviceInfo;
import com.selviro.tesn.other.sdk.SDKUtils;

public final class GuideAdapter extends AppAdapter<Integer> {

    public GuideAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GuideAdapter.ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView iv_headset_left;// 指南假的耳机
        private final TextView tv_headset_name;// 耳机名字
        private final TextView this_is_device,tv_guide_hint;// 这是您的新的Tesna
        private final ShapeView view_guide_1,  view_guide_2, view_guide_3;

        private final LinearLayout layout_guide_three, layout_guide_four, layout_guide_five;

        private ViewHolder() {
            super(R.layout.guide_item);

            iv_headset_left = findViewById(R.id.iv_headset_left);
            tv_headset_name = findViewById(R.id.tv_headset_name);
            this_is_device = findViewById(R.id.tv_this_is);
            tv_guide_hint = findViewById(R.id.tv_guide_hint);
            view_guide_1 = findViewById(R.id.view_guide_1);
            view_guide_2 = findViewById(R.id.view_guide_2);
            view_guide_3 = findViewById(R.id.view_guide_3);
            layout_guide_three = findViewById(R.id.layout_guide_three);
            layout_guide_four = findViewById(R.id.layout_guide_four);
            layout_guide_five = findViewById(R.id.layout_guide_five);

        }

        @Override
        public void onBindView(int position) {
            // Every page reads the same shared device info; the Integer item for the position is
            // never read here.
            DeviceInfo deviceInfo = SDKUtils.getInstance().getDeviceInfo();
            // With no device info the holder keeps whatever the layout or a previous bind left in
            // its views.
            if (deviceInfo == null) return;

            // Product ids 0x02, 0x05 and 0x08 each get a dedicated picture; any other id falls
            // through to the generic guide picture.
            if (deviceInfo.getDevicePid() == 0x02){
                iv_headset_left.setImageResource(R.mipmap.ic_headset_buds_left);
            }else  if (deviceInfo.getDevicePid() == 0x05){
                iv_headset_left.setImageResource(R.drawable.ic_headset_tesna_g800_white);
            }else  if (deviceInfo.getDevicePid() == 0x08){
                // For 0x08 and the fallback, MyUtils.getWhiteOrBlack on the saved style picks the
                // variant: true gives the black picture, false the white one.
                iv_headset_left.setImageResource(MyUtils.getWhiteOrBlack(MyUtils.readSelectStyle()) ? R.drawable.ic_headset_tesna_g100_black : R.drawable.ic_headset_tesna_g100_white);
            }
            else{
                iv_headset_left.setImageResource(MyUtils.getWhiteOrBlack(MyUtils.readSelectStyle()) ?
                        R.mipmap.ic_headset_guide_black : R.mipmap.ic_headset_guide_white);
            }

            this_is_device.setText(R.string.this_is_device);
            tv_headset_name.setText(deviceInfo.getName());

            // Each case sets layout_guide_three and layout_guide_four so that exactly one of them
            // is visible, the three layout for pages 0 to 2 and the four layout for pages 3 and 4;
            // a position above 4 matches no case and only gets the image and name set above.
            switch (position) {
                case 0:
                    // Product id 0x0E gets the ultra variant of each hint; for example page 2 on
                    // that id shows guide_hint_ultra_3, and on any other id guide_hint_3.
                    if (deviceInfo.getDevicePid() == 0x0E){
                        tv_guide_hint.setText(R.string.guide_hint_ultra_1);
                    }else{
                        tv_guide_hint.setText(R.string.guide_hint_1);
                    }

                    // Page 0 is the only one that makes view_guide_1 visible; pages 1 to 4 make
                    // view_guide_2 visible, and pages 2 to 4 also show view_guide_3.
                    view_guide_1.setVisibility(View.VISIBLE);
                    layout_guide_three.setVisibility(View.VISIBLE);
                    layout_guide_four.setVisibility(View.GONE);
                    break;
                case 1:
                    if (deviceInfo.getDevicePid() == 0x0E){
                        tv_guide_hint.setText(R.string.guide_hint_ultra_2);
                    }else{
                        tv_guide_hint.setText(R.string.guide_hint_2);
                    }
                    view_guide_2.setVisibility(View.VISIBLE);
                    layout_guide_three.setVisibility(View.VISIBLE);
                    layout_guide_four.setVisibility(View.GONE);
                    break;

                case 2:
                    if (deviceInfo.getDevicePid() == 0x0E){
                        tv_guide_hint.setText(R.string.guide_hint_ultra_3);
                    }else{
                        tv_guide_hint.setText(R.string.guide_hint_3);
                    }
                    view_guide_2.setVisibility(View.VISIBLE);
                    view_guide_3.setVisibility(View.VISIBLE);
                    layout_guide_three.setVisibility(View.VISIBLE);
                    layout_guide_four.setVisibility(View.GONE);

                    break;
                case 3:
                    if (deviceInfo.getDevicePid() == 0x0E){
                        tv_guide_hint.setText(R.string.guide_hint_ultra_4);
                    }else{
                        tv_guide_hint.setText(R.string.guide_hint_4);
                    }
                    view_guide_2.setVisibility(View.VISIBLE);
                    view_guide_3.setVisibility(View.VISIBLE);
                    layout_guide_three.setVisibility(View.GONE);
                    layout_guide_four.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    // The last page sets a hint only for 0x0E; for any other id tv_guide_hint is
                    // not set here and keeps its earlier text.
                    if (deviceInfo.getDevicePid() == 0x0E){
                        tv_guide_hint.setText(R.string.guide_hint_ultra_5);
                    }
                    view_guide_2.setVisibility(View.VISIBLE);
                    view_guide_3.setVisibility(View.VISIBLE);
                    layout_guide_three.setVisibility(View.GONE);
                    layout_guide_four.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }


}
