/*
 * Hosts an H5 page in a WebView and lets that page drive native features through a JavaScript
 * bridge. Loading a page and routing links both depend on SPWebUtil.checkDomain, and the bridge
 * object is added only when the first URL passes that check. Each named bridge handler registered
 * in HybridWebViewClient calls one of this fragment's SPHybridInterface methods, and the fragment
 * answers through that same handler instance, sometimes later from an async callback or broadcast.
 * File uploads keep the WebView's callback in a field, start a camera, picker or chooser for a
 * result, and onActivityResult answers and clears that field. The order is onCreateView (build the
 * WebView and its clients), onActivityCreated (load the page and register the receivers), then
 * onDestroy (unregister the receivers and destroy the WebView).
 */
package com.velvilor.wallet.bizbase.hybrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.analysis.tool.NetUtil;
import com.google.gson.Gson;
import com.velvilor.wallet.BuildConfig;
import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPUniqueBizServiceHelper;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.base.util.SPAppUtil;
import com.velvilor.wallet.base.util.SPJsonUtil;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPDoubleClickPrevent;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridButtonModel;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridInterface;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPIJSEventCallback;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPJSBridge;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPWVJBWebViewClient;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.handler.SPAlertHandler;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.handler.SPDropDownHandler;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.handler.SPGetUserInfoHandler;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.handler.SPGetWalletInfoHandler;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.handler.SPHandlerList;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.handler.SPLoadingHandler;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.handler.SPLoginHandler;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.handler.SPOpenAppHandler;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.handler.SPPayHandler;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.handler.SPPopHandler;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.handler.SPPushHandler;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.handler.SPSetLeftBtnHandler;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.handler.SPSetRightBtnHandler;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.handler.SPSetTitleHandler;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.handler.SPShortcutHandler;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.handler.SPToastHandler;
import com.velvilor.wallet.bizbase.hybrid.util.SPCheckApkUtil;
import com.velvilor.wallet.bizbase.hybrid.util.SPHybridUtil;
import com.velvilor.wallet.bizbase.hybrid.util.SPMyShortcutManagerCompat;
import com.velvilor.wallet.bizbase.hybrid.util.SPRouteNativeMap;
import com.velvilor.wallet.bizbase.hybrid.util.SPUriUtils;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthCallback;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.other.SPHostAppServiceProxy;
import com.velvilor.wallet.bizbase.request.SPBrowserParams;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.bizbase.ui.SPBaseFragment;
import com.velvilor.wallet.common.walletsdk_common.bean.PreOrderRespone;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.pay.business.SPpayConstants;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge handlers call into this fragment as SPHybridInterface, and most UI work goes through
 * getBaseActivity(), so the fragment is meant to be attached to a base activity of that family.
 */
