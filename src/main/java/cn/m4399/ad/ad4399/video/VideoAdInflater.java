/*
 * Inflates the layout given at construction and wires it to one material. The layout object sizes
 * the content view, and the ad action fills both the action bar and the end frame. The action bar,
 * the end frame's action button, the close view and the sound container all report to the same
 * click listener. The material must be a VideoMaterial4399, because inflate casts it.
 */
package cn.m4399.ad.ad4399.video;

import android.view.View;
import android.view.ViewGroup;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdAction;
import cn.m4399.ad.advert.AdInflater;
import cn.m4399.ad.advert.AdLayouts;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.support.InflaterHolder;

/**
 * Inflates the 4399 video page and binds its video view, action bar, end frame, close button and
 * sound toggle to the player's click handler.
 */
class VideoAdInflater extends AdInflater {
    private final int layoutId;

    VideoAdInflater(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View inflate(View.OnClickListener clickListener, AdMaterial material,
                        AdLayouts.Layout layout, AdCloseMode closeMode) {
        View root = InflaterHolder.getInflater().inflate(layoutId, null);
        bindView(root, clickListener, (VideoMaterial4399) material, layout, closeMode);
        return root;
    }

    void bindView(View root, View.OnClickListener clickListener, VideoMaterial4399 material,
                  AdLayouts.Layout layout, AdCloseMode closeMode) {
        layout.apply(root.findViewById(R.id.m4399ad_id_view_ad_content), material);

        AdAction action = material.getAdAction();
        ViewGroup actionBar = (ViewGroup) root.findViewById(R.id.m4399ad_id_ad_action_container_shared);
        // The action's views are inflated twice, once here into the bar and once into the end
        // frame, so both show the same action.
        action.inflate(actionBar);
        actionBar.setVisibility(View.VISIBLE);
        actionBar.setOnClickListener(clickListener);

        ViewGroup finishedFrame = (ViewGroup) root.findViewById(R.id.m4399ad_id_video_finished_frame);
        action.inflate(finishedFrame);
        finishedFrame.findViewById(R.id.m4399ad_id_btn_ad_action).setOnClickListener(clickListener);

        View close = root.findViewById(R.id.m4399ad_id_view_close_ad);
        // Only closable materials get a visible close view, but the view gets the listener either
        // way.
        if (material.isClosable()) {
            close.setVisibility(View.VISIBLE);
        }
        close.setOnClickListener(clickListener);

        root.findViewById(R.id.m4399ad_id_fl_sound_control_container).setOnClickListener(clickListener);
    }
}
