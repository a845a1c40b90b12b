/*
 * Shows one product's detail page inside a FrontController stub. createView checks that a handler
 * was set and that the arguments carry a non-negative "productid", then inflates the layout.
 * initView wires the like and buy buttons, registers for the detail response and error events, and
 * posts a detail request. When the response arrives, refreshWithData is posted onto the Youzi
 * handler and fills in the views, hiding empty sections and rebinding the buy button by product
 * type. finish fades the container out instead of closing at once.
 */
package com.yz.app.youzi.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.activity.webbrowser.BrowserActivity;
import com.yz.app.youzi.bridge.UserManager;
import com.yz.app.youzi.bridge.entitiy.ProductDetailEntity;
import com.yz.app.youzi.event.EventCenter;
import com.yz.app.youzi.event.SimpleEventHandler;
import com.yz.app.youzi.event.specific.ErrorMessageDataEvent;
import com.yz.app.youzi.event.specific.NativeEvent;
import com.yz.app.youzi.util.ToastUtils;
import com.yz.app.youzi.view.FrontController;
import com.yz.app.youzi.view.casedetail.ProjectDetailImageLoadHandler;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.iface.ImageLoadHandler;

public class ProductFragment extends FrontController.FrontStub {

    private Button likeBtn = null;
    private int mProductId = -1;
    /**
     * Favourite flag where 1 means liked; it starts from the "isfavorite" argument, and the like
     * button keeps it in step with each toggle.
     */
    private int mIsFavorite = 0;
    private View mThisView = null;
    private ProjectDetailImageLoadHandler mImageLoadHandler = null;

    @Override
    public ImageLoadHandler getImageLoadHandler() {
        // Creates a new handler on every call and keeps it so createView can hand it the image
        // loader.
        mImageLoadHandler = new ProjectDetailImageLoadHandler(getContext());
        return mImageLoadHandler;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The handler is only present when getImageLoadHandler ran before createView; otherwise no
        // loader is attached here.
        if (null != mImageLoadHandler) {
            mImageLoadHandler.setImageLoader(mImageLoader);
        }
        // Without a handler the page is not built, and mThisView is returned as it stands, which
        // is null on a first call.
        if (mHandler == null) {
            ToastUtils.getCenterLargeToast(getContext(), "Handler must be set", Toast.LENGTH_SHORT).show();
            return mThisView;
        }

        Bundle args = getArguments();
        // The -1 default marks a missing id, so the check below also rejects callers that never
        // supplied one.
        this.mProductId = args.getInt("productid", -1);
        this.mIsFavorite = args.getInt("isfavorite", 0);
        if (this.mProductId < 0) {
            ToastUtils.getCenterLargeToast(getContext(), R.string.product_detail_not_exist, Toast.LENGTH_SHORT).show();
            return mThisView;
        }

        setHeaderTitle(R.string.product_detail_title);
        enableDefaultBack();

        // Inflated with no parent; the returned view is attached by the caller.
        mThisView = inflater.inflate(R.layout.layout_product_detail, null);
        FrameLayout productImageTile  = (FrameLayout)mThisView.findViewById(R.id.product_detail_image_title_stub);
        productImageTile.addView(inflater.inflate(R.layout.ui_product_detail_image_title, null));

        initView(mThisView);
        return mThisView;
    }

