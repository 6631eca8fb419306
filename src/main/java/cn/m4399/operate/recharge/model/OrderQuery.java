/*
 * Status of a queried order mapped from the server codes 1 success, 2 failed and 3 processing.
 * Each constant loads its localized label from resources when the enum class initializes, and
 * toString returns that label.
 */
package cn.m4399.operate.recharge.model;

import cn.m4399.operate.ResUtils;

public enum OrderQuery {

    SUCCESS(1),
    FAILED(2),
    PROCESSING(3);

    private int code;
    private String text;

    OrderQuery(int code, String text) {
        this.code = code;
        this.text = text;
    }

    OrderQuery(int code) {
        this.code = code;
        switch (code) {
            case 1:
                text = ResUtils.getStringById(ResUtils.getStringId("m4399_rec_refresh_pay_state_success"));
                break;
            case 2:
                text = ResUtils.getStringById(ResUtils.getStringId("m4399_rec_refresh_pay_state_failed"));
                break;
            case 3:
                text = ResUtils.getStringById(ResUtils.getStringId("m4399_rec_refresh_pay_state_processing"));
                break;
        }
    }

    /**
     * Codes outside 1 to 3 return null rather than throwing.
     */
    public static OrderQuery fromCode(int code) {
        switch (code) {
            case 1:
                return SUCCESS;
            case 2:
                return FAILED;
            case 3:
                return PROCESSING;
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public boolean isSuccess() {
        return 1 == code;
    }

    @Override
    public String toString() {
        return text;
    }
}
