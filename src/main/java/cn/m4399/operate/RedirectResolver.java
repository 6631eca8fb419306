/*
 * Resolves one redirect hop of a URL in the background and keeps the result in a static field
 * shared by all instances. resolve starts a ResolveTask on the AsyncTask thread pool unless the
 * stored URL passes the allNotEmpty check; the task sends a HEAD request and takes the Location
 * header if present, and onPostExecute stores the outcome on the main thread, where getRedirectUrl
 * reads it.
 */
package cn.m4399.operate;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.net.HttpURLConnection;

import cn.m4399.operate.support.network.HttpMethod;
import cn.m4399.operate.support.network.RequestBuilder;

public class RedirectResolver {

    /**
     * 旧版充值页 URL 地址 重定向
     */
    private static String redirectUrl = "";

    /**
     * 旧版充值页 URL 地址 重定向后的地址
     */
    public void resolve(final String url) {
        //旧版充值页 URL 地址 重定向后的地址 已经请求过,直接取缓存数据,不在进行请求
        if (OperateTextUtils.allNotEmpty(redirectUrl)) {
            return;
        }
        new ResolveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * 获取 旧版充值页 URL 地址 重定向 后的地址
     *
     * @return 重定向后的旧版充值页的 URL
     */
    public static String getRedirectUrl() {
        return redirectUrl;
    }

    private static class ResolveTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                HttpURLConnection request = HttpMethod.HEAD.connect(
                        RequestBuilder.newBuilder().url(urls[0]));
                request.setInstanceFollowRedirects(false);
                String tmp = request.getHeaderField("Location");
                // With no Location header the request URL itself is kept, so a URL that does not
                // redirect is stored unchanged.
                urls[0] = TextUtils.isEmpty(tmp) ? urls[0] : tmp;
            } catch (Exception e) {
                e.printStackTrace();
                // A failure stores an empty string, the same value the field starts with.
                urls[0] = "";
            }
            return urls[0];
        }

        @Override
        protected void onPostExecute(String result) {
            redirectUrl = result;
        }
    }
}
