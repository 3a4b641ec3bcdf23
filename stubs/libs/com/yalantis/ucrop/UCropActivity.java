package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's crop screen, written for this app: it has no editing UI. It decodes the
 * source image, cuts the largest centred part that has the asked aspect ratio, scales it down to
 * fit the largest asked size, writes it as JPEG to the destination and finishes with RESULT_OK
 * and the destination Uri (read with UCrop.getOutput). If anything fails it finishes with
 * UCrop.RESULT_ERROR and the cause (read with UCrop.getError).
 * Started only through UCrop; it must be declared in the app's manifest.
 */
public class UCropActivity extends Activity {

    private static final int JPEG_QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(input, output,
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    /**
     * Crops input to ratioX : ratioY (whole image when either is 0), scales the part down to fit
     * maxWidth x maxHeight (no scaling when either is 0) and writes it to output as JPEG.
     */
    private void crop(Uri input, Uri output, float ratioX, float ratioY, int maxWidth, int maxHeight)
            throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(input, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            throw new IOException("Cannot read the image " + input);
        }

        // The centred part with the asked aspect ratio, in source pixels.
        int cropWidth = width;
        int cropHeight = height;
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if (width > height * ratio) {
                cropWidth = Math.max(1, Math.round(height * ratio));
            } else {
                cropHeight = Math.max(1, Math.round(width / ratio));
            }
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;

        // How much the part must shrink to fit the largest size.
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min(maxWidth / (float) cropWidth, maxHeight / (float) cropHeight));
        }
        int targetWidth = Math.max(1, Math.round(cropWidth * scale));
        int targetHeight = Math.max(1, Math.round(cropHeight * scale));

        // Decode at the smallest power-of-two sample size that still leaves enough pixels.
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;
        while (decodeOptions.inSampleSize * 2 * scale <= 1f) {
            decodeOptions.inSampleSize *= 2;
        }
        Bitmap decoded = decode(input, decodeOptions);
        if (decoded == null) {
            throw new IOException("Cannot decode the image " + input);
        }
        float sampled = decoded.getWidth() / (float) width;
        int x = Math.min(Math.round(left * sampled), decoded.getWidth() - 1);
        int y = Math.min(Math.round(top * sampled), decoded.getHeight() - 1);
        int w = Math.max(1, Math.min(Math.round(cropWidth * sampled), decoded.getWidth() - x));
        int h = Math.max(1, Math.min(Math.round(cropHeight * sampled), decoded.getHeight() - y));
        Bitmap cropped = Bitmap.createBitmap(decoded, x, y, w, h);
        Bitmap result = Bitmap.createScaledBitmap(cropped, targetWidth, targetHeight, true);

        // A file Uri (the app's crop destinations) is written directly, as openInputStream reads one.
        OutputStream out = "file".equals(output.getScheme()) ? new java.io.FileOutputStream(output.getPath())
                : getContentResolver().openOutputStream(output, "wt");
        if (out == null) {
            throw new IOException("Cannot write " + output);
        }
        try {
            result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
