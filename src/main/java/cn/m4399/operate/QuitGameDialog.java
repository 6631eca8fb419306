/*
 * Shows a non-cancelable quit dialog: the positive button destroys the session and reports true,
 * and the negative one dismisses and reports false. Its rows come from the game box config: a
 * circle, strategy or gift row is added only when both of its fields are non-empty, and a fallback
 * row is added when none is. Each row is built by addQuitItem from a triple of resource ids in
 * ITEMS.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

/**
 * The dialog shown when the user quits the game.
 */
class QuitGameDialog {
    /**
     * Each row holds {title string id, background drawable id, description string id}, which
     * addQuitItem reads as factors[0], [1] and [2]; indexes 0 to 3 are circle, strategy, gift and
     * empty.
     */
    private static final int[][] ITEMS = new int[][] {
            // Game box circle
            {ResUtils.string("m4399_ope_game_box_game_circle"), ResUtils.drawable("m4399_ope_shape_r4_green"),
                    ResUtils.string("m4399_ope_quit_circle_description")},
            // Game box strategy
            {ResUtils.string("m4399_ope_game_box_strategy"), ResUtils.drawable("m4399_ope_quit_strategy_label_bg"),
                    ResUtils.string("m4399_ope_quit_strategy_description")},
            // Game box gift
            {ResUtils.string("m4399_ope_game_box_gift"), ResUtils.drawable("m4399_ope_quit_gift_label_bg"),
                    ResUtils.string("m4399_ope_quit_gift_description")},
            // Shown when there is no other item
            {ResUtils.string("m4399_ope_main_empty_title"), ResUtils.drawable("m4399_ope_quit_dialog_empty_label_bg"),
                    ResUtils.string("m4399_ope_quit_empty_open_description")},
    };

    void show3(Activity atv, final OperateCenter.OnQuitGameListener listener) {
        AbsDialog.Builder builder = new AbsDialog.Builder()
                .cancelable(false)
                .width(ResUtils.dimen("m4399_ope_quit_dialog_width"))
                .positive(ResUtils.string("m4399_ope_quit_game"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SessionManager.get().destroy();
                        listener.onQuitGame(true);
                    }
                })
                .negative(ResUtils.string("m4399_ope_quit_stay_at_game"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onQuitGame(false);
                    }
                })
                .layout(ResUtils.layout("m4399_ope_quit_dialog"));
        new ActionDialog(atv, builder) {
            /**
             * @return whether the item was added.
             */
            private boolean addCircleItem(LinearLayout root, GameConfig.GameBox game) {
                // Returns whether a row was added, so initView can decide on the fallback row.
                boolean mixed = OperateTextUtils.allNotEmpty(new CharSequence[] { game.circleName, game.circleTarget });
                if (mixed) {
                    QuitGameDialog.this.addQuitItem(root, ITEMS[0], new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records event 30, then launches the forums preset at circleTarget.
                            Statistics.onEvent(30);
                            new GameBoxLauncher().presetForums().target(game.circleTarget).launch(atv);
                        }
                    });
                }
                return mixed;
            }

            private boolean addGiftItem(LinearLayout root, GameConfig.GameBox game) {
                final String url4entire = game.giftEntry;
                // The gift row needs both giftEntry and giftTarget; giftEntry is passed to the
                // launcher as its URL.
                boolean mixed = OperateTextUtils.allNotEmpty(new CharSequence[] { url4entire, game.giftTarget });
                if (mixed) {
                    QuitGameDialog.this.addQuitItem(root, ITEMS[2], new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Statistics.onEvent(32);
                            new GameBoxLauncher()
                                    .presetGift(game.giftTarget)
                                    .withUrl(url4entire)
                                    .launch(atv);
                        }
                    });
                }
                return mixed;
            }

            private boolean addStrategyItem(LinearLayout root, GameConfig.GameBox game) {
                // Uses ITEMS[1] and event 31 with strategyTarget.
                boolean mixed = OperateTextUtils.allNotEmpty(new CharSequence[] { game.strategyName, game.strategyTarget });
                if (mixed) {
                    QuitGameDialog.this.addQuitItem(root, ITEMS[1], new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Statistics.onEvent(31);
                            new GameBoxLauncher().presetStrategy().target(game.strategyTarget).launch(atv);
                        }
                    });
                }
                return mixed;
            }

            @Override
            protected void initView() {
                LinearLayout root = (LinearLayout) findViewById(ResUtils.id("m4399_ope_id_ll_quit"));

                GameConfig.GameBox game = SessionManager.get().getGameConfig().gameBox;
                // The non-short-circuit | runs every add method even after one returns true,
                // keeping rows in circle, strategy, gift order. For example, an empty circle with
                // a filled strategy and gift gives two rows and no fallback.
                boolean mixed = addCircleItem(root, game) | addStrategyItem(root, game);
                if (!(mixed | addGiftItem(root, game))) {
                    addEmptyItem(root);
                }
            }

            private void addEmptyItem(LinearLayout root) {
                int[] item = ITEMS[3];
                // This writes into the static ITEMS[3], so the chosen description stays in the
                // shared array for later dialogs.
                item[2] = ActivityUtils.isGameBoxInstalled() ?
                        ResUtils.string("m4399_ope_quit_empty_open_description") :
                        ResUtils.string("m4399_ope_game_box_empty_description");
                QuitGameDialog.this.addQuitItem(root, item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the game box app is launched.
                        dismiss();
                        // Open the game box
                        new GameBoxLauncher().launchGameBoxApp(atv);
                    }
                });
            }
        }.show();
    }

    private void addQuitItem(LinearLayout to, int[] factors, View.OnClickListener listener) {
        View item = OperateSdk.inflateLayout(ResUtils.layout("m4399_ope_quit_item"));
        item.setOnClickListener(listener);
        // The row is added before it is filled, so getChildCount includes it; the divider is
        // hidden only when this is the container's single child.
        to.addView(item);

        TextView icon = (TextView) item.findViewById(ResUtils.id("m4399_ope_id_tv_quit_ic"));
        icon.setText(factors[0]);
        icon.setBackgroundResource(factors[1]);
        TextView descriptor = (TextView) item.findViewById(ResUtils.id("m4399_ope_id_tv_quit_content"));
        descriptor.setText(factors[2]);

        // The first item hides its divider.
        if (to.getChildCount() == 1) {
            item.findViewById(ResUtils.id("m4399_id_divider")).setVisibility(View.GONE);
        }
    }
}
