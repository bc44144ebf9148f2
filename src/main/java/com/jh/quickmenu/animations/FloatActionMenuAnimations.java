/*
 * Translate and rotate animations for the float action menu. Items fly out from the menu button to
 * their laid-out margins and back, with the button's position given as fromLeft and fromBottom.
 * Item positions come from each child's MarginLayoutParams, so children must use margin layout
 * params and count must not exceed the child count. initOffset should run before the first
 * animation; otherwise the 24 px default is used.
 */
package com.jh.quickmenu.animations;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.jh.quickmenu.interfaces.IFloatActionMenuItemClickCallback;

/**
 * 悬浮菜单的展开、收起和旋转动画
 */
public class FloatActionMenuAnimations {
    /**
     * Half an item in px. fromBottom reaches half an item past the button's top, so this is added
     * back to start the items on the button.
     */
    private static int mOffset = 24;

    /**
     * Scales 24 dp to pixels. Example: density 2 gives 48 px and density 3 gives 72 px.
     */
    public static void initOffset(Context context) {
        mOffset = (int) (24 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 展开：前count个item从按钮处飞到openMenu设置的位置
     */
    public static void startAnimationsIn(ViewGroup viewgroup, int duration, int count, int fromBottom, int fromLeft) {
        // Only the first count children animate; later children keep their current visibility.
        for (int i = 0; i < count; i++) {
            final View item = viewgroup.getChildAt(i);
            item.setVisibility(View.VISIBLE);
            item.setClickable(true);
            item.startAnimation(getTranslateAnimation(viewgroup, item, fromBottom, fromLeft, true, duration));
        }
    }

    /**
     * 收起：item飞回按钮处后隐藏，全部结束后回调点击事件
     */
    public static void startAnimationsOut(ViewGroup viewgroup, int duration, final int count, int fromBottom, int fromLeft,
                                          final IFloatActionMenuItemClickCallback callback) {
        for (int i = 0; i < count; i++) {
            final View item = viewgroup.getChildAt(i);
            // All items share one duration and start together, so the last item's end stands for
            // the end of the collapse. With count 0 the callback never fires.
            final boolean last = i == count - 1;
            Animation animation = getTranslateAnimation(viewgroup, item, fromBottom, fromLeft, false, duration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hidden and made unclickable only at the end, so the item stays visible while
                    // it flies back.
                    item.setVisibility(View.GONE);
                    item.setClickable(false);
                    if (last && callback != null) {
                        callback.onAnimationEndItemClick();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            item.startAnimation(animation);
        }
    }

    public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int duration) {
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        // Keeps the final angle after the animation ends instead of snapping back.
        rotate.setFillAfter(true);
        return rotate;
    }

    // 按钮处相对item位置的偏移，in为从按钮到item，否则反之
    private static Animation getTranslateAnimation(ViewGroup viewgroup, View item, int fromBottom, int fromLeft,
                                                   boolean in, int duration) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
        // Example: fromLeft 40 and leftMargin 200 give dx −160. Height 800, fromBottom 100, offset
        // 48 and topMargin 300 give dy 800 − 100 + 48 − 300 = 448.
        float dx = fromLeft - mlp.leftMargin;
        float dy = viewgroup.getHeight() - fromBottom + mOffset - mlp.topMargin;
        // The in animation runs from the button offset back to the margin position (0,0). The out
        // animation runs the reverse, so the item ends at the button.
        Animation animation = in ? new TranslateAnimation(dx, 0, dy, 0) : new TranslateAnimation(0, dx, 0, dy);
        animation.setDuration(duration);
        return animation;
    }
}
