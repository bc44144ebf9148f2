/*
 * Robolectric tests for the goods detail page. Each test stores a GoodsServer entry under g1,
 * opens a fresh Activity on it through open, and checks the action bars, labels, countdown text,
 * reminder alarms, buy flow and teardown. idleSeconds advances the paused main looper and also the
 * clock that the model and countdowns read, so times are given in seconds relative to opening.
 * Login state lives in ILoginService across tests and is cleared after each one.
 */
package com.jh.qgpgoodscomponentnew;

import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.qgpgoodscomponentnew.activity.GoodsDetailNewActivity;
import com.jh.server.DataCollectServer;
import com.jh.server.GoodsServer;
import com.jinher.commonlib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailNewActivityTest {
    /**
     * One Goods object is reused by every open call in a test. Fields that open does not set, such
     * as surplusLimitBuy, hasAttrs and comeFrom, carry over to later opens until reset.
     */
    private GoodsServer.Goods goods = new GoodsServer.Goods();
    private ActivityController<GoodsDetailNewActivity> controller;
    private GoodsDetailNewActivity activity;

    @After
    public void signOut() {
        ILoginService.getIntance().logout();
    }

    private GoodsDetailNewActivity open(int promotionState, int stock, int goodsState, int startSeconds, int endSeconds) {
        goods.promotionState = promotionState;
        goods.stock = stock;
        goods.goodsState = goodsState;
        goods.startTime = ShadowSystem.currentTimeMillis() + startSeconds * 1000L;
        goods.endTime = ShadowSystem.currentTimeMillis() + endSeconds * 1000L;
        GoodsServer.put("g1", goods);
        // Each call builds and sets up a new Activity. Earlier ones from the same test are not
        // destroyed, and reminders they scheduled remain.
        controller = Robolectric.buildActivity(GoodsDetailNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailNewActivity.class).putExtra("commodityId", "g1")).setup();
        return activity = controller.get();
    }

    private static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    private String clock() {
        // The countdown text is the first child of the secondkill_time container.
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.secondkill_time)).getChildAt(0)).getText().toString();
    }

    private boolean shows(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void eachStateShowsItsBar() {
        open(2, 5, 0, 600, 1200);
        assertTrue(shows(R.id.buy_and_shopcart_ll_second));
        assertFalse(shows(R.id.buy_and_shopcart_ll));
        assertEquals("设置提醒", text(R.id.setting_notify_tv).getText().toString());
        // 600 s before the start formats as 00:10:00.
        assertEquals("00:10:00", clock());

        open(3, 5, 0, -60, 600);
        assertTrue(shows(R.id.buy_and_shopcart_ll));
        assertEquals("立即购买", text(R.id.qgp_goods_buy_tv).getText().toString());
        assertTrue(text(R.id.qgp_goods_buy_tv).isEnabled());
        assertFalse(text(R.id.qgp_add_shopping_cart_tv).isClickable());
        assertFalse(shows(R.id.qgp_fragment_goods_detail_saleout_iv));

        // The limit flag is reset after this case because goods is reused.
        goods.surplusLimitBuy = true;
        open(3, 5, 0, -60, 600);
        assertEquals("已抢光", text(R.id.qgp_goods_buy_tv).getText().toString());
        assertFalse(text(R.id.qgp_goods_buy_tv).isEnabled());
        goods.surplusLimitBuy = false;

        // An ended sale shows the sold-out overlay.
        open(4, 5, 0, -600, -60);
        assertEquals("已抢光", text(R.id.qgp_fragment_goods_detail_saleout_iv).getText().toString());

        open(3, 5, 3, -60, 600);
        assertEquals("已删除", text(R.id.qgp_fragment_goods_detail_saleout_iv).getText().toString());
        assertFalse(text(R.id.qgp_goods_buy_tv).isEnabled());
        // Deleted goods disable swiping, so the image pager does not consume a touch.
        assertFalse(activity.findViewById(R.id.qgp_fragment_goods_detail_turnview)
                .onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        open(3, 5, 1, -60, 600);
        assertEquals("已下架", text(R.id.qgp_fragment_goods_detail_saleout_iv).getText().toString());
    }

    @Test
    public void theClockCountsDownToTheStartThenToTheEnd() {
        // The start is 3 s away and the end 10 s away.
        open(2, 5, 0, 3, 10);
        assertEquals("00:00:03", clock());
        idleSeconds(1);
        assertEquals("00:00:02", clock());
        // At 3 s the start is reached and the page switches to the running-sale bar.
        idleSeconds(2);
        assertTrue(shows(R.id.buy_and_shopcart_ll));
        assertEquals("立即购买", text(R.id.qgp_goods_buy_tv).getText().toString());
        // At 10 s the end is reached and buying is disabled.
        idleSeconds(7);
        assertEquals("已抢光", text(R.id.qgp_goods_buy_tv).getText().toString());
        assertFalse(text(R.id.qgp_goods_buy_tv).isEnabled());
    }

    @Test
    public void theReminderIsSetAheadOfTheStartAndCancelled() {
        open(2, 5, 0, 600, 1200);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        text(R.id.setting_notify_tv).performClick();
        assertEquals("取消提醒", text(R.id.setting_notify_tv).getText().toString());
        assertEquals("已设置，提前5分钟提醒，请关注", ShadowToast.getTextOfLatestToast());
        // The alarm fires five minutes before the start, at startTime − 300000, which is 300 s
        // from now for a start 600 s ahead.
        assertEquals(goods.startTime - 300000, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());

        // Reopening the same commodity finds the existing PendingIntent, so the label starts as
        // cancel.
        open(2, 5, 0, 600, 1200);
        assertEquals("取消提醒", text(R.id.setting_notify_tv).getText().toString());
        text(R.id.setting_notify_tv).performClick();
        assertEquals("设置提醒", text(R.id.setting_notify_tv).getText().toString());
        assertEquals("取消提醒成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // 60 s is under the five-minute lead, so nothing is scheduled.
        open(2, 5, 0, 60, 1200);
        text(R.id.setting_notify_tv).performClick();
        assertEquals("马上开抢了~  ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void buyNowSignsInOrChecksTheGoodsOrOpensThePopup() {
        open(3, 5, 0, -60, 600);
        // While signed out, buying starts the login screen for a result with request code 1005.
        text(R.id.qgp_goods_buy_tv).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1005, login.requestCode);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        ILoginService.getIntance().login("u1", "account1", "s1");
        // Stock drops after the page loaded. The buy check re-reads the goods and sees 0, so it
        // closes its loading dialog, shows sold out and opens no popup, while the buy click is
        // still recorded.
        goods.stock = 0;
        text(R.id.qgp_goods_buy_tv).performClick();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("校验商品信息中...", shadowOf(loading).getMessage().toString());
        assertFalse(loading.isShowing());
        assertEquals("已抢光", text(R.id.qgp_goods_buy_tv).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(DataCollectServer.RECEIVED.contains("commodityId=g1&action=buy&page=goodsDetail"));

        // open resets stock to 5, so the check passes and the popup shows.
        open(3, 5, 0, -60, 600);
        text(R.id.qgp_goods_buy_tv).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // hasAttrs and comeFrom carry into the new-style record; extra is null and is joined as
        // the text null.
        goods.hasAttrs = true;
        goods.comeFrom = "0x006a";
        open(3, 5, 0, -60, 600);
        text(R.id.qgp_goods_buy_tv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("商品 g1  库存 5", ((TextView) popup.getContentView()).getText().toString());
        assertTrue(DataCollectServer.RECEIVED.contains("source=0x006a&commodityId=g1&action=buy&page=goodsDetail&extra=null"));
    }

    @Test
    public void leavingStopsTheClockAndTheFinishTimer() {
        open(2, 5, 0, 3, 10);
        // Destroying the Activity removes the countdown, so 4 s later the clock and the pre-start
        // bar are unchanged.
        controller.pause().stop().destroy();
        idleSeconds(4);
        assertEquals("00:00:03", clock());
        assertTrue(shows(R.id.buy_and_shopcart_ll_second));

        // The sale ends 2 s after opening; after destroy, the end never switches the label.
        open(3, 5, 0, -60, 2);
        controller.pause().stop().destroy();
        idleSeconds(3);
        assertEquals("立即购买", text(R.id.qgp_goods_buy_tv).getText().toString());
    }
}
