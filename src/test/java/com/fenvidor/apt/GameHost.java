/*
 * Base for the Robolectric tests, which drive GameScreen the way a player would. setUpHost runs
 * before each test and prepares the database, the preferences and a media provider that counts
 * sounds. Tests first store questions with store and only then call start, because the activity
 * loads its question while it starts. After that they click through press, type and enter, and
 * read the screen through text, row, badge and hintShown. Replies that come back from other
 * threads are awaited with waitFor, which keeps the main looper running.
 */
package com.fenvidor.apt;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvidor.apt.activities.GameScreen;
import com.fenvidor.apt.database.DatabaseHandler;
import com.fenvidor.apt.utils.MyPreference;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * What the tests share: the host's media, questions stored as SaveToDB stores them, and GameScreen
 * started as the launcher starts it and driven through its own keys and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
    protected Context context;
    protected DatabaseHandler db;
    protected MyPreference prefs;
    protected ActivityController<GameScreen> controller;
    protected GameScreen game;
    /**
     * Counts the media sources that players were given. JUnit builds a new instance for each test,
     * so the count starts at zero every time.
     */
    protected int sounds;

    @Before
    public void setUpHost() {
        context = RuntimeEnvironment.getApplication();
        db = new DatabaseHandler(context);
        prefs = new MyPreference(context);
        // The provider is static in Robolectric, so it is set again in each setUp to update this
        // instance's counter. Every source gets media info with a duration of 100 ms and no
        // preparation delay, and each one adds 1 to sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds++;
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /** Stores a question and its words, unfilled, as SaveToDB does. */
    protected void store(String questionId, String level, String question, String... words) {
        // The level is passed for both of its slots, and the words start as "unfill"; PlayTest
        // later checks that a solved word turns to "fill".
        db.insertQuestion(questionId, question, "1", level, level, "no", "yes");
        for (int i = 0; i < words.length; i++) {
            // Word ids are the question id, a "0", then the 1-based position, so store("11", ...,
            // "PLAN", "NET") gives "1101" and "1102". The length is stored as text, e.g. "4" for
            // PLAN.
            db.insertHint(questionId + "0" + (i + 1), questionId, words[i], "" + words[i].length(),
                    "Hint for " + words[i], "unfill", "2026-01-01");
        }
    }

    protected GameScreen start() {
        // setup() takes the activity through create, start and resume. The idle that follows runs
        // whatever the activity posted to the main looper.
        controller = Robolectric.buildActivity(GameScreen.class).setup();
        game = controller.get();
        idle();
        return game;
    }

    protected void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds, for replies that arrive from threads. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives the condition up to 500 rounds of 20 ms, about 10 seconds. Sleeping lets worker
        // threads deliver their replies, and idling then runs what they posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        // The last idle and assertion fail the test if the condition never came true within the
        // rounds.
        assertTrue(condition.getAsBoolean());
    }

    protected void offline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app's connectivity checks see it as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    protected void online() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected void press(int id) {
        // performClick returns true only when a click listener ran, so a button that ignores
        // clicks fails the test here rather than later.
        assertTrue(game.findViewById(id).performClick());
        idle();
    }

    protected void type(String word) {
        // Each letter is found as a view id named after it followed by "_keyTV", e.g. "p_keyTV".
        // The word is lowercased first, so "NET" and "net" press the same keys.
        for (char letter : word.toLowerCase().toCharArray()) {
            press(context.getResources().getIdentifier(letter + "_keyTV", "id", context.getPackageName()));
        }
    }

    protected void enter(String word) {
        type(word);
        press(R.id.enter_small_keyTV);
    }

    protected String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** The hint in the popup, once it shows. */
    protected String hintShown() throws InterruptedException {
        // popupMessage is a private field of GameScreen. It is waited on because an online hint
        // shows only after the server replies.
        PopupWindow popup = ReflectionHelpers.getField(game, "popupMessage");
        waitFor(popup::isShowing);
        return ((TextView) popup.getContentView().findViewById(R.id.hintText)).getText().toString();
    }

    /** The text of the badge that BadgeView shows beside its target. */
    protected String badge(int targetId) {
        ViewGroup frame = (ViewGroup) game.findViewById(targetId).getParent();
        // Expects the badge to be the frame's second child, right after the target view.
        return ((TextView) frame.getChildAt(1)).getText().toString();
    }

    protected TextView cell(int column, int row, int index) {
        // Column 1 is wordsLay; any other number means wordsLay2.
        LinearLayout words = game.findViewById(column == 1 ? R.id.wordsLay : R.id.wordsLay2);
        return (TextView) ((LinearLayout) words.getChildAt(row)).getChildAt(index);
    }

    /** The letters of a row of the grid, "_" for an empty cell. */
    protected String row(int column, int row) {
        LinearLayout cells = (LinearLayout) cell(column, row, 0).getParent();
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < cells.getChildCount(); i++) {
            String letter = ((TextView) cells.getChildAt(i)).getText().toString();
            // An empty cell reads as "_", so a four-letter word with nothing filled gives "____".
            letters.append(letter.isEmpty() ? "_" : letter);
        }
        return letters.toString();
    }

    protected boolean visible(int id) {
        // INVISIBLE and GONE both count as not visible.
        return game.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
