package com.jh.qgp.goods.callback;

/**
 * 商品当前状态的界面
 */
public interface CurrentGoodsStateView {
    /**
     * 页面销毁时停止计时
     */
    void onActivityDestory();

    /**
     * 校验商品信息后刷新界面
     */
    void updateCheckAfterUI();
}
