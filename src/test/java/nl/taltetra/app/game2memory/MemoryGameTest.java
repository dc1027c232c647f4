/*
 * Drives the memory game through its Android launcher under Robolectric. Before each test, setup
 * launches the game, taps at the centre and waits until the screen is on the difficulty selection.
 * deal() then taps a difficulty button and copies the screen's card list, read by reflection, and
 * tap() hits a card's centre. One test checks that unequal cards close again, equal cards stay
 * open and that finding every pair finishes the game, then uses back to leave. The other checks
 * each difficulty's card count and that every pair id occurs on exactly two cards.
 */
package nl.taltetra.app.game2memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import game2memory.Game2MemoryAndroidLauncher;
import java.util.ArrayList;
import java.util.List;
import nl.taltetra.app.GdxGames;
import nl.taltetra.app.game2memory.game.MemoryGame;
import nl.taltetra.app.game2memory.view.MemoryCard;
import nl.taltetra.app.game2memory.view.MemoryScreen;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import proto.NoNativeGdx;

@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest {
    /**
     * X positions of the easy, medium and hard buttons, all on the row at y = 120, in the
     * coordinates GdxGames.tap takes.
     */
    private static final float EASY_X = 318, MEDIUM_X = 568, HARD_X = 818, DIFFICULTY_Y = 120;

    private Game2MemoryAndroidLauncher launcher;
    private MemoryScreen screen;

    @BeforeClass
    public static void gdx() {
        NoNativeGdx.init();
    }

    @Before
    public void startAndChooseToPlay() {
        launcher = GdxGames.launch(Game2MemoryAndroidLauncher.class, null);
        GdxGames.play(2f);
        screen = (MemoryScreen) ((MemoryGame) Gdx.app.getApplicationListener()).getScreen();
        GdxGames.tap(launcher, 568, 220);
        GdxGames.play(1.2f);
        // The state is compared by its toString, so the test names the enum constant as a string
        // without importing its type.
        assertEquals("MGS_DIFFICULTY_SELECTION", state());
    }

    private String state() {
        // Wraps the reflection failure in an unchecked exception, so state() can be used inside
        // assertions without a throws clause.
        try {
            return GdxGames.field(screen, "_gameState").toString();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private List<MemoryCard> deal(float difficultyX) throws ReflectiveOperationException {
        GdxGames.tap(launcher, difficultyX, DIFFICULTY_Y);
        GdxGames.play(0.3f);
        // Copies the list, so the loops below work on the cards as dealt even if the screen
        // changes its own list later.
        return new ArrayList<MemoryCard>((List<MemoryCard>) GdxGames.field(screen, "_memoryCards"));
    }

    private void tap(MemoryCard card) {
        // Taps the centre of the card, worked out from its actor bounds: a card at x 100 with
        // width 80 is tapped at x 140.
        GdxGames.tap(launcher, card.getX() + card.getWidth() / 2, card.getY() + card.getHeight() / 2);
    }

    /**
     * Linear search for the other card with the same pair id; if none exists the AssertionError
     * fails the test.
     */
    private static MemoryCard partner(List<MemoryCard> cards, MemoryCard card) {
        for (MemoryCard other : cards) {
            if (other != card && other.pairId == card.pairId) {
                return other;
            }
        }
        throw new AssertionError("no pair for card " + card.cardIndex);
    }

    @Test
    public void equalCardsStayOpenOthersCloseAndFindingAllPairsFinishesTheGame() throws Exception {
        List<MemoryCard> cards = deal(EASY_X);
        MemoryCard first = cards.get(0);
        // Picks a second card that does not match the first: if card 1 has the first card's pair
        // id, card 2 is used instead, since a pair holds only two cards.
        MemoryCard other = cards.get(0 + 1).pairId != first.pairId ? cards.get(1) : cards.get(2);
        tap(first);
        tap(other);
        assertTrue(first.isOpen && other.isOpen);
        // After 1.2 s the two unequal cards are closed again.
        GdxGames.play(1.2f);
        assertFalse(first.isOpen || other.isOpen);

        // Cards already matched, including partners matched earlier in this loop, are skipped, so
        // each pair is tapped once.
        for (MemoryCard card : cards) {
            if (!card.foundPair) {
                tap(card);
                tap(partner(cards, card));
                assertTrue(card.foundPair && card.isOpen);
                GdxGames.play(0.5f);
                assertTrue(card.isOpen);
            }
        }
        assertEquals("MGS_FINISHED_SCREEN", state());

        // The first back tap returns to the difficulty selection and the second closes the
        // activity.
        GdxGames.play(1.5f);
        GdxGames.tap(launcher, 90, 580);
        assertEquals("MGS_DIFFICULTY_SELECTION", state());
        GdxGames.tap(launcher, 90, 580);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void eachDifficultyDealsItsNumberOfCardsInPairs() throws Exception {
        float[] buttons = {EASY_X, MEDIUM_X, HARD_X};
        int[] counts = {8, 16, 24};
        for (int i = 0; i < buttons.length; i++) {
            List<MemoryCard> cards = deal(buttons[i]);
            assertEquals(counts[i], cards.size());
            // There are count / 2 pairs and the pair id is used as an index, so pair ids outside 0
            // to count / 2 - 1 would throw ArrayIndexOutOfBoundsException and fail the test.
            int[] cardsPerPair = new int[counts[i] / 2];
            for (MemoryCard card : cards) {
                cardsPerPair[card.pairId]++;
            }
            for (int pair : cardsPerPair) {
                assertEquals(2, pair);
            }
            // Back returns to the difficulty selection, so the next loop pass can tap the next
            // button.
            GdxGames.tap(launcher, 90, 580);
            GdxGames.play(1.2f);
        }
    }
}
