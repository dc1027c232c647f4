/*
 * Applies bundled asset fonts to text views through one static application context. Nothing
 * happens until setApplicationContext has been called, so it belongs in Application.onCreate.
 * Every call loads a new Typeface from the assets; none is reused.
 */
package nl.taltetra.app.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Class to initialize fonts. You must call setApplicationContext first, otherwise fonts will not be changed.
 * 
 */
public class FontUtils {
	/** joint-by-pizzadude.regular.ttf */
	public static final String JOINTBYPIZZADUDE_TTF = "joint-by-pizzadude.regular.ttf";
	/** andale_sans_ui.otf */
	public static final String ANDALE_SANS_UI_TTF = "andale_sans_ui.otf";
	/** HelveticaNeueLTCom_Bd.ttf */
	public static final String HELVETICA_NEUE_LT_COM_BD = "HelveticaNeueLTCom_Bd.ttf";
	/** ChampagneAndLimousines.ttf */
	public static final String CHAMPAGNE_AND_LIMOUSINES = "ChampagneAndLimousines.ttf";
	/** ChampagneAndLimousinesBold.ttf */
	public static final String CHAMPAGNE_AND_LIMOUSINES_BOLD = "ChampagneAndLimousinesBold.ttf";

	/**
	 * Held statically for the life of the process, so it should be the application context and not
	 * an Activity.
	 */
	private static Context application;

	public static void setFontJointByPizzaDude(TextView textView) {
		setFontByAssetName(textView, JOINTBYPIZZADUDE_TTF);
	}

	public static void setFontAndaleSansUI(TextView textView) {
		setFontByAssetName(textView, ANDALE_SANS_UI_TTF);
	}

	public static void setFontHelveticaNeueLtComBd(TextView textView) {
		setFontByAssetName(textView, HELVETICA_NEUE_LT_COM_BD);
	}

	public static void setFontPvsChampagneAndLimousines(TextView textView) {
		setFontByAssetName(textView, CHAMPAGNE_AND_LIMOUSINES);
	}

	/**
	 * EditText is a TextView, so overload resolution picks this version for EditText arguments;
	 * the result matches the TextView version.
	 */
	public static void setFontPvsChampagneAndLimousines(EditText editText) {
		setFontByAssetName(editText, CHAMPAGNE_AND_LIMOUSINES);
	}

	public static void setFontPvsChampagneAndLimousinesBold(TextView textView) {
		setFontByAssetName(textView, CHAMPAGNE_AND_LIMOUSINES_BOLD);
	}

	public static void setFontPvsChampagneAndLimousinesBold(EditText editText) {
		setFontByAssetName(editText, CHAMPAGNE_AND_LIMOUSINES_BOLD);
	}

	/**
	 * A silent no-op while no context is set, so views keep their default typeface.
	 */
	private static void setFontByAssetName(TextView textView, String assetName) {
		if (application != null) {
			AssetManager am = application.getAssets();
			// createFromAsset throws a RuntimeException when the asset name is not found, so the
			// constant names must match files in assets.
			Typeface tf = Typeface.createFromAsset(am, assetName);
			textView.setTypeface(tf);
		}
	}

	private static void setFontByAssetName(EditText editText, String assetName) {
		if (application != null) {
			AssetManager am = application.getAssets();
			Typeface tf = Typeface.createFromAsset(am, assetName);
			editText.setTypeface(tf);
		}
	}

	/**
	 * Initialize in {@link android.app.Application#onCreate()} to make sure font styles can be set anywhere in application.
	 * 
	 * @param applicationContext context used to load the font assets
	 */
	public static void setApplicationContext(Context applicationContext) {
		// Passing null switches font setting back off.
		FontUtils.application = applicationContext;
	}

}
