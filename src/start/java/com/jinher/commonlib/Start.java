/*
 * Developer launcher run as a Robolectric test. System properties pick a screen (redpaper, goods,
 * or the default float menu) and can sign a user in. The launcher then sets up the screen with its
 * fake data, advances the paused main looper, and prints the visible view tree. Each branch
 * assigns activity; the shared tail idles for wait seconds and then dumps that activity through
 * print.
 */
package com.jinher.commonlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.login.ILoginService;
import com.jh.qgpgoodscomponentnew.activity.GoodsDetailNewActivity;
import com.jh.quickmenu.impl.GetFloatActionMenuImpl;
import com.jh.quickmenuinterface.dto.QuickMenuItem;
import com.jh.quickmenuinterface.interfaces.IMenuItemOnClickCallback;
import com.jh.redpaper.activity.RedpaperActivity;
import com.jh.server.GoodsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a screen under Robolectric from -D properties (see the README) and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        if (System.getProperty("user") != null) {
            // The user value serves as both the user id and the account name.
            ILoginService.getIntance().login(System.getProperty("user"), System.getProperty("user"), "session-1");
        }
        String screen = System.getProperty("screen", "menu");
        Activity activity;
        if (screen.equals("redpaper")) {
            // Missing url, name or from properties become null extras.
            Intent intent = new Intent().putExtra("url", System.getProperty("url"))
                    .putExtra("name", System.getProperty("name")).putExtra("from", System.getProperty("from"));
            activity = Robolectric.buildActivity(RedpaperActivity.class, intent).setup().get();
            // Expects the page to put its WebView as the first child of webviewzone; the printed
            // URL is the one the page asked it to load.
            WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.webviewzone)).getChildAt(0);
            System.out.println("loads " + shadowOf(web).getLastLoadedUrl());
        } else if (screen.equals("goods")) {
            GoodsServer.Goods goods = new GoodsServer.Goods();
            goods.stock = Integer.getInteger("stock", 10);
            goods.promotionState = Integer.getInteger("promotionState", 2);
            goods.goodsState = Integer.getInteger("goodsState", 0);
            // Boolean.getBoolean is true only when the property equals true, ignoring case.
            goods.hasAttrs = Boolean.getBoolean("hasAttrs");
            // Times are relative to Robolectric's clock, which idle advances. The defaults start
            // 60 s and end 120 s from now, with promotion state 2, so the sale has not yet begun.
            goods.startTime = ShadowSystem.currentTimeMillis() + 1000L * Integer.getInteger("start", 60);
            goods.endTime = ShadowSystem.currentTimeMillis() + 1000L * Integer.getInteger("end", 120);
            // Registered under id 1, the same id passed in the Intent below.
            GoodsServer.put("1", goods);
            activity = Robolectric.buildActivity(GoodsDetailNewActivity.class,
                    new Intent().putExtra("commodityId", "1")).setup().get();
        } else {
            final List<QuickMenuItem> items = new ArrayList<QuickMenuItem>();
            // icons is a comma-separated list with one menu item per entry.
            for (String icon : System.getProperty("icons", "").split(",")) {
                QuickMenuItem item = new QuickMenuItem();
                item.setIcon(icon);
                items.add(item);
            }
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            final View menu = (View) GetFloatActionMenuImpl.getInstance().getFloatActionMenu(activity, items, new IMenuItemOnClickCallback() {
                @Override
                public void onItemClick(QuickMenuItem item) {
                    // indexOf compares by identity because QuickMenuItem does not override equals,
                    // so a position is printed only when the delivered item is one of these
                    // objects.
                    System.out.println("delivered item " + items.indexOf(item) + ": " + item.getIcon());
                }
            });
            activity.setContentView(menu);
            // A zero-length idle runs tasks already due, such as layout posts, without moving the
            // clock.
            idle(0);
            menu.findViewById(R.id.btn_menu).performClick();
            // 500 ms lets the opening animation run. The tap index selects a child of
            // relative_float_menu, and the next idle lets the closing animation end so that the
            // click callback fires.
            idle(500);
            if (System.getProperty("tap") != null) {
                ((ViewGroup) menu.findViewById(R.id.relative_float_menu)).getChildAt(Integer.getInteger("tap")).performClick();
                idle(500);
            }
        }
        // wait defaults to 0 seconds; more idling lets countdowns advance before printing.
        idle(1000L * Integer.getInteger("wait", 0));
        print(activity.getWindow().getDecorView(), "");
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without a positive id print no name.
        String id = view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof ImageView) {
            // A drawable not created from a resource reports no positive resource id and is
            // printed as loaded from its URL.
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            text = " image " + (res > 0 ? view.getResources().getResourceEntryName(res) : "from its URL");
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + text + (view.isEnabled() ? "" : " (disabled)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
