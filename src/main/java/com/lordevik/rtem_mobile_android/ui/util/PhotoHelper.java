/*
 * Names and finds JPEG photo files in the shared public Pictures directory, and turns bitmaps into
 * bytes or scaled copies. getOrCreatePhotoFile reuses a named file only when it already exists on
 * disk; otherwise it returns a handle with a new random UUID name. That new handle is only a path,
 * and nothing here writes to it. PhotoFile instances hand decoding and scaling back to the static
 * helpers.
 */
package com.lordevik.rtem_mobile_android.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

public class PhotoHelper {
    public static PhotoHelper.PhotoFile findPhotoFile(String fileName)
    {
        PhotoHelper.PhotoFile photo = new PhotoHelper.PhotoFile(fileName);
        // A name with no file on disk gives null, not an empty handle.
        return photo.fileExists() ? photo : null;
    }

    public static byte[] toJpegBytes(Bitmap bitmap)
    {
        return compressBitmap(bitmap, Bitmap.CompressFormat.JPEG);
    }
    private static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 keeps the highest JPEG quality at the cost of size.
        bitmap.compress(format, 100, stream);
        return stream.toByteArray();
    }
    private static Bitmap scaleBitmap(Bitmap bitmap, float maxSize)
    {
        // The smaller ratio fits both sides within maxSize and keeps the aspect ratio: 4000x3000
        // with 1000 gives 0.25, so 1000x750. Smaller images are enlarged, so 500x400 becomes
        // 1000x800.
        float scaleFactor = Math.min(maxSize / bitmap.getWidth(), maxSize / bitmap.getHeight());
        return Bitmap.createScaledBitmap(
                bitmap,
                Math.round(bitmap.getWidth() * scaleFactor),
                Math.round(bitmap.getHeight() * scaleFactor),
                false);
    }

    public static PhotoHelper.PhotoFile getOrCreatePhotoFile(String fileName)
    {
        PhotoHelper.PhotoFile photo = null;

        if (fileName != null)
        {
            photo = PhotoHelper.findPhotoFile(fileName);
        }

        if (photo == null)
        {
            photo = PhotoHelper.newPhotoFile();
        }

        return photo;
    }

    public static class PhotoFile {
        private File file;
        private String fileName;

        PhotoFile() {
            fileName = PhotoHelper.generateFileName();
            file = PhotoHelper.createPhotoFile(fileName);
        }

        /**
         * Does not check that the file exists; findPhotoFile does that.
         */
        PhotoFile(String filename) {
            fileName = filename;
            file = PhotoHelper.createPhotoFile(fileName);
        }

        private Bitmap loadBitmap() {
            return PhotoHelper.decodeBitmap(file.getAbsolutePath());
        }

        /**
         * Decodes the full file from disk on every call before scaling.
         */
        public Bitmap scaledBitmap(int maxSize) {
            return PhotoHelper.scaleBitmap(loadBitmap(), maxSize);
        }

        public Uri getUri() {
            return Uri.fromFile(file);
        }

        public String getFileName() {
            return fileName;
        }

        public boolean fileExists()
        {
            return file.exists();
        }
    }

    private static String generateFileName()
    {
        return UUID.randomUUID().toString() + ".jpg";
    }

    private static PhotoHelper.PhotoFile newPhotoFile()
    {
        return new PhotoHelper.PhotoFile();
    }

    private static Bitmap decodeBitmap(String path)
    {
        return BitmapFactory.decodeFile(path);
    }
    /**
     * Returns null when building the path throws.
     */
    private static File createPhotoFile(String fileName) {
        File file = null;
        try {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
        } catch (Exception e) {
            Log.e("Take Picture Error", "Could not create file");
            e.printStackTrace();
        }

        return file;
    }
}
