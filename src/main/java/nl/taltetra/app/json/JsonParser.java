/*
 * Turns JSON from the app's content feed into model objects held by the SinterklaasApplication
 * instance, and converts inbox messages, blocked message ids and Post Voor Sint items to and from
 * JSON strings. parseJSONFile is the entry point for the feed. It fetches each top-level section
 * and hands it to a dedicated parser, which either stores its result on the application itself or
 * returns an object that parseJSONFile stores. Each create method writes the same keys that its
 * matching parse method reads back. Methods that catch JSONException print it and keep whatever
 * was built before the failure, so callers get partial results instead of exceptions.
 */
package nl.taltetra.app.json;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.models.Album;
import nl.taltetra.app.models.Categories;
import nl.taltetra.app.models.CivolutionMessages;
import nl.taltetra.app.models.CivolutionTextMessage;
import nl.taltetra.app.models.CivolutionVideoMessage;
import nl.taltetra.app.models.HTMLGame;
import nl.taltetra.app.models.InboxMessage;
import nl.taltetra.app.models.Message;
import nl.taltetra.app.models.MijterAlert;
import nl.taltetra.app.models.MijterAlertFilm;
import nl.taltetra.app.models.MijterAlertPostVoorSint;
import nl.taltetra.app.models.MijterAlerts;
import nl.taltetra.app.models.MusicItem;
import nl.taltetra.app.models.ParentHomeText;
import nl.taltetra.app.models.PostVoorSintEpisode;
import nl.taltetra.app.models.PostVoorSintInfo;
import nl.taltetra.app.models.PostVoorSintItem;
import nl.taltetra.app.models.SintTvButton;
import nl.taltetra.app.models.TextMessage;
import nl.taltetra.app.models.VideoItem;
import nl.taltetra.app.models.VideoMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is static class for parsing json objects into java objects
 */
public class JsonParser
{

	/**
	 * Keys looked up in the feed and in stored JSON. Several constants share one string (title,
	 * description, id, image, video_url, message), so the meaning of a key depends on which object
	 * it sits in.
	 */
	public static final String TAG_MIJTER_ALERTS = "mijter_alerts";
	public static final String TAG_MIJTER_ALERT_FILM = "mijter_alert_film";
	public static final String TAG_SINT_TV_BUTTON = "sint_tv_button";
	public static final String TAG_OVERVIEW_URL = "overview_image_url";
	public static final String TAG_TITLE_1 = "title1";
	public static final String TAG_TITLE_2 = "title2";
	public static final String TAG_DESCRIPTION_1 = "description1";
	public static final String TAG_DESCRIPTION_2 = "description2";
	public static final String TAG_TITLE_3 = "title3";
	public static final String TAG_DESCRIPTION_3 = "description3";
	public static final String TAG_PARENT_HOME_TEXT = "parent_home_text";
	public static final String TAG_PARENT_OTHER_TEXT = "parent_other_texts";
	public static final String TAG_CIVOLUTION_VIDEO_MESSAGE = "civolution_video_messages";
	public static final String TAG_CIVOLUTION_TEXT_MESSAGE = "civolution_text_messages";
	public static final String TAG_DESCRIPTION = "description";
	public static final String TAG_TITLE = "title";
	public static final String TAG_BACKGROUND_IMAGE = "background_image";
	public static final String TAG_VIDEO_URL = "video_url";
	public static final String TAG_IMAGE = "image";
	public static final String TAG_ID = "id";
	public static final String TAG_VIDEO_CATIGORIES = "video_categories";
	public static final String TAG_VIDEO_ITEMS = "video_items";
	public static final String TAG_MUSIC_CATEGORIES = "music_categories";
	public static final String TAG_MUSIC_ITEMS = "music_items";
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_TIMESTAMP = "timestamp";
	public static final String TAG_DETAIL_IMAGE_URL = "detail_image_url";
	public static final String TAG_AUDIO_URL = "audio_url";
	public static final String TAG_HTML_GAMES = "html_games";
	public static final String TAG_INTRO_TEXT = "intro_text";
	public static final String TAG_ALERTS = "alerts";
	public static final String TAG_SHOW = "show";
	public static final String TAG_IS_START_MESSAGE = "is_start_message";
	public static final String TAG_URL_ANDROID = "url_android";
	public static final String TAG_APP_ALERT_SCHEDULED = "app_alert_scheduled";
	public static final String TAG_ARRIVAL_DATE = "arrivaldate";
	public static final String TAG_POST_VOOR_SINT = "post_voor_sint";
	public static final String TAG_MESSAGE_TYPE = "message_type";
	public static final String TAG_READ_STATE = "read_state";
	public static final String TAG_TIME_ADDED = "time_added";
	/**
	 * These item keys are written by createJsonFromPostVoorSintItems and read by
	 * parsePostVoorSintItems. Renaming one changes the stored format, so items saved earlier would
	 * lose that field or, for a required key, fail to parse.
	 */
	public static final String TAG_PVS_ITEM_TEXT_MESSAGE = "message";
	public static final String TAG_PVS_ITEM_VIDEO_THUMBNAIL = "thumbnail_id";
	public static final String TAG_PVS_ITEM_VIDEOURL = "video";
	public static final String TAG_PVS_ITEM_MESSAGE_ID = "id";
	public static final String TAG_PVS_KIDSINFO_DESCRIPTION = "kidsinfo_description";
	public static final String TAG_PVS_SEND_TITLES = "send_titles";
	public static final String TAG_PVS_SENTITEM_DESCRIPTION = "sentitem_description";
	public static final String TAG_PVS_SENTITEMS_NONE = "sentitems_none";
	public static final String TAG_PVS_SENTITEMS_DESCRIPTION = "sentitems_description";
	public static final String TAG_PVS_THANKYOU_DESCRIPTION = "thankyou_description";
	public static final String TAG_PVS_REVIEW_DESCRIPTION = "review_description";
	public static final String TAG_PVS_SEND_TITLE_SELECT = "send_title_select";
	public static final String TAG_PVS_SEND_DESCRIPTION = "send_description";
	public static final String TAG_PVS_HOME_DESCRIPTION_2 = "home_description_2";
	public static final String TAG_PVS_HOME_DESCRIPTION_1 = "home_description_1";
	public static final String TAG_PVS_MIJTER_ALERT = "mijter_alert_pvs";
	public static final String TAG_PVS_MA_VIDEO_URL = "video_url";
	public static final String TAG_PVS_MA_OVERVIEW_IMAGE = "overview_image_url";
	public static final String TAG_PVS_MA_DESCRIPTION = "description";
	public static final String TAG_PVS_MA_TITLE = "title";
	public static final String TAG_PVS_MA_ID = "id";
	public static final String TAG_PVS_MA_DELAY_AFTER_POST = "delay_after_post";
	public static final String TAG_PVS_THANKYOU_TEXT_1 = "thankyou_text_1";
	public static final String TAG_PVS_THANKYOU_TEXT_2 = "thankyou_text_2";
	public static final String TAG_PVS_ITEM_IMAGEURL = "image";
	public static final String TAG_PVS_ITEM_CITY = "city";
	public static final String TAG_PVS_ITEM_EMAIL = "email";
	public static final String TAG_PVS_ITEM_PHONE = "phone";
	public static final String TAG_PVS_ITEM_PINCODE = "pincode";
	public static final String TAG_PVS_ITEM_TOKEN = "token";
	public static final String TAG_PVS_ITEM_LASTNAME = "lastName";
	public static final String TAG_PVS_ITEM_FIRSTNAMES = "kids";
	public static final String TAG_PVS_ITEM_TITLE = "title";
	public static final String TAG_IN_APP_ID_ANDROID = "in_app_id_android";
	public static final String TAG_PVS_EPISODES_NONE = "episodes_none";
	public static final String TAG_PVS_EPISODES_DESCRIPTION = "episodes_description";
	public static final String TAG_PVS_EPISODES_ALL = "episodes_all";
	public static final String TAG_PVS_EPISODE_DESCRIPTION = "description";
	public static final String TAG_PVS_EPISODE_VIDEOURL = "video_url";
	public static final String TAG_PVS_EPISODE_IMAGE = "image";
	public static final String TAG_PVS_EPISODE_TITLE = "title";
	public static final String TAG_WATERMARK_ID = "watermark_id";
	public static final String TAG_DELAY_AFTER_FIRST_TM = "delay_after_first_text_message";
	public static final String TAG_PVS_ITEM_VIDEO_THUMBNAIL_URL = "thumbnail";

