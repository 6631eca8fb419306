/*
 * Shows a real-name verification dialog whose labels, hints, links, tips and visibility all come
 * from a RecDialogConfig, and submits the typed name and ID number to RealNameVerifier. initViews
 * first looks up the views and assigns the edit and commit fields, then fills the warning tip,
 * visibility, texts, example tip and legal text, and binds listeners last, so nothing dereferences
 * those fields before they are set. The guest flag picks which switch-account button config
 * applies. Close and switch-account listeners are read when the views are bound, while the touch
 * listener is read on every touch-down. Example strings in the tip become CopyClickSpans, which
 * copy their text and briefly highlight it through appendLinkText.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.LinkInfo;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.Registrar;
import cn.m4399.operate.RecDialogConfig;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.aga.anti.view.IdCardNameEditText;
import cn.m4399.operate.aga.anti.view.IdCardSerialEditText;
import cn.m4399.operate.aga.anti.view.SafeLinkMovement;
import cn.m4399.operate.aga.auth.ForeignFragment;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.realname.CloseDialog;
import cn.m4399.operate.realname.RealNameVerifier;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.component.SimpleTextWatcher;

/**
 * 实名认证
 */
public class AuthDialog extends CloseDialog implements View.OnClickListener {
    /**
     * When true, the switch-account row uses paySwitchAccountButton instead of
     * switchAccountButton.
     */
    private final boolean guest;
    private IdCardNameEditText nameEdit;
    private IdCardSerialEditText idEdit;
    private TextView commitButton;
    private final RecDialogConfig config;
    private final OperateCenter.NameAuthSuccessListener authSuccessListener;
    private final ResultConsumer<RealNameVerifier.AuthResult> authCallback;
    private View.OnClickListener accountListener;
    private View.OnClickListener closeListener;
    private TouchListener touchListener;
    /**
     * Keeps the commit button enabled only while both fields hold text; a single empty field
     * disables it again. It runs only after bindListeners attaches it, when commitButton, nameEdit
     * and idEdit are already assigned.
     */
    private final SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);

            commitButton.setEnabled(
                    !TextUtils.isEmpty(nameEdit.getText())
                            && !TextUtils.isEmpty(idEdit.getText())
            );
        }
    };

    public AuthDialog(
            Activity activity,
            boolean guest,
            RecDialogConfig config,
            OperateCenter.NameAuthSuccessListener success,
            ResultConsumer<RealNameVerifier.AuthResult> callback
    ) {
        // The dialog cannot be cancelled, and onCreate also turns off dismissal by touching
        // outside.
        super(activity, new AbsDialog.Builder()
                .layout(ResUtils.getLayout("m4399_ope_auth_dialog"))
                .style(ResUtils.getStyle("m4399.Operate.Theme.Dialog.Translucent"))
                .width(ResUtils.getDimen("m4399_ope_aga_guest_auth_w"))
                .cancelable(false));
        // Every click handler here starts screens or verification through getOwnerActivity, so the
        // owner must be set at construction.
        setOwnerActivity(activity);

        this.config = config;
        this.authSuccessListener = success;
        this.authCallback = callback;
        this.guest = guest;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);

        Registrar.adaptDialog(this);
    }

    @Override protected void initViews() {
        final ImageView close = findViewById(ResUtils.getId("m4399_ope_id_iv_close"));
        final LinearLayout switchAccountSection = findViewById(ResUtils.getId("m4399_ope_id_ll_account"));
        final TextView switchAccount = findViewById(ResUtils.getId("m4399_ope_id_tv_account"));
        final TextView title = findViewById(ResUtils.getId("m4399_ope_id_tv_title"));
        final TextView nameTip = findViewById(ResUtils.getId("m4399_ope_id_tv_name"));
        final TextView idcardTip = findViewById(ResUtils.getId("m4399_ope_id_tv_identify"));
        final TextView foreign = findViewById(ResUtils.getId("m4399_ope_id_tv_foreign"));
        final TextView link = findViewById(ResUtils.getId("m4399_ope_id_tv_link"));

        commitButton = findViewById(ResUtils.getId("m4399_ope_id_tv_commit"));

        nameEdit = findViewById(ResUtils.getId("m4399_ope_id_edt_name"));
        idEdit = findViewById(ResUtils.getId("m4399_ope_id_edt_identify"));
        // Input length caps come from config.nameLimit and config.idcardLimit and are applied
        // before any text is entered.
        setConstraintLengths(config.nameLimit, config.idcardLimit);

        // The order matters: updateVisibility copies label visibility onto the edit fields, and
        // bindListeners attaches the text watcher only after every view it touches exists.
        initWarnTip();
        updateVisibility(close, switchAccountSection, title, nameTip, idcardTip, link, foreign);
        fillTexts(switchAccount, title, nameTip, idcardTip, link, foreign);
        initTipText();
        initDestroyText();

        bindListeners(close, switchAccountSection, link, foreign);
    }

    /**
     * Shows the legal text from config.lawContent. The view is hidden when content is empty. If
     * linkText is empty or not found in content, plain text is shown. Otherwise the first
     * occurrence of linkText becomes a grey, non-underlined link that opens lawContent.url in an
     * HtmlFragment titled lawContent.title.
     */
    private void initDestroyText() {
        final TextView destroy = findViewById(ResUtils.getId("m4399_ope_id_tv_destroy"));

        final RecDialogConfig.LawContent lawContent = config.lawContent;

        final String content = lawContent.content;
        final String linkText = lawContent.linkText;
        final String linkUrl = lawContent.url;

        destroy.setVisibility(TextUtils.isEmpty(content)? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (TextUtils.isEmpty(linkText) || !content.contains(linkText)) {
            destroy.setText(content);
            destroy.setMovementMethod(SafeLinkMovement.getInstance());
            return;
        }

        final SpannableString htmlSpannable = new SpannableString(content);
        if (content.contains(linkText)) {
            // indexOf marks only the first match; for content "Read the rules" and linkText
            // "rules", the span covers indices 10 to 15.
            final int startIndex = content.indexOf(linkText);
            final ClickableSpan clickableSpan = new ClickableSpan() {
                @Override public void onClick(View widget) {
                    HtmlFragment.newBuilder()
                            .fragment(HtmlFragment.class)
                            .title(lawContent.title)
                            .url(linkUrl)
                            .navigation(1)
                            .start(getOwnerActivity(), OperateActivity.class);
                }

                @Override public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(
                            getContext().getResources().getColor(
                                    ResUtils.getColor("m4399_ope_color_666666")));
                    ds.setUnderlineText(false);
                }
            };
            htmlSpannable.setSpan(
                    clickableSpan, startIndex, startIndex + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        destroy.setText(htmlSpannable);
        destroy.setMovementMethod(SafeLinkMovement.getInstance());
    }

    /**
     * Builds the tip from config.tips. It is hidden when tips is empty and shown as plain text
     * when nameExample is empty or not in it. Otherwise the text is split at the first
     * nameExample.
     */
    private void initTipText() {
        final TextView tip = findViewById(ResUtils.getId("m4399_ope_id_tv_tip"));

        final String text = config.tips;
        final String nameExample = config.nameExample;
        final String idcardExample = config.idcardExample;

        tip.setVisibility(TextUtils.isEmpty(text)? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (TextUtils.isEmpty(nameExample) || !text.contains(nameExample)) {
            tip.setText(text);
            return;
        }

        // Example: tips "See: NAME ID" with nameExample "NAME" gives leading "See: " and rest
        // "NAME ID"; in portrait the prefix becomes "See: \n", so the examples start on a new
        // line, while landscape keeps them on the same line.
        final String leading = text.substring(0, text.indexOf(nameExample));
        final String textInNewLine = (getContext().getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE)? leading + "\n" : leading;
        final String rest = text.substring(text.indexOf(nameExample));
        final SpannableString htmlSpannable = new SpannableString(rest);

        // Span indices are positions in rest, not in the full tips string, because the spans are
        // set on the spannable built from rest.
        addLinkSpan(nameExample, rest, htmlSpannable, textInNewLine);
        addLinkSpan(idcardExample, rest, htmlSpannable, textInNewLine);

        // The prefix and the spannable are kept apart so the copy spans can rebuild the same text
        // later with appendLinkText.
        appendLinkText(tip, textInNewLine, htmlSpannable);

        tip.setMovementMethod(SafeLinkMovement.getInstance());
    }

    /**
     * Sets the warning text from config.errTips when it is not empty. The icon is shown only when
     * errTipsIcon equals 1.
     */
    private void initWarnTip() {
        final String errTips = config.errTips;
        final TextView errTipsTv = findViewById(ResUtils.getId("m4399_ope_id_tv_warn_tip_first_count"));
        final TextView errTipslastTv = findViewById(ResUtils.getId("m4399_ope_id_tv_warn_tip_other_count"));
        if (OperateTextUtils.allNotEmpty(errTips)) {
            errTipsTv.setText(Html.fromHtml(errTips));
            errTipsTv.setVisibility(View.VISIBLE);
        }

        // 超出换行
        errTipsTv.post(new Runnable() {
            @Override public void run() {
                if (errTipsTv.getLineCount() > 1) {
                    //获取第一行的结束位置
                    Layout layout = errTipsTv.getLayout();
                    // The end offset of the first line is applied to a fresh Html.fromHtml parse
                    // of the same errTips, so the offsets match the text that was laid out; the
                    // first line stays here and the rest moves to the second TextView.
                    int firstLineEndIndex = layout.getLineEnd(0);
                    Spanned spanned = Html.fromHtml(errTips);
                    CharSequence firstLine = spanned.subSequence(0, firstLineEndIndex);
                    CharSequence secondRest = spanned.subSequence(firstLineEndIndex, spanned.length());

                    errTipsTv.setText(firstLine);

                    errTipslastTv.setVisibility(View.VISIBLE);
                    errTipslastTv.setText(secondRest);
                }
            }
        });

        if (config.errTipsIcon == 1) {
            findViewById(ResUtils.getId("m4399_ope_id_iv_warn_tip")).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the commit button and the contact link; the foreign link has its own listener in
     * bindListeners.
     */
    @Override public void onClick(View v) {
        if (v.getId() == ResUtils.getId("m4399_ope_id_tv_commit")) {
            // Passes this dialog, the typed name and ID number, the success listener and the
            // result callback to the verifier, with null in the fourth slot.
            RealNameVerifier.verify(getOwnerActivity(),
                    nameEdit.getText().toString(), idEdit.getText().toString(),
                    this, null, authSuccessListener, authCallback);
        } else if (v.getId() == ResUtils.getId("m4399_ope_id_tv_link")) {
            // 反馈需要附加的参数
            final LinkInfo link = config.link;
            String feedbackUrl = link.url;
            // Only URLs containing the feedback path get the device id, user id and access token
            // appended as extra query parameters; other URLs open unchanged in a UCFragment.
            if (feedbackUrl != null && feedbackUrl.contains("my.operator.example/feedback/")) {
                feedbackUrl += "&udid=" + SessionManager.get().getUdid()
                        + "&uid=" + SessionManager.get().getUser().uid
                        + "&accessToken=" + SessionManager.get().getUser().accessToken;
            }

            HtmlFragment.newBuilder()
                    .fragment(UCFragment.class)
                    .title(link.title)
                    .navigation(1)
                    .url(feedbackUrl)
                    .start(getOwnerActivity(), OperateActivity.class);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Applies the length caps from config to the name and ID fields.
     */
    private void setConstraintLengths(int nameLength, int identifyLength) {
        nameEdit.setConstraintLength(nameLength);
        idEdit.setConstraintLength(identifyLength);
    }

    private void updateVisibility(final ImageView close,
                                  final LinearLayout switchAccountSection,
                                  final TextView title, final TextView nameTip, final TextView idcardTip, final TextView link,
                                  final TextView foreign) {
        // The close icon is shown only when closeButton.func is not empty.
        close.setVisibility(TextUtils.isEmpty(config.closeButton.func)? View.GONE : View.VISIBLE);

        // The switch-account row uses INVISIBLE rather than GONE when hidden, so it keeps its
        // space in the layout.
        switchAccountSection.setVisibility(guest? (config.paySwitchAccountButton.show? View.VISIBLE : View.INVISIBLE)
                : (config.switchAccountButton.show? View.VISIBLE : View.INVISIBLE));
        title.setVisibility(TextUtils.isEmpty(config.title)? View.GONE : View.VISIBLE);
        nameTip.setVisibility(TextUtils.isEmpty(config.labelName)? View.GONE : View.VISIBLE);
        idcardTip.setVisibility(TextUtils.isEmpty(config.labelIdcard)? View.GONE : View.VISIBLE);

        // 外籍、联系管理员
        foreign.setVisibility(TextUtils.isEmpty(config.autLink.title)? View.GONE : View.VISIBLE);
        link.setVisibility(TextUtils.isEmpty(config.link.title)? View.GONE : View.VISIBLE);
        // The separator appears only when both the foreign link and the contact link are shown,
        // and the row around them appears when at least one is shown.
        boolean showLine = (foreign.getVisibility() == View.VISIBLE)
                && (link.getVisibility() == View.VISIBLE);
        findViewById(ResUtils.getId("m4399_ope_id_view_line")).setVisibility(
                showLine? View.VISIBLE : View.GONE
        );
        findViewById(ResUtils.getId("m4399_ope_id_ll_link")).setVisibility(
                foreign.getVisibility() == View.VISIBLE
                        || link.getVisibility() == View.VISIBLE
                        ? View.VISIBLE : View.GONE
        );
        // Each edit field follows its label's visibility, so a field whose label text is empty is
        // hidden together with the label.
        nameEdit.setVisibility(nameTip.getVisibility());
        idEdit.setVisibility(idcardTip.getVisibility());
        commitButton.setVisibility(TextUtils.isEmpty(config.buttons.name)? View.GONE : View.VISIBLE);
    }

    private void fillTexts(TextView switchAccount, TextView title, TextView nameTip, TextView idcardTip, TextView link, TextView foreign) {
        // The switch-account label comes from the same guest choice used in updateVisibility.
        switchAccount.setText(guest? config.paySwitchAccountButton.name : config.switchAccountButton.name);
        title.setText(config.title);
        nameTip.setText(config.labelName);
        idcardTip.setText(config.labelIdcard);
        nameEdit.setHint(config.namePlaceholder);
        idEdit.setHint(config.idcardPlaceholder);
        // Both link titles are parsed as HTML, so they may carry markup.
        foreign.setText(Html.fromHtml(config.autLink.title));
        link.setText(Html.fromHtml(config.link.title));

        commitButton.setText(config.buttons.name);
    }

    /**
     * closeListener and accountListener are read here, so setCloseListener and setAccountListener
     * must be called before the views are initialised; if they are called later, these views keep
     * the old value.
     */
    private void bindListeners(ImageView close, LinearLayout switchAccountSection, TextView link, TextView foreign) {
        close.setOnClickListener(closeListener);
        switchAccountSection.setOnClickListener(accountListener);
        nameEdit.addTextChangedListener(textWatcher);
        idEdit.addTextChangedListener(textWatcher);
        link.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        foreign.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                SessionManager sessionManager = SessionManager.get();
                // The success listener is stored on the session before the foreign flow opens, so
                // it is held there while that flow runs.
                sessionManager.setNameAuthListener(authSuccessListener);
                UserInfo user = sessionManager.getUser();
                String urlTemplate = config.autLink.url;
                // autLink.url is a format template whose placeholders receive, in order, the user
                // id, the access token and the app id.
                final String url = String.format(
                        urlTemplate,
                        user.uid,
                        user.accessToken,
                        sessionManager.getAppInfo().appId
                );
                HtmlFragment.newBuilder()
                        .fragment(ForeignFragment.class)
                        .title(config.autLink.title)
                        .url(url)
                        .start(getOwnerActivity(), OperateActivity.class);
            }
        });
    }

    /**
     * Set link span for certain spannable.
     */
    private void addLinkSpan(String copyWhenClick, String totalText,
                             SpannableString target, String textInNewLine) {
        // Adds a CopyClickSpan over the first match of copyWhenClick in totalText, with the same
        // indices on target; nothing is added if there is no match.
        if (totalText.contains(copyWhenClick)) {
            final int startIndex = totalText.indexOf(copyWhenClick);
            int endIndex = startIndex + copyWhenClick.length();
            final CopyClickSpan copyClickSpan = new CopyClickSpan(
                    this, copyWhenClick, target, startIndex, endIndex, textInNewLine);
            target.setSpan(copyClickSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Set {@code textInNewLine} on {@code tip} and append {@code htmlSpannable}.
     */
    void appendLinkText(TextView tip, String textInNewLine, SpannableString htmlSpannable) {
        // Setting the prefix and then appending the spannable redraws the whole tip; CopyClickSpan
        // and HighlightResetTask call this again after changing spans on the shared spannable so
        // the TextView shows the change.
        tip.setText(textInNewLine);
        tip.append(htmlSpannable);
    }

    public AuthDialog setAccountListener(View.OnClickListener listener) {
        this.accountListener = listener;
        return this;
    }

    public AuthDialog setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
        return this;
    }

    /**
     * The touch listener is read on each touch-down in onTouchEvent, so it can be set at any time.
     */
    AuthDialog setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
        return this;
    }
}
