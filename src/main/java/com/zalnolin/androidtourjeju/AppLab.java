/*
 * Holds app-wide state: the server base URLs, the current language, the first-boot flag, a lazily
 * built Retrofit service and the Universal Image Loader setup. onCreate runs at process start. It
 * saves the device language as DEFAULT_LANGUAGE, reads the isFirstBoot flag and then writes "N".
 * It loads the saved language or falls back to the device one, and initializes ImageLoader.
 * getMoreNetwork returns null until buildNetworkService has run. The static setImage helpers load
 * images into ImageViews with the shared display options.
 */
package com.zalnolin.androidtourjeju;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalnolin.androidtourjeju.http.Interface_More;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.Locale;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppLab extends Application {
    //For Network
    public static String baseUrl = "http://www.island-guide.example";
    public static String mobileBaseUrl = baseUrl + "/mobile";
    public static final int WEB_GET = 1;
    public static final int WEB_POST = 2;
    public static final int WEB_PUT = 3;
    public static final int WEB_DELETE = 4;

    //Util Object
    public static AppLab instance;
    private final String TAG = "AppLab";
    private static ImageLoaderConfiguration config;
    private static DisplayImageOptions options;

    //Network Object
    private Interface_More moreNetwork;

    //Value Object
    public String userId;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Holds a language code such as "ko" unless setAppLanguage stores another value; it is null
     * until onCreate or setAppLanguage sets it.
     */
    public static String appLanguage;
    public boolean isFirstBoot; // 애플리케이션 최초 실행 여부

    public static void setAppLanguage(String language) {
        appLanguage = language;
    }

    public static String getShortAppLanguage() {
        // For "ko_KR" this returns "ko"; a value without an underscore comes back whole.
        return appLanguage.split("_")[0];
    }

    public static AppLab getInstance() { return instance; }

    //For Network
    public Interface_More getMoreNetwork() {
        return moreNetwork;
    }

    //For Network
    public void buildNetworkService() {
        // Locking on the class means concurrent callers create the Retrofit service only once.
        synchronized (AppLab.class) {
            if (moreNetwork == null) {
                Gson gson = new GsonBuilder()
                        .create();

                GsonConverterFactory factory = GsonConverterFactory.create(gson);

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(mobileBaseUrl + "/")
                        .addConverterFactory(factory)
                        .build();

                moreNetwork = retrofit.create(Interface_More.class);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Log.w(TAG, "onCreate For AppLab");
        // A default locale such as "ko_KR" splits into ["ko", "KR"], so arLocale[0] is the
        // language code.
        String[] arLocale = String.valueOf(Locale.getDefault()).split("_");
        Log.d(TAG, "language " + arLocale[0] + " lang full : " + Locale.getDefault());
        preferences = getSharedPreferences("SettingInfo", MODE_PRIVATE);
        // A missing key reads as "Y", so this is true only on the first launch after install or a
        // data clear, because "N" is written right after.
        isFirstBoot = preferences.getString("isFirstBoot", "Y").equals("Y");
        editor = preferences.edit();
        editor.putString("DEFAULT_LANGUAGE", arLocale[0]);
        editor.putString("isFirstBoot", "N");
        editor.commit();
        preferences = getSharedPreferences("UserInfomation", MODE_PRIVATE);
        // The "language" key in "UserInfomation" wins; without it the device language code from
        // arLocale[0] is used.
        appLanguage = preferences.getString("language", arLocale[0]);
        // 디스플레이 옵션 정의
        config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // 디스플레이 옵션 준비
        ImageLoader.getInstance().init(config);

        // 로딩 이미지 처리를 위한 디스플레이 옵션 재정의/
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_img)
                .showImageOnFail(R.drawable.no_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    };

    public static DisplayImageOptions getOption() {
        // Builds the same options on demand if the static field is still null, for example when
        // called before onCreate.
        if (options == null) {
            // 로딩 이미지 처리를 위한 디스플레이 옵션 재정의/
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.no_img)
                    .showImageOnFail(R.drawable.no_img)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        }
        return options;
    }

    public static void setImage(String url, ImageView view) {
        try {
            ImageLoader.getInstance().displayImage(baseUrl+"/jtotour/resources/images/sub08/"+url, view, getOption());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setImageNoDefServer(String url, ImageView view) {
        try {
            // Takes a full URL as is, without the server prefix that setImage adds.
            ImageLoader.getInstance().displayImage(url, view, getOption());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
