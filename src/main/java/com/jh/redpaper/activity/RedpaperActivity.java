/*
 * Shows a web page that is given through the Intent inside this activity, and links it to native
 * login, share and wallet screens. The flow runs like this. onCreate reads the "url", "name" and
 * "from" extras. getCurrentUrl fills in the query values listed in "jhParams". The activity then
 * builds the views, the title and the share panel. Last, it loads the page with an
 * "ApplicationContext" header and registers four JavaScript bridges. currentUrl is shared state:
 * onPageFinished updates it, and both the retry click and the back-key logic read it. The back key
 * first closes a visible share panel, and only then runs return2Click.
 */
package com.jh.redpaper.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.download.UriEncoder;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.component.getImpl.ImplerControl;
import com.jh.contactredpapercomponentinterface.IRedPaperManager;
import com.jh.jhwebview.view.JHWebView;
import com.jh.net.NetStatus;
import com.jh.publicshareinterface.callback.ShareContentEvent;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.redpaper.jsinterface.GotoLocalGoldMain;
import com.jh.redpaper.jsinterface.GotoLocalLoginPage;
import com.jh.redpaper.jsinterface.ShowRedpaper2Share;
import com.jh.redpaper.reflect.JHWebReflection;
import com.jh.redpaper.reflect.RedpaperReflectManager;
import com.jh.ui.JHTopTitle;
import com.jh.ui.interfaces.IWidget;
import com.jh.utils.NetUtils;
import com.jh.utils.UrlResolution;
import com.jinher.commonlib.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedpaperActivity extends BaseCollectActivity implements
		View.OnClickListener {

	private JHWebView mWebView;
	private ProgressBar webProgress;
	private String url;
	private String currentUrl;
	private LinearLayout webviewParent;
	private LinearLayout redpaper_content_share_ll_addview;
	private LinearLayout loadingLL;
	private LinearLayout loadFail;
	private View shareView;
	private String titleStr;
	/**
	 * Starts at 1, so the first no-network toast always shows; after that, getShareContent shows
	 * it at most once every 2000 ms.
	 */
	private long lastTime = 1; // 记录上一次点击的时间
	/**
	 * Filled in initWebView and reused by fail2click, so retries send the same header as the first
	 * load.
	 */
	Map<String, String> extraHeaders = new HashMap<String, String>();
	/**
	 * Becomes true only when the reflected share view is a real View. It is read once, when
	 * ShowRedpaper2Share is built, so initShareView must run first.
	 */
	private boolean hasShare = false;
	private JHTopTitle jhTopTitle;
	/**
	 * Is null when the "from" extra is missing; return2Click compares with "notice".equals, so
	 * null just takes the non-notice branch.
	 */
	private String fromWhere = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The init calls below depend on their order. initView creates the share container that
		// initShareView adds to. initShareView sets shareView and hasShare before initWebView
		// passes them to the JS bridge.
		setContentView(R.layout.redapaperhtml);

		// 获取前一个页面的数据
		getDateFromPrePage();

		// 初始化页面控件
		initView();

		// 配置Title
		initTitle();

		// 配置分享控件
		initShareView();

		// 配置 webview
		initWebView();

	}

	private void initTitle() {
		jhTopTitle = (JHTopTitle) findViewById(R.id.baseweb_title);
		IWidget leftWidget = jhTopTitle
				.getWidget(1);
		leftWidget.setVisible(View.VISIBLE);
		leftWidget.setOnDefaultClickListener(0);

		// Falls back to an empty title when the "name" extra is absent.
		jhTopTitle.setText(0, getTitleStr());
	}

	private void initView() {
		// 加载提示
		loadingLL = (LinearLayout) findViewById(R.id.redpaper_content_loading);
		// 加载失败
		loadFail = (LinearLayout) findViewById(R.id.redpaper_content_loading_faild);
		loadFail.setOnClickListener(this);

		webviewParent = (LinearLayout) findViewById(R.id.webviewzone);
		// May be null. Then nothing is added, and initWebView returns early, leaving the loading
		// indicator on screen.
		mWebView = (JHWebView) JHWebReflection.getJHWebView(this);
		if (null != mWebView) {
			webviewParent.addView(mWebView);
			webviewParent.setVisibility(View.VISIBLE);
		}

		// 分享控件存放
		redpaper_content_share_ll_addview = (LinearLayout) findViewById(R.id.redpaper_content_share_ll_addview);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		if (null == mWebView) {
			return;
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Tracks the page actually shown, so back and retry act on the current page rather
				// than the starting url.
				currentUrl = url;
				loadingLL.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Hides the page and shows the failure panel; tapping the panel calls fail2click.
				mWebView.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
		});
		addRedJsInterface(mWebView);
		extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
		mWebView.loadUrl(url, extraHeaders);
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Set before any page finishes, so a retry or back press during the first load still has a
		// url.
		currentUrl = url;
	}

	/**
	 * 以下是设置红包js接口
	 * 
	 * @param webView
	 */
	private void addRedJsInterface(JHWebView webView) {
		// 显示红包分享按钮
		webView.addJavascriptInterface(new ShowRedpaper2Share(shareView,
				hasShare, mWebView, this, redpaper_content_share_ll_addview),
				"redpaper");
		// 提供跳转回本地成功页面的接口，告知外接系统此操作已经完成
		webView.addJavascriptInterface(new GotoLocalGoldMain(this),
				"redpaper_gold");
		// 提供跳转会本地登录页面的
		webView.addJavascriptInterface(new GotoLocalLoginPage(this),
				"redpaper_login");
		// 提供了回去外部系统sessionid userId的接口
		webView.addJavascriptInterface(new GetUserIdAndSessionId(),
				"getUserIdAndSessionId");

	}

	/**
	 * 提供js调用的接口
	 */
	public class GetUserIdAndSessionId {

		public GetUserIdAndSessionId() {

		}

		/**
		 * 获取用户userid和sessionid
		 * 
		 * @return
		 */
		@JavascriptInterface
		public String getUserIdAndSessionId() {
			// Returns "userId,sessionId", for example "u1,s1", when logged in. Otherwise it opens
			// the login screen and returns an empty string for this call.
			String result = "";
			if (ILoginService.getIntance().isUserLogin()) {
				result = ILoginService.getIntance().getLoginUserId() + ","
						+ ContextDTO.getCurrentSessionId();
			} else {
				LoginActivity.startLogin(RedpaperActivity.this);
			}
			return result;
		}

	}

	public void initShareView() {
		IshareView obj = RedpaperReflectManager.getShareView(this);
		// With no usable share view, an empty placeholder View is kept, so hideShareView can use
		// shareView without a null check, and hasShare stays false.
		if (obj == null || !(obj instanceof View)) {
			shareView = new View(this);
			return;
		}
		hasShare = true;
		shareView = (View) obj;
		redpaper_content_share_ll_addview.addView(shareView);
		RedpaperReflectManager.setGridView(shareView, 3, 10);
		RedpaperReflectManager.setShareViewCancelButton(shareView,
				cancelButtonListener);
		RedpaperReflectManager.setShareContentEvent(shareView,
				new ShareContentEvent() {

					@Override
					public void getShareContent() {
						// Throttles the toast. With lastTime 1000 and now 2500, the gap is 1500
						// ms, which is not over 2000, so nothing is shown.
						if (!NetStatus.hasNet(RedpaperActivity.this)) {
							if (System.currentTimeMillis() - lastTime > 2000l) {
								Toast.makeText(RedpaperActivity.this,
										"没有网络，无法分享内容", Toast.LENGTH_SHORT)
										.show();
								lastTime = System.currentTimeMillis();
							}
							return;
						}
						Object obj = RedpaperReflectManager
								.getShareSupportStatus(shareView);
						// Any non-Boolean status is ignored silently; only false produces a toast,
						// and true needs nothing here.
						if (obj == null || !(obj instanceof Boolean)) {
							return;
						}
						boolean isSupport = ((Boolean) obj).booleanValue();
						if (!isSupport) {
							Toast.makeText(RedpaperActivity.this,
									"您手机上没有安装支持分享的软件", Toast.LENGTH_SHORT)
									.show();
						}
					}

				});
	}

	/**
	 * A field initializer, so it already exists when initShareView passes it during onCreate.
	 */
	cancleButton cancelButtonListener = new cancleButton() {

		@Override
		public void click() {
			hideShareView();
		}
	};

	private void hideShareView() {
		// Acts only while the container is visible: it hides the panel, then plays a 500 ms
		// translation down by the share view's height.
		if (redpaper_content_share_ll_addview.getVisibility() == View.VISIBLE) {
			shareView.setVisibility(View.GONE);
			redpaper_content_share_ll_addview.setVisibility(View.GONE);
			TranslateAnimation ta = new TranslateAnimation(0, 0, 0,
					shareView.getHeight());
			ta.setDuration(500);
			shareView.startAnimation(ta);
		}
	}

	/**
	 * 获取前一个页面的数据
	 */
	private void getDateFromPrePage() {
		Intent it = getIntent();
		if (null != it) {
			url = it.getStringExtra("url");
			// Expands the placeholder parameters before the url is stored and loaded.
			url = getCurrentUrl(url);
			titleStr = it.getStringExtra("name");
			// 从哪里来的标识
			fromWhere = it.getStringExtra("from");
		}
	}

	private String getCurrentUrl(String url2) {
		// The "jhParams" value names which values to fill. For "[userId|appId|sessionId]", the
		// code sets userId, appId and sessionId but not orgId. Matching uses substring contains.
		Map<String, String> params = UrlResolution.URLRequest(url2);
		/**
		 * 1用户id：userId 2应用id：appId 24位字符串 3机构id：orgId 36位字符串 4
		 * 会话id：sessionId 36位字符串 5、工号(登录名)：account
		 */
		if (params.containsKey("jhParams")) {
			String orgId = AppSystem.getInstance().readXMLFromAssets(
					"appId.xml", "orgId");

			String paramNames = params.get("jhParams");
			if (paramNames.contains("userId")) {
				params.put("userId", ILoginService.getIntance().getLoginUserId());
			}
			if (paramNames.contains("appId")) {
				params.put("appId", AppSystem.getInstance().getAppId());
			}
			if (paramNames.contains("orgId")) {
				// One orgId from appId.xml fills three keys: orgId, changeOrg and curChangeOrg.
				params.put("orgId", orgId);
				params.put("changeOrg", orgId);
				params.put("curChangeOrg", orgId);
			}
			if (paramNames.contains("sessionId")) {
				params.put("sessionId", ContextDTO.getCurrentSessionId());
			}
			if (paramNames.contains("account")) {
				params.put("account", ILoginService.getIntance()
						.getCurrentAccount());
			}
			// The placeholder list itself is dropped before the map is passed to
			// UriEncoder.appendParams together with the original url.
			params.remove("jhParams");
			url2 = UriEncoder.appendParams(params, url2);
		}
		return url2;
	}

	@Override
	public void onClick(View v) {
		// Only the failure panel registers this listener.
		if (v == loadFail) {
			fail2click();
		}

	}

	/**
	 * Always returns true, so the back key is always consumed. Url checks are case-insensitive,
	 * because both sides are upper-cased.
	 */
	private boolean return2Click() {
		boolean canGoBack = null != mWebView && mWebView.canGoBack();
		//如果是从广告消息来的，之前认为是单独的这个模块的处理逻辑
		if("notice".equals(fromWhere)){
			// From a notice, a RemindWallet page closes and opens the ad list without going back.
			// A WalletDetail page calls finish and then falls through to the shared tail below.
			if(!TextUtils.isEmpty(currentUrl) && currentUrl.toUpperCase().contains("/Wallet/RemindWallet".toUpperCase())){
				finish();
				doReflect2ADlist();
				return true;
			}else if(!TextUtils.isEmpty(currentUrl) && 
					currentUrl.toUpperCase().contains("Wallet/WalletDetail".toUpperCase())){
				finish();
			}
		}else{
			// Outside the notice flow, RemindWallet behaves the same as the tail: go back in
			// history if possible, otherwise finish.
			if(!TextUtils.isEmpty(currentUrl) && currentUrl.toUpperCase().contains("/Wallet/RemindWallet".toUpperCase())){
				if (canGoBack) {
					mWebView.goBack();
					return true;
				} else {
					finish();
					return true;
				}
			}else if(!TextUtils.isEmpty(currentUrl) && 
					currentUrl.toUpperCase().contains("Wallet/WalletDetail".toUpperCase())){
				finish();
				// Replaces a WalletDetail page with a new instance on the wallet list. The
				// jhParams list is expanded by that instance's getCurrentUrl. The code still
				// continues to the tail below.
				String url = AddressConfig.getInstance().getAddress(
						"Advertisement")
						+ "Wallet/WalletList?jhParams=[userId|appId|sessionId|orgId|changeOrg|curChangeOrg|account]";
				
				String RedpaperTitle = "红包";
				Intent it = new Intent(this, RedpaperActivity.class);
				it.putExtra("url", url);
				it.putExtra("name", RedpaperTitle);
				it.putExtra("from", "web");
				startActivity(it);
			}
		}
		if (canGoBack) {
			mWebView.goBack();
			return true;
		} else {
			finish();
			return true;
		}
	}

	private void fail2click() {
		// 按钮点击加载
		if (mWebView != null) {
			// Without a connection the click does nothing. Otherwise it reloads currentUrl, which
			// is the last finished page or the start url, and restores the loading state.
			if (NetUtils.isNetworkConnected(this)) {
				try {
					mWebView.loadUrl(currentUrl, extraHeaders);
					mWebView.setVisibility(View.VISIBLE);
					loadingLL.setVisibility(View.VISIBLE);
					loadFail.setVisibility(View.GONE);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * 此方法用于检测当前的Activity是不是在栈顶，如果不在那么就启动应用，还原应用之前的各个Activity及其顺序
	 */
	private void dealStartApp(String uri) {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Reads the top two tasks. When the result is null or the top task holds at most one
		// activity, it starts the app's launch intent with CLEAR_TOP to rebuild the app's screens.
		List<RunningTaskInfo> list = mActivityManager.getRunningTasks(2);
		if (list == null || list.get(0).numActivities <= 1) {
			Intent i = getPackageManager().getLaunchIntentForPackage(
					getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

		}
	}

	/**
	 * 以反射的方式进入广告列表页面
	 */
	private void doReflect2ADlist() {
		// Looks up the component by name, and only logs a line when no implementation is found.
		IRedPaperManager mRedPaperManager = (IRedPaperManager) ImplerControl
				.getInstance().getImpl("redPagerComponent",
						"IRedPaperManager", null);
		if (null != mRedPaperManager) {
			mRedPaperManager.startAdList();
		}else{
			System.out.println("--doReflect2ADlist error");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back first closes the share panel. Only when the panel is hidden does it run the
		// page-specific navigation.
		case KeyEvent.KEYCODE_BACK:
			// 判断 分享控件是不是显示
			if (redpaper_content_share_ll_addview
					.getVisibility() == View.VISIBLE) {
				hideShareView();
				result = true;
			} else {
				result = return2Click();
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	private String getTitleStr() {
		return (titleStr == null) ? "" : titleStr;
	}

	private String handAddress(String uri, String msgId) {
		
		String appId = AppSystem.getInstance().getAppId();
		String userId = ContextDTO.getUserId();
		String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();
		String appName = AppSystem.getInstance().getAPPName();
		boolean isAnnon = true;
		if (ILoginService.getIntance().isUserLogin()) {
			isAnnon = false;
		}
		String os = "android";
		String curChangeOrg = "00000000-0000-0000-0000-000000000000";

		// Appends the pairs directly, with no leading separator, so the given uri must already end
		// in "?" or "&". isAnnon is true unless a user is logged in.
		uri = uri + "userId=" + userId + "&appId=" + appId + "&isAnnon="
				+ isAnnon + "&deviceId=" + deviceId + "&os=" + os + "&msgId="
				+ msgId + "&curChangeOrg=" + curChangeOrg + "&appName="
				+ appName;
		return uri;
	}
	
}