	/**
	 * Values of message_type in stored inbox JSON. createJsonFromMessages writes them and
	 * parseInboxMessages compares them with equals, so a match must be exact, case included.
	 */
	public static final String MESSAGE_TYPE_MIJTER_ALERT_FILM = "mijter_alert_film";
	public static final String MESSAGE_TYPE_MIJTER_ALERT = "mijter_alert";
	public static final String MESSAGE_TYPE_CIVOLUTION_TEXT_MESSAGE = "civolution_text_message";
	public static final String MESSAGE_TYPE_CIVOLUTION_VIDEO_MESSAGE = "civolution_video_message";
	public static final String MESSAGE_TYPE_TEXT_MESSAGE = "text_message";
	public static final String MESSAGE_TYPE_VIDEO_MESSAGE = "video_message";
	/**
	 * Keys inside the parent_other_texts object, read by parseParentOtherText.
	 */
	public static final String TAG_6D_INTRO = "mijter_alert_6D_intro";
	public static final String TAG_6F_INTRO = "set_pincode_6F_intro";

	/**
	 * This method will parse file into the application
	 * 
	 * @param jsonObj
	 *            this is json object
	 * @param context
	 *            this is context to acces applicatins
	 */
	public static void parseJSONFile(JSONObject jsonObj, Context context)
	{
		// One try covers every top-level lookup, so the first missing or mistyped section aborts
		// the rest. Sections handled before it stay stored, and later ones are not set by this
		// call. For example, if mijter_alerts is missing, the messages, games, texts, button and
		// both category lists are already stored, but the alerts, the film, the Post Voor Sint
		// info and the arrival date are not. Nested parsers catch their own errors, so a bad field
		// inside a section does not abort this method.
		try
		{
			// The cast requires the application context to be a SinterklaasApplication. Anything
			// else throws ClassCastException, which the JSONException catch does not handle.
			SinterklaasApplication application = (SinterklaasApplication) context
					.getApplicationContext();
			JSONArray arrayTextMessage = jsonObj
					.getJSONArray(TAG_CIVOLUTION_TEXT_MESSAGE);
			JSONArray arrayVideoMessage = jsonObj
					.getJSONArray(TAG_CIVOLUTION_VIDEO_MESSAGE);
			// Both arrays are fetched before the call, so a missing video array stops here even
			// when the text array is present.
			parseCivolutionTextMessage(arrayTextMessage, arrayVideoMessage,
					context);
			JSONArray arrayHtmlGames = jsonObj.getJSONArray(TAG_HTML_GAMES);
			parseHTMLGames(arrayHtmlGames, application);
			JSONObject sentHomeTextObject = jsonObj
					.getJSONObject(TAG_PARENT_HOME_TEXT);
			parseParentHomeText(sentHomeTextObject, application);
			JSONObject otherTexts = jsonObj.getJSONObject(TAG_PARENT_OTHER_TEXT);
			parseParentOtherText(otherTexts, application);
			JSONObject sintTvButtonObject = jsonObj
					.getJSONObject(TAG_SINT_TV_BUTTON);
			parseSintTvButton(sintTvButtonObject, application);
			JSONArray videoCategories = jsonObj.getJSONArray(TAG_VIDEO_CATIGORIES);
			parseCategories(videoCategories, TAG_VIDEO_ITEMS, application);
			JSONArray musicCategories = jsonObj.getJSONArray(TAG_MUSIC_CATEGORIES);
			parseCategories(musicCategories, TAG_MUSIC_ITEMS, application);
			JSONObject mijterAlerts = jsonObj.getJSONObject(TAG_MIJTER_ALERTS);
			MijterAlerts mijterAlertsObj = parseMijtarAlerts(mijterAlerts);
			application.setMijterAlerts(mijterAlertsObj);
			JSONObject mijterAlertFilm = jsonObj
					.getJSONObject(TAG_MIJTER_ALERT_FILM);
			MijterAlertFilm mijterAlertFilmObj = parseMijtarAlertFilm(mijterAlertFilm);
			application.setMijterAlertFilm(mijterAlertFilmObj);
			JSONObject postVoorSintInfo = jsonObj.getJSONObject(TAG_POST_VOOR_SINT);
			PostVoorSintInfo postVoorSintInfoObj = parsePostVoorSintInfo(postVoorSintInfo);
			// The arrival date is read after the Post Voor Sint info is parsed, but the info is
			// stored only after the date. If arrivaldate is missing, the parsed info is therefore
			// dropped as well.
			String dateString = jsonObj.getString(TAG_ARRIVAL_DATE);
			application.setDayOfArrival(parseArrivalDate(dateString));
			application.setPostVoorSintInfo(postVoorSintInfoObj);

		} catch (JSONException e)
		{
			
			e.printStackTrace();
		}

	}

