/*
 * Reflection access to the share component. getShareView builds it by class name, and the setters
 * and getShareSupportStatus call its public methods by name through invoke. Every failure is
 * printed and turned into null, so callers must handle a missing component.
 */
package com.jh.redpaper.reflect;

import android.content.Context;
import android.view.View;

import com.jh.publicshareinterface.callback.ShareContentEvent;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IshareView;

/**
 * 以反射的方式使用分享组件，没有分享组件时返回null
 */
public class RedpaperReflectManager {
    private static final String SHAREVIEW = "com.jh.publicshare.view.ShareView";

    public static IshareView getShareView(Context context) {
        try {
            // A class that exists but does not implement IshareView also yields null, because the
            // cast fails inside the try.
            return (IshareView) Class.forName(SHAREVIEW).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setGridView(View shareView, int numColumns, int spacing) {
        // Parameter types must match exactly: int.class, not Integer. Method.invoke unboxes the
        // boxed arguments.
        invoke(shareView, "setGridView", new Class[]{int.class, int.class}, numColumns, spacing);
    }

    public static void setShareViewCancelButton(View shareView, cancleButton cancel) {
        invoke(shareView, "setCancleButton", new Class[]{cancleButton.class}, cancel);
    }

    public static void setShareContentEvent(View shareView, ShareContentEvent event) {
        invoke(shareView, "setShareContentEvent", new Class[]{ShareContentEvent.class}, event);
    }

    public static Object getShareSupportStatus(View shareView) {
        return invoke(shareView, "getShareSupportStatus", new Class[]{});
    }

    private static Object invoke(View shareView, String method, Class<?>[] types, Object... args) {
        try {
            // getMethod finds public methods, including inherited ones. A void method also returns
            // null, so null alone does not mean failure.
            return shareView.getClass().getMethod(method, types).invoke(shareView, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
