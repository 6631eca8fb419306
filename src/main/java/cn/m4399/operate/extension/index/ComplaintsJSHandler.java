package cn.m4399.operate.extension.index;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The page's "complaint committed" call, handed to the listener on the main thread.
 */
public class ComplaintsJSHandler {
  private OnSuccessListener listener;

  public void setListener(OnSuccessListener listener) {
    this.listener = listener;
  }

  @JavascriptInterface
  public void onCommitSuccess() {
    // Methods marked @JavascriptInterface are called on a WebView thread, not the main one, so the
    // listener's call is posted to the main looper.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // The listener is read when the post runs, so one set or cleared in between is the one
        // that counts.
        if (listener != null) {
          listener.onSuccess();
        }
      }
    });
  }

  public interface OnSuccessListener {
    void onSuccess();
  }
}
