/*
 * Finds the SDK's resources by name at run time, through Resources.getIdentifier in the
 * application context's package, and reads their values by id. Each alias delegates to one core
 * method per resource type or value kind, so changing the core method changes every alias. A name
 * that matches nothing yields id 0, and reading a value by id 0 throws
 * Resources.NotFoundException.
 */
package cn.m4399.operate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Looks the SDK's resources up by name at run time, in the package of the application context,
 * and reads their values by id. Several names stand for each operation; they all share one
 * implementation.
 */
public class ResUtils {

    /**
     * Every lookup goes through OperateSdk's application context, so that context must be
     * available before the first call.
     */
    public static Context getContext() {
        return OperateSdk.getAppContext();
    }

    public static Resources resources() {
        return getContext().getResources();
    }

    public static Resources getResources2() {
        return resources();
    }

    /**
     * getIdentifier returns 0 when no resource of that type has the name; for example
     * getLayoutId("nope") gives 0.
     */
    public static int getResId(String name, String type) {
        return resources().getIdentifier(name, type, getContext().getPackageName());
    }

    // ---- name -> id ----

    public static int getStringId(String name) {
        return getResId(name, "string");
    }

    public static int stringId(String name) {
        return getStringId(name);
    }

    /**
     * string(String) returns an id, while string(int) and string(int, Object...) return text; the
     * overload is picked by the argument type.
     */
    public static int string(String name) {
        return getStringId(name);
    }

    /**
     * Despite the generic name, this one-argument form looks up string resources only.
     */
    public static int getResId(String name) {
        return getStringId(name);
    }

    /**
     * A view id, or a string id where the name is one of a string.
     */
    public static int id(String name) {
        // For example, with no view id "ok" but a string "ok" it returns the string's id; with
        // neither it returns 0.
        int id = getResId(name, "id");
        return id != 0 ? id : getStringId(name);
    }

    public static int getIdOf(String name) {
        return id(name);
    }

    public static int getId(String name) {
        return id(name);
    }

    public static int viewId(String name) {
        return id(name);
    }

    public static int getViewId(String name) {
        return id(name);
    }

    public static int getLayoutId(String name) {
        return getResId(name, "layout");
    }

    public static int layoutId(String name) {
        return getLayoutId(name);
    }

    public static int layout(String name) {
        return getLayoutId(name);
    }

    public static int getLayout(String name) {
        return getLayoutId(name);
    }

    public static int getStyleId(String name) {
        return getResId(name, "style");
    }

    public static int style(String name) {
        return getStyleId(name);
    }

    public static int getStyle(String name) {
        return getStyleId(name);
    }

    public static int styleId(String name) {
        return getStyleId(name);
    }

    public static int getAnimId(String name) {
        return getResId(name, "anim");
    }

    public static int anim(String name) {
        return getAnimId(name);
    }

    public static int array(String name) {
        return getResId(name, "array");
    }

    public static int getRawId(String name) {
        return getResId(name, "raw");
    }

    public static int getDrawableId(String name) {
        return getResId(name, "drawable");
    }

    public static int drawableId(String name) {
        return getDrawableId(name);
    }

    public static int drawable(String name) {
        return getDrawableId(name);
    }

    public static int getColorId(String name) {
        return getResId(name, "color");
    }

    public static int colorId(String name) {
        return getColorId(name);
    }

    public static int color(String name) {
        return getColorId(name);
    }

    public static int getColor(String name) {
        return getColorId(name);
    }

    public static int getDimenId(String name) {
        return getResId(name, "dimen");
    }

    public static int dimen(String name) {
        return getDimenId(name);
    }

    public static int getDimen(String name) {
        return getDimenId(name);
    }

    public static int dimenId(String name) {
        return getDimenId(name);
    }

    // ---- id -> value ----

    public static String getStringById(int id) {
        // Resources.getString throws NotFoundException for an unknown id such as 0.
        return resources().getString(id);
    }

    public static String getString(int id) {
        return getStringById(id);
    }

    public static String string(int id) {
        return getStringById(id);
    }

    /**
     * The text of the string resource with this name.
     */
    public static String getString(String name) {
        // A name that matches no string resolves to 0, so this throws instead of returning null.
        return getStringById(getStringId(name));
    }

    /**
     * Text read from a data file: the name of a string resource, or the text itself.
     */
    public static String getString2(String text) {
        // A null text skips the lookup; "Hello" with no string of that name comes back unchanged,
        // while a name that has a string resource returns its text.
        int id = text == null ? 0 : getStringId(text);
        return id != 0 ? getStringById(id) : text;
    }

    public static CharSequence getText(int id) {
        return resources().getText(id);
    }

    public static String getFormattedStringById(int id, Object... args) {
        // The args fill the resource's format specifiers, as in String.format.
        return resources().getString(id, args);
    }

    public static String getFormattedString(int id, Object... args) {
        return getFormattedStringById(id, args);
    }

    public static String format(int id, Object... args) {
        return getFormattedStringById(id, args);
    }

    public static String string(int id, Object... args) {
        return getFormattedStringById(id, args);
    }

    /**
     * A call with only an id resolves to getString(int) rather than this varargs form, because
     * Java prefers the fixed-arity overload.
     */
    public static String getString(int id, Object... args) {
        return getFormattedStringById(id, args);
    }

    public static int color(int id) {
        // Uses the one-argument Resources overloads, which take no theme.
        return resources().getColor(id);
    }

    public static int getColor(int id) {
        return color(id);
    }

    public static int getColorById(int id) {
        return color(id);
    }

    public static Drawable getDrawableById(int id) {
        return resources().getDrawable(id);
    }

    // ---- metrics ----

    public static int getScreenWidth() {
        // Display metrics follow the current configuration, so width and height swap when the
        // screen rotates.
        return resources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 is 5.0, giving 5.
        return (int) (dp * resources().getDisplayMetrics().density + 0.5f);
    }
}
