/*
 * The home screen: it animates three buttons, hosts banner and native ads from the ad manager
 * singleton, and sends the user to a camera capture or a gallery pick whose result is handed to
 * Editor. A click first checks the camera feature or the storage state and then runtime
 * permissions. When a permission is missing, the answer comes back through
 * onRequestPermissionsResult, which repeats the capture or pick steps. _SelectedImagePath is set
 * before the camera starts, saved across recreation and read in onActivityResult, where request
 * code 0 means camera and 1 means gallery. Back presses and the exit-ad close callback share an
 * "ExitAd" flag in a per-package preferences file, so the back press replayed after the exit ad
 * closes finishes the activity.
 */
package com.Valtarel.Template;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Manager.WebelinxAdManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

/**
 * Serves as the click listener for the three buttons and as the ad manager's listener; it is
 * registered with the ad manager in onCreate and again in onResume.
 */
public class Home extends Activity implements View.OnClickListener , WebelinxAdManager.AdManagerListener {

    /**
     * Pop1 to Pop3 are the intro animations of the gallery, camera and more-apps buttons; onClick
     * replaces Pop1 with the click animation on every tap.
     */
    private Animation _AnimationPop1;
    private Animation _AnimationPop2;
    private Animation _AnimationPop3;
    private Animation _AnimationPopLogo;
    private Animation _AnimationPopLogo1;
    private ImageView _CameraButton;
    private ImageView _GalleryButton;
    private ImageView _MoreAppsButton;
    /**
     * Absolute path of the image to edit. It is set from the file created before the camera
     * launches, or from the gallery row's data column, and is passed to Editor.
     */
    private String _SelectedImagePath;
    /**
     * Assigned only by a gallery result; a camera result forwards whatever value it holds, which
     * is null unless a gallery pick came first.
     */
    private Uri _ChosenImageUri;
    /**
     * BannerHolder's child 0 is read as an AdView in onDestroy and onBannerClicked; a loaded
     * native ad fills NativeHolder and hides BannerHolder.
     */
    private RelativeLayout BannerHolder, NativeHolder;
    private TextView privacyTxt;

    ImageLoader imageLoader;

    RelativeLayout nativeAdHolder;

    LoadingHelper mLoadingHelper;

    ProgressDialog pd;
    /**
     * True only after onPause has paused the loading timer, so onResume resumes it once per pause.
     */
    boolean resumeCounter = false;

    /**
     * Once true, onBannerLoaded no longer shows the banner, so a native ad keeps the slot for the
     * rest of this activity's life.
     */
    private boolean nativeLoaded = false;
    
    /**
     * Permission request codes. 102 is also the result code for the app-settings screen opened
     * from the denial dialogs; onActivityResult acts only on 0 and 1, so those results are
     * ignored.
     */
    static final int REQUEST_EXTERNAL_STORAGE_CODE = 102;
	static final int REQUEST_CAMERA_CODE = 103;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
        // Home can be recreated while the camera app is open; the photo's path comes back here.
        if (savedInstanceState != null) {
            _SelectedImagePath = savedInstanceState.getString("selectedImagePath");
        }

        // Must run before any image display through the shared loader singleton, which it
        // configures.
        initImageLoader();

        // The manager is built from the application context and then reached through getInstance,
        // which every later use still null-checks.
        new WebelinxAdManager(getApplicationContext(), true);

        BannerHolder = findViewById(R.id.adsdkContent);
        NativeHolder = findViewById(R.id.main_native_ad_holder);
		// init sets the button fields, so it must run before setClickListeners and setAnimations,
		// which both dereference them.
		init();
        setClickListeners();
		setAnimations(100);


