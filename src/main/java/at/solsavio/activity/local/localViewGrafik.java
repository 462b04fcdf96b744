/*
 * Draws a list of LPP_Holder entries as colored, labeled tiles on one wide zoomable image and maps
 * taps back to the tapped entry. setTable places unplaced entries on a grid of 5 columns by 8 rows
 * per page and records the grid extents. drawPage then sizes the cells from the screen, renders
 * each tile with getTable and shows the image. getLPP hit-tests with the same cell arithmetic as
 * drawing, so both must change together, and taps need setTable to have stored a list first.
 */
package at.solsavio.activity.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import at.solsavio.buildver.VersionUtilities;
import at.solsavio.define.LPP_Holder;
import at.solsavio.tools.Tools;

import com.otaliastudios.zoom.ZoomImageView;

import java.util.ArrayList;

public class localViewGrafik {
    private static final String TAG = localViewGrafik.class.getSimpleName();

    private LocalGrafik mContext;
    private ZoomImageView mZooView;

    /**
     * Entry hit by the last tap on a tile; null after a tap that misses.
     */
    protected LPP_Holder ActLPP_Holder;

    private ArrayList<LPP_Holder> mListLocal;
    /**
     * Grid extents from setTable: highest page, largest Col+Width and largest Row+Height, each at
     * least 1 once an entry exists.
     */
    private int max_Pages = 0;
    private int max_Cols = 0;
    private int max_Rows = 0;

    /**
     * Cell size in pixels, set by drawPage and reused by getLPP.
     */
    private int _col;
    private int _row;

    /**
     * Page size in pixels; pages sit side by side, with page p starting at x = _Width * (p - 1).
     */
    private int _Width;
    private int _Height;

