/*
 * Builds bitmaps for display. createQRCode encodes a string as a QR code, draws the app logo
 * scaled to 68 by 68 pixels in its centre, and puts the result in an ImageView. getResizedBitmap2
 * scales the logo and mergeBitmaps centres it on the code; getResizedBitmap is a separate public
 * stretch that recycles its input.
 */
package com.telderio.smartapp.stuff;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.telderio.smartapp.R;

import java.util.HashMap;
import java.util.Map;

public class ImageUtils {
  private static final int BLACK = 0xFF000000;
  /**
   * The alpha is 0, so light modules are fully transparent and whatever lies behind the ImageView
   * shows through.
   */
  private static final int WHITE = 0x00FFFFFF;

  private static Bitmap mergeBitmaps(Bitmap overlay, Bitmap background) {
    int height = background.getHeight();
    Bitmap combined = Bitmap.createBitmap(background.getWidth(), height, background.getConfig());
    Canvas canvas = new Canvas(combined);
    int width = canvas.getWidth();
    int canvasHeight = canvas.getHeight();
    canvas.drawBitmap(background, new Matrix(), null);
    // Centres the overlay: a 68-pixel logo on a 500-pixel code is drawn at (500 - 68) / 2 = 216 on
    // both axes.
    canvas.drawBitmap(overlay, (width - overlay.getWidth()) / 2, (canvasHeight - overlay
        .getHeight()) / 2, null);
    return combined;
  }

  private static Bitmap getResizedBitmap2(Bitmap bitmap, int newWidth, int newHeight)
  {
    Bitmap outBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

    float ratioX = newWidth / (float) bitmap.getWidth();
    float ratioY = newHeight / (float) bitmap.getHeight();
    float middleX = newWidth / 2.0f;
    float middleY = newHeight / 2.0f;

    Matrix scaleMatrix = new Matrix();
    // Scaling about the centre, with the source drawn centred on that point, fills the output
    // exactly. A 136-pixel logo into 68 pixels gives ratio 0.5 and draw position 34 - 68 = -34,
    // which maps to 34 + (-34 - 34) * 0.5 = 0.
    scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

    Canvas canvas = new Canvas(outBitmap);
    canvas.setMatrix(scaleMatrix);
    canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint. FILTER_BITMAP_FLAG));

    return outBitmap;
  }

  public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
    int width = bm.getWidth();
    int height = bm.getHeight();
    Matrix matrix = new Matrix();
    // Each axis scales on its own, so the aspect ratio is not kept: 100 by 100 to 200 by 50 gives
    // factors 2 and 0.5.
    float scaleWidth = ((float) newWidth) / width;
    float scaleHeight = ((float) newHeight) / height;
    matrix.postScale(scaleWidth, scaleHeight);
    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    // The input bitmap is recycled, so callers must not use bm afterwards; an immutable bitmap
    // already of that size comes back itself and is kept.
    if (resizedBitmap != bm) bm.recycle();
    return resizedBitmap;
  }

  public static void createQRCode(String imageCode, int width, int height,
                                  ImageView view, Context context) {
    try {
      Map<EncodeHintType, ErrorCorrectionLevel> hintsMap =
                                        new HashMap<EncodeHintType, ErrorCorrectionLevel>();
      // H is the highest QR error-correction level, which lets readers rebuild the modules hidden
      // under the centred logo.
      hintsMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

      MultiFormatWriter mf = new MultiFormatWriter();
      String imageCodeInUnicode = new String(imageCode.getBytes ( "UTF-8" ), "UTF-8");
      // encode takes width then height.
      BitMatrix bitMatrix = mf.encode(imageCodeInUnicode, BarcodeFormat.QR_CODE, width, height,
                                                                            hintsMap);
      int w = bitMatrix.getWidth();
      int h = bitMatrix.getHeight();
      int[] pixels = new int[w * h];
      for (int y = 0; y < h; y++) {
        int offset = y * w;
        for (int x = 0; x < w; x++) {
          // Pixels are stored row by row at index y * w + x, which matches setPixels with a stride
          // of w.
          pixels[offset + x] = bitMatrix.get(x, y) ? BLACK : WHITE;
        }
      }
      Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      image.setPixels(pixels, 0, w, 0, 0, w, h);
      Bitmap logo = getResizedBitmap2(BitmapFactory.decodeResource(context.getResources(),
                   R.drawable.logo_qr),
            68, 68);
      view.setImageBitmap(mergeBitmaps(logo, image));

    } catch (Exception e) {
      // Any failure is only logged, and the view keeps its old image; a null message is logged as
      // "null".
      Log.e("QrGenerate", "" + e.getMessage());

    }
  }
}
