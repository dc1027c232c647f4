/*
 * Loads and hands out the app's fonts and image textures, normally through one shared instance
 * built by getInstance. Construction generates four fonts from one TrueType file and then creates
 * an AssetManager. The isRetina flag picks both the font pixel sizes and the image folder and file
 * suffix. Images are named by the string constants below. LoadTex queues an image for background
 * loading, render advances that queue one step per call and raises isDoneLoading when it empties,
 * and GetSprite returns a Sprite for an image, loading it on the spot if it is not yet in memory.
 */
package nl.taltetra.app.general;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

/**
 * Implements ApplicationListener so a libGDX host can drive render every frame; only render does
 * any work, and the other callbacks are empty.
 */
public class Resources implements ApplicationListener {
	/**
	 * Set lazily by getInstance; the field and the constructor are both public, so other instances
	 * can exist beside this one.
	 */
	public static Resources instance;
	/**
	 * Created in init after the fonts; LoadTex, GetSprite and render all dereference it, so init
	 * must run first, which the constructor ensures.
	 */
	public AssetManager manager;
	/**
	 * False after init and after every LoadTex call, true once render sees the queue fully loaded;
	 * GetSprite neither reads nor sets it.
	 */
	public boolean isDoneLoading;
	/**
	 * The initializer runs before the constructor body, so fonts are always first built at retina
	 * sizes; changing this later switches image paths but leaves the fonts at those sizes.
	 */
	public boolean isRetina = true;
	
	/**
	 * Each font is named by its base size; with isRetina the generated pixel size is double that,
	 * so font12 is built at 24 pixels.
	 */
	public BitmapFont font12;
	public BitmapFont font14;
	public BitmapFont font16;
	public BitmapFont font11;
	
	/**
	 * Builds all four fonts from one generator and then disposes the generator; it is called from
	 * init, and calling it again replaces the four fields with new fonts.
	 */
	public void CreateFonts()
	{		
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/JointByPizzaDude.ttf"));
		// Retina sizes are exactly double the others: 24, 22, 28 and 32 against 12, 11, 14 and 16.
		if(isRetina)
		{
			FreeTypeFontParameter fp = new FreeTypeFontParameter();
			fp.size = 24;
			font12 = generator.generateFont(fp); // font size 12 pixels
			fp = new FreeTypeFontParameter();
			fp.size = 22;
			font11 = generator.generateFont(fp); // font size 11 pixels
			fp = new FreeTypeFontParameter();
			fp.size = 28;
			font14 = generator.generateFont(fp); // font size 14 pixels
			fp = new FreeTypeFontParameter();
			fp.size = 32;
			font16 = generator.generateFont(fp); // font size 16 pixels
		}
		else
		{
			FreeTypeFontParameter fp = new FreeTypeFontParameter();
			fp.size = 12;
			font12 = generator.generateFont(fp); // font size 12 pixels
			fp = new FreeTypeFontParameter();
			fp.size = 11;
			font11 = generator.generateFont(fp); // font size 11 pixels
			fp = new FreeTypeFontParameter();
			fp.size = 14;
			font14 = generator.generateFont(fp); // font size 14 pixels
			fp = new FreeTypeFontParameter();
			fp.size = 16;
			font16 = generator.generateFont(fp); // font size 16 pixels
		}
		// Frees the generator's native FreeType resources; the fonts are already rasterized, so
		// they no longer need it.
		generator.dispose();
	}
	
