/*
 * Bottom popup for buying now. The constructor inflates the buy layout once and wraps it in a
 * focusable PopupWindow. show() writes the commodity id and the current stock from the model into
 * it, then displays it at the bottom of the parent window.
 */
package com.jh.qgpgoodscomponentnew.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jh.qgp.goods.control.GoodsDetailsController;
import com.jh.qgp.goods.model.GoodsDetailsModel;
import com.jh.qgpgoodscomponentnew.activity.GoodsDetailNewActivity;
import com.jinher.commonlib.R;

/**
 * 立即购买的弹框
 */
public class ShoppingCartPopView {
    private View parentView;
    private GoodsDetailsModel mModel;
    private PopupWindow popupWindow;
    private TextView goodsInfoTV;

    public ShoppingCartPopView(GoodsDetailNewActivity activity, View parent, GoodsDetailsModel model, GoodsDetailsController controller) {
        parentView = parent;
        mModel = model;
        View contentView = activity.getLayoutInflater().inflate(R.layout.qgp_popwindow_goods_buy, null);
        goodsInfoTV = (TextView) contentView.findViewById(R.id.qgp_popwindow_goods_info_tv);
        // Focusable with outside touches enabled, so tapping outside it or pressing back dismisses
        // it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
    }

    public void setmModel(GoodsDetailsModel model) {
        mModel = model;
    }

    public void show() {
        // The text is rebuilt on every show because the controller reuses one popup. Example:
        // commodity g1 with stock 5 gives 商品 g1  库存 5.
        goodsInfoTV.setText("商品 " + mModel.getCommodityId() + "  库存 " + mModel.getStock());
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }
}
