/*
 * Draws a shareable usage card onto a fixed 1080-unit-wide design canvas whose height comes from
 * the current format. The content, detail and art setters feed the view. updateFromContent turns
 * the content and detail into cached strings and rows. drawContent lays out a header, an optional
 * dot field, a large hero figure, a row list or weekly dot bars, and a footer. onDraw scales that
 * layout to the view's width and clips it to rounded corners. renderToBitmap draws the same layout
 * at full 1080-wide size without scaling or clipping.
 */
package neth.iecal.curbox.ui.fragments.main.usage.story;

import a8.AppUsageEntry;
import a8.StoryContent;
import a8.StoryDetail;
import a8.StoryPalette;
import a8.StoryRow;
import a8.UsageData;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;

import d8.StoryArt;

import f8.ContextUtils;
import f8.ThemeColors;
import f8.DateFormats;

import h7.StoryFormat;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import neth.iecal.curbox.R;

import v5.a_2;

public final class StoryCardView extends View {
    public StoryContent content;
    public StoryArt art;
    public StoryDetail detail;
    public StoryPalette palette;
    public StoryFormat format;
    /**
     * Defaults to 0 and 430, the same pair setArt builds for null art; drawContent divides the
     * dot-field height by b minus a.
     */
    public a_2 range;
    /**
     * Built in updateFromContent from the subject and detailText, and reused in the content
     * description.
     */
    public String summary;
    public String detailText;
    public String subtitle;
    /**
     * StoryRow items rebuilt by updateFromContent for the current detail; they stay empty until
     * content is set.
     */
    public List rows;
    public String dateRange;
    public final Typeface titleFont;
    public final Typeface bodyFont;
    /**
     * Shared paints, matrix and paths are reused on every draw; each draw step sets the paint
     * state it needs first, so later measureText calls see the settings of the last text drawn.
     */
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final TextPaint textPaint;
    public final Paint bitmapPaint;
    public final Matrix matrix;
    public final Path clipPath;
    public final Path logoPath;

    public StoryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // These defaults let drawContent run before any setter is called; it still draws nothing
        // until content is non-null.
        this.detail = StoryDetail.TOTAL;
        this.palette = StoryPalette.NIGHT;
        this.format = StoryFormat.STORY;
        this.range = new a_2(0.0f, 430.0f);
        this.summary = "";
        this.detailText = "";
        this.subtitle = "";
        this.rows = EmptyList.INSTANCE;
        this.dateRange = "";

        // A missing font resource falls back to a platform typeface, so the two font fields are
        // never null.
        Typeface typeface = ResourcesCompat.getFont(context, R.font.coolvetica);
        if (typeface == null) {
            typeface = Typeface.DEFAULT_BOLD;
        }
        this.titleFont = typeface;

        typeface = ResourcesCompat.getFont(context, R.font.inter);
        if (typeface == null) {
            this.bodyFont = Typeface.DEFAULT;
        } else {
            this.bodyFont = typeface;
        }

