/*
 * Inflates the layout chosen by the caller and wires it to a video material. The SurfaceView is
 * sized from the SizeAdaptor's measurement, and the material's AdAction is inflated into the
 * optional shared action container and into the finished-frame container. Clicks on the action
 * views, the close button and the sound control all go to one click handler, which VideoPlayer
 * supplies.
 */
package cn.m4399.ad.ad1way.video;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdAction;
import cn.m4399.ad.advert.AdViewBuilder;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.material.VideoMaterial;
import cn.m4399.ad.advert.sizing.SizeAdaptor;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.support.InflaterHolder;

class VideoViewBuilder extends AdViewBuilder {
    private final int layoutId;

    public VideoViewBuilder(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View createView(View.OnClickListener clickHandler, AdMaterial material,
                           SizeAdaptor sizeAdaptor, AdCloseMode closeBehavior) {
        VideoMaterial1Way video = (VideoMaterial1Way) material;

        // NO root view here.
        View adView = InflaterHolder.getInflater().inflate(layoutId, null);
        bindView(adView, clickHandler, video, sizeAdaptor, closeBehavior);

        return adView;
    }

    private void bindView(View convertView, View.OnClickListener clickHandler,
                          VideoMaterial material, SizeAdaptor sizeAdaptor, AdCloseMode closeBehavior) {
        VideoMaterial1Way video = (VideoMaterial1Way) material;
        SizeAdaptor.Size covered = sizeAdaptor.measure(video);

        SurfaceView mediaView = (SurfaceView) convertView.findViewById(R.id.m4399ad_id_view_ad_content);
        // The cast requires the surface's parent to be a RelativeLayout in every layout passed in;
        // the params are changed in place before the view is attached, so the size applies at
        // first layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
        params.width = covered.width;
        params.height = covered.height;

        AdAction action = video.getAdAction();

        LinearLayout adActionWrapper = (LinearLayout) convertView.findViewById(R.id.m4399ad_id_ad_action_container_shared);
        // One touch listener is shared by the shared container and the finished-frame button.
        AdTouchListener touchListener = new AdTouchListener(video, 1, mediaView);
        if (adActionWrapper != null) {
            action.inflate(adActionWrapper);
            adActionWrapper.setVisibility(View.VISIBLE);
            adActionWrapper.setOnClickListener(clickHandler);
            adActionWrapper.setOnTouchListener(touchListener);
        }

        // Find video finished frame layout.
        ViewGroup container = (ViewGroup) convertView.findViewById(R.id.m4399ad_id_video_finished_frame);
        action.inflate(container);
        // The button is looked up inside the container after inflating, so the action's inflated
        // views must include this id.
        View adActionButton = container.findViewById(R.id.m4399ad_id_btn_ad_action);
        adActionButton.setOnClickListener(clickHandler);
        adActionButton.setOnTouchListener(touchListener);

        // Visibility depends on the material, but the click handler is set in every case, so a
        // button revealed later at completion still responds.
        if (video.isClosable()) {
            convertView.findViewById(R.id.m4399ad_id_view_close_ad).setVisibility(View.VISIBLE);
        }
        convertView.findViewById(R.id.m4399ad_id_view_close_ad).setOnClickListener(clickHandler);

        convertView.findViewById(R.id.m4399ad_id_fl_sound_control_container).setOnClickListener(clickHandler);
    }
}
