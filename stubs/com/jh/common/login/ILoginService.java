package com.jh.common.login;

/**
 * Plain stand-in for the platform's sign-in service: signed out until a run's or a test's own
 * call signs a user in.
 */
public class ILoginService {
    private static ILoginService instance;
    private String userId = "";
    private String account = "";
    private String sessionId = "";
    private boolean login;

    public static ILoginService getIntance() {
        if (instance == null) {
            instance = new ILoginService();
        }
        return instance;
    }

    public void login(String userId, String account, String sessionId) {
        this.userId = userId;
        this.account = account;
        this.sessionId = sessionId;
        login = true;
    }

    public void logout() {
        userId = account = sessionId = "";
        login = false;
    }

    public boolean isUserLogin() {
        return login;
    }

    public String getLoginUserId() {
        return userId;
    }

    public String getCurrentAccount() {
        return account;
    }

    public String getSessionId() {
        return sessionId;
    }
}