    private void initView(View view) {

        likeBtn = (Button) view.findViewById(R.id.product_detail_like);
        // Any value other than 1, including the default 0, shows the button unselected.
        if (mIsFavorite == 1) {
            likeBtn.setSelected(true);
        } else {
            likeBtn.setSelected(false);
        }
        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button b = (Button) v;
                NativeEvent.Event_User_Like_Product_Request likeRequest =
                        new NativeEvent.Event_User_Like_Product_Request();
                likeRequest.productId = mProductId;
                // The user id is read at click time, so the request carries whoever is logged in
                // when the button is tapped.
                likeRequest.userId = UserManager.getInstance().getUserEntity().userId;

                // The button's selected state decides the request: a selected button sends UNLIKE
                // and clears itself, an unselected one sends LIKE and sets itself, and the UI
                // changes before any reply comes back.
                if (b.isSelected()) {
                    b.setSelected(false);
                    mIsFavorite = 0;
                    likeRequest.like = NativeEvent.Event_User_Like_Product_Request.UNLIKE;
                } else {
                    b.setSelected(true);
                    mIsFavorite = 1;
                    likeRequest.like = NativeEvent.Event_User_Like_Product_Request.LIKE;
                }
                EventCenter.getInstance().post(likeRequest);
            }
        });

        // Placeholder action until the detail arrives: it opens the browser with no "url" extra,
        // and refreshWithData may replace this listener.
        Button buyNow = (Button) mThisView.findViewById(R.id.product_detail_buynow_btn);
        buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProductFragment.this.getContext(), BrowserActivity.class);
                getContext().startActivity(i);
            }
        });

        // The handler is bound to this fragment and registered only if it is not registered yet,
        // so repeated initView calls do not add duplicate subscribers.
        EventCenter.bindContainerAndHandler(this, new SimpleEventHandler() {
            @SuppressWarnings("unused")
            public void onEvent(NativeEvent.Event_GetProductDetail_Reponse event) {
                // Captured as final so the posted Runnable can use it; the UI update runs on the
                // Youzi handler rather than on the thread that delivered the event.
                final ProductDetailEntity product = event.data;
                ((Youzi) getContext()).getHandler()
                        .post(new Runnable(){
                    public void run() {
                        refreshWithData(product);
                    }
                });
            }
            // Errors show a toast on the handler's looper; the view keeps its placeholder content.
            @SuppressWarnings("unused")
            public void onEvent(ErrorMessageDataEvent event) {
                ((Youzi) getContext()).getHandler()
                        .post(new Runnable(){
                    public void run() {
                        ToastUtils.getCenterLargeToast(getContext(), R.string.product_detail_not_exist, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).tryToRegisterIfNot();

        // Posted after registration so the response handler is already in place when a reply
        // comes.
        NativeEvent.Event_GetProductDetail_Request requestEvent =
                    new NativeEvent.Event_GetProductDetail_Request();
        requestEvent.productId = mProductId;
        EventCenter.getInstance().post(requestEvent);
    }

    private void refreshWithData(final ProductDetailEntity product) {
        // Nothing is filled in when the view was never built, and a null product leaves the
        // placeholder content.
        if (mThisView != null) {
            if (null != product) {
                CubeImageView prodImgView =
                        (CubeImageView) mThisView.findViewById(R.id.list_view_product_images);

                // Without an image loader the product picture is left unloaded.
                if (null != mImageLoader) {
                    prodImgView.loadImage(mImageLoader, product.picurl);
                }
                // The server's value overrides the "isfavorite" argument shown at start, though
                // mIsFavorite itself is not updated here.
                if (product.isFavorite == 1) {
                    likeBtn.setSelected(true);
                } else {
                    likeBtn.setSelected(false);
                }

                TextView title = (TextView)mThisView.findViewById(R.id.product_detail_name);
                title.setText(product.name);
                TextView price = (TextView)mThisView.findViewById(R.id.product_detail_price);
                // The price is appended after a yen sign and a space, e.g. a price of 128 gives "¥
                // 128".
                price.setText("¥ " + product.price);

                // Each optional field hides its whole stub row when the string is empty, rather
                // than showing a blank label.
                if (product.brand.isEmpty()) {
                    mThisView.findViewById(R.id.product_detail_brand_value_stub).setVisibility(View.GONE);
                } else {
                    TextView brand = (TextView)mThisView.findViewById(R.id.product_detail_brand_value);
                    brand.setText(product.brand);
                }
                if (product.size.isEmpty()) {
                    mThisView.findViewById(R.id.product_detail_size_value_stub).setVisibility(View.GONE);
                } else {
                    TextView size = (TextView)mThisView.findViewById(R.id.product_detail_size_value);
                    size.setText(product.size);
                }

                if (product.sn.isEmpty()) {
                    mThisView.findViewById(R.id.product_detail_sn_value_stub).setVisibility(View.GONE);
                } else {
                    TextView sn = (TextView)mThisView.findViewById(R.id.product_detail_sn_value);
                    sn.setText(product.sn);
                }

                if (product.description.isEmpty()) {
                    mThisView.findViewById(R.id.product_detail_description_stub).setVisibility(View.GONE);
                } else {
                    TextView desc = (TextView)mThisView.findViewById(R.id.product_detail_description);
                    desc.setText(product.description);
                }

                Button buyNow = (Button)mThisView.findViewById(R.id.product_detail_buynow_btn);
                // Type 1 shows the stored address in a long toast, and types 2 and 3 open
                // product.link in the browser; any other type keeps the placeholder label and
                // listener.
                switch (product.type){
                    case 1:
                        buyNow.setText(R.string.product_detail_buynow_btn_3);
                        buyNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.getCenterLargeToast(
                                        getContext(), product.address, Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case 2:
                        buyNow.setText(R.string.product_detail_buynow_btn_2);
                        buyNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(ProductFragment.this.getContext(), BrowserActivity.class);
                                i.putExtra("url", product.link);
                                getContext().startActivity(i);
                            }
                        });
                        break;
                    case 3:
                        buyNow.setText(R.string.product_detail_buynow_btn_2);
                        buyNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(ProductFragment.this.getContext(), BrowserActivity.class);
                                i.putExtra("url", product.link);
                                getContext().startActivity(i);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }
        mThisView.invalidate();
    }

    @Override
    protected boolean enableDefaultBack() {
        return true;
    }

    @Override
    public boolean finish() {
        // If the content container's parent is not a View there is nothing to fade, so true is
        // returned at once.
        ViewParent p = mContentContainer.getParent();
        if (!(p instanceof  View)) {
            return true;
        }
        final View container = (View)p;
        // Fades the parent from fully opaque to transparent over 800 ms; it is set GONE only when
        // the animation ends, so it stays laid out during the fade.
        PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1F, 0F);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(container, new PropertyValuesHolder[]{pha});
        anim.setDuration(800);
        anim.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {

            }
            public void onAnimationRepeat(Animator animation) {

            }
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.GONE);
            }
            public void onAnimationCancel(Animator animation) {

            }
        });

        anim.start();

        // Returns true before the animation completes, telling the caller the close was handled.
        return true;
    }
}
