/*
 * Runs the word-puzzle game screen. It takes the current question, with its words and hints, from
 * the local database; when none is stored, it fetches the next level from the server and stores
 * it. It then draws one row of letter cells per word across two column layouts. Letters typed on
 * the on-screen keys collect in an entry box, and the enter key fills the matching row and records
 * the word in a list parallel to the word list; once no word is left unsolved, the question is
 * reported complete online or marked done in the database offline. Hints and reveals aim at the
 * first unsolved word, are spent through the server online or taken from the saved counts offline,
 * and show either a popup with the hint text or the whole word in its row. Most methods share the
 * selection indices and the per-question lists, which clearAllData resets and hintsWork refills
 * before the grid is rebuilt.
 */
package com.fenvidor.apt.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.internal.LinkedTreeMap;
import com.readystatesoftware.viewbadger.BadgeView;
import com.fenvidor.apt.R;
import com.fenvidor.apt.database.DatabaseHandler;
import com.fenvidor.apt.pojo.QuestionData;
import com.fenvidor.apt.pojo.UserData;
import com.fenvidor.apt.utils.CommonClass;
import com.fenvidor.apt.utils.MyPreference;
import com.fenvidor.apt.utils.WordAptUsersAPI;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Receives the rewarded-video callbacks directly, so the watch dialog, the LoadAd receiver and
 * these callbacks together decide when a video is shown and when its reward of one hint and one
 * reveal is granted.
 */
