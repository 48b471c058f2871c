/*
 * Every method shares one lazily built WebView: attachTo puts it in a container, reload and
 * loadUrl drive it, and calls that touch it are posted through runOnMain. onPageFinished marks the
 * page loaded, runs the stored script and drains the one-shot doOnLoaded queue. Both request
 * callbacks feed capture, which lets one address through per start. destory tears the view down,
 * and the next use builds a new one.
 */
package com.velvono.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.lanmetec.component.AppContext;
import com.velvono.ui.fragment.router.FragmentRouter;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A WebView that loads {@code mUrl}, runs its script after each page load and, while capturing, hands the first
 * request address that passes the filter to the capture listener (on the WebView's thread). Without a container
 * it is created on the application context and stays off screen. Written in Java so that both {@code mUrl = …} and
 * {@code setMUrl(…)} compile.
 */
public class JsWebViewHelper {
    public interface OnCaptureListener {
        void onCapture(String content);
    }

    private WebView webView;
    /**
     * Empty until attach, setMUrl or loadUrl sets it.
     */
    private String mUrl = "";
    private String script = "";
    private boolean canPlay = true;
    private boolean pageLoaded = false;
    /**
     * Read on WebView callback threads while other threads set it.
     */
    private volatile boolean capturing = false;
    /**
     * Rejects every address until setCaptureFilter.
     */
    private Function1<? super String, Boolean> captureFilter = url -> false;
    private OnCaptureListener onCaptureListener;
    /**
     * One-shot blocks for the next onPageFinished, filled from any thread under its own lock.
     */
    private final ArrayList<Function0<Unit>> onLoaded = new ArrayList<>();

    public static String wrapJs(String js) {
        // Example: "alert(1)" becomes "javascript:alert(1)".
        return js.startsWith("javascript:") ? js : "javascript:" + js;
    }

    /** A page script that swallows its own errors; "" for no script. */
    public static String buildScript(String js) {
        // Example: "x()" becomes "javascript:(function(){try{x()}catch(e){}})()"; null or blank
        // input gives "".
        return js == null || js.trim().isEmpty() ? "" : wrapJs("(function(){try{" + js + "}catch(e){}})()");
    }

    public static void enableJs(WebView view, boolean enable) {
        view.getSettings().setJavaScriptEnabled(enable);
    }

    public WebView getWebView() {
        return webView;
    }

    public String getMUrl() {
        return mUrl;
    }

    public void setMUrl(String url) {
        mUrl = url;
    }

    public OnCaptureListener getOnCaptureListener() {
        return onCaptureListener;
    }

    public void setOnCaptureListener(OnCaptureListener listener) {
        onCaptureListener = listener;
    }

    /** Shows the page of {@code config} ({"url": …, "js": script run after it loads}) in {@code container}. */
    public void attach(ViewGroup container, String config) {
        // Bad config gives an empty object and a missing key gives "", so mUrl may be empty.
        JSONObject json = JsonUtils.INSTANCE.obj(config);
        mUrl = JsonUtils.INSTANCE.optString(json, "url");
        script = JsonUtils.INSTANCE.optString(json, "js");
        // Called before reload so the WebView is first built on the container's context, not the
        // application context.
        attachTo(container);
        reload();
    }

    public void attachTo(ViewGroup container) {
        runOnMain(() -> {
            WebView view = webView(container.getContext());
            // A view inside another parent cannot be added again, so it is detached first.
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    /** Loads {@code mUrl} again; the script and the {@link #doOnLoaded} callbacks run when it has loaded. */
    public void reload() {
        runOnMain(() -> {
            // Reset first so loadJs and javascript: calls to loadUrl wait for the new page.
            pageLoaded = false;
            webView(AppContext.INSTANCE.getContext()).loadUrl(mUrl);
        });
    }

    /** The script run after each page load; also run at once on a page that has loaded. */
    public void loadJs(String js) {
        script = js;
        runOnMain(() -> {
            // js must already be a javascript: address, as from buildScript; any other string
            // would navigate the view.
            if (pageLoaded && webView != null && !js.isEmpty()) webView.loadUrl(js);
        });
    }

    public void setScript(String js) {
        script = js;
    }

    /** A javascript: address runs in the page (after the next load when none has loaded); another address becomes the page. */
    public void loadUrl(String url) {
        if (!url.startsWith("javascript:")) {
            mUrl = url;
            reload();
            return;
        }
        runOnMain(() -> {
            if (pageLoaded && webView != null) webView.loadUrl(url);
            else doOnLoaded(() -> {
                if (webView != null) webView.loadUrl(url);
                return Unit.INSTANCE;
            });
        });
    }

    /** Fetches {@code url} through the program's fetch path and hands its text ("" on an error) to the main thread. */
    public void loadPage(String url, Function1<? super String, Unit> onContent) {
        new Thread(() -> {
            // Blocks on the network, hence the thread; asks for the mobile user agent and utf-8
            // and gets "" on failure.
            String text = UserAgentProvider.INSTANCE.load(url, true, UserAgentProvider.INSTANCE.defaultCharset(), false,
                    DateStamp.INSTANCE.current(), new ArrayList<>());
            runOnMain(() -> onContent.invoke(text));
        }).start();
    }

    /** Whether media may start without a tap. */
    public void setCanPlay(boolean play) {
        canPlay = play;
        runOnMain(() -> {
            // A view built later reads canPlay in webView().
            if (webView != null) webView.getSettings().setMediaPlaybackRequiresUserGesture(!canPlay);
        });
    }

    /** Runs {@code block} once, on the main thread, after the next page load. */
    public void doOnLoaded(Function0<Unit> block) {
        synchronized (onLoaded) {
            onLoaded.add(block);
        }
    }

    /** The page is ready: capturing stops and the page shows. */
    public void finishLoading() {
        capturing = false;
        runOnMain(() -> {
            if (webView != null) webView.setVisibility(View.VISIBLE);
        });
    }

    public void setCaptureFilter(Function1<? super String, Boolean> filter) {
        captureFilter = filter;
    }

    public void startCapture() {
        start();
    }

    /** Loads the page with its script and captures the first request that passes the filter. */
    public void start() {
        // Set before reload so the new page's first requests are already checked.
        capturing = true;
        reload();
    }

    public void destory() {
        capturing = false;
        // Pending blocks are dropped so none runs on a later page.
        synchronized (onLoaded) {
            onLoaded.clear();
        }
        runOnMain(() -> {
            if (webView == null) return;
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Nulled so the next use builds a fresh view.
            webView = null;
            pageLoaded = false;
        });
    }

    private void capture(String url) {
        // Check and reset share one lock, so when both callbacks report at once only one address
        // passes.
        synchronized (this) {
            // A filter returning false or null rejects the address.
            if (!capturing || !Boolean.TRUE.equals(captureFilter.invoke(url))) return;
            capturing = false;
        }
        OnCaptureListener listener = onCaptureListener;
        // The listener runs outside the lock, on the thread of the callback that captured the
        // address.
        if (listener != null) listener.onCapture(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView webView(Context context) {
        if (webView != null) return webView;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(!canPlay);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                capture(request.getUrl().toString());
                // Returning null lets the WebView load the resource itself.
                return null;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                capture(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Marks the page ready before the script and queued blocks run.
                pageLoaded = true;
                if (!script.isEmpty()) view.loadUrl(script);
                ArrayList<Function0<Unit>> blocks;
                synchronized (onLoaded) {
                    // Copied and cleared under the lock, then run outside it, so a block calling
                    // doOnLoaded queues for the next load.
                    blocks = new ArrayList<>(onLoaded);
                    onLoaded.clear();
                }
                for (Function0<Unit> block : blocks) block.invoke();
            }
        });
        return webView;
    }

    private static void runOnMain(Runnable block) {
        FragmentRouter.INSTANCE.runOnUi(() -> {
            block.run();
            return Unit.INSTANCE;
        });
    }
}
