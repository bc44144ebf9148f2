/*
 * Drives the goods detail page. loadGoodsDetail fills the shared GoodsDetailsModel from
 * GoodsServer, the flash-sale state is advanced in place, and a start reminder is scheduled or
 * removed through AlarmManager. A purchase check re-reads the stock before it opens the buy popup.
 * The Activity creates the controller, calls loadGoodsDetail, then hands in the state view with
 * setStateView; checkGoodsInfoNew needs that view and calls back into the Activity to close its
 * loading dialog. Whether a reminder is set is taken from whether the matching PendingIntent
 * exists, so the setting survives reopening the page.
 */
package com.jh.qgp.goods.control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jh.qgp.core.CoreApi;
import com.jh.qgp.goods.callback.CurrentGoodsStateView;
import com.jh.qgp.goods.model.GoodsDetailsModel;
import com.jh.qgpgoodscomponentnew.activity.GoodsDetailNewActivity;
import com.jh.qgpgoodscomponentnew.view.ShoppingCartPopView;
import com.jh.server.GoodsServer;

/**
 * 商品详情控制：加载、限时抢购状态、开抢提醒、购买前校验
 */
public class GoodsDetailsController {
    /**
     * Broadcast action of the reminder Intent. Together with the package and the per-commodity
     * request code, it identifies the PendingIntent that getNotifyIntent creates and looks up.
     */
    private static final String NOTIFY_ACTION = "com.jh.qgp.SECOND_KILL_NOTIFY";

    private GoodsDetailNewActivity mActivity;
    private GoodsDetailsModel mModel;
    private CurrentGoodsStateView mStateView;
    private int currentPopwindowType;
    private ShoppingCartPopView mPopView;

    public GoodsDetailsController(GoodsDetailNewActivity activity, GoodsDetailsModel model) {
        mActivity = activity;
        mModel = model;
    }

    public void setStateView(CurrentGoodsStateView stateView) {
        mStateView = stateView;
    }

    /**
     * 从商品服务加载详情；提醒是否已设置以系统闹钟为准
     */
    public void loadGoodsDetail(String commodityId) {
        mModel.setCommodityId(commodityId);
        // When GoodsServer has no entry, the model keeps its defaults. The reminder lookup below
        // still runs, so commodityId must not be null, because it is hashed there.
        GoodsServer.Goods goods = GoodsServer.get(commodityId);
        if (goods != null) {
            updateModel(goods);
            mModel.setPromotionState(goods.promotionState);
            mModel.setHasAttrs(goods.hasAttrs);
            mModel.setGoodsComeFrom(goods.comeFrom);
            mModel.setSecondKillStartTime(goods.startTime);
            mModel.setSecondKillEndTime(goods.endTime);
        }
        // FLAG_NO_CREATE only looks up an existing PendingIntent. A reminder set on an earlier
        // visit and not cancelled therefore makes this true without scheduling anything.
        mModel.setHasSettingNotify(getNotifyIntent(PendingIntent.FLAG_NO_CREATE) != null);
    }

    // 库存、限购和商品状态
    private void updateModel(GoodsServer.Goods goods) {
        mModel.setStock(goods.stock);
        mModel.setSurplusLimitBuy(goods.surplusLimitBuy);
        mModel.setGoodsState(goods.goodsState);
    }

    /**
     * 限时抢购进入下一状态：2未开始 -> 3进行中 -> 4已结束
     */
    public void changedSecondKillStateNext() {
        // Only 2→3 and 3→4 move. States 0 and 4 are left as they are, so calls past the end change
        // nothing.
        if (mModel.getPromotionState() == 2 || mModel.getPromotionState() == 3) {
            mModel.setPromotionState(mModel.getPromotionState() + 1);
        }
    }

    /**
     * 设置或取消开抢提醒
     *
     * @return 0设置成功，1快开抢了不设置，-1设置失败，2取消成功，3取消失败
     */
    public int settingNotify() {
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        long notifyTime = CoreApi.getInstance().getNotifyTime();
        if (!mModel.isHasSettingNotify()) {
            long distance = mModel.getDistanceTimeBySecondKill();
            // Example: a start 60 s away gives 60000 < 300000, so the method returns 1 and nothing
            // is scheduled. A start 600 s away schedules at now + 600000 − 300000, five minutes
            // before the start.
            if (distance < notifyTime) {
                return 1;
            }
            try {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + distance - notifyTime, getNotifyIntent(0));
            } catch (Exception e) {
                return -1;
            }
            // The model is marked only after set succeeds, so a failed schedule leaves the
            // reminder toggle unchanged.
            mModel.setHasSettingNotify(true);
            return 0;
        }
        try {
            // Flag 0 returns this commodity's existing PendingIntent or an equal new one.
            // Cancelling the PendingIntent itself, after the alarm, makes the FLAG_NO_CREATE
            // lookup in loadGoodsDetail return null on the next visit.
            PendingIntent pendingIntent = getNotifyIntent(0);
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        } catch (Exception e) {
            return 3;
        }
        mModel.setHasSettingNotify(false);
        return 2;
    }

    private PendingIntent getNotifyIntent(int flags) {
        Intent intent = new Intent(NOTIFY_ACTION).setPackage(mActivity.getPackageName())
                .putExtra("commodityId", mModel.getCommodityId());
        // The commodity id's hash is the request code, so each commodity has its own reminder and
        // repeat calls for one commodity reach the same PendingIntent. FLAG_IMMUTABLE is required
        // by newer Android versions.
        return PendingIntent.getBroadcast(mActivity, mModel.getCommodityId().hashCode(), intent,
                flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public void setCurrentPopwindowType(int type) {
        currentPopwindowType = type;
    }

    /**
     * 向商品服务校验库存、限购和商品状态，更新界面；仍可购买时弹出购买框
     */
    public void checkGoodsInfoNew() {
        // Re-reads the goods so that a stock or state change since loading decides the outcome.
        // The dialog is dismissed and the UI refreshed whether or not the item can still be
        // bought.
        GoodsServer.Goods goods = GoodsServer.get(mModel.getCommodityId());
        if (goods != null) {
            updateModel(goods);
        }
        mActivity.hideLoaddingDialog();
        mStateView.updateCheckAfterUI();
        // The item is buyable only with stock above 0, the purchase limit not used up and goods
        // state 0. Example: stock 0 refreshes the labels but shows no popup.
        if (mModel.getStock() > 0 && !mModel.isSurplusLimitBuy() && mModel.getGoodsState() == 0) {
            setCurrentPopwindowType(2);
            // The popup is built once and reused, and show() refreshes its text from the model
            // each time.
            if (mPopView == null) {
                mPopView = new ShoppingCartPopView(mActivity, mActivity.getWindow().getDecorView(), mModel, this);
            }
            mPopView.show();
        }
    }
}
