/*
 * Starts two SDKs from onCreate and shows what each reports. The ad mediation SDK's init result
 * goes into the activity title. The operate center's init result goes into a TextView that is the
 * whole content. The operate center gets its config before init is called, so init sees the game
 * key from the intent, or a fixed default when the extra is missing.
 */
package cn.m4399.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.elvatix.adunion.AdUnionSdk;
import com.elvatix.adunion.listener.OnAuInitListener;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

/**
 * A game's start: it configures the game SDK with its game key, starts it and shows what init gives.
 */
public class GameActivity extends Activity {
    public static final String EXTRA_GAME_KEY = "game_key";
    /**
     * Public so a test can read it; it stays empty until onInitFinished writes it.
     */
    public TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        setContentView(status);

        AdUnionSdk.init(this, "20001", true, new OnAuInitListener() {
            @Override
            public void onSucceed() {
                setTitle("ad mediation started");
            }

            @Override
            public void onFailed(String message) {
                setTitle("ad mediation failed: " + message);
            }
        });

        String gameKey = getIntent().getStringExtra(EXTRA_GAME_KEY);
        OperateCenter center = OperateCenter.getInstance();
        center.setConfig(new OperateCenterConfig.Builder(this)
                .setGameKey(gameKey == null ? "example-game-key" : gameKey)
                .setDebugEnabled(true)
                .build());
        // Only onInitFinished writes the status, and ExampleRun waits for that text to become
        // non-empty.
        center.init(this, new OperateCenter.OnInitGloabListener() {
            @Override
            public void onInitFinished(boolean loggedIn, User user) {
                status.setText("init finished: loggedIn=" + loggedIn + ", user=" + user);
            }

            @Override
            public void onSwitchUserAccountFinished(boolean succeed, User user) {
            }

            @Override
            public void onUserAccountLogout(boolean manually) {
            }
        });
    }
}