    public localViewGrafik(LocalGrafik context, ZoomImageView mZoomImageView) {
        mContext = context;
        mZooView = mZoomImageView;
        // Returning false lets the zoom view still handle each event for pan and pinch.
        mZoomImageView.setOnTouchListener(new View.OnTouchListener() {
            private boolean isZoom = false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "onTouch - event.getAction: " + event.getAction());
                // Action codes above ACTION_MOVE, such as a second finger or a cancel, mark the
                // gesture as a zoom so its ACTION_UP selects nothing; each ACTION_UP resets the
                // flag.
                if (event.getAction() > 2) {
                    isZoom = true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isZoom)
                        setActLPPHolder(event.getX(), event.getY());
                    isZoom = false;
                }
                return false;
            }
        });
    }

    private void setActLPPHolder(float x, float y) {
        // Undo the zoom, then the pan, truncating to int: at zoom 2.0 and pan X -100, a tap at x
        // 600 gives 300, then 400 in image pixels.
        int tx = (int) (x / mZooView.getRealZoom());
        int ty = (int) (y / mZooView.getRealZoom());
        tx = (int) ((tx - mZooView.getPanX()));
        ty = (int) ((ty - mZooView.getPanY()));
        Log.v(TAG, "setActLPPHolder --- X: " + tx + " Y: " + ty);

        LPP_Holder f = getLPP(tx, ty);
        if (f != null) {
            Log.d(TAG, "setActLPPHolder - f.Complete_Name: " + f.Complete_Name);
            ActLPP_Holder = f;
            mContext.onButtonClick(f);
        } else {
            // A miss with an empty list leaves through localBack.
            if (mListLocal.isEmpty())
                mContext.mBase.localBack();
            ActLPP_Holder = null;
        }
    }

    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Writes layout into entries whose Page is 0, so a repeat call keeps them where the first call
     * put them.
     */
    public void setTable(ArrayList<LPP_Holder> mList) {
        mListLocal = mList;

        max_Pages = 0;
        max_Cols = 0;
        max_Rows = 0;
        int page = 1;
        int col = 0;
        int row = 0;

        // Unplaced entries fill columns 0 to 4, then rows 0 to 7, then the next page; only they
        // move the counters. The 41st unplaced entry follows page 1 col 4 row 7 and lands on page
        // 2, col 0, row 0.
        for (LPP_Holder f : mList) {
            if (f.Page == 0) {
                f.Page = page;
                f.Col = col;
                f.Row = row;
                f.Width = 1;
                f.Height = 1;

                col++;
                if (col > 4) {
                    row++;
                    col = 0;
                }
                if (row > 7) {
                    page++;
                    row = 0;
                }
            }

            if (max_Pages < f.Page)
                max_Pages = f.Page;
            if (max_Cols < (f.Col + f.Width))
                max_Cols = (f.Col + f.Width);
            if (max_Rows < (f.Row + f.Height))
                max_Rows = (f.Row + f.Height);
            // These floors keep drawPage from dividing by zero.
            if (max_Pages == 0)
                max_Pages = 1;
            if (max_Cols == 0)
                max_Cols = 1;
            if (max_Rows == 0)
                max_Rows = 1;
        }

        if (!mList.isEmpty()) {
            drawPage();
        }
    }

    private void drawPage() {
        Point ScreenSize = VersionUtilities.ScreenSize(mContext);
        // Width is always the longer screen side, and in landscape the shorter side is the height.
        // In portrait the short side becomes the height, raised to 1.5 times itself when the long
        // side exceeds that, so 1080 x 2400 gives 2400 x 1620.
        if (ScreenSize.x > ScreenSize.y) {
            _Width = ScreenSize.x;
            _Height = ScreenSize.y;
        } else {
            _Width = ScreenSize.y;
            _Height = ScreenSize.x;
            if (_Height * 1.5 < ScreenSize.y)
            {
                _Height = (int) (ScreenSize.x * 1.5);
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(_Width * max_Pages, _Height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint mPaint = new Paint();

        // Integer division: 2400 x 1620 with 5 columns and 8 rows gives 480 x 202 cells, and any
        // leftover pixels stay empty at the right and bottom.
        _col = (int) (_Width / max_Cols);
        _row = (int) (_Height / max_Rows);

        mPaint.setColor(Tools.getBackColor());
        mPaint.setStyle(Paint.Style.FILL);
        // The background shows through each tile's transparent edge as the gap between tiles.
        canvas.drawRect(0, 0, _Width * max_Pages, _Height, mPaint);

        for (LPP_Holder f : mListLocal) {
            RectF r = getLPPGrafik(f);
            Bitmap bmp = getTable(f);
            canvas.drawBitmap(bmp, r.left, r.top, null);
        }

        canvas.setBitmap(bitmap);
        mZooView.setImageBitmap(bitmap);
    }

    private RectF getLPPGrafik(LPP_Holder f) {
        // Page 2, col 1 with 480-pixel cells on 2400-pixel pages starts at x = 480 + 2400 = 2880.
        float x = _col * f.Col + (_Width * (f.Page - 1));
        float y = _row * f.Row;
        float width = _col * f.Width;
        float height = _row * f.Height;
        return new RectF(x, y, width, height);
    }

    /**
     * The first entry in list order wins; the tests are strict, so a point exactly on a cell edge
     * matches nothing.
     */
    private LPP_Holder getLPP(int x, int y) {
        for (LPP_Holder f : mListLocal) {
            int left =  _col * f.Col + (_Width * (f.Page - 1));
            int right = left + _col * f.Width;
            int top =  _row * f.Row;
            int bottom = top + _row * f.Height;
            if (x > left && x < right && y > top && y < bottom)
                return f;
        }
        return null;
    }

    private Bitmap getTable(LPP_Holder f) {
        int xCol = _col * f.Width;
        int yRow = _row * f.Height;

        Bitmap bitmap = Bitmap.createBitmap(xCol, yRow, Bitmap.Config.ARGB_8888);

        int xTxt = (int)(xCol * 0.7);
        int yTxt = (int)(yRow * 0.7);

        String s = f.Main_Name;
        Canvas canvas = new Canvas(bitmap);
        Paint mPaint = new Paint();

        mPaint.setColor(f.BGColor);
        mPaint.setStyle(Paint.Style.FILL);
        // Leaves 1 pixel at top and left and 2 at right and bottom transparent.
        canvas.drawRect(1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2, mPaint);

        Rect bounds;
        Paint textPaint;

        float TxtSize = 100;
        // Tries sizes from 99 down until the label fits 70% of the tile, for example 336 x 141 for
        // a 480 x 202 tile, but stops at 20 even if the label still overflows.
        do{
            TxtSize--;
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(f.Color);
            textPaint.setTextSize(TxtSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);

            bounds = new Rect();
            textPaint.getTextBounds(s, 0, s.length(), bounds);
        } while ((bounds.height() > yTxt || bounds.width() > xTxt) && TxtSize > 20);

        // With center alignment at half the width, a baseline at half of tile height plus text
        // height roughly centers the label's bounds vertically.
        int textY = (bitmap.getHeight() + bounds.height()) / 2;
        canvas.drawText(s, bitmap.getWidth() / 2, textY, textPaint);
        canvas.setBitmap(bitmap);
        return bitmap;
    }

    private Bitmap getTable_V1(LPP_Holder f) {
        String s = f.Main_Name;
        int vW = _col * f.Width;
        int vH = _row * f.Height;
        Bitmap bitmap = Bitmap.createBitmap(vW, vH, Bitmap.Config.ARGB_8888);
        Canvas cnv = new Canvas(bitmap);
        Paint pnt = new Paint();

        pnt.setColor(f.BGColor);
        pnt.setStyle(Paint.Style.FILL);
        cnv.drawRect(1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2, pnt);

        Paint TxtPaint = new TextPaint();
        TxtPaint.setTextAlign(Paint.Align.CENTER);
        TxtPaint.setAntiAlias(true);
        TxtPaint.setStyle(Paint.Style.FILL);
        TxtPaint.setColor(f.Color);
        TxtPaint.setTextScaleX(1.0f);

        Rect bounds = new Rect();
        TxtPaint.getTextBounds(s, 0, s.length(), bounds);

        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;
        h = bounds.bottom + ((vH - h) / 2);
        float textScaleX = (float) vW / w;
        TxtPaint.setTextScaleX(textScaleX);

        TxtPaint.setTextSize(100);
        TxtPaint.setTextScaleX(1.0f);
        bounds = new Rect();
        TxtPaint.getTextBounds(s, 0, s.length(), bounds);

        int wh = bounds.bottom - bounds.top;
        float wantSize = (vH * 0.7f);
        float tSize = (wantSize / wh) * 100;
        TxtPaint.setTextSize(tSize);
        cnv.drawText(s, vW / 2, vH - h, TxtPaint);
        Log.d(TAG, "Text: " + f.Main_Name + "Size: vW:" + vW + " vH:" + vH + " S:" + tSize + " H:" + wh + " T:" + wantSize + " Scale:" + textScaleX);
        cnv.setBitmap(bitmap);
        return bitmap;
    }

    private Bitmap getTable_V0(LPP_Holder f) {
        float vW = _col * f.Width;
        float vH = _row * f.Height;
        Bitmap bitmap = Bitmap.createBitmap((int) vW, (int) vH, Bitmap.Config.ARGB_8888);
        Canvas cnv = new Canvas(bitmap);
        Paint pnt = new Paint();

        pnt.setColor(f.BGColor);
        pnt.setStyle(Paint.Style.FILL);
        cnv.drawRect(1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2, pnt);

        Paint TxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        TxtPaint.setStyle(Paint.Style.FILL);
        TxtPaint.setColor(f.Color);
        TxtPaint.setTextAlign(Paint.Align.LEFT);
        TxtPaint.setTypeface(Typeface.DEFAULT);
        TxtPaint.setAntiAlias(true);
        float TxtSize = bitmap.getHeight();
        float tH, tW;
        Rect bounds = new Rect();
        do {
            TxtSize--;
            TxtPaint.setTextSize(TxtSize);
            TxtPaint.getTextBounds(f.Main_Name, 0, f.Main_Name.length(), bounds);
            tW = bounds.width() * 1.4f;
            tH = bounds.height() * 1.1f;
        } while ((tH > vH || tW > vW) && TxtSize > 20);

        Log.d(TAG, "Text: " + f.Main_Name + "Size: W:" + vW + " H:" + vH + "Text: W:" + tW + " H:" + tH);
        cnv.drawText(f.Main_Name, (vW - tW) / 2, vH / 2 + tH / 2 * 0.9f, TxtPaint);
        cnv.setBitmap(bitmap);
        return bitmap;
    }

}