public class SPHybridFragment extends SPBaseFragment implements
        SPHybridInterface, SPIJSEventCallback {

    /**
     * Three request codes tell onActivityResult how to answer. The Lollipop chooser is also
     * started with CAMERA_REQUEST_CODE, so that code covers both direct camera shots and chooser
     * results.
     */
    public static final int CHOOSE_FILE_REQUEST_CODE = 2222;
    public static final String URL_BLANK = "about:blank";
    public static final int CAMERA_REQUEST_CODE = 1111;
    public static final int VIDEO_REQUEST = 3333;
    /**
     * This is static, so every instance of the fragment shares it. It is written just before a
     * camera intent starts and read in onActivityResult when the result intent carries no data.
     * The chooser path stores it with a "file:" prefix, while takePhoto stores a plain absolute
     * path.
     */
    public static String mCurrentPhotoPath = null;
    /**
     * Set by AppReceiver when system dialogs are closed. The next sendResumeEvent consumes it to
     * send "active" once, ahead of "resume". Because it is static, the flag is shared across
     * fragment instances.
     */
    private static boolean hasGoBackground = false;
    /**
     * Used as the MIME type of the ACTION_GET_CONTENT pick intent, and only when the page has not
     * asked for capture.
     */
    private static String file_type = "image/*";
    private static boolean multiple_files = true;
    /**
     * Name of the JS handler the page registered through dropDownRefresh with enable == 1.
     * doSwipeRefreshing calls it when a refresh is page-driven.
     */
    private String onRefreshCallback;
    /**
     * Set by onReceivedError for a listed set of error codes. It is cleared at the end of every
     * doSwipeRefreshing run that gets past the early returns.
     */
    private boolean receivedError = false;
    /**
     * True from onPageStarted to onPageFinished. While it is true, a pull-to-refresh only stops
     * the spinner and does nothing else.
     */
    private boolean loadingWebView = false;
    /**
     * These handlers are built at field initialisation with this fragment. They are kept as fields
     * because the matching interface methods answer through them, often later from async
     * callbacks, after HybridWebViewClient has registered them.
     */
    private SPAlertHandler mAlertHandler = new SPAlertHandler(this);
    private SPGetWalletInfoHandler mGetWalletInfoHandler = new SPGetWalletInfoHandler(this);
    private SPGetUserInfoHandler mGetUserInfoHandler = new SPGetUserInfoHandler(this);
    private SPPushHandler mPushHandler = new SPPushHandler(this);
    private SPPayHandler mPayHandler = new SPPayHandler(this);
    private SPOpenAppHandler mOpenAppHandler = new SPOpenAppHandler(this);
    private SPLoginHandler mLoginHandler = new SPLoginHandler(this);
    private SPShortcutHandler mShortcutHandler = new SPShortcutHandler(this);
    /**
     * Starts false, so pull-to-refresh stays off until the page enables it. The scroll callback
     * re-enables the swipe at the top only while this is true.
     */
    private boolean mNeedSwipeRefresh = false;
    /**
     * Becomes true on any dropDownRefresh call whose action is neither 0 nor 1, whether it enables
     * or disables. doSwipeRefreshing then switches from a plain reload to the page-driven path.
     * Only the error-reload branch resets it.
     */
    protected boolean isDropDownRefreshByHybrid = false;
    public Bundle args;
    protected SPCustomWebView mWebView;
    protected String url;
    /**
     * Set only in initData, so onPageStarted measures every later page start, including in-page
     * navigations, from this single timestamp.
     */
    protected long startLoadUrl; //记录加载H5URL的开始时间

    private SwipeRefreshLayout mSwipe;
    private SPHybridButtonModel mLeftButtonModel;
    private SPHybridButtonModel mRightButtonModel;
    private String mInitTitle;
    private HybridWebViewClient mHybridWebViewClient;
    private HybridChromeClient mHybridChromeClient;
    private AppReceiver mAppReceiver;
    private HybridPayReceiver mHybridPayReceiver;
    /**
     * Holds the pending upload callback from onShowFileChooser. onActivityResult answers it and
     * then clears it.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL; // Android 5.0
    /**
     * Holds the pending upload callback from the legacy openFileChooser hooks. onActivityResult
     * answers it (the value may be null) and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage; // Android 3.0 ~ Android 4.4
    /**
     * Throttles push: couldClick decides whether a call comes too soon after the last one
     * accepted.
     */
    private SPDoubleClickPrevent mPrevent = new SPDoubleClickPrevent(1000);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The swipe layout and the WebView are bound before initView runs, because initView
        // configures both of them.
        View view = inflater.inflate(R.layout.wifipay_fragment_hybrid, container,
                false);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.wifipay_hybrid_swipe);
        mWebView = (SPCustomWebView) view.findViewById(R.id.wifipay_hybrid_webView);
        initView();
        return view;
    }

    /**
     * Needs mWebView and mSwipe to be bound already. It reads the target URL, sets up WebSettings,
     * adds the bridge, installs the clients and the download handler, and wires pull-to-refresh to
     * the scroll position.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // The URL is read here, before the bridge check, so checkDomain sees the page that will
        // load. With no arguments, url stays null.
        args = getArguments();
        if (args != null) {
            url = args.getString("url");
        }
        WebSettings webSettings = mWebView.getSettings();
        // 让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        //支持手势缩放
        webSettings.setSupportZoom(true);
        //不显示webview缩放按钮
        webSettings.setBuiltInZoomControls(false);
        // 让WebView支持DOM storage API
        webSettings.setUseWideViewPort(true);
        // Pages that use localStorage or sessionStorage need DOM storage turned on.
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDefaultFontSize(18);
        webSettings.setDefaultTextEncodingName("utf-8");
        // The token is appended to the platform's default user agent, so every request from this
        // WebView carries it.
        String ua = webSettings.getUserAgentString() + " SDPWebView";
        webSettings.setUserAgentString(ua);

        //支持打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        try {
            // The bridge is exposed only on API 17+ and only when the initial URL passes
            // checkDomain. If checkDomain throws URISyntaxException, the stack trace is printed
            // and no bridge is added.
            if (Build.VERSION.SDK_INT >= 17 && SPWebUtil.checkDomain(url)) {
                mWebView.addJavascriptInterface(new SPJSBridge(this.getActivity(), this), "SPJSBridge");
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        try {
            // Removes interfaces that some system WebViews register by default. Any Throwable here
            // is printed and ignored so the rest of setup still runs.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The client gets the WebView so it can register bridge handlers on it. The field is kept
        // because resume events, button clicks, refresh and the receivers all push calls to the
        // page through callHandler.
        mHybridWebViewClient = new HybridWebViewClient(mWebView);
        mWebView.setWebViewClient(mHybridWebViewClient);
        mHybridChromeClient = new HybridChromeClient();
        mWebView.setWebChromeClient(mHybridChromeClient);
        // Downloads are passed to the system as an ACTION_VIEW of the download URL, and the
        // WebView never fetches the file itself. If no app can handle that URI, startActivity
        // throws ActivityNotFoundException.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        //设置下拉条
        mSwipe.setEnabled(mNeedSwipeRefresh);
        // A user pull runs the same doSwipeRefreshing path that dropDownRefresh action 1 uses.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doSwipeRefreshing();
            }
        });
        mWebView.setOnScrollChangedCallback(new SPCustomWebView.OnScrollChangedCallback() {

            @Override
            public void onScroll(int dx, int dy) {
                // The swipe is enabled at the top only if the page wants refresh, and any other
                // offset turns it off. This keeps the enabled state of SwipeRefreshLayout in line
                // with both scroll position and page preference.
                if (dy == 0) {
                    //已处于顶端
                    if (mNeedSwipeRefresh) {
                        mSwipe.setEnabled(true);
                    }
                } else {
                    //未处于顶端
                    mSwipe.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initData loads the page before the receivers are registered. The receiver objects are
        // created only once per fragment and later unregistered in onDestroy.
        super.onActivityCreated(savedInstanceState);
        initData();
        if (mAppReceiver == null) {
            mAppReceiver = new AppReceiver();
        }
        // The filter also matches ACTION_SCREEN_OFF, but AppReceiver acts only on
        // ACTION_CLOSE_SYSTEM_DIALOGS, so screen-off broadcasts arrive and are ignored.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        getActivity().registerReceiver(mAppReceiver, filter);
        if (mHybridPayReceiver == null) {
            mHybridPayReceiver = new HybridPayReceiver();
        }
        // Pay results from the payment flow started in pay() come back as this broadcast and are
        // handled by HybridPayReceiver.
        getActivity().registerReceiver(mHybridPayReceiver, new IntentFilter(
                "wallet.intent.action.PAY_RESULT"));
    }

    /**
     * A non-empty "title" argument sets the title bar and also stops onReceivedTitle from
     * replacing it with the page title. The page loads only when url is non-empty, the WebView
     * exists and checkDomain passes; otherwise the WebView stays blank.
     */
    private void initData() {
        args = getArguments();
        if (args != null) {
            mInitTitle = args.getString("title");
            if (!TextUtils.isEmpty(mInitTitle)) {
                getBaseActivity().setTitleContent(mInitTitle);
            }
            if (!TextUtils.isEmpty(url) && mWebView != null) {
                // The timestamp is taken before the domain check, so it is updated even when the
                // URL ends up not loading.
                startLoadUrl = System.currentTimeMillis();    //记录加载H5URL的开始时间
                try {
                    if (SPWebUtil.checkDomain(url)) {
                        mWebView.loadUrl(url);
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Three groups of request codes are handled: camera or chooser results, legacy picker
        // results, and video recording results.
        super.onActivityResult(requestCode, resultCode, intent);
        // This branch handles both takePhoto and the Lollipop chooser, because both use
        // CAMERA_REQUEST_CODE.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= 21) {
                // On cancel, each pending callback is answered with null and then cleared through
                // the chrome client's setters, which write these same fields.
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mHybridChromeClient.setmUploadMessage(null);
                    }
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mHybridChromeClient.setmUploadCallbackAboveL(null);
                    }
                    return;
                }
                // If resultCode is neither OK nor CANCELED, results stays null and the callback
                // receives null.
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK) {
                    // With no Lollipop callback pending, this returns and leaves mUploadMessage as
                    // it is.
                    if (mUploadCallbackAboveL == null) {
                        return;
                    }
                    ClipData clip = null;
                    String strData = null;
                    // When the camera writes to EXTRA_OUTPUT, the returned intent can be null. The
                    // resulting exception is caught with both values left null, so the stored
                    // photo path is used instead.
                    try {
                        clip = intent.getClipData();
                        strData = intent.getDataString();
                    } catch (Exception e) {
                        clip = null;
                    }
                    // Sources are tried in this order: the stored capture path when the intent has
                    // no data, then every ClipData item, then the data URI. Example: clip is null,
                    // strData is null and mCurrentPhotoPath is "file:/…/img_x.jpg", giving one
                    // URI; a clip with 3 items gives an array of 3.
                    if (clip == null && strData == null && mCurrentPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCurrentPhotoPath)};
                    } else if (clip != null) {
                        results = new Uri[clip.getItemCount()];
                        for (int i = 0; i < clip.getItemCount(); i++) {
                            results[i] = clip.getItemAt(i).getUri();
                        }
                    } else {
                        results = new Uri[]{Uri.parse(strData)};
                    }
                }
                // The Lollipop callback is answered exactly once and then dropped, so a later
                // result cannot answer it again.
                mUploadCallbackAboveL.onReceiveValue(results);
                mUploadCallbackAboveL = null;
            } else {
                if (mUploadMessage == null) {
                    return;
                }
                // Before API 21 only the single-URI callback exists. A missing intent or a result
                // other than OK gives null.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }

        } else if (requestCode == CHOOSE_FILE_REQUEST_CODE || requestCode == VIDEO_REQUEST) {
            // Picker and video results answer only the legacy callback, the one set through
            // openFileChooserImpl.
            if (mUploadMessage != null) {
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Resumes the WebView's own processing, which onPause suspended.
            mWebView.onResume();
        }
        sendResumeEvent();
    }

    /**
     * Called on every resume. If the app went to the background in the meantime, it first sends
     * {"action":"active"} and clears the flag, then always sends {"action":"resume"} to the page's
     * APP_ACTION handler.
     */
    protected void sendResumeEvent() {
        if (hasGoBackground) {
            hasGoBackground = false;
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("action", "active");
            mHybridWebViewClient.callHandler(SPHandlerList.APP_ACTION, SPJsonUtil.hashMap2JsonObject(hashMap));
        }
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("action", "resume");
        mHybridWebViewClient.callHandler(SPHandlerList.APP_ACTION, SPJsonUtil.hashMap2JsonObject(hashMap));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered only while the fragment is still attached. The WebView is
        // destroyed last.
        super.onDestroy();
        if (getActivity() != null) {
            if (mAppReceiver != null) {
                getActivity().unregisterReceiver(mAppReceiver);
            }
            if (mHybridPayReceiver != null) {
                getActivity().unregisterReceiver(mHybridPayReceiver);
            }
        }
        destroyWebView();
    }

    /**
     * The WebView is detached from its parent before destroy. The field is nulled first, so the
     * null checks in onResume, onPause and onBackClick skip it from then on.
     */
    private void destroyWebView() {
        if (mWebView != null) {
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            WebView temp_webView = mWebView;
            mWebView = null;
            temp_webView.destroy();
        }
    }

    private void dispatchTakePictureIntent(String accept, String capture) {
        if (!TextUtils.isEmpty(accept) && (accept.equals("image/*")) && !TextUtils.isEmpty(capture)) {
            takePhoto();
        }
        if (!TextUtils.isEmpty(accept) && (accept.equals("image/*")) && TextUtils.isEmpty(capture)) {
            choosePic();
        } else if (!TextUtils.isEmpty(accept) && (accept.equals("video/*"))) {
            recordVideo();
        }
    }

    /**
     * Returns false without launching anything below API 21, or when permissions are missing; in
     * that case a permission request is issued. onShowFileChooser passes this result straight to
     * the WebView, and true means the callback will be answered through onActivityResult.
     */
    private boolean dispatchTakePictureIntent(WebChromeClient.FileChooserParams fileChooserParams) {
        if (file_permission() && Build.VERSION.SDK_INT >= 21) {
            boolean fullAcceptedMimeCase = false;
            boolean pickPictureCase = false;
            boolean pickVideoCase = false;
            for (String type : fileChooserParams.getAcceptTypes()) {
                for (String iMime : type.split(", ?+"))
                    switch (iMime) {
                        case "*/*":
                            fullAcceptedMimeCase = true;
                            pickPictureCase = true;
                            pickVideoCase = true;
                            break;
                        case "image/*":
                            pickPictureCase = true;
                            break;
                        case "video/*":
                            pickVideoCase = true;
                            break;
                        default:
                            break;
                    }
                if (fullAcceptedMimeCase) break;
            }
            // An empty accept list is treated as accepting both pictures and video.
            if (fileChooserParams.getAcceptTypes().length == 0) {
                pickPictureCase = true;
                pickVideoCase = true;
            }
            Intent takePictureIntent = null;
            // A camera intent is built only when pictures are accepted, capture is enabled and
            // some camera app resolves the intent. If the output file cannot be created, the
            // intent and the stored path are both dropped.
            if (pickPictureCase && fileChooserParams.isCaptureEnabled()) {
                takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager())
                        != null) {
                    File photoFile = null;
                    try {
                        photoFile = create_image();
                        takePictureIntent.putExtra("PhotoPath", mCurrentPhotoPath);
                    } catch (IOException ex) {
                        //Fail silent
                    }
                    if (photoFile != null) {
                        // The "file:" prefix makes Uri.parse in onActivityResult produce a file
                        // URI for the captured image.
                        mCurrentPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photoFile));
                    } else {
                        takePictureIntent = null;
                        mCurrentPhotoPath = null;
                    }
                }
            }
            Intent takeVideoIntent = null;
            if (pickVideoCase) {
                takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                if (takeVideoIntent.resolveActivity(getActivity().getPackageManager())
                        != null) {
                    // Create the File where the video should go
                    File videoFile = null;
                    try {
                        videoFile = create_video();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        //Fail silent
                    }
                    // Continue only if the File was successfully created
                    if (videoFile != null) {
                        // When a picture intent also exists, the stored path stays the image's,
                        // and the video file only sets it when there is no picture intent.
                        if (takePictureIntent == null) {
                            mCurrentPhotoPath = "file:" + videoFile.getAbsolutePath();
                        }
                        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(videoFile));
                    } else {
                        takeVideoIntent = null;
                        if (takePictureIntent == null) {
                            mCurrentPhotoPath = null;
                        }
                    }
                }
            }
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            // The MIME filter on the picker is applied only when capture is not requested.
            if (!fileChooserParams.isCaptureEnabled()) {
                pickIntent.setType(file_type);
            }
            Intent[] intentArray;
            if (takePictureIntent != null && takeVideoIntent != null) {
                intentArray = new Intent[]{takePictureIntent, takeVideoIntent};
            } else if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else if (takeVideoIntent != null) {
                intentArray = new Intent[]{takeVideoIntent};
            } else {
                intentArray = new Intent[0];
            }
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, pickIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "File chooser");
            // Camera and video intents are offered as extra chooser entries only when capture is
            // enabled. Otherwise the chooser shows only the content picker.
            if (fileChooserParams.isCaptureEnabled()) {
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            }
            // The chooser result comes back under CAMERA_REQUEST_CODE, so it is handled by the
            // Uri[] branch of onActivityResult.
            startActivityForResult(chooserIntent, CAMERA_REQUEST_CODE);
            return true;
        }
        return false;
    }

    /**
     * An onClick set by the page for the left button takes precedence. If there is none, the
     * WebView goes back in its history, and with no history left the activity finishes with
     * RESULT_OK.
     */
    public void onBackClick() {
        if (mLeftButtonModel != null
                && !TextUtils.isEmpty(mLeftButtonModel.getOnClick())) {
            mHybridWebViewClient.callHandler(mLeftButtonModel.getOnClick());
            return;
        }
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * The right button does something only when the page has set a handler name for it.
     */
    public void onRightClick() {
        if (mRightButtonModel != null
                && !TextUtils.isEmpty(mRightButtonModel.getOnClick())) {
            mHybridWebViewClient.callHandler(mRightButtonModel.getOnClick());
        }
    }

    @Override
    public void setTitle(int visible, String title) {
        // A visible value of 1 hides the title bar. Any other value shows it and sets the title,
        // unless the title is empty or contains "about:blank".
        if (visible == 1) {
            getBaseActivity().setTitleBarVisibility(View.GONE);
        } else {
            getBaseActivity().setTitleBarVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title) && !title.contains(URL_BLANK)) {
                getBaseActivity().setTitleContent(title);
            }
        }
    }

    @Override
    public void setLeftBtn(SPHybridButtonModel buttonModel) {
        // The model is stored for any non-empty type, so its onClick takes effect in onBackClick
        // even when no icon is loaded. The icon loads asynchronously, and only a Bitmap response
        // replaces the left icon.
        if (buttonModel != null && !TextUtils.isEmpty(buttonModel.getType())) {
            mLeftButtonModel = buttonModel;
            if (buttonModel.getType().equals("icon")
                    && !TextUtils.isEmpty(buttonModel.getIcon())) {
                SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).getImage(buttonModel.getIcon(),
                        new SPEasyImageLoader.IImageCallback() {
                            @Override
                            public void onImageResponse(Object response) {
                                if (response instanceof Bitmap) {
                                    BitmapDrawable icon = new BitmapDrawable((Bitmap) response);
                                    getBaseActivity().setTitleLeftResource(icon);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void setRightBtn(SPHybridButtonModel buttonModel) {
        // Type "text" sets the right text directly. Type "icon" loads the image asynchronously,
        // and only a Bitmap response is applied. The model is kept so onRightClick can call its
        // onClick.
        if (buttonModel != null && !TextUtils.isEmpty(buttonModel.getType())) {
            mRightButtonModel = buttonModel;
            String type = buttonModel.getType();
            if (type.equals("text")) {
                getBaseActivity().setRightBackText(buttonModel.getText());
            } else if (type.equals("icon")
                    && !TextUtils.isEmpty(buttonModel.getIcon())) {
                SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).getImage(buttonModel.getIcon(),
                        new SPEasyImageLoader.IImageCallback() {
                            @Override
                            public void onImageResponse(Object response) {
                                if (response instanceof Bitmap) {
                                    BitmapDrawable icon = new BitmapDrawable((Bitmap) response);
                                    getBaseActivity().setTitleRightResource(icon);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void dropDownRefresh(int enable, String callback, int action) {
        // Action 0 stops the spinner, and action 1 starts it and runs the refresh. Any other
        // action configures the feature: enable 1 turns pulling on and stores the callback.
        // Example: (1, "onRefresh", 2) enables the feature; a later pull calls "onRefresh", and
        // the spinner keeps going until the page sends action 0.
        switch (action) {
            case 0:
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                break;
            case 1:
                if (!mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(true);
                }
                doSwipeRefreshing();
                break;
            default:
                isDropDownRefreshByHybrid = true;
                if (enable == 1) {
                    mSwipe.setEnabled(true);
                    onRefreshCallback = callback;
                    mNeedSwipeRefresh = true;
                } else {
                    mSwipe.setEnabled(false);
                    mNeedSwipeRefresh = false;
                }
                break;
        }
    }

    @Override
    public void loading(boolean visible) {
        // Uses the host activity's progress indicator, the same one page loads show and hide.
        if (visible) {
            getBaseActivity().showProgress();
        } else {
            getBaseActivity().dismissProgress();
        }
    }

    @Override
    public void toast(String message, int duration) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void alert(String title, String message, final String leftBtnText,
                      final String rightBtnText) {

        // An empty button label gets "" and no listener. Either button answers "1" together with
        // its label, so the page tells the buttons apart by text. Example: pressing "OK" gives
        // callback("1", "OK").
        getBaseActivity().alert(title,
                message,
                !TextUtils.isEmpty(leftBtnText) ? leftBtnText : "",
                !TextUtils.isEmpty(leftBtnText) ? new SPAlertDialog.onPositiveListener() {
                    @Override
                    public void onPositive() {
                        mAlertHandler.callback("1", leftBtnText);
                    }
                } : null,
                !TextUtils.isEmpty(rightBtnText) ? rightBtnText : "",
                !TextUtils.isEmpty(rightBtnText) ? new SPAlertDialog.onNegativeListener() {
                    @Override
                    public void onNegative() {
                        mAlertHandler.callback("1", rightBtnText);
                    }
                } : null);
    }

    @Override
    public void getWalletInfo() {
        // org.json's put with a null value removes the key, so any value the proxies return as
        // null is simply missing from the JSON. outToken, uhId and app_access_token appear only
        // while a user is logged in. A JSONException answers with callbackError instead.
        try {
            JSONObject walletInfo = new JSONObject();
            SPIUser spiUser = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
            if (spiUser != null) {
                //设置userInfo中信息
                walletInfo.put("outToken", spiUser.getOutToken());
            }
            walletInfo.put("tokenAppId", SPHostAppInfoHelper.getTokenAppId());
            walletInfo.put("imei", SPHostAppServiceProxy.getInstance().getIMEI());
            walletInfo.put("mac", SPHostAppServiceProxy.getInstance().getMacAddress());
            walletInfo.put("app_os_type", "Android"); //operation system info 操作系统
            walletInfo.put("app_device_info", SPHostAppServiceProxy.getInstance().getDhid()); //设备信息,设备唯一码
            walletInfo.put("os_version", android.os.Build.VERSION.RELEASE); //android操作系统版本
            walletInfo.put("app_id", SPHostAppInfoHelper.getAppletId());
            walletInfo.put("app_version_code", String.valueOf(SPAppUtil.getAppVersionCode()));
            walletInfo.put("app_version_name", SPAppUtil.getAppVersionName());
            walletInfo.put("brand", android.os.Build.BRAND); // 手机品牌
            walletInfo.put("model", android.os.Build.MODEL); // 手机型号
            walletInfo.put("sourceApp", SPHostAppInfoHelper.getAppId());
            walletInfo.put("longi", SPHostAppServiceProxy.getInstance().getLongitude());
            walletInfo.put("lati", SPHostAppServiceProxy.getInstance().getLatitude());
            walletInfo.put("mapSP", SPHostAppServiceProxy.getInstance().getMapProvider());
            // An empty or missing channel id is reported as "unknown".
            walletInfo.put("appChannel", TextUtils.isEmpty(SPHostAppServiceProxy.getInstance().getChannelId()) ? "unknown" : SPHostAppServiceProxy.getInstance().getChannelId());
            walletInfo.put("sdk_version_code", BuildConfig.VERSION_CODE);
            walletInfo.put("sdk_version_name", "1.0.16");
            walletInfo.put("dhId", SPHostAppServiceProxy.getInstance().getDhid());
            SPIUser user = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
            if (user != null) {
                walletInfo.put("uhId", user.getUhid());
                walletInfo.put("app_access_token", user.getThirdToken());
            }
            mGetWalletInfoHandler.callback("1", walletInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            mGetWalletInfoHandler.callbackError();
        }

    }

    @Override
    public void getUserInfo() {
        // Any exception while building the JSON, not only JSONException, ends in callbackError.
        try {
            JSONObject userInfo = new JSONObject();
            userInfo.put("tokenAppId", SPHostAppInfoHelper.getTokenAppId());
            SPIUser spiUser = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
            if (spiUser != null) {
                //设置userInfo中信息
                userInfo.put("uhId", spiUser.getUhid());
                userInfo.put("outToken", spiUser.getOutToken());
            }
            userInfo.put("sourceApp", SPHostAppInfoHelper.getAppId());
            userInfo.put("dhId", SPHostAppServiceProxy.getInstance().getDhid());
            userInfo.put("app_device_info", SPHostAppServiceProxy.getInstance().getIMEI()); //设备信息,设备唯一码
            mGetUserInfoHandler.callback("1", userInfo);
        } catch (Exception e) {
            e.printStackTrace();
            mGetUserInfoHandler.callbackError();
        }
    }

    @Override
    public void push(String scheme, String title, String params,
                     boolean needfinish) {
        // A call rejected by the throttle returns without answering the page at all.
        if (!mPrevent.couldClick()) {
            return;
        }
        boolean pushSucess = false;
        if (!TextUtils.isEmpty(scheme)) {
            if (scheme.startsWith("http://") || scheme.startsWith("https://")) {
                // makeHttpUri builds the target URL from the scheme URL and params before it is
                // handed to the browser service.
                String url = SPUriUtils.makeHttpUri(scheme, params);

                // SPHybridActivity reads its page from a browser service, not from Intent extras
                SPBrowserParams browserParams = new SPBrowserParams();
                browserParams.setUrl(url);
                browserParams.setTitle(title);
                SPUniqueBizServiceHelper.startWalletBrowserInner(getBaseActivity(), browserParams, null, 0);
                pushSucess = true;
            } else if (scheme.startsWith("sdppay://")) {
                Class<?> clazz = SPRouteNativeMap.getNativeClass(scheme);
                if (clazz != null) {
                    Intent intent = new Intent(getBaseActivity(), clazz);
                    Bundle bundle = SPHybridUtil.getBundle(scheme, params);
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                    pushSucess = true;
                }
            } else if (scheme.startsWith("com.wifipay.action") || scheme.startsWith("com.openpay.action")) {
                // The scheme string itself is used as the intent action, limited to this app's
                // package, so only activities in this app can receive it.
                Intent intent = new Intent(scheme);
                intent.setPackage(getBaseActivity().getPackageName());
                Bundle bundle = SPHybridUtil.getBundle(scheme, params);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                pushSucess = true;
            }
        }
        if (pushSucess) {
            mPushHandler.callbackOk();
            if (needfinish) {
                getBaseActivity().finish();
            }
        } else {
            mPushHandler.callbackError();
        }
    }

    @Override
    public void pop(int index) {
        if (getBaseActivity() != null) {
            getBaseActivity().finish();
        }
    }

    @Override
    public void pay(JSONObject jsonObject) {
        // A null object, a missing "preOrder" key, a Gson parse failure or a failing startActivity
        // all end in callbackError. On success no answer is sent here; HybridPayReceiver sends it
        // once the pay result is broadcast.
        if (jsonObject != null) {
            try {
                String preOrderStr = jsonObject.getString("preOrder");
                Gson gson = new Gson();
                PreOrderRespone preOrder = gson.fromJson(preOrderStr, PreOrderRespone.class);
                Intent intent = new Intent(SPpayConstants.SDP_PAY_H5_ACTION);
                intent.setPackage(getBaseActivity().getPackageName());
                Bundle args = new Bundle();
                args.putSerializable("param", preOrder);
                intent.putExtras(args);
                startActivity(intent);
                return;
            } catch (Exception e) {
                SPLog.e("SDPHybrid", e.getMessage());
            }
        }
        mPayHandler.callbackError();
    }

    @Override
    public void openApp(String action, String packageName, String data) {
        // "check" only reports whether the package is installed. "open" views the data URI in a
        // new task when it is installed. Any other action gets no answer.
        if ("check".equals(action)) {
            if (SPCheckApkUtil.isAppInstalled(getBaseActivity(), packageName)) {
                mOpenAppHandler.callbackOk();
            } else {
                mOpenAppHandler.callbackError();
            }
        } else if ("open".equals(action)) {
            if (SPCheckApkUtil.isAppInstalled(getBaseActivity(), packageName)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(data));
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                mOpenAppHandler.callbackOk();
            } else {
                mOpenAppHandler.callbackError();
            }
        }
    }

    @Override
    public void login() {
        // If the user is already logged in, success is reported at once. Otherwise the host login
        // flow runs and the outcome is reported through loginCallback. The cast needs the host
        // activity to be an SPBaseActivity.
        if (!SPModuleServiceManager.getInstance().getAuthService().isLogin()) {
            SPModuleServiceManager.getInstance().getAuthService().doAppLogin((SPBaseActivity) getActivity(), new SPIAuthCallback() {
                @Override
                public void onAuthStart() {

                }

                @Override
                public void onAuthSucceed(SPIUser authSucess) {
                    loginCallback(true);
                }

                @Override
                public void onAuthFail(SPError error) {
                    loginCallback(false);
                }
            });
        } else {
            loginCallback(true);
        }
    }

    @Override
    public void shortcut(final String action, final String title, final String iconUrl, final String data) {
        final Context context = getBaseActivity();
        // With no icon URL, the bundled logo is used and the answer is synchronous. With a URL,
        // the image loads asynchronously, and a response that is not a Bitmap gets no answer.
        if (TextUtils.isEmpty(iconUrl)) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.wifipay_bill_details_logo);
            if (SPMyShortcutManagerCompat.addShortcutCompact(context, action, title, bitmap, data)) {
                mShortcutHandler.callbackOk();
            } else {
                mShortcutHandler.callbackError();
            }
        } else {
            SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).getImage(iconUrl,
                    new SPEasyImageLoader.IImageCallback() {
                        @Override
                        public void onImageResponse(Object response) {
                            if (response instanceof Bitmap) {
                                if (SPMyShortcutManagerCompat.addShortcutCompact(context, action, title, (Bitmap) response, data)) {
                                    mShortcutHandler.callbackOk();
                                } else {
                                    mShortcutHandler.callbackError();
                                }
                            }
                        }
                    });
        }

    }

    /**
     * On API 23+, if either storage or camera permission is missing, both are requested with
     * request code 1 and false is returned. The current chooser request is then not shown, and the
     * permission result is not handled here.
     */
    public boolean file_permission() {
        if (Build.VERSION.SDK_INT >= 23
                && (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)) {

            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 1);
            return false;
        } else {
            return true;
        }
    }

    private File create_video() throws IOException {
        // File.createTempFile adds random digits after the prefix, so two calls in the same second
        // still get distinct files. It throws IOException if the public Pictures directory cannot
        // be written.
        String file_name = "file_" + new SimpleDateFormat("yyyy_mm_ss").format(new Date()) + "_";
        String new_name = file_name;
        File sd_directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(new_name, ".3gp", sd_directory);
        return image;
    }

    private File create_image() throws IOException {
        File imageFile = null;
        // The prefix is "img_" followed by an 8-digit date, "_", a 6-digit time and "_", and
        // createTempFile then adds random digits and ".jpg".
        String file_name = "img_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File sd_directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        imageFile = File.createTempFile(file_name, ".jpg", sd_directory);
        return imageFile;
    }

    /**
     * Runs only if a camera app resolves the intent. The output path is stored without a "file:"
     * prefix, under external storage Pictures, named with the current milliseconds. The result is
     * requested through the host activity.
     */
    public void takePhoto() {
        Intent takePicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePicIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            mCurrentPhotoPath = Environment.getExternalStorageDirectory()
                    + File.separator + "Pictures" + File.separator
                    + "JPEG_" + System.currentTimeMillis()
                    + ".jpg";
            takePicIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCurrentPhotoPath)));
            getActivity().startActivityForResult(takePicIntent, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * The image picker result is requested through the host activity under
     * CHOOSE_FILE_REQUEST_CODE, and in this class that result goes to the legacy single-URI
     * callback.
     */
    public void choosePic() {
        Intent choosePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        choosePictureIntent.setType("image/*");
        Intent chooseIntent = Intent.createChooser(choosePictureIntent,
                "Image Browser");
        getActivity()
                .startActivityForResult(chooseIntent, CHOOSE_FILE_REQUEST_CODE);
    }

    private void recordVideo() {
        Intent recordVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // MediaStore defines an EXTRA_VIDEO_QUALITY of 1 as high quality and 0 as low.
        int mVideoQuality = 1;// 视频质量
        recordVideoIntent
                .putExtra(MediaStore.EXTRA_VIDEO_QUALITY, mVideoQuality);
        int mLongLimit = 30;//限制长度  30秒
        recordVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, mLongLimit);
        startActivityForResult(recordVideoIntent, VIDEO_REQUEST);
    }

    /**
     * While a page is loading, or when there is no network, the spinner stops and nothing else
     * happens. Otherwise onSwipeRefresh runs first. In native mode the current page reloads,
     * unless its URL is empty or blank, and the spinner stops. In page-driven mode a recorded load
     * error reloads the page and returns to native mode; otherwise the stored callback is called
     * and the spinner waits for the page.
     */
    private void doSwipeRefreshing() {
        if (loadingWebView) {
            if (mSwipe.isRefreshing()) {
                mSwipe.setRefreshing(false);
            }
            return;
        }
        if (!NetUtil.isNetworkAvailable(getBaseActivity())) {
            Toast.makeText(getBaseActivity(),
                    getText(R.string.wifipay_home_no_net), Toast.LENGTH_SHORT).show();
            if (mSwipe.isRefreshing()) {
                mSwipe.setRefreshing(false);
            }
            return;
        }
        onSwipeRefresh();
        if (!isDropDownRefreshByHybrid) {
            if (!TextUtils.isEmpty(mWebView.getUrl())
                    && !mWebView.getUrl().equals(URL_BLANK)) {
                mWebView.reload();
            }

            if (mSwipe.isRefreshing()) {
                mSwipe.setRefreshing(false);
            }
        } else if (receivedError) {
            mWebView.reload();
            isDropDownRefreshByHybrid = false;
            if (mSwipe.isRefreshing()) {
                mSwipe.setRefreshing(false);
            }
        } else if (!TextUtils.isEmpty(onRefreshCallback)) {
            //		此处不需要调用 mSwipe.isRefreshing() = false; 需要等待h5返回下拉刷新结果
            mHybridWebViewClient.callHandler(onRefreshCallback);
        }
        // Clears the error flag, so each recorded error causes at most one error-reload.
        receivedError = false;
    }

    private void loginCallback(boolean success) {
        // Answers the page's pending login request with a success or failure callback.
        if (mLoginHandler != null) {
            if (success) {
                mLoginHandler.callbackOk();
            } else {
                mLoginHandler.callbackError();
            }
        }
    }

    /**
     * This hook is empty here, and subclasses can override it. It runs before any reload or page
     * callback, but not when the refresh is skipped because a page is loading or there is no
     * network.
     */
    public void onSwipeRefresh() {

    }

    @Override
    public void event(String eventName, String parameters) {
    }

    /**
     * The default handler answers a fixed string to bridge messages that have no registered name.
     * Handlers whose answers come later from fragment methods are the shared field instances, and
     * the rest are created once per client.
     */
    class HybridWebViewClient extends SPWVJBWebViewClient {
        public HybridWebViewClient(WebView webView) {
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    jsCallback
                            .callback("Response for message from ObjC!");
                }
            });
            // Each of these handlers is a new instance given only the fragment, and no answers are
            // routed back through them from this class.
            registerHandler(SPHandlerList.SET_TITLE, new SPSetTitleHandler(
                    SPHybridFragment.this));
            registerHandler(SPHandlerList.SET_LEFT_BTN, new SPSetLeftBtnHandler(
                    SPHybridFragment.this));
            registerHandler(SPHandlerList.SET_RIGHT_BTN, new SPSetRightBtnHandler(
                    SPHybridFragment.this));
            registerHandler(SPHandlerList.DROP_DOWN_REFRESH,
                    new SPDropDownHandler(SPHybridFragment.this));
            registerHandler(SPHandlerList.LOADING, new SPLoadingHandler(
                    SPHybridFragment.this));
            registerHandler(SPHandlerList.TOAST,
                    new SPToastHandler(SPHybridFragment.this));
            registerHandler(SPHandlerList.POP, new SPPopHandler(SPHybridFragment.this));


            // These shared instances are the same objects the matching interface methods answer
            // through, so the reply reaches the page request that started it.
            registerHandler(SPHandlerList.ALERT, mAlertHandler);
            registerHandler(SPHandlerList.GET_WALLET_INFO, mGetWalletInfoHandler);
            registerHandler(SPHandlerList.GET_USER_INFO, mGetUserInfoHandler);
            registerHandler(SPHandlerList.PUSH, mPushHandler);
            registerHandler(SPHandlerList.PAY, mPayHandler);
            registerHandler(SPHandlerList.OPEN_APP, mOpenAppHandler);
            registerHandler(SPHandlerList.LOGIN, mLoginHandler);
            registerHandler(SPHandlerList.SHORT_CUT, mShortcutHandler);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (SPWebUtil.checkDomain(url)) {
                    SPLog.d("SDPHybrid", "shouldOverrideUrlLoading : url=" + url);
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("sdppay://")) {
                            Class<?> clazz = SPRouteNativeMap.getNativeClass(url);
                            if (clazz != null) {
                                Intent intent = new Intent(getBaseActivity(), clazz);
                                Bundle bundle = SPHybridUtil.getBundle(url, null);
                                if (bundle != null) {
                                    intent.putExtras(bundle);
                                }
                                startActivity(intent);
                                return true;
                            }
                        } else if (url.startsWith("com.wifipay.action") || url.startsWith("com.openpay.action")) {
                            Intent intent = new Intent(url);
                            intent.setPackage(getBaseActivity().getPackageName());
                            Bundle bundle = SPHybridUtil.getBundle(url, null);
                            if (bundle != null) {
                                intent.putExtras(bundle);
                            }
                            startActivity(intent);
                            return true;
                        } else if (url.startsWith("common://")) {
                            Intent intent = new Intent(SPpayConstants.AUTO_SIGN_PAY);
                            intent.putExtra("wb_url", url);
                            intent.setPackage(getBaseActivity().getPackageName());
                            getActivity().startActivity(intent);
                            return true;
                        }
                    }
                } else if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                    // Returning true after handing the URL to ACTION_VIEW stops the WebView from
                    // loading a page outside the allowed domains itself.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Setting this flag here blocks pull-to-refresh until onPageFinished clears it.
            loadingWebView = true;
            getBaseActivity().showProgress();

            //统计H5页面加载时间
            SPAnalyUtils.addH5ResponseTime(SPHybridFragment.this.getActivity(), url, System.currentTimeMillis() - startLoadUrl);
            SPLog.d("SDPHybrid", "onPageStarted : url=" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clears the loading flag and hides the progress shown in onPageStarted.
            loadingWebView = false;
            getBaseActivity().dismissProgress();
            SPLog.d("SDPHybrid", "onPageFinished : url=" + url);
        }

        @Override
        public void onReceivedSslError(final WebView webView,
                                       final SslErrorHandler handler, SslError error) {
            // A certificate error ends the load; the page is never shown over an unverified connection.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // This overload has an integer code, and WebView calls it for errors on the main page
            // load.
            super.onReceivedError(view, errorCode, description, failingUrl);
            SPLog.d("SDPHybrid", "onReceivedError1"
                    + " : errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
            // Only the listed codes mark the page for an error-reload on the next page-driven
            // pull; other codes are logged and nothing more.
            if (errorCode == WebViewClient.ERROR_UNKNOWN || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == -200) {
                receivedError = true;
            }
        }

    }

    /**
     * Chrome client that keeps the title in sync and answers file upload requests; the upload
     * callbacks it stores are the fragment's fields.
     */
    private class HybridChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            SPLog.d("SDPHybrid", "onReceivedTitle：title=" + title);
            // A page title is shown only when it is non-empty, is not "about:blank", and no
            // initial title was passed in the arguments.
            if (!TextUtils.isEmpty(title) && !title.equals("about:blank") && TextUtils.isEmpty(mInitTitle)) {
                getBaseActivity().setTitleContent(title);
            }
        }

        /**
         * The three openFileChooser overloads are not overrides. Pre-Lollipop WebViews find and
         * call them by name, and missing arguments are passed on as empty strings.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg, "", "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            openFileChooserImpl(uploadMsg, acceptType, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooserImpl(uploadMsg, acceptType, capture);
        }

        private void openFileChooserImpl(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // The callback is stored before the intent is dispatched, so onActivityResult has it
            // ready to answer.
            mUploadMessage = uploadMsg;
            dispatchTakePictureIntent(acceptType, capture);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg,
                                         FileChooserParams fileChooserParams) {
            // The callback is stored even when dispatch returns false because of missing
            // permissions.
            mUploadCallbackAboveL = uploadMsg;
            return dispatchTakePictureIntent(fileChooserParams);
        }

        /**
         * These accessors read and write the enclosing fragment's fields, so onActivityResult
         * clearing through them clears the same state.
         */
        public ValueCallback<Uri> getmUploadMessage() {
            return mUploadMessage;
        }

        public ValueCallback<Uri[]> getmUploadCallbackAboveL() {
            return mUploadCallbackAboveL;
        }

        public void setmUploadMessage(ValueCallback<Uri> callback) {
            mUploadMessage = callback;
        }

        public void setmUploadCallbackAboveL(ValueCallback<Uri[]> callback) {
            mUploadCallbackAboveL = callback;
        }
    }

    /**
     * The system sends ACTION_CLOSE_SYSTEM_DIALOGS when the user presses Home or opens recent
     * apps.
     */
    public class AppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            /* 取得intent的Action字符串 */
            String action = intent.getAction();
            // Each qualifying broadcast tells the page it went to the background and sets the
            // flag, so the next resume first sends "active".
            if (action == null) return;
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("action", "background");
                mHybridWebViewClient.callHandler(SPHandlerList.APP_ACTION, SPJsonUtil.hashMap2JsonObject(hashMap));
                hasGoBackground = true;
            }
        }
    }

    /**
     * Turns the pay result broadcast into the answer to the page's pay request.
     */
    public class HybridPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again, and a broadcast with no extras is dropped without
            // answering the page.
            if (intent == null || intent.getAction() == null || !TextUtils.equals(intent.getAction(), "wallet.intent.action.PAY_RESULT")) {
                return;
            }

            if (intent.getExtras() == null) {
                return;
            }
            // Only a retcode of 0 maps to "1"; any other value, including the default used when
            // the extra is missing, maps to "0".
            int retcode = intent.getIntExtra("retcode", -10);
            String retmsg = (String) intent.getExtras().get("retmsg");
            String data = (String) intent.getExtras().get("data");
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Only the "ext" object of the data JSON goes to the page. If the data is
                    // empty, not JSON, or "ext" is not an object, the error is logged and null
                    // goes in its place. Example: retcode 0 and data {"ext":{"a":1}} give
                    // callback("1", retmsg, {"a":1}).
                    JSONObject orginJson = new JSONObject(data);
                    if (orginJson.has("ext") && orginJson.getJSONObject("ext") != null) {
                        jsonObject = orginJson.getJSONObject("ext");
                    }
                } catch (JSONException e) {
                    SPLog.e("SDPHybrid", e.getMessage());
                }
            }
            mPayHandler.callback(retcode == 0 ? "1" : "0", retmsg, jsonObject);

        }

    }
}
