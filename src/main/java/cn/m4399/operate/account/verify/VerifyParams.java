package cn.m4399.operate.account.verify;

import cn.m4399.operate.MapBuilder;

public class VerifyParams extends MapBuilder<String, String> {
    @Override
    public VerifyParams put(String key, String value) {
        super.put(key, value);
        return this;
    }
}
