/*
 * Draws a styled text box, possibly with several lines, from a TextStyle onto a view that is
 * placed by a transform matrix. onMeasure runs layoutText, which measures the widest line with
 * textPaint and stores textBounds, lineCount and the background rectangle bounds. onDraw reads
 * those values, so a measure must happen before the first draw. Each frame is drawn in layers: the
 * background (gradient or flat color), then the shadow and stroke, then the fill (plain,
 * per-character colors or palette groups), then the rounded outline on top. All text passes share
 * textPaint, so each one sets the style, color, shader and mask filter it needs before it draws.
 */
package app.text.style;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import app.ui.mask.handles.HandlesView;

import java.util.ArrayList;
import java.util.List;

public class GradientTextView extends HandlesView {

    /**
     * backgroundPaint fills bounds with backgroundColor, gradientPaint fills it with fillGradient
     * and outlinePaint strokes its border.
     */
    public Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Context context;
    /**
     * Layout and drawing read this object directly, so a change to a size-related field shows only
     * after the next onMeasure.
     */
    public TextStyle style;

    /**
     * fillGradient takes precedence over backgroundColor, and with neither set no background is
     * drawn.
     */
    public final void drawBackground(Canvas canvas) {
        if (style.fillGradient != null) {
            double radians = Math.toRadians(style.gradientAngle);
            gradientPaint.setAlpha(style.alpha);
            // The gradient starts at the origin and runs along gradientAngle for the height of
            // bounds, then mirrors. At 90 degrees with a box 100 pixels high it runs from (0,0) to
            // about (0,100).
            gradientPaint.setShader(new LinearGradient(0.0f, 0.0f, (float) (Math.cos(radians) * bounds.height()), (float) (Math.sin(radians) * bounds.height()), style.fillGradient.type, style.fillGradient.value, Shader.TileMode.MIRROR));
            canvas.drawRoundRect(bounds, style.cornerRadius, style.cornerRadius, gradientPaint);
        } else if (style.backgroundColor != 0) {
            backgroundPaint.setColor(style.backgroundColor);
            // setAlpha must follow setColor because setColor replaces the alpha as well, so the
            // box opacity comes from style.alpha and not from the color.
            backgroundPaint.setAlpha(style.alpha);
            canvas.drawRoundRect(bounds, style.cornerRadius, style.cornerRadius, backgroundPaint);
        }
    }

