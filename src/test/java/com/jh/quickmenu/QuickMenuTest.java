/*
 * Robolectric tests drive the floating quick menu built by GetFloatActionMenuImpl. Each test calls
 * menu(), which builds a fresh activity, makes the menu its content view, and records every item
 * the click callback delivers in picked. The main looper only moves when idle() is called, so fan
 * animations and delayed deliveries finish only when a test idles. Positions are checked through
 * the item views' margins, and icons through the resource id each drawable was created from.
 */
package com.jh.quickmenu;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jh.quickmenu.impl.GetFloatActionMenuImpl;
import com.jh.quickmenuinterface.dto.QuickMenuItem;
import com.jh.quickmenuinterface.interfaces.IMenuItemOnClickCallback;
import com.jinher.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickMenuTest {
    /**
     * Maps a slot index to the view id of one of the four item slots, so item(i) throws for any i
     * above 3.
     */
    private static final int[] ITEMS = {R.id.btn_item1, R.id.btn_item2, R.id.btn_item3, R.id.btn_item4};
    /**
     * This same list is handed to the menu and is never cleared. In the first test it is still
     * empty when the five icons are added, so the later check of 4 shows that the menu trims this
     * list in place.
     */
    private final List<QuickMenuItem> items = new ArrayList<QuickMenuItem>();
    private final List<QuickMenuItem> picked = new ArrayList<QuickMenuItem>();
    private View menu;
    private ImageView button;

    // 320x470 at density 1: the button sits at 0,406, 48 px
    private void menu(String... icons) {
        for (String icon : icons) {
            QuickMenuItem item = new QuickMenuItem();
            item.setIcon(icon);
            items.add(item);
        }
        // setup() takes the activity through create, start and resume before the menu is built for
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        menu = (View) GetFloatActionMenuImpl.getInstance().getFloatActionMenu(activity, items, new IMenuItemOnClickCallback() {
            @Override
            public void onItemClick(QuickMenuItem item) {
                picked.add(item);
            }
        });
        activity.setContentView(menu);
        // Runs whatever the layout posted to the main looper, so the button and its visibility are
        // settled before the lookup below.
        idle(0);
        button = (ImageView) menu.findViewById(R.id.btn_menu);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int res(ImageView view) {
        // A bitmap set directly on the view was not created from a resource, so it gives a value
        // other than the default's id; the URL test relies on this.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private ImageView item(int i) {
        return (ImageView) menu.findViewById(ITEMS[i]);
    }

    private void assertAt(int i, int left, int top) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) item(i).getLayoutParams();
        assertEquals(Arrays.asList(left, top), Arrays.asList(lp.leftMargin, lp.topMargin));
    }

    private void touch(int action, int x, int y) {
        // The event goes to the button itself, so x and y are in the button's own coordinates, and
        // the down time and event time are both 0.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void noItemsHideTheButtonAndMoreThanFourAreTrimmed() {
        menu();
        assertEquals(View.GONE, button.getVisibility());
        // Rebuilds the menu, so the menu and button fields now point at the new activity's views.
        menu("a", "b", "c", "d", "e");
        assertEquals(4, items.size());
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void oneItemIsTheButtonAndATapDeliversItAtOnce() {
        // With an empty icon and a single item, the button shows the default item drawable instead
        // of its menu icon.
        menu("");
        assertEquals(R.drawable.default_float_menu_item, res(button));
        button.performClick();
        assertEquals(items, picked);
        assertEquals(View.GONE, item(0).getVisibility());
    }

    @Test
    public void theButtonFansTheItemsOutAndFoldsThemBack() {
        // The file does not exist, so loading fails and the default icon stays, as checked after
        // idling 400 ms.
        menu("file:///no/such.png", "file:///no/such.png", "file:///no/such.png");
        button.performClick();
        idle(10);
        assertEquals(R.drawable.float_menu_opened, res(button));
        // 3 items at 90, 45 and 0 degrees, 120 px from the button's centre
        assertAt(0, 0, 286);
        // 120·cos45 = 84.85 truncates to 84, and 406 − 84.85 = 321.15 truncates to 321, so the
        // offset is taken from the button's top-left corner.
        assertAt(1, 84, 321);
        assertAt(2, 120, 406);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, item(i).getVisibility());
            assertTrue(item(i).isClickable());
        }
        assertEquals(View.GONE, item(3).getVisibility());
        idle(400);
        assertEquals(R.drawable.default_float_menu_item, res(item(0)));

        // A second tap folds the fan: the icon turns back, and the items are hidden and stop
        // taking clicks.
        button.performClick();
        idle(400);
        assertEquals(R.drawable.float_menu, res(button));
        assertEquals(View.GONE, item(0).getVisibility());
        assertFalse(item(0).isClickable());

        button.performClick();
        idle(400);
        // A down event on the container at 300,10, away from the button, closes the open fan
        // without delivering a pick.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        idle(400);
        assertEquals(View.GONE, item(2).getVisibility());
        assertTrue(picked.isEmpty());
    }

    @Test
    public void twoItemsFanAtSixtyAndZeroDegrees() {
        menu("", "");
        button.performClick();
        // Two items use a 96 px radius: 96·cos60 = 48, and 406 − 96·sin60 = 322.86, which
        // truncates to 322. The second item sits 96 px straight to the right.
        assertAt(0, 48, 322);
        assertAt(1, 96, 406);
    }

    @Test
    public void aPickIsDeliveredOnceTheFoldHasEnded() {
        menu("", "", "", "");
        button.performClick();
        idle(400);
        item(1).performClick();
        // The pick is held back while the fan folds and is delivered only after the 400 ms below.
        assertTrue(picked.isEmpty());
        idle(400);
        assertEquals(Arrays.asList(items.get(1)), picked);
        // Opening and closing the fan again must not replay the earlier pick.
        button.performClick();
        idle(400);
        button.performClick();
        idle(400);
        assertEquals(1, picked.size());
    }

    @Test
    public void anIconIsLoadedFromItsUrl() throws Exception {
        menu(new File("src/main/res/drawable-xhdpi/float_menu.png").toURI().toString(), "");
        button.performClick();
        // Polls at most 200 times, sleeping 10 ms of real time on each pass so the load on its own
        // thread can finish, then idles to run what it posted to the main looper.
        for (int i = 0; i < 200 && res(item(0)) == R.drawable.default_float_menu_item; i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertNotEquals(R.drawable.default_float_menu_item, res(item(0)));
    }

    @Test
    public void aDragStaysInsideTheContainerAndASmallMoveIsATap() {
        menu("", "");
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // The move would shift the button by −510, +890 from 0,406. It is clamped to the left edge
        // and to the bottom of the 470 px container instead.
        touch(MotionEvent.ACTION_MOVE, -500, 900);
        assertEquals(Arrays.asList(0, 422, 48, 470),
                Arrays.asList(button.getLeft(), button.getTop(), button.getRight(), button.getBottom()));
        touch(MotionEvent.ACTION_UP, -500, 900);
        idle(0);
        // Releasing after a drag does not open the fan.
        assertEquals(View.GONE, item(0).getVisibility());

        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // A 20 px move between down and up still counts as a tap, so the fan opens once the looper
        // has run its tasks plus 20 ms more.
        touch(MotionEvent.ACTION_UP, 30, 10);
        idle(0);
        idle(20);
        assertEquals(View.VISIBLE, item(0).getVisibility());
    }
}
