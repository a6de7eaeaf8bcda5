/*
 * Draws one of two heart images centered in the view: the small heart while HeartRateMonitor
 * reports GREEN and the big heart otherwise. Each constructor decodes both images, onMeasure
 * scales both to the measured size, and onDraw picks one and translates it to the center. The
 * bitmaps and sizes are static, so every instance shares them and the last one measured sets them.
 */
package com.talvoza.pedometer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class HeartbeatView extends View {

    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Matrix matrix = new Matrix();
    private static Bitmap smallHeartBitmap = null;
    private static Bitmap bigHeartBitmap = null;
    private static Bitmap scaledSmallBitmap = null;
    private static Bitmap scaledBigBitmap = null;
    private static int viewWidth = 0;
    private static int viewHeight = 0;

    public HeartbeatView(Context context) {
        super(context);
        smallHeartBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.heart_small);
        bigHeartBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.heart_big);
    }

    public HeartbeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        smallHeartBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.heart_small);
        bigHeartBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.heart_big);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas==null) {
            throw new NullPointerException();
        }

        Bitmap bitmap;
        if (HeartRateMonitor.getSignalColor() == HeartRateMonitor.SignalColor.GREEN) {
            bitmap = scaledSmallBitmap;
        }
        else {

            bitmap = scaledBigBitmap;
        }

        // The scaled bitmaps exist only after onMeasure, so drawing depends on measurement having
        // run. Because they are scaled to the view size, the offset is normally 0: a 300×400 view
        // puts the bitmap and view centers both at 150,200.
        int bitmapX = bitmap.getWidth()/2;
        int bitmapY = bitmap.getHeight()/2;
        int viewX = viewWidth/2;
        int viewY = viewHeight/2;

        Log.d("Heart","bitmapX="+bitmapX);
        matrix.reset();
        matrix.postTranslate(viewX-bitmapX, viewY-bitmapY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure spec sizes are used whatever their mode, so the view takes the full size it
        // is offered.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        scaledSmallBitmap = Bitmap.createScaledBitmap(smallHeartBitmap, viewWidth, viewHeight, true);
        scaledBigBitmap = Bitmap.createScaledBitmap(bigHeartBitmap, viewWidth, viewHeight, true);
    }
}
