/*
 * Runs the jobs that go through the game's server, using a GameServer started on this machine for
 * each test. The server's URL goes into the "wordapt.server_url" system property, and preferences
 * get a login token. The user map that the server keeps for that token lets tests set server
 * balances before start and check what was pushed afterwards. Replies arrive on other threads, so
 * assertions wait with waitFor.
 */
package com.fenvidor.apt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.fenvidor.apt.activities.MainActivity;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/** The jobs that go through the game's server, here its stand-in on this machine. */
public class ServerTest extends GameHost {
    private GameServer server;
    private Map<String, String> user;

    @Before
    public void startServer() throws IOException {
        // JUnit runs GameHost's setUpHost before this method, so prefs already exist when the
        // token is saved.
        server = new GameServer(0);
        System.setProperty("wordapt.server_url", server.url());
        prefs.SaveLogin_token("token-1");
        // This is the map the server reads and writes for the token, so putting values into it
        // sets the server's balances.
        user = server.user("token-1");
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps the URL from reaching tests that have no server.
        System.clearProperty("wordapt.server_url");
    }

    @Test
    public void firstStartAsksForLevelOneAndPlaysIt() throws InterruptedException {
        start();
        // Nothing is stored and no level is saved, so start must fetch level 1 and show PLANET,
        // with the second column hidden.
        waitFor(() -> text(R.id.wordTV).equals("PLANET"));
        assertEquals("1", text(R.id.levelTV));
        assertEquals("____", row(1, 0));
        assertEquals("____", row(1, 2));
        assertFalse(visible(R.id.wordsLay2));
    }

    @Test
    public void aLevelOfThreeQuestionsIsShownOnceStored() throws InterruptedException {
        // With level 2 saved, the test expects level 3 and its first question, THREAD.
        prefs.Save_user_level("2");
        start();
        waitFor(() -> text(R.id.wordTV).equals("THREAD"));
        assertEquals("3", text(R.id.levelTV));
        assertEquals("_____", row(1, 0));
    }