	public static String CVSATLAS_SPR_1 = "1";
	public static String CVSATLAS_SPR_1_BACKGROUND = "1_background";
	public static String CVSATLAS_SPR_1_BIG = "1_big";
	public static String CVSATLAS_SPR_1_SMALL = "1_small";
	public static String CVSATLAS_SPR_2 = "2";
	public static String CVSATLAS_SPR_2_BACKGROUND = "2_background";
	public static String CVSATLAS_SPR_3 = "3";
	public static String CVSATLAS_SPR_3_BACKGROUND = "3_background";
	public static String CVSATLAS_SPR_4 = "4";
	public static String CVSATLAS_SPR_AMERIGO = "amerigo";
	public static String CVSATLAS_SPR_AMERIGO_FACE = "amerigo_face";
	public static String CVSATLAS_SPR_BACKGROUND = "background";
	public static String CVSATLAS_SPR_BACKGROUND_AMERIGO = "background_amerigo";
	public static String CVSATLAS_SPR_BACKGROUND_CALENDAR = "background_calendar";
	public static String CVSATLAS_SPR_BACKGROUND_COOLE_PIET = "background_coole_piet";
	public static String CVSATLAS_SPR_BACKGROUND_DANSPIET = "background_danspiet";
	public static String CVSATLAS_SPR_BACKGROUND_HOOGTEPIET = "background_hoogtepiet";
	public static String CVSATLAS_SPR_BACKGROUND_KEUKENPIET = "background_keukenpiet";
	public static String CVSATLAS_SPR_BACKGROUND_MEMORY = "background_memory";
	public static String CVSATLAS_SPR_BACKGROUND_MUZIEKPIET = "background_muziekpiet";
	public static String CVSATLAS_SPR_BACKGROUND_PROFPIET = "background_profpiet";
	public static String CVSATLAS_SPR_BACKGROUND_SINTERKLAAS = "background_sinterklaas";
	public static String CVSATLAS_SPR_BACKGROUND_STOOMBOOT = "background_stoomboot";
	public static String CVSATLAS_SPR_BACKGROUND_TESTPIET = "background_testpiet";
	public static String CVSATLAS_SPR_BALLONNEN = "ballonnen";
	public static String CVSATLAS_SPR_BEGIN_IMAGE = "begin_image";
	public static String CVSATLAS_SPR_BOEK_SINT = "boek_sint";
	public static String CVSATLAS_SPR_BTN_BACK = "btn-back";
	public static String CVSATLAS_SPR_CALENDER_ROUND = "calender_round";
	public static String CVSATLAS_SPR_CALENDER_ROUND_RED = "calender_round_red";
	public static String CVSATLAS_SPR_CARD = "card";
	public static String CVSATLAS_SPR_CARD_BLANK = "card_blank";
	public static String CVSATLAS_SPR_CHOCO_ETC = "choco_etc";
	public static String CVSATLAS_SPR_CHOCO_LETTER = "choco_letter";
	public static String CVSATLAS_SPR_CLOUD = "cloud";
	public static String CVSATLAS_SPR_COOLE_PIET = "coole_piet";
	public static String CVSATLAS_SPR_COOLE_PIET_LOGO = "coole_piet_logo";
	public static String CVSATLAS_SPR_DANSPIET = "danspiet";
	public static String CVSATLAS_SPR_DARKEN_OVERLAY = "darken_overlay";
	public static String CVSATLAS_SPR_GREEN_BUTTON = "green_button";
	public static String CVSATLAS_SPR_HOGEHOOGTEPIET = "hogehoogtepiet";
	public static String CVSATLAS_SPR_KADO = "kado";
	public static String CVSATLAS_SPR_KADO_AMERIGO = "kado_amerigo";
	public static String CVSATLAS_SPR_KADO_COOLE_PIET = "kado_coole_piet";
	public static String CVSATLAS_SPR_KADO_DANSPIET = "kado_danspiet";
	public static String CVSATLAS_SPR_KADO_HOOGTEPIET = "kado_hoogtepiet";
	public static String CVSATLAS_SPR_KADO_KEUKENPIET = "kado_keukenpiet";
	public static String CVSATLAS_SPR_KADO_MUZIEKPIET = "kado_muziekpiet";
	public static String CVSATLAS_SPR_KADO_OPEN = "kado_open";
	public static String CVSATLAS_SPR_KADO_OPEN_AMERIGO = "kado_open_amerigo";
	public static String CVSATLAS_SPR_KADO_OPEN_AMERIGO_F = "kado_open_amerigo_f";
	public static String CVSATLAS_SPR_KADO_OPEN_COOLE_PIET = "kado_open_coole_piet";
	public static String CVSATLAS_SPR_KADO_OPEN_COOLE_PIET_F = "kado_open_coole_piet_f";
	public static String CVSATLAS_SPR_KADO_OPEN_DANSPIET = "kado_open_danspiet";
	public static String CVSATLAS_SPR_KADO_OPEN_DANSPIET_F = "kado_open_danspiet_f";
	public static String CVSATLAS_SPR_KADO_OPEN_F = "kado_open_f";
	public static String CVSATLAS_SPR_KADO_OPEN_HOOGTEPIET = "kado_open_hoogtepiet";
	public static String CVSATLAS_SPR_KADO_OPEN_HOOGTEPIET_F = "kado_open_hoogtepiet_f";
	public static String CVSATLAS_SPR_KADO_OPEN_KEUKENPIET = "kado_open_keukenpiet";
	public static String CVSATLAS_SPR_KADO_OPEN_KEUKENPIET_F = "kado_open_keukenpiet_f";
	public static String CVSATLAS_SPR_KADO_OPEN_MUZIEKPIET = "kado_open_muziekpiet";
	public static String CVSATLAS_SPR_KADO_OPEN_MUZIEKPIET_F = "kado_open_muziekpiet_f";
	public static String CVSATLAS_SPR_KADO_OPEN_PROFPIET = "kado_open_profpiet";
	public static String CVSATLAS_SPR_KADO_OPEN_PROFPIET_F = "kado_open_profpiet_f";
	public static String CVSATLAS_SPR_KADO_OPEN_SINTERKLAAS = "kado_open_sinterklaas";
	public static String CVSATLAS_SPR_KADO_OPEN_SINTERKLAAS_F = "kado_open_sinterklaas_f";
	public static String CVSATLAS_SPR_KADO_OPEN_STOOMBOOT = "kado_open_stoomboot";
	public static String CVSATLAS_SPR_KADO_OPEN_STOOMBOOT_F = "kado_open_stoomboot_f";
	public static String CVSATLAS_SPR_KADO_OPEN_TESTPIET = "kado_open_testpiet";
	public static String CVSATLAS_SPR_KADO_OPEN_TEST_PIET_F = "kado_open_test_piet_f";
	public static String CVSATLAS_SPR_KADO_PROFPIET = "kado_profpiet";
	public static String CVSATLAS_SPR_KADO_SINTERKLAAS = "kado_sinterklaas";
	public static String CVSATLAS_SPR_KADO_STOOMBOOT = "kado_stoomboot";
	public static String CVSATLAS_SPR_KADO_TESTPIET = "kado_testpiet";
	public static String CVSATLAS_SPR_KASTEEL = "kasteel";
	public static String CVSATLAS_SPR_KEUKENPIET = "keukenpiet";
	public static String CVSATLAS_SPR_KRULLETJE = "krulletje";
	public static String CVSATLAS_SPR_LOGO = "logo";
	public static String CVSATLAS_SPR_MARSEPEIN = "marsepein";
	public static String CVSATLAS_SPR_MEMORY_PICK_16 = "memory_pick_16";
	public static String CVSATLAS_SPR_MEMORY_PICK_24 = "memory_pick_24";
	public static String CVSATLAS_SPR_MEMORY_PICK_8 = "memory_pick_8";
	public static String CVSATLAS_SPR_MEMORY_ROUND = "memory_round";
	public static String CVSATLAS_SPR_MIJTER = "mijter";
	public static String CVSATLAS_SPR_MUZIEKPIET = "muziekpiet";
	public static String CVSATLAS_SPR_PEPERNOOT = "pepernoot";
	public static String CVSATLAS_SPR_PICK_IMAGE = "pick_image";
	public static String CVSATLAS_SPR_POSTER = "poster";
	public static String CVSATLAS_SPR_PROFPIET = "profpiet";
	public static String CVSATLAS_SPR_PURPLE_BUTTON = "purple_button";
	public static String CVSATLAS_SPR_SINT = "sint";
	public static String CVSATLAS_SPR_SINTERKLAAS = "sinterklaas";
	public static String CVSATLAS_SPR_SINTERKLAAS_MEDIUM = "sinterklaas_medium";
	public static String CVSATLAS_SPR_SINTERKLAAS_SMALL = "sinterklaas_small";
	public static String CVSATLAS_SPR_SINT_ZAK = "sint_zak";
	public static String CVSATLAS_SPR_SMOKE_CLOUD = "smoke_cloud";
	public static String CVSATLAS_SPR_SPECULAAS = "speculaas";
	public static String CVSATLAS_SPR_SPEELGOED = "speelgoed";
	public static String CVSATLAS_SPR_STAF = "staf";
	public static String CVSATLAS_SPR_STAR_SPARKLE = "star_sparkle";
	public static String CVSATLAS_SPR_STOOMBOOT = "stoomboot";
	public static String CVSATLAS_SPR_TESTPIET = "testpiet";
	public static String CVSATLAS_SPR_THINGS = "things";
	public static String CVSATLAS_SPR_TIK_OP_HET_PAKJE = "tik-op-het-pakje";
	public static String CVSATLAS_SPR_SPELEN = "spelen";
	public static String CVSATLAS_SPR_TESTPIET_SMALL = "testpiet_small";
	public static String CVSATLAS_SPR_STOOMBOOT_SMALL = "stoomboot_small";
	public static String CVSATLAS_SPR_STAF_SMALL = "staf_small";
	public static String CVSATLAS_SPR_SPEELGOED_SMALL = "speelgoed_small";
	public static String CVSATLAS_SPR_PROFPIET_SMALL = "profpiet_small";
	public static String CVSATLAS_SPR_MUZIEKPIET_SMALL = "muziekpiet_small";
	public static String CVSATLAS_SPR_KEUKENPIET_SMALL = "keukenpiet_small";
	public static String CVSATLAS_SPR_KASTEEL_SMALL = "kasteel_small";
	public static String CVSATLAS_SPR_HOGEHOOGTEPIET_SMALL = "hogehoogtepiet_small";
	public static String CVSATLAS_SPR_DANSPIET_SMALL = "danspiet_small";
	public static String CVSATLAS_SPR_COOLE_PIET_SMALL = "coole_piet_small";
	public static String CVSATLAS_SPR_AMERIGO_FACE_SMALL = "amerigo_face_small";
	public static String CVSATLAS_SPR_CHOCOLATE_LETTER = "chocolate_letter_s";
	public static String CVSATLAS_SPR_MUSIC_NOTE_BIGGER = "music_note_bigger";
	public static String CVSATLAS_SPR_KASTEEL_LOS = "kasteel_los";
	public static String CVSATLAS_SPR_LOGO_SMALL = "logo_small";
	
