/*
 * Static helpers for recursively deleting files and showing short or long toasts built from the
 * gnwd_custom_toast layout. The three toast methods differ only in gravity and duration.
 * clearCache combines the file helper with the app's cache directory.
 */
package com.garrirex.lottoautolite;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class AppUtils {

    /**
     * Deletes depth-first. Each child is removed first, because a directory can only be deleted
     * once it is empty. The first child that fails stops the walk and returns false, leaving the
     * rest in place. Otherwise the result is whether this file or directory itself was deleted.
     */
    static public boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int index = 0; index < children.length; index++) {
                boolean fileDeleted = deleteRecursively(new File(file, children[index]));

                if (fileDeleted == false) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Inflates the custom toast layout without a parent and puts msg into its text view. It is
     * shown at the bottom of the screen for the short duration.
     */
    static public void showBottomToast(Context context, String msg) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.gnwd_custom_toast, null);

        ViewGroup root = (ViewGroup) layout.findViewById(R.id.toast_layout_root);
        TextView text = (TextView) root.findViewById(R.id.text);

        text.setText(msg);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Same as showBottomToast, but centred on the screen.
     */
    static public void showCenterToast(Context context, String msg) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.gnwd_custom_toast, null);

        ViewGroup root = (ViewGroup) layout.findViewById(R.id.toast_layout_root);
        TextView text = (TextView) root.findViewById(R.id.text);

        text.setText(msg);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Centred like showCenterToast, but uses the long duration.
     */
    static public void showCenterLongToast(Context context, String msg) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.gnwd_custom_toast, null);

        ViewGroup root = (ViewGroup) layout.findViewById(R.id.toast_layout_root);
        TextView text = (TextView) root.findViewById(R.id.text);

        text.setText(msg);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    // 캐시 삭제
    static public void clearCache(Context context) {
        // Any exception is swallowed and deleteRecursively's result is ignored, so callers never
        // see a failure. Note that the cache directory itself is removed along with its contents.
        try {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.isDirectory()) {
                deleteRecursively(cacheDir);
            }
        } catch (Exception e) {
        }
    }

}