public class GameScreen extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Word rows are split by index: wordsLay holds the rows for word indices 0 through row_val and
     * wordsLay2 holds the rest, so child k of wordsLay2 is word row_val+1+k. With row_val 4 and
     * seven words, wordsLay gets words 0 to 4 and wordsLay2 gets words 5 and 6 as its children 0
     * and 1.
     */
    private LinearLayout  wordsLay,wordsLay2;
    /**
     * setWordsLay resizes this layout by weight, giving it 1 when the second column is in use and
     * 2 when it is not.
     */
    private LinearLayout  childLay1;
    private LinearLayout  childLay2;
    /**
     * hintTV is the entry box that collects typed letters, wordTV shows the question name, levelTV
     * the level name, and sync is made visible when a completed question still has to be reported
     * to the server.
     */
    private TextView  levelTV,hintTV,hintTextTV,sync,wordTV;
    private MyPreference myPreference;
    private CommonClass cmnObj;
    /**
     * cellArray, wordArray, hint_Array, hintsArray and matchedwordArray are parallel, indexed by
     * word position in the order the database returns the hints; cellArray holds each word's
     * letter count, which sets how many cells its row gets.
     */
    private ArrayList<Integer> cellArray=new ArrayList<>();
    private ArrayList<String>  wordArray=new ArrayList<>();
    private ArrayList<String>  hint_Array=new ArrayList<>();
    /**
     * Holds "" for each unsolved word and the word itself once its row is filled; the question
     * counts as complete when no "" remains, and indexOf("") gives the first unsolved word.
     */
    private ArrayList<String>  matchedwordArray=new ArrayList<>();
    private ArrayList<HashMap<String,Object>>  hintsArray=new ArrayList<>();
    /**
     * sel_row is the word index across both columns and also the child index in wordsLay;
     * sel_row_2 is the child index in wordsLay2; the column fields mark the current cell inside
     * the selected row.
     */
    private int sel_row=0,sel_column=0,sel_row_2=0,sel_column_2=0;
    /**
     * Created once by setBadges and relabelled on each call; their text is also read back as the
     * live balance by checkInterNetAndUpdate and buySubs.
     */
    private BadgeView revealBadge=null,hintBadge=null;
    private ShareDialog shareDialog;
    private String question_id="";
    /**
     * Pending reset of the entry box after a wrong word, kept in a field so the text watcher can
     * cancel it once the user types again.
     */
    private Runnable runnable;
    /**
     * Highest word index that still goes to the first column; onCreate replaces this default with
     * a value from a dimension resource.
     */
    private int row_val=4;
    /**
     * True while hintsWork replays words already solved, so the fill path skips its sound,
     * animation and toast.
     */
    private boolean updatingFromDb=false;
    private ViewGroup mainLay;
    /**
     * Set when the user asks for a video before one has loaded, so onRewardedVideoAdLoaded shows
     * the video as soon as it arrives and then clears the flag.
     */
    private boolean isShow=false;
    CallbackManager callbackManager;
    private DatabaseHandler databaseHandler;
    private Bundle bundle=null;

    private RewardedVideoAd mAd;
    private AdRequest adRequest;
    /**
     * Single popup reused for every hint; popupInit builds it, and showHint and showHint_2 anchor
     * it under a word row.
     */
    PopupWindow popupMessage;
    /**
     * Set to true whenever a video is shown and cleared by onRewarded, which grants a reward only
     * while it is true, so each shown video pays out at most once. Being static, it is shared by
     * every instance of this screen.
     */
    public static boolean adUpdated = false;

    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private static final String APP_ID = "YOUR_ADMOB_APP_ID";
    /**
     * Broadcast receiver registered in onStart and unregistered in onStop.
     */
    private LoadAd loadAd;

    /**
     * The helpers, database handler and preferences are created first because
     * fetchQuestionAndUpdateUI and logUser read them, and popupInit runs before the first question
     * loads so the hint popup exists before any hint can be shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle=savedInstanceState;
        cmnObj=new CommonClass(this);
        databaseHandler = new DatabaseHandler(getApplicationContext());
        myPreference=new MyPreference(getApplicationContext());

        loadAd=new LoadAd();

        setContentView(R.layout.activity_game_screen);
        mainLay=(ViewGroup) findViewById(R.id.ll_popup);
        levelTV=(TextView) findViewById(R.id.levelTV);
        sync=(TextView) findViewById(R.id.sync);
        wordTV=(TextView) findViewById(R.id.wordTV);
        hintTV=(TextView) findViewById(R.id.hintTV);
        hintTV.setInputType(InputType.TYPE_NULL);       /*set input type none for textview*/

        // getDimension returns pixels, so dividing by the density gives back the dp number written
        // in the resource. A 4dp value on a density-2.0 screen is 8px, and 8 / 2.0 casts to 4.
        // Resource qualifiers can thus set a different split point between the two columns.
        row_val= (int) (getResources().getDimension(R.dimen.row_val)/getResources().getDisplayMetrics().density);

        hintTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Any change to the entry box cancels a pending reset and restores the gray
            // background, so text typed right after a wrong guess is not wiped when the two-second
            // reset would have fired.
            @Override
            public void afterTextChanged(Editable editable) {
                if(runnable!=null){
                    hintTV.removeCallbacks(runnable);
                }
                hintTV.setBackgroundResource(R.drawable.button_bg_gray);
            }
        });

        wordsLay=(LinearLayout) findViewById(R.id.wordsLay);
        wordsLay2=(LinearLayout) findViewById(R.id.wordsLay2);
        childLay1=(LinearLayout) findViewById(R.id.childLay1);
        childLay2=(LinearLayout) findViewById(R.id.childLay2);

        popupInit();

        // Draws the stored question at once or, if the database holds none, starts fetching the
        // next level from the server.
        fetchQuestionAndUpdateUI();
        logUser();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        callbackManager=CallbackManager.Factory.create();
        shareDialog=new ShareDialog(this);

        // A successful or failed share is reported only through a toast; a cancelled share does
        // nothing.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>(){
            @Override
            public void onSuccess(Sharer.Result result) {
                Toasty.success(getApplicationContext(), "Shared successfully on facebook.", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toasty.error(getApplicationContext(), "Sharing on facebook failed.", Toast.LENGTH_SHORT).show();
            }
        });



        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, APP_ID);

        // Use an activity context to get the rewarded video instance.
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);
        // The request is built once and reused by every loadRewardedVideoAd call, and the first
        // load starts right away so a video may be ready before the user asks for one.
        adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        loadRewardedVideoAd();
    }

    @Override
    protected void onStart() {
        // Any broadcast with this action starts a new video load while the screen is visible.
        // Registering here and unregistering in onStop keeps the two calls paired, since
        // unregistering a receiver that is not registered throws.
        IntentFilter filter=new IntentFilter("com.load.ad");
        registerReceiver(loadAd,filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(loadAd);
        super.onStop();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the share dialog's result to the callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("first",true);

    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }


    /**
     * Starts a load only when the network is up; any exception from the ads SDK is printed and
     * ignored, so callers need no guard of their own.
     */
    private void loadRewardedVideoAd() {
        try {
            if (cmnObj.isNetworkAvailable()) {
                mAd.loadAd(AD_UNIT_ID, adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grants one hint and one reveal per watched video, but only when adUpdated shows that a video
     * was shown. Example: saved counts "2" and "0" become "3" and "1",
     * CommonClass.updateRevealAndHints is called, and the badges are redrawn. The saved counts
     * must be numeric text, or Integer.valueOf throws.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        if (adUpdated){
            adUpdated = false;
            int hints = Integer.valueOf(myPreference.getuser_hint());
            int reveals = Integer.valueOf(myPreference.getuser_revel());
            hints++;
            reveals++;
            myPreference.Save_user_hint("" + hints);
            myPreference.Save_user_revel("" + reveals);
            CommonClass update = new CommonClass(GameScreen.this);
            update.updateRevealAndHints();
            setBadges();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Only a load requested from the watch button shows the video at once; loads started by
        // onResume or the receiver just keep a video ready.
        if (isShow){
            mAd.show();
            adUpdated = true;
            isShow = false;
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Attaches the saved user id, e-mail and device token, plus the device maker and model, to
     * crash reports.
     */
    private void logUser() {
        Crashlytics.setUserIdentifier(myPreference.getuid());
        Crashlytics.setUserEmail(myPreference.getEmail_ID());
        Crashlytics.setUserName(myPreference.getDevice_token());
        Crashlytics.setString("manufacturer",Build.MANUFACTURER);
        Crashlytics.setString("model",Build.MODEL);
    }

    @Override
    protected void onResume() {
        // Badges are redrawn from the saved counts on every resume, so balances saved while
        // another screen was in front show up here; a new video load is also attempted.
        try {
            setBadges();
            loadRewardedVideoAd();
            if (cmnObj.isNetworkAvailable()) {
                mAd.resume(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onResume();
    }



    @Override
    public void onPause() {
        // Pause and destroy are passed on to the ad instance; a failure there is printed so the
        // activity's own lifecycle call still runs.
        try {
            mAd.pause(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }



    @Override
    public void onDestroy() {
        try {
            mAd.destroy(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Resets every per-question list, both word columns and the selection indices. It must run
     * before hintsWork, which appends to most of these lists instead of replacing them, or the
     * previous question's words would stay at the front.
     */
    private void clearAllData() {
        wordsLay.removeAllViews();
        wordsLay2.removeAllViews();
        cellArray.clear();
        wordArray.clear();
        matchedwordArray.clear();
        hint_Array.clear();
        hintsArray.clear();
        sel_row=0;sel_column=0;sel_row_2=0;sel_column_2=0;
        question_id="";
    }

    /**
     * Dispatches clicks by view id: the letter keys, enter and delete edit the entry box, and the
     * other ids spend hints or reveals, open the video, purchase or settings screens, or sync.
     */
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.revealsTV:
                if(sync.getVisibility()!=View.VISIBLE){
                    // Aims at the first unsolved word, since indexOf returns the first position
                    // still holding "". Reveals are refused while the sync button is visible.
                    sel_row=matchedwordArray.indexOf("");
                    sel_row_2=0;
                    checkInterNetAndUpdate("reveal");
                }
                break;
            case R.id.playTV:
                    // Opens a dialog offering a video; watching it earns one hint and one reveal
                    // through onRewarded.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    LayoutInflater inflater = getLayoutInflater();
                    final View dialogView = inflater.inflate(R.layout.watchvideo, null);

                    final TextView watchVTV= (TextView) dialogView.findViewById(R.id.watchVTV);
                    final ImageView closeTV= (ImageView) dialogView.findViewById(R.id.closeVTV);

                    dialogBuilder.setView(dialogView);

                    final AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    watchVTV.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (cmnObj.isNetworkAvailable()) {
                                // A loaded video is shown at once and adUpdated is set so
                                // onRewarded pays out; otherwise isShow asks
                                // onRewardedVideoAdLoaded to show the video when its load
                                // finishes.
                                if (mAd.isLoaded()) {
                                    adUpdated = true;
                                    mAd.show();
                                    isShow = false;
                                } else {
                                    isShow = true;
                                    loadRewardedVideoAd();
                                }
                            } else {
                                Toasty.error(getApplicationContext(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    closeTV.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                break;
            case R.id.hintsTV:
                // Unlike reveals, hints are not blocked by the sync button.
                sel_row=matchedwordArray.indexOf("");
                sel_row_2=0;
                checkInterNetAndUpdate("hint");
                break;
           case R.id.cartTV:   buySubs(); break;
            case R.id.settingTV:
                settingsDialog();break;
            case R.id.sync:
                // Syncing calls CommonClass.updateRevealAndHints and then reports the current
                // question complete; updateQuestionComplete hides the button again once the server
                // answers.
                if(cmnObj.isNetworkAvailable()){
                    CommonClass update = new CommonClass(getApplicationContext());
                    update.updateRevealAndHints();
                    updateQuestionComplete();
                }else {
                    Toasty.error(getApplicationContext(), "Please connect to internet for syncing.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Every letter key shares this path; the key's own label text is what gets appended.
            case R.id.q_keyTV: updateWordInGrid(v); break;
            case R.id.w_keyTV: updateWordInGrid(v); break;
            case R.id.e_keyTV: updateWordInGrid(v); break;
            case R.id.r_keyTV: updateWordInGrid(v); break;
            case R.id.t_keyTV: updateWordInGrid(v); break;
            case R.id.y_keyTV: updateWordInGrid(v); break;
            case R.id.u_keyTV: updateWordInGrid(v); break;
            case R.id.i_keyTV: updateWordInGrid(v); break;
            case R.id.o_keyTV: updateWordInGrid(v); break;
            case R.id.p_keyTV: updateWordInGrid(v); break;
            case R.id.a_keyTV: updateWordInGrid(v); break;
            case R.id.s_keyTV: updateWordInGrid(v); break;
            case R.id.d_keyTV: updateWordInGrid(v); break;
            case R.id.f_keyTV: updateWordInGrid(v); break;
            case R.id.g_keyTV: updateWordInGrid(v); break;
            case R.id.h_keyTV: updateWordInGrid(v); break;
            case R.id.j_keyTV: updateWordInGrid(v); break;
            case R.id.k_keyTV: updateWordInGrid(v); break;
            case R.id.l_keyTV: updateWordInGrid(v); break;
            case R.id.enter_small_keyTV: checkAndFillWord(); break;
            case R.id.z_keyTV: updateWordInGrid(v); break;
            case R.id.x_keyTV: updateWordInGrid(v); break;
            case R.id.c_keyTV: updateWordInGrid(v); break;
            case R.id.v_keyTV: updateWordInGrid(v); break;
            case R.id.b_keyTV: updateWordInGrid(v); break;
            case R.id.n_keyTV: updateWordInGrid(v); break;
            case R.id.m_keyTV: updateWordInGrid(v); break;
            case R.id.delete_keyTV:deleteAboveWord(); break;
                default:break;
        }
    }

    public void buySubs(){
        // Passes the reveal badge's current text to MainActivity; the badge exists once setBadges
        // has run, which onResume does.
        startActivity(new Intent(this,MainActivity.class).putExtra("reveal_count",revealBadge.getText().toString().trim()));
    }


    public void settingsDialog(){
        // The screenshot is taken before the dialog opens, so it shows the game board, and it is
        // kept on the application object so the share button can use it later.
        Bitmap storeBM=CommonClass.screenShot(mainLay);
        ((WordApt)getApplication()).screenShot=storeBM;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.setting, null);

        final ImageView soundToggle= (ImageView) dialogView.findViewById(R.id.soundToggle);
        final ImageView closeTV= (ImageView) dialogView.findViewById(R.id.closeVTV);
        final ImageView fbConnect= (ImageView) dialogView.findViewById(R.id.fbConnect);
        final TextView aboutTV= (TextView) dialogView.findViewById(R.id.aboutTV);

        dialogBuilder.setView(dialogView);

        // The toggle image is set from the saved sound setting before the dialog shows, and
        // toggleSoundBT keeps the two in step afterwards.
        setSoundBT(soundToggle);

        aboutTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(GameScreen.this,AboutScreen.class));
            }
        });

            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        soundToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleSoundBT(soundToggle);
            }
        });

        fbConnect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Share the screenshot on Facebook
                if(cmnObj.isNetworkAvailable()){
                    openFbShareDialog(((WordApt)getApplication()).screenShot);
                }else {
                    Toasty.error(getApplicationContext(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        closeTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    private void openFbShareDialog(Bitmap storeBM) {
        // Wraps the bitmap as the single photo of the share content; AUTOMATIC mode lets the SDK
        // pick how the dialog is presented.
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(storeBM)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        shareDialog.show(content,ShareDialog.Mode.AUTOMATIC);

    }

    private void setSoundBT(ImageView soundToggle){
        if(myPreference.getSoundStatus()){
            soundToggle.setImageResource(R.drawable.on_toggle);
        }else {
            soundToggle.setImageResource(R.drawable.off_toggle);
        }

    }

    private void toggleSoundBT(ImageView soundToggle){
        // Flips the saved sound flag and the toggle image together; playSuccessSound and the
        // failure sound read the flag each time they play.
        if(myPreference.getSoundStatus()){
            myPreference.SaveSound(false);
            soundToggle.setImageResource(R.drawable.off_toggle);
        }else {
            myPreference.SaveSound(true);
            soundToggle.setImageResource(R.drawable.on_toggle);
        }
    }

    private void checkAndFillWord() {
        // Typed text is upper-cased before the lookup, so a stored word matches only if it is
        // itself upper case. Four outcomes follow: a known unsolved word fills its row; a known
        // solved word shows a toast and clears the box; unknown non-empty text turns the box red,
        // plays the failure sound and is cleared after two seconds; an empty box does nothing.
        if(wordArray.contains(CommonClass.getText(hintTV).toUpperCase()))
        {
            if(!matchedwordArray.contains(CommonClass.getText(hintTV).toUpperCase())){
                if(!updatingFromDb){    playSuccessSound("reveal");
                    Animation scaleUpAnimation = AnimationUtils.loadAnimation(this, R.anim.success);
                    GameScreen.this.findViewById(R.id.hintTV).startAnimation(scaleUpAnimation);
                }
                // sel_row is pointed at the guessed word, so updateRevealScreen fills that word's
                // row rather than the first unsolved one. Example: guessing the word at index 6
                // with row_val 4 routes to the second column at child 1.
                sel_row=wordArray.indexOf(CommonClass.getText(hintTV).toUpperCase());
                updateRevealScreen();
                hintTV.setText("");
            }else {
                Toasty.info(getApplicationContext(),
                        "This word is already filled.",
                        Toast.LENGTH_SHORT).show();
                hintTV.setText("");
            }
        }else{
            if(!CommonClass.getText(hintTV).equals("")){
                hintTV.setBackgroundResource(R.drawable.button_bg_red);
                Animation scaleUpAnimation = AnimationUtils.loadAnimation(this, R.anim.error);
                GameScreen.this.findViewById(R.id.hintTV).startAnimation(scaleUpAnimation);

                if(myPreference.getSoundStatus()){
                    final MediaPlayer  mp=MediaPlayer.create(getApplicationContext(), R.raw.failure);
                    // Each MediaPlayer releases itself on completion, so repeated sounds do not
                    // keep players open.
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                runnable=new Runnable() {
                    @Override
                    public void run() {
                        hintTV.setText("");
                        hintTV.setBackgroundResource(R.drawable.button_bg_gray);
                    }
                };
                // Two seconds after a wrong guess the box is cleared and greyed, unless the
                // watcher cancels the reset because the text changed first.
                hintTV.postDelayed(runnable,2000);
            }
        }
    }

    private void playSuccessSound(String type){
        // Plays only when sound is on; a type containing "reveal" plays the success clip and any
        // other type the hint clip.
        if(myPreference.getSoundStatus()){
            if(type.contains("reveal")){
                final MediaPlayer  mp=MediaPlayer.create(getApplicationContext(), R.raw.success);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }else {
                final MediaPlayer  mp=MediaPlayer.create(getApplicationContext(), R.raw.success_hint);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }

        }
    }



    /**
     * Walks forward from sel_row to the first unsolved word and shows its hint under that word's
     * row; after the last first-column row it carries on in the second column through showHint_2.
     * Example: with words 0 to 2 solved and 3 unsolved, sel_row goes 0, 1, 2, 3 and the popup
     * opens under row 3. Exceptions, such as an index outside the lists, are printed and no popup
     * appears.
     */
    private void showHint() {
        try {
            String word=wordArray.get(sel_row);
            if(!matchedwordArray.contains(word)){
                // A selection beyond the row count falls back to the first row.
                if(wordsLay.getChildCount()<sel_row)
                    sel_row=0;
                LinearLayout linearLayout = (LinearLayout) wordsLay.getChildAt(sel_row);

                // Outside-touchable and focusable let a tap elsewhere close the popup; the
                // negative vertical offset lifts it by margin_popup so it overlaps the anchor row.
                popupMessage.setOutsideTouchable(true);
                popupMessage.setFocusable(true);
                hintTextTV.setText(hint_Array.get(sel_row));
                popupMessage.showAsDropDown(linearLayout,0,-getResources().getDimensionPixelOffset(R.dimen.margin_popup));
            }else{
                sel_row++;
                if(wordsLay.getChildCount()==sel_row){
                    sel_row=0;
                    sel_row_2=0;
                    showHint_2();
                }else{
                    showHint();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mirrors showHint for the second column and wraps back to showHint after its last row. The
     * solved check and the hint text use sel_row, while the anchor row and the forward walk use
     * sel_row_2.
     */
    private void showHint_2(){
        try {
            String word=wordArray.get(sel_row);
            if(!matchedwordArray.contains(word)){
                if(wordsLay2.getChildCount()<sel_row_2)
                    sel_row_2=0;
                LinearLayout linearLayout = (LinearLayout) wordsLay2.getChildAt(sel_row_2);

                popupMessage.setOutsideTouchable(true);
                popupMessage.setFocusable(true);
                hintTextTV.setText(hint_Array.get(sel_row));
                popupMessage.showAsDropDown(linearLayout,0,-getResources().getDimensionPixelOffset(R.dimen.margin_popup));
            }else{
                sel_row_2++;
                if(wordsLay2.getChildCount()==sel_row_2){
                    sel_row_2=0;
                    sel_row=0;
                    showHint();
                }else{
                    showHint_2();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks the balance from the badge text, then spends it. Reveals are out when the badge reads
     * "0"; hints are out when it reads "0" and the unlimited flag is "N", so a badge showing
     * "Free" always counts as balance. Online, the server spends the item and usageUpdate redraws
     * from its answer; offline, the badge value minus one is saved. Example: offline with the
     * reveal badge at "3", "2" is saved, the word is filled and the badge shows 2. With no balance
     * an alert asks the user to buy more or watch a video.
     */
    private void checkInterNetAndUpdate(String type) {
        boolean hasBalance=true;
        if(type.contains("reveal")){
            if(CommonClass.getText(revealBadge).equals("0")){
                hasBalance=false;
            }
        }else if(type.contains("hint")){
            if(CommonClass.getText(hintBadge).equals("0") && myPreference.getUnlimited().equals("N")){
                hasBalance=false;
            }
        }
        if(cmnObj.isNetworkAvailable()){
            if(hasBalance){
                try {
                    // One past the last word is stepped back to the last word before its id is
                    // read.
                    if(sel_row==hintsArray.size()){
                        sel_row=sel_row-1;
                    }
                    HashMap<String ,Object>  wordObj=hintsArray.get(sel_row);
                    String word_id=""+wordObj.get("word_id");
                    // The request names the question and the selected word's id; the board changes
                    // only when the response arrives.
                    usageUpdate(question_id,word_id,type);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The sound plays as soon as the request is queued, before the server has
                // answered.
                playSuccessSound(type);
            }else {
                if(type.contains("reveal")){
                    CommonClass.showInternetAlertRelative(mainLay, this, "You have used all the reveals,  please buy reveals or watch videos.");
                }else if(type.contains("hint")){
                    CommonClass.showInternetAlertRelative(mainLay, this, "You have used all the hints,  please buy hints or watch videos.");
                }
            }
        }else {
            if(hasBalance){
                if(type.contains("reveal")){
                    myPreference.Save_user_revel(""+(Integer.valueOf(CommonClass.getText(revealBadge))-1));
                    updateRevealScreen();
                }else if(type.contains("hint")){
                    // With unlimited hints the offline count is left as it is; an empty flag is
                    // treated like "N".
                    if (myPreference.getUnlimited().equals("N") || myPreference.getUnlimited().equals("")){
                        myPreference.Save_user_hint(""+(Integer.valueOf(CommonClass.getText(hintBadge))-1));
                    }
                    updateHintScreen();
                }
                setBadges();
                playSuccessSound(type);
            }else {
                if(type.contains("reveal")){
                    CommonClass.showInternetAlertRelative(mainLay, this, "You have used all the reveals,  please buy reveals or watch videos.");
                }else if(type.contains("hint")){
                    CommonClass.showInternetAlertRelative(mainLay, this, "You have used all the hints,  please buy hints or watch videos.");
                }
            }
        }

    }

    private void updateHintScreen(){
        // Words above row_val live in the second column at child sel_row-row_val-1. Example:
        // row_val 4 and sel_row 6 give sel_row_2 1, while sel_row 4 stays in the first column,
        // matching setWordsLay, which moves only indices above row_val.
        if(row_val<sel_row){
            sel_row_2=sel_row-row_val-1;
            showHint_2();
        }else {
            showHint();
        }
    }

    private void updateRevealScreen(){
        // Routes the reveal to the column holding sel_row the same way updateHintScreen does;
        // afterwards sel_row is reset to 0 if the fill has advanced it past the last word.
        if(row_val<sel_row){
            sel_row_2=sel_row-row_val-1;
            fillWord_2();
        }else {
            fillWord();
        }
        if(sel_row==hintsArray.size()){
            sel_row=0;
        }
    }


    /**
     * Built once from onCreate and reused. The popup is given a background drawable because, on
     * older Android versions, a PopupWindow without one does not close on an outside touch.
     */
    public void popupInit() {

        // Inflate the popup layout
        LayoutInflater layoutInflater = getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.layout_for_popup, null);

        // Creating the PopupWindow
        hintTextTV = (TextView) layout.findViewById(R.id.hintText);
        popupMessage = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupMessage.setBackgroundDrawable(new BitmapDrawable());
        popupMessage.setContentView(layout);

    }


    /**
     * Fills the row of the word at sel_row with that word's letters when it is unsolved, lets
     * checkWord record it and test for completion, and moves sel_row on. A word already solved is
     * skipped by advancing sel_row, and after the last first-column row the search continues in
     * the second column via fillWord_2. An out-of-range sel_row does nothing.
     */
    private void fillWord() {
        if(sel_row<wordArray.size()){
            sel_column=0;
            String word=wordArray.get(sel_row);
            if(!matchedwordArray.contains(word)){

                // The whole word is shown in a toast on a live reveal, but not while hintsWork
                // replays solved words.
                if(!updatingFromDb){    Toasty.success(getApplicationContext(), word, Toast.LENGTH_LONG).show();}
                LinearLayout linearLayout = (LinearLayout) wordsLay.getChildAt(sel_row);
                // The slot is reset to "" before the cells are written, so checkWord, which
                // records a word only when it is not already in the list, stores it afresh.
                updateMatchingWords("");
                if(linearLayout!=null){
                    for(int j=sel_column;j<linearLayout.getChildCount();j++) {
                        TextView wordET = (TextView) linearLayout.getChildAt(j);
                        wordET.setInputType(InputType.TYPE_NULL);       /*set input type none for textview*/
                        if(wordET!=null) {
                            // Cell j gets letter j of the word, so a row must not have more cells
                            // than its word has letters.
                            wordET.setText(""+word.charAt(j));
                            wordET.setTag(R.string.key_a, sel_row);
                            wordET.setTag(R.string.key_b, j);
                            sel_row = (int) wordET.getTag(R.string.key_a);
                            sel_column = (int) wordET.getTag(R.string.key_b);
                            // checkWord reads the full row only once the last letter is written;
                            // sel_row then moves to the next word and the column back to 0.
                            if(j==linearLayout.getChildCount()-1){
                                if(sel_row<=wordsLay.getChildCount()-1){
                                    checkWord();
                                    sel_row++;
                                    sel_column=0;
                                }
                            }
                        }
                    }
                }
            }else{
                sel_row++;
                if(wordsLay.getChildCount()==sel_row){
                    sel_row=0;
                    sel_row_2=0;
                    fillWord_2();
                }else{
                    fillWord();
                }
            }
        }
    }

    /**
     * Second-column version of fillWord. It takes the word from sel_row but the row from wordsLay2
     * at sel_row_2, and after filling it advances both indices so they keep pointing at the same
     * word. Skipping a solved word advances sel_row_2 only, and running off either end restarts
     * fillWord from the first row.
     */
    private void fillWord_2(){
        if(sel_row_2<wordArray.size()){
            sel_column_2=0;
            String word=wordArray.get(sel_row);
            if(!matchedwordArray.contains(word)){
                if(!updatingFromDb){    Toasty.success(getApplicationContext(), word, Toast.LENGTH_LONG).show();}
                LinearLayout linearLayout = (LinearLayout) wordsLay2.getChildAt(sel_row_2);
                updateMatchingWords("");
                if(linearLayout!=null){
                    for(int j=sel_column_2;j<linearLayout.getChildCount();j++) {
                        TextView wordET = (TextView) linearLayout.getChildAt(j);
                        wordET.setInputType(InputType.TYPE_NULL);       /*set input type none for textview*/
                        if(wordET!=null) {
                            wordET.setText(""+word.charAt(j));
                            wordET.setTag(R.string.key_a, sel_row_2);
                            wordET.setTag(R.string.key_b, j);
                            sel_row_2 = (int) wordET.getTag(R.string.key_a);
                            sel_column_2 = (int) wordET.getTag(R.string.key_b);
                            if(j==linearLayout.getChildCount()-1){
                                if(sel_row_2<=wordsLay2.getChildCount()-1){
                                    checkWord_2();
                                    sel_row_2++;sel_row++;
                                    sel_column_2=0;
                                }
                            }
                        }
                    }
                }
            }else{
                sel_row_2++;
                if(wordsLay2.getChildCount()==sel_row_2){
                    sel_row_2=0;
                    sel_row=0;
                    fillWord();
                }else{
                    fillWord_2();
                }
            }
        }else{
            sel_row=0;
            fillWord();
        }

    }

    private void updateWordInGrid(View v) {
        // The pressed key's label is appended to the typed word.
        TextView keyET=(TextView) v;
        String word=CommonClass.getText(keyET);
        hintTV.setText(CommonClass.getText(hintTV)+word);
    }

    private void boxesLogic(String word) {
        for(int i=sel_row;i<wordsLay.getChildCount();i++) {
            boolean etFill=false;
            LinearLayout linearLayout = (LinearLayout) wordsLay.getChildAt(i);
            if(linearLayout!=null){
                for(int j=sel_column;j<linearLayout.getChildCount();j++){
                    TextView wordET = (TextView) linearLayout.getChildAt(j);
                    wordET.setInputType(InputType.TYPE_NULL);       /*set input type none for textview*/

                    if(wordET!=null && wordET.getText().toString().trim().equals("")){
                        wordET.setText(word);
                        wordET.setTag(R.string.key_a, i);
                        wordET.setTag(R.string.key_b, j);
                        sel_row = (int) wordET.getTag(R.string.key_a);
                        sel_column = j+1;
                        etFill=true;
                        checkWord();
                        if(j==linearLayout.getChildCount()-1){
                            if(sel_row<=wordsLay.getChildCount()-1){
                                sel_row++;
                                sel_column=0;
                            }
                        }
                        break;
                    }
                }
            }
            if(etFill){
                break;
            }
        }
    }

    /**
     * Reads the row at sel_row as one string, records it when it is a known word not yet solved,
     * colours the row's cells filled or outlined to match, and then checks for completion.
     * Completion means no "" remains in matchedwordArray; an empty list also counts as complete,
     * because the loop finds nothing to reject.
     */
    private void checkWord() {
        LinearLayout linearLayout = (LinearLayout) wordsLay.getChildAt(sel_row);
        String completeWord="";
        boolean matched=true;
        int j;
        for(j=0;j<linearLayout.getChildCount();j++) {
            TextView wordET = (TextView) linearLayout.getChildAt(j);
            wordET.setInputType(InputType.TYPE_NULL);       /*set input type none for textview*/
            completeWord=completeWord+wordET.getText().toString().trim();
        }

        if(wordArray.contains(completeWord) && !matchedwordArray.contains(completeWord)){
            if(!matchedwordArray.contains(completeWord)){
                updateMatchingWords(completeWord);
            }
        }else {
            matched=false;
        }

        for(j=0;j<linearLayout.getChildCount();j++) {
            TextView wordET = (TextView) linearLayout.getChildAt(j);
            wordET.setInputType(InputType.TYPE_NULL);       /*set input type none for textview*/
            if(matched){
                wordET.setBackgroundResource(R.drawable.button_bg_yello_fill_circle);
            }else {
                wordET.setBackgroundResource(R.drawable.button_bg_yello_circle);
            }

        }

        boolean completed=true;
        for(int i=0;i<matchedwordArray.size();i++){
            if(matchedwordArray.get(i).equals("")){
                completed=false;
                break;
            }
        }

        if(completed){
            // Online, completion is reported to the server. Offline, this one is marked done
            // locally and the next stored question is loaded. With none left, the sync button is
            // shown and the flag saved so completion can be pushed later.
            if(cmnObj.isNetworkAvailable()){
                updateQuestionComplete();
            }else {
                databaseHandler.updateQuestion(question_id);
                if(databaseHandler.getQuestionFromDb().size()>0){
                    fetchQuestionAndUpdateUI();
                }else {
                    sync.setVisibility(View.VISIBLE);
                    myPreference.SaveSync(true);
                }
            }
        }

    }

    /**
     * Same as checkWord, applied to a second-column row.
     */
    private void checkWord_2() {
        // Like checkWord, but it reads the row from wordsLay2 at sel_row_2 while
        // updateMatchingWords stores the word at sel_row, so the two indices must point at the
        // same word when it runs.
        LinearLayout linearLayout = (LinearLayout) wordsLay2.getChildAt(sel_row_2);
        String completeWord="";
        boolean matched=true;

        int j;
        for(j=0;j<linearLayout.getChildCount();j++) {
            TextView wordET = (TextView) linearLayout.getChildAt(j);
            wordET.setInputType(InputType.TYPE_NULL);       /*set input type none for textview*/
            completeWord=completeWord+wordET.getText().toString().trim();
        }

        if(wordArray.contains(completeWord) && !matchedwordArray.contains(completeWord)){
            if(!matchedwordArray.contains(completeWord)){
                updateMatchingWords(completeWord);
            }
        }else {
            matched=false;
        }

        for(j=0;j<linearLayout.getChildCount();j++) {
            TextView wordET = (TextView) linearLayout.getChildAt(j);
            wordET.setInputType(InputType.TYPE_NULL);       /*set input type none for textview*/

            if(matched){
                wordET.setBackgroundResource(R.drawable.button_bg_yello_fill_circle);
            }else {
                wordET.setBackgroundResource(R.drawable.button_bg_yello_circle);
            }

        }

        boolean completed=true;
        for(int i=0;i<matchedwordArray.size();i++){
            if(matchedwordArray.get(i).equals("")){
                completed=false;
                break;
            }
        }

        if(completed){
            if(cmnObj.isNetworkAvailable()){
                updateQuestionComplete();
            }else {
                databaseHandler.updateQuestion(question_id);
                if(databaseHandler.getQuestionFromDb().size()>0){
                    fetchQuestionAndUpdateUI();
                }else {
                    sync.setVisibility(View.VISIBLE);
                    myPreference.SaveSync(true);
                }

            }

        }
    }

    /**
     * Replaces the entry at sel_row in place, so the list keeps one slot per word, and saves the
     * word for this question through updateWord. An out-of-range sel_row throws at remove, before
     * anything changes; the exception is printed and ignored.
     */
    private void updateMatchingWords(String completeWord) {
        try{
            matchedwordArray.remove(sel_row);
            matchedwordArray.add(sel_row,completeWord);
            databaseHandler.updateWord(completeWord,question_id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void deleteAboveWord() {
        // Removes the last typed letter; an empty box is left as it is.
        String textInBox=hintTV.getText().toString();
        if(textInBox.length()>0){
            String newText=textInBox.substring(0,textInBox.length()-1);
            hintTV.setText(newText);
        }

    }

    private void deleteWordInGrid() {
        try {
            if(sel_column==0){
                sel_row=sel_row-1;
                sel_column=((LinearLayout) wordsLay.getChildAt(sel_row)).getChildCount()-1;
            }
            LinearLayout linearLayout = (LinearLayout) wordsLay.getChildAt(sel_row);
            if(linearLayout!=null){
                for(int j=sel_column;j>=0;j--){
                    TextView wordET = (TextView) linearLayout.getChildAt(j);
                    wordET.setInputType(InputType.TYPE_NULL);       /*set input type none for textview*/

                    if(wordET!=null){
                        wordET.setTag(R.string.key_a, sel_row);
                        wordET.setTag(R.string.key_b, j);
                        if(!wordET.getText().toString().trim().equals(""))
                        {   wordET.setText("");
                            wordET.setBackgroundResource(R.drawable.button_bg_yello_circle);
                            sel_row = (int) wordET.getTag(R.string.key_a);
                            sel_column = (int) wordET.getTag(R.string.key_b);
                            checkWord();
                            break;
                        }
                    }

                }
                updateMatchingWords("");

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates each badge on first use and relabels it on every call from the saved counts. The
     * hint badge reads "Free" when the unlimited flag is "Y", and checkInterNetAndUpdate relies on
     * that text never being "0" in that case.
     */
    private void setBadges() {
        View target=findViewById(R.id.revealsRL);
        if(revealBadge==null){
            revealBadge=new BadgeView(this, target);}

            revealBadge.setText(myPreference.getuser_revel());

        revealBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        revealBadge.show();

        View target1=findViewById(R.id.hintRL);
        if(hintBadge==null){
            hintBadge=new BadgeView(this, target1);}

        if(myPreference.getUnlimited().equals("Y")){         /*if unlimited*/
            hintBadge.setText("Free");
        }else {                 /*else get user hints balance*/
            hintBadge.setText(myPreference.getuser_hint());
        }

        hintBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        hintBadge.show();
    }


    /**
     * Builds one row of cells per word, tags each cell with its expected letter, row and column,
     * adds a "" slot for the word to matchedwordArray, and places the row in the first or second
     * column. params1 is shared, so childLay1 ends up with the settings of the last word: with
     * row_val 4 and seven words, index 6 gives weight 1 and left gravity; with five words, index 4
     * gives weight 2, centred, and hides wordsLay2.
     */
    private void setWordsLay(){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);

        for(int i=0;i<(hintsArray.size());i++){
            LinearLayout linearLayout=new LinearLayout(getApplicationContext());
            linearLayout.setLayoutParams(params);

            if(i>row_val){
                linearLayout.setGravity(Gravity.RIGHT);
            }else {
                linearLayout.setGravity(Gravity.LEFT);
            }

            // The cell count comes from the word's stored character count, not from the length of
            // the word.
            int childSize=cellArray.get(i);
            for(int j=0;j<childSize;j++){
                View layout = LayoutInflater.from(this).inflate(R.layout.key_cell, linearLayout, false);
                final TextView wordET=(TextView)layout.findViewById(R.id.cellET);
                wordET.setInputType(InputType.TYPE_NULL);       /*set input type none for textview*/
                HashMap<String ,Object>  wordObj=hintsArray.get(i);
                // The word must have at least as many letters as cells, or charAt throws while the
                // row is built.
                wordET.setTag(R.string.key_word,(""+wordObj.get("word_name")).charAt(j));
                wordET.setTag(R.string.key_a, i);
                wordET.setTag(R.string.key_b, j);

                wordET.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                linearLayout.addView(layout);
            }
            // One "" per word, in word order, so matchedwordArray lines up with wordArray.
            matchedwordArray.add(i,"");
            if(i>row_val){
                params1.weight=1.0f;
                childLay1.setGravity(Gravity.TOP| Gravity.LEFT);
                childLay1.setLayoutParams(params1);
                wordsLay2.setVisibility(View.VISIBLE);
                wordsLay2.addView(linearLayout);
            }else {
                params1.weight=2.0f;
                childLay1.setGravity(Gravity.TOP| Gravity.CENTER_HORIZONTAL);
                childLay1.setLayoutParams(params1);
                wordsLay2.setVisibility(View.GONE);
                wordsLay.addView(linearLayout);
            }

        }
        // Hides the progress wheel shown by fetchQuestionAndUpdateUI once the grid is built.
        CommonClass.HideProgressWheel();

    }


    /**
     * Clears the board and asks the server for the questions of the given level. On error code
     * "0", SaveToDB stores the list in the database on a background thread and refreshes the
     * screen as it goes. A missing body or a failed call shows the error toast; other error codes
     * only hide the progress wheel.
     */
    public  void getQuestionWithLevel(int level){
        clearAllData();
        CommonClass.ShowProgressWheel(this, "Loading Words...");
        Retrofit retrofit = CommonClass.getRetroFitObj();
        WordAptUsersAPI api=retrofit.create(WordAptUsersAPI.class);
        HashMap<String,String> hashdata=new HashMap<>();
        hashdata.put("method","total_question_level");
        hashdata.put("level",""+level);
        hashdata.put("login_token",myPreference.getLogin_token());
        Call<QuestionData> call=api.getQuestion(hashdata);
        call.enqueue(new Callback<QuestionData>() {
            @Override
            public void onResponse(Call<QuestionData> call, Response<QuestionData> response) {
                if(response!=null){
                    QuestionData questionData = response.body();
                    if(questionData!=null){
                        if(questionData.getErr_code().equals("0")){
                            ArrayList<HashMap<String, Object>> questionArray=questionData.getData();
                            new SaveToDB().execute(questionArray);
                        }
                    }else {
                        CommonClass.showErrorToast(getApplicationContext());
                    }
                }else {
                    CommonClass.showErrorToast(getApplicationContext());
                }

                CommonClass.HideProgressWheel();
            }

            @Override
            public void onFailure(Call<QuestionData> call, Throwable t) {
                CommonClass.HideProgressWheel();
                CommonClass.showErrorToast(getApplicationContext());
            }
        });

    }


    /**
     * Stores a level's questions and their hints in the database off the main thread. The first
     * question in the list is inserted as current and every hint starts as "unfill"; the screen
     * refresh is posted back to the main thread, because views may be touched only there.
     */
    private class SaveToDB extends AsyncTask<ArrayList<HashMap<String, Object>> , String, String>{
        int ques_no=0,total_ques=0;
        @Override
        protected String doInBackground(ArrayList<HashMap<String, Object>>... params) {
            // total_ques is set before the loop so the refresh check, which runs on the main
            // thread, can read it.
            total_ques=params[0].size();
            for(int i=0;i<total_ques;i++){
                ques_no=i;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                HashMap<String,Object> innerHash=params[0].get(i);
                String level_name=""+innerHash.get("level_name");
                String level_id=""+innerHash.get("level_id");
                String question_name=""+innerHash.get("question_name");
                String question_status=""+innerHash.get("question_status");
                String question_id=""+innerHash.get("question_id");
                String isCurrent="no";
                if(i==0){
                    isCurrent="yes";
                }
                databaseHandler.insertQuestion(question_id,question_name,question_status,level_name,level_id,"no",isCurrent);

                // Gson turns nested JSON objects held in an Object-typed map into LinkedTreeMap
                // instances, so the hints arrive as a list of those.
                ArrayList<LinkedTreeMap<String,Object>> hintsA=(ArrayList<LinkedTreeMap<String,Object>>)innerHash.get("hints");
                for(int j=0;j<hintsA.size();j++){
                    LinkedTreeMap<String,Object> wordObj=hintsA.get(j);
                    String word_id=""+wordObj.get("word_id");
                    String que_id=""+wordObj.get("question_id");
                    String word_name=""+wordObj.get("word_name");
                    String total_charater=""+wordObj.get("total_charater");
                    String word_hint=""+wordObj.get("word_hint");
                    String word_status="unfill";
                    String create_date=""+wordObj.get("create_date");
                    databaseHandler.insertHint(word_id,que_id,word_name,total_charater,word_hint,word_status,create_date);

                }

                // The screen is refreshed once, after the fourth question or the batch's last one
                // is stored, while the remaining questions keep being stored.
                final int stored=i;
                // Example: with ten questions the refresh runs after index 3 is stored; with two
                // it runs after index 1, since min(3, 1) is 1; with none the loop body never runs
                // and nothing is refreshed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            // refresh the screen once a few questions are stored
                            if(stored==Math.min(3,total_ques-1))
                                fetchQuestionAndUpdateUI();

                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Shows the first question the database returns: its level and name go on screen and hintsWork
     * builds and restores its grid. With no stored question it requests the level after the saved
     * one, so a saved level of "2" asks for level 3, and SaveToDB later calls back here.
     */
    private void fetchQuestionAndUpdateUI(){
        try{
            clearAllData();
            ArrayList<HashMap<String,Object>> queData=databaseHandler.getQuestionFromDb();
            if(queData.size()>0){
                CommonClass.ShowProgressWheel(this,  "Loading...");
                HashMap<String,Object>  queHash=queData.get(0);
                String levelName="" + queHash.get("level_name");
                String question_name="" + queHash.get("question_name");
                question_id="" + queHash.get("question_id");
                levelTV.setText(levelName);
                // The level name itself is saved as the user level, and that saved value is what
                // the empty-database branch parses as a number.
                myPreference.Save_user_level(levelName);
                wordTV.setText(question_name.toUpperCase());
                hintsWork(question_id);
            }else {
                Integer level = 0;
                levelTV.setText(myPreference.getuser_level());
                // The saved level must be numeric text ("0" before the first level), otherwise
                // valueOf throws and the catch below runs.
                level = Integer.valueOf(CommonClass.getText(levelTV));
                getQuestionWithLevel(++level);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            // A failed load would fail the same way again, so it shows the error toast instead.
            CommonClass.HideProgressWheel();
            CommonClass.showErrorToast(getApplicationContext());
        }

    }

    /**
     * Loads the question's hints into the parallel lists and builds the grid, then replays every
     * word whose status is "fill" by placing it in the entry box and running checkAndFillWord with
     * updatingFromDb set. The grid must exist before the replay, because filling writes into its
     * cells and its matchedwordArray slots.
     */
    private void hintsWork(String que_id) {
        hintsArray=databaseHandler.getHintFromDb(que_id);
        int i;
        for(i=0;i<hintsArray.size();i++) {
            HashMap<String,Object> hash=hintsArray.get(i);
            String word_name=""+hash.get("word_name");
            hint_Array.add(""+hash.get("word_hint"));
            wordArray.add(word_name);
            // Stored character counts must be numeric text; otherwise valueOf throws and the catch
            // in fetchQuestionAndUpdateUI shows the error toast.
            cellArray.add(Integer.valueOf(""+hash.get("total_charater")));
        }
        setWordsLay();
        updatingFromDb=true;
        for(i=0;i<hintsArray.size();i++) {
            HashMap<String,Object> hash=hintsArray.get(i);
            String word_name=""+hash.get("word_name");
            if(hash.get("word_status").equals("fill")){
                hintTV.setText(word_name);
                checkAndFillWord();
            }
        }
        updatingFromDb=false;
    }

    /**
     * Reports the current question complete. Any non-null response hides the sync button and
     * clears the saved sync flag; on error code "0" the server message is shown, the question is
     * marked done in the database and the next one is loaded. A failed call shows the error toast
     * and leaves the sync state as it was.
     */
    public  void updateQuestionComplete(){
        CommonClass.ShowProgressWheel(this,  "Loading...");
        Retrofit retrofit = CommonClass.getRetroFitObj();
        WordAptUsersAPI api=retrofit.create(WordAptUsersAPI.class);
        HashMap<String,String> hashdata=new HashMap<>();
        hashdata.put("method","question_complete");
        hashdata.put("login_token",myPreference.getLogin_token());
        hashdata.put("question_id",question_id);
        Call<UserData> call=api.verifyUser(hashdata);
        call.enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, Response<UserData> response) {
                if(response!=null){
                    sync.setVisibility(View.GONE);
                    myPreference.SaveSync(false);
                    UserData user = response.body();
                    if(user!=null){
                        if(user.getErr_code().equals("0")){
                            Toasty.success(getApplicationContext(), user.getMessage(), Toast.LENGTH_SHORT).show();
                            CommonClass.HideProgressWheel();
                            databaseHandler.updateQuestion(question_id);
                            fetchQuestionAndUpdateUI();
                        }
                    }else {
                        CommonClass.HideProgressWheel();
                        CommonClass.showErrorToast(getApplicationContext());
                    }}else {
                    CommonClass.HideProgressWheel();
                    CommonClass.showErrorToast(getApplicationContext());
                }
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {
                CommonClass.HideProgressWheel();
                CommonClass.showErrorToast(getApplicationContext());
            }
        });
    }

    /**
     * Spends a hint or reveal on the server. On error code "0", or whenever the unlimited flag is
     * "Y", the balances the server returns are saved and the badges redrawn. Only then is the word
     * revealed or its hint shown, for sel_row as it stands when the response arrives. type must be
     * exactly "reveal" for a reveal; any other value shows a hint.
     */
    public  void usageUpdate(String que_id,String word_id,final String type){
        CommonClass.ShowProgressWheel(this, "");
        Retrofit retrofit = CommonClass.getRetroFitObj();
        WordAptUsersAPI api=retrofit.create(WordAptUsersAPI.class);
        HashMap<String,String> hashdata=new HashMap<>();
        hashdata.put("method","user_usage");
        hashdata.put("login_token",myPreference.getLogin_token());
        hashdata.put("question_id",que_id);
        hashdata.put("word_id",word_id);
        hashdata.put("usage_type",type);
        Call<UserData> call=api.verifyUser(hashdata);
        call.enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, Response<UserData> response) {
                if(response!=null){
                    UserData user = response.body();
                    if(user!=null){
                        if(user.getErr_code().equals("0") || myPreference.getUnlimited().equals("Y")){
                            String user_hint=""+user.getUser_hint();
                            String user_revel=""+user.getUser_revel();
                            myPreference.Save_user_hint(user_hint);
                            myPreference.Save_user_revel(user_revel);
                            setBadges();
                            if(type.equals("reveal")){
                                updateRevealScreen();
                            }else {
                                updateHintScreen();
                            }
                        }
                    }else {
                        CommonClass.showErrorToast(getApplicationContext());
                    }}else {
                    CommonClass.showErrorToast(getApplicationContext());
                }
                CommonClass.HideProgressWheel();
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {
                CommonClass.HideProgressWheel();
                CommonClass.showErrorToast(getApplicationContext());
            }
        });
    }

    /**
     * Fetches the current hint and reveal balances with the update_usage method, saves them and
     * redraws the badges; a missing body or a failed call shows the error toast.
     */
    public  void update_usageCount(){
        CommonClass.ShowProgressWheel(this,  "Loading...");
        Retrofit retrofit = CommonClass.getRetroFitObj();
        WordAptUsersAPI api=retrofit.create(WordAptUsersAPI.class);
        HashMap<String,String> hashdata=new HashMap<>();
        hashdata.put("method","update_usage");
        hashdata.put("login_token",myPreference.getLogin_token());
        Call<UserData> call=api.verifyUser(hashdata);
        call.enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, Response<UserData> response) {
                if(response!=null){
                    UserData user = response.body();
                    if(user!=null){
                        if(user.getErr_code().equals("0")){
                            String user_hint=""+user.getUser_hint();
                            String user_revel=""+user.getUser_revel();

                                myPreference.Save_user_hint(user_hint);

                            myPreference.Save_user_revel(user_revel);
                            setBadges();
                        }
                    }else {
                        CommonClass.showErrorToast(getApplicationContext());
                    }}else {
                    CommonClass.showErrorToast(getApplicationContext());
                }
                CommonClass.HideProgressWheel();
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {
                CommonClass.HideProgressWheel();
                CommonClass.showErrorToast(getApplicationContext());
            }
        });
    }

    /**
     * Sends the user to the home screen in a new task, then lets the default back handling finish
     * this activity.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        super.onBackPressed();
    }

    /**
     * Reloads a rewarded video whenever the broadcast arrives while the network is up; errors are
     * printed and dropped.
     */
    private class LoadAd extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (cmnObj.isNetworkAvailable()) {
                    loadRewardedVideoAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