	/**
	 * The same path rule applies to these names.
	 */
	public static String CVSATLAS_SPR_GEZICHT_COOLEPIET = "gezicht_coolepiet";
	public static String CVSATLAS_SPR_GEZICHT_DANSPIET = "gezicht_danspiet";
	public static String CVSATLAS_SPR_GEZICHT_HOGEHOOGTEPIET = "gezicht_hogehoogtepiet";
	public static String CVSATLAS_SPR_GEZICHT_KEUKENPIET = "gezicht_keukenpiet";
	public static String CVSATLAS_SPR_GEZICHT_MUZIEKPIET = "gezicht_muziekpiet";
	public static String CVSATLAS_SPR_GEZICHT_PROFPIET = "gezicht_profpiet";
	public static String CVSATLAS_SPR_GEZICHT_TESTPIET = "gezicht_testpiet";
	
	/**
	 * Returns the shared instance and creates it on the first call; creation reads a font file
	 * through Gdx.files and builds font textures, so the first call has to come after libGDX has
	 * started.
	 */
	public static Resources getInstance() {
		if (instance == null)
			instance = new Resources();

		return instance;
	}

	/**
	 * Each instance built here generates its own fonts and its own asset manager.
	 */
	public Resources() {
		init();
	}
	
	/**
	 * Queues one image for asynchronous loading and returns at once; the texture is available only
	 * after enough render or GetSprite calls have pumped the manager.
	 */
	public void LoadTex(String texstring)
	{
		// Cleared even when the image is already loaded and nothing gets queued; the next render
		// call sets it back, because update returns true on an empty queue.
		isDoneLoading = false;
		if(isRetina)
		{
			// isLoaded stays false while a path is only queued, so a second LoadTex for the same
			// name before loading finishes calls load for it again.
			if(!manager.isLoaded("images/retina/" + texstring + "@2x.png", Texture.class))
				manager.load("images/retina/" + texstring + "@2x.png", Texture.class);
		}
		else
		{
			// Non-retina images live in their own folder and carry no "@2x" suffix.
			if(!manager.isLoaded("images/normal/" + texstring + ".png", Texture.class))
				manager.load("images/normal/" + texstring + ".png", Texture.class);
		}
	}
	
	
	/**
	 * Returns a new Sprite around the manager's texture for the name; repeated calls give separate
	 * Sprite objects sharing one texture, so moving or scaling one does not affect another.
	 */
	public Sprite GetSprite(String texstring)
	{
		Sprite sprite;
		if(isRetina)
		{
			if(manager.isLoaded("images/retina/" + texstring + "@2x.png", Texture.class))
			{
				// Already in memory, so the texture is only wrapped.
				sprite = new Sprite(manager.get("images/retina/" + texstring + "@2x.png", Texture.class));
			}
			else
			{
				// Otherwise the load is synchronous: the path is queued, and the loop below spins
				// until the manager has finished its queue.
				manager.load("images/retina/" + texstring + "@2x.png", Texture.class);
				// update returns true only when every queued asset is loaded, so this also
				// finishes images queued earlier by LoadTex and blocks the calling thread until
				// all are done.
				while(!manager.update()) {}
				sprite = new Sprite(manager.get("images/retina/" + texstring + "@2x.png", Texture.class));
			}
			
		}
		else
		{
			if(manager.isLoaded("images/normal/" + texstring + ".png", Texture.class))
			{
				sprite = new Sprite(manager.get("images/normal/" + texstring + ".png", Texture.class));
			}
			else
			{
				manager.load("images/normal/" + texstring + ".png", Texture.class);
				// Same blocking wait as in the retina branch.
				while(!manager.update()) {}
				sprite = new Sprite(manager.get("images/normal/" + texstring + ".png", Texture.class));
			}
		}
		
		return sprite;
	}
	
	/**
	 * The fonts are built before the manager exists; calling init again makes a fresh manager, and
	 * textures loaded by the old one are no longer reachable through this object.
	 */
	public void init() {
		CreateFonts();
		// Starts false so nothing treats loading as finished before render has run.
		isDoneLoading = false;
		manager = new AssetManager();
	}
	
	/**
	 * Empty because all setup already happens in the constructor through init.
	 */
	@Override
	public void create() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void pause() {
	}

	/**
	 * Meant for the libGDX loop once per frame; each call lets the manager do one step of work on
	 * queued images.
	 */
	@Override
	public void render() {
		if (manager.update()) // Load some, will return true if done loading
		{
			// Stays true until the next LoadTex or init call, even across frames in which nothing
			// is queued.
			isDoneLoading = true;
		}

	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}

}