    @Test
    public void firstStartWithoutTheServerSaysSo() throws InterruptedException {
        // With the server stopped before start, the fetch fails, the error toast shows and no word
        // appears.
        server.stop();
        start();
        waitFor(() -> "Some error occurred. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(R.id.wordTV));
    }

    @Test
    public void finishingOnlineReportsTheQuestionAndLoadsTheNext() throws InterruptedException {
        start();
        waitFor(() -> text(R.id.wordTV).equals("PLANET"));
        enter("PLAN");
        enter("NET");
        enter("LANE");
        waitFor(() -> text(R.id.wordTV).equals("STREAM"));
        // Finishing question 11 online reports it to the server and loads STREAM. STREAM shows the
        // second column, and its first word, MASTER, lands in row 0 there.
        assertEquals(Collections.singletonList("11"), server.completed());
        assertTrue(visible(R.id.wordsLay2));
        enter("MASTER");
        assertEquals("MASTER", row(2, 0));
    }

    @Test
    public void finishingTheLevelsLastQuestionLoadsTheNextLevel() throws InterruptedException {
        // Stored question 14 is the only one on the device; finishing it is expected to load level
        // 2 and CASTLE.
        store("14", "1", "WINTER", "INTER");
        start();
        enter("INTER");
        waitFor(() -> text(R.id.wordTV).equals("CASTLE"));
        assertEquals("2", text(R.id.levelTV));
        assertEquals(Collections.singletonList("14"), server.completed());
    }

    @Test
    public void syncPushesTheBalancesAndReportsTheFinishedQuestion() throws InterruptedException {
        store("14", "1", "WINTER", "INTER");
        prefs.Save_user_hint("3");
        offline();
        start();
        enter("INTER");
        assertTrue(visible(R.id.sync));
        // Going back online alone does nothing. Pressing sync must push the hint balance of 3,
        // report question 14, hide sync and then load CASTLE.
        online();
        press(R.id.sync);
        waitFor(() -> !visible(R.id.sync));
        assertEquals("3", user.get("user_hint"));
        assertEquals(Collections.singletonList("14"), server.completed());
        waitFor(() -> text(R.id.wordTV).equals("CASTLE"));
    }

    @Test
    public void revealOnlineTakesTheBalancesFromTheServerAndStopsAtItsRefusal() throws InterruptedException {
        store("11", "1", "PLANET", "PLAN", "NET");
        // The server's balance of 1 is spent on PLAN, leaving 0 on the server and on the badge.
        user.put("user_revel", "1");
        start();
        press(R.id.revealsTV);
        waitFor(() -> row(1, 0).equals("PLAN"));
        assertEquals("0", user.get("user_revel"));
        assertEquals("0", badge(R.id.revealsRL));

        prefs.Save_user_revel("3");
        controller.pause().resume();
        // The local balance reads 3, but the server has 0. Once the server's refusal closes the
        // dialog, NET stays empty and the badge keeps 3.
        press(R.id.revealsTV);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("___", row(1, 1));
        assertEquals("3", badge(R.id.revealsRL));
    }

    @Test
    public void hintOnlineShowsTheHintWithTheServersBalance() throws InterruptedException {
        store("11", "1", "PLANET", "PLAN", "NET");
        user.put("user_hint", "2");
        start();
        press(R.id.hintsTV);
        // The server's balance of 2 drops to 1 and the badge shows 1.
        assertEquals("Hint for PLAN", hintShown());
        assertEquals("1", badge(R.id.hintRL));
        assertEquals("1", user.get("user_hint"));
    }

    @Test
    public void videoRewardIsPushedToTheServer() throws InterruptedException {
        store("11", "1", "PLANET", "PLAN");
        start();
        press(R.id.playTV);
        ShadowDialog.getLatestDialog().findViewById(R.id.watchVTV).performClick();
        // The reward is pushed to the server, raising both of its balances from 5 to 6.
        waitFor(() -> "6".equals(user.get("user_hint")));
        assertEquals("6", user.get("user_revel"));
    }

    @Test
    public void networkComingBackReloadsTheAdAndPushesTheBalances() throws InterruptedException {
        store("11", "1", "PLANET", "PLAN");
        prefs.Save_user_revel("8");
        offline();
        start();
        RewardedVideoAd ad = ReflectionHelpers.getField(game, "mAd");
        assertFalse(ad.isLoaded());
        online();
        // The broadcast announces the return of the network; the ad must load and the local reveal
        // balance of 8 must reach the server.
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor(() -> "8".equals(user.get("user_revel")));
        assertTrue(ad.isLoaded());
    }

    @Test
    public void fetchingBalancesShowsThoseOfTheServer() throws InterruptedException {
        store("11", "1", "PLANET", "PLAN");
        user.put("user_hint", "9");
        user.put("user_revel", "7");
        start();
        // Calling update_usageCount fetches the server's balances, 9 hints and 7 reveals, into the
        // badges.
        game.update_usageCount();
        waitFor(() -> badge(R.id.hintRL).equals("9"));
        assertEquals("7", badge(R.id.revealsRL));
    }

    @Test
    public void shopShowsTheCountAndBuysOnlyWhenBillingPays() throws InterruptedException {
        store("11", "1", "PLANET", "PLAN");
        start();
        press(R.id.cartTV);
        Intent shopIntent = shadowOf(game).getNextStartedActivity();
        MainActivity shop = Robolectric.buildActivity(MainActivity.class, shopIntent).setup().get();
        assertEquals("Reveals: 5", ((TextView) shop.findViewById(R.id.revealCountTV)).getText().toString());
        shop.findViewById(R.id.unlimitedTV).performClick();
        // The first purchase is unpaid, so the failure toast shows and the unlimited flag stays
        // "N".
        assertEquals("Unable to buy the subscription. (response: Billing unavailable)", ShadowToast.getTextOfLatestToast());
        assertEquals("N", prefs.getUnlimited());

        // Only the next purchase is paid; it stores "Y", and the server's hint_unlimited must
        // follow.
        InAppBillingService.payNextPurchase();
        shop.findViewById(R.id.unlimitedTV).performClick();
        assertEquals("Y", prefs.getUnlimited());
        waitFor(() -> "Y".equals(user.get("hint_unlimited")));
    }
}
