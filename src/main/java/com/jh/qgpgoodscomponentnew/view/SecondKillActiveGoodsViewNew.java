/*
 * Drives the bottom action bar of a goods detail screen for a time-limited promotion. It switches
 * between a countdown bar with a reminder toggle and a buy bar, and grays out the buy button when
 * the item is sold out, deleted, expired or delisted. The constructor finds the views, applies the
 * model's state and then wires the clicks, in that order. A countdown clock and a Handler-delayed
 * runnable both ask the controller to move the promotion to its next state and then redraw,
 * reading promotion state, stock and goods state from the shared model. Clicks start login, a
 * purchase popup or a goods check, or toggle the start reminder.
 */
package com.jh.qgpgoodscomponentnew.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.framework.interfaces.InitViews;
import com.jh.qgp.collect.CollectContacts;
import com.jh.qgp.core.CoreApi;
import com.jh.qgp.goods.callback.CurrentGoodsStateView;
import com.jh.qgp.goods.control.GoodsDetailsController;
import com.jh.qgp.goods.model.GoodsDetailsModel;
import com.jh.qgp.goods.view.CommonDigitalClockView;
import com.jh.qgp.goods.view.GoodsDetailsViewPager;
import com.jh.qgp.utils.QGPToast;
import com.jh.qgp.utils.TimeUtils;
import com.jh.qgpgoodscomponentnew.activity.GoodsDetailNewActivity;
import com.jh.util.LogUtil;
import com.jinher.commonlib.R;

/**
 * updateCheckAfterUI and onActivityDestory are the CurrentGoodsStateView hooks: the first redraws
 * after a goods check and the second stops both timers.
 */
public class SecondKillActiveGoodsViewNew implements CurrentGoodsStateView, InitViews, View.OnClickListener {

    private TextView shoppingCartTV;
    private TextView goodsBuyTV;
    private TextView goods_saleout_iv;
    private LinearLayout buyAndShopcartLL;
    private LinearLayout buyAndShopcartLLSecond;

    private GoodsDetailNewActivity goodsDetailActivity;
    private GoodsDetailsController mController;
    private ShoppingCartPopView shoppingcartPopView;

    private GoodsDetailsModel mModel;
    private View parentView;

    private GoodsDetailsViewPager viewPager; //查看商品大图
    /**
     * Runs the delayed end-of-sale runnable on the thread that builds this view;
     * removeCallbacksAndMessages(null) drops it along with anything else queued.
     */
    private Handler mHandler;

    // 限时商品
    private CommonDigitalClockView secondkill_time;
    private TextView secondKillTimeTV; // 限时折扣时间
    private View notifyView;

    private TextView setting_notify_tv; //限时折扣 设置提醒tv

    public SecondKillActiveGoodsViewNew(GoodsDetailNewActivity goodsDetailActivity, GoodsDetailsModel m, GoodsDetailsController c, View parent) {
        this.goodsDetailActivity = goodsDetailActivity;
        this.mModel = m;
        this.mController = c;
        parentView = parent;
        mHandler = new Handler();

        // Order matters: setViews and setListeners use the views that getViews looks up and
        // inflates.
        getViews();
        setViews();
        setListeners();
    }

