/*
 * Draws the local entries as labelled cells on one wide bitmap in a zoomable image view and maps
 * taps back to entries. setTable places unplaced entries on a grid, records its extent and calls
 * DrawPage, which sizes the page from the display and paints each cell through getTable. The touch
 * listener tells taps from zoom gestures. It passes tap points to Search_LPP, which undoes zoom
 * and pan, asks getLPP for the cell and reports a hit to LocalGrafik. Hit tests reuse the cell
 * sizes from DrawPage, so setTable must have run first.
 */
package at.solsavio.activity_local;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import at.solsavio.buildver.ADVerManager;
import at.solsavio.define.LPP_Holder;

import com.otaliastudios.zoom.ZoomImageView;

import java.util.ArrayList;

public class Local_ViewGrafik {

    private final static String TAG = Local_ViewGrafik.class.getSimpleName();
    private LocalGrafik mContext;
    private ZoomImageView mZooView;
    private ArrayList<LPP_Holder> mListLocal;

    private int max_Pages = 0;
    private int max_Cols = 0;
    private int max_Rows = 0;
    private int _col;
    private int _row;
    private int _Width;
    private int _Height;
    protected LPP_Holder ActLPP_Holder;

    public Local_ViewGrafik(LocalGrafik context, ZoomImageView pZooView) {

        mContext = context;
        mZooView = pZooView;
        mZooView.setOnTouchListener(new View.OnTouchListener() {
            private boolean isZoom = false;
            @SuppressLint("ClickableViewAccessibility")
            @Override

            public boolean onTouch(View view, MotionEvent event) {

                Log.d(TAG, "event.getAction: " + event.getAction());
                // Actions above ACTION_MOVE (2), such as cancel or a second pointer going down or
                // up, mark the gesture as a zoom, so its final ACTION_UP is not taken as a tap.
                if (event.getAction() > 2) {
                    isZoom = true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isZoom) {
                        Search_LPP(event.getX(), event.getY());
                    }
                    isZoom = false;
                }

                // Returning false leaves the event to the ZoomImageView itself, which keeps pinch
                // and pan working.
                return false;
            }
        });

    }

    /**
     * Returns whether a cell was hit, though the touch listener ignores the result. ActLPP_Holder
     * keeps the last hit, or null after a miss.
     */
    private boolean Search_LPP(float touchedX, float touchedY) {
        // Converts a view point to bitmap coordinates by dividing by the zoom and then subtracting
        // the pan. For example, x 300 at zoom 2 with pan -100 gives 150 + 100 = 250. The compound
        // subtraction truncates back to int.
        int x = (int) (touchedX / mZooView.getRealZoom());
        int y = (int) (touchedY / mZooView.getRealZoom());

        x -= mZooView.getPanX();
        y -= mZooView.getPanY();

        Log.d(TAG, " --- X: " + x + " Y: " + y);
        LPP_Holder mLPP = getLPP(x,y);
        if (mLPP != null) {
            Log.d(TAG, mLPP.Complete_Name);
            ActLPP_Holder = mLPP;
            mContext.onButtonClick(mLPP); // jetzt LPP angeklickt
             return true;
        } else {
            ActLPP_Holder = null;
            return false;
        }
    }

    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public void setTable(ArrayList<LPP_Holder> pListLocal) {
        mListLocal = pListLocal;

        max_Pages= 0;
        max_Cols= 0;
        max_Rows= 0;
        int act_Page = 1;
        int act_Col = 0;
        int act_Row = 0;

        for (LPP_Holder mLPP: mListLocal) {
            // Only entries with Page 0 are auto-placed, left to right in rows of 5 and pages of 8
            // rows, each one cell wide and high. The values are written into the entries, so a
            // second call keeps them. Entries with a preset page do not move the counters. For
            // example, the 41st auto-placed entry lands on page 2, column 0, row 0.
            if (mLPP.Page == 0) {
                mLPP.Page = act_Page;
                mLPP.Col = act_Col ;
                mLPP.Row = act_Row ;
                mLPP.Width = 1;
                mLPP.Height = 1;
                act_Col++;

                if (act_Col > 4) { // max 5 Cols
                    act_Col = 0;
                    act_Row++;
                }

                if (act_Row > 7) { // max 8 Rows
                    act_Row = 0;
                    act_Page++;
                }
            }
            if (max_Pages < mLPP.Page) {
                max_Pages = mLPP.Page;
            }

            if (max_Cols < (mLPP.Col + mLPP.Width)) {
                max_Cols = (mLPP.Col + mLPP.Width);
            }

            if (max_Rows < (mLPP.Row + mLPP.Height)) {
                max_Rows = (mLPP.Row + mLPP.Height);
            }
        }

        // With an empty list, max_Cols and max_Rows stay 0, so DrawPage, which divides by them, is
        // skipped.
        if (mListLocal.size() > 0) {
            DrawPage();
        }
    }

    private void DrawPage() {

        Display display = ADVerManager.getInstance().getDisplay(mContext);
        Point size = new Point();
        display.getSize(size);

        // The page is always landscape-shaped. In portrait the sides swap, and the height becomes
        // 1.5 times the short side when that is still below the long side; 1080x2400 gives a
        // 2400x1620 page.
        if (size.x > size.y) {
            _Width = size.x;
            _Height = size.y;
        } else {
            _Width = size.y;
            _Height = size.x;

            if (_Height * 1.5 < size.y)
                _Height = (int)(size.x * 1.5);
        }

        Bitmap mBitmap = Bitmap.createBitmap(_Width * max_Pages, _Height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);

        Paint paint = new Paint();

        // Integer division: a 2400x1620 page with 5 columns and 3 rows gives 480x540 cells. Pages
        // sit side by side in the bitmap.
        _col = _Width / max_Cols;
        _row = _Height / max_Rows;
        RectF Rec;

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, _Width * max_Pages, _Height, paint);

        for (LPP_Holder mLPP: mListLocal) {
            // Only left and top of the returned rect are read. Page p is shifted right by (p - 1)
            // page widths.
            Rec = getLPPGrafik(mLPP);
            canvas.drawBitmap(getTable(mLPP), (float)Rec.left,(float)Rec.top, null);
        }

        canvas.setBitmap(mBitmap);
        mZooView.setImageBitmap(mBitmap);
       }
    private RectF getLPPGrafik(LPP_Holder mLPP) {
       return new RectF((_col * mLPP.Col) + (_Width * (mLPP.Page - 1)), _row * mLPP.Row, mLPP.Width * _col, mLPP.Height * _row);
    }

    private LPP_Holder getLPP(int x, int y) {
        int iLeft;
        int iRight;
        int iTop;
        int iBottom;

        for (LPP_Holder mLPP: mListLocal) {
           iLeft = ((_col * mLPP.Col) + (_Width * (mLPP.Page - 1)));
           iRight = iLeft + (mLPP.Width * _col) ;
           iTop = (_row * mLPP.Row) ;
           iBottom = iTop + (mLPP.Height * _row);

            // Bounds are exclusive, so a tap exactly on a cell edge matches nothing. When cells
            // overlap, the first matching entry in list order wins.
            if (x > iLeft   && x < iRight
                    && y > iTop   && y < iBottom ) {
                return mLPP;
            }
        }
        return null;
    }

    private Bitmap getTable(LPP_Holder mLPP ) {

        float iWidth = mLPP.Width * _col;
        float iHeight = mLPP.Height * _row;
        int iBorder = 1;

        Bitmap mBitmap = Bitmap.createBitmap((int) iWidth, (int) iHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        Paint paint = new Paint();

        paint.setColor(mLPP.BGColor);
        paint.setStyle(Paint.Style.FILL);
        // The fill is inset 1 px at left and top and 2 px at right and bottom, leaving a
        // transparent frame where the white page shows as a cell border.
        canvas.drawRect(iBorder, iBorder, mBitmap.getWidth()  - 2 * iBorder ,mBitmap.getHeight()  - 2 * iBorder , paint);

        // new antialiased Paint
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mLPP.Color);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setAntiAlias(true);

        float iTxtSize = mBitmap.getHeight();
        Rect bounds = new Rect();
        float Width;
        float Height;

        // shrink the text until it fits into the table cell
        do {
            iTxtSize--;
            mPaint.setTextSize(iTxtSize);
            mPaint.getTextBounds(mLPP.Main_Name, 0, mLPP.Main_Name.length(), bounds);
            Width = bounds.width() * 1.4F;
            Height = bounds.height() * 1.1F;
        } while ((Height > iHeight || Width > iWidth ) && iTxtSize > 20f);

        // Centres the text roughly. With a 480x540 cell and padded text of 300x100, the baseline
        // starts at x 240 - 135 = 105, y 270 + 45 = 315.
        canvas.drawText(mLPP.Main_Name, iWidth  / 2F - Width / 2F * 0.9F, iHeight / 2F + Height / 2F * 0.9F, mPaint);

        canvas.setBitmap(mBitmap);

        return mBitmap;
    }
}