    public GradientTextView(Context context, TextStyle myStyle) {
        super(context);
        // Draws this view through a software layer, where mask filters such as the shadow blur are
        // applied.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.context = context;
        style = myStyle;
        textPaint.setAntiAlias(true);
        // onDraw applies this matrix to the canvas, and it starts as the identity.
        matrix = new Matrix();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        gradientPaint.setFilterBitmap(true);
        outlinePaint.setFilterBitmap(true);
        backgroundPaint.setFilterBitmap(true);
        glowPaint.setFilterBitmap(true);
        glowPaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * outlineColor 0 turns the outline off. Half the stroke width falls outside bounds, which lies
     * 15 pixels inside contentBounds.
     */
    public final void drawOutline(Canvas canvas) {
        if (style.outlineColor != 0) {
            outlinePaint.setColor(style.outlineColor);
            outlinePaint.setStrokeWidth(style.outlineWidth);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setAlpha(style.outlineAlpha);
            canvas.drawRoundRect(bounds, style.cornerRadius, style.cornerRadius, outlinePaint);
        }
    }

    /**
     * Path bounds of the widest line relative to a baseline at y 0, so top is usually negative.
     * Every draw pass aligns and spaces lines by this rectangle.
     */
    public final RectF textBounds = new RectF();
    public final Paint textPaint = new Paint();
    /**
     * contentBounds is the padded box around all lines, and bounds is that box inset by 15 on each
     * side. bounds stays null until the first layoutText.
     */
    public RectF contentBounds = new RectF();
    public RectF bounds;
    public int lineCount=0;

    /**
     * Each line becomes a glyph path at textSize and is compared by the width of its bounds. The
     * visually widest line wins even when another line has more characters, and on a tie the
     * earlier line is kept.
     */
    public void layoutText() {

        // setFlags replaces every flag at once, so anti-aliasing is set again with the underline.
        if (style.underline) {
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        textPaint.setTextSkewX(style.skewItalic ? -0.25f : 0.0f);
        textPaint.setFakeBoldText(style.bold);
        textPaint.setLetterSpacing(style.letterSpacing);

        textPaint.setTypeface(style.typeface);

        String decoded = style.text;
        List<String> lines = new ArrayList<>();
        RectF biggestLineBounds = new RectF(0, 0, 0, 0);
        int startOffset = 0, lineLength = 0;
        String line, longestline = "";

        if (decoded.contains("\n")) {
            // String.split drops trailing empty strings, so "a\nb\n" counts as two lines.
            for (String textLine : decoded.split("\n")) {
                line = textLine;
                lines.add(line);
                RectF rect = new RectF();

                // The size must be set before the first getTextPath, because nothing earlier in
                // this method sets it.
                textPaint.setTextSize(style.textSize);

                Path path = new Path();
                textPaint.getTextPath(line, 0, line.length(), 0, 0, path);
                path.computeBounds(rect, true);

                if (rect.right - rect.left > biggestLineBounds.right - biggestLineBounds.left) {
                    lineLength = line.length();
                    longestline = line;
                    biggestLineBounds.set(rect);
                }
            }
        } else {
            lineLength = decoded.length();
            longestline = decoded;
        }
        // Commas become periods only in the copy used for measuring; drawing still uses
        // style.text. Without a comma the builder stays empty and the line is measured as it is.
        StringBuilder safe = new StringBuilder();
        if (longestline.contains(",")) {
            for (int i = 0; i < longestline.length(); i++) {
                char ch = longestline.charAt(i);
                if (ch == ',') {
                    safe.append('.');
                } else {
                    safe.append(ch);
                }
            }
        }

        String safeText = safe.toString().equals("") ? new StringBuilder(longestline).toString() : safe.toString();

        textPaint.setTextSize(style.textSize);

        Path path = new Path();
        textPaint.getTextPath(safeText, startOffset, lineLength, 0, 0, path);
        path.computeBounds(textBounds, true);
        // An empty widest line gets zero width.
        if (lineLength == 0) {
            textBounds.right = textBounds.left;
        }

        // Text without a newline leaves lines empty, so it counts as one line.
        lineCount = lines.size()== 0? 1 : lines.size();

        // For example, with textBounds left 2, top -40, right 202, bottom 10, padding 20,
        // lineSpacing 20 and 2 lines, the box is left -18, top -10, right 222, bottom
        // 10+100+20+20=150. Top works out to textBounds.bottom minus paddingV.
        float left = textBounds.left - style.paddingH;
        float top = textBounds.top + textBounds.height() - style.paddingV;

        float right = textBounds.right + style.paddingH;
        float bottom = textBounds.bottom + textBounds.height() * lineCount + style.paddingV + (style.lineSpacing * (lineCount - 1));

        contentBounds.set(left, top, right, bottom);
        // With the example above, bounds becomes (-3, 5, 207, 135).
        bounds = new RectF(contentBounds.left + 15, contentBounds.top  + 15, contentBounds.right - 15, contentBounds.bottom - 15);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure, so text metrics are recomputed on every measure pass.
        layoutText();
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // A view with no size is skipped.
            if (getWidth() == 0) return;
            if (getHeight() == 0) return;

            canvas.setMatrix(matrix);
            drawBackground(canvas);
            // drawPlainText can leave a gradient shader on textPaint. Clearing it here keeps the
            // next frame's shadow and stroke in solid colors.
            textPaint.setShader((Shader) null);

            // charGroups takes precedence over charColors. Effects are always drawn first, so the
            // fill lies above the shadow and stroke.
            if (style.charGroups != null) {
                // The first baseline sits one widest-line height down, truncated to an int.
                drawTextEffects(canvas, style.text, (int) textBounds.height());
                drawGroupedChars(canvas, style.text, (int) textBounds.height());
            }
            else if (style.charColors != null) {
                drawTextEffects(canvas, style.text, (int) textBounds.height());
                drawColoredChars(canvas, style.text, (int) textBounds.height());
            } else {
                drawTextEffects(canvas, style.text, (int) textBounds.height());
                drawPlainText(canvas, style.text, (int) textBounds.height());
            }
            drawOutline(canvas);
            canvas.setMatrix(null);
        } catch (OutOfMemoryError error) {
            // the frame is skipped when there is no memory left to draw it
        }
    }


    /**
     * These are positions in the color lists. Each is reset when its pass starts and carried
     * across lines, so with three colors the second line continues the cycle where the first line
     * stopped.
     */
    public int charColorIndex = 0;
    public int charGroupIndex = 0;

    /**
     * Draws each character on its own so that each one can take the next color from charColors.
     */
    public final void drawColoredChars(Canvas canvas, String text, int yOffset) {
        charColorIndex = 0;
        textPaint.setMaskFilter(null);
        textPaint.setStyle(Paint.Style.FILL);

        String[] lines = text.split("\n");
        int incrementalYOffset = yOffset + 0;

        for (String line : lines) {
            // rectF keeps the widest-line bounds field before the local textBounds hides it.
            RectF rectF = textBounds;
            float left;
            RectF textBounds = new RectF();
            {
                Path path = new Path();
                textPaint.getTextPath(line, 0, line.length(), 0, 0, path);
                path.computeBounds(textBounds, true);
            }

            // 1 = start, 2 = centered, anything else = end
            if (style.alignment == 1) {
                // For example, with the widest line ending at 200 and this line at 120, centered
                // gives left 40 and end gives left 80.
                left = 0;
            } else if (style.alignment == 2) {
                left = (rectF.right - textBounds.right) / 2;
            } else {
                left = rectF.right - textBounds.right;
            }

            RectF subRectBounds;
            Path subPath;

            for (int i = 0; i < line.length(); i++) {
                {
                    // Wraps the index so the colors repeat in a cycle.
                    if (charColorIndex == style.charColors.size()) {
                        charColorIndex = 0;
                    }
                }
                char ch = line.charAt(i);
                int startOffset = 0;
                // The x of character i is the width of the prefix up to and including i minus the
                // width of character i alone, truncated. For "ab" 30 wide and "b" 14 wide, "b"
                // starts at 16. The first character starts at 0.
                if (i != 0) {
                    subRectBounds = new RectF();
                    subPath = new Path();

                    String subStr = line.substring(0, i + 1);
                    textPaint.getTextPath(subStr, 0, subStr.length(), 0, 0, subPath);
                    subPath.computeBounds(subRectBounds, true);

                    RectF charBounds = new RectF();
                    subStr = line.substring(i, i + 1);
                    textPaint.getTextPath(subStr, 0, subStr.length(), 0, 0, subPath);
                    subPath.computeBounds(charBounds, true);
                    float subWidth = subRectBounds.width() - charBounds.width();
                    startOffset = (int) subWidth;
                }
                {

                    textPaint.setColor(style.charColors.get(charColorIndex));

                }
                // Alpha is applied after the color so textAlpha overrides the color's own alpha.
                textPaint.setAlpha(style.textAlpha);
                canvas.drawText(String.valueOf(ch), left + (float) startOffset, (float) incrementalYOffset, textPaint);
                {
                    charColorIndex++;
                }
            }
            // The next baseline moves down by the widest-line height plus lineSpacing. With height
            // 50 and spacing 20, 50 becomes 120.
            incrementalYOffset = (int) (this.textBounds.height() + incrementalYOffset + style.lineSpacing);
        }
    }

    /**
     * Draws the shadow, then the stroke, for each whole line. When no stroke follows, the shadow
     * blur stays on textPaint until a fill pass clears it.
     */
    public final void drawTextEffects(Canvas canvas, String text, int yOffset) {
        String[] lines = text.split("\n");
        int incrementalYOffset = yOffset + 0;
        float left;

        for (String line : lines) {
            RectF rectF = textBounds;
            RectF textBounds;
            {
                textBounds = new RectF();
                Path path = new Path();
                textPaint.getTextPath(line, 0, line.length(), 0, 0, path);
                path.computeBounds(textBounds, true);
            }

            if (style.alignment == 1) {
                left = 0;
            } else if (style.alignment == 2) {
                left = (rectF.right - textBounds.right) / 2;
            } else {
                left = rectF.right - textBounds.right;
            }

                if (style.shadowColor != 0) {
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setColor(style.shadowColor);
                    textPaint.setStrokeWidth(style.shadowRadius);
                    // The blur radius is r*(100-r)*1.8/200. The default 80 gives 14.4 and the peak
                    // at 50 gives 22.5. At 0, or at 100 and above, the shadow is not blurred.
                    if (style.shadowRadius < 100 && style.shadowRadius > 0) {
                        int a = 100 - style.shadowRadius;
                        textPaint.setMaskFilter(new BlurMaskFilter((float) ((style.shadowRadius * a * 1.8f) / 200), BlurMaskFilter.Blur.NORMAL));
                    } else {
                        textPaint.setMaskFilter(null);
                    }
                    textPaint.setAlpha(style.textAlpha);
                    // The shadow is offset from the line by shadowDx and shadowDy.
                    canvas.drawText(line, left + (float) style.shadowDx, (float) (incrementalYOffset + style.shadowDy), textPaint);
                }

            if (style.strokeColor != 0) {
                // Clears the shadow blur so the stroke stays sharp.
                textPaint.setMaskFilter(null);
                textPaint.setColor(style.strokeColor);
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setStrokeWidth(style.strokeWidth);
                textPaint.setAlpha(style.textAlpha);
                canvas.drawText(line, left, (float) incrementalYOffset, textPaint);
            }
            incrementalYOffset = (int) (this.textBounds.height() + incrementalYOffset + style.lineSpacing);
        }
    }

    /**
     * Fills each line either with the strokeGradient shader or with fillColor.
     */
    public final void drawPlainText(Canvas canvas, String text, int yOffset) {
        String[] lines = text.split("\n");
        int incrementalYOffset = yOffset + 0;
        float left;

        for (String line : lines) {
            RectF rectF = textBounds;
            RectF textBounds;
            {
                textBounds = new RectF();
                Path path = new Path();
                textPaint.getTextPath(line, 0, line.length(), 0, 0, path);
                path.computeBounds(textBounds, true);
            }

            if (style.alignment == 1) {
                left = 0;
            } else if (style.alignment == 2) {
                left = (rectF.right - textBounds.right) / 2;
            } else {
                left = rectF.right - textBounds.right;
            }

            if (style.strokeGradient != null) {

                float gradientStartX = this.textBounds.left;
                // Only the height of maskBounds is used: line height times lineCount plus spacing
                // between lines plus 2. Two lines of height 50 with spacing 20 give 142.
                float gradientStartY = this.textBounds.top + this.textBounds.height()-1f;
                float gradientEndX = this.textBounds.right;
                float gradientEndY = this.textBounds.bottom
                        + this.textBounds.height() * lineCount + (style.lineSpacing * (lineCount-1)) + 1f;

                RectF maskBounds = new RectF(gradientStartX, gradientStartY, gradientEndX, gradientEndY);

                double radians = Math.toRadians(style.outlineGradientAngle);

                // The gradient starts at the canvas origin and mirrors past its length. It stays
                // on textPaint after this pass until onDraw clears it.
                textPaint.setShader(new LinearGradient(0.0f, 0.0f, (float) (Math.cos(radians) * maskBounds.height()), (float) (Math.sin(radians) * maskBounds.height()), style.strokeGradient.type, style.strokeGradient.value, Shader.TileMode.MIRROR));
                textPaint.setMaskFilter(null);

            } else {

                textPaint.setShader(null);
                textPaint.setMaskFilter(null);
                // Color 0 here still draws as opaque black at textAlpha 255, because setAlpha only
                // replaces the alpha bits.
                textPaint.setColor(style.fillColor);
            }

            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setAlpha(style.textAlpha);
            canvas.drawText(line, left, incrementalYOffset, textPaint);

            incrementalYOffset = (int) (this.textBounds.height() + incrementalYOffset + style.lineSpacing);
        }
    }

    /**
     * Uses the same per-character placement as drawColoredChars, but takes its colors from
     * charGroups.colors, which wrap in a cycle and continue across lines.
     */
    public final void drawGroupedChars(Canvas canvas, String text, int yOffset) {
        charGroupIndex = 0;
        textPaint.setMaskFilter(null);
        textPaint.setStyle(Paint.Style.FILL);

        String[] lines = text.split("\n");
        int incrementalYOffset = yOffset + 0;

        for (String line : lines) {
            RectF rectF = textBounds;
            float left;
            RectF textBounds = new RectF();
            {
                Path path = new Path();
                textPaint.getTextPath(line, 0, line.length(), 0, 0, path);
                path.computeBounds(textBounds, true);
            }

            if (style.alignment == 1) {
                left = 0;
            } else if (style.alignment == 2) {
                left = (rectF.right - textBounds.right) / 2;
            } else {
                left = rectF.right - textBounds.right;
            }

            RectF subRectBounds;
            Path subPath;

            for (int i = 0; i < line.length(); i++) {
                {
                    if (charGroupIndex == style.charGroups.colors.size()) {
                        charGroupIndex = 0;
                    }
                }

                char ch = line.charAt(i);
                int startOffset = 0;
                if (i != 0) {
                    subRectBounds = new RectF();
                    subPath = new Path();

                    String subStr = line.substring(0, i + 1);
                    textPaint.getTextPath(subStr, 0, subStr.length(), 0, 0, subPath);
                    subPath.computeBounds(subRectBounds, true);

                    RectF charBounds = new RectF();
                    subStr = line.substring(i, i + 1);
                    textPaint.getTextPath(subStr, 0, subStr.length(), 0, 0, subPath);
                    subPath.computeBounds(charBounds, true);
                    float subWidth = subRectBounds.width() - charBounds.width();
                    startOffset = (int) subWidth;
                }

                int color = style.charGroups.colors.get(charGroupIndex);
                textPaint.setColor(color);
                textPaint.setAlpha(style.textAlpha);
                canvas.drawText(String.valueOf(ch), left + (float) startOffset, (float) incrementalYOffset, textPaint);
                {
                    charGroupIndex++;
                }
            }
            incrementalYOffset = (int) (this.textBounds.height() + incrementalYOffset + style.lineSpacing);
        }
    }


}