    /**
     * 查找页面的Views
     */
    @Override
    public void getViews() {
        viewPager = (GoodsDetailsViewPager) goodsDetailActivity.findViewById(R.id.qgp_fragment_goods_detail_turnview);
        buyAndShopcartLL = (LinearLayout)goodsDetailActivity.findViewById(R.id.buy_and_shopcart_ll);
        buyAndShopcartLLSecond = (LinearLayout)goodsDetailActivity.findViewById(R.id.buy_and_shopcart_ll_second);
        shoppingCartTV = (TextView)goodsDetailActivity.findViewById(R.id.qgp_add_shopping_cart_tv);
        goodsBuyTV = (TextView)goodsDetailActivity.findViewById(R.id.qgp_goods_buy_tv);
        goods_saleout_iv = (TextView) goodsDetailActivity.findViewById(R.id.qgp_fragment_goods_detail_saleout_iv);

        LayoutInflater inflater = (LayoutInflater) goodsDetailActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can be added to the second bar below with explicit
        // match-parent params.
        notifyView = inflater.inflate(R.layout.qgp_view_secondkill_new, null);
        secondkill_time = (CommonDigitalClockView) notifyView.findViewById(R.id.secondkill_time);
        setting_notify_tv = (TextView) notifyView.findViewById(R.id.setting_notify_tv);
        // Created in code as the clock's content; the clock listener writes the remaining time
        // into it.
        secondKillTimeTV = new TextView(goodsDetailActivity);
        secondKillTimeTV.setTextSize(13.4f);
        secondKillTimeTV.setTextColor(goodsDetailActivity.getResources().getColor(R.color.goods_000000));
        secondKillTimeTV.setGravity(Gravity.CENTER);
        secondkill_time.setContentView(secondKillTimeTV);

        secondkill_time.setClockListener(new CommonDigitalClockView.ClockListener() {

            @Override
            public void timeEndNotify() {
                // When the countdown to the start ends, the label is cleared and the controller
                // advances the promotion state. The view then redraws as not-first, which shows
                // the buy bar and schedules the end-of-sale runnable.
                secondKillTimeTV.setText("");
                mController.changedSecondKillStateNext();

                updateViewbyData(false);
            }

            @Override
            public void remainMinutesNotify(long time) {
                secondKillTimeTV.setText(TimeUtils.dealTimeNew(time));
                // Each tick re-reads the distance from the model, so the clock follows whatever
                // start time the model now reports.
                secondkill_time.setEndTime(mModel.getDistanceTimeBySecondKill());
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        buyAndShopcartLLSecond.addView(notifyView, lp);

    }

    /**
     * 设置控件的信息展示
     */
    @Override
    public void setViews() {
        // 加入购物车按钮颜色变灰
        shoppingCartTV.setBackgroundColor(goodsDetailActivity.getResources().getColor(R.color.goods_e3e3e3));

        // 根据数据设置view
        updateViewbyData(true);

        showGoodSaleOutImage();

        // 判断商品存货等，若已抢光，显示已抢光，且按钮灰色不可点击
        if (mModel.getStock() <= 0 || mModel.isSurplusLimitBuy()) {
            showGoodsSaleOut("已抢光");
        }

        initButtonActive();
    }

    private void showGoodSaleOutImage() {
        // 判断商品存货等，若已抢光，显示已抢光，且按钮灰色不可点击
        if (mModel.getStock() > 0 && !mModel.isSurplusLimitBuy() && mModel.getPromotionState() != 4) {
            if(mModel.getGoodsState() == 3){ //已删除
                viewPager.setTurnEnabled(false);
                goods_saleout_iv.setVisibility(View.VISIBLE);
                goods_saleout_iv.setText("已删除");
                showGoodsSaleOut("已删除");
                secondkill_time.end();

                // Drops the pending end-of-sale runnable so it does not run for an item that can
                // no longer be sold.
                mHandler.removeCallbacksAndMessages(null);
            } else if(mModel.getGoodsState() == 4){ //已失效
                viewPager.setTurnEnabled(false);
                goods_saleout_iv.setVisibility(View.VISIBLE);
                goods_saleout_iv.setText("已失效");
                showGoodsSaleOut("已失效");
                secondkill_time.end();

                mHandler.removeCallbacksAndMessages(null);
            } else if(mModel.getGoodsState() == 1){ //已下架
                viewPager.setTurnEnabled(false);
                goods_saleout_iv.setVisibility(View.VISIBLE);
                goods_saleout_iv.setText("已下架");
                showGoodsSaleOut("已下架");
                secondkill_time.end();

                mHandler.removeCallbacksAndMessages(null);
            } else {
                goods_saleout_iv.setVisibility(View.GONE);
            }
        } else {
            viewPager.setTurnEnabled(false);
            goods_saleout_iv.setVisibility(View.VISIBLE);
            goods_saleout_iv.setText("已抢光");
            showGoodsSaleOut("已抢光");
        }
    }

    /**
     * With isfirst true, the promotion state picks the layout. State 2 shows the countdown and
     * reminder, 0 only logs, 4 shows sold out, and 3 shows the buy bar and arms the end timer. Any
     * other value leaves the bars as they are. With false, reached from the clock's end, it goes
     * straight to the buy bar and timer.
     */
    private void updateViewbyData(boolean isfirst) {
        if (isfirst) {
            if (mModel.getPromotionState() == 2) {
                showSettingView();
            } else if (mModel.getPromotionState() == 0) {
                LogUtil.println("active is timeout");
            } else if (mModel.getPromotionState() == 4) {
                showGoodsSaleOut("已抢光");
                showGoodSaleOutImage();
            } else if (mModel.getPromotionState() == 3) {
                showBuyView();
                secondKillFinishListen(isfirst);
            }

        } else {
            showBuyView();
            secondKillFinishListen(isfirst);
        }
    }

    /**
     * The delay comes from the model's getFinishDistanceTime, which receives isfirst unchanged.
     * When the runnable fires, the controller advances the state and the bar is redrawn as sold
     * out.
     */
    private void secondKillFinishListen(boolean isfirst) {
        // 限时抢购监听计时
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mController.changedSecondKillStateNext();
                showGoodsSaleOut("已抢光");
                showGoodSaleOutImage();
            }
        }, mModel.getFinishDistanceTime(isfirst));
    }

