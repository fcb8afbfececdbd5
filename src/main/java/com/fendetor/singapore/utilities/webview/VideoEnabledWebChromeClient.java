/*
 * Swaps the page's fullscreen player view into the video container and restores the normal layout
 * afterwards. videoView and videoViewCallback hold the open fullscreen session from
 * onShowCustomView until onHideCustomView clears them. onBackPressed ends a session through the
 * same hide path. The optional toggle listener hears true on entering fullscreen and false on
 * leaving.
 */
package com.fendetor.singapore.utilities.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Plays a page's fullscreen video by moving the player view into videoLayout and hiding
 * nonVideoLayout, and back again when the video leaves fullscreen or back is pressed.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    /**
     * Called after the views have been swapped, with true on show and false on hide.
     */
    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View activityNonVideoView;
    private final ViewGroup activityVideoView;
    private final View loadingView;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, VideoEnabledWebView webView) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoViewCallback = callback;
        activityNonVideoView.setVisibility(View.INVISIBLE);
        // The player is sized to fill the container; onHideCustomView removes this same view
        // again.
        activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // When no session is open, nothing is swapped or reported, so a second hide call does
        // nothing.
        if (videoView == null) {
            return;
        }
        activityVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.removeView(videoView);
        activityNonVideoView.setVisibility(View.VISIBLE);
        videoView = null;
        if (videoViewCallback != null) {
            // WebView is told the custom view is gone, and the reference is cleared so it is not
            // told twice.
            videoViewCallback.onCustomViewHidden();
            videoViewCallback = null;
        }
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // When no loading view was given, the default of WebChromeClient is returned.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }

    /**
     * Leaves fullscreen video if it is showing. Returns false when there was none, so the activity
     * handles back itself.
     */
    public boolean onBackPressed() {
        if (videoView != null) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
