/*
 * Process-wide store of the app. onCreate builds the inbox, the pending message list, the sent
 * letters, the sound helper and the image loader, and the remaining fields are filled through the
 * setters. setDataInitialised adds the ids held in the pending list to the inbox, then empties
 * both the list and its file. getMessageById searches a fresh merge of the data-file messages and
 * then the in-memory pushed messages, and returns the first match.
 */
package nl.taltetra.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.taltetra.app.models.Categories;
import nl.taltetra.app.models.CivolutionMessages;
import nl.taltetra.app.models.HTMLGame;
import nl.taltetra.app.models.InboxMessages;
import nl.taltetra.app.models.Message;
import nl.taltetra.app.models.MijterAlertFilm;
import nl.taltetra.app.models.MijterAlerts;
import nl.taltetra.app.models.NotAddedMessages;
import nl.taltetra.app.models.ParentHomeText;
import nl.taltetra.app.models.PostVoorSintEpisode;
import nl.taltetra.app.models.PostVoorSintInfo;
import nl.taltetra.app.models.PostVoorSintItems;
import nl.taltetra.app.models.SintTvButton;
import nl.taltetra.app.services.InboxMessagesService;
import nl.taltetra.app.utils.FontUtils;
import nl.taltetra.app.utils.SinterSound;

/**
 * Holds the parsed data file, the inbox, the letters sent to Sint and the shared helpers.
 */
public class SinterklaasApplication extends Application {

    private InboxMessages mInboxMessages;
    private NotAddedMessages mNotAddedMessages;
    private PostVoorSintItems mPostVoorSintItems;
    private SinterSound mSinterSound;
    /**
     * mImageLoader holds the library's singleton, stored before its init in onCreate.
     */
    private ImageLoader mImageLoader;

    /**
     * False until setDataInitialised runs; nothing here sets it back.
     */
    private boolean mDataInitialised;
    /**
     * Messages received by push, kept only in memory; getMessageById searches them after all
     * data-file messages.
     */
    private List<Message> mPushMessages = new ArrayList<Message>();

    private CivolutionMessages mCivolutionMessages;
    private ArrayList<HTMLGame> mHtmlGames;
    private ParentHomeText mParentHomeText;
    private SintTvButton mSintTvButton;
    private Categories mVideoCategories;
    private Categories mMusicCategories;
    private MijterAlerts mMijterAlerts;
    private MijterAlertFilm mMijterAlertFilm;
    /**
     * Starts non-null so getMessageById and getEpisodes can call into it before the data file sets
     * one.
     */
    private PostVoorSintInfo mPostVoorSintInfo = new PostVoorSintInfo();
    private Date mDayOfArrival;
    private String mMijterAlertIntro;
    private String mSetPincodeIntro;

