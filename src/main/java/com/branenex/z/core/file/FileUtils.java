package com.branenex.z.core.file;

import android.content.Context;

import com.branenex.z.core.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static String readText(File file) {
        return readText(file, "UTF-8");
    }

    public static void copyFile(File src, File des, boolean replace) {
        if (!src.exists()) {
            return;
        }

        if (des.exists()) {
            if (replace) {
                des.delete();
            }
            else {
                System.out.println("" + des.getAbsolutePath()
                        + "");
                return;
            }
        }
        else {
            ensureExists(des, true);
        }

        try {
            InputStream is = new FileInputStream(src);
            FileOutputStream os = new FileOutputStream(des);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) > -1) {
                os.write(buffer, 0, read);
            }
            is.close();
            os.close();
        }
        catch (FileNotFoundException e) {
            Logger.logException(e);
        }
        catch (IOException e) {
            Logger.logException(e);
        }
    }

    public static void ensureExists(File file, boolean isFile) {
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                ensureExists(file.getParentFile(), false);
            }
            if (isFile) {
                try {
                    file.createNewFile();
                }
                catch (IOException e) {
                    Logger.logException(e);
                }
            }
            else {
                file.mkdirs();
            }
        }
    }

    public static String readText(File file, String encoding) {
        try {
            byte[] content = readBytes(file);
            if (content != null) {
                return new String(content, encoding);
            }
        }
        catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    public static boolean writeText(File file, String text, String encoding) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(text.getBytes(encoding));
            fos.close();
            return true;
        }
        catch (FileNotFoundException e) {
            Logger.logException(e);
            return false;
        }
        catch (IOException e) {
            Logger.logException(e);
            return false;
        }
    }

    public static byte[] readAsset(Context context, String name) {
        byte[] buf = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (context == null) {
            return null;
        }

        try {
            InputStream in = null;
            if (context.getResources() == null) {
                return null;
            }

            if (context.getResources().getAssets() == null) {
                return null;
            }

            in = context.getResources().getAssets().open(name);
            byte data[] = new byte[8192];
            int read = 0;
            while ((read = in.read(data)) > 0) {
                baos.write(data, 0, read);
            }
            baos.flush();
            buf = baos.toByteArray();
            in.close();
            baos.close();
        }
        catch (IOException e) {
            Logger.logException(e);
        }
        return buf;
    }

    public static byte[] readBytes(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        byte[] buf = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte data[] = new byte[8192];
            int read = 0;
            while ((read = in.read(data)) > 0) {
                baos.write(data, 0, read);
            }
            baos.flush();
            buf = baos.toByteArray();
        }
        catch (IOException e) {
            Logger.logException(e);
        }
        finally {
            try {
                if (in != null)
                    in.close();

                baos.close();
            }
            catch (Exception e) {
                Logger.logException(e);
            }
        }
        return buf;
    }
}
