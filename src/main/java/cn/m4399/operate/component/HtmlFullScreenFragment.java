/*
 * HTML fragment that, once the superclass has set up its views, asks Registrar to adapt the
 * hosting activity.
 */
package cn.m4399.operate.component;

import android.os.Bundle;
import android.view.View;

import cn.m4399.operate.Registrar;
import cn.m4399.operate.support.app.HtmlFragment;

public class HtmlFullScreenFragment extends HtmlFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Registrar.adaptActivity(getActivity());
    }

}
