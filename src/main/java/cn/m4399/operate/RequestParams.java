package cn.m4399.operate;

/**
 * Parameters of one request, filled by chained put calls and handed to RequestBuilder.params.
 */
public class RequestParams<V> extends MapBuilder<String, V> {
    @Override
    public RequestParams<V> put(String key, V value) {
        // Returns this with the narrower type, so chained puts keep RequestParams.
        super.put(key, value);
        return this;
    }
}
