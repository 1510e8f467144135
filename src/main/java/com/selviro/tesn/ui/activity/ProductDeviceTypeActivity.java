/*
 * Product list screen: each of its three entries opens ProductModelActivity with its own index.
 */
package com.selviro.tesn.ui.activity;

import android.view.View;

import com.selviro.tesn.R;
import com.selviro.tesn.aop.SingleClick;
import com.selviro.tesn.app.AppActivity;

/**
 * 产品支持: pick a product to read about.
 */
public final class ProductDeviceTypeActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.product_device_type_activity;
    }

    @Override
    protected void initView() {
        // Registers this activity as the click listener for the three entries handled in onClick.
        setOnClickListener(R.id.tv_product_pro, R.id.tv_product_air, R.id.tv_product_buds);
    }

    @Override
    protected void initData() {
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Maps pro to 0, air to 1 and buds to 2; clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.tv_product_pro:
                ProductModelActivity.start(getContext(), 0);
                break;
            case R.id.tv_product_air:
                ProductModelActivity.start(getContext(), 1);
                break;
            case R.id.tv_product_buds:
                ProductModelActivity.start(getContext(), 2);
                break;
        }
    }
}