    @Override
    public void onCreate() {
        super.onCreate();
        // Gives FontUtils the application context before any screen sets a font.
        FontUtils.setApplicationContext(this);
        mInboxMessages = new InboxMessages(this);
        mNotAddedMessages = new NotAddedMessages(this);
        mPostVoorSintItems = new PostVoorSintItems(this);
        mSinterSound = new SinterSound(this);
        mImageLoader = ImageLoader.getInstance();
        // The shared image loader needs this init before any displayImage call, such as those in
        // the list adapters.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }

    public boolean isDataInitialised() {
        // True once setDataInitialised has run, after either the cached or the downloaded data
        // file.
        return mDataInitialised;
    }

    /**
     * Called once the data file is parsed: messages that arrived before it are added to the inbox
     * now. They were notified when they arrived.
     */
    public void setDataInitialised() {
        mDataInitialised = true;
        // Adds each pending id to the inbox before the list is emptied.
        for (int messageId : mNotAddedMessages.getArrayMessageId()) {
            InboxMessagesService.addMessage(this, messageId, false);
        }
        // Emptying both the list and its stored file keeps a later call from adding the same
        // messages again.
        mNotAddedMessages.getArrayMessageId().clear();
        mNotAddedMessages.removeFile();
    }

    /**
     * Finds a message of the data file: the text and video messages, the mijter alerts, the mijter
     * alert film and the letters-to-Sint alert; then the pushed messages, which the data file may
     * not hold. Returns null when none has this id.
     */
    public Message getMessageById(int messageId) {
        // A new list is built on each call, and the order below is the search order, so the first
        // source holding an id wins. Example: if id 12 is both a text message and a pushed
        // message, the data-file one is returned.
        List<Message> messages = new ArrayList<Message>();
        if (mCivolutionMessages != null) {
            messages.addAll(mCivolutionMessages.getMessages());
        }
        if (mMijterAlerts != null && mMijterAlerts.getAlerts() != null) {
            messages.addAll(mMijterAlerts.getAlerts());
        }
        // These two entries may be null, for example before the data file is parsed; findMessage
        // skips null entries.
        messages.add(mMijterAlertFilm);
        messages.add(mPostVoorSintInfo.getPvs_mijter_alert());
        messages.addAll(mPushMessages);
        return findMessage(messages, messageId);
    }

    public void addPushMessage(Message message) {
        // Null messages are dropped, so the list holds only real messages.
        if (message != null) {
            mPushMessages.add(message);
        }
    }

    public Message getPushMessageById(int messageId) {
        return findMessage(mPushMessages, messageId);
    }

    /**
     * Linear search that returns the first non-null message with the id, or null when none
     * matches, including for an empty list.
     */
    private static Message findMessage(List<Message> messages, int messageId) {
        for (Message message : messages) {
            if (message != null && message.getId() == messageId) {
                return message;
            }
        }
        return null;
    }

    public InboxMessages getInboxMessages() {
        return mInboxMessages;
    }

    public NotAddedMessages getNotAddedMessages() {
        return mNotAddedMessages;
    }

    public PostVoorSintItems getmPostVoorSintItems() {
        return mPostVoorSintItems;
    }

    public SinterSound getSinterSound() {
        return mSinterSound;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * Photos taken for letters to Sint are stored here.
     */
    public String getFileDirectory() {
        // Absolute path of the app's private files directory.
        return getFilesDir().getAbsolutePath();
    }

    public void setCivolutionMessages(CivolutionMessages civolutionMessages) {
        mCivolutionMessages = civolutionMessages;
    }

    public ArrayList<HTMLGame> getHtmlGames() {
        return mHtmlGames;
    }

    public void setHtmlGames(ArrayList<HTMLGame> htmlGames) {
        mHtmlGames = htmlGames;
    }

    public ParentHomeText getParentHomeText() {
        return mParentHomeText;
    }

    public void setParentHomeText(ParentHomeText parentHomeText) {
        mParentHomeText = parentHomeText;
    }

    public void setSintTvButton(SintTvButton sintTvButton) {
        mSintTvButton = sintTvButton;
    }

    public Categories getVideoCategories() {
        return mVideoCategories;
    }

    public void setVideoCategories(Categories videoCategories) {
        mVideoCategories = videoCategories;
    }

    public Categories getMusicCategories() {
        return mMusicCategories;
    }

    public void setMusicCategories(Categories musicCategories) {
        mMusicCategories = musicCategories;
    }

    public MijterAlerts getMijterAlerts() {
        return mMijterAlerts;
    }

    public void setMijterAlerts(MijterAlerts mijterAlerts) {
        mMijterAlerts = mijterAlerts;
    }

    public void setMijterAlertFilm(MijterAlertFilm mijterAlertFilm) {
        mMijterAlertFilm = mijterAlertFilm;
    }

    public PostVoorSintInfo getPostVoorSintInfo() {
        return mPostVoorSintInfo;
    }

    public void setPostVoorSintInfo(PostVoorSintInfo postVoorSintInfo) {
        mPostVoorSintInfo = postVoorSintInfo;
    }

    /**
     * Reads from whichever info object is current, so the result follows setPostVoorSintInfo.
     */
    public ArrayList<PostVoorSintEpisode> getEpisodes() {
        return mPostVoorSintInfo.getEpisodes();
    }

    public Date getDayOfArrival() {
        return mDayOfArrival;
    }

    public void setDayOfArrival(Date dayOfArrival) {
        mDayOfArrival = dayOfArrival;
    }

    public String getmMijterAlertIntro() {
        return mMijterAlertIntro;
    }

    public void setmMijterAlertIntro(String mijterAlertIntro) {
        mMijterAlertIntro = mijterAlertIntro;
    }

    public String getmSetPincodeIntro() {
        return mSetPincodeIntro;
    }

    public void setmSetPincodeIntro(String setPincodeIntro) {
        mSetPincodeIntro = setPincodeIntro;
    }
}
