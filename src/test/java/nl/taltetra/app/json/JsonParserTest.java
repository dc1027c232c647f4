/*
 * Checks JsonParser in both directions against the data file served by TestApp's server. One test
 * loads that file into the SinterklaasApplication and checks messages, alerts, games, letters
 * info, media and the arrival date. Two tests write inbox messages and letters to JSON and parse
 * them back, checking type and fields. The last three parse an edited copy of the data: a missing
 * arrival date stops parseJSONFile before the letters info, a Civolution video message without its
 * overview image leaves earlier messages in place, and an unreadable arrival date becomes the
 * current time.
 */
package nl.taltetra.app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.TestApp;
import nl.taltetra.app.models.CivolutionTextMessage;
import nl.taltetra.app.models.CivolutionVideoMessage;
import nl.taltetra.app.models.InboxMessage;
import nl.taltetra.app.models.Message;
import nl.taltetra.app.models.MijterAlert;
import nl.taltetra.app.models.MijterAlertFilm;
import nl.taltetra.app.models.MusicItem;
import nl.taltetra.app.models.PostVoorSintInfo;
import nl.taltetra.app.models.PostVoorSintItem;
import nl.taltetra.app.models.TextMessage;
import nl.taltetra.app.models.VideoMessage;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
    /**
     * Media URLs in the parsed data start with this server's base URL, so the expected values are
     * built from it.
     */
    private final StandInServer server = TestApp.SERVER;

    @Test
    public void theDataFileBecomesTheApplicationState() throws Exception {
        TestApp.loadData();
        SinterklaasApplication app = TestApp.app();

        // Messages are looked up by the ids in the served data; the casts fail the test if an id
        // has another message type.
        CivolutionTextMessage start = (CivolutionTextMessage) app.getMessageById(1);
        assertTrue(start.isStartMessage());
        assertFalse(((CivolutionTextMessage) app.getMessageById(2)).isStartMessage());
        assertEquals(server.baseUrl() + "/media/video.mp4", ((CivolutionVideoMessage) app.getMessageById(4)).getVideoUrl());
        MijterAlert free = (MijterAlert) app.getMessageById(6);
        MijterAlert paid = (MijterAlert) app.getMessageById(8);
        // An alert with an empty in-app id has payment status true; one with an id, here
        // "mijter_alert_8", has false.
        assertEquals("", free.getInAppId());
        assertTrue(free.isPaymentStatus());
        assertEquals("mijter_alert_8", paid.getInAppId());
        assertFalse(paid.isPaymentStatus());
        assertTrue(app.getMessageById(12) instanceof MijterAlertFilm);
        // assertSame: the letters info's alert is the very object stored as message 30, not an
        // equal copy.
        assertSame(app.getPostVoorSintInfo().getPvs_mijter_alert(), app.getMessageById(30));
        assertEquals(3600, app.getPostVoorSintInfo().getPvs_mijter_alert().getDelayInSeconds());

        assertTrue(app.getHtmlGames().get(0).isBought());
        assertTrue(app.getHtmlGames().get(1).isPortrait());
        assertEquals("Kies een onderwerp", app.getPostVoorSintInfo().getSend_titles().get(0));
        assertEquals(5, app.getPostVoorSintInfo().getSend_titles().size());
        assertEquals(1, app.getEpisodes().size());
        MusicItem track = (MusicItem) app.getMusicCategories().getAlbums().get(0).getItems().get(0);
        assertEquals(server.baseUrl() + "/media/track1.mp3", track.getAudioUrl());
        assertEquals(2, app.getVideoCategories().getAlbums().get(0).getItems().size());
        assertEquals("Stel een pincode in, zodat alleen ouders hier kunnen komen.", app.getmSetPincodeIntro());
        Calendar arrival = Calendar.getInstance();
        // The arrival Date is checked through Calendar fields in the default time zone.
        arrival.setTime(app.getDayOfArrival());
        assertEquals(14, arrival.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.NOVEMBER, arrival.get(Calendar.MONTH));
    }

    @Test
    public void inboxMessagesReadBackWithTheirTypeReadStateAndTime() {
        List<InboxMessage> inbox = new ArrayList<InboxMessage>();
        TextMessage text = new TextMessage();
        text.setMessage("tekst");
        text.setDetailImageUrl("http://detail");
        VideoMessage video = new VideoMessage();
        video.setVideoUrl("http://video");
        CivolutionTextMessage civolutionText = new CivolutionTextMessage();
        civolutionText.setWatermarkId(77L);
        CivolutionVideoMessage civolutionVideo = new CivolutionVideoMessage();
        civolutionVideo.setDelayAfterFirstTextMessage(5);
        MijterAlert alert = new MijterAlert();
        alert.setInAppId("");
        MijterAlertFilm film = new MijterAlertFilm();
        film.setMessage("film");
        // One instance of each message class, each filled with only the field specific to it.
        Message[] messages = {text, video, civolutionText, civolutionVideo, alert, film};
        for (int i = 0; i < messages.length; i++) {
            Message message = messages[i];
            // Ids run 1 to 6, messages 0, 2 and 4 are marked read, and the times go up by 1000 ms
            // from 0.
            message.setId(i + 1);
            message.setTitle("titel " + i);
            message.setDescription("omschrijving");
            message.setOverviewImageUrl("http://plaatje");
            message.setRead(i % 2 == 0);
            // Any VideoMessage or TextMessage instance still without a URL or text gets one here,
            // so every message carries the fields its type needs.
            if (message instanceof VideoMessage && ((VideoMessage) message).getVideoUrl() == null) {
                ((VideoMessage) message).setVideoUrl("http://video/" + i);
            }
            if (message instanceof TextMessage && ((TextMessage) message).getMessage() == null) {
                ((TextMessage) message).setMessage("tekst " + i);
                ((TextMessage) message).setDetailImageUrl("http://detail");
            }
            InboxMessage entry = new InboxMessage();
            entry.setMessage(message);
            entry.setTime(1000L * i);
            inbox.add(entry);
        }

        // A round trip: the list is written to JSON and that JSON is parsed straight back.
        List<InboxMessage> read = JsonParser.parseInboxMessages(JsonParser.createJsonFromMessages(inbox));

        assertEquals(messages.length, read.size());
        for (int i = 0; i < messages.length; i++) {
            Message message = read.get(i).getMessage();
            // The JSON keeps each concrete type, so parsing recreates the same subclass and not a
            // plain Message.
            assertSame(messages[i].getClass(), message.getClass());
            assertEquals(i + 1, message.getId());
            assertEquals(i % 2 == 0, message.isRead());
            assertEquals(1000L * i, read.get(i).getTime());
        }
        // The type-specific values set above survive the round trip.
        assertEquals("tekst", ((TextMessage) read.get(0).getMessage()).getMessage());
        assertEquals("http://video", ((VideoMessage) read.get(1).getMessage()).getVideoUrl());
        assertEquals(77L, ((CivolutionTextMessage) read.get(2).getMessage()).getWatermarkId());
        assertEquals(5, ((CivolutionVideoMessage) read.get(3).getMessage()).getDelayAfterFirstTextMessage());
        assertEquals("film", ((MijterAlertFilm) read.get(5).getMessage()).getMessage());
    }

    @Test
    public void lettersReadBackWithTheirFields() {
        PostVoorSintItem letter = new PostVoorSintItem();
        letter.setMessageID("12");
        letter.setTitle("Mijn verlanglijstje");
        letter.setTextMessage("Een fiets");
        letter.setFirstNames("Sam en Lot");
        letter.setLastName("Jansen");
        letter.setCity("Utrecht");
        letter.setPhone("0612345678");
        letter.setImageUrl("post_voor_sint_image_1");
        letter.setVideo_thumbnail_id(3);
        List<PostVoorSintItem> letters = new ArrayList<PostVoorSintItem>();
        letters.add(letter);

        // A round trip of a single letter; only the first parsed item is checked.
        PostVoorSintItem read = JsonParser.parsePostVoorSintItems(JsonParser.createJsonFromPostVoorSintItems(letters)).get(0);

        assertEquals("12", read.getMessageID());
        assertEquals("Mijn verlanglijstje", read.getTitle());
        assertEquals("Een fiets", read.getTextMessage());
        assertEquals("Sam en Lot", read.getFirstNames());
        assertEquals("Jansen", read.getLastName());
        assertEquals("Utrecht", read.getCity());
        assertEquals("0612345678", read.getPhone());
        assertEquals("post_voor_sint_image_1", read.getImageUrl());
        // A video URL that was never set reads back as an empty string, not null.
        assertEquals("", read.getVideoUrl());
        assertEquals(3, read.getVideo_thumbnail_id());
    }

    @Test
    public void aMissingArrivalDateLeavesTheLettersInfoUnsetButKeepsTheSectionsBeforeIt() throws Exception {
        // Edits a fresh copy of the served data; the app keeps whatever state it already holds
        // until parseJSONFile runs.
        JSONObject data = new JSONObject(TestApp.get("/data/"));
        data.remove(JsonParser.TAG_ARRIVAL_DATE);
        PostVoorSintInfo before = TestApp.app().getPostVoorSintInfo();

        JsonParser.parseJSONFile(data, TestApp.app());

        // Parsing stops at the missing arrival date: the letters info stays the object held
        // before, and the day of arrival is null.
        assertSame(before, TestApp.app().getPostVoorSintInfo());
        assertNull(TestApp.app().getDayOfArrival());
        // The alerts parsed earlier in the file are still set, three of them.
        assertEquals(3, TestApp.app().getMijterAlerts().getAlerts().size());
    }

    @Test
    public void aCivolutionMessageWithoutItsImageLeavesTheEarlierMessages() throws Exception {
        TestApp.loadData();
        Message before = TestApp.app().getMessageById(4);
        JSONObject data = new JSONObject(TestApp.get("/data/"));
        // Removes the overview image URL from the first Civolution video message.
        data.getJSONArray(JsonParser.TAG_CIVOLUTION_VIDEO_MESSAGE).getJSONObject(0).remove(JsonParser.TAG_OVERVIEW_URL);

        JsonParser.parseJSONFile(data, TestApp.app());

        // Message 4 is still the same object, so the failing message did not replace the messages
        // stored before it.
        assertSame(before, TestApp.app().getMessageById(4));
    }

    @Test
    public void aBadArrivalDateGivesNow() throws Exception {
        JSONObject data = new JSONObject(TestApp.get("/data/"));
        // A value that cannot be read as a date.
        data.put(JsonParser.TAG_ARRIVAL_DATE, "morgen");
        long before = System.currentTimeMillis();

        JsonParser.parseJSONFile(data, TestApp.app());

        long arrival = TestApp.app().getDayOfArrival().getTime();
        // The arrival date falls between the times taken before and after parsing, and parsing
        // went on to read the letters info.
        assertTrue(arrival >= before && arrival <= System.currentTimeMillis());
        assertEquals("Post voor Sint", TestApp.app().getPostVoorSintInfo().getHome_description_1());
    }
}
