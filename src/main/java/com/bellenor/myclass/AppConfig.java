/*
 * Holds app-wide constants and the on-device directory paths the app reads and writes, all under
 * one base path. The path fields are first built at class load from the external storage
 * directory. initForApplicationRunning then rebuilds them, falling back to the app's private files
 * directory when external storage is not mounted, and clamps the upload image size to the screen.
 * Code that reads a path before that call sees the class-load value.
 */
package com.bellenor.myclass;

import android.content.Context;
import android.os.Environment;

import com.bellenor.myclass.util.DeviceUtils;

import java.io.File;

public class AppConfig {

    public static final String Server_Protocol = "http://agreement.example/mobile/agreement";

    public static final String DESCRIPTOR = "com.umeng.share";

    /**
     * 10 * 60 * 1000 = 600,000 milliseconds.
     */
    public static final long REFRESH_DATA_PERIOD = 10 * 60 * 1000; // 高频刷新周期（10分钟）

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds; the product is computed in int and stays
     * below the int limit, so it does not overflow before widening to long.
     */
    public static final long REFRESH_DATA_PERIOD_LONG = 24 * 60 * 60 * 1000; // 低频刷新周期（1天）

    public static final int PAGE_SIZE = 10;

    /**
     * Not final: initForApplicationRunning replaces it, while every path below is concatenated
     * from the value it has at class load.
     */
    public static String DEFAULT_DATA_BASEPATH = Environment.getExternalStorageDirectory().toString();

    /**
     * For a base path /b this gives /b/MyClass/photo_cache/myCls; the same base-plus-relative-path
     * pattern holds for each path field down to DEFAULT_DATE_EXCEPTION.
     */
    public static String photo_cache_url = AppConfig.DEFAULT_DATA_BASEPATH + File.separator + "MyClass/photo_cache/myCls";

    public static String video_cache_url = AppConfig.DEFAULT_DATA_BASEPATH + File.separator + "MyClass/video_cache/myCls";

    public static String file_cache_url = AppConfig.DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_cache/myCls";

    public static String file_download_cache_img_url = AppConfig.DEFAULT_DATA_BASEPATH + File.separator
            + "MyClass/file_download/images";

    public static String file_download_cache_voice_url = AppConfig.DEFAULT_DATA_BASEPATH + File.separator
            + "MyClass/file_download/voice";

    public static String file_download_cache_attach_url = AppConfig.DEFAULT_DATA_BASEPATH + File.separator
            + "MyClass/file_download/attach";

    public static String file_download_url = AppConfig.DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_download/myCls";

    public static String file_upload_url = AppConfig.DEFAULT_DATA_BASEPATH + File.separator
            + "MyClass/file_cache/image_interim";

    public static String file_upload_location_url = AppConfig.DEFAULT_DATA_BASEPATH + File.separator
            + "MyClass/file_cache/image_interim/location";

    /**
     * This field, file_upload_temp and pic_save_url end with a separator while the other directory
     * paths do not, so callers appending a file name must account for the difference per field.
     */
    public static String file_upload_thum_url = AppConfig.DEFAULT_DATA_BASEPATH + File.separator
            + "MyClass/file_cache/image_interim/thum/";

    public static String file_upload_temp = AppConfig.DEFAULT_DATA_BASEPATH + File.separator
            + "MyClass/file_cache/temp/";

    public static String pic_save_url = AppConfig.DEFAULT_DATA_BASEPATH + File.separator
            + "MyClass/我的班/img/";

    public static String file_download_apk = AppConfig.DEFAULT_DATA_BASEPATH + File.separator
            + "MyClass/file_download/apk"; //apk 路径

    public static String file_download_activity = AppConfig.DEFAULT_DATA_BASEPATH + File.separator
            + "MyClass/file_download/actviity"; //活动 路径

    public static String file_download_cover = AppConfig.DEFAULT_DATA_BASEPATH + File.separator
            + "MyClass/file_download/cover"; //封面 路径

