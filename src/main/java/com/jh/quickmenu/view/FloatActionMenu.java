/*
 * Draggable floating button that either acts as a single menu item or fans out up to four item
 * buttons along a quarter circle. setMenuItems stores the list and, for two or more items,
 * computes a radius and one angle per item. A tap on the button then runs open, which lays each
 * item out from those values and posts the expand animation, or close, which runs the collapse
 * animation. The plain tag on mMenu holds the open/closed Boolean that every click and touch
 * handler reads. An item click is held in mClickItem and handed to the outer callback only from
 * the collapse animation's end hook.
 */
package com.jh.quickmenu.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jh.common.image.ImageLoader;
import com.jh.quickmenu.animations.FloatActionMenuAnimations;
import com.jh.quickmenu.interfaces.IFloatActionMenuItemClickCallback;
import com.jh.quickmenuinterface.dto.QuickMenuItem;
import com.jh.quickmenuinterface.interfaces.IFloatActionMenuView;
import com.jh.quickmenuinterface.interfaces.IMenuItemOnClickCallback;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义悬浮菜单
 */

public class FloatActionMenu extends RelativeLayout implements IFloatActionMenuView {
    private static final int DEFAULT_ROTATE = 0; // 初始角度
    private static final int DEFAULT_DURATION = 300; // 动画时间

    /**
     * These sizes start in dp and are turned into pixels by init, so they must not be read before
     * the constructor finishes.
     */
    private int mBaseRadius = 48; // 一个item的半径
    private int mRadius; // 半径
    private int mMenuItemWidth = 48;
    private int mHalfMenuItemWidth = 24;

    /**
     * Four fixed slots from the layout; slot i shows mMenuItems.get(i) and uses mAngle.get(i).
     */
    private List<ImageView> mItems;
    /**
     * Degrees per item: 0 puts an item to the right of the button and 90 straight above it,
     * because openMenu adds cos to x and subtracts sin from y.
     */
    private List<Double> mAngle;
    private ImageView mMenu;
    private List<QuickMenuItem> mMenuItems;
    private RelativeLayout mRelative_float_menu;
    private IMenuItemOnClickCallback mClickCallback;

    private View mView;
    /**
     * Drag bounds: display size at first, then replaced by this layout's own size on each
     * touch-down.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    public FloatActionMenu(Context context) {
        super(context);
        init();
    }

    /**
     * 设置菜单项
     *
     * @param items
     */
    public void setMenuItems(List<QuickMenuItem> items) {
        // A null or empty list hides the button, and mMenuItems keeps its old value.
        if (items == null || items.size() == 0) {
            mMenu.setVisibility(GONE);
        } else {
            // 最多4个
            if (items.size() > 4) {
                // subList(...).clear() removes the extra entries from the caller's own list, not
                // from a copy.
                items.subList(4, items.size()).clear();
            }
            mMenu.setVisibility(VISIBLE);
            mMenuItems = items;

            // With one item the button itself stands for that item: no fan-out, and clicks go
            // straight to the callback.
            if (mMenuItems.size() == 1) {
                mMenu.setTag(mMenu.getId(), mMenuItems.get(0));
                if (!TextUtils.isEmpty(mMenuItems.get(0).getIcon())) {
                    ImageLoader.load(getContext(), mMenu, mMenuItems.get(0).getIcon(), R.drawable.default_float_menu_item);
                } else {
                    mMenu.setImageResource(R.drawable.default_float_menu_item);
                }
            } else {
                mMenu.setImageResource(R.drawable.float_menu);
                // Angles and radius are only needed when items fan out.
                initRadiusAndAngle();
            }
        }
    }

    /**
     * 设置半径和弧度
     */
    private void initRadiusAndAngle() {
        // radius = baseRadius + 半个高度 * (items.Size)
        mRadius = mBaseRadius + mHalfMenuItemWidth * mMenuItems.size();

        // Example with density 2 and three items: radius = 96 + 48 × 3 = 240 px, and the angles
        // are 90 − 0, 90 − 45 and 90 − 90, that is 90, 45 and 0.
        mAngle = new ArrayList<Double>();
        // The general formula would give 90 and 0 for two items; this case uses 60 and 0 instead.
        if (mMenuItems.size() == 2) {
            mAngle.add(60.0);
            mAngle.add(0.0);
        } else {
            for (int i = 0; i < mMenuItems.size(); i++) {
                // Never more angles than there are slots.
                if (i >= mItems.size()) {
                    break;
                }
                // angle = 90 - (90 * i / (items.Size-1) )
                mAngle.add(90.0 - ((90.0 * i) / (mMenuItems.size() - 1)));
            }
        }
    }

    /**
     * 设置item的点击事件
     *
     * @param click
     */
    public void setMenuItemClick(IMenuItemOnClickCallback click) {
        mClickCallback = click;
    }