    // 商品不可购买时，控制按钮等的展示
    private void showGoodsSaleOut(String goodsSaleOut) {
        // In state 2 the countdown bar stays up and the label is ignored; otherwise the buy bar is
        // shown and its button disabled.
        if (mModel.getPromotionState() != 2) {
            buyAndShopcartLLSecond.setVisibility(View.GONE);
            buyAndShopcartLL.setVisibility(View.VISIBLE);

            setButtonState(goodsSaleOut, goodsBuyTV);
        } else {
            buyAndShopcartLLSecond.setVisibility(View.VISIBLE);
            buyAndShopcartLL.setVisibility(View.GONE);
        }
    }

    private void setButtonState(String goodsSaleOut, TextView TV) {
        // The label is written only for goods state 0 and a non-empty label. For other goods
        // states the button keeps its current text but is still grayed and disabled.
        if (mModel.getGoodsState() == 0 && !TextUtils.isEmpty(goodsSaleOut)) {
            TV.setText(goodsSaleOut);
        }
        TV.setBackgroundColor(goodsDetailActivity.getResources().getColor(R.color.goods_dcdcdc));

        TV.setClickable(false);
        TV.setEnabled(false);
    }

    private void showBuyView() {
        // Sets only the bar visibility and the button text; the button's enabled and clickable
        // flags are left as they were.
        if (mModel.getStock() > 0 && !mModel.isSurplusLimitBuy()) {
            buyAndShopcartLLSecond.setVisibility(View.GONE);
            buyAndShopcartLL.setVisibility(View.VISIBLE);
            goodsBuyTV.setText("立即购买");
        } else {
            showGoodsSaleOut("已抢光");
        }
    }

    private void showSettingView() {
        buyAndShopcartLLSecond.setVisibility(View.VISIBLE);
        buyAndShopcartLL.setVisibility(View.GONE);
        // The clock counts down to the start distance the model computes; its listener handles the
        // ticks and the end.
        secondkill_time.setEndTime(mModel.getDistanceTimeBySecondKill());
        secondkill_time.start();

        if (mModel.isHasSettingNotify()) {
            setting_notify_tv.setText("取消提醒");
        } else {
            setting_notify_tv.setText("设置提醒");
        }


    }
    // 加入购物车按钮不可点击
    private void initButtonActive() {
        shoppingCartTV.setClickable(false);
    }
    /**
     * 绑定监听事件
     */
    @Override
    public void setListeners() {
        goodsBuyTV.setOnClickListener(this);
        setting_notify_tv.setOnClickListener(this);
    }

