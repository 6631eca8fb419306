/*
 * Holds the four member-profile fields as strings. parse fills them from the server reply, and the
 * edit dialog compares, clones, checks and formats them. Fields start empty, so a fresh model
 * counts as all-empty. Birthdays are stored as year-month-day text with a one-based month.
 * getBirthdayParts and setBirthday convert to and from the zero-based month that Calendar and
 * DatePicker use.
 */
package cn.m4399.operate.extension.person;

import android.text.TextUtils;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.network.ResponseParser;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class VipInfoModel implements ResponseParser, Cloneable {
    String realName = "";
    String birthday = "";
    String qqAccount = "";
    String phoneNo = "";

    @Override
    public boolean isSuccess(int statusCode, JSONObject jsonData) {
        // Success depends on the status code alone.
        return statusCode == 200;
    }

    @Override
    public void parse(JSONObject jsonData) {
        realName = jsonData.optString("personal_realname", "");
        birthday = jsonData.optString("personal_birthday", "");
        qqAccount = jsonData.optString("personal_qq", "");
        phoneNo = jsonData.optString("personal_phone", "");
    }

    /**
     * Two nulls count as equal and one null as different. Otherwise all four fields must match,
     * with TextUtils.equals treating two null strings as equal.
     */
    static boolean isSameInfo(VipInfoModel s, VipInfoModel d) {
        if (s == null && d == null) {
            return true;
        }

        if (s != null && d != null) {
            return TextUtils.equals(s.realName, d.realName) &&
                TextUtils.equals(s.birthday, d.birthday) &&
                TextUtils.equals(s.qqAccount, d.qqAccount) &&
                TextUtils.equals(s.phoneNo, d.phoneNo);
        }

        return false;
    }

    /**
     * Shallow clone. Sharing the String fields is enough because Strings are immutable. Returns
     * null only if clone throws.
     */
    VipInfoModel copy() {
        VipInfoModel model = null;
        try {
            model = (VipInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return model;
    }

    boolean isAllEmpty() {
        return TextUtils.isEmpty(realName) &&
            TextUtils.isEmpty(birthday) &&
            TextUtils.isEmpty(qqAccount) &&
            TextUtils.isEmpty(phoneNo);
    }

    /**
     * Example: "1995-07-04" gives {1995, 6, 4}. An empty birthday gives today's date instead.
     */
    int[] getBirthdayParts() {
        if (TextUtils.isEmpty(birthday)) {
            Calendar calendar = Calendar.getInstance();
            return new int[]{
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            };
        }

        String[] segments = birthday.split("-");
        return new int[]{
            Integer.parseInt(segments[0]),
            Integer.parseInt(segments[1]) - 1,
            Integer.parseInt(segments[2])};
    }

    @Override
    public String toString() {
        return "VipInfoModel{" +
            "realName='" + realName + '\'' +
            ", birthday='" + birthday + '\'' +
            ", qqAccount='" + qqAccount + '\'' +
            ", phoneNo='" + phoneNo + '\'' +
            '}';
    }

    void setBirthday(int year, int month, int dayOfMonth) {
        // Example: (1995, 6, 4) becomes "1995-07-04". A fixed locale keeps the digits the same on
        // every device.
        birthday = String.format(Locale.CHINA, "%d-%02d-%02d",
            year, month + 1, dayOfMonth);
    }

    /**
     * Returns the string resource id of the first failing rule, or 0 when all pass. Birthday and
     * QQ must be non-empty, and the phone must have exactly 11 characters, so an empty phone also
     * fails. Real name is not checked.
     */
    int validate() {
        if (TextUtils.isEmpty(birthday)) {
            return ResUtils.stringId("m4399_ope_vip_info_birthday_length_wrong");
        } else if (TextUtils.isEmpty(qqAccount)) {
            return ResUtils.stringId("m4399_ope_vip_info_qq_length_wrong");
        } else if (phoneNo != null && phoneNo.length() != 11) {
            return ResUtils.stringId("m4399_ope_vip_info_phone_length_wrong");
        } else {
            return 0;
        }
    }
}
