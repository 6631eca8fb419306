/*
 * Builds a dialog around one image path. initView shows the image and a close button, and fills a
 * grid with one cell per CHANNELS row. A tap on a cell looks up CHANNELS at the same position, so
 * the grid order and the array order must stay the same. share builds an ACTION_SEND intent aimed
 * at that row's package and carrying the URI from imageUri. It then either starts the intent from
 * the owner activity or shows the row's toast text.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import cn.m4399.operate.support.app.AbsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a screenshot and the apps it can go to; a tap on an app hands it the image, or tells the
 * user to install the app first.
 */
public class ShareScreenshotDialog extends AbsDialog {
    /**
     * Per channel: name, icon, package, the text shown when the package can't take the image.
     */
    private static final String[][] CHANNELS = {
            {"m4399_ope_share_wechat", "m4399_ope_share_weixin", "com.tencent.mm", "m4399_ope_share_install_wechat_worn"},
            {"m4399_ope_share_qq", "m4399_ope_share_qq_icon", "com.tencent.mobileqq", "m4399_ope_share_install_qq_worn"},
            {"m4399_ope_share_WeiBo", "m4399_ope_share_weibo_icon", "com.sina.weibo", "m4399_ope_share_install_WeiBo"},
            {"m4399_ope_share_game_store", "m4399_ope_share_gamebox_icon", "com.m4399.gamecenter", "m4399_ope_share_failure"},
    };
    /**
     * Used both for the preview and for the media store lookup, which matches only when it equals
     * the store's DATA value exactly; otherwise the plain file URI is sent.
     */
    private final String path;

    public ShareScreenshotDialog(Activity activity, String path) {
        super(activity, new Builder().layout(ResUtils.getLayoutId("m4399_ope_share_dialog")));
        // share launches the intent through getOwnerActivity(), so the owner must be set here
        // before any cell can be tapped.
        setOwnerActivity(activity);
        this.path = path;
    }

    @Override
    protected void initView() {
        ((ImageView) findViewById(ResUtils.getViewId("m4399_ope_share_iv_pic"))).setImageURI(Uri.fromFile(new File(path)));
        bindClick(ResUtils.getViewId("m4399_ope_share_iv_close"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The keys "icon" and "name" must match the from array given to SimpleAdapter below; each
        // icon is a drawable id and each name is already resolved text.
        List<Map<String, Object>> items = new ArrayList<>();
        for (String[] channel : CHANNELS) {
            Map<String, Object> item = new HashMap<>();
            item.put("icon", ResUtils.getDrawableId(channel[1]));
            item.put("name", ResUtils.getString(ResUtils.getStringId(channel[0])));
            items.add(item);
        }
        GridView grid = (GridView) findViewById(ResUtils.getViewId("m4399_ope_share_gv_channel"));
        grid.setAdapter(new SimpleAdapter(getContext(), items, ResUtils.getLayoutId("m4399_ope_share_channel_item"),
                new String[]{"icon", "name"},
                new int[]{ResUtils.getViewId("m4399_ope_share_item_iv"), ResUtils.getViewId("m4399_ope_share_item_tv")}));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                share(CHANNELS[position]);
            }
        });
    }

    private void share(String[] channel) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(channel[2])
                .putExtra(Intent.EXTRA_STREAM, imageUri());
        // When no activity in that package takes the intent (for example, the app is not
        // installed), the row's fourth column is shown as a toast and the dialog stays open.
        if (!ActivityUtils.isResolvable(intent)) {
            ToastUtils.show(ResUtils.getStringId(channel[3]));
            return;
        }
        getOwnerActivity().startActivity(intent);
        // The dialog is dismissed only after the target activity has been started.
        dismiss();
    }

    /**
     * The image's entry in the media store, which other apps may read; the file itself otherwise.
     */
    private Uri imageUri() {
        Uri store = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Looks up the row whose DATA column equals the path and reads its _ID; an id of 42 gives
        // the store URI with 42 appended.
        try (Cursor cursor = getContext().getContentResolver().query(store, new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(store, cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            Logger.warn("screenshot not in the media store: %s", e);
        }
        // Reached when the cursor is null, has no row, or the query throws.
        return Uri.fromFile(new File(path));
    }
}
