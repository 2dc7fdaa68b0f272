/*
 * Runs the photo editor screen. It decodes the chosen picture at a reduced sample size, applies
 * its EXIF rotation, scales it to the screen and runs face detection, then places a random sticker
 * on each face found. Sticker and text items live in one static list whose indices double as each
 * item's view number; the add, select, delete, flip and bring-to-front actions all work on that
 * list. The composed layout can be saved, or shared to an app matched by name. A shake offers to
 * clear all items, and ad manager callbacks control the banner and when the activity finishes.
 */
package com.Valtarel.Template;

import CustomComponents.CustomDialog;
import CustomComponents.CustomDialogClearAll;
import CustomComponents.CustomDialogOk;
import CustomComponents.CustomDialogText;
import CustomComponents.StickerImage;
import CustomComponents.TextViewImage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Adapter.GalleryAdapter;
import com.Manager.WebelinxAdManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements all these listener interfaces itself, so this one activity receives the touches,
 * button clicks, accelerometer events, gallery picks, dialog text, dialog close and ad events
 * wired up in onCreate, initLayouts and onResume.
 */
public class Editor extends Activity implements View.OnTouchListener, View.OnClickListener, SensorEventListener, AdapterView.OnItemClickListener, CustomDialogText.GetTextEvent, CustomDialog.OnCloseInterface,WebelinxAdManager.AdManagerListener

{

    /**
     * Gesture modes for onTouch. FRAME marks a press that may add a sticker, SCROLL cancels that
     * add once the finger moves, DRAG marks any other press, and NONE is idle. FRAME is also
     * stored in requestCode while a share chooser is open.
     */
    static final int FRAME = 3;
    /**
     * Static list of every sticker and text item on the canvas. Because it outlives the activity,
     * onCreate clears it. Each item's index equals the number it was created with, and
     * shiftAllElements keeps that true after a delete.
     */
    public static ArrayList<View> _ViewsArray = new ArrayList<View>();
    public static int _IdOfSelectedView = 0;
    /**
     * Set to FRAME just before the share chooser starts; onResume resets it to 0 when the activity
     * comes back.
     */
    public static int requestCode;
    static final int NONE = 0;
    static final int SCROLL = 4;
    static final int DRAG = 5;
    /**
     * Parent of all sticker and text views. It is static, which lets the static deleteAllStickers
     * reach it. It is assigned in onCreate just before deleteAllStickers runs.
     */
    private static RelativeLayout StickersLayout;
    private static ImageView _TextButton;
    private static ImageView _ShareTwitterButton;
    private static ImageView _ShareFacebookButton;
    private static ImageView _ShareInstagramButton;
    private static ImageView _DeleteItemButton;
    private static ImageView _FlipButton;
    private static ImageView _BringToFrontButton;
    private static ImageView _OptionsButton;
    private static ImageView _StickersButton;
    /**
     * 1 when the scaled photo is wider than tall, otherwise 0. Both photo loaders write it.
     */
    private static int _Orientation;
    /**
     * Number of items on the canvas. It is kept equal to _ViewsArray.size() and given to each new
     * item as its number.
     */
    private static int _ViewsCount;
    /**
     * Index into _ViewsArray of the selected item, or -1 when nothing is selected. Touching the
     * container sets it back to -1.
     */
    private static int _CurrentView = -1;
    /**
     * Cleared by edits and set by the save button. While it is false, the back key asks before
     * leaving.
     */
    public static boolean _DecorationsSaved = true;
    /**
     * Gates the clear-all dialog. A shake shows the dialog only while this is true and items
     * exist, then sets it false, so further shakes show nothing while it stays false.
     */
    public static boolean _Shaked = true;
    /**
     * The delete button's drawable, cast in initLayouts, so that button's image must be an
     * AnimationDrawable.
     */
    AnimationDrawable deleteAnimation;
    private Animation _AnimationPop1;
    private Animation _AnimationPop2;
    private Animation _AnimationPop3;
    private Animation _AnimationPop4;
    private Animation _AnimationPopDown1;
    private Animation _AnimationPopDown2;
    private Animation _AnimationPopDown3;
    private boolean _OptionsOn = false;
    private boolean _GalleryStickersOn = false;
    private RelativeLayout _ContainerLayout;
    /**
     * The photo after rotation and scaling. It is shown in _Photo, and face detection runs on it,
     * so face midpoints are in its pixel coordinates.
     */
    private Bitmap scaledPhoto;
    private GridView _StickersGallery;
    private RelativeLayout _TutorialLayout;
    private Matrix matrix = new Matrix();
    private String _SelectedImagePath;
    private ImageView _SaveButton;
    private ImageView _Photo;
    /**
     * Largest number of faces FaceDetector will report; it also sets the size of the myFace array.
     */
    private int numberOfFace = 5;
    private FaceDetector myFaceDetect;
    private FaceDetector.Face[] myFace;
    /**
     * Never changed in this class, so copying it into matrix restores the identity transform.
     */
    private Matrix resetMatrix = new Matrix();
    private int _Scrheight;
    private int _Scrwidth;
    /**
     * Fit case from 1 to 5, chosen by the loaders for calculateFactor. It is not reset between
     * loads: when no test matches, it keeps its previous value. On a new activity that value is 0,
     * which selects the default branch.
     */
    private int _Case;
    private Editor _Editor;
    private RelativeLayout BannerHolder;
    int numberOfFaceDetected;
    /**
     * A separate Editor object that receives accelerometer events. The shake-tracking fields
     * change on that object, not on the running activity. Its OnShakeListener calls back into the
     * activity.
     */
    private Editor mSensorListener;
    Point start = new Point();
    int mode = NONE;
    /**
     * Shake state: the times of the first and latest counted jolt, how many jolts were counted in
     * a row, and the x, y and z values of the latest one.
     */
    private long mLastDirectionChangeTime;
    private long mFirstDirectionChangeTime = 0;
    private int mDirectionChangeCount = 0;
    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;
    public int canvasHeight;
    public int canvasWidth;
    /**
     * Shake thresholds. A jolt is a change above MIN_FORCE in the summed axes. A shake is
     * MIN_DIRECTION_CHANGE jolts, each less than MAX_PAUSE_BETWEEN_DIRECTION_CHANGE ms after the
     * one before and all within MAX_TOTAL_DURATION_OF_SHAKE ms of the first.
     */
    private static final int MIN_FORCE = 10;
    private static final int MIN_DIRECTION_CHANGE = 3;
    private static final int MAX_PAUSE_BETWEEN_DIRECTION_CHANGE = 200;
    private static final int MAX_TOTAL_DURATION_OF_SHAKE = 400;
    private OnShakeListener mShakeListener;
    private SensorManager mSensorManager;
    /**
     * 0 selects the portrait layout and 1 the landscape one. checkIsLandscape sets it before
     * setContentView uses it.
     */
    public int _IsLandscape;
    String _SelectedCategoryId;
    /**
     * Eye distance of the last face handled in onCreate's sticker loop.
     */
    public float myEyesDistance;
    TextViewImage txt;
    boolean cmsShouldExit = false;
    /**
     * Value of the first-start preference, read in initLayouts. It is 0 until onCreate has run
     * once; while it is 0, the tutorial overlay is shown and a touch dismisses it.
     */
    public int firstStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the ad manager when getInstance returns null. Later code still checks for null
        // before each use.
        if (WebelinxAdManager.getInstance() == null)
        {
            new WebelinxAdManager(getApplicationContext(), false);
        }
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The anonymous listener reads _Editor, which is assigned later in onCreate. That happens
        // before onResume registers mSensorListener, so _Editor is set by the time a shake can
        // arrive.
        mSensorListener = new Editor();
        mSensorListener.setOnShakeListener(new Editor.OnShakeListener() {
            public void onShake() {
                if (_Shaked && _ViewsArray.size() > 0) {
                    new CustomDialogClearAll(_Editor, getString(R.string.clearAll)).show();
                    _Shaked = false;
                }
            }
        });
        Intent intent = getIntent();

