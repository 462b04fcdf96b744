/*
 * Starts an Android print job for an A4 page at a fixed 72 dpi resolution with half-inch minimum
 * margins, and keeps those margins in dots for later layout. print() builds the attributes, runs
 * them through setCurrentAttributes to derive the four margin fields, then hands the job to the
 * PrintManager with this adapter as its callback. The margin fields and the attributes object are
 * the state shared between these steps.
 */
package at.solsavio.printer.GOOJPRT;

import android.app.Activity;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import at.solsavio.R;

public class PrintDocAdapt extends PrintDocumentAdapter {

	/**
	 * Thousandths of an inch in one inch; the divisor that turns a margin given in mils into a
	 * fraction of an inch before it is scaled by the dpi.
	 */
	private static final int MILS_PER_INCH = 1000;
	private final Activity mParentActivity;
	private PrintDocumentInfo printDocumentInfo;
	private PrintAttributes currentAttributes;
	private int totalPages;
	boolean mIsPortrait = false;

	private int margin_left = 0;
	private int margin_right = 0;
	private int margin_top = 0;
	private int margin_bottom = 0;
	private int mRenderPageWidth;
	private int mRenderPageHeight;

	/**
	 * Each margin becomes the larger of its current value and the converted minimum, so margins
	 * can only grow across repeated calls and are never reduced by attributes with smaller
	 * minimums.
	 */
	public void setCurrentAttributes(PrintAttributes attributes) {
		this.currentAttributes = attributes;

		// Convert the minimum margins from mils to dots at the current resolution
		margin_left      = Math.max(margin_left,   (int)(attributes.getResolution().getHorizontalDpi() * (float)attributes.getMinMargins().getLeftMils() / MILS_PER_INCH));
		// Worked example with the attributes from print(): 72 dpi * 500 mils / 1000 = 36 dots, and
		// the int cast drops any fraction.
		margin_top       = Math.max(margin_top,    (int)(attributes.getResolution().getVerticalDpi() * (float)attributes.getMinMargins().getTopMils() / MILS_PER_INCH));
		margin_right     = Math.max(margin_right,  (int)(attributes.getResolution().getHorizontalDpi() * (float)attributes.getMinMargins().getRightMils() / MILS_PER_INCH));
		margin_bottom    = Math.max(margin_bottom, (int)(attributes.getResolution().getVerticalDpi() * (float)attributes.getMinMargins().getBottomMils() / MILS_PER_INCH));
	}

	public PrintDocAdapt(Activity activity) {
		mParentActivity = activity;
	}

	public void print(PrintManager printManager) {
		String jobName = mParentActivity.getString(R.string.app_name) + " Document";

		// 500 mils is half an inch on each side, which at 72 dpi yields 36-dot margins.
		PrintAttributes attributes = new PrintAttributes.Builder()
				.setMediaSize(PrintAttributes.MediaSize.ISO_A4)
				.setResolution(new PrintAttributes.Resolution("Default", "72dpi: 1pt=1dot", 72, 72))
				.setMinMargins(new PrintAttributes.Margins(500, 500, 500, 500))
				.build();

		// Margins are derived from the same attributes object that is passed to the job, so the
		// stored values match what the framework receives.
		setCurrentAttributes(attributes);
		printManager.print(jobName, PrintDocAdapt.this, attributes);
	}

	@Override
	public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle metadata) {

	}

	@Override
	public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
			CancellationSignal cancellationSignal,
			WriteResultCallback callback) {

	}
}
