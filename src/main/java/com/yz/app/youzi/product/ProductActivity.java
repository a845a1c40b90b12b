/*
 * Hosts the product detail screen. It reads a product id from the launching intent and closes with
 * a toast when the id is missing or negative. Otherwise it makes sure one ProductFragment sits in
 * the main_stub container under the tag "TAG_MAIN_PAGE_FRAG", reusing the tagged fragment after
 * recreation or creating a fresh one, and in both cases gives it this activity's Handler.
 */
package com.yz.app.youzi.product;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.yz.app.youzi.R;
import com.yz.app.youzi.util.ToastUtils;

import in.srain.cube.app.CubeFragmentActivity;

public class ProductActivity extends CubeFragmentActivity {

    private int _productId = -1;
    private ProductFragment mMainStub;
    private Handler mHandler = new Handler();

    @Override
    protected String getCloseWarning() {
        return getString(R.string.exit_hint);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.main_stub;
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Both arguments are ignored, so every transition routed through here uses the right-side
        // slide pair.
        super.overridePendingTransition(R.anim.slide_right_side_enter, R.anim.slide_right_side_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_product_detail);
        _productId = getIntent().getIntExtra("productid", -1);
        if ( _productId < 0) {
            ToastUtils.getCenterLargeToast(this, R.string.product_detail_not_exist, Toast.LENGTH_SHORT).show();
            this.finish();
        } else {
            // After a recreation the fragment manager already holds the tagged fragment, so only
            // the handler has to be handed to it again.
            mMainStub = (ProductFragment) getSupportFragmentManager().findFragmentByTag("TAG_MAIN_PAGE_FRAG");
            if (mMainStub != null) {
                mMainStub.setHandler(mHandler);
            } else {
                initMainStub(false);
            }
        }
    }

    private void initMainStub(boolean hasEnterCollectionScreen) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mMainStub = new ProductFragment();
        mMainStub.setHandler(mHandler);

        // The true branch removes the current tagged fragment first so the new one replaces it
        // instead of stacking on top; onCreate passes false.
        if (hasEnterCollectionScreen) {
            ft.remove(fm.findFragmentByTag("TAG_MAIN_PAGE_FRAG"));
        }
        ft.add(R.id.main_stub, mMainStub, "TAG_MAIN_PAGE_FRAG");
        ft.commit();
    }

}