    /**
     * 初始化
     */
    private void init() {
        // Called before any animation so that FloatActionMenuAnimations has its offsets ready.
        FloatActionMenuAnimations.initOffset(getContext());
        // 计算dp值
        mMenuItemWidth = (int) (mMenuItemWidth * getResources().getDisplayMetrics().density);
        mHalfMenuItemWidth = (int) (mHalfMenuItemWidth * getResources().getDisplayMetrics().density);
        mBaseRadius = (int) (mBaseRadius * getResources().getDisplayMetrics().density);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root, so mView is this FloatActionMenu
        // itself.
        mView = inflater.inflate(R.layout.float_action_menu, this, true);

        mRelative_float_menu = (RelativeLayout) mView.findViewById(R.id.relative_float_menu);

        // 获取屏幕信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        // 添加菜单item
        mItems = new ArrayList<ImageView>();
        mItems.add((ImageView) mView.findViewById(R.id.btn_item1));
        mItems.add((ImageView) mView.findViewById(R.id.btn_item2));
        mItems.add((ImageView) mView.findViewById(R.id.btn_item3));
        mItems.add((ImageView) mView.findViewById(R.id.btn_item4));

        mMenu = (ImageView) mView.findViewById(R.id.btn_menu);
        // The plain tag false means closed; handlers cast it to Boolean, so it must be set before
        // any touch or click.
        mMenu.setTag(false);
        mMenu.setImageResource(R.drawable.float_menu);
        mMenu.setOnClickListener(mFloatActionOnClickListener);
        mMenu.setOnTouchListener(mFloatActionOnTouchListener);

        // 内部View触摸事件处理：菜单展开时点击空白处收起
        mView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While open, a touch anywhere in the layout collapses the menu and consumes the
                // event.
                if ((Boolean) mMenu.getTag()) {
                    menuOnClick(mMenu);
                    return true;
                }
                return false;
            }
        });
    }

    // 悬浮动作栏的点击事件
    private OnClickListener mFloatActionOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            menuOnClick(v);
        }
    };

    // 点击事件处理
    private void menuOnClick(View v) {
        // A null list falls through to open or close, and both return at once for null.
        if (mMenuItems != null && mMenuItems.size() == 1) {
            if (mClickCallback != null) {
                mClickCallback.onItemClick(mMenuItems.get(0));
            }
        } else {
            // 若未打开
            if (!(Boolean) v.getTag()) {
                open(v);
            } else {
                close(v);
            }
        }
    }

    /**
     * 悬浮动作栏的触摸事件
     */
    private OnTouchListener mFloatActionOnTouchListener = new OnTouchListener() {
        int mLastX;
        int mLastY;
        int mFirstX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While open, a touch on the button closes the menu and consumes the event, so the
            // click listener does not run for it.
            if ((Boolean) mMenu.getTag()) {
                close(v);
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();
                    mFirstX = mLastX;
                    // Bounds become the actual layout size, so the button is kept inside this view
                    // rather than the screen.
                    mScreenWidth = mView.getWidth();
                    mScreenHeight = mView.getHeight();
                    // Returning false lets the click listener still see a tap.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // 计算偏移量
                    int dx = (int) event.getRawX() - mLastX;
                    int dy = (int) event.getRawY() - mLastY;
                    // Example: view width 1080, button 144 wide at left 950, dx = 20: right = 1114
                    // > 1080, so right = 1080 and left = 936.
                    int left = v.getLeft() + dx;
                    int top = v.getTop() + dy;
                    int right = v.getRight() + dx;
                    int bottom = v.getBottom() + dy;
                    // 是否越界
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }
                    if (right > mScreenWidth) {
                        right = mScreenWidth;
                        left = right - v.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                    }
                    if (bottom > mScreenHeight) {
                        bottom = mScreenHeight;
                        top = bottom - v.getHeight();
                    }
                    v.layout(left, top, right, bottom);
                    // 记录当前位置
                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();
                    return false;
                case MotionEvent.ACTION_UP:
                    // 防止误操作，移动小于20不消费
                    int lastX = mFirstX;
                    mFirstX = (int) event.getRawX();
                    if (Math.abs(lastX - mFirstX) <= 20) {
                        return false;
                    }
                    if ((Boolean) mMenu.getTag()) {
                        close(v);
                    }
                    return true;
            }
            // Any other action, such as cancel, is consumed.
            return true;
        }
    };

    /**
     * The no-argument Handler is bound to the looper of the thread that builds the view.
     */
    private Handler mHandler = new Handler();

    private void open(View v) {
        // 如果是一个，直接返回
        if (mMenuItems == null || mMenuItems.size() <= 1) {
            return;
        }
        openMenu();
        // The open flag is set only after the items have been laid out.
        v.setTag(true);
    }

    /**
     * open Runnable
     */
    private Runnable mOpenRunnable = new Runnable() {
        // Posted by openMenu 10 ms after the item positions are set. The vertical value passed in
        // is the view height minus the button's top, plus half the button height.
        @Override
        public void run() {
            // 开启展开动画
            FloatActionMenuAnimations.startAnimationsIn(mRelative_float_menu, DEFAULT_DURATION,
                    mMenuItems.size(), mView.getHeight() - mMenu.getTop() + mMenu.getHeight() / 2,
                    mMenu.getLeft());

            // 旋转动画
            mMenu.startAnimation(FloatActionMenuAnimations.getRotateAnimation(0, DEFAULT_ROTATE, DEFAULT_DURATION));
        }
    };

    private void close(View v) {
        // Single-item mode has nothing to collapse, so the open flag is left as it is.
        if (mMenuItems == null || mMenuItems.size() <= 1) {
            return;
        }
        closeMenu();
        v.setTag(false);
    }

    /**
     * 开启展开动画
     */
    public void openMenu() {
        mMenu.setImageResource(R.drawable.float_menu_opened);

        ViewGroup.MarginLayoutParams mlp = (MarginLayoutParams) mMenu.getLayoutParams();
        // 起点
        float sourceX = mMenu.getWidth() / 2;
        float sourceY = mView.getHeight() - mMenu.getHeight() / 2 - mlp.bottomMargin;
        // 获取目标的区域
        int viewW = mView.getWidth();
        int viewH = mView.getHeight();
        // 构造一个参数模板
        ViewGroup.MarginLayoutParams mp = new MarginLayoutParams(mMenuItemWidth, mMenuItemWidth);
        for (int i = 0; i < mMenuItems.size(); i++) {
            // setMenuItems keeps at most four items, so with four slots this exit is normally not
            // taken.
            if (i >= mItems.size()) {
                return;
            }
            // x = cos(角度 * π / 180) * 半径, y = sin(角度 * π / 180) * 半径
            double dx = Math.cos((mAngle.get(i) * Math.PI) / 180) * mRadius;
            double dy = Math.sin((mAngle.get(i) * Math.PI) / 180) * mRadius;

            ImageView v = mItems.get(i);

            int l = (int) (sourceX + dx - mHalfMenuItemWidth);
            int t = (int) (sourceY - dy - mHalfMenuItemWidth);
            int r = viewW - l + mHalfMenuItemWidth;
            int b = viewH - t + mHalfMenuItemWidth;

            mp.setMargins(l, t, r, b);

            // The copy constructor copies size and margins, so each item gets its own params while
            // the template mp is reused.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mp);
            v.setLayoutParams(lp);
            // 绑定数据
            QuickMenuItem item = mMenuItems.get(i);
            // A keyed tag carries the item; mMenuItemClickListener reads it back with the same
            // view id.
            v.setTag(v.getId(), item);

            if (!TextUtils.isEmpty(item.getIcon())) {
                ImageLoader.load(getContext(), v, item.getIcon(), R.drawable.default_float_menu_item);
            } else {
                v.setImageResource(R.drawable.default_float_menu_item);
            }
            v.setOnClickListener(mMenuItemClickListener);
        }
        // The expand animation is started from the handler, not directly.
        mHandler.postDelayed(mOpenRunnable, 10);
    }

    /**
     * item 点击事件
     */
    private QuickMenuItem mClickItem = null;
    private OnClickListener mMenuItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while the menu is closed, and the item is stored only when a
            // callback exists.
            if ((Boolean) mMenu.getTag()) {
                if (mClickCallback != null) {
                    if (v.getTag(v.getId()) != null) {
                        mClickItem = (QuickMenuItem) v.getTag(v.getId());
                    }
                }
                // Passes mMenu rather than the item view, because the open flag lives on the main
                // button's tag.
                close(mMenu);
            }
        }
    };

    /**
     * 关闭展开动画
     */
    private void closeMenu() {
        mMenu.setImageResource(R.drawable.float_menu);
        FloatActionMenuAnimations.startAnimationsOut(mRelative_float_menu, DEFAULT_DURATION,
                mMenuItems.size(), mView.getHeight() - mMenu.getTop() + mMenu.getHeight() / 2,
                mMenu.getLeft(), new IFloatActionMenuItemClickCallback() {
                    @Override
                    public void onAnimationEndItemClick() {
                        // Clearing mClickItem after dispatch makes each tap reach the callback at
                        // most once, and collapses with no tap deliver nothing.
                        if (mClickCallback != null && mClickItem != null) {
                            mClickCallback.onItemClick(mClickItem);
                            mClickItem = null;
                        }
                    }
                });
        // Rotation back to 0 runs at the same time as the collapse animation.
        mMenu.startAnimation(FloatActionMenuAnimations.getRotateAnimation(0, 0, DEFAULT_DURATION));
    }
}
