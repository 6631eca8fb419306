/*
 * Shared base of the video player fragments: it reaches the engine and its listener, finds views
 * in rootView, and runs a confirm dialog whose Close button dismisses the ad and finishes the host
 * activity. Without an override it shows an empty FrameLayout.
 */
package cn.m4399.ad.advert.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdEngine;
import cn.m4399.ad.api.AdListener;

/**
 * Base of the video players: the engine's listener, the page's views and the close confirmation.
 */
public class VideoPlayFragment extends Fragment {
    protected View rootView;
    private AlertDialog closeDialog;

    public AdEngine getEngine() {
        return AdEngine.getInstance();
    }

    public AdListener getAdListener() {
        AdListener listener = getEngine().getAdListener();
        // Falls back to a no-op listener, so callers never check for null.
        return listener != null ? listener : new AdListener();
    }

    public View findView(int id) {
        // Works only after rootView is assigned.
        return rootView.findViewById(id);
    }

    /**
     * An empty page, for players that close at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Leaves the ad: the listener hears it is dismissed and the video page closes.
     */
    protected void closePage() {
        getAdListener().onAdDismissed();
        // The fragment may already be detached, leaving no activity to finish; the listener hears
        // of the dismissal either way.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void showCloseDialog() {
        // Keeps repeated close taps from stacking dialogs.
        if (isDialogShowing()) {
            return;
        }
        closeDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.m4399ad_video_close_confirm)
                .setPositiveButton(R.string.m4399ad_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closePage();
                    }
                })
                .setNegativeButton(R.string.m4399ad_video_close_continue, null)
                .show();
    }

    protected void dismissDialog() {
        // Does nothing when no dialog exists or it is already hidden.
        if (isDialogShowing()) {
            closeDialog.dismiss();
        }
    }

    protected boolean isDialogShowing() {
        return closeDialog != null && closeDialog.isShowing();
    }
}
