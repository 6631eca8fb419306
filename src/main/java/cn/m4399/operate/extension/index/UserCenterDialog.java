/*
 * Main user-centre web dialog, bridging its page to native features. initContent() exposes a
 * script object named personalCenter, subscribes to session ping updates and re-checks the
 * complaint red dot after each page load. dismiss() undoes the subscription and marks the
 * user-centre state closed before the base class releases the close receiver. Script-interface
 * calls do not arrive on the UI thread, so the methods that show dialogs or dismiss switch to the
 * owner activity's UI thread. GameBoxLauncher and HtmlFragment launches run directly. Links from
 * the page open as UserCenterHtmlDialog or ReportViolationDialog on top of this one.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ComplaintApi;
import cn.m4399.operate.GameBoxLauncher;
import cn.m4399.operate.JsonResult;
import cn.m4399.operate.MessageHelper;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.RedDotStore;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.AccountFacade;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.coupon.CouponListDialog;
import cn.m4399.operate.extension.ics.CustomerServiceFragment;
import cn.m4399.operate.extension.ics.CustomerServiceFragment54;
import cn.m4399.operate.extension.person.PersonalSettingLoader;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.component.webview.AlWebViewClient;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterDialog extends BaseHtmlCloseDialog implements Observer {

  public UserCenterDialog(Activity activity, String url) {
    super(
        activity,
        url,
        2,
        new AbsDialog.Builder()
            .setContentLayout(ResUtils.getLayoutId("m4399_ope_uc_main_html_dialog")));
  }

  @Override
  public void dismiss() {
    // The observer is removed before super.dismiss(), so later ping updates no longer drive script
    // calls into this dialog's web view.
    SessionManager.getInstance().getPingObservable().deleteObserver(this);
    SessionManager.getInstance().getUserCenterState().setClosed(true);

    super.dismiss();
  }

  private void checkRedDot() {
    new ComplaintApi()
        .fetchComplaintList(
            new ResultConsumer<JsonResult>() {
              @Override
              public void onResult(ApiResult<JsonResult> result) {
                // A failed request leaves the red dot as the page drew it.
                if (!result.isSuccess()) return;

                // The id from the returned complaint data is checked against RedDotStore. An
                // unread id makes the page show the message red dot through its global
                // msgRedDotVisible function.
                String id = result.getData().getData().optString("id");
                if (!new RedDotStore().isRead(id)) {
                  UserCenterDialog.this.webView.loadUrl("javascript:window.msgRedDotVisible();");
                }
              }
            });
  }

  @Override
  protected void initContent() {
    super.initContent();

    // The observer added here is removed in dismiss(); until then update() receives each ping
    // value the session publishes.
    webView.addJsInterface(new UserCenterJsInterface(), "personalCenter");
    SessionManager.getInstance().getPingObservable().addObserver(this);

    // The replacement client runs checkRedDot() after every finished page load, so the red dot is
    // rechecked on each navigation.
    webView.setWebViewClient(
        new AlWebViewClient(getOwnerActivity(), webView) {
          @Override
          public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            checkRedDot();
          }
        });

    // The 20 dp corner is passed as borderWidth, so the padding shrinks by the size of the visible
    // corner image. Portrait hides the left corner image and landscape hides the top one.
    int corner = DialogHelper.dpToPx(20);
    if (DialogHelper.isPortrait()) {
      findViewById(ResUtils.getIdOf("m4399_ope_id_iv_left_corner")).setVisibility(View.GONE);
    } else {
      findViewById(ResUtils.getIdOf("m4399_ope_id_iv_top_corner")).setVisibility(View.GONE);
    }
    DialogHelper.applyPadding(contentLayout, corner);
  }

  @Override
  public void update(Observable o, Object arg) {
    String ping;
    // The bands are checked in order: at most 0 gives the no-value text, below pingFluentMax gives
    // fluent, below pingNormalMax gives normal, and anything else gives un-smooth. With
    // pingFluentMax 100 and pingNormalMax 200, a status of 150 gives the normal text and 200 gives
    // the un-smooth text.
    Integer status = (Integer) arg;
    if (status <= 0) {
      ping =
          ResUtils.getFormattedStringById(
              ResUtils.getStringId("m4399_ope_index_ping_no_value"), status);
    } else if (status < SessionManager.getInstance().getGameConfig().pingFluentMax) {
      ping =
          ResUtils.getFormattedStringById(
              ResUtils.getStringId("m4399_ope_index_ping_fluent"), status);
    } else if (status < SessionManager.getInstance().getGameConfig().pingNormalMax) {
      ping =
          ResUtils.getFormattedStringById(
              ResUtils.getStringId("m4399_ope_index_ping_normal"), status);
    } else {
      ping =
          ResUtils.getFormattedStringById(
              ResUtils.getStringId("m4399_ope_index_ping_un_smooth"), status);
    }
    // The page function is called only if it is defined, so a page without it ignores ping
    // updates. The formatted text is passed as a single-quoted string literal.
    webView.loadUrl("javascript: if(window.pingObservable) window.pingObservable('" + ping + "');");
  }

  private void openLink(final String name, final String url, final boolean isReportViolation) {
    // Dialogs must be created and shown on the UI thread, and script-interface calls do not arrive
    // there.
    getOwnerActivity()
        .runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                if (isReportViolation) {
                  // Report pages get an sdk_version query parameter appended to the url and no
                  // extra parameters; in both branches, name becomes the dialog title.
                  new ReportViolationDialog(
                      getOwnerActivity(),
                      null,
                      name,
                      UrlUtils.appendQuery(url, "sdk_version=" + SessionManager.getSdkVersion())).show();
                } else {
                  new UserCenterHtmlDialog(getOwnerActivity(), name, url).show();
                }
              }
            });
  }

  private class UserCenterJsInterface {
    @JavascriptInterface
    public void backPressed() {
      // The dismiss is skipped when the owner activity is no longer valid.
      if (ActivityUtils.isValid(getOwnerActivity())) {
        getOwnerActivity()
            .runOnUiThread(
                new Runnable() {
                  @Override
                  public void run() {
                    dismiss();
                  }
                });
      }
    }

    @JavascriptInterface
    public String user() {
      UserInfo userInfo = SessionManager.getInstance().getUser();
      JSONObject obj = new JSONObject();
      try {
        // If a put fails, the JSON error is printed and the object built so far is still returned.
        obj.put("uid", userInfo.uid);
        obj.put("accessToken", userInfo.accessToken);
        obj.put("state", userInfo.state);
        obj.put("avatar", userInfo.avatar);
        obj.put("nick", userInfo.nick);
        obj.put("name", userInfo.name);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      return obj.toString();
    }

    @JavascriptInterface
    public String gameUnion() {
      return SessionManager.getInstance().getGameInfo().gameUnion;
    }

    @JavascriptInterface
    public String gameKey() {
      return OperateCenter.getInstance().getConfig().getGameKey();
    }

    @JavascriptInterface
    public String udId() {
      return SessionManager.getInstance().getUdid();
    }

    @JavascriptInterface
    public void alHtmlClick(String params) {
      try {
        // The params are a JSON object with name, url and an optional isReportViolationType flag
        // that defaults to false. A malformed string is printed and nothing opens.
        JSONObject item = new JSONObject(params);
        String name = item.optString("name");
        String url = item.optString("url");
        boolean isReportViolation = item.optBoolean("isReportViolationType", false);

        openLink(name, url, isReportViolation);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @JavascriptInterface
    public void dynamicClick() {
      new GameBoxLauncher().presetZoneTopic().launch(getOwnerActivity());
    }

    @JavascriptInterface
    public void websiteClick() {
      new GameBoxLauncher().presetWebsite().launch(getOwnerActivity());
    }

    @JavascriptInterface
    public void giftClick(String params) {
      try {
        JSONObject item = new JSONObject(params);
        String action = item.optString("action");

        // A missing action gives an empty string, which is passed to presetGift unchanged.
        new GameBoxLauncher().presetGift(action).launch(getOwnerActivity());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @JavascriptInterface
    public void personalSettingClick() {
      getOwnerActivity()
          .runOnUiThread(
              new Runnable() {
                @Override
                public void run() {
                  PersonalSettingLoader.show2(getOwnerActivity());
                }
              });
    }

    @JavascriptInterface
    public boolean isNewCouponState() {
      // This is a read-and-clear. The first call after the coupon state is marked new returns true
      // and resets the flag, so later calls return false until it is set again.
      boolean newCouponState = SessionManager.getInstance().getCouponState().isNew();
      SessionManager.getInstance().getCouponState().setNew(false);
      return newCouponState;
    }

    @JavascriptInterface
    public void itemClick(final String params) {
      try {
        JSONObject item = new JSONObject(params);
        String source = item.optString("source");
        item.optString("action");

        // optString yields an empty string when source is absent, so the switch never sees null. A
        // source matching none of the cases does nothing.
        switch (source) {
          case "strategy":
            new GameBoxLauncher().presetStrategy().launch(getOwnerActivity());
            break;
          case "circle":
            new GameBoxLauncher().presetForums().launch(getOwnerActivity());
            break;
          case "service":
            serviceClick();
            break;
          case "coupon":
            // Only the coupon case switches to the UI thread, since it shows a dialog; the other
            // cases launch through GameBoxLauncher or serviceClick directly.
            getOwnerActivity()
                .runOnUiThread(
                    new Runnable() {
                      @Override
                      public void run() {
                        new CouponListDialog(
                            getOwnerActivity(),
                            SessionManager.getInstance().getGameConfig().couponConfig).show();
                      }
                    });
            break;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @JavascriptInterface
    public void serviceClick() {
      // This uses the same fragment choice as the report dialog's service button: the fixed-prefix
      // test on the configured URL picks CustomerServiceFragment, otherwise
      // CustomerServiceFragment54.
      final String url = SessionManager.getInstance().getGameConfig().customerServiceUrl;
      HtmlFragment.newBuilder()
          .setFragment(
              url.contains("https://m.openapi.example/openapiv2/")
                  ? CustomerServiceFragment.class
                  : CustomerServiceFragment54.class)
          .setTitle(ResUtils.getStringId("m4399_ope_index_customer_service_web_title"))
          .setUrl(url)
          .start(getOwnerActivity(), OperateActivity.class);
    }

    @JavascriptInterface
    public String device() {
      return SessionManager.getInstance().getDevice();
    }

    @JavascriptInterface
    public void circleItemClick(String params) {
      try {
        JSONObject item = new JSONObject(params);
        // getInt throws when tid is missing or not numeric, so nothing launches in that case. The
        // forum id comes from the session's game info.
        int topicId = item.getInt("tid");

        int forumId = SessionManager.getInstance().getGameInfo().forumId;
        new GameBoxLauncher().presetForumPost(topicId, forumId, "").launch(getOwnerActivity());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @JavascriptInterface
    public void recommendItemClick(String params) {
      try {
        JSONObject item = new JSONObject(params);
        String name = item.optString("name");
        String url = item.optString("url");
        int id = item.optInt("id");

        // When the router package check passes, the game detail opens by id, which is 0 if absent.
        // Otherwise the recommended item opens as a web dialog with name as its title.
        if (GameBoxLauncher.isGameBoxPackage("com.m4399.gamecenter.action.ROUTER")) {
          new GameBoxLauncher().presetGameDetail(id).launch(getOwnerActivity());
        } else {
          openLink(name, url, false);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @JavascriptInterface
    public void switchAccount() {
      // Switching happens only when the switch-user package check passes; otherwise a message is
      // shown instead.
      if (GameBoxLauncher.isGameBoxPackage("com.m4399.gamecenter.action.SWITCH_USER")) {
        AccountFacade.switchAccount(
            getOwnerActivity(),
            22,
            new ResultConsumer<UserInfo>() {
              @Override
              public void onResult(ApiResult<UserInfo> result) {
                if (!result.isSuccess()) return;

                // On success the page refreshes its user through its global userRefresh function,
                // and the game's init listener is told the switch finished, with the new user.
                webView.loadUrl("javascript:window.userRefresh();");
                OperateCenter.getInstance()
                    .getOnInitGloabListener()
                    .onSwitchUserAccountFinished(true, result.getData().toUser());
              }
            });
      } else {
        MessageHelper.show(getOwnerActivity(), ResUtils.getStringId("m4399_ope_index_switch_account_msg"));
      }
    }
  }
}
