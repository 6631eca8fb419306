/*
 * Holds an immutable result with a long status code, a masked phone number, and the carrier as one
 * of four int constants.
 */
package cn.m4399.operate;

/**
 * 一键登录的预取号结果
 */
public class PreLoginStatus {
    /**
     * getOperatorType returns one of these four values.
     */
    public static final int OPERATOR_CM = 0;
    public static final int OPERATOR_CU = 1;
    public static final int OPERATOR_CT = 2;
    public static final int OPERATOR_OTHER = 3;

    private final long code;
    private final String desensitisedPhone;
    private final int operatorType;


    public PreLoginStatus(long code, String operatorType, String desensitisedPhone) {
        this.code = code;

        this.desensitisedPhone = desensitisedPhone;
        this.operatorType = parseOperatorType(operatorType);
    }

    /**
     * Matching is exact and case-sensitive: "CU" gives 1, while "cu", null or any other text gives
     * OPERATOR_OTHER, which is 3.
     */
    private static int parseOperatorType(String operator) {
        if ("CM".equals(operator)) {
            return OPERATOR_CM;
        } else if ("CU".equals(operator)) {
            return OPERATOR_CU;
        } else if ("CT".equals(operator)) {
            return OPERATOR_CT;
        } else {
            return OPERATOR_OTHER;
        }
    }

    public long getCode() {
        return code;
    }

    public String getDesensitisedPhone() {
        return desensitisedPhone;
    }

    public int getOperatorType() {
        return operatorType;
    }

    @Override
    public String toString() {
        // The masked phone number is included as it was passed in.
        return "PreLoginStatus{" + "code=" + code + ", operatorType=" + operatorType
                + ", desensitisedPhone='" + desensitisedPhone + '\'' + '}';
    }
}
