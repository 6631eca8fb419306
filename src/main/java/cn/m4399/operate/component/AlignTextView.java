/*
 * Custom view that turns a small HTML-like markup into one-character glyphs, each with its own
 * color and boldness, then wraps and justifies them itself. setContent applies color, spacing and
 * size before the text, because parseText reads the default color and updateFontMetrics reads the
 * size. Parsing fills glyphs. onMeasure calls layoutLines, which measures each glyph, groups the
 * glyphs into lines and returns the height. onDraw then paints those lines, so glyph widths and
 * lines must come from a measure pass before drawing.
 */
package cn.m4399.operate.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.m4399.operate.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text view which can parse some HTML tags.
 * Supported tags:
 * 1. <font color></font> : change the color of the wrapped text.
 * 2. <b></b>
 * 3. <b><font></font></b>
 * 4. <br />
 */
public class AlignTextView extends View {
    /**
     * Four alternatives are tried left to right: font with color (groups 1 and 2), bold around
     * font (groups 3 and 4), bold alone (group 5), and a line break with no group. Font content
     * must be non-empty and contain no whitespace, so a tag wrapping spaces does not match and
     * shows as literal characters. Bold content may be empty.
     */
    private static final String TAG_PATTERN =
            "<font\\s+?color=[\"'](\\S+?)[\"']\\s*?>(\\S+?)</font\\s*?>" +
                    "|<b\\s*?>\\s*?<font\\s+?color=[\"'](\\S+?)[\"']\\s*?>(\\S+?)</font\\s*?>\\s*?</b\\s*?>" +
                    "|<b\\s*?>(\\S*?)</b\\s*?>" +
                    "|<br\\s*?/\\s*?>";
    /**
     * Shared by measuring and drawing; typeface and color are set per glyph before each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final List<TextLine> lines = new ArrayList<>();
    private final List<Glyph> glyphs = new ArrayList<>();
    /**
     * Pixels per sp and per dp on this display, used to convert setter arguments.
     */
    private final float spUnit =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                    getResources().getDisplayMetrics());
    private final float dpUnit =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    getResources().getDisplayMetrics());

    private String text = "";
    /**
     * Height of one line, from the bold font's top to bottom metrics at the current size.
     */
    private float lineHeight;
    private float textSize;
    private float lineSpacing;

    private float horizontalPadding;
    private float verticalPadding;
    private int textColor;

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initPaint();
    }

    private void initPaint() {
        // Defaults are 1 dp padding, 13 sp text, line spacing a tenth of the text size, opaque
        // black and empty text.
        horizontalPadding = verticalPadding = 1.0f * dpUnit;
        textSize = 13.0f * spUnit;
        lineSpacing = 0.1f * textSize;
        textColor = 0xff000000;
        text = "";
        parseText();

        updateFontMetrics();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
    }

    public void setHorizontalPadding(float horizontalPaddingDp) {
        this.horizontalPadding = horizontalPaddingDp * dpUnit;
    }

    public void setVerticalPadding(float verticalPaddingDp) {
        this.verticalPadding = verticalPaddingDp * dpUnit;
    }

    private void setLineSpacing(float lineSpacingDp) {
        this.lineSpacing = lineSpacingDp * dpUnit;
    }

    private void setTextSize(float textSpSize) {
        this.textSize = textSpSize * spUnit;
        paint.setTextSize(this.textSize);
    }

    private void setTextColor(int textColor) {
        this.textColor = textColor;
        paint.setColor(this.textColor);
    }

    private void setText(String text) {
        if (text == null) {
            return;
        }

        this.text = text;
        parseText();
        updateFontMetrics();
        requestLayout();
    }

    /**
     * textColor is a color resource id resolved through ResUtils, lineSpacing is in dp and
     * textSize is in sp. Null or empty content hides the view; with null, setText keeps the
     * previous glyphs, which stay hidden.
     */
    public void setContent(String content, int textColor, int lineSpacing, int textSize) {
        setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        this.setTextColor(ResUtils.color(textColor));
        this.setLineSpacing(lineSpacing);
        this.setTextSize(textSize);
        this.setText(content);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);

        // The first baseline sits one text size below the top padding; each later baseline moves
        // down by lineHeight plus lineSpacing.
        float yOffset = verticalPadding + textSize;
        for (int idx = 0; idx < lines.size(); ++idx) {
            TextLine line = lines.get(idx);
            drawLine(canvas, line, yOffset);
            yOffset += lineHeight + lineSpacing;
        }
    }

    private void drawLine(Canvas canvas, TextLine line, float yOffset) {
        // Each glyph advances x by its measured width plus the line's extra spacing, which is zero
        // for the last line and for lines ended by a break.
        float xOffset = horizontalPadding;

        int glyphNum = line.glyphs.length;
        for (int i = 0; i < glyphNum; ++i) {
            Glyph glyph = line.glyphs[i];
            Typeface font = glyph.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
            paint.setTypeface(font);
            paint.setColor(glyph.color);
            canvas.drawText(glyph.text, xOffset, yOffset, paint);
            xOffset += (glyph.width + line.spacing);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the spec size whatever its mode. The height is forced to exactly the
        // laid-out text height, for example twice the vertical padding plus two times (lineHeight
        // + lineSpacing) plus one lineHeight for three lines.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        float desiredHeight = layoutLines(widthSize);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) desiredHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Greedy wrapping: glyphs are added until the running width exceeds the width inside the
     * padding. The line then ends before the overflowing glyph, and the leftover width is spread
     * as spacing after each glyph in it. With a 100 px container and 30 px glyphs, the fourth
     * glyph makes 120, which leaves 100 − 90 = 10 px over three glyphs, about 3.33 px each; that
     * fills the line exactly.
     */
    private float layoutLines(float width) {
        lines.clear();

        float containerWidth = width - 2 * horizontalPadding;
        float currentTotalWidth = 0;
        int lineStartIndex = 0;
        int lineNum = 0;
        for (int idx = 0; idx < glyphs.size(); idx++) {
            Glyph glyph = glyphs.get(idx);
            if (glyph.newLine) {
                // A break glyph ends the current line without being included in it, the next line
                // starts after it, and the ended line keeps zero spacing.
                lines.add(createLine(lineStartIndex, idx, 0));
                lineStartIndex = idx + 1;
                currentTotalWidth = 0;
                ++lineNum;
                continue;
            }

            // Measuring with the same typeface used for drawing keeps the widths consistent with
            // onDraw.
            if (glyph.bold) {
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                paint.setTypeface(Typeface.DEFAULT);
            }
            glyph.width = paint.measureText(glyph.text);
            currentTotalWidth += glyph.width;
            if (currentTotalWidth > containerWidth) {
                float residualWidth = containerWidth - currentTotalWidth + glyph.width;
                int glyphNumInLine = idx - lineStartIndex;
                float spacing = residualWidth / glyphNumInLine;
                lines.add(createLine(lineStartIndex, idx, spacing));
                // The overflowing glyph starts the next line, so its width seeds the new running
                // total.
                lineStartIndex = idx;
                currentTotalWidth = glyph.width;
                ++lineNum;
            }
        }
        // The remaining glyphs always form a final line, possibly empty, so the height counts
        // lineNum breaks plus this one line.
        lines.add(createLine(lineStartIndex, glyphs.size(), 0));
        return verticalPadding * 2 + (lineHeight + lineSpacing) * lineNum + lineHeight;
    }

    private TextLine createLine(int start, int end, float spacing) {
        TextLine line = new TextLine();
        // Holds references to the glyphs in the range from start to end exclusive; the objects are
        // shared with the glyphs list.
        line.glyphs = new Glyph[end - start];
        line.spacing = spacing;
        for (int idx = start; idx < end; idx++) {
            line.glyphs[idx - start] = glyphs.get(idx);
        }
        return line;
    }

    private void updateFontMetrics() {
        paint.setTextSize(textSize);
        // Line height is always taken from bold metrics, whether or not a line has bold text.
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        Paint.FontMetrics fm = paint.getFontMetrics();

        lineHeight = fm.bottom - fm.top;
    }

    private void parseText() {
        // Works in two passes: first collect every tag match, then walk the text. Plain characters
        // between tags are emitted in the default color, and each tag's content is expanded.
        glyphs.clear();

        Pattern pattern = Pattern.compile(TAG_PATTERN);
        List<MarkupTag> tags = new ArrayList<MarkupTag>();
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            MarkupTag tag = new MarkupTag();
            tag.raw = matcher.group(0);
            if (matcher.group(1) != null) {
                // Matched the <font></font> tag.
                tag.color = parseColor(matcher.group(1));
                tag.content = matcher.group(2);
            } else if (matcher.group(3) != null) {
                // Matched the <b><font></font></b> tag.
                tag.color = parseColor(matcher.group(3));
                tag.content = matcher.group(4);
                tag.bold = true;
            } else if (matcher.group(5) != null) {
                // Matched the <b></b> tag.
                tag.content = matcher.group(5);
                tag.bold = true;
                tag.color = textColor;
            } else {
                // Matched the <br /> tag
                tag.content = "enter";
            }
            tags.add(tag);
        }

        int lastEnd = 0;
        for (MarkupTag tag : tags) {
            // Finds the matched tag text from the end of the previous tag; the characters before
            // it become plain glyphs.
            int tagStart = text.indexOf(tag.raw, lastEnd);
            // The chars between two tags.
            for (int i = lastEnd; i < tagStart; i++) {
                Glyph glyph = new Glyph(textColor);
                glyph.text = String.valueOf(text.charAt(i));
                glyphs.add(glyph);
            }
            if (tag.content.isEmpty()) {
                // Ignore the tag if its content is empty.
            } else if (tag.content.equals("enter")) {
                // Insert a newline label for the <br /> tag.
                Glyph glyph = new Glyph(textColor);
                glyph.text = "";
                glyph.newLine = true;
                glyphs.add(glyph);
            } else {
                // Parse the tag and set color + boldness.
                for (char c : tag.content.toCharArray()) {
                    String text = String.valueOf(c);
                    Glyph glyph = new Glyph(textColor);
                    glyph.text = text;
                    // Color and boldness are fixed here at parse time, so existing glyphs keep
                    // them until the text is parsed again.
                    glyph.color = tag.color;
                    glyph.bold = tag.bold;
                    glyphs.add(glyph);
                }
            }

            // Moving past the tag keeps the next search and the trailing loop from reading its raw
            // characters.
            lastEnd = tagStart + tag.raw.length();
        }

        // Use default color to print the rest chars.
        for (int i = lastEnd; i < text.length(); i++) {
            Glyph glyph = new Glyph(textColor);
            glyph.text = String.valueOf(text.charAt(i));
            glyphs.add(glyph);
        }
    }

    /**
     * Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names. Anything else falls
     * back to the current default color, so text in a font tag with an unknown color uses
     * textColor.
     */
    private int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return textColor;
        }
    }

    /**
     * One drawable character or a break marker; width is filled in by layoutLines.
     */
    private static class Glyph {
        String text;
        float width;
        boolean newLine;
        boolean bold;
        int color;

        Glyph(int color) {
            this.color = color;
        }
    }

    /**
     * spacing is the extra gap added after each glyph of the line.
     */
    private static class TextLine {
        Glyph[] glyphs;
        float spacing;
    }

    /**
     * raw is the full matched markup, used to locate the tag in the text.
     */
    private static class MarkupTag {
        String raw;
        String content;
        int color;
        boolean bold;
    }
}
