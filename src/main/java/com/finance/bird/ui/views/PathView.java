/*
 * Animates a wave-edged fill inside a circle. Each frame paints a circle into an offscreen bitmap,
 * lays a wave-topped shape over it with SRC_ATOP, copies the bitmap to the screen and writes a
 * percentage. A main-thread Handler shares the fields with onDraw. Message 35 shifts and swells
 * the wave every 100 ms while the view is attached. Message 17, started by a tap inside the
 * circle's square, raises currentProgress in 5-pixel steps every 50 ms. onMeasure must run before
 * onDraw because it creates canvasBubble.
 */
package com.finance.bird.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PathView extends View {

    private Paint paintWave;
    private Paint paintRect;
    private Paint paintBubble;

    private Path path;

    private Canvas canvasBubble;
    private Bitmap bitmapBubble;

    private int width, height;

    /**
     * Horizontal start of the wave, stepped 0, 5, ... 75 and then back to 0; 80 equals one wave
     * period, so the wrap lines up with the previous frame.
     */
    private int count = 0;

    /**
     * Control-point offset of each half wave, so its amplitude; it climbs from 0 to 11, then falls
     * to -10, one step per frame.
     */
    private int size = 0;

    private float x;
    private float y;

    /**
     * Y of the fill's top edge; smaller values sit higher in the circle, which spans y 250 to 550.
     */
    private int currentProgress = 325;

    private boolean isAdd = true;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 35:
                    count += 5;

                    if (count >= 80) {
                        count = 0;
                    }

                    if (isAdd) {
                        size++;
                        if (size > 10) {
                            isAdd = false;
                        }
                    } else {
                        size--;
                        if (size <= -10) {
                            isAdd = true;
                        }
                    }
                    invalidate();
                    // Reschedules itself, so this loop keeps running every 100 ms after the first
                    // message, until the view leaves its window.
                    handler.sendEmptyMessageDelayed(35, 100);
                    break;
                // Stops itself once currentProgress reaches 550; from 325 that takes 45 steps,
                // about 2.25 s.
                case 17:
                    if (currentProgress < 550) {
                        currentProgress += 5;

                        handler.sendEmptyMessageDelayed(17, 50);

                        invalidate();
                    }
                    break;
            }
        }
    };

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintWave = new Paint();
        paintWave.setStyle(Paint.Style.STROKE);
        paintWave.setTextSize(70);

        paintRect = new Paint();
        paintRect.setStrokeWidth(5);
        paintRect.setColor(Color.rgb(251, 122, 108));
        // SRC_ATOP keeps the destination's coverage, so the red fill shows only where the circle
        // was already drawn into the bitmap.
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        paintRect.setStyle(Paint.Style.FILL);
        paintRect.setXfermode(mode);

        paintBubble = new Paint();
        paintBubble.setStyle(Paint.Style.FILL);
        paintBubble.setColor(Color.rgb(86, 111, 141));

        path = new Path();

        // The first tick is delayed 1 s; the hasMessages check in onAttachedToWindow keeps a
        // second, parallel loop from starting.
        handler.sendEmptyMessageDelayed(35, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!handler.hasMessages(35)) {
            handler.sendEmptyMessageDelayed(35, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(35);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        setMeasuredDimension(width, height);

        // Reallocated on every measure pass to the view's size; onDraw draws through canvasBubble.
        bitmapBubble = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvasBubble = new Canvas(bitmapBubble);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = event.getX();
        y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Square around the circle centred at (400, 400) with radius 150; only a press
                // inside it is consumed.
                if (x > 250 && x < 550 && y > 250 && y < 550) {
                    handler.sendEmptyMessage(17);
                    return true;
                }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.rgb(246, 235, 188));

        canvasBubble.drawCircle(400, 400, 150, paintBubble);

        path.reset();

        //1、以(600, currentProgress)为起点
        path.moveTo(600, currentProgress);

        //2、以起点为上一个点绘制一条直线 到(600, 600)
        path.lineTo(600, 600);

        //3、以(600, 600)为起点 绘制一条直线(count, 600)
        path.lineTo(count, 600);

        //4、以上一个点为起点绘制一条直线(count, currentProgress)
        path.lineTo(count, currentProgress);

        // Each pass adds one 80-pixel period, an up and a down half wave, so 20 passes span 1600
        // pixels rightward from count, well past x 550, before close() returns to (600,
        // currentProgress).
        for (int i = 0; i < 20; i++) {
            path.rQuadTo(20, size, 40, 0);
            path.rQuadTo(20, -size, 40, 0);
        }

        path.close();

        canvasBubble.drawPath(path, paintRect);

        canvas.drawBitmap(bitmapBubble, 0, 0, null);

        // Integer division: at 325 this shows (550 - 325) / 3 = 75%, and at 550 it shows 0%.
        canvas.drawText((550 - currentProgress) / 3 + "%", 400, 400, paintWave);
    }
}
