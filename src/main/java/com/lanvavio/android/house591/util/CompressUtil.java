/*
 * Decodes an image file at reduced size, turns it upright from its EXIF orientation, scales it so
 * that neither side is larger than 1600 pixels, and re-encodes it as JPEG at a quality read from
 * the "upload_quality" cache entry. getFile writes the bytes to a new file named by timestamp in
 * the public Pictures directory and returns that file. getInputStream returns the same bytes as an
 * in-memory stream instead. Both methods run the same steps in the same order: a bounds-only
 * decode, calculateInSampleSize, a full decode, readPictureDegree and rotateBitmap, the quality
 * lookup, and then one of five size branches.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CompressUtil {

    /**
     * Returns null for an empty path. Otherwise every exception is swallowed and the method
     * returns whichever File was last assigned, which is still the source file when the failure
     * happens before the output file is created.
     */
    public static File getFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        File file = new File(filePath);
        try {

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight, so the
            // sample size can be chosen before any pixel memory is allocated.
            options.inJustDecodeBounds = true;
            int SIZE = 1600;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = calculateInSampleSize(options, SIZE, SIZE);
            options.inJustDecodeBounds = false;
            // The second pass decodes real pixels, downsampled, and often still larger than SIZE.
            // For example, a 4000x3000 file with inSampleSize 2 decodes to about 2000x1500, so the
            // branches below do the exact scaling.
            Bitmap bm = BitmapFactory.decodeFile(filePath, options);

            // Rotation runs before the bitmap is measured, so the width and height tested below
            // are the upright ones. For a 90 or 270 degree photo they are swapped relative to the
            // stored file.
            int degree = readPictureDegree(filePath);
            if (degree > 0) {
                bm = rotateBitmap(bm, degree);
            }

            int bm_w = bm.getWidth();
            int bm_h = bm.getHeight();

            int quality = 100;

            // A numeric cached value replaces the default of 100; an empty entry keeps 100.
            String asString = ACache.get(context).getAsString("upload_quality");

            if (!TextUtils.isEmpty(asString)) {
                // 無效的品質值時保持 100
                try {
                    quality = Integer.parseInt(asString);
                } catch (Exception e) {

                }
            }

            // Branches on how each side compares to SIZE. The first and last branches keep the
            // bitmap's size, and the other three scale it with the aspect ratio kept; every branch
            // then writes its bytes the same way.
            if (bm_w < SIZE && bm_h < SIZE) {
                bm.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                // Keeps the source name's text after the last dot, or "" when there is no dot. So
                // "IMG_1.png" yields a name such as <millis>.png, while the bytes written are
                // always JPEG.
                String[] names = file.getName().trim().split("\\.");
                String prevfix = "";
                if (names.length >= 2)
                    prevfix = names[names.length - 1];
                // The output goes to the shared public Pictures directory, and the source file
                // itself is not modified.
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "" + "." + prevfix);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    fileOutputStream.write(outputStream.toByteArray());
                    fileOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // close runs even when write fails. The IOException is only printed, and the
                    // new file is still returned.
                    fileOutputStream.close();
                }
            } else if (bm_w >= SIZE && bm_h >= SIZE) {
                int w = 0, h = 0;
                // The longer side becomes SIZE. For example, 2000x2400 gives
                // w=(int)(1600*2000/2400f)=1333 and h=1600; a square 1700x1700 takes this path and
                // becomes 1600x1600.
                if (bm_w <= bm_h) {
                    w = (int) (SIZE * bm_w / (float) bm_h);
                    h = SIZE;
                } else {
                    h = (int) (SIZE * bm_h / (float) bm_w);
                    w = SIZE;
                }
                // With filter false the scaling is done without bilinear filtering.
                Bitmap des = Bitmap.createScaledBitmap(bm, w, h, false);
                des.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                String[] names = file.getName().trim().split("\\.");
                String prevfix = "";
                if (names.length >= 2)
                    prevfix = names[names.length - 1];
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "" + "." + prevfix);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    fileOutputStream.write(outputStream.toByteArray());
                    fileOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    fileOutputStream.close();
                }
                // The scaled copy is recycled once its bytes are written; the decoded bm is
                // recycled after the branches.
                if (des != null && !des.isRecycled()) {
                    des.recycle();
                    des = null;
                }
            } else if (bm_w > SIZE && bm_h < SIZE) {
                // Wide image: a decoded 2000x1500 gives h=(int)(1600*1500/2000f)=1200, so the
                // output is 1600x1200.
                int h = (int) (SIZE * bm_h / (float) bm_w);
                Bitmap des = Bitmap.createScaledBitmap(bm, SIZE, h, false);
                des.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                String[] names = file.getName().trim().split("\\.");
                String prevfix = "";
                if (names.length >= 2)
                    prevfix = names[names.length - 1];
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "" + "." + prevfix);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    fileOutputStream.write(outputStream.toByteArray());
                    fileOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    fileOutputStream.close();
                }
                if (des != null && !des.isRecycled()) {
                    des.recycle();
                    des = null;
                }
            } else if (bm_w < SIZE && bm_h > SIZE) {
                // Tall image: a decoded 1200x1800 gives w=(int)(1600*1200/1800f)=1066, so the
                // output is 1066x1600.
                int w = (int) (SIZE * bm_w / (float) bm_h);
                Bitmap des = Bitmap.createScaledBitmap(bm, w, SIZE, false);
                des.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                String[] names = file.getName().trim().split("\\.");
                String prevfix = "";
                if (names.length >= 2)
                    prevfix = names[names.length - 1];
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "" + "." + prevfix);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    fileOutputStream.write(outputStream.toByteArray());
                    fileOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    fileOutputStream.close();
                }
                if (des != null && !des.isRecycled()) {
                    des.recycle();
                    des = null;
                }
            } else {
                // 一邊剛好等於 SIZE、另一邊小於 SIZE 時不縮放
                bm.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                // getFormatName gives the same extension as the inline split used in the other
                // branches.
                String prevfix = getFormatName(file.getName());
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "" + "." + prevfix);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    fileOutputStream.write(outputStream.toByteArray());
                    fileOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    fileOutputStream.close();
                }
            }
            // Recycling frees the decoded pixels right away instead of waiting for garbage
            // collection.
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                bm = null;
            }
        } catch (Exception e) {
        }
        return file;
    }

    /**
     * Runs the same decode, rotate, scale and JPEG steps as getFile but keeps the result in
     * memory. Returns null for an empty path or when any step throws.
     */
    public static InputStream getInputStream(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath))
            return null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            int SIZE = 1600;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = calculateInSampleSize(options, SIZE, SIZE);
            options.inJustDecodeBounds = false;
            Bitmap bm = BitmapFactory.decodeFile(filePath, options);

            int degree = readPictureDegree(filePath);
            if (degree > 0) {
                bm = rotateBitmap(bm, degree);
            }

            int bm_w = bm.getWidth();
            int bm_h = bm.getHeight();

            int quality = 100;

            String asString = ACache.get(context).getAsString("upload_quality");

            if (!TextUtils.isEmpty(asString)) {
                // 無效的品質值時保持 100
                try {
                    quality = Integer.parseInt(asString);
                } catch (Exception e) {

                }
            }

            if (bm_w < SIZE && bm_h < SIZE) {
                bm.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                // toByteArray returns a copy, so this stream stays readable after outputStream is
                // closed further down.
                inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            } else if (bm_w >= SIZE && bm_h >= SIZE) {
                int w = 0, h = 0;
                if (bm_w <= bm_h) {
                    w = (int) (SIZE * bm_w / (float) bm_h);
                    h = SIZE;
                } else {
                    h = (int) (SIZE * bm_h / (float) bm_w);
                    w = SIZE;
                }
                Bitmap des = Bitmap.createScaledBitmap(bm, w, h, false);
                des.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                inputStream = new ByteArrayInputStream(outputStream.toByteArray());
                if (des != null && !des.isRecycled()) {
                    des.recycle();
                    des = null;
                }
            } else if (bm_w > SIZE && bm_h < SIZE) {
                int h = (int) (SIZE * bm_h / (float) bm_w);
                Bitmap des = Bitmap.createScaledBitmap(bm, SIZE, h, false);
                des.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                inputStream = new ByteArrayInputStream(outputStream.toByteArray());
                if (des != null && !des.isRecycled()) {
                    des.recycle();
                    des = null;
                }
            } else if (bm_w < SIZE && bm_h > SIZE) {
                int w = (int) (SIZE * bm_w / (float) bm_h);
                Bitmap des = Bitmap.createScaledBitmap(bm, w, SIZE, false);
                des.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                inputStream = new ByteArrayInputStream(outputStream.toByteArray());
                if (des != null && !des.isRecycled()) {
                    des.recycle();
                    des = null;
                }
            } else {
                // 一邊剛好等於 SIZE、另一邊小於 SIZE 時不縮放
                bm.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            }
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                bm = null;
            }
            outputStream.flush();
            outputStream.close();
            outputStream = null;
        } catch (Exception e) {
        }
        return inputStream;
    }

    /**
     * Divides each side by its target, rounds, and takes the smaller factor; returns 1 when
     * neither side exceeds its target. For example, 4000x3000 against 1600 gives round(1.875)=2
     * and round(2.5)=3, so the result is 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 for the three rotate values. Normal,
     * mirrored or missing orientations give 0, and so does an IOException while reading the file.
     */
    private static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Returns a rotated, filtered copy and recycles the input when a new bitmap was made, so
     * callers must use only the returned bitmap. On OutOfMemoryError it returns null and the input
     * is not recycled.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (bmp == null) {
                bmp = bitmap;
            }
            if (bitmap != bmp) {
                bitmap.recycle();
            }
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
        return bmp;
    }

    /**
     * Returns the text after the last dot of the trimmed name, or "" when there is no dot. split
     * drops trailing empty pieces, so "a.jpg." gives "jpg".
     */
    private static String getFormatName(String str) {
        String[] names = str.trim().split("\\.");
        if (names.length >= 2)
            return names[names.length - 1];
        return "";
    }
}