        // Registers this activity so that interstitial, banner and native callbacks reach it.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        if (WebelinxAdManager.getInstance() != null) {
            // Preloads the exit ad so onBackPressed can show it on the first back press.
            WebelinxAdManager.getInstance().loadUnityExitAd(this);
        }
        initBannerAM();

        privacyTxt = findViewById(R.id.privacyPolicy);
        privacyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, PrivacyPolicyActivity.class));
            }
        });
	}

    /**
     * Adds the manager's banner view to the holder. Without an instance, it finds the holder
     * again, clears it, and adds a banner only if an instance exists by then; otherwise the holder
     * stays empty.
     */
    private void initBannerAM(){
        if(BannerHolder!=null){
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.adsdkContent);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory. The
     * weak memory cache lets the garbage collector reclaim cached bitmaps under pressure.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }
	
	/**
	 * Looks up the buttons and the native holder, and builds the loading overlay helper from its
	 * container, its progress bar and a duration in milliseconds taken from resources.
	 */
	private void init()
    {
        _CameraButton = findViewById(R.id.button_camera);
        _GalleryButton = findViewById(R.id.button_gallery);
        _MoreAppsButton = findViewById(R.id.button_more_apps);

    	nativeAdHolder = findViewById(R.id.native_holder);

        mLoadingHelper = new LoadingHelper(
                findViewById(R.id.loadingContainerR),
                findViewById(R.id.progressBarLoading),
                getResources().getInteger(R.integer.loading_time_ms));

        mLoadingHelper.showAppStart = true;

    }
	
	private void setClickListeners()
    {
        _CameraButton.setOnClickListener(this);
        _GalleryButton.setOnClickListener(this);
        _MoreAppsButton.setOnClickListener(this);
    }

	/**
	 * Staggered start offsets make the buttons pop in one after another: gallery at 250 ms, camera
	 * at 375 ms, more apps at 438 ms. Each button gets its own Animation instance because an
	 * Animation keeps its own offset and start time.
	 */
	private void setAnimations(int time) {
		
		// Load animations
		_AnimationPop1 = AnimationUtils.loadAnimation(this,R.anim.animation_pop);
		_AnimationPop2 = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
		_AnimationPop3 = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
        _AnimationPopLogo = AnimationUtils.loadAnimation(this,R.anim.animation_pop_logo);
        _AnimationPopLogo1 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_logo);



        _AnimationPop1.setStartOffset(250);
        _GalleryButton.startAnimation(_AnimationPop1);
        _AnimationPopLogo1.setStartOffset(200);

        _AnimationPop2.setStartOffset(375);
        _CameraButton.startAnimation(_AnimationPop2);

        _AnimationPop3.setStartOffset(438);
        _MoreAppsButton.startAnimation(_AnimationPop3);
	}
	
	/**
	 * A fresh click animation is loaded on each tap, so the tapped button restarts from the
	 * beginning even if an earlier animation is still running.
	 */
	@Override
	public void onClick(View v) {

		// Click button animation
		_AnimationPop1 = AnimationUtils.loadAnimation(this,R.anim.animation_click_pop);
		
		// The storage state is read once per click but used only by the gallery case.
		String externalStorageState = Environment.getExternalStorageState();
		
		switch (v.getId()) {
		case R.id.button_camera:
			_CameraButton.startAnimation(_AnimationPop1);
            // Checks the camera feature first and the permission second; a device without a camera
            // only gets a toast.
            if(hasCamera(Home.this)==true) {
                checkCameraAndRun();
            }
                else {
                    Toast.makeText(Home.this, getString(R.string.noCamera), Toast.LENGTH_SHORT).show();
            }
			break;
			
		case R.id.button_gallery:
			_GalleryButton.startAnimation(_AnimationPop1);
            // The gallery opens only when storage is mounted. In any other state the dialog
            // appends the raw state string, such as "removed", to the message.
            if(externalStorageState.equals(Environment.MEDIA_MOUNTED)){
                checkPermissionAndRun();
			}
			else{
				new AlertDialog.Builder(this)
			      .setMessage(getString(R.string.external_storage_message) + externalStorageState)
			      .setCancelable(true)
			      .create()
			      .show();
			}
			break;
			
		case R.id.button_more_apps:
			_MoreAppsButton.startAnimation(_AnimationPop1);
            // Opens the URL from the moreAppsNalog resource; when nothing can handle it, the same
            // no-network toast is shown as when offline.
            if(isOnline(Home.this)) {
                try {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getString(R.string.moreAppsNalog))));
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(Home.this, getResources().getString(R.string.noNetwork), Toast.LENGTH_SHORT).show();

                }
            }
            else{
                Toast.makeText(Home.this, getResources().getString(R.string.noNetwork), Toast.LENGTH_SHORT).show();
            }
			break;
		}
	}

    /**
     * When the storage permission is missing, the answer arrives in onRequestPermissionsResult
     * with code 102, which opens the gallery if it was granted.
     */
    public void checkPermissionAndRun() {
        if (ContextCompat.checkSelfPermission(Home.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Home.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_EXTERNAL_STORAGE_CODE);

        } else {
            openGallery(this);
        }
    }

    /**
     * Requests camera and storage together, but onRequestPermissionsResult decides from
     * grantResults[0] only, which is the camera entry.
     */
    public void checkCameraAndRun() {
        if (ContextCompat.checkSelfPermission(Home.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Home.this,new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CAMERA_CODE);
        } else {
            // Above API 22 the photo is shared through a FileProvider content URI whose authority
            // is the app_id_string resource, because file URIs passed to other apps are rejected
            // from API 24 on.
            if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1)
            {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // When no app handles the capture intent, or the image file can't be created, the
                // click does nothing further.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    File photo = Helper.createImageFile();
                    if (photo != null)
                    {
                        try {
                            // getUriForFile throws IllegalArgumentException when the file lies
                            // outside the paths set up for the provider; that case ends in a toast
                            // and the camera does not start.
                            Uri photoURI = FileProvider.getUriForFile(Home.this, getString(R.string.app_id_string), photo);
                            // Stored before the launch because the camera result carries no path;
                            // onActivityResult reads the file from here.
                            _SelectedImagePath = photo.getAbsolutePath();
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, 0);
                        } catch (IllegalArgumentException e){
                            Toast.makeText(Home.this, "Failed to get image, please try again", Toast.LENGTH_SHORT).show();
                        }


                    }
                }
            }
            else
            {
                // On API 22 and below a plain file URI goes to the camera app.
                Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = Helper.createImageFile();
                _SelectedImagePath = photo.getAbsolutePath();
                callCameraApplicationIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                startActivityForResult(callCameraApplicationIntent, 0);
            }
        }
    }

    /**
     * An empty grantResults array, as happens when the request is interrupted, leads to no action
     * at all.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(grantResults.length > 0) {
            // On denial, either ask again with a rationale or send the user to the app settings


                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(requestCode==REQUEST_EXTERNAL_STORAGE_CODE){
                        openGallery(this);
                    }
                    else if(requestCode==REQUEST_CAMERA_CODE){
                        // Repeats the capture steps of checkCameraAndRun; a change to one copy
                        // must be made in the other as well.
                        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1)
                        {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                File photo = Helper.createImageFile();
                                if (photo != null)
                                {
                                    try {
                                        Uri photoURI = FileProvider.getUriForFile(Home.this, getString(R.string.app_id_string), photo);
                                        _SelectedImagePath = photo.getAbsolutePath();
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        startActivityForResult(takePictureIntent, 0);
                                    } catch (IllegalArgumentException e){
                                        Toast.makeText(Home.this, "Failed to get image, please try again", Toast.LENGTH_SHORT).show();
                                    }


                                }
                            }
                        }
                        else
                        {
                            Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File photo = Helper.createImageFile();
                            _SelectedImagePath = photo.getAbsolutePath();
                            callCameraApplicationIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                            startActivityForResult(callCameraApplicationIntent, 0);
                        }
                    }
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if(requestCode==REQUEST_EXTERNAL_STORAGE_CODE){
                        // True when the user denied once but can still be asked. False after a
                        // permanent denial, in which case only the settings screen can grant the
                        // permission.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(getString(R.string.permission_storage_gallery));
                            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Asking again brings the answer back into this same method
                                    // with code 102.
                                    ActivityCompat.requestPermissions(Home.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_EXTERNAL_STORAGE_CODE);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();

                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(getString(R.string.permission_storage_gallery_settings));
                            builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this package's app-details settings page.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();

                        }
                    }
                    else if(requestCode==REQUEST_CAMERA_CODE){
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.CAMERA)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(getString(R.string.permission_camera));
                            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The repeated camera request asks for the camera permission
                                    // only, not for storage.
                                    ActivityCompat.requestPermissions(Home.this,new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA_CODE);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();

                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(getString(R.string.permission_camera_settings));
                            builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    // Uses 102 here as well, so the return from settings is also
                                    // ignored by onActivityResult.
                                    startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();

                        }
                    }

                }


        }
    }


    /**
     * Returns false when there is no active network (getActiveNetworkInfo returns null) or when it
     * exists but is not connected yet.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_home, menu);
		return true;
	}

    /**
     * Picks one image from external media storage; the result comes back to onActivityResult with
     * code 1.
     */
    public void openGallery(Context context)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(Home.this, "Gallery not found", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Canceled or failed results are ignored. Code 1 is a gallery pick and 0 a camera shot; other
     * codes, such as 102 from settings, do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode != 0) {
                if (requestCode == 1) {
                    try {
                        // A null result intent throws here and is caught below.
                        _ChosenImageUri = data.getData();
                        _SelectedImagePath = getPath(_ChosenImageUri);
                        // A path containing "http" anywhere is treated as a remote image and
                        // rejected. A null path throws here and is caught below, which says the
                        // image can't be read.
                        if (!checkIfImageIsURL(_SelectedImagePath)) {
                            Intent editor = new Intent(Home.this, Editor.class);
                            editor.putExtra("selectedImagePath", _SelectedImagePath);
                            // Editor receives 1 here and 0 from the camera branch.
                            editor.putExtra("requestCode", requestCode);
                            editor.putExtra("imageUri",_ChosenImageUri);
                            startActivity(editor);
                        } else {
                            Toast.makeText(Home.this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception E)
                    {
                        Toast.makeText(Home.this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Asks the media scanner to index the new photo so gallery apps can list it. A
                // null path makes new File throw, which leads to the toast and then finishes Home.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                try {
                    File f = new File(_SelectedImagePath);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    this.sendBroadcast(mediaScanIntent);
                    Intent editor = new Intent(Home.this, Editor.class);
                    editor.putExtra("selectedImagePath",_SelectedImagePath);
                    editor.putExtra("imageUri", _ChosenImageUri);
                    editor.putExtra("requestCode", requestCode);
                    startActivity(editor);
                } catch (Exception e) {
                    Log.e("IMAGEPATH", "Null path");
                    Toast.makeText(Home.this, "Failed to get image, please try again", Toast.LENGTH_LONG).show();
                    finish();
                }


            }
        }
    }

    /**
     * Queries the content URI for the media data column and reads the first row. managedQuery ties
     * the cursor to this activity's lifecycle. A null cursor or an empty row set throws, which the
     * gallery branch catches.
     */
    public String getPath(Uri uri)
    {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    protected boolean checkIfImageIsURL(String imagePath) {
        return imagePath.contains("http");
    }

    /**
     * FEATURE_CAMERA refers to a back-facing camera, so a device with only a front camera gets the
     * no-camera toast.
     */
    public static boolean hasCamera(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        return false;
    }

    /**
     * The first back press tries to show the exit ad and finishes at once if showUnityAd returns
     * false. Closing the ad sets the flag and calls this method again, which then finishes. With
     * no manager instance, the press neither shows an ad nor finishes.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE);
        boolean exitAd = sharedPreferences.getBoolean("ExitAd", false);

        if (exitAd) {
            finish();
        } else {
            if (WebelinxAdManager.getInstance() != null) {
                if (!WebelinxAdManager.getInstance().showUnityAd()) {
                    finish();
                }
            }
        }
    }


    boolean paused = false;

    @Override
    protected void onResume() {
        // Marks the app as in the foreground for the ad manager, resumes the loading timer only if
        // onPause paused it, re-registers the listener, and requests a native ad that arrives in
        // onNativeLoaded.
        super.onResume();
        paused = false;
        WebelinxAdManager.inApp = true;
        if (mLoadingHelper.loadingTimer != null && resumeCounter) {
            mLoadingHelper.loadingTimer.resume();
            resumeCounter = false;
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            WebelinxAdManager.getInstance().getNativeAd();
        }

        // The holder is normally found in onCreate, so this branch runs only if that lookup
        // returned null.
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.adsdkContent);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    protected void onPause() {
        // Clears the manager's in-app flag and pauses the loading timer, recording the pause so
        // that onResume resumes it.
        super.onPause();
        paused = true;
        WebelinxAdManager.inApp = false;
        if (mLoadingHelper.loadingTimer != null) {
            mLoadingHelper.loadingTimer.pause();
            resumeCounter = true;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selectedImagePath", _SelectedImagePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resets the exit flag so that the next launch shows the exit ad again on back.
        getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE).edit().putBoolean("ExitAd", false).apply();

        // The single child is taken to be the AdView added by initBannerAM; destroy releases its
        // resources.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView view = (AdView) BannerHolder.getChildAt(0);
            view.destroy();
        }

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().exitApp();
        }
    }

    /**
     * Tags are matched case-insensitively against string resources; only the start ad sets the
     * loading helper's flag.
     */
    @Override
    public void onInterstitialLoaded(String tag) {
        if (tag.equalsIgnoreCase(getString(R.string.StartAd))) {
            mLoadingHelper.startAdLoaded = true;
        }
    }

    @Override
    public void onInterstitialShow(String tag) {
        if (tag.equalsIgnoreCase(getString(R.string.StartAd))) {
            // Hides the loading overlay once the start ad is on screen.
            mLoadingHelper.hideLoading();
        }
    }

    @Override
    public void onInterstitialClose(String tag) {
        // After the exit ad closes, the flag is set before the back press is replayed, so the
        // replayed press takes the finish branch.
        if (tag.equalsIgnoreCase(getString(R.string.ExitAd))) {
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("ExitAd", true).apply();
            onBackPressed();
        }
    }

    @Override
    public void onNativeClicked() {
        // A clicked native ad is followed by a request for a new one, which replaces it through
        // onNativeLoaded.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        // Hides the banner and marks the native ad as loaded, binds headline, media, body and
        // call-to-action views truncated to 30, 90 and 15 characters, and then attaches the ad so
        // the view is tied to it.
        if (nativeAd != null && NativeHolder != null) {
            nativeLoaded = true;
            BannerHolder.setVisibility(View.GONE);
            UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_view, null);
            nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.contentad_headline));
            nativeAdView.setMediaView(nativeAdView.findViewById(R.id.contentad_image));
            nativeAdView.setBodyView(nativeAdView.findViewById(R.id.contentad_body));
            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.contentad_call_to_action));

            ((TextView) nativeAdView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));
            ((TextView) nativeAdView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));
            ((TextView) nativeAdView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));

            nativeAdView.setNativeAd(nativeAd);

            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(nativeAdView);
            Log.v("NATIVE_TEST", "object received");
        } else {
            // A null ad hides the native holder but leaves the banner's visibility as it was.
            if (NativeHolder != null) {
                NativeHolder.setVisibility(View.GONE);
            }
            Log.v("NATIVE_TEST", "object NOT received");
        }
    }

    /**
     * Truncates to size characters and appends "...". For example, "Download now for free" with
     * size 15 becomes "Download now fo...", 18 characters. Null becomes an empty string, and text
     * of length size or less is returned unchanged.
     */
    public CharSequence reformatText(CharSequence text, int size) {
        if (text != null) {
            if (text.length() > size) {
                text = text.subSequence(0, size) + "...";
            }
            return text;
        } else {
            return "";
        }
    }

    @Override
    public void onBannerClicked() {
        // Destroys the clicked banner and puts a fresh one from the manager in its place.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // The banner is shown only while no native ad has loaded.
        if (BannerHolder != null && !nativeLoaded) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        // Hides the holder on failure so the empty slot takes no space.
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }
}