	/**
	 * This method will parse arravaldate into date object
	 * 
	 * @param dateString
	 *            this is json date in string
	 * @return parsed date
	 */
	private static Date parseArrivalDate(String dateString)
	{
		// SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over into
		// the following period instead of failing. parse reads from the start of the string and
		// ignores any trailing text. The result is midnight of that day in the device's default
		// time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// This is preset to the current moment, so a string that fails to parse yields now instead
		// of null. Callers never receive null from a ParseException.
		Date convertedDate = new Date();
		try
		{
			convertedDate = dateFormat.parse(dateString);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return convertedDate;
	}

	/**
	 * This method will parse HTML games into appplication
	 * 
	 * @param arrayHtmlGames
	 *            this is json array with games
	 * @param application
	 *            this is application whre we add games
	 */
	private static void parseHTMLGames(JSONArray arrayHtmlGames,
			SinterklaasApplication application)
	{

		try
		{

			// Games are collected in a local list that is stored only after the loop. A failing
			// entry therefore leaves the application's existing game list untouched instead of
			// storing a partial one.
			ArrayList<HTMLGame> gameList = new ArrayList<HTMLGame>();
			for (int i = 0; i < arrayHtmlGames.length(); i++)
			{
				JSONObject gameObject = arrayHtmlGames.getJSONObject(i);
				HTMLGame htmlGame = new HTMLGame(gameObject);
				gameList.add(htmlGame);
			}
			application.setHtmlGames(gameList);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * This method will parse parrent other texts
	 * 
	 * @param other
	 *            this is json object with parent others
	 * @param application
	 *            this is application where we will setr others
	 */
	public static void parseParentOtherText(JSONObject other,
			SinterklaasApplication application)
	{
		try
		{
			// Both intro texts are required. If the second key is missing, the first text has
			// already been stored.
			String mijter = other.getString(TAG_6D_INTRO);
			application.setmMijterAlertIntro(mijter);
			String pincode = other.getString(TAG_6F_INTRO);
			application.setmSetPincodeIntro(pincode);
		} catch (JSONException e)
		{

			e.printStackTrace();
		}
	}

	/**
	 * This method will parse push messages
	 * 
	 * @param message
	 *            this is json object message
	 * @return parsed message
	 */
	public static Message parsePushMessage(JSONObject message)
	{
		Message msg = null;
		// Null input returns null before any parsing starts.
		if (message == null)
		{
			return null;
		}
		try
		{
			// The presence of the message key selects TextMessage, but detail_image_url is also
			// required on that path. If detail_image_url is missing, the catch below discards the
			// TextMessage and builds a VideoMessage instead. For example, an object with message,
			// video_url, id, title and description but no detail_image_url becomes a VideoMessage.
			String inform = message.getString(TAG_MESSAGE);
			msg = new TextMessage();
			((TextMessage) msg).setMessage(inform);
			((TextMessage) msg).setDetailImageUrl(message
					.getString(TAG_DETAIL_IMAGE_URL));

		} catch (JSONException e)
		{
			try
			{
				// This is the fallback after the text path failed. If video_url is also missing,
				// the method returns null.
				msg = new VideoMessage();
				((VideoMessage) msg).setVideoUrl(message
						.getString(TAG_VIDEO_URL));
			} catch (JSONException e1)
			{
				e1.printStackTrace();
				return null;
			}
		}
		try
		{
			// id, title and description are required for both kinds. If any is missing, the result
			// is null even though the type-specific fields were already set.
			msg.setId(message.getInt(TAG_ID));
			msg.setTitle(message.getString(TAG_TITLE));
			msg.setDescription(message.getString(TAG_DESCRIPTION));

		} catch (JSONException e1)
		{

			e1.printStackTrace();
			return null;
		}
		return msg;
	}

	/**
	 * This method will parse categories
	 * 
	 * @param videoCategories
	 *            this is array with videos
	 * @param tagVideoItems
	 *            this is parser tag
	 * @param application
	 *            this is application where we save videos
	 */
	public static void parseCategories(JSONArray videoCategories,
			String tagVideoItems, SinterklaasApplication application)
	{
		// tagVideoItems does three jobs: it names the item array inside each category, it chooses
		// the item type, and it chooses where the result is stored.
		Categories categories = new Categories();
		List<Album> albums = new ArrayList<Album>();

		for (int j = 0; j < videoCategories.length(); j++)
		{
			// The try is per category. A failure drops only that category, including items already
			// parsed from it, and the loop continues. For example, three categories where the
			// second lacks image give two albums.
			try
			{
				JSONObject videoCategory = videoCategories.getJSONObject(j);
				Album album = new Album();
				album.setTitle(videoCategory.getString(TAG_TITLE));
				album.setAlbumImageUrl(videoCategory.getString(TAG_IMAGE));
				JSONArray videoItems = videoCategory.getJSONArray(tagVideoItems);
				List<VideoItem> videoList = new ArrayList<VideoItem>();
				for (int k = 0; k < videoItems.length(); k++)
				{
					JSONObject videoItemObject = videoItems.getJSONObject(k);

					VideoItem videoItem = new VideoItem();
					// Only music_items produces a MusicItem, which replaces the VideoItem created
					// above. audio_url and background_image are required here, and a missing one
					// throws, dropping the whole category. The shared fields are then filled by
					// parseVideoItem, since a MusicItem is assignable to VideoItem.
					if (tagVideoItems.equals(TAG_MUSIC_ITEMS))

					{
					
						videoItem = new MusicItem();
						((MusicItem) videoItem).setAudioUrl(videoItemObject
								.getString(TAG_AUDIO_URL));
						((MusicItem) videoItem)
								.setBackgroundImage(videoItemObject
										.getString(TAG_BACKGROUND_IMAGE));
					}
					// parseVideoItem catches its own errors. An item missing a field is therefore
					// still added, with the fields that were set before the missing one.
					parseVideoItem(videoItemObject, videoItem);
					videoList.add(videoItem);
				}

				album.setItems(videoList);
				albums.add(album);
			} catch (JSONException e)
			{

				e.printStackTrace();
			}

		}
		categories.setAlbums(albums);

		// Any tag other than video_items is stored as music categories.
		if (tagVideoItems.equals(TAG_VIDEO_ITEMS))
			application.setVideoCategories(categories);
		else
			application.setMusicCategories(categories);

	}

	/**
	 * This method will parse video items
	 * 
	 * @param videoItemObject
	 *            this is json object with video
	 * @param videoItem
	 *            this is item that will contain parsed video
	 */
	private static void parseVideoItem(JSONObject videoItemObject,
			VideoItem videoItem)
	{
		// Fields are set in the order title, image, description, video_url, and the first missing
		// key stops the rest. For example, a missing description leaves title and image set, while
		// description and video URL keep whatever the item already held.
		try
		{
			videoItem.setTitle(videoItemObject.getString(TAG_TITLE));
			videoItem.setImageUrl(videoItemObject.getString(TAG_IMAGE));
			videoItem
					.setDescription(videoItemObject.getString(TAG_DESCRIPTION));
			videoItem.setVideoUrl(videoItemObject.getString(TAG_VIDEO_URL));

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * This method will parse civolution messages
	 * 
	 * @param arrayTextMessage
	 *            this is json array with text messsages
	 * @param arrayVideoMessage
	 *            this is json array with video messages
	 * @param context
	 *            this is context to access applications
	 */
	public static void parseCivolutionTextMessage(JSONArray arrayTextMessage,
			JSONArray arrayVideoMessage, Context context)
	{
		// All messages go into one list: every text message first, then every video message.
		CivolutionMessages civolutionMessages = new CivolutionMessages();

		List<Message> messages = new ArrayList<Message>();

		// A single try covers both loops, and the list is stored only after both finish. One
		// failing entry therefore means no list is stored at all.
		try
		{
			for (int j = 0; j < arrayTextMessage.length(); j++)
			{
				JSONObject messageItem = arrayTextMessage.getJSONObject(j);
				CivolutionTextMessage messageTextItem = parseCivolutionTextMessage(messageItem);
				messages.add(messageTextItem);
			}
			for (int j = 0; j < arrayVideoMessage.length(); j++)
			{
				JSONObject messageItem = arrayVideoMessage.getJSONObject(j);
				CivolutionVideoMessage messageVideoItem = parseCivolutionVideoMessage(messageItem);
				messages.add(messageVideoItem);

			}
			civolutionMessages.setMessages(messages);
			// The same cast precondition as in parseJSONFile applies; the context must resolve to
			// a SinterklaasApplication.
			SinterklaasApplication application = (SinterklaasApplication) context
					.getApplicationContext();
			application.setCivolutionMessages(civolutionMessages);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * This method will parse civolution video messages
	 * 
	 * @param messageItem
	 *            this is json object with items
	 * @return parsed message
	 * @throws JSONException
	 */
	private static CivolutionVideoMessage parseCivolutionVideoMessage(
			JSONObject messageItem) throws JSONException
	{
		// The cast holds because setCivolutionMessage returns the same instance it was given.
		// Nothing is caught here, so a missing delay_after_first_text_message, video_url or
		// watermark_id propagates to the caller.
		CivolutionVideoMessage messageVideoItem = (CivolutionVideoMessage) setCivolutionMessage(
				new CivolutionVideoMessage(), messageItem);
		messageVideoItem.setDelayAfterFirstTextMessage(messageItem
				.getInt(TAG_DELAY_AFTER_FIRST_TM));
		messageVideoItem.setVideoUrl(messageItem.getString(TAG_VIDEO_URL));
		messageVideoItem.setWatermarkId(messageItem.getLong(TAG_WATERMARK_ID));
		return messageVideoItem;
	}

	/**
	 * This method will parse civolution messages
	 * 
	 * @param messageItem
	 *            this is message json object
	 * @return parsed message
	 * @throws JSONException
	 */
	private static CivolutionTextMessage parseCivolutionTextMessage(
			JSONObject messageItem) throws JSONException
	{
		CivolutionTextMessage messageTextItem = (CivolutionTextMessage) setCivolutionMessage(
				new CivolutionTextMessage(), messageItem);
		// timestamp is read as an int and watermark_id as a long. Either one missing throws to the
		// caller.
		messageTextItem.setTimestamp(messageItem.getInt(TAG_TIMESTAMP));
		messageTextItem.setDetailImageUrl(messageItem
				.getString(TAG_DETAIL_IMAGE_URL));
		messageTextItem.setMessage(messageItem.getString(TAG_MESSAGE));
		messageTextItem.setWatermarkId(messageItem.getLong(TAG_WATERMARK_ID));
		// has() short-circuits, so an absent key gives false without throwing. When the key is
		// present, only the value 1 gives true; 0 or 2 give false. A non-numeric value throws.
		boolean isStartMessage = messageItem.has(TAG_IS_START_MESSAGE)
				&& messageItem.getInt(TAG_IS_START_MESSAGE) == 1;
		messageTextItem.setStartMessage(isStartMessage);
		return messageTextItem;
	}

	/**
	 * This method will parse civolution items
	 * 
	 * @param messageItem
	 *            this is messge
	 * @param civolutionMessage
	 *            this is json object
	 * @return parsed message
	 */
	private static Message setCivolutionMessage(Message messageItem,
			JSONObject civolutionMessage) throws JSONException
	{
		// This fills the fields shared by all civolution messages and returns the same object it
		// was given. It throws if id, overview_image_url, title or description is missing.
		try
		{
			messageItem.setId(civolutionMessage.getInt(TAG_ID));
			messageItem.setOverviewImageUrl(civolutionMessage
					.getString(TAG_OVERVIEW_URL));
			messageItem.setTitle(civolutionMessage.getString(TAG_TITLE));
			messageItem.setDescription(civolutionMessage
					.getString(TAG_DESCRIPTION));

		} catch (JSONException e)
		{
			// The error is printed and then rethrown, so the caller still decides whether to skip
			// the entry or abort.
			e.printStackTrace();
			throw e;
		}

		return messageItem;

	}

	/**
	 * This method will parse parent home text
	 * 
	 * @param sentText
	 *            this is json object
	 * @param application
	 *            this ius application where we save
	 */
	public static void parseParentHomeText(JSONObject sentText,
			SinterklaasApplication application)
	{
		// The object is stored only when all four keys are present, so a partially filled
		// ParentHomeText never reaches the application.
		ParentHomeText parentText = new ParentHomeText();
		try
		{
			parentText.title1 = sentText.getString(TAG_TITLE_1);
			parentText.title2 = sentText.getString(TAG_TITLE_2);
			parentText.description1 = sentText.getString(TAG_DESCRIPTION_1);
			parentText.description2 = sentText.getString(TAG_DESCRIPTION_2);
			application.setParentHomeText(parentText);

		} catch (JSONException e)
		{

			e.printStackTrace();
		}

	}

	/**
	 * This method will parse sinter tv button
	 * 
	 * @param sintTV
	 *            this is button json
	 * @param application
	 *            this ius application where we save button
	 */
	public static void parseSintTvButton(JSONObject sintTV,
			SinterklaasApplication application)
	{
		// getBoolean accepts a JSON boolean or the strings true or false. The button is stored
		// only when both show and url_android parse.
		SintTvButton sintButton = new SintTvButton();
		try
		{
			sintButton.setShow(sintTV.getBoolean(TAG_SHOW));
			sintButton.setUrl_android(sintTV.getString(TAG_URL_ANDROID));
			application.setSintTvButton(sintButton);

		} catch (JSONException e)
		{

			e.printStackTrace();
		}

	}

	/**
	 * This method will parse mijter alerts
	 * 
	 * @param mijterAlerts
	 *            this is json object
	 * @return parsed alerts
	 */
	private static MijterAlerts parseMijtarAlerts(JSONObject mijterAlerts)
	{
		// This method always returns an object, never null. On an error, the object holds whatever
		// was set before the failing key.
		MijterAlerts mijterAlertsObj = new MijterAlerts();
		try
		{
			mijterAlertsObj.setTitle(mijterAlerts.getString(TAG_TITLE));
			mijterAlertsObj.setIntroText(mijterAlerts
					.getString(TAG_INTRO_TEXT));
			mijterAlertsObj.setAppAlertScheduled(mijterAlerts
					.getString(TAG_APP_ALERT_SCHEDULED));
			JSONArray arrayMijterAlerts = mijterAlerts
					.getJSONArray(TAG_ALERTS);
			int mLen = arrayMijterAlerts.length();
			// The list is pre-sized and attached before the loop, so alerts parsed before a
			// failing one remain in it. For example, alerts [valid, missing title, valid] leave
			// only the first alert.
			mijterAlertsObj.setAlerts(new ArrayList<MijterAlert>(mLen));
			for (int i = 0; i < mLen; i++)
			{
				JSONObject alertJson = arrayMijterAlerts.getJSONObject(i);
				MijterAlert alertObj = parseMijterAlert(alertJson);
				mijterAlertsObj.getAlerts().add(alertObj);
			}

		} catch (JSONException e)
		{

			e.printStackTrace();
		}
		return mijterAlertsObj;
	}

	/**
	 * This method will parse mijter alert
	 * 
	 * @param alertJson
	 *            this is json object
	 * @return parsed alert
	 * @throws JSONException
	 */
	private static MijterAlert parseMijterAlert(JSONObject alertJson)
			throws JSONException
	{
		MijterAlert alertObj = new MijterAlert();
		// id, title and video_url are required, and a missing one propagates to the caller.
		alertObj.setId(alertJson.getInt(TAG_ID));
        alertObj.setTitle(alertJson.getString(TAG_TITLE));
        alertObj.setVideoUrl(alertJson.getString(TAG_VIDEO_URL)); 
		try
		{
			// in_app_id_android is optional. When it is absent, the id becomes the empty string
			// and the payment status becomes true. When it is present, the payment status is not
			// touched here.
			alertObj.setInAppId(alertJson.getString(TAG_IN_APP_ID_ANDROID));
		} catch (JSONException e)
		{
			alertObj.setInAppId("");
			alertObj.setPaymentStatus(true); 
		}
		return alertObj;
	}

	/**
	 * This method will parse mijter alert film
	 * 
	 * @param mijterAlertFilm
	 *            this is json object to parse
	 * @return parsed mijter alert
	 */
	private static MijterAlertFilm parseMijtarAlertFilm(
			JSONObject mijterAlertFilm)
	{
		// This method never returns null and stops at the first missing key, keeping the fields
		// set before it. parseInboxMessages also uses it for stored entries, where
		// app_alert_scheduled is not written. Those entries keep message, video URL, id, title and
		// description.
		MijterAlertFilm mijterAlertFilmObj = new MijterAlertFilm();
		try
		{
			mijterAlertFilmObj.setMessage(mijterAlertFilm
					.getString(TAG_MESSAGE));
			mijterAlertFilmObj.setVideoUrl(mijterAlertFilm
					.getString(TAG_VIDEO_URL));
			mijterAlertFilmObj.setId(mijterAlertFilm.getInt(TAG_ID));
			mijterAlertFilmObj.setTitle(mijterAlertFilm.getString(TAG_TITLE));
			mijterAlertFilmObj.setDescription(mijterAlertFilm
					.getString(TAG_DESCRIPTION));
			mijterAlertFilmObj.setAppAlertScheduled(mijterAlertFilm
					.getString(TAG_APP_ALERT_SCHEDULED));

		} catch (JSONException e)
		{

			e.printStackTrace();
		}
		return mijterAlertFilmObj;
	}

	/**
	 * This method will parse Post Voor Sint info
	 * 
	 * @param postVoor
	 *            this is json object
	 * @return parsed info
	 */
	private static PostVoorSintInfo parsePostVoorSintInfo(JSONObject postVoor)
	{
		// This method never returns null and keeps everything set before the first missing key.
		// For example, a missing send_titles leaves all description texts set, but the titles,
		// episodes and alert unset.
		PostVoorSintInfo postVoorSintInfoObj = new PostVoorSintInfo();
		try
		{
			postVoorSintInfoObj.setHome_description_1(postVoor
					.getString(TAG_PVS_HOME_DESCRIPTION_1));
			postVoorSintInfoObj.setHome_description_2(postVoor
					.getString(TAG_PVS_HOME_DESCRIPTION_2));
			postVoorSintInfoObj.setSend_description(postVoor
					.getString(TAG_PVS_SEND_DESCRIPTION));
			postVoorSintInfoObj.setSend_title_select(postVoor
					.getString(TAG_PVS_SEND_TITLE_SELECT));
			postVoorSintInfoObj.setKidsinfo_description(postVoor
					.getString(TAG_PVS_KIDSINFO_DESCRIPTION));
			postVoorSintInfoObj.setReview_description(postVoor
					.getString(TAG_PVS_REVIEW_DESCRIPTION));
			postVoorSintInfoObj.setThankyou_description(postVoor
					.getString(TAG_PVS_THANKYOU_DESCRIPTION));
			postVoorSintInfoObj.setThankyou_text_1(postVoor
					.getString(TAG_PVS_THANKYOU_TEXT_1));
			postVoorSintInfoObj.setThankyou_text_2(postVoor
					.getString(TAG_PVS_THANKYOU_TEXT_2));
			postVoorSintInfoObj.setSentitems_description(postVoor
					.getString(TAG_PVS_SENTITEMS_DESCRIPTION));
			postVoorSintInfoObj.setSentitems_none(postVoor
					.getString(TAG_PVS_SENTITEMS_NONE));
			postVoorSintInfoObj.setSentitem_description(postVoor
					.getString(TAG_PVS_SENTITEM_DESCRIPTION));

			postVoorSintInfoObj.setEpisodes_description(postVoor
					.getString(TAG_PVS_EPISODES_DESCRIPTION));
			postVoorSintInfoObj.setEpisodes_none(postVoor
					.getString(TAG_PVS_EPISODES_NONE));

			JSONArray sendTitles = postVoor.getJSONArray(TAG_PVS_SEND_TITLES);
			ArrayList<String> sendTitlesList = new ArrayList<String>();

			// add select title
			sendTitlesList.add(postVoorSintInfoObj.getSend_title_select());
			// The select title takes index 0, so the list is one longer than the array. For
			// example, select title S with send_titles [A, B] gives [S, A, B].
			for (int i = 0; i < sendTitles.length(); i++)
			{
				sendTitlesList.add(sendTitles.getString(i));
			}
			postVoorSintInfoObj.setSend_titles(sendTitlesList);

			JSONArray sendEpisodes = postVoor.getJSONArray(TAG_PVS_EPISODES_ALL);
			ArrayList<PostVoorSintEpisode> sendEpisodesList = new ArrayList<PostVoorSintEpisode>();

			// Episodes that fail to parse come back null and are skipped. For example, three
			// episodes where the middle one lacks video_url give a list of two.
			for (int i = 0; i < sendEpisodes.length(); i++)
			{
				PostVoorSintEpisode episode = parsePVSEpisode(sendEpisodes
						.getJSONObject(i));
				if (episode != null)
				{
					sendEpisodesList.add(episode);
				}
			}
			postVoorSintInfoObj.setEpisodes(sendEpisodesList);

			JSONObject postVoorSintObj = postVoor.getJSONObject(TAG_PVS_MIJTER_ALERT);
			// parsePVSMijterAlert returns null when any of its keys is missing, so the stored
			// alert may be null.
			postVoorSintInfoObj.setPvs_mijter_alert(parsePVSMijterAlert(postVoorSintObj));

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return postVoorSintInfoObj;
	}

	/**
	 * All four keys are required and are passed to the constructor in the order title,
	 * description, image, video URL. Any missing key returns null, which the caller skips.
	 */
	private static PostVoorSintEpisode parsePVSEpisode(JSONObject jObj)
	{

		PostVoorSintEpisode episode;

		try
		{

			episode = new PostVoorSintEpisode(jObj
					.getString(TAG_PVS_EPISODE_TITLE),
					jObj.getString(TAG_PVS_EPISODE_DESCRIPTION),
					jObj.getString(TAG_PVS_EPISODE_IMAGE),
					jObj.getString(TAG_PVS_EPISODE_VIDEOURL));

		} catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}

		return episode;
	}

	/**
	 * delay_after_post goes to the constructor, and the remaining fields are set afterwards. Any
	 * missing key returns null instead of a partially filled alert.
	 */
	private static MijterAlertPostVoorSint parsePVSMijterAlert(JSONObject jObj)
	{

		MijterAlertPostVoorSint pvsMA;

		try
		{

			pvsMA = new MijterAlertPostVoorSint(jObj.getInt(TAG_PVS_MA_DELAY_AFTER_POST));
			pvsMA.setId(jObj.getInt(TAG_PVS_MA_ID));
			pvsMA.setTitle(jObj.getString(TAG_PVS_MA_TITLE));
			pvsMA.setDescription(jObj.getString(TAG_PVS_MA_DESCRIPTION));
			pvsMA.setOverviewImageUrl(jObj.getString(TAG_PVS_MA_OVERVIEW_IMAGE));
			pvsMA.setVideoUrl(jObj.getString(TAG_PVS_MA_VIDEO_URL));

		} catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}

		return pvsMA;
	}

	public static List<InboxMessage> parseInboxMessages(String jsonString)
	{
		// The returned list is never null. A string that is not a JSON array yields an empty list.
		List<InboxMessage> messages = new ArrayList<InboxMessage>();

		// One try covers the loop, so an entry that throws ends parsing and returns the entries
		// before it. That happens when message_type, read_state or time_added is missing, or when
		// the alert or civolution parsers throw. Entries for which parsePushMessage returns null,
		// and unknown types, are skipped individually.
		try
		{
			JSONArray messagesArray = new JSONArray(jsonString);
			for (int i = 0; i < messagesArray.length(); i++)
			{
				JSONObject jObj = messagesArray.getJSONObject(i);
				String messageType = jObj.getString(TAG_MESSAGE_TYPE);
				Message message = null;
				// Both video_message and text_message go through parsePushMessage. The concrete
				// type is then decided by whether a message key is present, not by message_type.
				if (messageType.equals(MESSAGE_TYPE_MIJTER_ALERT_FILM))
					message = parseMijtarAlertFilm(jObj);
				else if (messageType.equals(MESSAGE_TYPE_MIJTER_ALERT))
					message = parseMijterAlert(jObj);
				else if (messageType
						.equals(MESSAGE_TYPE_CIVOLUTION_TEXT_MESSAGE))
					message = parseCivolutionTextMessage(jObj);
				else if (messageType
						.equals(MESSAGE_TYPE_CIVOLUTION_VIDEO_MESSAGE))
					message = parseCivolutionVideoMessage(jObj);
				else if (messageType.equals(MESSAGE_TYPE_VIDEO_MESSAGE))
					message = parsePushMessage(jObj);
				else if (messageType.equals(MESSAGE_TYPE_TEXT_MESSAGE))
					message = parsePushMessage(jObj);

				// read_state and time_added are required only for entries whose type parsed
				// successfully.
				if (message != null)
				{
					message.setRead(jObj.getBoolean(TAG_READ_STATE));
					InboxMessage inboxMessage = new InboxMessage();
					inboxMessage.setMessage(message);
					inboxMessage.setTime(jObj.getLong(TAG_TIME_ADDED));
					messages.add(inboxMessage);
				}

			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return messages;
	}

	public static String createJsonFromMessages(List<InboxMessage> messages)
	{
		JSONArray jsonArray = new JSONArray();
		// The try is per entry. An entry that fails partway is still appended with the keys
		// written before the failure.
		for (InboxMessage msgItem : messages)
		{
			JSONObject jObj = new JSONObject();

			Message message = msgItem.getMessage();
			try
			{
				// These shared keys are written for every entry. A null value leaves its key out,
				// because JSONObject.put removes the mapping for null.
				jObj.put(TAG_ID, message.getId());
				jObj.put(TAG_OVERVIEW_URL, message.getOverviewImageUrl());
				jObj.put(TAG_TITLE, message.getTitle());
				jObj.put(TAG_DESCRIPTION, message.getDescription());
				jObj.put(TAG_READ_STATE, message.isRead());
				jObj.put(TAG_TIME_ADDED, msgItem.getTime());
				// The first matching instanceof branch decides the type. An entry matching none of
				// them gets only the shared keys and no message_type.
				if (message instanceof MijterAlertFilm)
				{
					jObj.put(TAG_MESSAGE_TYPE, MESSAGE_TYPE_MIJTER_ALERT_FILM);
					MijterAlertFilm mijterAlertFilm = (MijterAlertFilm) message;
					jObj.put(TAG_MESSAGE, mijterAlertFilm.getMessage());
					jObj.put(TAG_VIDEO_URL, mijterAlertFilm.getVideoUrl());
				} else if (message instanceof MijterAlert)
				{
					// in_app_id_android and the payment status are not written. When reloaded, the
					// entry takes the fallback in parseMijterAlert: an empty in-app id and payment
					// status true.
					jObj.put(TAG_MESSAGE_TYPE, MESSAGE_TYPE_MIJTER_ALERT);
					MijterAlert mijterAlert = (MijterAlert) message;
					jObj.put(TAG_VIDEO_URL, mijterAlert.getVideoUrl());
				} else if (message instanceof CivolutionTextMessage)
				{
					// is_start_message is not written, so text messages reloaded from this JSON
					// always get a start flag of false.
					jObj.put(TAG_MESSAGE_TYPE,
							MESSAGE_TYPE_CIVOLUTION_TEXT_MESSAGE);
					CivolutionTextMessage civolutionTextMessage = (CivolutionTextMessage) message;
					jObj.put(TAG_TIMESTAMP, civolutionTextMessage.getTimestamp());
					jObj.put(TAG_DETAIL_IMAGE_URL,
							civolutionTextMessage.getDetailImageUrl());
					jObj.put(TAG_MESSAGE, civolutionTextMessage.getMessage());
					jObj.put(TAG_WATERMARK_ID,
							civolutionTextMessage.getWatermarkId());
				} else if (message instanceof CivolutionVideoMessage)
				{
					jObj.put(TAG_MESSAGE_TYPE,
							MESSAGE_TYPE_CIVOLUTION_VIDEO_MESSAGE);
					CivolutionVideoMessage civolutionVideoMessage = (CivolutionVideoMessage) message;
					jObj.put(TAG_WATERMARK_ID,
							civolutionVideoMessage.getWatermarkId());
					jObj.put(TAG_DELAY_AFTER_FIRST_TM, civolutionVideoMessage
							.getDelayAfterFirstTextMessage());
					jObj.put(TAG_VIDEO_URL, civolutionVideoMessage.getVideoUrl());
				} else if (message instanceof VideoMessage)
				{
					jObj.put(TAG_MESSAGE_TYPE, MESSAGE_TYPE_VIDEO_MESSAGE);
					VideoMessage videoMessage = (VideoMessage) message;
					jObj.put(TAG_VIDEO_URL, videoMessage.getVideoUrl());
				} else if (message instanceof TextMessage)
				{
					jObj.put(TAG_MESSAGE_TYPE, MESSAGE_TYPE_TEXT_MESSAGE);
					TextMessage textMessage = (TextMessage) message;
					jObj.put(TAG_MESSAGE, textMessage.getMessage());
					jObj.put(TAG_DETAIL_IMAGE_URL,
							textMessage.getDetailImageUrl());
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			jsonArray.put(jObj);
		}
		return jsonArray.toString();
	}

	public static List<Integer> parseNAMessagesId(String idsJson)
	{
		// On failure, this returns the ids read so far. Input that is not a JSON array gives an
		// empty list, and a non-numeric entry ends the loop, keeping the ids before it.
		List<Integer> notAllowedMessagesId = new ArrayList<Integer>();

		try
		{
			JSONArray jsonArray = new JSONArray(idsJson);
			for (int i = 0; i < jsonArray.length(); i++)
			{
				notAllowedMessagesId.add(jsonArray.getInt(i));
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return notAllowedMessagesId;
	}

	public static String createJsonFromNAMessagesId(
			List<Integer> notAllowedMessagesId)
	{
		JSONArray jsonArray = new JSONArray();

		// The output is a plain JSON array of numbers, the format parseNAMessagesId reads.
		for (Integer id : notAllowedMessagesId)
		{
			jsonArray.put(id);
		}
		return jsonArray.toString();
	}

	public static ArrayList<PostVoorSintItem> parsePostVoorSintItems(
			String jsonString)
	{
		ArrayList<PostVoorSintItem> pvsItems = new ArrayList<PostVoorSintItem>();

		try
		{
			// One try covers the loop, so the first failing item ends parsing and earlier items
			// are kept. video, thumbnail_id, thumbnail and image are optional through has(). id,
			// title, message, kids, lastName, city and phone are required.
			JSONArray messagesArray = new JSONArray(jsonString);
			for (int i = 0; i < messagesArray.length(); i++)
			{
				JSONObject jObj = messagesArray.getJSONObject(i);

				PostVoorSintItem pvsItem = new PostVoorSintItem();
				pvsItem.setMessageID((jObj.getString(TAG_PVS_ITEM_MESSAGE_ID)));
				if (jObj.has(TAG_PVS_ITEM_VIDEOURL))
					pvsItem.setVideoUrl((jObj.getString(TAG_PVS_ITEM_VIDEOURL)));
				if (jObj.has(TAG_PVS_ITEM_VIDEO_THUMBNAIL))
					pvsItem.setVideo_thumbnail_id((jObj.getInt(TAG_PVS_ITEM_VIDEO_THUMBNAIL)));
				if (jObj.has(TAG_PVS_ITEM_VIDEO_THUMBNAIL_URL))
					pvsItem.setVideo_thumbnail_url((jObj.getString(TAG_PVS_ITEM_VIDEO_THUMBNAIL_URL)));
				if (jObj.has(TAG_PVS_ITEM_IMAGEURL))
					pvsItem.setImageUrl((jObj.getString(TAG_PVS_ITEM_IMAGEURL)));
				pvsItem.setTitle(jObj.getString(TAG_PVS_ITEM_TITLE));
				pvsItem.setTextMessage(jObj.getString(TAG_PVS_ITEM_TEXT_MESSAGE));
				pvsItem.setFirstNames(jObj.getString(TAG_PVS_ITEM_FIRSTNAMES));
				pvsItem.setLastName(jObj.getString(TAG_PVS_ITEM_LASTNAME));
				pvsItem.setCity(jObj.getString(TAG_PVS_ITEM_CITY));
				pvsItem.setPhone(jObj.getString(TAG_PVS_ITEM_PHONE));
				pvsItems.add(pvsItem);
				
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return pvsItems;
	}

	public static String createJsonFromPostVoorSintItems(
			List<PostVoorSintItem> messages)
	{
		JSONArray jsonArray = new JSONArray();
		for (PostVoorSintItem pvsItem : messages)
		{
			JSONObject jObj = new JSONObject();
			try
			{
				jObj.put(TAG_PVS_ITEM_MESSAGE_ID, pvsItem.getMessageID());
				// A null video or image URL is written as an empty string so the key stays
				// present. On reload, has() is then true and the item gets the empty string
				// instead of null. The thumbnail URL is not written, so reloaded items have no
				// thumbnail URL set.
				jObj.put(TAG_PVS_ITEM_VIDEOURL, (pvsItem.getVideoUrl()==null)? "" :pvsItem.getVideoUrl());
				jObj.put(TAG_PVS_ITEM_VIDEO_THUMBNAIL, pvsItem.getVideo_thumbnail_id());
				jObj.put(TAG_PVS_ITEM_IMAGEURL, (pvsItem.getImageUrl()==null)? "" : pvsItem.getImageUrl());
				jObj.put(TAG_PVS_ITEM_TITLE, pvsItem.getTitle());
				jObj.put(TAG_PVS_ITEM_TEXT_MESSAGE, pvsItem.getTextMessage());
				jObj.put(TAG_PVS_ITEM_FIRSTNAMES, pvsItem.getFirstNames());
				jObj.put(TAG_PVS_ITEM_LASTNAME, pvsItem.getLastName());
				jObj.put(TAG_PVS_ITEM_CITY, pvsItem.getCity());
				jObj.put(TAG_PVS_ITEM_PHONE, pvsItem.getPhone());
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			// An item is appended even if a put failed partway, so the array always has one object
			// per input item.
			jsonArray.put(jObj);
		}
		return jsonArray.toString();
	}

}