    /**
     * 事件监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qgp_goods_buy_tv) {
            // 1005 is the request code that comes back to the activity with the login result.
            if(!ILoginService.getIntance().isUserLogin()){
                LoginActivity.startLoginForResult(goodsDetailActivity, 1005);
            }else{
                showGoodsBuyPopwindow();

                // Items whose source equals this code are reported through collectDataNew with
                // that code; all others use collectData with the id only.
                if ("0x006a".equals(mModel.getGoodsComeFrom())) {
                    CoreApi.getInstance().collectDataNew("0x006a",mModel.getCommodityId(), CollectContacts.BUY,CollectContacts.GOODS_DETAIL,null);
                } else {
                    CoreApi.getInstance().collectData(mModel.getCommodityId(), CollectContacts.BUY,CollectContacts.GOODS_DETAIL);
                }
            }
        } else if (v.getId() == R.id.setting_notify_tv) {
            // The controller returns an outcome code: 0 set, 1 the sale is about to start, 2
            // cancelled, 3 cancel failed, -1 set failed. Any other value shows nothing.
            int tag = mController.settingNotify();
            switch (tag){
                case 0:
                    setting_notify_tv.setText("取消提醒");
                    // getNotifyTime is in milliseconds and is integer-divided to minutes, so
                    // 300000 gives 5 and 90000 gives 1.
                    QGPToast.getInstance(goodsDetailActivity).showToastShort("已设置，提前" + CoreApi.getInstance().getNotifyTime()/1000/60 + "分钟提醒，请关注");
                    break;
                case 1:
                    QGPToast.getInstance(goodsDetailActivity).showToastShort("马上开抢了~  ");
                    break;
                case 2:
                    setting_notify_tv.setText("设置提醒");
                    QGPToast.getInstance(goodsDetailActivity).showToastShort("取消提醒成功" );
                    break;
                case 3:
                    QGPToast.getInstance(goodsDetailActivity).showToastShort("取消提醒失败" );
                    break;
                case -1:
                    QGPToast.getInstance(goodsDetailActivity).showToastShort("设置提醒失败");
                    break;
            }
        }
    }
    
    // 立即购买的弹框
    private void showGoodsBuyPopwindow() {
        // Goods with attributes open the popup as type 2. Others skip the popup and go to the
        // controller's check behind a loading dialog.
        if (mModel.isHasAttrs()) {
            mController.setCurrentPopwindowType(2);
            showPopwindow();
        } else {
            goodsDetailActivity.showLoaddingDialog("校验商品信息中...");
            mController.checkGoodsInfoNew(); // 校验商品信息
        }
    }

    /**
     * 弹出弹框
     */
    private void showPopwindow() {
        // The popup is built once and reused; later calls only hand it the current model.
        if (shoppingcartPopView == null) {
            shoppingcartPopView = new ShoppingCartPopView(goodsDetailActivity, parentView, mModel, mController);
        }else{
            shoppingcartPopView.setmModel(mModel);
        }

        shoppingcartPopView.show();
    }

    @Override
    public void onActivityDestory() {
        // Stops the countdown and drops the pending end-of-sale runnable so neither fires after
        // the screen is gone.
        secondkill_time.end();

        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void updateCheckAfterUI() {
        // Repeats the sale-out checks of setViews without redrawing from the promotion state.
        showGoodSaleOutImage();

        // 判断商品存货等，若已抢光，显示已抢光，且按钮灰色不可点击
        if (mModel.getStock() <= 0 || mModel.isSurplusLimitBuy()) {
            showGoodsSaleOut("已抢光");
        }
    }
}
