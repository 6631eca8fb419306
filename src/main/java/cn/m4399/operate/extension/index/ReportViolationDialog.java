/*
 * Web dialog for filing a report, titled by url2 and loading the given url. Its page reads context
 * through arg(), which returns a JSON object with the game key, the session user's state and any
 * extra parameters. The page calls onCommitSuccess() once the report is submitted, which closes
 * every stacked user-centre dialog through the shared close broadcast. The navigation bar offers
 * back, a customer-service page and a return-to-game button that also closes all dialogs.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.extension.ics.CustomerServiceFragment;
import cn.m4399.operate.extension.ics.CustomerServiceFragment54;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.app.NavigationBar;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public class ReportViolationDialog extends BaseHtmlCloseDialog {
  private final Map<String, String> extraParams;
  private final String url2;

  public ReportViolationDialog(
      Activity activity, Map<String, String> extraParams, String url2, String url) {
    super(
        activity,
        url,
        0,
        new AbsDialog.Builder()
            .setContentLayout(ResUtils.getLayoutId("m4399_ope_uc_general_html")));

    this.extraParams = extraParams;
    this.url2 = url2;
  }

  @JavascriptInterface
  public String arg() {
    try {
      JSONStringer stringer = new JSONStringer();
      stringer.object();
      {
        stringer.key("game_key").value(OperateCenter.getInstance().getConfig().getGameKey());
        stringer.key("state").value(SessionManager.getInstance().getUser().state);
        if (extraParams != null) {
          for (String key : extraParams.keySet()) {
            // Extra entries are written after the fixed keys, in map iteration order. For example,
            // {"type": "chat"} gives {"game_key":…, "state":…, "type":"chat"}.
            stringer.key(key).value(extraParams.get(key));
          }
        }
      }
      stringer.endObject();

      return stringer.toString();
    } catch (JSONException e) {
      // On a JSON error the page receives an empty string instead of an object.
      return "";
    }
  }

  @Override
  protected void initContent() {
    super.initContent();

    // The same object is exposed under two script names, so arg() and onCommitSuccess() can be
    // called through either one.
    webView.addJsInterface(this, "reportViolationNatives");
    webView.addJsInterface(this, "CommitComplaintsSuccess");

    View nav = findViewById(ResUtils.getIdOf("m4399_ope_id_ll_container"));
    new NavigationBar(nav)
        .setReturnListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Back goes through onBackPressed() rather than closeDialog(), so no close
                // broadcast reaches the rest of the stack.
                ReportViolationDialog.this.onBackPressed();
              }
            })
        .setTitle(url2)
        .bindTools(
            ResUtils.getLayoutId("m4399_ope_extension_nav_tools_iv_text"),
            new NavigationBar.NavigationItem(
                ResUtils.getIdOf("m4399_ope_id_iv_service"),
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // The fragment class depends on the configured customer-service URL. If it
                    // contains a fixed prefix, CustomerServiceFragment is used; otherwise
                    // CustomerServiceFragment54. Either way the page opens in OperateActivity.
                    String url = SessionManager.getInstance().getGameConfig().customerServiceUrl;
                    HtmlFragment.newBuilder()
                        .setFragment(
                            url.contains("https://m.openapi.example/openapiv2/")
                                ? CustomerServiceFragment.class
                                : CustomerServiceFragment54.class)
                        .setTitle(ResUtils.getStringId("m4399_ope_index_customer_service_web_title"))
                        .setUrl(url)
                        .start(getOwnerActivity(), OperateActivity.class);
                  }
                }),
            new NavigationBar.NavigationItem(
                ResUtils.getIdOf("m4399_ope_id_tv_to_game"),
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // Returning to the game broadcasts the close action, dismissing this dialog
                    // and every other open user-centre dialog.
                    closeDialog();
                  }
                }));
  }

  @JavascriptInterface
  public void onCommitSuccess() {
    closeDialog();
  }
}
