package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the image-crop activity of the camera library: crops the image in the intent's
 * data to the {@code aspectX:aspectY} ratio around its centre, scales it to
 * {@code outputX x outputY} when {@code scale} is set, writes it as JPEG to the
 * {@link MediaStore#EXTRA_OUTPUT} uri and returns that uri as the result's data.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Bitmap source;
            InputStream in = getContentResolver().openInputStream(intent.getData());
            try {
                source = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            Bitmap cropped = crop(source, intent.getIntExtra("aspectX", 0), intent.getIntExtra("aspectY", 0));
            int outX = intent.getIntExtra("outputX", 0);
            int outY = intent.getIntExtra("outputY", 0);
            if (intent.getBooleanExtra("scale", false) && outX > 0 && outY > 0) {
                cropped = Bitmap.createScaledBitmap(cropped, outX, outY, true);
            }
            if (output == null) {
                output = Uri.fromFile(File.createTempFile("crop", ".jpg", getCacheDir()));
            }
            OutputStream out;
            if ("file".equals(output.getScheme())) {
                new File(output.getPath()).getParentFile().mkdirs();
                out = new FileOutputStream(output.getPath());
            } else {
                out = getContentResolver().openOutputStream(output);
            }
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static Bitmap crop(Bitmap source, int aspectX, int aspectY) {
        if (source == null) {
            throw new IllegalArgumentException("no image");
        }
        int w = source.getWidth();
        int h = source.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            return source;
        }
        int cw = w;
        int ch = w * aspectY / aspectX;
        if (ch > h) {
            ch = h;
            cw = h * aspectX / aspectY;
        }
        return Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
    }
}
