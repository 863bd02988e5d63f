/*
 * Image view that cuts a puzzle piece out of its displayed image and draws the piece at a
 * horizontal swipe offset over a shaded gap. createCaptcha picks a random gap, renders the view's
 * image into an offscreen bitmap and clips the piece from it. It waits until both a size and a
 * drawable exist, and onLayout retries whenever the size differs from the one it built for. The
 * caller moves the piece through setCurrentSwipeValue and then calls matchCaptcha, which compares
 * the piece's left edge with the gap's left edge.
 */
package com.syrino.ecs_c04.view.slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Random;

/**
 * 滑动拼图验证：从图片中随机切出一块拼图，拼图随滑动值从左向右移动，松手时与缺口位置比较，
 * 误差在 matchDeviation 以内即为验证通过。
 */
public class SwipeCaptchaView extends AppCompatImageView {

    public interface OnCaptchaMatchCallback {
        void matchSuccess(SwipeCaptchaView swipeCaptchaView);

        void matchFailed(SwipeCaptchaView swipeCaptchaView);
    }

    private OnCaptchaMatchCallback onCaptchaMatchCallback;

    private final Random random = new Random();
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //缺口路径（在原图中的位置）
    private final Path captchaPath = new Path();
    //切下的拼图
    private Bitmap pieceBitmap;
    //拼图边长、凸起半径
    private int captchaSize;
    private int bump;
    //缺口左上角
    private int captchaX;
    private int captchaY;
    //当前滑动值：拼图左边缘的横坐标
    private int swipeValue;
    //生成拼图时的视图尺寸
    private int builtWidth;
    private int builtHeight;
    //允许的误差
    private final float matchDeviation;

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Tolerance of 4 dp in pixels; at density 3, a piece within 12 px of the gap matches.
        matchDeviation = 4 * context.getResources().getDisplayMetrics().density;
        shadowPaint.setColor(Color.argb(160, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
    }

    public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback onCaptchaMatchCallback) {
        this.onCaptchaMatchCallback = onCaptchaMatchCallback;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        createCaptcha();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //图片此时已按新尺寸摆好，尺寸变了才重新生成
        if (getWidth() != builtWidth || getHeight() != builtHeight) {
            createCaptcha();
        }
    }

    /**
     * 随机选一个缺口位置，从当前图片切下拼图，拼图回到最左边
     */
    public void createCaptcha() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0 || getDrawable() == null) {
            //尚未布局或没有图片：布局完成后在 onLayout 里再生成
            return;
        }
        builtWidth = width;
        builtHeight = height;
        // Example for an 800 x 400 view: side 100, bump 16, piece 116, captchaX in 116..683 and
        // captchaY in 16..299. The piece bitmap region then stays inside the view.
        captchaSize = Math.min(width, height) / 4;
        bump = captchaSize / 6;
        int pieceSize = captchaSize + bump;
        //缺口在拼图起点右侧，不与起点重叠
        captchaX = pieceSize + random.nextInt(Math.max(1, width - 2 * pieceSize));
        // Math.max(1, ...) here and on the line above keeps the Random.nextInt bound positive on
        // very small views, where nextInt would throw.
        captchaY = bump + random.nextInt(Math.max(1, height - pieceSize));

        captchaPath.reset();
        float left = captchaX;
        float top = captchaY;
        float right = captchaX + captchaSize;
        float bottom = captchaY + captchaSize;
        float third = captchaSize / 3f;
        captchaPath.moveTo(left, top);
        captchaPath.lineTo(left + third, top);
        DrawHelperUtils.drawPartCircle(new PointF(left + third, top), new PointF(left + 2 * third, top), captchaPath, true);
        captchaPath.lineTo(right, top);
        captchaPath.lineTo(right, top + third);
        DrawHelperUtils.drawPartCircle(new PointF(right, top + third), new PointF(right, top + 2 * third), captchaPath, true);
        captchaPath.lineTo(right, bottom);
        captchaPath.lineTo(left, bottom);
        captchaPath.close();

        //把图片按显示的样子画出来，再沿缺口路径切下拼图
        Bitmap content = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // super.onDraw draws the drawable with the view's scaling and padding, so the piece
        // matches what is on screen.
        super.onDraw(new Canvas(content));
        pieceBitmap = Bitmap.createBitmap(pieceSize, pieceSize, Bitmap.Config.ARGB_8888);
        Canvas pieceCanvas = new Canvas(pieceBitmap);
        // Shifts the canvas so that the point at captchaX, bump pixels above captchaY, lands at
        // the bitmap's origin. The clip then leaves only the gap shape.
        pieceCanvas.translate(-captchaX, -(captchaY - bump));
        pieceCanvas.clipPath(captchaPath);
        pieceCanvas.drawBitmap(content, 0, 0, null);
        content.recycle();

        swipeValue = 0;
        invalidate();
    }

    /**
     * 拼图回到最左边，缺口不变
     */
    public void resetCaptcha() {
        swipeValue = 0;
        invalidate();
    }

    public void setCurrentSwipeValue(int value) {
        // Clamped to 0..getMaxSwipeValue(); with a max of 684, -20 becomes 0 and 900 becomes 684.
        swipeValue = Math.max(0, Math.min(value, getMaxSwipeValue()));
        invalidate();
    }

    /**
     * 拼图可滑动的最大距离：拼图右边缘到达图片右边缘
     */
    public int getMaxSwipeValue() {
        return Math.max(0, getWidth() - (captchaSize + bump));
    }

    /**
     * 比较拼图与缺口的位置，回调结果
     */
    public void matchCaptcha() {
        if (onCaptchaMatchCallback == null || pieceBitmap == null) {
            return;
        }
        // Both values are left edges in view coordinates; captchaX 310 with swipeValue 300 and a
        // tolerance of 12 gives success.
        if (Math.abs(swipeValue - captchaX) <= matchDeviation) {
            onCaptchaMatchCallback.matchSuccess(this);
        } else {
            onCaptchaMatchCallback.matchFailed(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pieceBitmap == null) {
            return;
        }
        //缺口
        canvas.drawPath(captchaPath, shadowPaint);
        //拼图
        canvas.drawBitmap(pieceBitmap, swipeValue, captchaY - bump, null);
        canvas.save();
        // Moves the gap outline by the same amount the piece has moved, so the white border
        // surrounds the piece.
        canvas.translate(swipeValue - captchaX, 0);
        canvas.drawPath(captchaPath, borderPaint);
        canvas.restore();
    }
}
