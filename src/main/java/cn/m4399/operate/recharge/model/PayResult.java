/*
 * Result of a payment: a status from the RESULT_ constants, a message, detail and hint text, and a
 * code field, parcelable so it can pass between Android components. MESSAGE_MAP, filled once in
 * the static block, maps statuses to string resource ids, and describeCode resolves them to text.
 * Two preset results cover user cancellation and a repeated mark. isProcessing and isSuccess read
 * only the status.
 */
package cn.m4399.operate.recharge.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import cn.m4399.operate.ResUtils;

/**
 * Result of pay from SDKs and the define of pay results from M4399
 */
public class PayResult implements Parcelable {

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    // Result status codes.
    public static final int RESULT_SUCCESS = 9000;
    public static final int RESULT_PROCESSING = 9001;
    public static final int RESULT_SUBMITTED = 9002;
    public static final int RESULT_NO_NETWORK = 3002;
    public static final int RESULT_FETCH_DATE_FAILED = 3003;
    public static final int RESULT_CODE_3004 = 3004;
    public static final int RESULT_CODE_3008 = 3008;
    public static final int RESULT_CODE_3009 = 3009;
    public static final int RESULT_SYSTEM_ABNORMAL = 4000;
    public static final int RESULT_ERROR_DATA = 4001;
    public static final int RESULT_MARK_REPEAT = 4002;
    public static final int RESULT_USER_CANCELED = 6001;
    public static final int RESULT_FAILED_PAY = 6002;
    public static final int RESULT_FAILED_PAY_ONLINE = 7001;
    public static final int RESULT_FAILED_EXCHANGE = 7002;
    public static final int RESULT_MISS_RESULT = 7003;
    public static final int RESULT_FAILED_UNKNOWN = 7020;
    public static final String REGISTER_PHONE_TAG = "REGISTERPHONE";
    /**
     * Both presets are built at class load with code 68 and a null detail, so their texts are
     * resolved from resources at that moment.
     */
    public static final PayResult USER_CANCELED_RESULT = new PayResult(68, RESULT_USER_CANCELED,
            ResUtils.getStringById(ResUtils.getStringId("m4399_rec_result_user_canclled")), null,
            ResUtils.getStringById(ResUtils.getStringId("m4399_rec_result_recharge_cancel")));
    /**
     * The hint joins the SMS hint prefix and the warm-tips text with no separator.
     */
    public static final PayResult MARK_REPEAT_RESULT = new PayResult(68, RESULT_MARK_REPEAT,
            ResUtils.getStringById(ResUtils.getStringId("m4399_rec_result_mark_repeat")), null, String.format("%s%s",
            ResUtils.getStringById(ResUtils.getStringId("m4399_rec_sms_hint_prefix")),
            ResUtils.getStringById(ResUtils.getStringId("m4399_rec_result_mark_repeat_warmtips"))));

    /**
     * Keys are status codes and values are string resource ids; SparseIntArray.get returns 0 for a
     * status that is not mapped.
     */
    public static final SparseIntArray MESSAGE_MAP = new SparseIntArray();

    static {
        MESSAGE_MAP.put(RESULT_NO_NETWORK, ResUtils.getStringId("m4399_rec_result_no_network"));
        MESSAGE_MAP.put(RESULT_FETCH_DATE_FAILED,
                ResUtils.getStringId("m4399_rec_result_faile_fetch_online_date"));
        MESSAGE_MAP.put(RESULT_SUCCESS, ResUtils.getStringId("m4399_rec_result_success"));
        MESSAGE_MAP.put(RESULT_PROCESSING, ResUtils.getStringId("m4399_rec_result_on_process"));
        MESSAGE_MAP.put(RESULT_SUBMITTED, ResUtils.getStringId("m4399_rec_result_order_submitted_tips"));
        MESSAGE_MAP.put(4009, ResUtils.getStringId("m4399_rec_result_order_error"));

        MESSAGE_MAP.put(RESULT_SYSTEM_ABNORMAL, ResUtils.getStringId("m4399_rec_result_system_abnormal"));
        MESSAGE_MAP.put(RESULT_ERROR_DATA, ResUtils.getStringId("m4399_rec_result_error_data"));
        MESSAGE_MAP.put(RESULT_MARK_REPEAT, ResUtils.getStringId("m4399_rec_result_mark_repeat"));

        MESSAGE_MAP.put(RESULT_USER_CANCELED, ResUtils.getStringId("m4399_rec_result_user_canclled"));
        MESSAGE_MAP.put(RESULT_FAILED_PAY, ResUtils.getStringId("m4399_rec_result_failed_pay"));
        MESSAGE_MAP.put(RESULT_FAILED_PAY_ONLINE, ResUtils.getStringId("m4399_rec_result_failed_pay_online"));
        MESSAGE_MAP.put(RESULT_FAILED_EXCHANGE, ResUtils.getStringId("m4399_rec_result_failed_exchange_youbi"));
        MESSAGE_MAP.put(RESULT_MISS_RESULT, ResUtils.getStringId("m4399_rec_result_miss_result"));
        MESSAGE_MAP.put(RESULT_FAILED_UNKNOWN, ResUtils.getStringId("m4399_rec_result_failed_unknown"));
    }

    private int status;
    private String message;
    private int code;
    private String detail;
    private String hint;

    /**
     * Status -1 matches no RESULT_ constant, so a fresh result is neither success nor processing.
     */
    public PayResult() {
        code = 68;
        status = -1;
        message = "";
        detail = "";
        hint = "";
    }

    // Translate the status codes to messages.
    public static String describeCode(int status) {
        String code;

        try {
            code = ResUtils.getStringById(MESSAGE_MAP.get(status));
        } catch (Exception e) {
            code = ResUtils.getStringById(ResUtils.getStringId("m4399_rec_result_failed_unknown"));
        }

        return code;
    }

    public void setStatus(int result) {
        this.status = result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getHint() {
        return hint;
    }

    public boolean isProcessing() {
        // Submitted (9002) counts as processing along with 9001, so only 9000 reports success.
        return status == RESULT_PROCESSING || status == RESULT_SUBMITTED;
    }

    public boolean isSuccess() {
        return status == RESULT_SUCCESS;
    }

    @Override
    public String toString() {
        return "Result: [" + status + ", " + message + ", " + code + ", " + detail + ", " + hint + "]";
    }

    public PayResult(int code, int status, String message, String detail, String hint) {
        this.code = code;
        this.status = status;
        this.message = message;
        this.detail = detail;
        this.hint = hint;
    }

    /**
     * Reads in the same order writeToParcel writes: code, status, message, detail, hint. Changing
     * one side requires the same change on the other.
     */
    public PayResult(Parcel in) {
        code = in.readInt();
        status = in.readInt();
        message = in.readString();
        detail = in.readString();
        hint = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(code);
        out.writeInt(status);
        out.writeString(message);
        out.writeString(detail);
        out.writeString(hint);
    }

    /**
     * Android looks up this static CREATOR field to rebuild PayResult objects and arrays from a
     * Parcel.
     */
    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel source) {
            return new PayResult(source);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDetail() {
        return detail;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getStatus() {
        return status;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
