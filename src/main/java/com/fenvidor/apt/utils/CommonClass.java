/*
 * Collects app-wide helpers: progress dialogs, snackbars and toasts, text and color lookups, HTML
 * parsing, and the building of the Retrofit client used for server calls. The static dialog,
 * dialog2 and updateTxt fields are shared across every caller, so each Show call first dismisses
 * the tracked first dialog before replacing or updating one. The public key strings name the
 * SharedPreferences entries that MyPreference reads and writes. The one instance method,
 * updateRevealAndHints, reads those preferences and posts them to the server through
 * WordAptUsersAPI.
 */
package com.fenvidor.apt.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fenvidor.apt.R;
import com.fenvidor.apt.pojo.UserData;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommonClass {

    /**
     * Request code passed to requestPermissions; the activity's permission-result callback
     * receives the same code, which lets it match the answer to this request.
     */
    public static final int MY_PERMISSIONS_REQUEST_GET_ACCOUNT = 123;
    /**
     * Static, so only one reference to each dialog exists app-wide; showing a new one replaces the
     * reference, which is why the old one is dismissed first.
     */
    private static Dialog dialog, dialog2;

    /**
     * Label of dialog2, kept so a later ShowProgressWheel2 call can change the text of a dialog
     * that is already showing.
     */
    private static TextView updateTxt;

    private Context context;
    private MyPreference myPreference;

    //Local Preferences
    public static String email_id = "email_id",
            login_token = "login_token",
            sound_status = "sound_status",
            sync_status = "sync_status",
            device_token = "device_token",
            user_hint = "user_hint",
            unlimited = "unlimited",
            user_revels = "user_revels",
            user_levels = "user_levels",
            uid = "uid";


    // The game server's address; the system property wordapt.server_url points it at another one.
    private static String URL = "https://games.example/app/";


    public CommonClass(Context context) {
        this.context = context;
        // The preferences are read later by updateRevealAndHints, which is why this class also has
        // instance use beyond its static helpers.
        myPreference = new MyPreference(context);
    }

    /**
     * check Permission
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkPermission(Context context) {
        // Returns true only if GET_ACCOUNTS is already granted; otherwise it starts the request
        // and returns false at once, because the user's answer arrives later in the activity
        // callback. context must be an Activity or the cast throws.
        boolean flag = false;
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.GET_ACCOUNTS},
                    MY_PERMISSIONS_REQUEST_GET_ACCOUNT);
        } else {
            flag = true;
        }
        return flag;
    }

    public final static boolean isValidEmail(CharSequence target) {
        // A null or empty target returns false before the pattern runs.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /*Colour define*/
    public static final int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    public static Retrofit getRetroFitObj() {
        // setLenient makes the converter accept slightly malformed JSON, and dates in responses
        // must match the given pattern.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .setLenient()
                .create();

        // Each call builds a fresh Retrofit and OkHttp client. Retrofit requires the base URL to
        // end in "/", so an override without a trailing slash makes build throw.
        Retrofit retrofit = new Retrofit.Builder()
                .client(getClient())
                .baseUrl(System.getProperty("wordapt.server_url", URL))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit;
    }

    /**
     * Get Text from edittext
     */
    public static String getText(EditText v) {
        return v.getText().toString().trim();
    }

    /**
     * Get Text from textview
     */
    public static String getText(TextView v) {
        return v.getText().toString().trim();
    }

    /**
     * Show Progress Wheel
     */
    public static void ShowProgressWheel(Context context, String text) {
        // The previous dialog is dismissed before its static reference is overwritten; otherwise
        // it would stay on screen with nothing left to dismiss it.
        HideProgressWheel();

        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inflate_progress_bar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // context must be an Activity, both for this cast and for the dialog window.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

        ProgressWheel wheel = (ProgressWheel) dialog.findViewById(R.id.progreeWheel);
        // This local label belongs to this dialog only; the static updateTxt stays tied to
        // dialog2.
        TextView updateTxt = (TextView) dialog.findViewById(R.id.updateTxt);
        updateTxt.setText(text);

        wheel.setBarColor(context.getResources().getColor(R.color.colorPrimary));
        // The rim is drawn three times as wide as the bar.
        wheel.setRimWidth(wheel.getBarWidth() * 3);

        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Width is the screen width minus 60 pixels, for example 1080 gives 1020, and the height
        // wraps the content.
        dialog.getWindow().setLayout(width - 60, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    /**
     * Hide Progress Wheel
     */
    public static void HideProgressWheel() {
        // Exceptions from dismiss, for example when the window is already gone, are swallowed so
        // that hiding can always be called.
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Show Progress Wheel2
     */
    public static void ShowProgressWheel2(Context context, String text) {
        HideProgressWheel();

        // A new dialog is built only when none exists or the old one is hidden; while it is
        // showing, only its text changes.
        if (dialog2 == null || !dialog2.isShowing()) {
            dialog2 = new Dialog(context);
            dialog2.setCancelable(false);
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog2.setContentView(R.layout.inflate_progress_bar);
            dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

            ProgressWheel wheel = (ProgressWheel) dialog2.findViewById(R.id.progreeWheel);
            updateTxt = (TextView) dialog2.findViewById(R.id.updateTxt);
            updateTxt.setText(text);

            wheel.setBarColor(context.getResources().getColor(R.color.colorPrimary));
            wheel.setRimWidth(wheel.getBarWidth() * 3);

            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            dialog2.getWindow().setLayout(width - 60, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog2.show();
        } else
            updateTxt.setText(text);
    }

    /**
     * Hide Progress Wheel2
     */
    public static void HideProgressWheel2() {
        try {
            if (dialog2 != null) {
                // The dismissed dialog stays referenced, so the next ShowProgressWheel2 sees it is
                // not showing and builds a new one.
                dialog2.dismiss();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Toast Some occurred Error
     */
    public static void showErrorToast(Context context) {
        Toasty.error(context, "Some error occurred. Please try again.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs the instance context; returns true only when there is an active network and it is
     * connected, and false when there is no active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void showInternetAlertRelative(ViewGroup layout, Context ctx, String message) {
        // layout is the view the snackbar attaches to, and ctx supplies its background color.
        Snackbar snackbar = Snackbar
                .make(layout, message, Snackbar.LENGTH_LONG);

        // Changing background color
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(ctx, R.color.colorPrimary));

        // Changing action button text color
        snackbar.setActionTextColor(Color.RED);

        // Changing message text color
        View sbView = snackbar.getView();
        // snackbar_text is the message TextView inside the design library's snackbar layout,
        // reached through the app's merged R ids.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);

        snackbar.show();

    }

    public static OkHttpClient getClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, not headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Connect and read timeouts are set in seconds, so a stalled server holds the call that
        // long before onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1000, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .readTimeout(1000, TimeUnit.SECONDS).build();
        return client;
    }

    public static Bitmap screenShot(View view) {
        // view must already be laid out, because a zero width or height makes createBitmap throw;
        // draw renders the view at its current size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public void updateRevealAndHints() {

        // An empty login token, which is MyPreference's default, means no user is logged in, so
        // nothing is sent.
        if(!myPreference.getLogin_token().equals("")) {
            Retrofit retrofit = getRetroFitObj();
            WordAptUsersAPI api = retrofit.create(WordAptUsersAPI.class);

            // The map is sent as a JSON body; "method" names the server action, and the counts go
            // as the strings stored in preferences.
            HashMap<String, String> hashdata = new HashMap<>();
            hashdata.put("method", "update_revel");
            hashdata.put("login_token", myPreference.getLogin_token());
            hashdata.put("user_hint", myPreference.getuser_hint());
            hashdata.put("hint_unlimited", myPreference.getUnlimited());
            hashdata.put("user_revel", myPreference.getuser_revel());
            Call<UserData> call = api.verifyUser(hashdata);
            // enqueue runs the call on a background thread, and Retrofit on Android delivers the
            // callbacks on the main thread.
            call.enqueue(new Callback<UserData>() {

                @Override
                public void onResponse(Call<UserData> call, Response<UserData> response) {

                    if (response != null) {
                        UserData user = response.body();
                    }
                }

                @Override
                public void onFailure(Call<UserData> call, Throwable t) {
                    // Failure only prints; the preferences are not changed, so the next call sends
                    // the same counts again.
                    System.out.println("Failed");
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html){
        Spanned result;
        // On N and later the legacy mode gives the same parsing as the older single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

}
