package com.jh.common.bean;

import android.util.Base64;

import com.jh.common.login.ILoginService;

/**
 * Plain stand-in for the platform's signed-in context.
 */
public class ContextDTO {

    public static String getUserId() {
        return ILoginService.getIntance().getLoginUserId();
    }

    public static String getCurrentSessionId() {
        return ILoginService.getIntance().getSessionId();
    }

    /**
     * The context for the ApplicationContext request header: its JSON, Base64-encoded.
     */
    public static String getEncodedString() {
        String json = "{\"UserId\":\"" + getUserId() + "\",\"SessionId\":\"" + getCurrentSessionId() + "\"}";
        return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
    }
}
