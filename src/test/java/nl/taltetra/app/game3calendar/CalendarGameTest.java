/*
 * Tests the advent calendar game launched with a fixed arrival date passed as an Intent extra.
 * start() launches a new launcher each time and returns its screen. Slots are found by itemIndex
 * rather than list position, because opening a slot moves it to the end of the screen's list. The
 * first test checks which slots are gifted from the real clock and from a set day count, opens one
 * slot, and then checks in a second launch that the opened state was kept. The second checks that
 * with the before-November flag set, a tap shows an alert instead of opening a slot.
 */
package nl.taltetra.app.game3calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.Gdx;

import game3calendar.Game3CalendarAndroidLauncher;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import nl.taltetra.app.GdxGames;
import nl.taltetra.app.game3calendar.game.CalendarGame;
import nl.taltetra.app.game3calendar.view.CalendarScreen;
import nl.taltetra.app.game3calendar.view.CalendarSlotActor;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import proto.NoNativeGdx;

@RunWith(RobolectricTestRunner.class)
public class CalendarGameTest {
    private Game3CalendarAndroidLauncher launcher;

    @BeforeClass
    public static void gdx() {
        NoNativeGdx.init();
    }

    /** Starts the calendar for an arrival on 14 November and waits until its intro overlay is gone. */
    private CalendarScreen start() {
        // The month constant is zero-based and the time is midnight in the default time zone; the
        // launcher reads it as a long extra.
        long arrival = new GregorianCalendar(2026, Calendar.NOVEMBER, 14).getTimeInMillis();
        launcher = GdxGames.launch(Game3CalendarAndroidLauncher.class, new Intent().putExtra("arrivalDate", arrival));
        GdxGames.play(7.5f);
        return (CalendarScreen) ((CalendarGame) Gdx.app.getApplicationListener()).getScreen();
    }

    @SuppressWarnings("unchecked")
    private static List<CalendarSlotActor> slots(CalendarScreen screen) throws ReflectiveOperationException {
        // Copies the screen's list, so later changes to it do not affect what the caller iterates
        // over.
        return new ArrayList<CalendarSlotActor>((List<CalendarSlotActor>) GdxGames.field(screen, "calendars"));
    }

    private static CalendarSlotActor slot(List<CalendarSlotActor> slots, int index) {
        for (CalendarSlotActor slot : slots) {
            if (slot.itemIndex == index) {
                return slot;
            }
        }
        throw new AssertionError("no slot " + index);
    }

    private void tap(CalendarSlotActor slot) {
        GdxGames.tap(launcher, slot.getX() + slot.getWidth() / 2, slot.getY() + slot.getHeight() / 2);
    }

    @Test
    public void theSlotsUpToTodayOpenAndAnOpenedSlotStaysOpen() throws Exception {
        CalendarScreen screen = start();
        Calendar today = Calendar.getInstance();
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        // Expected day count from the real date: month 12 day 3 gives 3 + 30 = 33, from day 5 of
        // month 12 on it stays 35, month 10 or earlier gives 1, and month 11 gives the day itself.
        int passedToday = month == 12 && day >= 5 ? 35 : month <= 10 ? 1 : month == 12 ? day + 30 : day;
        assertEquals(passedToday, screen._passedDays);
        for (CalendarSlotActor slot : slots(screen)) {
            // A slot is gifted exactly when its index is below the passed day count.
            assertEquals(slot.itemIndex < passedToday, slot.gifted);
        }

        // The calendar as it is on 13 November.
        screen._passedDays = 13;
        // The flag is cleared as well, so the rebuild below does not take the before-November
        // path.
        screen.isBeforeNovember = false;
        screen.InitCalendarImages();
        GdxGames.play(3f);
        // Only positions 35 to 69 of the list are checked; subList throws if the list holds fewer
        // than 70 slots.
        List<CalendarSlotActor> slots = slots(screen).subList(35, 70);
        for (CalendarSlotActor slot : slots) {
            assertEquals(slot.itemIndex < 13, slot.gifted);
        }
        // Slot 14 is past the 13 passed days, so tapping it leaves it closed.
        tap(slot(slots, 14));
        assertFalse(slot(slots(screen), 14).opened);
        tap(slot(slots, 2));
        // The opened slot replaces the tapped one at the end of the list and shows its background,
        // gift background, character, mark, number badge and number, each once.
        CalendarSlotActor opened = slots(screen).get(slots(screen).size() - 1);
        assertTrue(opened.opened && opened.itemIndex == 2);
        assertEquals(6, opened.getChildren().size);
        // Opening is recorded both in the screen's map and in the launcher's private preferences
        // under the key "gift_2".
        assertTrue(screen._openedDaysArray.get("gift_2"));
        assertTrue(launcher.getPreferences(Context.MODE_PRIVATE).getBoolean("gift_2", false));
        GdxGames.play(5.5f);

        // A fresh launch reads the stored preference, so only slot 2 comes back opened and its
        // neighbour slot 3 does not.
        CalendarScreen next = start();
        assertTrue(slot(slots(next), 2).opened);
        assertFalse(slot(slots(next), 3).opened);
    }

    @Test
    public void beforeNovemberATapShowsTheAlertAndBackClosesTheGame() throws Exception {
        CalendarScreen screen = start();
        // The flag is set straight on the screen, so the tap below takes the before-November path
        // whatever the real date is.
        screen.isBeforeNovember = true;
        tap(slot(slots(screen), 0));

        // Robolectric's shadow keeps the most recently shown dialog, so its title can be checked
        // without showing it on a device.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Oeps!", shadowOf(alert).getTitle());
        assertFalse(slot(slots(screen), 0).opened);

        // A tap at the top left acts as back and finishes the activity.
        GdxGames.tap(launcher, 90, 580);
        assertTrue(launcher.isFinishing());
    }
}
