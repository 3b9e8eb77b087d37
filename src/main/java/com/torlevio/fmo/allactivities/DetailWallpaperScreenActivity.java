/*
 * Shows a set of wallpaper images in a swipeable pager, with floating buttons to share, download
 * or set the current image as wallpaper. The pager is filled from one of two sources chosen by the
 * "source" extra: a list of image names, or a parcelled list of liked images. Every button reads
 * the bitmap of the page now shown from the matching list. A download saves a PNG to shared
 * storage and has the media scanner index it, then posts a notification that opens the file
 * through the app's FileProvider. If storage permission is missing, the bitmap is kept and the
 * download is repeated once the permission is granted.
 */
package com.torlevio.fmo.allactivities;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.ImageItem;
import com.torlevio.fmo.datamodel.ThemeConfig;
import com.torlevio.fmo.datamodel.WallpaperItem;
import com.torlevio.fmo.utilities.CommonUtils;
import com.torlevio.fmo.utilities.CustomizedViewPager;
import com.torlevio.fmo.utilities.ServiceLocator;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.adapters.ImagePagerAdapter;
import app.adapters.WallpaperPagerAdapter;
import api.ApiService;
import config.AppConstants;
import database.DatabaseLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DetailWallpaperScreenActivity extends AppCompatActivity {

    /**
     * Pager adapter used when images come by name (source -1).
     */
    WallpaperPagerAdapter adapter;
    /**
     * Pager adapter used for the liked list (source 111).
     */
    ImagePagerAdapter likeAdapter;
    private ViewPager viewPager;
    private ArrayList<WallpaperItem> wallpaperList;
    private ArrayList<ImageItem> likeList;
    private String imageName, sourceName;
    /**
     * Picks which list and adapter the buttons use. Any value other than -1 or 111 sets no
     * adapter, and every button then does nothing.
     */
    private int source;
    private ThemeConfig themeConfig;
    /**
     * Start page for the liked list; it comes from the "position" extra.
     */
    private int selectedPosition = -1;
    private FirebaseAnalytics analytics;
    private ArrayList<String> allImages;
    /**
     * The last bitmap a download was asked for, kept so onRequestPermissionsResult can repeat the
     * download.
     */
    private Bitmap pendingBitmap = null;

    private void downloadImage(Bitmap b) {
        if (b != null) {
            // Stored before the permission check; when the check fails and asks the user, this is
            // the bitmap the result callback downloads.
            pendingBitmap = b;

            // When this returns false, nothing more happens now; the download runs again from
            // onRequestPermissionsResult.
            if (checkStoragePermission()) {
                File saveLocation = saveBitmapToFile(b);
                if (saveLocation == null) {
                    CommonUtils.showToast(this, "Image Download Failed");
                    return;
                }
                scanMediaFile(saveLocation.toString());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                    NotificationManager mNotificationManager = (NotificationManager) DetailWallpaperScreenActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri;

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Same authority as saveShareImage uses. getUriForFile throws if no provider
                    // has this authority or the file lies outside its configured paths.
                    uri = FileProvider.getUriForFile(DetailWallpaperScreenActivity.this, getApplicationContext().getPackageName() + "." + getPackageName() + ".provider", saveLocation);
                    intent.setDataAndType(uri, "image/*");

                    // The pending intent can be used only once, and no app may change it.
                    PendingIntent pIntent = PendingIntent.getActivity(DetailWallpaperScreenActivity.this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    // From Android 8 a notification shows only on a channel the app has created.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mNotificationManager.createNotificationChannel(new NotificationChannel("downloads", "Downloads", NotificationManager.IMPORTANCE_DEFAULT));
                    }
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(DetailWallpaperScreenActivity.this, "downloads");
                    notificationBuilder.setSmallIcon(R.mipmap.ic_notification);
                    notificationBuilder.setContentIntent(pIntent);
                    notificationBuilder.setSound(alarmSound);
                    notificationBuilder.setAutoCancel(true);

                    style.bigPicture(b);

                    notificationBuilder.setContentTitle("Image Downloaded");

                    notificationBuilder.setStyle(style);

                    // The fixed id 1 makes each new download notification replace the one before.
                    mNotificationManager.notify(1, notificationBuilder.build());
                }
                CommonUtils.showToast(this, "Image Download Successfully");
            }

        } else {
            CommonUtils.showToast(this, "Image Download Failed");
        }
    }

    public boolean checkStoragePermission() {
        // Below API 23 the permission is granted at install, so this is true. From 23, a missing
        // grant starts the system request with request code 1 and returns false at once; the
        // answer comes later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Retry the pending download once storage access is granted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingBitmap != null) {
                downloadImage(pendingBitmap);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.wallpaper_detail);
        getSupportActionBar().hide();

        likeList = new ArrayList<ImageItem>();
        analytics = FirebaseAnalytics.getInstance(this);
        CommonUtils.setStatusBarBlack(this);
        themeConfig = CommonUtils.getObjectPref(getApplicationContext(), AppConstants.prefsFileName, "theme", ThemeConfig.class);
        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig
                    .getPrimaryColor())));
        }
        getSupportActionBar().setTitle(
                getApplicationContext().getResources().getString(
                        R.string.app_name));

        DatabaseLoader loader = new DatabaseLoader(this);
        // loader and apiService are created but not used further in this method.
        ApiService apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);

        FloatingActionsMenu multipleActions = (FloatingActionsMenu) findViewById(R.id.multiple_options);
        FloatingActionButton shareButton = (FloatingActionButton) findViewById(R.id.share);
        shareButton.setIcon(R.mipmap.ic_fab_share);
        FloatingActionButton download = (FloatingActionButton) findViewById(R.id.download);
        download.setIcon(R.mipmap.ic_fab_download);
        viewPager = (CustomizedViewPager) findViewById(R.id.detailWallpaperActivityViewPager);

        Intent intent = getIntent();
        imageName = intent.getStringExtra("imagename");
        allImages = intent.getStringArrayListExtra("allimages");
        sourceName = intent.getStringExtra("sourcename");
        // -1: images passed by name; 111: images from the liked list
        source = intent.getIntExtra("source", -1);

        wallpaperList = new ArrayList<WallpaperItem>();

        if (source == -1) {
            int selectedImage = 0;
            // allImages and imageName must be present for this source. Each name becomes a
            // WallpaperItem in the same order. The selected index is the last match; with no match
            // it stays 0. Example: ["a","b","c"] with imageName "b" opens on page 1.
            for (int i = 0; i < allImages.size(); i++) {
                if (imageName.equals(allImages.get(i))) {
                    selectedImage = i;

                }
                wallpaperList.add(new WallpaperItem(allImages.get(i)));
            }


            adapter = new WallpaperPagerAdapter(imageName, wallpaperList, sourceName, DetailWallpaperScreenActivity.this, DetailWallpaperScreenActivity.this);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(selectedImage, true);


            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {


                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {


                }
            });
        } else if (source == 111) {

            // This replaces the empty list made above with the one passed in the intent.
            likeList = intent.getParcelableArrayListExtra("likelist");
            selectedPosition = intent.getIntExtra("position", -1);

            likeAdapter = new ImagePagerAdapter(likeList, this);
            viewPager.setAdapter(likeAdapter);
            viewPager.setCurrentItem(selectedPosition, true);

        }
        FloatingActionButton setWallpaper = (FloatingActionButton) findViewById(R.id.wallpaper);
        setWallpaper.setIcon(R.mipmap.ic_fab_set_background);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each button uses the pager's current index into the list that fed its adapter,
                // so both must stay in the same order.
                if (source == 111) {
                    shareImage(likeList.get(viewPager.getCurrentItem()).getBitmap());
                } else if (source == -1) {
                    shareImage(wallpaperList.get(viewPager.getCurrentItem()).getBitmap());
                }
            }
        });
        download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (source == 111) {
                    downloadImage(likeList.get(viewPager.getCurrentItem()).getBitmap());
                } else if (source == -1) {
                    downloadImage(wallpaperList.get(viewPager.getCurrentItem()).getBitmap());
                }
            }
        });
        setWallpaper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (source == 111) {
                    setAsWallpaper(likeList.get(viewPager.getCurrentItem()).getBitmap());
                } else if (source == -1) {
                    setAsWallpaper(wallpaperList.get(viewPager.getCurrentItem()).getBitmap());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs this screen to Firebase Analytics on every resume, including the first one after
        // onCreate.
        analytics.setCurrentScreen(this,
                "Detail Wallpaper Screen", "Activity");
    }

    /**
     * Saves to <external storage>/<app_name>/<app_name> Wallpapers/<app_name><n>.png, with n the
     * time in milliseconds, so earlier saves are kept. A write failure is printed and null returned.
     */
    private File saveBitmapToFile(Bitmap b) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + getApplicationContext().getResources().getString(R.string.app_name) + "/" + getApplicationContext().getResources().getString(R.string.app_name) + " Wallpapers");
        // mkdirs also creates the app-named parent. It returns false if the folder already exists;
        // the result is not checked, and a real failure shows up as a write error below.
        myDir.mkdirs();

        long n = System.currentTimeMillis();
        String fname = getApplicationContext().getResources().getString(R.string.app_name) + n + ".png";
        File file = new File(myDir, fname);
        // A file with the same millisecond name is deleted and written again.
        if (file.exists())
            file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 90 has no effect. A failed write returns false.
            if (!b.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                return null;
            }
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    public void setAsWallpaper(Bitmap b) {
        if (b != null) {
            // The image is also saved and indexed as a file before it is set as wallpaper. A
            // failed save does not stop the wallpaper change.
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
            try {
                File saveLocation = saveBitmapToFile(b);
                if (saveLocation != null) {
                    scanMediaFile(saveLocation.toString());
                }
                // If setBitmap throws IOException, the error is only printed and no toast is
                // shown.
                myWallpaperManager.setBitmap(b);
                CommonUtils.showToast(this, "Image Set As Background Successfully");

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            CommonUtils.showToast(this, "Image Set As Background Failed");
        }
    }

    public void shareImage(Bitmap b) {
        if (b != null) {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If saveShareImage fails it returns null, and the chooser opens with no stream
            // attached.
            share.putExtra(Intent.EXTRA_STREAM, saveShareImage(b));
            startActivity(Intent.createChooser(share, "Share Image"));

        } else {
            CommonUtils.showToast(this, "Image Sharing Failed");
        }
    }

    public Uri saveShareImage(Bitmap b) {

        Uri imagePath = null;

        try {
            // The app-specific pictures folder needs no storage permission from API 19. Every
            // share writes a new time-stamped file, and earlier ones are not removed.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The compress result is ignored, so a failed encode still gives a URI to the
                // file.
                b.compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            // Other apps read the image through the app's FileProvider (the download's authority).
            imagePath = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + "." + getPackageName() + ".provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return imagePath;
    }

    private void scanMediaFile(String saveLocation) {
        // Indexing the file puts it in the MediaStore, so gallery apps can see it; the callback
        // only logs the scanned path and its content URI.
        MediaScannerConnection.scanFile(this,
                new String[]{saveLocation}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }
}