        // requestCode 1, also the default when the extra is missing, loads through the imageUri
        // extra with readImageFromGalleryOrCamera. requestCode 0 loads from selectedImagePath with
        // displayPhoto. Both branches pick the layout from the file at selectedImagePath.
        int imageRequestCode = intent.getIntExtra("requestCode", 1);
        if (imageRequestCode == 1) {
            this._SelectedImagePath = intent.getStringExtra("selectedImagePath");
            Uri uri = intent.getParcelableExtra("imageUri");
            // Orientation has to be known before setContentView, because it chooses between the
            // portrait and landscape layouts and the screen size used for scaling.
            checkIsLandscape(Uri.fromFile(new File(_SelectedImagePath)));
            if(_IsLandscape==0)
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.activity_editor);
                DisplayMetrics metricsVert = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metricsVert);
                this.set_Scrheight(metricsVert.heightPixels);
                this.set_Scrwidth(metricsVert.widthPixels);
                // The metrics follow the display's current rotation. The swap makes width the
                // shorter side, so a 1920x1080 reading becomes 1080x1920 for portrait scaling.
                if(this.get_Scrwidth()>this.get_Scrheight())
                {
                    int temp;
                    temp=this.get_Scrwidth();
                    this.set_Scrwidth(this.get_Scrheight());
                    this.set_Scrheight(temp);
                }
            }
            else if(_IsLandscape==1)
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setContentView(R.layout.activity_editor_landscape);
                DisplayMetrics metricsLand = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metricsLand);
                this.set_Scrheight(metricsLand.heightPixels);
                this.set_Scrwidth(metricsLand.widthPixels);
                // The same swap for landscape: width is made the longer side.
                if(this.get_Scrwidth()<this.get_Scrheight())
                {
                    int temp;
                    temp=this.get_Scrwidth();
                    this.set_Scrwidth(this.get_Scrheight());
                    this.set_Scrheight(temp);
                }

            }
            // Any exception or OutOfMemoryError while loading shows a message and closes the
            // editor. This includes the throw that a null bitmap from returnScaledResource causes.
            try{
                readImageFromGalleryOrCamera(uri);
            } catch (Exception |OutOfMemoryError exception) {
                Toast.makeText(this,"Image get lost, please try again",Toast.LENGTH_LONG).show();
                this.finish();
            }
        } else if (imageRequestCode == 0) {

            this._SelectedImagePath = intent.getStringExtra("selectedImagePath");
            checkIsLandscape(Uri.fromFile(new File(_SelectedImagePath)));
            if(_IsLandscape==0)
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.activity_editor);
                DisplayMetrics metricsVert = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metricsVert);
                this.set_Scrheight(metricsVert.heightPixels);
                this.set_Scrwidth(metricsVert.widthPixels);
                if(this.get_Scrwidth()>this.get_Scrheight())
                {
                    int temp;
                    temp=this.get_Scrwidth();
                    this.set_Scrwidth(this.get_Scrheight());
                    this.set_Scrheight(temp);
                }
            }
            else if(_IsLandscape==1)
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setContentView(R.layout.activity_editor_landscape);
                DisplayMetrics metricsLand = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metricsLand);
                this.set_Scrheight(metricsLand.heightPixels);
                this.set_Scrwidth(metricsLand.widthPixels);
                if(this.get_Scrwidth()<this.get_Scrheight())
                {
                    int temp;
                    temp=this.get_Scrwidth();
                    this.set_Scrwidth(this.get_Scrheight());
                    this.set_Scrheight(temp);
                }

            }
            // displayPhoto catches its own failures and may call finish.
            displayPhoto();
        }
        // The shake dialog reads _Editor, and each new sticker and text item is given it.
        this._Editor = this;
        // initLayouts binds _Photo, the gallery and the buttons, which the lines below need. It
        // also resets the screen size to the raw metrics; the photo was already scaled with the
        // swapped values.
        initLayouts();
        // Written after initLayouts has read it, so only the very first launch sees 0 and shows
        // the tutorial.
        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("first-start",1);
        editor.apply();
        _Photo.setImageBitmap(this.scaledPhoto);
        StickersLayout = findViewById(R.id.relative_layout_for_stickers);
		// _ViewsArray and the counters are static and may still hold items from an earlier editor.
		// Clearing them needs StickersLayout, which is assigned just above.
		deleteAllStickers();

        // The loader set numberOfFaceDetected. With zero faces, a notice appears and the photo is
        // shown without stickers.
        if (numberOfFaceDetected == 0) {
            new CustomDialogOk(this, getString(R.string.recoqnitionFailed)).show();
        } else {
            for (int count = 0; count < numberOfFaceDetected; count++) {
                FaceDetector.Face face = myFace[count];
                PointF myMidPoint = new PointF();
                face.getMidPoint(myMidPoint);
                myEyesDistance = face.eyesDistance();
                int x = (int) myMidPoint.x;
                int y = (int) myMidPoint.y;
                int maxStickerNumber = Integer.valueOf(getString(R.string.maxNumberOfStickers));
                // nextInt(max) returns 0 to max-1, so the names run from rage_1 to rage_max. With
                // maxNumberOfStickers at 20, a draw of 7 gives rage_8.
                int currentActiveImageNumber = new Random().nextInt(maxStickerNumber) + 1;
                // x and y are the face midpoint in scaledPhoto pixels. The item is numbered
                // _ViewsCount, which equals its index after the add.
                StickerImage mStickerImage = new StickerImage(this, "rage_" + String.valueOf(currentActiveImageNumber), _ViewsCount, _Editor, x, y);
                // A sticker whose image could not be loaded is dropped without changing the list
                // or the count.
                if (mStickerImage.get_Image() != null) {
                    StickersLayout.addView(mStickerImage);
                    _ViewsArray.add(mStickerImage);
                    _ViewsCount++;
                    mStickerImage.invalidate();
                }
                _StickersGallery.setVisibility(View.INVISIBLE);
                _GalleryStickersOn = false;
            }

        }

        // Banner container. initBannerAM adds the banner here, and onResume looks up another
        // container when this one is null.
        BannerHolder = findViewById(R.id.adView);
        if (WebelinxAdManager.getInstance() != null)
        {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        initBannerAM();
    }

    /**
     * Adds the ad manager's banner view to BannerHolder. When there is no manager, the container
     * is only looked up again and emptied.
     */
    private void initBannerAM()
    {
        if (BannerHolder != null)
        {
            if (WebelinxAdManager.getInstance() != null)
            {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
            else
            {
                BannerHolder = findViewById(R.id.adView);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    /**
     * Binds every view and listener the editor uses. It must run after setContentView, because
     * each findViewById searches that layout. The screen size is reset to the raw metrics, without
     * the swap that onCreate applies.
     */
    private void initLayouts() {
        //screen resolution
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.set_Scrheight(metrics.heightPixels);
        this.set_Scrwidth(metrics.widthPixels);

        this._Photo = findViewById(R.id.imageView_photo);
        // Each button gets its own Animation object, so their start offsets can differ.
        _AnimationPop1 = AnimationUtils.loadAnimation(Editor.this, R.anim.animation_pop_from_zero);
        _AnimationPop2 = AnimationUtils.loadAnimation(Editor.this, R.anim.animation_pop_from_zero);
        _AnimationPop3 = AnimationUtils.loadAnimation(Editor.this, R.anim.animation_pop_from_zero);
        _AnimationPopDown1 = AnimationUtils.loadAnimation(Editor.this, R.anim.animation_pop_down);
        _AnimationPopDown2 = AnimationUtils.loadAnimation(Editor.this, R.anim.animation_pop_down);
        _AnimationPopDown3 = AnimationUtils.loadAnimation(Editor.this, R.anim.animation_pop_down);
        _SaveButton = findViewById(R.id.button_savePicture);
        _StickersButton = findViewById(R.id.button_stickers);
        _OptionsButton = findViewById(R.id.button_options);
        _TextButton = findViewById(R.id.button_txt);
        _FlipButton = findViewById(R.id.button_flip);
        _ShareTwitterButton = findViewById(R.id.button_shareTwitter);
        _ShareFacebookButton = findViewById(R.id.button_shareFacebook);
        _ShareInstagramButton = findViewById(R.id.button_shareInstagram);
        _DeleteItemButton = findViewById(R.id.button_deletePicture);
        _BringToFrontButton = findViewById(R.id.button_bringToFront);
        this._ContainerLayout = findViewById(R.id.relative_layout_for_stickersAndPhoto);
        this._TutorialLayout = findViewById(R.id.tutorial_Layout);
        _StickersGallery = findViewById(R.id.gridview_StickersGallery);
        // Gallery picks arrive in onItemClick. Touches on the container go to onTouch, which
        // clears the selection.
        _StickersGallery.setAdapter(new GalleryAdapter(this));//Insert image in gallery
        _StickersGallery.setOnItemClickListener(this);
        this._ContainerLayout.setOnTouchListener(this);
        deleteAnimation = (AnimationDrawable) _DeleteItemButton
                .getDrawable();

        this._SaveButton.setOnClickListener(this);
        this._StickersButton.setOnClickListener(this);
        this._OptionsButton.setOnClickListener(this);
        this._TextButton.setOnClickListener(this);
        this._ShareTwitterButton.setOnClickListener(this);
        this._ShareFacebookButton.setOnClickListener(this);
        this._ShareInstagramButton.setOnClickListener(this);
        this._DeleteItemButton.setOnClickListener(this);
        this._BringToFrontButton.setOnClickListener(this);
        this._FlipButton.setOnClickListener(this);


         this.firstStart = this.getPreferences(MODE_PRIVATE).getInt("first-start",0);
        if(this.firstStart==0)
        {
            if (_TutorialLayout!=null)
            {
                _TutorialLayout.setVisibility(View.VISIBLE);
                _TutorialLayout.setOnTouchListener(this._Editor);
            }

        }

    }

    /**
     * Display Photo with getting width and height
     */
    public void displayPhoto() {

        // Any exception or OutOfMemoryError thrown below, including a non-numeric orientation tag,
        // ends in the two catches at the bottom. They show a message and finish.
        try {
            // angle ends as 90, 180 or 270 for those EXIF tags and 0 for any other value; a
            // missing tag counts as normal. An unreadable EXIF block also leaves 0, and loading
            // carries on.
            int angle = 0;
            try {
                ExifInterface exif = new ExifInterface(_SelectedImagePath);
                String orient = exif
                        .getAttribute(ExifInterface.TAG_ORIENTATION);
                int orientation = orient != null ? Integer.parseInt(orient)
                        : ExifInterface.ORIENTATION_NORMAL;

                angle = (orientation == ExifInterface.ORIENTATION_ROTATE_90) ? 90
                        : 0;
                angle = (orientation == ExifInterface.ORIENTATION_ROTATE_180) ? 180
                        : angle;
                angle = (orientation == ExifInterface.ORIENTATION_ROTATE_270) ? 270
                        : angle;

            } catch (IOException e) {
                e.printStackTrace();
            }

			/*************** CREATING SCALED! IMAGE FROM RESOURCE ********************/

            //file exists
            Bitmap photo=returnScaledResource(Uri.fromFile(new File(this._SelectedImagePath)));

            //reset matrix value
            matrix.set(resetMatrix);

            //getting scale parameters
            float scrheight=get_Scrheight();
            float scrwidth=get_Scrwidth();
            if(photo==null) {
                Toast.makeText(this, "NO MEMORY RESTART APP", Toast.LENGTH_SHORT).show();
                this.finish();
            } else{
                //rotate
                float photoY=photo.getHeight();
                // Rotation pivot: half the screen width minus half the gap between screen and
                // photo width. With a 1080-wide screen and a 1500-wide photo, that is 540 - 210 =
                // 330. createBitmap sizes its result to the rotated bounds, so 90 and 270 swap
                // width and height.
                float tempX=(scrwidth/2)-Math.abs((scrwidth-photo.getWidth())/2);
                float tempY=scrheight/2-(Math.abs(scrheight-photoY)/2);
                if(angle!=0){
                    //rotate from the center of the image // IMAGE IS ON THE CENTER
                    matrix.postRotate(angle, tempX, tempY);

                }
                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(),
                        matrix, true);

                // The tests run in order, and a later match overrides an earlier one. A 1080x1080
                // photo on a 1080x1920 screen first gets case 1, then case 5, so it keeps factor
                // 1.
                if(photo.getWidth() == photo.getHeight()){
                    //case perfect square
                    _Case=1;
                } if(photo.getWidth()>get_Scrwidth() && photo.getHeight()==get_Scrheight()) {
                    //fits height perfectly but width greater than screenWidth
                    _Case=2;
                }
                if(photo.getWidth()<=get_Scrwidth() && photo.getHeight()==get_Scrheight()) {
                    //fits precisely to height
                    _Case=3;
                } if(photo.getWidth()==get_Scrwidth() && photo.getHeight()>get_Scrheight()) {
                    //fits perfectly to width && height>screenHeight
                    _Case=4;
                } if(photo.getWidth()==get_Scrwidth() && photo.getHeight()<=get_Scrheight()) {
                    //fits perfectly to width && height<=screenHeight
                    _Case=5;
                }


                //calculate factor
                float factor = calculateFactor(_Case, photo);


                //scale picture (no rotation will occur)
                matrix.reset();
                // The rotation is already in photo, so the matrix is cleared and holds only the
                // uniform scale.
                matrix.postScale(factor, factor);

                // An OutOfMemoryError here leaves scaledPhotoTmp null. The screen finishes, and
                // scaledPhoto, the canvas size and the face data stay unset.
                Bitmap scaledPhotoTmp = null;
                try {
                    scaledPhotoTmp=Bitmap.createBitmap(photo,0, 0,photo.getWidth(), photo.getHeight(), matrix, true);
                }
                catch(OutOfMemoryError e){
                    Toast.makeText(this, "NO MEMORY RESTART APP", Toast.LENGTH_SHORT).show();
                    this.finish();
                }

                if(scaledPhotoTmp!=null){
					/*******GETTING DECODED PICTURE*******/
                    this.scaledPhoto =scaledPhotoTmp;
                    //height and width of canvas
                    canvasWidth=this.scaledPhoto.getWidth();
                    canvasHeight=this.scaledPhoto.getHeight();
                    //****FACE DETECTION******************************************************************
                    //create a new Face array to hold the faces
                    myFace = new FaceDetector.Face[numberOfFace];
                    //create the FaceDetector with the bitmap dimensions and however many faces we specified
                    myFaceDetect = new FaceDetector(this.scaledPhoto.getWidth(), this.scaledPhoto.getHeight(), numberOfFace);//create FaceDetector with height, width and Max # of faces
                    //run the FaceDetector passing in the bitmap and the array to hold it
                    numberOfFaceDetected = myFaceDetect.findFaces(this.scaledPhoto, myFace);
                    //NOT all faces will be found, MANY faces will go undetected
                    //save the orientation of the photo
                    if(canvasWidth>canvasHeight) {
                        // Orientation comes from the scaled canvas after rotation. A photo stored
                        // as 4000x3000 with a 90-degree tag counts as portrait.
                        this.set_Orientation(1);
                        Log.v("ORIENTATION", String.valueOf(get_Orientation()));
                    } else {
                        this.set_Orientation(0);
                    }
                }
                matrix.reset();
            }
        }
        catch (Exception ex){Toast.makeText(this,"NO MEMORY RESTART APP",Toast.LENGTH_SHORT).show(); this.finish();}
        catch (OutOfMemoryError e2){Toast.makeText(this,"NO MEMORY RESTART APP",Toast.LENGTH_SHORT).show(); this.finish();}

    }

    /**
     * Runs the same pipeline as displayPhoto for the uri path, but failures are thrown to onCreate
     * instead of handled here. The bounds come from uri while the angle comes from
     * _SelectedImagePath, so both must name the same image. A null from returnScaledResource makes
     * temp.getHeight() throw.
     */
    void readImageFromGalleryOrCamera(Uri uri)throws Exception,OutOfMemoryError
    {
        //creating scaled photo
        int angle = 0;
        Bitmap temp=returnScaledResource(uri);
        angle=checkRotationAngle(_SelectedImagePath);

        matrix.set(resetMatrix);

        //getting scale parameters
        float photoY=temp.getHeight();
        float photoX=temp.getWidth();

        float scrwidth=get_Scrwidth();
        float scrheight=get_Scrheight();

        float tempX=(scrwidth/2)-Math.abs(( scrwidth-photoX)/2);
        float tempY=scrheight/2-(Math.abs(scrheight-photoY)/2);

        if(angle!=0){
            //rotate from the center of the image // IMAGE IS ON THE CENTER
            matrix.postRotate(angle, tempX, tempY);

        }
        // Applies the EXIF rotation. Width and height swap for 90 and 270.
        temp=Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(),
                matrix, true);

        // The same ordered fit tests as displayPhoto. The last match wins, and _Case keeps its old
        // value if none match.
        if(temp.getWidth() == temp.getHeight()){
            //case perfect square
            _Case=1;
        }
        if(temp.getWidth()>get_Scrwidth() && temp.getHeight()==get_Scrheight()) {
            //fits height perfectly but width greater than screenWidth
            _Case=2;
        }
        if(temp.getWidth()<=get_Scrwidth() && temp.getHeight()==get_Scrheight()) {
            //fits precisely to height
            _Case=3;
        }
        if(temp.getWidth()==get_Scrwidth() && temp.getHeight()>get_Scrheight()) {
            //fits perfectly to width && height>screenHeight
            _Case=4;
        }
        if(temp.getWidth()==get_Scrwidth() && temp.getHeight()<=get_Scrheight()) {
            //fits perfectly to width && height<=screenHeight
            _Case=5;
        }

        float factor = calculateFactor(_Case, temp);
        matrix.reset();
        matrix.postScale(factor, factor);
        // Second transform, with only the scale. A 1500x2000 photo on a 1080x1920 screen matches
        // no case on a new activity, so the factor is min(0.72, 0.96) = 0.72 and the result is
        // 1080x1440.
        this.scaledPhoto=Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(),
                matrix, true);
        myFace = new FaceDetector.Face[numberOfFace];
        myFaceDetect = new FaceDetector(this.scaledPhoto.getWidth(), this.scaledPhoto.getHeight(), numberOfFace);//create FaceDetector with height, width and Max # of faces
        numberOfFaceDetected = myFaceDetect.findFaces(this.scaledPhoto, myFace);
        //NOT all faces will be found, MANY faces will go undetected
        canvasWidth=this.scaledPhoto.getWidth();
        canvasHeight=this.scaledPhoto.getHeight();
        if(canvasWidth>canvasHeight) {
            this.set_Orientation(1);
            Log.v("ORIENTATION", String.valueOf(get_Orientation()));
        } else {
            this.set_Orientation(0);
        }
        matrix.reset();

    }
/**
 * Sets _IsLandscape to 0 (portrait layout) or 1 (landscape layout) from the stored bounds and the
 * EXIF rotation. Square images count as portrait. The bounds come from uri while EXIF comes from
 * _SelectedImagePath, so both must refer to the same file. On an IOException the field keeps its
 * value, which is 0 on a fresh activity.
 */
void checkIsLandscape(Uri uri)
{
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;

    try {
        ExifInterface exif = new ExifInterface(_SelectedImagePath);
        String orient = exif
                .getAttribute(ExifInterface.TAG_ORIENTATION);
        int orientation = orient != null ? Integer.parseInt(orient)
                : ExifInterface.ORIENTATION_NORMAL;

        // Only the header is decoded, which gives outWidth and outHeight without allocating
        // pixels. If the uri cannot be opened, both stay 0 and the image counts as portrait.
        try {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // a landscape bitmap rotated by 90 or 270 degrees is shown as portrait
        if (options.outHeight <= options.outWidth&&(orientation==ExifInterface.ORIENTATION_ROTATE_90||orientation==ExifInterface.ORIENTATION_ROTATE_270)) {
            this._IsLandscape= 0;
        }
        else if (options.outHeight >= options.outWidth)
        {
            // Without a 90 or 270 rotation, height at least equal to width means portrait.
            // 3000x3000 and 3000x4000 give 0; 4000x3000 gives 1.
            this._IsLandscape= 0;
        } else  {
            this._IsLandscape=1;
        }
    }
    catch(IOException e)
    {e.printStackTrace();}

}
    /**
     * Returns angle as integer (90, 180, 270, 0) read from the EXIF orientation
     */
    protected int checkRotationAngle(String picturePath) {

        // Stays 0 when the file has no readable EXIF data. Any tag other than the three rotations,
        // mirrored ones included, also gives 0.
        int angle = 0;
        try {
            ExifInterface exif = new ExifInterface(picturePath);
            String orient = exif
                    .getAttribute(ExifInterface.TAG_ORIENTATION);
            int orientation = orient != null ? Integer.parseInt(orient)
                    : ExifInterface.ORIENTATION_NORMAL;

            angle = (orientation == ExifInterface.ORIENTATION_ROTATE_90) ? 90
                    : 0;
            angle = (orientation == ExifInterface.ORIENTATION_ROTATE_180) ? 180
                    : angle;
            angle = (orientation == ExifInterface.ORIENTATION_ROTATE_270) ? 270
                    : angle;

            Log.v("WIDHH", "ImageWidth");
            Log.v("Lenght", "ImageLength");


        } catch (IOException e) {
            e.printStackTrace();
        }


        return angle;
    }


    /**
     * Decodes uri in two passes: a bounds-only read to choose inSampleSize, then the real decode
     * at that reduced size. Each pass opens its own stream, because the first pass consumes its
     * stream. On any exception or OutOfMemoryError it shows a message, finishes the activity and
     * returns null, so callers must expect null.
     */
    private Bitmap returnScaledResource(Uri uri) {
        try {
            BitmapFactory.Options bmOptions=new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds=true;
            bmOptions.inPreferredConfig=Bitmap.Config.RGB_565;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bmOptions);
            }
            //1st level of subsampling
            int sampleSize = Helper.calculateInSampleSize(bmOptions, this.get_Scrwidth(), this.get_Scrheight());
            // When the image reaches the screen size in either dimension, a sample size that
            // Helper reports is not a power of two is rounded up to the next one. 3 becomes
            // 2^ceil(1.58) = 4, and 6 becomes 8.
            if (  ((bmOptions.outHeight >= get_Scrheight()) || (bmOptions.outWidth >= this.get_Scrwidth())) &&   !Helper.isPowerOfTwo(sampleSize)) {
               sampleSize = (int)Math.pow(2d, Math.ceil(Math.log(sampleSize)/Math.log(2d)));
            }
            bmOptions.inSampleSize=sampleSize;
            // Must be cleared, or the second decode would again read only the bounds and return no
            // bitmap.
            bmOptions.inJustDecodeBounds=false;

            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, bmOptions);
            }

        } catch (Exception | OutOfMemoryError e){
            Toast.makeText(this, "NO MEMORY RESTART APP", Toast.LENGTH_SHORT).show();  this.finish();
            return null;
        }
    }

    /**
     * Turns a fit case into one uniform scale factor for the already rotated photo. Cases 1 and 4
     * scale to screen height, case 2 to screen width, and cases 3 and 5 keep the size. A 500x500
     * square on a 1080x1920 screen gets 1920/500 = 3.84 and becomes 1920x1920.
     */
    private float calculateFactor(int case_value, Bitmap photo){
        switch(case_value){
            case 1:
                //case perfect square
                return get_Scrheight() / (float)photo.getHeight();

            // Case 2 example: 1500x1920 on a 1080x1920 screen gets 1080/1500 = 0.72 and becomes
            // 1080x1382.
            case 2:
                //fits height perfectly but width greater than screenWidth
                return get_Scrwidth()/ (float)photo.getWidth();

            case 3:
                //fits precisely to height
                return 1;

            case 4:
                //fits perfectly to width && height>screenHeight
                return get_Scrheight()/ (float)photo.getHeight();

            case 5:
                //fits perfectly to width && height<=screenHeight
                return 1;

            // The default fits inside the screen using the smaller ratio. A 3000x2000 photo on
            // 1080x1920 gets min(0.36, 0.96) = 0.36, giving 1080x720. Both branches use the same
            // formula; only a square photo falls through to 1.
            default:
                if(photo.getWidth()>photo.getHeight()) {
                    //if width==height NO SCALING
                    return Math.min((float)get_Scrwidth()/photo.getWidth(), (float)get_Scrheight()/photo.getHeight());
                }
                if(photo.getWidth()<photo.getHeight()) {
                    //if width==height NO SCALING
                    return Math.min((float)get_Scrwidth()/photo.getWidth(), (float)get_Scrheight()/photo.getHeight());
                }
                return 1;

        }
    }

    /**
     * Static, so it returns the orientation from whichever editor loaded a photo last.
     */
    public static int get_Orientation() {
        return _Orientation;
    }

    public static void set_Orientation(int _Orientation) {
        Editor._Orientation = _Orientation;
    }

    public int get_Scrheight() {
        return _Scrheight;
    }

    public void set_Scrheight(int _Scrheight) {
        this._Scrheight = _Scrheight;
    }

    public int get_Scrwidth() {
        return _Scrwidth;
    }

    public void set_Scrwidth(int _Scrwidth) {
        this._Scrwidth = _Scrwidth;
    }

    /**
     * Instance accessors for the static selection index. Apart from this setter, the class itself
     * only ever stores -1 into it.
     */
    public int getmCurrentView() {
        return _CurrentView;
    }

    public void setmCurrentView(int mCurrentView) {
        Editor._CurrentView = mCurrentView;
    }

    /**
     * Dispatches every toolbar button by view id. Save and the three share buttons pass
     * _ContainerLayout to Helper.SavePic; the share buttons then hand the returned path to
     * shareVia. Delete, bring-to-front and flip need at least one item and a selection, and
     * otherwise show the matching Info message.
     */
    @Override
    public void onClick(View v) {
        // The public pictures directory; only the save button uses it.
        File mDirectoryPictures = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        switch (v.getId()) {

            case R.id.button_savePicture: {
                _ContainerLayout.invalidate();
                Helper.SavePic(
                        mDirectoryPictures.getAbsolutePath() + "/"
                                + getString(R.string.albumName),
                        this._ContainerLayout, this);
                Toast.makeText(this, getString(R.string.messageSaved),
                        Toast.LENGTH_SHORT).show();
                // Marks the work as saved, so the back key no longer asks before leaving.
                _DecorationsSaved = true;
                break;
            }
            case R.id.button_stickers: {
                if (!_GalleryStickersOn) {
                    _StickersGallery.setVisibility(View.VISIBLE);
                    _GalleryStickersOn = true;
                } else {
                    _StickersGallery.setVisibility(View.INVISIBLE);
                    _GalleryStickersOn = false;
                }

                break;
            }
            case R.id.button_shareInstagram: {
                if (Helper.instagramInstalledOrNot(getApplicationContext())) {
                    // Helper supplies the share folder. The path that SavePic returns is the file
                    // shareVia attaches.
                    File file = Helper.createFileForSaving();
                    String mFilePath = Helper.SavePic(
                            file.getAbsolutePath() + "/" + getString(R.string.albumName),
                            this._ContainerLayout, getApplicationContext());
                    shareVia("instagram", mFilePath, " ");
                } else
                    Info(1);

                break;
            }
            case R.id.button_shareTwitter: {
                if (Helper.IsTwitterInstalled(getApplicationContext())) {
                    File file = Helper.createFileForSaving();
                    String mFilePath = Helper.SavePic(
                            file.getAbsolutePath() + "/" + getString(R.string.albumName),
                            this._ContainerLayout, getApplicationContext());
                    // "twi" is a substring matched against package and activity names, so any
                    // handler whose name contains it is offered.
                    shareVia("twi", mFilePath, " ");

                } else
                    Info(2);

                break;
            }
            case R.id.button_shareFacebook: {
                if (Helper.facebookInstalledOrNot(getApplicationContext())) {
                    this._ContainerLayout.invalidate();
                    File file = Helper.createFileForSaving();
                    String mFilePath = Helper.SavePic(
                            file.getAbsolutePath() + "/" + getString(R.string.albumName),
                            this._ContainerLayout, getApplicationContext());
                    shareVia("facebook", mFilePath, " ");

                } else
                    Info(5);

                break;
            }
            case R.id.button_txt: {
                new CustomDialogText(this).show();
                hideButtons();
                break;
            }
            case R.id.button_options: {
                if (!this._OptionsOn) {
                    showButtons();
                } else {
                    hideButtons();
                }
                break;
            }
            case R.id.button_deletePicture: {
                // Counts as an edit even when the delete is refused because there are no items or
                // no selection.
                _DecorationsSaved = false;
                if (_ViewsCount == 0) {
                    Info(4);
                } else if (_CurrentView == -1) {
                    Info(3);
                } else {
                    deleteSticker();
                    // Calling stop before start replays the delete animation from its first frame,
                    // even if the previous run is still going.
                    deleteAnimation.stop();
                    deleteAnimation.start();
                }

                break;
            }
            case R.id.button_bringToFront: {
                if (_ViewsCount == 0) {
                    Info(4);
                } else if (_CurrentView == -1) {
                    Info(6);
                } else {
                    hideButtons();
                    // Only the drawing order changes. The item keeps its place and its number in
                    // _ViewsArray.
                    _ViewsArray.get(_CurrentView).bringToFront();
                    _ViewsArray.get(_CurrentView).invalidate();
                    StickersLayout.invalidate();
                }

                break;
            }
            case R.id.button_flip: {
                hideButtons();
                _DecorationsSaved = false;
                if (_ViewsCount == 0) {
                    Info(4);
                } else if (_CurrentView == -1) {
                    Info(7);
                } else {
                    // Only StickerImage items flip; a selected text item is left as it is.
                    if (_CurrentView != -1) {
                        if (_ViewsArray.get(_CurrentView) instanceof StickerImage) {

                            if (((StickerImage) (_ViewsArray
                                    .get(_CurrentView))).getFlipped()) {
                                ((StickerImage) (_ViewsArray.get(_CurrentView))).setFlipped(false);
                            } else {
                                ((StickerImage) (_ViewsArray.get(_CurrentView))).setFlipped(true);
                            }
                            _ViewsArray.get(_CurrentView).invalidate();
                        }
                    }
                }


            }
            break;
        }


    }

    /**
     * A touch on a RelativeLayout, which covers both the container and the tutorial overlay,
     * clears the selection and hides the tutorial on a first run. Any other view is cast to
     * ImageView and tracked through the gesture modes. Returning true consumes every event.
     */
    @SuppressLint("ResourceType")
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if(view instanceof RelativeLayout)
        {
            _CurrentView=-1;
            for (View item : _ViewsArray) item.invalidate();
            if (this.firstStart==0)
            {
                if(_TutorialLayout!=null)
                {
                    _TutorialLayout.setVisibility(View.GONE);
                }
            }
        }
        else
        { _DecorationsSaved = false;
            final ImageView mImageView = (ImageView) view;
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // An id from 1 to 100 starts a possible add, and that id later names the
                    // sticker, so id 12 adds rage_12. Any other id only sets DRAG.
                    if (mImageView.getId() > 0 && mImageView.getId() <= 100) {
                        Log.d("KLIKNUTI FERJM",String.valueOf(mImageView.getId()));
                        mode = FRAME;
                    } else
                        mode = DRAG;

                    start.set((int) motionEvent.getX(), (int) motionEvent.getY());
                    break;
                case MotionEvent.ACTION_UP:

                    // Only a press still in FRAME adds a sticker. A press that moved into SCROLL,
                    // or a DRAG press, adds nothing, and mode returns to NONE either way.
                    if (mode == FRAME) {
                        int val = mImageView.getId();
                        StickerImage mStickerImage = new StickerImage(this, "rage_" + String.valueOf(val), _ViewsCount, _Editor, 0, 0);
                        if (mStickerImage.get_Image() != null) {
                            StickersLayout.addView(mStickerImage);
                            _ViewsArray.add(mStickerImage);
                            _ViewsCount++;
                            mStickerImage.invalidate();
                        } else {
                            Toast.makeText(this, "NO MEMORY RESTART APP", Toast.LENGTH_SHORT).show();
                        }
                        _StickersGallery.setVisibility(View.INVISIBLE);
                        _GalleryStickersOn = false;
                    }
                    mode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == FRAME) // OUR FRAME MOVES
                    {
                        // A move more than 10 px sideways or more than 5 px up or down counts as a
                        // scroll and cancels the add.
                        if ((Math.abs(motionEvent.getX() - start.x) > 10.00 || Math.abs(motionEvent.getY() - start.y) > 5.00))  // ------------------------ SCROLL
                        {
                            mode = SCROLL;
                        }
                    }
                    break;

            }
        }

        return true;
    }

    /**
     * Close callback from the dialog. It tries to show the back interstitial: if showAd returns
     * false the activity finishes now, and when it returns true, finishing is left to
     * onInterstitialClose.
     */
    @Override
    public void onClose() {
        this.cmsShouldExit=true;
        if(WebelinxAdManager.getInstance() != null)
        {
            boolean showResult = WebelinxAdManager.getInstance().showAd(getString(R.string.Back));

            if (!showResult){
                System.gc();
                finish();
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.mShakeListener = listener;
    }

    /**
     * Detects a shake from events on the mSensorListener object. A jolt is an event whose x+y+z
     * differs from the last counted one by more than MIN_FORCE. Jolts under 200 ms apart are
     * counted, and the third one calls onShake and starts over. A jolt after a longer pause resets
     * the state and is not counted itself.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // Compares sums, not changes per axis. With the last values at zero, a reading of (7, 7,
        // 0) gives 14 and counts, while a device lying flat at about (0, 0, 9.8) gives 9.8 and
        // does not.
        float totalMovement = Math.abs(x + y + z - lastX - lastY - lastZ);

        if (totalMovement > MIN_FORCE) {
            long now = System.currentTimeMillis();

            // The first jolt after a reset opens the window. lastChangeWasAgo is then 0, so that
            // jolt is counted.
            if (mFirstDirectionChangeTime == 0) {
                mFirstDirectionChangeTime = now;
                mLastDirectionChangeTime = now;

            }

            long lastChangeWasAgo = now - mLastDirectionChangeTime;

            if (lastChangeWasAgo < MAX_PAUSE_BETWEEN_DIRECTION_CHANGE) {

                mLastDirectionChangeTime = now;
                mDirectionChangeCount++;

                lastX = x;
                lastY = y;
                lastZ = z;

                // Jolts at 0, 80 and 160 ms are each under 200 ms apart. The third brings the
                // count to 3 with a total of 160 ms, under 400, so onShake fires and the state
                // resets.
                if (mDirectionChangeCount >= MIN_DIRECTION_CHANGE) {
                    long totalDuration = now - mFirstDirectionChangeTime;
                    if (totalDuration < MAX_TOTAL_DURATION_OF_SHAKE) {
                        mShakeListener.onShake();
                        resetShakeParameters();
                    }
                }

            } else {
                resetShakeParameters();
            }
        }
    }

    private void resetShakeParameters() {
        mFirstDirectionChangeTime = 0;
        mDirectionChangeCount = 0;
        mLastDirectionChangeTime = 0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    public interface OnShakeListener {
        void onShake();
    }


    /**
     * Flags the app as in the foreground for the ad manager and clears the share marker. It
     * registers mSensorListener for accelerometer events at UI rate; onPause undoes the flag and
     * the registration.
     */
    @Override
    public void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        if (requestCode == FRAME)
            requestCode = 0;

        mSensorManager.registerListener(mSensorListener,
               mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
               SensorManager.SENSOR_DELAY_UI);
        if (WebelinxAdManager.getInstance() != null)
        {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        // Runs only when onCreate found no R.id.adView container; the banner then goes into
        // R.id.adsdkContent instead.
        if(BannerHolder==null) {
            BannerHolder = findViewById(R.id.adsdkContent);

            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }


    }


    @Override
    public void onPause() {
        WebelinxAdManager.inApp=false;
        mSensorManager.unregisterListener(mSensorListener);
        super.onPause();
    }

    /**
     * Deselects and redraws every item with a lower index than current_ID, walking down to 0;
     * items at current_ID or above are not touched. Any item that is not a StickerImage is cast to
     * TextViewImage, so the list must hold only those two types. current_ID must be at most the
     * list size.
     */
    public static void invalidateOtherStickers(int current_ID) {
        int i = current_ID - 1;
        while (i >= 0) {
            if (_ViewsArray.get(i) instanceof StickerImage) {
                ((StickerImage) _ViewsArray.get(i))
                        .set_Selected(false);
                _ViewsArray.get(i).invalidate();
            } else {
                ((TextViewImage) _ViewsArray.get(i))
                        .set_Selected(false);
                _ViewsArray.get(i).invalidate();
            }
            i--;
        }

    }

    /**
     * Removes the selected item from the layout and the list, then renumbers the items after it so
     * each number still equals its index. Deleting index 1 from [A, B, C] leaves [A, C], with C
     * renumbered 1. The count drops to match the list, and the selection is cleared.
     */
    public void deleteSticker() {
        if (_ViewsArray.size() > 0) {
            if (_CurrentView != -1) {
                Log.i("DELETE", "Should remove this view");
                StickersLayout.removeView(_ViewsArray.get(_CurrentView));
                _ViewsArray.remove(_CurrentView);
                // Runs after the remove, so _CurrentView now holds the item that followed the
                // deleted one.
                shiftAllElements(_CurrentView);
                _ViewsCount--;
                _CurrentView = -1;
            }

        }


    }

    /**
     * Empties the layout, list, count and selection together. With an empty list, only the saved
     * flag changes. It needs StickersLayout to be assigned already.
     */
    public static void deleteAllStickers() {
        _DecorationsSaved = false;
        if (_ViewsArray.size() > 0) {
            StickersLayout.removeAllViews();
            _ViewsArray.clear();
            _ViewsCount = 0;
            _CurrentView = -1;

        } else
            Log.i("DELETE", "You dont have items for delete");

    }

    /**
     * Sets the view number of each item from startPosition onward to its current index. Items of
     * other types are skipped.
     */
    public void shiftAllElements(int startPosition) {
        for (int i = startPosition; i < _ViewsArray.size(); i++) {
            if (_ViewsArray.get(i) instanceof StickerImage) {
                ((StickerImage) _ViewsArray.get(i)).set_NumberView(i);
            } else {
                if (_ViewsArray.get(i) instanceof TextViewImage) {
                    ((TextViewImage) _ViewsArray.get(i)).set_NumberView(i);
                }
            }

        }
    }

    /**
     * Builds one ACTION_SEND image/jpeg intent for each installed handler whose lower-cased
     * package or activity name contains app. Each intent is locked to that package and carries
     * shareText and the file. The first becomes the chooser's main intent and the rest are added
     * as initial intents, so none is listed twice. When no handler answers image/jpeg at all,
     * nothing happens.
     */
    @SuppressLint("DefaultLocale")
    public void shareVia(String app, String filePath, String shareText) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        List<ResolveInfo> resInfo = getPackageManager()
                .queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                Intent targetedShare = new Intent(Intent.ACTION_SEND);
                targetedShare.setType("image/jpeg");
                if (info.activityInfo.packageName.toLowerCase().contains(app)
                        || info.activityInfo.name.toLowerCase().contains(app)) {
                    File data=new File(filePath);
                    targetedShare.putExtra(Intent.EXTRA_TEXT, shareText);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        try {
                            final Uri url = FileProvider.getUriForFile(this, getString(R.string.app_id_string), data);
                            targetedShare.putExtra(Intent.EXTRA_STREAM, url);
                        }
                        catch(IllegalArgumentException ex)
                        {
                            Toast.makeText(this,"NO MEMORY RESTART APP",Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } else {
                        final Uri url = Uri.fromFile(data);
                        targetedShare.putExtra(Intent.EXTRA_STREAM, url);
                    }
                    targetedShare.setPackage(info.activityInfo.packageName);
                    targetedShareIntents.add(targetedShare);
                }

            }
            if(targetedShareIntents.size()>0) {
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                // onResume resets this to 0 when the chooser returns.
                requestCode = FRAME;
                startActivity(chooserIntent);
            }
            else
            {
                Toast.makeText(this,"NO MEMORY RESTART APP",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a one-button dialog for a message code. 1, 2 and 5 mean the instagram, twitter and
     * facebook apps are not installed; 3, 6 and 7 mean delete, bring-to-front and flip had no
     * selection; 4 means there are no items. case_val must be one of these seven codes.
     */
    void Info(int case_val)
    {
        CustomDialogOk ShowDialog = null;
        if (case_val == 1)//instagram not installed
            ShowDialog = new CustomDialogOk(this,
                    getString(R.string.instagram_not_installed));
        else if (case_val == 2)//twitter not installed
            ShowDialog = new CustomDialogOk(this,
                    getString(R.string.twitter_not_installed));
        else if (case_val == 3) //deleteing but sticker not selected
            ShowDialog = new CustomDialogOk(this,
                    getString(R.string.sticker_not_selected));
        else if (case_val == 4)//no stickers
            ShowDialog = new CustomDialogOk(this,
                    getString(R.string.no_stickers));
        else if (case_val == 5)//FB not installed
            ShowDialog = new CustomDialogOk(this,
                    getString(R.string.fb_not_installed));
        else if (case_val == 6)//NO sticker selected for bringfront
            ShowDialog = new CustomDialogOk(this,
                    getString(R.string.sticker_not_selected_for_bringfront));
        else if (case_val == 7)//NO sticker selected for flip
            ShowDialog = new CustomDialogOk(this,
                    getString(R.string.sticker_not_selected_for_flip));

        ShowDialog.show();

    }

    /**
     * Pops the three option buttons down with staggered offsets and marks the options closed.
     * Bring-to-front starts at 300 ms, text at 150 ms, and flip at its animation's loaded offset.
     * Visibility is set right after the animations start; a view with a running animation is still
     * drawn until the animation ends.
     */
    private void hideButtons() {
        this._OptionsOn = false;
        _AnimationPopDown1.setStartOffset(300);
        _BringToFrontButton.startAnimation(_AnimationPopDown1);
        _AnimationPopDown2.setStartOffset(150);
        _TextButton.startAnimation(_AnimationPopDown2);
        _FlipButton.startAnimation(_AnimationPopDown3);

        _BringToFrontButton.setVisibility(View.INVISIBLE);
        _TextButton.setVisibility(View.INVISIBLE);
        _FlipButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Makes the buttons visible first, so the pop-up animations can be drawn. It staggers them in
     * the reverse order of hideButtons: bring-to-front at once, text at 150 ms, flip at 300 ms.
     * _AnimationPop1 is reloaded on each call and attached with setAnimation.
     */
    private void showButtons() {
        //pop up the option buttons
        _BringToFrontButton.setVisibility(View.VISIBLE);
        _TextButton.setVisibility(View.VISIBLE);
        _FlipButton.setVisibility(View.VISIBLE);
        _AnimationPop1 = AnimationUtils.loadAnimation(this,
                R.anim.animation_pop_from_zero);
        _BringToFrontButton.setAnimation(_AnimationPop1);
        _AnimationPop2.setStartOffset(150);
        _TextButton.startAnimation(_AnimationPop2);
        _AnimationPop3.setStartOffset(300);
        _FlipButton.startAnimation(_AnimationPop3);

        this._OptionsOn = true;
    }

    /**
     * Gallery position 0 adds rage_1 and position 4 adds rage_5. The new item is numbered
     * _ViewsCount, its index after the add; an item with no image is not added. The gallery closes
     * either way.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos,
                            long id) {
        _DecorationsSaved = false;
        StickerImage mStickerImage = new StickerImage(this, "rage_" + String.valueOf(pos + 1),
                _ViewsCount, _Editor, 0, 0);

        if (mStickerImage.get_Image() != null) {
            StickersLayout.addView(mStickerImage);
            _ViewsArray.add(mStickerImage);
            _ViewsCount++;
            mStickerImage.invalidate();
        } else
            Toast.makeText(this, "NO MEMORY RESTART APP", Toast.LENGTH_SHORT).show();
        _StickersGallery.setVisibility(View.INVISIBLE);
        _GalleryStickersOn = false;

    }

    /**
     * Adds a text item from the text dialog the same way as a sticker, numbered by its index after
     * the add. The last text item created is kept in txt.
     */
    public void addCustomText(String msg, boolean isEffect) {
        txt = new TextViewImage(this, msg, _ViewsCount, _Editor, isEffect);
        StickersLayout.addView(txt);
        _ViewsArray.add(txt);
        _ViewsCount++;
        txt.invalidate();
    }

    /**
     * Custom BackPressed
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open gallery. With unsaved edits it next shows CustomDialog, built
        // with this activity, which implements its close interface. Only when everything is saved
        // does it try the back interstitial and finish, the same way onClose does.
        if(_GalleryStickersOn){
            _StickersGallery.setVisibility(View.INVISIBLE);
            _GalleryStickersOn = false;
        }
        else if (!_DecorationsSaved) {
            CustomDialog ShowDialog = new CustomDialog(this, this);
            ShowDialog.show();
        } else {
            cmsShouldExit=true;
            if(WebelinxAdManager.getInstance() != null)
            {
                boolean showResult = WebelinxAdManager.getInstance().showAd(getString(R.string.Back));

                if (!showResult){
                    System.gc();
                    finish();
                }

            }
        }

    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onInterstitialLoaded(String adName) {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    /**
     * Closing any interstitial finishes the editor. This is how onClose and the back key end when
     * an ad was shown.
     */
    @Override
    public void onInterstitialClose(String adName) {
        System.gc();
        finish();
    }

    /**
     * After a banner click, destroys the current AdView and puts a fresh banner from the ad
     * manager in its place. The first child must be an AdView for the cast to work.
     */
    @Override
    public void onBannerClicked() {

            if (BannerHolder != null)
            {
                if (BannerHolder.getChildCount() > 0)
                {
                    AdView mAdView = (AdView) BannerHolder.getChildAt(0);
                    mAdView.destroy();
                    BannerHolder.removeAllViews();
                    if (WebelinxAdManager.getInstance() != null)
                    {
                        BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                    }
                }
            }

    }

    /**
     * The container is shown only once a banner has loaded. A failed load removes it from the
     * layout with GONE.
     */
    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null)
        {
            BannerHolder.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
        {
            BannerHolder.setVisibility(View.GONE);

        }
    }

    /**
     * Destroys the banner's AdView when one is attached. BannerHolder must be non-null by this
     * point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BannerHolder.getChildCount() > 0)
        {
            AdView mAdView = (AdView) BannerHolder.getChildAt(0);
            mAdView.destroy();
        }
    }

    /**
     * Text entered in CustomDialogText arrives here and is placed on the canvas as a new text
     * item.
     */
    @Override
    public void onGetText(String msg, boolean isEffect) {
        addCustomText(msg,isEffect);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
