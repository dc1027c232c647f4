/*
 * Drives the music and video screens end to end under Robolectric, against the server whose base
 * address TestApp supplies once loadData has filled the app's data. The helpers chain the usual
 * route through the screens. openCentredAlbum starts the carousel in music or video mode and
 * clicks its selected album, and tapRow clicks one row of the list that opens and returns the
 * intent that click started. openPlayer registers fake media info and the player service binder
 * before it builds the player, then runs the started services and idles the main looper. The
 * player service, the file cache helper and the RTSP resolver are also called directly.
 */
package nl.taltetra.app.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.IOException;
import nl.taltetra.app.R;
import nl.taltetra.app.TestApp;
import nl.taltetra.app.adapters.MusicCarouselAdapter;
import nl.taltetra.app.services.MediaPlayerService;
import nl.taltetra.app.utils.FileCacheHelper;
import nl.taltetra.app.views.CarouselGallery;
import nl.taltetra.app.youtube.RTSPHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicAndVideoTest {
    /**
     * Address of the first track on the server, rebuilt before each test from the server's base
     * address.
     */
    private String track;

    @Before
    public void loadData() throws Exception {
        // Loads the app data before each test so the carousel and its lists have albums to show.
        TestApp.loadData();
        track = TestApp.SERVER.baseUrl() + "/media/track1.mp3";
    }

    /** Opens the carousel in the mode, taps its centred album and returns the album's list. */
    private MusicListActivity openCentredAlbum(int categoriesType) {
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class,
                new Intent().putExtra(MusicActivity.CATEGORIES_TYPE, categoriesType)).setup().get();
        CarouselGallery carousel = (CarouselGallery) music.findViewById(R.id.fancyCoverFlow);
        // The click passes no view and id 0, because only the position matters here: the one the
        // carousel has centred.
        carousel.performItemClick(null, carousel.getSelectedItemPosition(), 0);
        // Takes the activity that the click started and returns it as the album's list screen.
        return TestApp.nextActivity(music, MusicListActivity.class);
    }

    /**
     * Builds the row straight from the adapter, without laying out the list, and clicks it;
     * Robolectric's getNextStartedActivity returns null if the click started nothing.
     */
    private static Intent tapRow(MusicListActivity list, int row) {
        ListView listView = (ListView) list.findViewById(android.R.id.list);
        listView.getAdapter().getView(row, null, listView).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** Opens the player on the address as Android would: it binds to the player service, and the services it starts run. */
    private MusicPlayerActivity openPlayer(String url) throws Exception {
        // Gives the shadow player a 60000 ms duration with no preparation delay for this address,
        // so it can prepare the track.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Binding to MediaPlayerService hands back the binder of the instance TestApp.service
        // returns, so the test can inspect the service the activity talks to.
        shadowOf(TestApp.app()).setComponentNameAndServiceForBindService(
                new ComponentName(TestApp.app(), MediaPlayerService.class), TestApp.service(MediaPlayerService.class).onBind(null));
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class,
                new Intent().putExtra("EXTRA_URL", url)).setup().get();
        // Carries out the service starts the activity made during setup, then idles so that posted
        // callbacks such as preparation run before any checks.
        TestApp.runStartedServices();
        TestApp.idle();
        return player;
    }

    @Test
    public void aTrackOfTheCentredAlbumPlaysWhileItDownloadsAndFromTheCacheNextTime() throws Exception {
        MusicListActivity list = openCentredAlbum(MusicActivity.CATEGORIES_MUSIC);
        assertEquals("Sinterklaasliedjes", ((TextView) list.findViewById(R.id.tv_title_bar)).getText().toString());
        Intent play = tapRow(list, 0);
        assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(track, play.getStringExtra("EXTRA_URL"));

        MusicPlayerActivity player = openPlayer(track);
        // Gets the service's binder to read its playback state.
        MediaPlayerService.MediaBinder binder = (MediaPlayerService.MediaBinder) TestApp.service(MediaPlayerService.class).onBind(null);
        assertTrue(binder.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.blocking_view).getVisibility());
        assertNotNull(shadowOf(TestApp.service(MediaPlayerService.class)).getLastForegroundNotification());
        // The track is already marked cached right after it was opened, which is the "plays while
        // it downloads" part.
        assertTrue(FileCacheHelper.isCached(player, track));

        // Each click on the play/pause button flips playback: the first pauses, the second
        // resumes.
        player.findViewById(R.id.play_pause).performClick();
        assertFalse(binder.isPlaying());
        player.findViewById(R.id.play_pause).performClick();
        assertTrue(binder.isPlaying());
        // Seeks through the activity's player events; idling lets the seek finish, and 30000 ms is
        // half the registered 60000.
        player.mOnPlayerEvents.seekTo(30000);
        TestApp.idle();
        assertEquals(30000, binder.getCurrentPosition());

        // A second player for the same address, only created, now asks the service to play the
        // cached file rather than the address.
        Robolectric.buildActivity(MusicPlayerActivity.class, new Intent().putExtra("EXTRA_URL", track)).create();
        Intent init = shadowOf(TestApp.app()).getNextStartedService();
        assertEquals(FileCacheHelper.getCachedFilePath(player, track), init.getStringExtra("EXTRA_FILE_PATH"));
    }

    @Test
    public void thePlayerServiceLoadsANewTrackAfterOneThatCannotOpenOrAStopAndGivesUpAudioFocusAtItsEnd() throws Exception {
        // Each source gets a different outcome: the path fails with an IOException, and the two
        // tracks get 60000 and 30000 ms, so getDuration tells which track is loaded.
        String other = TestApp.SERVER.baseUrl() + "/media/track2.mp3";
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/weg.mp3"), new IOException("weg"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaPlayerService service = TestApp.service(MediaPlayerService.class);
        MediaPlayerService.MediaBinder binder = (MediaPlayerService.MediaBinder) service.onBind(null);

        // A source that fails to open leaves the service with no media player.
        MediaPlayerService.init(service, "/sdcard/weg.mp3");
        TestApp.runStartedServices();
        assertNull(binder.getMediaPlayer());
        // The next init still loads a track after that failure.
        MediaPlayerService.init(service, track);
        TestApp.runStartedServices();
        assertEquals(60000, binder.getDuration());
        // After a stop, an init with another address replaces the track, as the 30000 ms duration
        // shows.
        MediaPlayerService.stop(service);
        MediaPlayerService.init(service, other);
        TestApp.runStartedServices();
        assertEquals(30000, binder.getDuration());

        // Captures the audio shadow before destroy so the focus calls can be compared afterwards.
        ShadowAudioManager audio = shadowOf((AudioManager) service.getSystemService(Context.AUDIO_SERVICE));
        service.onDestroy();
        // The listener given up on destroy is the same object that asked for audio focus.
        assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void aFailedDownloadClosesThePlayer() throws Exception {
        // The download of this address fails, and the player finishes itself in response.
        MusicPlayerActivity player = openPlayer(TestApp.SERVER.baseUrl() + "/media/missing.mp3");
        assertTrue(player.isFinishing());
    }

    @Test
    public void aVideoOfTheCentredAlbumPlaysAYoutubeLinkOpensOutsideAndNoAddressCloses() throws Exception {
        // Video mode: row 0 holds a plain video address and row 1 a YouTube link.
        MusicListActivity list = openCentredAlbum(MusicActivity.CATEGORIES_VIDEO);
        Intent video = tapRow(list, 0);
        assertEquals(VideoMessageActivity.class.getName(), video.getComponent().getClassName());
        // A plain address goes straight into the VideoView.
        VideoMessageActivity playing = Robolectric.buildActivity(VideoMessageActivity.class, video).setup().get();
        assertEquals(TestApp.SERVER.baseUrl() + "/media/video.mp4",
                shadowOf((VideoView) playing.findViewById(R.id.vv_video_message)).getVideoURIString());

        // A YouTube link is handed to a VIEW intent and the activity finishes, but the stream
        // address is still resolved in the background.
        VideoMessageActivity youtube = Robolectric.buildActivity(VideoMessageActivity.class, tapRow(list, 1)).setup().get();
        Intent outside = shadowOf(youtube).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.youtube.com/watch?v=sinterklaas", outside.getDataString());
        assertTrue(youtube.isFinishing());
        VideoView youtubeView = (VideoView) youtube.findViewById(R.id.vv_video_message);
        // Polls up to 100 times at 50 ms, about 5 s, because the stream address arrives off the
        // main thread and idling runs whatever it posts.
        for (int i = 0; i < 100 && shadowOf(youtubeView).getVideoURIString() == null; i++) {
            Thread.sleep(50);
            TestApp.idle();
        }
        assertEquals(stream("sinterklaas"), shadowOf(youtubeView).getVideoURIString());

        // A path with no host is played as given, even though it contains "http".
        Intent noHost = new Intent().putExtra(VideoMessageActivity.PARAM_VIDEO_URL, "/sdcard/http_filmpje.mp4");
        VideoMessageActivity local = Robolectric.buildActivity(VideoMessageActivity.class, noHost).setup().get();
        assertEquals("/sdcard/http_filmpje.mp4", shadowOf((VideoView) local.findViewById(R.id.vv_video_message)).getVideoURIString());

        // An empty address closes the video screen at once.
        Intent empty = new Intent().putExtra(VideoMessageActivity.PARAM_VIDEO_URL, "");
        assertTrue(Robolectric.buildActivity(VideoMessageActivity.class, empty).setup().get().isFinishing());
    }

    private static String stream(String videoId) {
        return "rtsp://" + TestApp.SERVER.baseUrl().substring("http://".length()) + "/" + videoId + "/1/video.3gp";
    }

    @Test
    public void youtubeLinksResolveToTheirMobileStreamFromTheVideoDataService() {
        // Both the watch?v= link and the short-link form resolve to the same kind of stream; an id
        // the video data service does not know gives null.
        assertEquals(stream("sinterklaas"), RTSPHelper.getUrlVideoRTSP("https://www.youtube.com/watch?v=sinterklaas"));
        assertEquals(stream("aflevering1"), RTSPHelper.getUrlVideoRTSP("https://youtu.be/aflevering1"));
        assertNull(RTSPHelper.getUrlVideoRTSP("https://www.youtube.com/watch?v=onbekend"));
    }

    @Test
    public void carouselPositionsWrapOntoTheAlbumsAndAHalfWrittenFileIsNotCached() throws Exception {
        // Built with no extras, so the carousel opens in its default mode.
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        CarouselGallery carousel = (CarouselGallery) music.findViewById(R.id.fancyCoverFlow);
        MusicCarouselAdapter adapter = (MusicCarouselAdapter) carousel.getAdapter();
        // The adapter reports 200 positions over a shorter album list, so position 51 wraps onto
        // an album.
        assertEquals(200, adapter.getCount());
        assertEquals("Pietenliedjes", adapter.getItem(51).getTitle());
        // Selecting a position and idling updates the carousel's title text to that album.
        carousel.setSelection(51);
        TestApp.idle();
        assertEquals("Pietenliedjes", ((TextView) music.findViewById(R.id.tv_title_music_car)).getText().toString());

        // A file that exists but is flagged as not cached does not count as cached; isCached
        // follows the flag set by setCached.
        FileCacheHelper.getCachedFile(music, track).createNewFile();
        FileCacheHelper.setCached(music, track, false);
        assertFalse(FileCacheHelper.isCached(music, track));
        FileCacheHelper.setCached(music, track, true);
        assertTrue(FileCacheHelper.isCached(music, track));
    }
}
