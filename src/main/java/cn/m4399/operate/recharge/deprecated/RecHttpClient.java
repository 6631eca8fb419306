package cn.m4399.operate.recharge.deprecated;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The recharge module's HTTP client.
 */
public class RecHttpClient extends AsyncHttpClient {
}
