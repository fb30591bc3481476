/*
 * Downloads a new app package on a background thread, reports progress to the login screen, and
 * starts the system installer only when the file is complete and signed like the running app. The
 * URL comes from the VersionsVO, and the file goes to a fixed path after any older copy is
 * deleted. Each chunk read is added to loadSize, and a progress task is posted to the activity's
 * handler. If the download or the signature check fails, the file is removed, and in every case
 * the activity is finished at the end.
 */
package com.example.dadawork.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.example.dadawork.modules.login.LoginActivity;
import com.vellevan.user.vo.VersionsVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 版本更新
 *
 */
public class VersionsUpdate extends Thread {
    private LoginActivity context;
    private VersionsVO versionsVO;
    /**
     * Bytes read so far, so progress ends at 100.
     */
    private double loadSize;
    private double size;

    public VersionsUpdate(LoginActivity context, VersionsVO versionsVO) {
        this.context = context;
        this.versionsVO = versionsVO;
    }


    @Override
    public void run() {

        File tmpFile = new File("/sdcard/");
        if (!tmpFile.exists()) {
            tmpFile.mkdir();
        }
        final File file = new File("/sdcard/" + "vxt" + ".apk");
        if (file.exists()) {
            file.delete();
        }
        boolean downloaded = false;
        try {
            URL url = new URL(versionsVO.getUrl());
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();


            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buf = new byte[256];
            loadSize = 0;
            size = conn.getContentLength();
            double count = 0;
            // A response code of 400 or more shows a toast and leaves downloaded false, so the
            // file is deleted below.
            if (conn.getResponseCode() >= 400) {
                Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
            } else {
                // count is not changed inside the loop, so it stops only through the breaks: a
                // null stream or a read of zero or fewer bytes.
                while (count <= 100) {
                    if (is != null) {
                        int numRead = is.read(buf);
                        // The end of the stream is seen before any progress is posted for it.
                        if (numRead <= 0) {

                            break;
                        }
                        loadSize = loadSize + numRead;
                        // The task reads loadSize when it runs, not when it is posted, so it may
                        // show a later total; with a 1024-byte length and 512 bytes read, t is 0.5
                        // and progress is 50.
                        context.handler.post(new Runnable() {
                            public void run() {
                                Double t = Double.valueOf(loadSize) / Double.valueOf(size);
                                context.calcVersionsProgress((int) (100 * t));
                            }
                        });
                        fos.write(buf, 0, numRead);
                    } else {
                        break;
                    }

                }
                downloaded = true;
            }
            conn.disconnect();
            fos.close();
            is.close();
        } catch (Exception e) {
            downloaded = false;
            e.printStackTrace();
        }
        // The install intent is sent only for a download that ended without an exception and
        // passed the signature check.
        if (downloaded && isSignedLikeThisApp(file)) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else if (file.exists()) {
            file.delete();
        }
        context.finish();
    }

    /**
     * Returns true only when the archive's package name equals this app's and its signer array
     * equals the installed app's, element by element and in order; missing data or any exception
     * gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