    public static String file_cache_voice_url = AppConfig.DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_cache/myCls/voice"; //语音

    public static String file_cache_rc = AppConfig.DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_cache/myCls/rc/thumbnails"; //rc

    /**
     * Mutable; initForApplicationRunning can only lower these to the screen dimensions, never
     * raise them, so a second call keeps any earlier, smaller value.
     */
    public static int UPLOAD_WIDTH = 1000;

    public static int UPLOAD_HEIGHT = 1000;

    public static final int DEFAULT_ICON_SIDE_LENGTH = 45;

    public static final String appVersion = "4.1.1";

    /**
     * Holds the default 0 until code assigns it; BaseActivity compares a server appid against it
     * to decide whether ignoring an update exits the app.
     */
    public static long appid;

    /**
     * Joined with File.separator between both segments; for base /b it is /b/MyClass/errorLog.
     */
    public static String DEFAULT_DATE_EXCEPTION = AppConfig.DEFAULT_DATA_BASEPATH + File.separator + "MyClass" + File.separator + "errorLog";


    /**
     * DEFAULT_DATA_BASEPATH and the derived path fields are reassigned here from the chosen base
     * path. Readers of UPLOAD_WIDTH and UPLOAD_HEIGHT see 1000 until this
     * has run.
     */
    public static void initForApplicationRunning(Context mContext) {

        // External storage is chosen only when its state is exactly MEDIA_MOUNTED; a read-only
        // mount or any other state falls back to the private files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            DEFAULT_DATA_BASEPATH = Environment.getExternalStorageDirectory().toString();
        } else {
            // mContext must be non-null here, and it is needed on every path anyway by the
            // DeviceUtils calls below.
            DEFAULT_DATA_BASEPATH = mContext.getFilesDir().toString();
        }
        // These reassignments repeat the field initializers with the new base, so a new path field
        // must be added in both places or it keeps pointing under the class-load base.
        photo_cache_url = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/photo_cache/myCls";
        video_cache_url = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/video_cache/myCls";
        file_cache_url = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_cache/myCls";
        file_download_cache_img_url = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_download/images";
        file_download_cache_voice_url = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_download/voice";
        file_download_cache_attach_url = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_download/attach";
        file_download_url = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_download/myCls";
        file_upload_url = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_cache/image_interim";
        file_upload_location_url = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_cache/image_interim/location";
        file_upload_thum_url = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_cache/image_interim/thum/";
        file_upload_temp = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_cache/temp/";
        pic_save_url = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/我的班/img/";
        file_download_apk = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_download/apk";
        file_download_activity = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_download/actviity";
        file_download_cover = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_download/cover";
        file_cache_voice_url = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_cache/myCls/voice";
        file_cache_rc = DEFAULT_DATA_BASEPATH + File.separator + "MyClass/file_cache/myCls/rc/thumbnails";
        DEFAULT_DATE_EXCEPTION = DEFAULT_DATA_BASEPATH + File.separator + "MyClass" + File.separator + "errorLog";

        // 读取屏幕宽度初始化上传图片宽高数据
        int screenWidth = DeviceUtils.getDeviceWidth(mContext);
        // The body runs at most once, since the condition is false after the assignment: a
        // 720-pixel-wide screen lowers the width from 1000 to 720, while a 1080-pixel screen
        // leaves 1000.
        while (UPLOAD_WIDTH > screenWidth) {
            UPLOAD_WIDTH = screenWidth;
        }

        // 读取屏幕高度初始化上传图片宽高数据
        int screenHeight = DeviceUtils.getDeviceHeight(mContext);
        // Same clamp for height: a 640-pixel-tall screen lowers it from 1000 to 640, and a taller
        // screen leaves 1000.
        while (UPLOAD_HEIGHT > screenHeight) {
            UPLOAD_HEIGHT = screenHeight;
        }
    }
}
