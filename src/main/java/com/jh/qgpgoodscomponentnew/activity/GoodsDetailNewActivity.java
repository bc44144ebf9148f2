/*
 * Goods detail screen. onCreate builds the model and controller, loads the commodity named by the
 * Intent's commodityId extra, then creates the flash-sale state view and gives it to the
 * controller. The controller calls back here to hide the loading dialog, and onDestroy tells the
 * state view to stop its timers.
 */
package com.jh.qgpgoodscomponentnew.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.jh.qgp.goods.callback.CurrentGoodsStateView;
import com.jh.qgp.goods.control.GoodsDetailsController;
import com.jh.qgp.goods.model.GoodsDetailsModel;
import com.jh.qgpgoodscomponentnew.view.SecondKillActiveGoodsViewNew;
import com.jinher.commonlib.R;

/**
 * 商品详情页，以Intent中的commodityId打开
 */
public class GoodsDetailNewActivity extends Activity {
    private CurrentGoodsStateView mStateView;
    private ProgressDialog mLoaddingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qgp_activity_goods_detail_new);

        GoodsDetailsModel model = new GoodsDetailsModel();
        GoodsDetailsController controller = new GoodsDetailsController(this, model);
        // The model is filled before the state view is created from it.
        controller.loadGoodsDetail(getIntent().getStringExtra("commodityId"));
        mStateView = new SecondKillActiveGoodsViewNew(this, model, controller, getWindow().getDecorView());
        // checkGoodsInfoNew uses this view, so it must be set before any buy check runs.
        controller.setStateView(mStateView);
    }

    public void showLoaddingDialog(String message) {
        mLoaddingDialog = ProgressDialog.show(this, null, message);
    }

    public void hideLoaddingDialog() {
        // Does nothing when no dialog was ever shown. Only the most recently shown dialog is
        // tracked.
        if (mLoaddingDialog != null) {
            mLoaddingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the state view's countdowns before teardown so that no tick updates a destroyed
        // page.
        mStateView.onActivityDestory();
        super.onDestroy();
    }
}
