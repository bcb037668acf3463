/*
 * Plays GameScreen on questions stored on the device, with no server, and checks what the player
 * sees. Each test stores questions, often switches the network off, starts the activity, then
 * presses keys and buttons. It reads back grid rows, badges, toasts, snackbars and the count of
 * sounds played. Balances are changed in preferences, and pause().resume() is used so the activity
 * reads them again.
 */
package com.fenvidor.apt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvidor.apt.activities.AboutScreen;
import com.fenvidor.apt.activities.WordApt;
import com.facebook.FacebookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;

import java.util.concurrent.TimeUnit;

/** The jobs that need no server: the game played on questions stored on the device. */
public class PlayTest extends GameHost {

    private void storePlanet() {
        // Question "11" at level 1, with PLAN, NET and LANE in rows 0, 1 and 2 of the first
        // column.
        store("11", "1", "PLANET", "PLAN", "NET", "LANE");
    }

    private int background(int id) {
        // Returns the drawable resource that the view's background was built from, e.g.
        // R.drawable.button_bg_red.
        return shadowOf(game.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private String snackbar() {
        TextView snackbar = game.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        // Returns null when no snackbar has been added to the window.
        return snackbar == null ? null : snackbar.getText().toString();
    }

    @Test
    public void startsOnStoredQuestionAndFillsEnteredWord() {
        storePlanet();
        start();
        assertEquals("1", text(R.id.levelTV));
        assertEquals("PLANET", text(R.id.wordTV));
        assertEquals("____", row(1, 0));
        // NET is the second stored word, so it lands in row 1. The test expects a yellow cell, the
        // stored status "fill" at index 1 and exactly one sound.
        enter("NET");
        assertEquals("NET", row(1, 1));
        assertEquals(R.drawable.button_bg_yello_fill_circle, shadowOf(cell(1, 1, 0).getBackground()).getCreatedFromResId());
        assertEquals("fill", db.getHintFromDb("11").get(1).get("word_status"));
        assertEquals(1, sounds);
    }

    @Test
    public void startWithAnUnreadableSavedLevelShowsTheErrorToast() {
        // A saved level that is not a number is expected to show the generic error toast and leave
        // the question empty.
        prefs.Save_user_level("one");
        start();
        assertEquals("Some error occurred. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.wordTV));
    }

    @Test
    public void resumeReplaysFilledWordsQuietly() {
        storePlanet();
        // LANE is marked filled before start, so resuming must redraw it without any sound or
        // toast.
        db.updateWord("LANE", "11");
        start();
        assertEquals("LANE", row(1, 2));
        assertEquals("___", row(1, 1));
        assertEquals(0, sounds);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void keysTypeAndDeleteTakesOffTheLastLetter() {
        storePlanet();
        start();
        type("pla");
        assertEquals("PLA", text(R.id.hintTV));
        press(R.id.delete_keyTV);
        assertEquals("PL", text(R.id.hintTV));
        // Three letters and four deletes: the last delete acts on empty text and must leave it
        // empty.
        press(R.id.delete_keyTV);
        press(R.id.delete_keyTV);
        press(R.id.delete_keyTV);
        assertEquals("", text(R.id.hintTV));
    }

    @Test
    public void wrongWordTurnsRedSoundsAndClearsAfterTwoSecondsUnlessTypingGoesOn() {
        storePlanet();
        start();
        // PEN is not one of the words, so the box turns red and one sound plays. Two seconds later
        // the box is cleared and gray again.
        enter("PEN");
        assertEquals(R.drawable.button_bg_red, background(R.id.hintTV));
        assertEquals(1, sounds);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("", text(R.id.hintTV));
        assertEquals(R.drawable.button_bg_gray, background(R.id.hintTV));

        enter("PEN");
        // Typing right after a wrong word continues it as PENT. Three seconds later the text is
        // still there, so typing must cancel the pending clear.
        type("t");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("PENT", text(R.id.hintTV));
        assertEquals(R.drawable.button_bg_gray, background(R.id.hintTV));
    }

    @Test
    public void filledWordIsRefusedAndEmptyEnterDoesNothing() {
        storePlanet();
        start();
        enter("PLAN");
        // A second PLAN is refused with a toast and the box is cleared. The toast and the sound
        // count are then reset, so the empty enter that follows can be checked for no effect at
        // all.
        enter("PLAN");
        assertEquals("This word is already filled.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.hintTV));
        ShadowToast.reset();
        sounds = 0;
        press(R.id.enter_small_keyTV);
        assertEquals(R.drawable.button_bg_gray, background(R.id.hintTV));
        assertEquals(0, sounds);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void finishingOfflineLoadsTheNextStoredQuestionThenShowsSync() {
        store("11", "1", "PLANET", "NET");
        store("12", "1", "GARDEN", "RANGE");
        offline();
        start();
        enter("NET");
        // Offline, finishing question 11 moves on to the next stored question. Finishing the last
        // one shows sync and leaves the question table empty.
        assertEquals("GARDEN", text(R.id.wordTV));
        assertFalse(visible(R.id.sync));
        enter("RANGE");
        assertTrue(visible(R.id.sync));
        assertTrue(db.getQuestionFromDb().isEmpty());

        press(R.id.sync);
        assertEquals("Please connect to internet for syncing.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void revealOfflineFillsTheFirstUnsolvedWordAndSpendsOne() {
        storePlanet();
        offline();
        start();
        enter("PLAN");
        // With PLAN solved, a reveal fills NET, the first unsolved word, and the balance drops
        // from 5 to 4 both on the badge and in preferences.
        press(R.id.revealsTV);
        assertEquals("NET", row(1, 1));
        assertEquals("4", badge(R.id.revealsRL));
        assertEquals("4", prefs.getuser_revel());

        prefs.Save_user_revel("0");
        // A balance of 0 is read only after a resume. The reveal then leaves LANE's row empty and
        // shows the snackbar, whose text has two spaces after the comma.
        controller.pause().resume();
        press(R.id.revealsTV);
        assertEquals("____", row(1, 2));
        assertEquals("You have used all the reveals,  please buy reveals or watch videos.", snackbar());
    }

    @Test
    public void hintOfflineShowsTheFirstUnsolvedWordsHintAndSpendsOne() throws InterruptedException {
        storePlanet();
        offline();
        start();
        enter("PLAN");
        press(R.id.hintsTV);
        // With PLAN solved, the hint is NET's, and the balance drops from 5 to 4.
        assertEquals("Hint for NET", hintShown());
        assertEquals("4", badge(R.id.hintRL));

        prefs.Save_user_hint("0");
        controller.pause().resume();
        press(R.id.hintsTV);
        assertEquals("You have used all the hints,  please buy hints or watch videos.", snackbar());
    }

    @Test
    public void hintInTheSecondColumnShowsAtItsOwnRow() throws InterruptedException {
        store("21", "1", "PLANETS", "PLAN", "NET", "LANE", "PLANE", "SLANT", "PANTS", "SPENT");
        offline();
        start();
        for (String word : new String[]{"PLAN", "NET", "LANE", "PLANE", "SLANT", "PANTS"}) {
            enter(word);
        }
        press(R.id.hintsTV);
        // SPENT is the seventh word. The popup is expected to be anchored to the second row of
        // wordsLay2; mAnchor is PopupWindow's private weak reference to its anchor.
        assertEquals("Hint for SPENT", hintShown());
        WeakReference<View> anchor = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "popupMessage"), "mAnchor");
        assertSame(((LinearLayout) game.findViewById(R.id.wordsLay2)).getChildAt(1), anchor.get());
    }

    @Test
    public void unlimitedHintsShowFreeAndSpendNone() throws InterruptedException {
        storePlanet();
        // Unlimited is on even though the hint balance is 0. The badge reads "Free", the hint
        // still shows, and the balance stays at "0".
        prefs.Save_unlimited("Y");
        prefs.Save_user_hint("0");
        offline();
        start();
        assertEquals("Free", badge(R.id.hintRL));
        press(R.id.hintsTV);
        assertEquals("Hint for PLAN", hintShown());
        assertEquals("0", prefs.getuser_hint());
        assertEquals("Free", badge(R.id.hintRL));
    }

    @Test
    public void badgesShowTheBalancesOnEveryResume() {
        storePlanet();
        start();
        // Without saved balances, both badges are expected to read 5.
        assertEquals("5", badge(R.id.revealsRL));
        assertEquals("5", badge(R.id.hintRL));
        prefs.Save_user_revel("2");
        prefs.Save_user_hint("3");
        controller.pause().resume();
        assertEquals("2", badge(R.id.revealsRL));
        assertEquals("3", badge(R.id.hintRL));
    }

    @Test
    public void watchingAVideoAddsAHintAndARevealAndCloseShutsTheDialog() {
        storePlanet();
        start();
        press(R.id.playTV);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's views are clicked directly, because press looks them up in the activity's
        // own layout. The ad rewards on the main looper, which idle runs, and both balances rise
        // from 5 to 6.
        dialog.findViewById(R.id.watchVTV).performClick();
        idle();
        assertEquals("6", badge(R.id.hintRL));
        assertEquals("6", badge(R.id.revealsRL));
        assertEquals("6", prefs.getuser_revel());

        offline();
        // Offline, watching gives a toast and leaves the balances at 6.
        dialog.findViewById(R.id.watchVTV).performClick();
        idle();
        assertEquals("No Internet Connection.", ShadowToast.getTextOfLatestToast());
        assertEquals("6", badge(R.id.hintRL));
        dialog.findViewById(R.id.closeVTV).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsKeepTheSoundChoiceOpenAboutAndShareOnlyOnline() {
        storePlanet();
        start();
        press(R.id.settingTV);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Opening settings is expected to store a screenshot in the application for sharing.
        assertTrue(((WordApt) game.getApplication()).screenShot != null);
        dialog.findViewById(R.id.soundToggle).performClick();
        assertFalse(prefs.getSoundStatus());
        // With sound off, a wrong word must play nothing.
        enter("PEN");
        assertEquals(0, sounds);

        dialog.findViewById(R.id.aboutTV).performClick();
        Intent about = shadowOf(game).getNextStartedActivity();
        assertEquals(AboutScreen.class.getName(), about.getComponent().getClassName());

        offline();
        dialog.findViewById(R.id.fbConnect).performClick();
        assertEquals("No Internet Connection.", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.closeVTV).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void facebookShareHandsItsOutcomeToTheCallback() {
        storePlanet();
        start();
        press(R.id.settingTV);
        ShadowDialog.getLatestDialog().findViewById(R.id.fbConnect).performClick();
        Intent share = shadowOf(game).getNextStartedActivity();
        Activity facebook = Robolectric.buildActivity(FacebookActivity.class, share).setup().get();
        // Whatever result FacebookActivity sets under Robolectric is passed back to the game, and
        // the test expects the failure toast.
        shadowOf(game).receiveResult(share, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        idle();
        assertEquals("Sharing on facebook failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheHomeScreenAndCloses() {
        storePlanet();
        start();
        // Back is expected to start the home screen and finish the activity.
        game.onBackPressed();
        Intent home = shadowOf(game).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(game.isFinishing());
    }
}
