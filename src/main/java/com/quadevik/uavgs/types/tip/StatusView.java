/*
 * Custom view that draws a status tip: a scaled background bitmap and, for levels 2 and 3, an icon
 * and wrapped text in a matching colour. setStatus() stores the level and text and invalidates,
 * and onDraw() renders them through drawStatus(). Construction posts a HideTask that sets the view
 * GONE after 3000 ms. That delay is posted once, in init(), so calling setStatus() later neither
 * resets nor cancels it.
 */
package com.quadevik.uavgs.types.tip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.util.GeoUtils;

public class StatusView extends View {

    private String text = "";
    private int level;
    private Paint fillPaint;
    private TextPaint textPaint;
    private Bitmap bg;
    private Bitmap icon;
    private Rect bounds;
    private int size;

    /**
     * A no-argument Handler uses the Looper of the thread that builds the view.
     */
    private android.os.Handler handler = new android.os.Handler();
    private Runnable task = new HideTask(this);

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        handler.postDelayed(task, 3000);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.material_blue_grey_800));
        fillPaint.setAntiAlias(true);
        textPaint = new TextPaint();
        bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.warn_bg_icon)).getBitmap();
        // The background is scaled to 124 x 34 dp and bounds matches it, so it fills that box
        // whatever size the view is measured to.
        int width = GeoUtils.dpToPx(getContext(), 124);
        int height = GeoUtils.dpToPx(getContext(), 34);
        bg = Bitmap.createScaledBitmap(bg, width, height, true);
        bounds = new Rect(0, 0, width, height);
        // Icon side in pixels; at density 2 the background is 68 px tall and the icon 54 px.
        size = GeoUtils.dpToPx(getContext(), 27);
    }

    private void drawStatus(Canvas canvas) {
        canvas.drawBitmap(bg, null, bounds, null);
        if (level == 3) {
            icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.alert_icon)).getBitmap();
            textPaint.setColor(getResources().getColor(R.color.green));
        }
        if (level == 2) {
            icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.warn)).getBitmap();
            textPaint.setColor(getResources().getColor(R.color.yellow));
        }
        // Only levels 2 and 3 pick an icon and a text colour. Any other level reuses the ones from
        // the previous draw; before any, only the background is drawn.
        if (icon == null) {
            return;
        }
        icon = Bitmap.createScaledBitmap(icon, size, size, true);
        // Centres the icon vertically and uses the same gap as its left inset; with the density-2
        // sizes, (68 - 54) / 2 = 7.
        int margin = (bg.getHeight() - icon.getHeight()) / 2;
        canvas.drawBitmap(icon, margin, margin, fillPaint);
        // Text with a line break gets the smaller size, 30 instead of 35 pixels.
        if (text.contains("\n"))
            textPaint.setTextSize(30);
        else
            textPaint.setTextSize(35);
        // The text starts 20 pixels right of the icon.
        int left = icon.getWidth() + margin + 20;
        // Text wraps at 300 pixels wide.
        StaticLayout textLayout = new StaticLayout(text, textPaint, 300, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        // Moves the canvas so the text block is centred vertically within the background.
        canvas.translate(left, (bg.getHeight() - textLayout.getHeight()) / 2);
        textLayout.draw(canvas);

    }

    public void setStatus(int level, String text) {
        this.text = text;
        this.level = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStatus(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers whatever the mode, so wrap_content gets the parent's
        // maximum.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

}
