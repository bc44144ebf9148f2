/*
 * Robolectric tests start RedpaperActivity with url, name and from extras through open(), which
 * returns the shadow of the web view placed first in webviewzone. That shadow lets a test read the
 * last loaded URL and the headers sent with it, get the registered JavaScript interfaces, and call
 * the web view client's callbacks directly to act out page loads and errors. Sign-in state lives
 * in the static ILoginService singleton: tests sign in explicitly, and signOut() resets it after
 * each test so no test inherits a user. back() sends a back key-down straight to onKeyDown.
 */
package com.jh.redpaper;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.jhwebview.view.JHWebView;
import com.jh.redpaper.activity.RedpaperActivity;
import com.jh.redpaper.jsinterface.GotoLocalGoldMain;
import com.jh.redpaper.jsinterface.GotoLocalLoginPage;
import com.jh.redpaper.jsinterface.ShowRedpaper2Share;
import com.jinher.commonlib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedpaperActivityTest {
    private static final String ADDRESS = "http://localhost:8080/";
    /**
     * The expected org id. orgId, changeOrg and curChangeOrg all carry it in the built URLs, so
     * this one constant covers all three.
     */
    private static final String ORG = "3f2a6c1e-5b7d-4e9a-8c0f-1d2e3b4a5c6d";
    private RedpaperActivity activity;
    private WebView webView;

    @After
    public void signOut() {
        // The login singleton is static state, so a sign-in made by one test is undone here before
        // the next.
        ILoginService.getIntance().logout();
    }

    private ShadowWebView open(String url, String name, String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedpaperActivity.class)
                .putExtra("url", url).putExtra("name", name).putExtra("from", from);
        activity = Robolectric.buildActivity(RedpaperActivity.class, intent).setup().get();
        // The activity adds its web view as the first child of webviewzone; when the web component
        // fails, that zone stays empty, as the constructor-failure test checks.
        webView = (WebView) ((ViewGroup) activity.findViewById(R.id.webviewzone)).getChildAt(0);
        return shadowOf(webView);
    }

    private boolean shows(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private void pickAnApp() {
        // The share panel is the first child of the share container; its grid is the panel's first
        // child and its cancel button the second.
        View share = ((ViewGroup) activity.findViewById(R.id.redpaper_content_share_ll_addview)).getChildAt(0);
        GridView grid = (GridView) ((ViewGroup) share).getChildAt(0);
        // Position 0 is clicked with no view; the grid's item click listener still fires even when
        // no share app is listed.
        grid.performItemClick(null, 0, 0);
    }

    @Test
    public void theUrlGetsItsJhParamsAndTheTitleItsName() {
        ILoginService.getIntance().login("u1", "acc1", "s1");
        // Each name in the jhParams list is replaced by its value. The jhParams entry is dropped,
        // the existing x=1 stays first, and the values are appended in list order; orgId expands
        // into orgId, changeOrg and curChangeOrg, as the expected URL below spells out.
        ShadowWebView web = open(ADDRESS + "Wallet/RemindWallet?jhParams=[userId|appId|orgId|sessionId|account]&x=1", "红包", "notice");
        assertEquals(ADDRESS + "Wallet/RemindWallet?x=1&userId=u1&appId=8b4f1e2c9a7d4e3f8c6b5a41&orgId=" + ORG
                + "&changeOrg=" + ORG + "&curChangeOrg=" + ORG + "&sessionId=s1&account=acc1", web.getLastLoadedUrl());
        ViewGroup title = (ViewGroup) activity.findViewById(R.id.baseweb_title);
        assertEquals("红包", ((TextView) title.getChildAt(1)).getText().toString());
        assertNotNull(web.getJavascriptInterface("getUserIdAndSessionId"));

        assertEquals(ADDRESS + "a?y=2&orgId=" + ORG + "&changeOrg=" + ORG + "&curChangeOrg=" + ORG,
                open(ADDRESS + "a?y=2&jhParams=[orgId]", "", "web").getLastLoadedUrl());
        // A URL without jhParams loads unchanged, and a null name leaves the title empty.
        assertEquals(ADDRESS + "a?y=2", open(ADDRESS + "a?y=2", null, "web").getLastLoadedUrl());
        title = (ViewGroup) activity.findViewById(R.id.baseweb_title);
        assertEquals("", ((TextView) title.getChildAt(1)).getText().toString());
        // The title bar's first child is the back control; tapping it finishes the activity.
        title.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theJsBridgeAnswersAndOpensPages() {
        ShadowWebView web = open(ADDRESS + "a", "", "web");
        RedpaperActivity.GetUserIdAndSessionId ids = (RedpaperActivity.GetUserIdAndSessionId) web.getJavascriptInterface("getUserIdAndSessionId");
        // While signed out, the bridge returns an empty string and opens the sign-in screen.
        assertEquals("", ids.getUserIdAndSessionId());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ILoginService.getIntance().login("u1", "acc1", "s1");
        // Once signed in, it answers with userId and sessionId joined by a comma.
        assertEquals("u1,s1", ids.getUserIdAndSessionId());

        ((GotoLocalLoginPage) web.getJavascriptInterface("redpaper_login")).gotoLoginPage();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((ShowRedpaper2Share) web.getJavascriptInterface("redpaper")).showShare();
        assertTrue(shows(R.id.redpaper_content_share_ll_addview));
        ((GotoLocalGoldMain) web.getJavascriptInterface("redpaper_gold")).gotoGoldMain();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSharePanelCancelsAndTellsWhyItCannotShare() {
        ShadowWebView web = open(ADDRESS + "a", "", "web");
        ((ShowRedpaper2Share) web.getJavascriptInterface("redpaper")).showShare();
        pickAnApp();
        // The first pick happens with a network but no installed share app, so the no-app toast
        // shows.
        assertEquals("您手机上没有安装支持分享的软件", ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the next picks fail their network check instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        pickAnApp();
        pickAnApp();
        assertEquals("没有网络，无法分享内容", ShadowToast.getTextOfLatestToast());
        // Three picks give only two toasts in all, so the two offline picks add only one toast
        // between them.
        assertEquals(2, ShadowToast.shownToastCount());

        View share = ((ViewGroup) activity.findViewById(R.id.redpaper_content_share_ll_addview)).getChildAt(0);
        ((ViewGroup) share).getChildAt(1).performClick();
        assertFalse(shows(R.id.redpaper_content_share_ll_addview));
    }

    @Test
    public void theBackKeyFollowsThePage() {
        ShadowWebView web = open(ADDRESS + "Wallet/RemindWallet", "", "notice");
        ((ShowRedpaper2Share) web.getJavascriptInterface("redpaper")).showShare();
        // While the share panel is open, back closes only the panel and the activity stays open.
        back();
        assertFalse(shows(R.id.redpaper_content_share_ll_addview));
        assertFalse(activity.isFinishing());
        // On a page opened from a notice, the next back finishes the activity and asks for the ad
        // list, which shows up here as that toast.
        back();
        assertTrue(activity.isFinishing());
        assertEquals("广告列表", ShadowToast.getTextOfLatestToast());

        web = open(ADDRESS + "a", "", "web");
        // Simulates having reached a wallet detail page; back from there finishes the activity and
        // starts the wallet list with the jhParams template and the same from value.
        web.getWebViewClient().onPageFinished(webView, ADDRESS + "Wallet/WalletDetail?id=1");
        back();
        assertTrue(activity.isFinishing());
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ADDRESS + "Wallet/WalletList?jhParams=[userId|appId|sessionId|orgId|changeOrg|curChangeOrg|account]", list.getStringExtra("url"));
        assertEquals("web", list.getStringExtra("from"));
        // Reopening that list URL expands its template, so the appId value now appears inside the
        // query.
        assertTrue(open(list.getStringExtra("url"), "红包", "web").getLastLoadedUrl().contains("&appId=8b4f1e2c9a7d4e3f8c6b5a41&"));

        web = open(ADDRESS + "a", "", "web");
        // With web history, back steps the page back once and keeps the activity open; without
        // history, back finishes it.
        web.setCanGoBack(true);
        back();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        back();
        assertTrue(activity.isFinishing());
    }

    @Implements(JHWebView.class)
    public static class ShadowAbsentWebView extends ShadowWebView {
        @Implementation
        protected void __constructor__(Context context) {
            throw new IllegalStateException("no web component");
        }
    }

    @Test
    @Config(shadows = ShadowAbsentWebView.class)
    public void withoutTheWebComponentThePageOpensAndBackCloses() {
        // Only url is passed, so name and from are absent.
        activity = Robolectric.buildActivity(RedpaperActivity.class, new Intent().putExtra("url", ADDRESS + "a")).setup().get();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.webviewzone)).getChildCount());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadShowsTheFailViewWhoseTapReloads() {
        ShadowWebView web = open(ADDRESS + "a", "", "web");
        // A finished page load hides the loading view; the error reported next then shows the fail
        // view.
        web.getWebViewClient().onPageFinished(webView, ADDRESS + "b");
        assertFalse(shows(R.id.redpaper_content_loading));
        web.getWebViewClient().onReceivedError(webView, -2, "failed", ADDRESS + "b");
        assertTrue(shows(R.id.redpaper_content_loading_faild));

        // Tapping the fail view reloads the failed URL with the ApplicationContext header, shows
        // the loading view, hides the fail view and keeps the web view visible.
        activity.findViewById(R.id.redpaper_content_loading_faild).performClick();
        assertEquals(ADDRESS + "b", web.getLastLoadedUrl());
        assertEquals(ContextDTO.getEncodedString(), web.getLastAdditionalHttpHeaders().get("ApplicationContext"));
        assertTrue(shows(R.id.redpaper_content_loading));
        assertFalse(shows(R.id.redpaper_content_loading_faild));
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
