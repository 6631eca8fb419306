/*
 * Generic user-centre web dialog for a linked page, titled by url3, with a back button and a
 * single text tool that closes every stacked dialog. When the title matches the information-center
 * string, the navigation container is drawn in software and getJsInterfaces() returns null.
 * Otherwise, if the router package check passes, one interceptor opens numbered game pages through
 * GameBoxLauncher and reloads the dialog's own url.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import cn.m4399.operate.GameBoxLauncher;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.component.webview.UrlInterceptor;

public class UserCenterHtmlDialog extends BaseHtmlCloseDialog {
  private final String url3;

  public UserCenterHtmlDialog(Activity activity, String url2, String url) {
    super(
        activity,
        url,
        0,
        new AbsDialog.Builder()
            .setContentLayout(ResUtils.getLayoutId("m4399_ope_uc_general_html")));
    // The second constructor argument is stored as url3 and serves as the navigation title and as
    // the value compared with the information-center string.
    this.url3 = url2;
  }

  @Override
  public void dismiss() {
    // After the base dismiss releases the close receiver, the inner web view found by id is
    // destroyed, if one is found.
    super.dismiss();

    WebView webView =
        (WebView) UserCenterHtmlDialog.this.webView.findViewById(ResUtils.getIdOf("m4399_native_webview"));
    if (webView != null) {
      webView.destroy();
    }
  }

  @Override
  protected void initContent() {
    super.initContent();

    View nav = findViewById(ResUtils.getIdOf("m4399_ope_id_ll_container"));
    // The information center page is drawn in software.
    if (url3.equals(ResUtils.getStringById(ResUtils.getStringId("m4399_ope_uc_information_center")))) {
      nav.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    new NavigationBar(nav)
        .setTitle(url3)
        .setReturnListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                UserCenterHtmlDialog.this.onBackPressed();
              }
            })
        .setViewClickListener(
            ResUtils.getLayoutId("m4399_ope_extension_nav_tools_single_text"),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // closeDialog() broadcasts the close action, so this tool closes the whole stack,
                // unlike the return button.
                UserCenterHtmlDialog.this.closeDialog();
              }
            });
  }

  @Override
  protected UrlInterceptor[] getJsInterfaces() {
    if (url3.equals(ResUtils.getStringById(ResUtils.getStringId("m4399_ope_uc_information_center")))) {
      return null;
    }

    if (GameBoxLauncher.isGameBoxPackage("com.m4399.gamecenter.action.ROUTER")) {
      return new UrlInterceptor[] {
          new UrlInterceptor() {
            @Override
            public void handle(WebView view, String url) {
              try {
                // A numeric page name is a game id: open its detail page in the game box.
                String gameId = url.replace(getMatchUrl(), "").replace(".html", "");
                // For a URL made of the match prefix followed by 123.html, the remainder is 123,
                // which opens game detail 123; a non-numeric remainder opens nothing. An empty
                // remainder passes isDigitsOnly, but parseInt then throws; the catch prints the
                // error and the reload is skipped.
                if (TextUtils.isDigitsOnly(gameId)) {
                  new GameBoxLauncher().presetGameDetail(Integer.parseInt(gameId)).startGameBox(getOwnerActivity());
                }

                // Reloading the dialog's own url with the same interceptors keeps the web view on
                // that page rather than the intercepted one.
                webView.loadUrlWithInterceptors(
                    UserCenterHtmlDialog.this.url, UserCenterHtmlDialog.this, getJsInterfaces());
              } catch (Exception e) {
                e.printStackTrace();
              }
            }

            @Override
            public String getMatchUrl() {
              return "http://a.gamecenter.example/mobile/";
            }
          }
      };
    }

    return null;
  }
}
