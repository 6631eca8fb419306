/*
 * Network calls for the member profile. fetchInfo loads it into a VipInfoModel and submitInfo
 * sends the edited values. Both send the device and login state from SessionManager. Each passes
 * its result to the caller's callback first and then may show a toast for the outcome. Codes 607
 * and 608 get a fixed string resource, and other failures show the server's message text.
 */
package cn.m4399.operate.extension.person;

import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.JsonResult;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.support.network.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

class VipInfoService {
    private static final String infoUrl = "https://api.gamesdk.example/openapiv2/vipUser-info.html";
    public static String setInfoUrl = "https://api.gamesdk.example/openapiv2/vipUser-setInfo.html";

    /**
     * The parsed model arrives through callback; VipInfoModel.isSuccess decides success from the
     * status code alone.
     */
    void fetchInfo(final ResultConsumer<VipInfoModel> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", SessionManager.instance().device());
        params.put("state", SessionManager.instance().user().state);

        RequestBuilder.create()
            .url(infoUrl)
            .params(params)
            .execute(VipInfoModel.class, new ResultConsumer<VipInfoModel>() {
                @Override
                public void onResult(ApiResult<VipInfoModel> r) {
                    callback.onResult(r);
                    // For 607 or 608 this shows the login-failed string, for any other non-200
                    // code the server message, and for 200 nothing.
                    if (r.code() == 607 || r.code() == 608) {
                        ToastUtils.show(ResUtils.stringId("m4399_ope_provider_login_failed_error_known"));
                    } else if (r.code() != 200) {
                        ToastUtils.showText(r.message());
                    }
                }
            });
    }

    void submitInfo(VipInfoModel vipInfo, final ResultConsumer<JsonResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", SessionManager.instance().device());
        params.put("state", SessionManager.instance().user().state);
        // Each field is encoded by OperateTextUtils.encodeBase64 with its own fixed first argument
        // before it is sent.
        params.put("personal_realname", OperateTextUtils.encodeBase64("zExv8", vipInfo.realName));
        params.put("personal_birthday", OperateTextUtils.encodeBase64("XASQN", vipInfo.birthday));
        params.put("personal_qq", OperateTextUtils.encodeBase64("WStHX", vipInfo.qqAccount));
        params.put("personal_phone", OperateTextUtils.encodeBase64("TiXOU", vipInfo.phoneNo));

        RequestBuilder.create()
            .url(setInfoUrl)
            .params(params)
            .execute(JsonResult.class, new ResultConsumer<JsonResult>() {

                @Override
                public void onResult(ApiResult<JsonResult> r) {
                    callback.onResult(r);
                    // Success shows the submit-success string, 607 or 608 shows the submit-fail
                    // string, and any other failure shows the server message.
                    if (r.isSuccess()) {
                        ToastUtils.show(ResUtils.stringId("m4399_ope_vip_info_submit_success"));
                    } else if (r.code() == 607 || r.code() == 608) {
                        ToastUtils.show(ResUtils.stringId("m4399_ope_vip_info_submit_fail"));
                    } else {
                        ToastUtils.showText(r.message());
                    }
                }
            });
    }
}
