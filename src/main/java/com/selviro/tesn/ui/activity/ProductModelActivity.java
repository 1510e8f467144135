/*
 * Shows a product page chosen by the integer "type" extra that start passes in. initView binds the
 * image, the hint text and the container views, and initData then fills them for that type. Types
 * 0 and 2 make the container visible and set its image, hint and a fixed title. Type 1 only sets a
 * title. Any other value leaves the layout as inflated, with no title set.
 */
package com.selviro.tesn.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviro.tesn.R;
import com.selviro.tesn.app.AppActivity;

public final class ProductModelActivity extends AppActivity {

    ImageView iv_product;
    TextView tv_product_hint;
    LinearLayout layout_product;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ProductModelActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        iv_product = findViewById(R.id.iv_product);
        tv_product_hint = findViewById(R.id.tv_product_hint);
        layout_product = findViewById(R.id.layout_product);
    }

    @Override
    protected void initData() {
        // initData needs initView to have bound the views first, because types 0 and 2 use them
        // directly; with them unbound these cases would fail on null views.
        int type = getInt("type");
        switch (type) {
            case 0:
                layout_product.setVisibility(View.VISIBLE);
                iv_product.setImageResource(R.drawable.ic_product_icon_pro);
                tv_product_hint.setText(R.string.produce_hint_pro);
                setTitle("Tesna Pro");

                break;
            case 1:
                setTitle("Tesna Air");

                break;
            case 2:
                layout_product.setVisibility(View.VISIBLE);
                iv_product.setImageResource(R.drawable.ic_product_icon_buds);
                tv_product_hint.setText(R.string.produce_hint_buds);
                setTitle("Tesna Buds");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.product_activity;
    }

}