        // Flag 1 turns on anti-aliasing; the bitmap paint's flag 3 also turns on bitmap filtering
        // for the scaled icons.
        this.fillPaint = new Paint(1);
        Paint paint = new Paint(1);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        this.strokePaint = paint;
        this.textPaint = new TextPaint(1);
        this.bitmapPaint = new Paint(3);
        this.matrix = new Matrix();
        this.clipPath = new Path();
        this.logoPath = ContextUtils.createPath("M266.667 605.923C266.667 775.79 533.333 775.79 533.333 605.923C533.333 436.09 266.667 368.157 266.667 181.292C266.667 28.4583 533.333 28.4583 533.333 181.292C533.333 368.157 266.667 436.093 266.667 605.96V605.923Z");
    }

    /**
     * When bit 2 of the flags is set, attrs is replaced with null; the one-argument constructor
     * passes 2, so it always builds the view without attributes.
     */
    public StoryCardView(Context context, AttributeSet attrs, int defStyle, DefaultConstructorMarker marker) {
        this(context, (defStyle & 2) != 0 ? (AttributeSet) null : attrs);
    }

    public StoryCardView(Context context) {
        this(context, (AttributeSet) null, 2, (DefaultConstructorMarker) null);
    }

    public final StoryArt getArt$app_fdroidRelease() {
        return this.art;
    }

    public final StoryContent getContent() {
        return this.content;
    }

    public final StoryDetail getDetail() {
        return this.detail;
    }

    public final StoryFormat getFormat() {
        return this.format;
    }

    public final StoryPalette getPalette() {
        return this.palette;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final void setContent(StoryContent value) {
        this.content = value;
        this.updateFromContent();
    }

    /**
     * The format changes the card's height and aspect ratio, so a new measure pass is needed as
     * well as a redraw; a palette change only needs a redraw.
     */
    public final void setFormat(StoryFormat value) {
        this.format = value;
        this.requestLayout();
        this.invalidate();
    }

    public final void setPalette(StoryPalette value) {
        this.palette = value;
        this.invalidate();
    }

    private final float getCanvasHeight() {
        return this.format.getHeight();
    }

    /**
     * Row height is 70 for the square format and 88 for the others.
     */
    private final float getRowHeight() {
        float height;
        if (this.format == StoryFormat.SQUARE) {
            height = 70.0f;
        } else {
            height = 88.0f;
        }

        return height;
    }

    private final float getWeekBarHeight() {
        int dots;
        if (this.format == StoryFormat.SQUARE) {
            dots = 8;
        } else {
            dots = 12;
        }

        // Bar height is 8 rows of 15 units (120) in the square format and 12 rows (180) otherwise;
        // the week bars divide it by 15 again to get their maximum dot count.
        return (float) dots * 15.0F;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Skips drawing before layout has given the view a width; otherwise the scale factor would
        // be zero.
        if (this.getWidth() != 0) {
            int save = canvas.save();

            try {
                // One scale factor is used for both axes, so 1080 design units fill the width; a
                // 540-pixel-wide canvas gives 0.5.
                canvas.scale((float) canvas.getWidth() / 1080.0F, (float) canvas.getWidth() / 1080.0F);
                this.clipPath.reset();
                // Clips to a rounded rectangle with corner radius 56 over the whole card height;
                // the clip is dropped again by restoreToCount.
                this.clipPath.addRoundRect(0.0F, 0.0F, 1080.0F, this.getCanvasHeight(), 56.0F, 56.0F, Path.Direction.CW);
                canvas.clipPath(this.clipPath);
                this.drawContent(canvas);
            } finally {
                canvas.restoreToCount(save);
            }
        }
    }

    public final void drawContent(Canvas canvas) {
        StoryContent content = this.content;
        if (content == null) {
            return;
        }

        canvas.drawColor(this.palette.getBackground());
        // The story format pushes the header down to 350 and fixes the footer at 1610; the other
        // formats use 124 and 76 above the bottom edge.
        float top = this.format == StoryFormat.STORY ? 350.0F : 124.0F;
        float bottom = this.format == StoryFormat.STORY ? 1610.0F : this.getCanvasHeight() - 76.0F;
        float listBottom = bottom - (this.format == StoryFormat.SQUARE ? 84.0F : 110.0F);
        float listHeight;
        // Ordinal 2 reserves one extra row, ordinal 5 reserves the week bars plus 90 for their
        // labels, and all others reserve one row per item; for example, three rows in the story
        // format take 264.
        switch (this.detail.ordinal()) {
            case 2:
                listHeight = (float) (this.rows.size() + 1) * this.getRowHeight();
                break;
            case 5:
                listHeight = this.getWeekBarHeight() + 90.0F;
                break;
            default:
                listHeight = (float) this.rows.size() * this.getRowHeight();
        }

        float heroHeight = this.detail == StoryDetail.TOTAL ? 300.0F : (this.format == StoryFormat.SQUARE ? 190.0F : 240.0F);
        float heroTop;
        // With nothing to list, the hero text sits 130 above the footer; otherwise it sits 34
        // above the list. Example: story format, three rows, listBottom 1500 gives heroTop 1500 −
        // 264 − 34 = 1202.
        if (listHeight == 0.0F) {
            heroTop = bottom - 130.0F;
        } else {
            heroTop = listBottom - listHeight - 34.0F;
        }

        // The dot field ends at about 77% of the hero text size above its baseline; with
        // heroHeight 300 and heroTop 1202 that is 971.
        float heroBottom = heroTop - heroHeight * 0.77F;
        StoryArt art = this.art;
        if (art != null) {
            // Dots are scaled into the space between the header and the hero text and fade out towards the bottom.
            float dataTop = top + 56.0F;
            float dataBottom = heroBottom + 20.0F;
            // Fits the range's span into the band between dataTop and dataBottom, capped at 2.94;
            // if every y value is equal the span is 0, the ratio is infinite and the cap applies.
            float scale = Math.min(2.94F, (dataBottom - dataTop) / (this.range.b - this.range.a));
            float mid = (this.range.a + this.range.b) / 2.0F;
            float fadeEnd = heroBottom - 100.0F;
            // The dot radius follows the same scale so dots keep their size relative to spacing.
            float dotRadius = scale * art.getDotRadius() / 2.0F * 1.12F;
            int count = art.getCount();
            float fadeStart = heroBottom + 60.0F;

            for (int i = 0; i < count; i++) {
                float dx = b.b_2.z(art.getXs()[i], 188.0F, scale, 540.0F);
                float dy = b.b_2.z(art.getYs()[i], mid, scale, (dataTop + dataBottom) / 2.0F);
                // Dots that would land within 30 units of the header baseline are skipped so they
                // don't overlap the header text.
                if (!(dy < top + 30.0F)) {
                    // The ratio is 0 at fadeStart (60 below heroBottom) and 1 at fadeEnd (100
                    // above it), so dots fade out as they near the hero text.
                    float fadeOut = RangesKt.coerceIn((fadeStart - dy) / (fadeStart - fadeEnd), 0.0F, 1.0F);
                    int alpha = (int) (RangesKt.coerceIn(art.getAlphas()[i], 0.0F, 1.0F) * fadeOut * 255);
                    // Alphas of 2 or less are not drawn, since they would be almost invisible.
                    if (alpha > 2) {
                        StoryPalette palette = this.palette;
                        int color = ColorUtils.blendARGB(palette.getText(), palette.getAccent(), RangesKt.coerceIn(art.getBlends()[i], 0.0F, 1.0F));
                        this.fillPaint.setColor(ColorUtils.setAlphaComponent(color, alpha));
                        canvas.drawCircle(dx, dy, dotRadius, this.fillPaint);
                    }
                }
            }
        }

        // Mask 768 includes bit 256, so the date is shrunk to fit 900 units and drawn
        // right-aligned ending at 990.
        drawTextStatic(this, canvas, this.dateRange, 990.0F, top, 34.0F, this.bodyFont, this.palette.getText(), Paint.Align.RIGHT, 0.0F, 768);
        // This measurement relies on textPaint still holding the date's font and size from the
        // call above, so the two lines must stay in this order.
        float dateLeft = 990.0F - this.textPaint.measureText(this.dateRange);
        Bitmap logo = content.getLogo();
        float margin;
        if (logo != null) {
            this.drawLogo(canvas, logo, 120.0F, top - 16.0F, 30.0F);
            // The logo is a 30-radius circle centred at 120, so its left edge is at 90; the
            // subtitle starts 17 units past its right edge, at 167.
            margin = 2 * 30.0F + 17.0F + 90.0F;
        } else {
            margin = 90.0F;
        }

        // The subtitle is cut off with an ellipsis instead of shrunk, and it keeps 40 units of
        // clearance before the date.
        this.drawFittedText(canvas, this.subtitle, margin, top, 46.0F, this.titleFont, this.palette.getText(), Paint.Align.LEFT, dateLeft - margin - 40.0F, true);
        // The hero text is as tall as heroHeight and is shifted left in proportion to its size; at
        // 300 it starts at 81.9. It shrinks to fit 900 units.
        drawTextStatic(this, canvas, this.detailText, 90.0F - 0.027F * heroHeight, heroTop, heroHeight, this.titleFont, this.palette.getText(), Paint.Align.LEFT, 0.0F, 768);
        float firstRowTop = listBottom - listHeight;
        // The attention label takes the first row slot, and every data row is drawn one row lower.
        if (this.detail == StoryDetail.ATTENTION) {
            String label = this.getContext().getString(R.string.story_card_attention_label);
            float labelY = this.getRowHeight() / 2.0F + firstRowTop + 15.0F;
            int accent = this.palette.getAccent();
            drawTextStatic(this, canvas, label, 90.0F, labelY, 46.0F, this.titleFont, accent, Paint.Align.LEFT, 0.0F, 768);
            firstRowTop += this.getRowHeight();
        }

        Iterator rowIterator = this.rows.iterator();
        int rowIndex = 0;
        while (rowIterator.hasNext()) {
            Object item = rowIterator.next();
            int nextIndex = rowIndex + 1;
            // The index can only go negative if the count wraps past Integer.MAX_VALUE, and then
            // the library call throws.
            if (rowIndex < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            StoryRow row = (StoryRow) item;
            float rowTop = (float) rowIndex * this.getRowHeight() + firstRowTop;
            float center = this.getRowHeight() / 2.0F + rowTop;
            // The baseline sits 15 below the row's centre, which roughly centres 42–46 unit text
            // on the row.
            float baseline = center + 15.0F;
            drawTextStatic(this, canvas, row.getValue(), 990.0F, baseline, 46.0F, this.titleFont, this.palette.getText(), Paint.Align.RIGHT, 0.0F, 768);
            // Measured right after drawing the value, so it uses the value's title font at size
            // 46, or the reduced size if the value had to be shrunk.
            float valueRight = 990.0F - this.textPaint.measureText(row.getValue());
            Bitmap icon = row.getIcon();
            float textLeft;
            if (icon != null) {
                this.drawLogo(canvas, icon, 118.0F, center, 28.0F);
                // The icon spans 90 to 146; the name starts 22 units after it, at 168.
                textLeft = 2.0F * 28.0F + 22.0F + 90.0F;
            } else {
                textLeft = 90.0F;
            }

            float nameWidth = valueRight - textLeft - 40.0F;
            this.drawFittedText(canvas, row.getName(), textLeft, baseline, 42.0F, this.bodyFont, this.palette.getText(), Paint.Align.LEFT, nameWidth, true);
            // Repeats the ellipsis that drawFittedText applied, so the leader starts right after
            // the visible name rather than after the full name.
            CharSequence shownName = TextUtils.ellipsize(row.getName(), this.textPaint, nameWidth, TextUtils.TruncateAt.END);
            this.fillPaint.setColor(ColorUtils.setAlphaComponent(this.palette.getText(), 89));
            float leaderStart = this.textPaint.measureText(shownName.toString()) + textLeft + 22.0F;

            // Dotted leader between the name and the value.
            for (float x = valueRight - 26.0F; x > leaderStart; x -= 15.0F) {
                canvas.drawCircle(x, baseline - 4.0F, 2.6F, this.fillPaint);
            }

            rowIndex = nextIndex;
        }

        StoryDetail detail = this.detail;
        if (detail == StoryDetail.WEEK) {
            UsageData usage = content.getUsage();
            // The last detail.getDays() daily totals are used, oldest first. An empty list makes
            // maxOrThrow throw.
            List week = CollectionsKt.takeLast(usage.getDailyTimes(), detail.getDays());
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("EEE", Locale.getDefault());
            // The 900-unit content width is shared equally; seven days give columns about 128.6
            // wide.
            float columnWidth = 900.0F / (float) week.size();
            float baseline = firstRowTop + this.getWeekBarHeight();
            long maxValue = ((Number) CollectionsKt.maxOrThrow(week)).longValue();
            // A floor of 1 avoids dividing by zero when every day is zero.
            if (maxValue < 1L) {
                maxValue = 1L;
            }

            int maxDots = (int) (this.getWeekBarHeight() / 15.0F);
            Iterator dayIterator = week.iterator();
            int dayIndex = 0;

            while (dayIterator.hasNext()) {
                Object item = dayIterator.next();
                int nextDay = dayIndex + 1;
                if (dayIndex < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                long value = ((Number) item).longValue();
                float centerX = ((float) dayIndex + 0.5F) * columnWidth + 90.0F;
                int highlight;
                // A zero day gets no highlighted rows; any non-zero day shows at least one.
                // Example: 12 rows available, 3 h on a day and a 6 h maximum give 12 × 3 / 6 = 6
                // rows.
                if (value == 0L) {
                    highlight = 0;
                } else {
                    highlight = MathKt.roundToInt((float) maxDots * value / maxValue);
                    if (highlight < 1) {
                        highlight = 1;
                    }
                }

                // Zero days still draw one faint row, so every column keeps a visible baseline.
                this.fillPaint.setColor(highlight == 0 ? ColorUtils.setAlphaComponent(this.palette.getText(), 77) : this.palette.getAccent());
                int dotRows = Math.max(highlight, 1);

                for (int dotRow = 0; dotRow < dotRows; ++dotRow) {
                    for (int col = 0; col < 5; ++col) {
                        // Each row of a bar is five dots wide, with rows stacked upward from the
                        // baseline in 15-unit steps.
                        canvas.drawCircle(b.b_2.z(col, 2.0F, 15.0F, centerX), baseline - ((float) dotRow + 0.5F) * 15.0F, 5.4F, this.fillPaint);
                    }
                }

                // The last column is the end date, and each earlier column is one day before it.
                String dayName = usage.getEndDate().minusDays(CollectionsKt.getLastIndex(week) - dayIndex).format(formatter);
                // Mask 512 lacks bit 256, so the label is shrunk to fit its column less 12 units.
                drawTextStatic(this, canvas, dayName, centerX, baseline + 46.0F, 30.0F, this.bodyFont, this.palette.getText(), Paint.Align.CENTER, columnWidth - 12.0F, 512);
                String duration = this.formatDuration(value);
                drawTextStatic(this, canvas, duration, centerX, baseline + 84.0F, 30.0F, this.titleFont, this.palette.getText(), Paint.Align.CENTER, columnWidth - 12.0F, 512);
                dayIndex = nextDay;
            }
        }

        String lead = this.getContext().getString(R.string.card_brand_lead);
        drawTextStatic(this, canvas, lead, 90.0F, bottom, 28.800001F, this.bodyFont, ColorUtils.setAlphaComponent(this.palette.getText(), 179), Paint.Align.LEFT, 0.0F, 768);
        // Measured with the lead text's font and size, set by the draw just above; the 14.4 gap
        // separates the lead text from the logo mark.
        float leadEnd = this.textPaint.measureText(lead) + 90.0F + 14.400001F;
        int canvasSave = canvas.save();
        float logoX = leadEnd - 17.228186F;
        float logoY = bottom - 12.599999F - 43.2F / 2 - 4.2746625F;

        try {
            canvas.translate(logoX, logoY);
            // The path is drawn in its own units and scaled down; the 66.7 stroke width becomes
            // about 4.3 units on the card.
            canvas.scale(0.064767614F, 0.064767614F);
            this.strokePaint.setColor(this.palette.getText());
            this.strokePaint.setStrokeWidth(66.7F);
            canvas.drawPath(this.logoPath, this.strokePaint);
        } finally {
            canvas.restoreToCount(canvasSave);
        }

        String brand = this.getContext().getString(R.string.focus_card_brand);
        // The brand name starts a further 14.4 past the logo's right edge.
        drawTextStatic(this, canvas, brand, 14.400001F + (leadEnd + 17.292953F), bottom, 36.0F, this.titleFont, this.palette.getText(), Paint.Align.LEFT, 0.0F, 768);
    }

    public final void drawLogo(Canvas canvas, Bitmap bitmap, float cx, float cy, float radius) {
        // Scales the bitmap's width to the circle's diameter; a 96-pixel icon drawn at radius 30
        // scales by 0.625.
        float scale = radius * (float) 2 / (float) bitmap.getWidth();
        Matrix matrix = this.matrix;
        matrix.setScale(scale, scale);
        matrix.postTranslate(cx - radius, cy - radius);
        // A new shader is built on each call; drawing a circle with it crops the bitmap to a
        // circle. A bitmap taller than it is wide loses its lower part, and a shorter one repeats
        // its edge pixels below.
        Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        shader.setLocalMatrix(matrix);
        Paint paint = this.bitmapPaint;
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    public static void drawTextStatic(StoryCardView view, Canvas canvas, String text, float x, float y, float textSize, Typeface typeface, int color, Paint.Align align, float maxWidth, int mask) {
        // Only bit 256 of the mask matters here: when it is set, the given maxWidth is replaced by
        // 900. Text is never ellipsized on this path, only shrunk.
        view.drawFittedText(canvas, text, x, y, textSize, typeface, color, align, (mask & 256) != 0 ? 900.0F : maxWidth, false);
    }

    public final void drawFittedText(Canvas canvas, String text, float x, float y, float textSize, Typeface typeface, int color, Paint.Align align, float maxWidth, boolean ellipsize) {
        TextPaint paint = this.textPaint;
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTextAlign(align);
        float textWidth = paint.measureText(text);
        // Too-wide text is either cut off with an ellipsis or drawn at a smaller size in
        // proportion; a 1000-wide text at size 300 with a 900 limit is drawn at 270.
        if (textWidth > maxWidth) {
            if (ellipsize) {
                text = TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END).toString();
            } else {
                paint.setTextSize(textSize * maxWidth / textWidth);
            }
        }

        canvas.drawText(text, x, y, paint);
    }

    public final String formatDuration(long millis) {
        // Zero gets its own resource string instead of a formatted time.
        if (millis == 0L) {
            return this.getContext().getString(R.string.story_card_no_time);
        }

        DateTimeFormatter formatter = DateFormats.formatter;
        return ThemeColors.formatTime(millis);
    }

    public final void updateFromContent() {
        StoryContent content = this.content;
        if (content == null) {
            return;
        }

        String name = content.getName();
        UsageData usage = content.getUsage();
        int days = this.detail.getDays();
        LocalDate start;
        // A positive day count ends the window on the end date and includes it, so 7 days means
        // the end date and the six days before it; zero or less uses the data's own start date.
        if (days > 0) {
            start = usage.getEndDate().minusDays(days - 1L);
        } else {
            start = usage.getStartDate();
        }

        StoryDetail detail = this.detail;
        String text;
        if (detail == StoryDetail.ATTENTION) {
            int videoCount = usage.getVideoCount();
            if (videoCount == 0) {
                text = this.formatDuration(0L);
            } else {
                // Gives the average time per video in whole seconds, truncated; 150000 ms over 4
                // videos is 37 s, so the seconds string is used. Averages of 60 s or more drop
                // their leftover milliseconds before formatting.
                long average = usage.getVideoTime() / videoCount;
                long averageSecs = average / 1000L;
                if (averageSecs < 60L) {
                    text = this.getContext().getString(R.string.story_card_seconds, Long.valueOf(averageSecs));
                } else {
                    text = this.formatDuration(averageSecs * 1000L);
                }
            }
        } else {
            int detailDays = detail.getDays();
            if (detailDays > 0) {
                // For a day count, the hero figure sums the same trailing days that the week bars
                // and day rows show.
                text = this.formatDuration(CollectionsKt.sumOfLong(CollectionsKt.takeLast(usage.getDailyTimes(), detailDays)));
            } else {
                text = this.formatDuration(usage.getTotalTime());
            }
        }

        this.detailText = text;

        List list;
        switch (this.detail.ordinal()) {
            case 0:
                list = EmptyList.INSTANCE;
                break;
            // App entries become rows that keep their icons; the other row cases build rows with
            // no icon.
            case 1: {
                ArrayList entries = content.getEntries();
                ArrayList entryRows = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));
                int size = entries.size();
                for (int i = 0; i < size; i++) {
                    AppUsageEntry entry = (AppUsageEntry) entries.get(i);
                    entryRows.add(new StoryRow(entry.getName(), this.formatDuration(entry.getTime()), entry.getIcon()));
                }

                list = entryRows;
                break;
            }
            case 2: {
                StoryRow[] videoRows = new StoryRow[2];
                String videosLabel = this.getContext().getString(R.string.story_card_videos);
                // The video count is formatted with the locale's grouping separator, for example
                // 12,345 in English.
                String videoCount = String.format(Locale.getDefault(), "%,d", Arrays.copyOf(new Object[]{Integer.valueOf(usage.getVideoCount())}, 1));
                videoRows[0] = new StoryRow(videosLabel, videoCount, (Bitmap) null);
                String timeLabel = this.getContext().getString(R.string.story_card_video_time);
                String videoTime = this.formatDuration(usage.getVideoTime());
                videoRows[1] = new StoryRow(timeLabel, videoTime, (Bitmap) null);
                list = ArraysKt.asList(videoRows);
                break;
            }
            case 3: {
                Iterable appTimes = usage.getAppTimes();
                ArrayList timeRows = new ArrayList(CollectionsKt.collectionSizeOrDefault(appTimes, 10));
                for (Object item : appTimes) {
                    Pair pair = (Pair) item;
                    String appName = (String) pair.component1();
                    String time = this.formatDuration(((Number) pair.component2()).longValue());
                    timeRows.add(new StoryRow(appName, time, (Bitmap) null));
                }

                list = timeRows;
                break;
            }
            case 4: {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("EEEE", Locale.getDefault());
                Collection recent = CollectionsKt.takeLast(usage.getDailyTimes(), this.detail.getDays());
                List newestFirst;
                // Reverses the days to newest first, so row i is labelled with the end date minus
                // i days.
                if (recent.size() <= 1) {
                    newestFirst = CollectionsKt.toList(recent);
                } else {
                    newestFirst = CollectionsKt.toMutableList(recent);
                    Collections.reverse(newestFirst);
                }

                ArrayList dayRows = new ArrayList(CollectionsKt.collectionSizeOrDefault(newestFirst, 10));
                Iterator iterator = newestFirst.iterator();
                int index = 0;

                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    int nextIndex = index + 1;
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }

                    long time = ((Number) item).longValue();
                    String dayName = usage.getEndDate().minusDays(index).format(formatter);
                    dayRows.add(new StoryRow(dayName, this.formatDuration(time), (Bitmap) null));
                    index = nextIndex;
                }

                list = dayRows;
                break;
            }
            case 5:
                list = EmptyList.INSTANCE;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        this.rows = list;
        LocalDate end = usage.getEndDate();
        Locale locale = Locale.getDefault();
        String dateRangeString;
        // A single-day window shows the weekday and date; longer windows show both dates inside
        // the range resource string.
        if (start.equals(end)) {
            dateRangeString = end.format(DateTimeFormatter.ofPattern("EEE, MMM d", locale));
        } else {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMM d", locale);
            dateRangeString = this.getContext().getString(R.string.usage_date_range, start.format(formatter), end.format(formatter));
        }

        this.dateRange = dateRangeString;
        boolean typeAttention = this.detail == StoryDetail.ATTENTION;
        boolean noVideos = usage.getFeatured() == null;
        String subtitle = name;
        // In attention mode, missing featured data swaps both the subtitle and the summary subject
        // for generic strings.
        if (typeAttention && noVideos) {
            subtitle = this.getContext().getString(R.string.story_card_short_videos);
        }

        this.subtitle = subtitle;
        String subject = name;
        if (typeAttention) {
            if (noVideos) {
                subject = this.getContext().getString(R.string.story_card_attention);
            } else {
                subject = this.getContext().getString(R.string.story_card_attention_on, name);
            }
        }

        this.summary = this.getContext().getString(R.string.story_card_summary, subject, this.detailText);
        // The content description combines the summary and the date range, so screen readers get
        // the card's main figure.
        this.setContentDescription(this.getContext().getString(R.string.story_card_description, this.summary, this.dateRange));
        // Only redraws: the rows change what is drawn inside the card but not its measured size.
        this.invalidate();
    }

    public final Bitmap renderToBitmap() {
        // Draws at the full 1080-wide design size with no scaling or clip path, so the bitmap has
        // square corners unlike the on-screen view.
        Bitmap bitMap = Bitmap.createBitmap(1080, (int) this.getCanvasHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitMap);

        this.drawContent(canvas);

        return bitMap;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Converts the available height into the width that would fill it at this format's ratio;
        // the view then takes the smaller of that and the available width.
        float heightBound = (float) MeasureSpec.getSize(heightMeasureSpec) * 1080.0F / this.getCanvasHeight();
        float aspectSize = Math.min((float) widthSize, heightBound);

        // Example: with a 1920-high format and 720 × 1000 available, heightBound is 562.5, so the
        // view becomes 562.5 wide and 1000 high.
        this.setMeasuredDimension(MathKt.roundToInt(aspectSize), MathKt.roundToInt(aspectSize * this.getCanvasHeight() / 1080.0F));
    }

    public final void setArt$app_fdroidRelease(StoryArt value) {
        this.art = value;
        a_2 newRange;
        if (value != null) {
            float[] ys = value.getYs();
            if (ys.length != 0) {
                // The y values are sorted in a copy, so the art keeps its own order; an empty
                // array makes the index reads below throw.
                ys = Arrays.copyOf(ys, ys.length);
                if (ys.length > 1) {
                    Arrays.sort(ys);
                }
            }

            // Trims the outer 1.5% of the sorted values on each side.
            int trim = (int) ((float) ys.length * 0.015F);
            float low = ys[trim];
            float high = ys[ys.length - 1 - trim];
            newRange = new a_2(low, high);
        } else {
            newRange = new a_2(0.0F, 430.0F);
        }

        this.range = newRange;
        this.invalidate();
    }

    /**
     * Detail changes which rows and strings exist, so everything is rebuilt, not just redrawn.
     */
    public final void setDetail(StoryDetail value) {
        this.detail = value;
        this.updateFromContent();
    }
}
