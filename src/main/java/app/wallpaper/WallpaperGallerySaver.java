/*
 * Glide target that saves a loaded bitmap as a full-quality JPEG in a Pictures subfolder named by
 * the app_name string resource, then toasts success. On Android 10 (Q) and later it inserts a
 * MediaStore row and writes through the returned URI. On older versions it writes a file directly
 * under external storage and broadcasts a media-scan intent so the file is indexed. Failures in
 * either branch are only logged, and no toast is shown for them.
 */
package app.wallpaper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvalio.Wallpaper4K.Activity.Wallpaper4KDetailsActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;
import java.util.UUID;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class WallpaperGallerySaver extends CustomTarget<Bitmap> {
    public final Wallpaper4KDetailsActivity activity;

    public WallpaperGallerySaver(Wallpaper4KDetailsActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ContentResolver contentResolver = activity.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The display name is the current time in milliseconds, for example 1234567890123.jpg,
            // and RELATIVE_PATH puts it in the Pictures/app-name folder.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + activity.getString(com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R.string.app_name));
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // A null uri from insert throws NullPointerException here, handled like a failed open.
            // The toast is shown only once the bytes are written.
            try (OutputStream outputStream = contentResolver.openOutputStream(Objects.requireNonNull(uri))) {
                // Quality 100 is the highest JPEG setting, so the file keeps the most detail at
                // the cost of size.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                activity.adHelper.showToast("Download Wallpaper Successfully");

            } catch (FileNotFoundException | NullPointerException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }

        } else {
            // A random UUID gives each save its own file name, so a new save does not overwrite an
            // earlier one.
            String fileName = UUID.randomUUID() + ".jpg";
            String imagesDir = Environment.getExternalStorageDirectory().toString();
            File file = new File(imagesDir + "/" +
                    Environment.DIRECTORY_PICTURES + "/" + activity.getString(com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R.string.app_name));
            // mkdirs also creates a missing Pictures directory. If the folder still cannot be made,
            // the FileOutputStream below throws FileNotFoundException.
            file.mkdirs();
            File fileloc = new File(file, fileName);
            // Any existing file with this name is removed before the stream opens it.
            if (fileloc.exists()) {
                // Delete file
                fileloc.delete();
            }
            try (OutputStream out = new FileOutputStream(fileloc)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();

                // Without a MediaStore row, the new file is not indexed until this scan broadcast
                // is handled.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileloc)));

                activity.adHelper.showToast("Download Wallpaper Successfully");
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Nothing needs releasing here because the bitmap is not kept after onResourceReady.
     */
    @Override
    public final void onLoadCleared(@Nullable Drawable drawable) {
    }

}
