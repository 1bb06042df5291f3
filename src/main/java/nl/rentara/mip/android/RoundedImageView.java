package nl.rentara.mip.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Makes the round photo preview of the garbage report.
 */
public class RoundedImageView {

	/**
	 * Cuts the centre square out of bmp, scales it to size x size pixels and returns it as a
	 * circle on a transparent background.
	 */
	public static Bitmap getCroppedBitmap(Bitmap bmp, int size) {
		int side = Math.min(bmp.getWidth(), bmp.getHeight());
		Bitmap square = Bitmap.createBitmap(bmp, (bmp.getWidth() - side) / 2, (bmp.getHeight() - side) / 2, side, side);
		Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		Rect rect = new Rect(0, 0, size, size);

		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// Only the pixels inside the circle drawn above keep the photo.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scaled, rect, rect, paint);
		return output;
	}
}
