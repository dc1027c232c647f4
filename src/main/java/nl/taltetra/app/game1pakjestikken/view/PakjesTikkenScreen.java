/*
 * Runs a tap-the-present game on a scene2d Stage: the constructor loads shared resources, stacks
 * every actor in draw order, wires the touch listeners and sounds, then starts the first round
 * through initPakjesTikken. Each round picks one of eleven themes in LoadRandomAnim, resets the
 * reveal actors in HideAnimActors and pulses the tap hint. Taps on the pakje go through
 * PakjeClicked until a random target is reached, and then OpenPakje chains actions: a cloud hides
 * the swap to the open box, the character rises out, and an overlay with two buttons appears. The
 * flag _pakjeOpenedAnimating blocks the pakje and both buttons while the reveal runs, and either
 * button starts the next round. render drives every animation by calling stage.act each frame.
 */
package nl.taltetra.app.game1pakjestikken.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import nl.taltetra.app.game1pakjestikken.game.PakjesTikkenGame;
import nl.taltetra.app.general.BackButtonCallback;
import nl.taltetra.app.general.Resources;
import nl.taltetra.app.view.BackButtonActor;
import nl.taltetra.app.view.BackgroundActor;
import nl.taltetra.app.view.BaseActor;
import nl.taltetra.app.view.ButtonActor;

/**
 * Screen of the "Pakjes Tikken" game: tap the present until it opens and shows a character.
 */
public final class PakjesTikkenScreen implements Screen {

	/**
	 * Theme number of the current round, from 1 to 11. It is 0 before the first pick, so the first
	 * draw is never rejected. OpenPakje checks it for 11 to apply different character scales.
	 */
	private int _previousPakje = 0;

	//Below variables: reference to Pakjes Tikken Game class. So Screen can change the screen.
	public PakjesTikkenGame game;
	/**
	 * Holds every actor. Its viewport is set up in the constructor, and it is made the input
	 * processor here and again in show.
	 */
	private Stage stage;

	//Below: sound resource. TODO: think of Pattern for this sharing sound between layers, with easy Dispose(), at same time not yet loading, add to stage.
	Sound sound_CVSPakjesSpel;
	Sound sound_TikPakje;
	Sound sound_TapRizzle;
	/**
	 * Voice for the current theme. LoadRandomAnim disposes it and loads a new one each round, and
	 * dispose releases the last one.
	 */
	Sound sound_CharSound;
	/**
	 * File name relative to the audio folder, set by LoadRandomAnim before the voice is loaded.
	 */
	String _charSoundFileName;
	Sound sound_TrumpetWin;

	//Below: layer/actor objects. TODO: think of Pattern for this syncing layers, with easy Dispose().
	private BackgroundActor _background;
	private PakjeActor _pakje; //TODO: rename to StationaryActor? (+layer)
	private BaseActor _tikPakje;
	private BaseActor _pakjeOpen;
	private BaseActor _pakjeOpenFront;
	private BaseActor _chocoEtc;
	private BaseActor _ballonnen;
	private MaskedActor _charCropped;	//Character shown coming out of the opened pakje.
	private BaseActor _char;
	private BaseActor _cloud;
	private BaseActor _darkOverlay;
	private ButtonActor _charNameButton;
	private ButtonActor _playAgainButton;

	private BackButtonActor _backBtn;

	/**
	 * Taps counted in the current round. Reset to 0 by initPakjesTikken and compared with
	 * _clicksNeeded in PakjeClicked.
	 */
	public int _clicksDone;
	public int _clicksNeeded;

	/**
	 * True from the start of OpenPakje until the last reveal action runs. While it is true, taps
	 * on the pakje and both buttons are ignored.
	 */
	public boolean _pakjeOpenedAnimating;
	/**
	 * Kept in a field so OpenPakje can remove this exact sequence from _tikPakje when the box
	 * opens.
	 */
	public SequenceAction animTikPakjeScaleSequence;
	/**
	 * Durations in seconds. The cloud uses animCloudGrowTime twice, once to grow and once to
	 * shrink, so the cloud phase lasts 1.6 s.
	 */
	private float animCloudGrowTime = 0.8f;
	private float animCharOutOfBoxTime = 0.5f;
	private float animUntilRestartTime = 3.6f;

	public PakjesTikkenScreen(PakjesTikkenGame parentGame) {

		game = parentGame;

		//TODO: move this init to RootClass MainGame.
		//Part 1: initialize resources.
		Resources.getInstance().init();

		//Part 2: init stage, scaled for cross-platform.
		ScalingViewport viewport = new ScalingViewport(Scaling.fill, PakjesTikkenGame.SCREEN_WIDTH, PakjesTikkenGame.SCREEN_HEIGHT);
		// Scaling.fill keeps the aspect ratio of the fixed game size and fills the window, so
		// whatever overflows is cropped.
		stage = new Stage(viewport);
		Gdx.input.setInputProcessor(stage);

		//Shared, reusable starting Sounds init.
		sound_CVSPakjesSpel = Gdx.audio.newSound(Gdx.files.internal("audio/57 - Het Club van Sinterklaas Pakjesspel.mp3"));

		//Part 3: Layers for Pakjes Tikken.

		//Layer 1: background
		_background = new BackgroundActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BACKGROUND), PakjesTikkenGame.SCREEN_WIDTH, PakjesTikkenGame.SCREEN_HEIGHT);
		stage.addActor(_background);

		//Pakje actor. Should maybe better be part of BaseActor.
		_pakje = new PakjeActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_COOLE_PIET));
		_pakje.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				// Taps during the reveal are ignored but still return true, so the pakje keeps
				// receiving this touch's later events.
				if(!_pakjeOpenedAnimating)
				{
					PakjeClicked();
					_pakje.MovePakje();
				}

				return true;
			}
		});
		// The last two arguments match the values HideAnimActors passes to SetPos for the reveal
		// actors, so change both places together.
		_tikPakje = new BaseActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_TIK_OP_HET_PAKJE), 20, 0.5f, 0.15f);
		_pakjeOpen = new BaseActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_COOLE_PIET), 20, 0.5f, 0.42f);
		_pakjeOpenFront = new BaseActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_COOLE_PIET_F), 20, 0.5f, 0.405f);
		_chocoEtc = new BaseActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_CHOCO_ETC), 20, 0.5f, 0.57f);
		_ballonnen = new BaseActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BALLONNEN), 20, 0.5f, 0.5f); //set to 0.4 scale.
		// HideAnimActors never resets this scale, so the balloons stay at 0.4 in every round.
		_ballonnen.setScale(0.4f);
		_charCropped = new MaskedActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_COOLE_PIET), 20, 0.5f, 0.57f);
		// HideAnimActors restores this 0.8 each round, because the Stoomboot reveal changes it to
		// 1 by 0.7.
		_charCropped.setScale(0.8f); //starts at 0.8f
		_char = new BaseActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_COOLE_PIET), 20, 0.5f, 0.5f); //Shown in place of _charCropped once it has moved up.
		_cloud = new BaseActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_CLOUD), 20, 0.5f, 0.5f);
		_darkOverlay = new BaseActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_DARKEN_OVERLAY), 20, 0.5f, 0.5f);
		_charNameButton = new ButtonActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_GREEN_BUTTON), 20, 0.5f, 0.32f, Resources.getInstance().font16, "Coole Piet");
		_playAgainButton = new ButtonActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_PURPLE_BUTTON), 20, 0.5f, 0.18f, Resources.getInstance().font12, "Maak nog een pakje open");
		_playAgainButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				if(!_pakjeOpenedAnimating) {
					// The name button below does the same, so either button starts a new round
					// once the reveal has finished.
					initPakjesTikken(); //Start a new round.
				}

				return true;
			}
		});

		_charNameButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				if(!_pakjeOpenedAnimating) {
					initPakjesTikken(); //Start a new round.
				}
				return true;
			}
		});


		//Add the actors in drawing order
		stage.addActor(_pakje);
		stage.addActor(_tikPakje);
		stage.addActor(_pakjeOpen);
		stage.addActor(_chocoEtc);
		stage.addActor(_ballonnen);
		stage.addActor(_charCropped);
		stage.addActor(_char);
		stage.addActor(_cloud);
		stage.addActor(_pakjeOpenFront);
		stage.addActor(_darkOverlay);
		stage.addActor(_charNameButton);
		stage.addActor(_playAgainButton);

		//Back button on top of everything
		_backBtn = new BackButtonActor();
		_backBtn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				//Let the parent Android activity handle the back button.
				if (game.androidParentActivity != null) {
					// Precondition: a non-null androidParentActivity must implement
					// BackButtonCallback, otherwise this cast throws ClassCastException.
					BackButtonCallback cb = (BackButtonCallback)game.androidParentActivity;
					cb.BackButton();
				}
				return true;
			}});
		stage.addActor(_backBtn);

		//Init sounds
		sound_TikPakje = Gdx.audio.newSound(Gdx.files.internal("audio/58 - Tik op het pakje om het te openen.mp3"));
		sound_TapRizzle = Gdx.audio.newSound(Gdx.files.internal("audio/tap_rizzle.mp3"));
		sound_TrumpetWin = Gdx.audio.newSound(Gdx.files.internal("audio/trumpet_win.mp3"));

		//Start the intro sound after 1 second
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				sound_CVSPakjesSpel.play();
			}
		}, 1f);


		//Signal that loading has finished.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				game.FinishedLoading();
			}
		}, 0.1f);

		// Must come after every actor and sound above exists, because LoadRandomAnim and the hint
		// sequence use them.
		initPakjesTikken();	 //Start the first round.

	}

	/**
	 * Starts a round: new tap target, a theme different from the last one, reveal actors reset,
	 * pakje shown and the hint pulsing. The button listeners call it only while no reveal is
	 * running.
	 */
	public void initPakjesTikken() //Called at start and on every replay.
	{
		// Math.random is in [0,1), so 15 + random*6 lies in [15,21) and the cast truncates it to
		// 15..20. For example, 0.99 gives 15 + 5.94 = 20.94, which becomes 20.
		_clicksNeeded = (int)(15+(Math.random()*6)); //random between 15 and 20
		_clicksDone = 0;

		_pakjeOpenedAnimating = false;

		LoadRandomAnim();	//note: happens once before first play and afterwards whenever replayed.
		HideAnimActors();

		//Related: _pakje
		_pakje.setRotation(0);
		_pakje.setVisible(true);

		//Related: TIK OP HET PAKJE
		_tikPakje.setVisible(true);
		// Eight one-second steps alternate the hint between 1.2 and 0.8 scale, then it shrinks to
		// 0 over a ninth second. The final action runs after about 9 s.
		float scaleTime = 1f;
		Action animTikPakjeScaleHide = Actions.scaleTo(0f, 0f, scaleTime);
		animTikPakjeScaleSequence = new SequenceAction();
		animTikPakjeScaleSequence.addAction(Actions.scaleTo(1.2f, 1.2f, scaleTime));
		animTikPakjeScaleSequence.addAction(Actions.scaleTo(0.8f, 0.8f, scaleTime));
		animTikPakjeScaleSequence.addAction(Actions.scaleTo(1.2f, 1.2f, scaleTime));
		animTikPakjeScaleSequence.addAction(Actions.scaleTo(0.8f, 0.8f, scaleTime));
		animTikPakjeScaleSequence.addAction(Actions.scaleTo(1.2f, 1.2f, scaleTime));
		animTikPakjeScaleSequence.addAction(Actions.scaleTo(0.8f, 0.8f, scaleTime));
		animTikPakjeScaleSequence.addAction(Actions.scaleTo(1.2f, 1.2f, scaleTime));
		animTikPakjeScaleSequence.addAction(Actions.scaleTo(0.8f, 0.8f, scaleTime));
		animTikPakjeScaleSequence.addAction(animTikPakjeScaleHide);
		// Returns true so it runs once and ends the sequence. The spoken prompt plays only when
		// the box is not being opened.
		animTikPakjeScaleSequence.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				// The shrunk hint is hidden and its scale reset to 1; it is shown and animated again
				// in the next round.
				_tikPakje.setVisible(false);
				_tikPakje.setScale(1f);	//resetting to 1 while hidden.
				if(!_pakjeOpenedAnimating)
					sound_TikPakje.play();
				return true;
			}
		});
		// The sequence starts on the next stage.act, which comes from render.
		_tikPakje.addAction(animTikPakjeScaleSequence);

	}
	
	/**
	 * Draws a theme number, applies that theme's sprites, button font and text to the shared
	 * actors, and loads its voice. The result is stored in _previousPakje.
	 */
	private void LoadRandomAnim()
	{
		//Pick random from [1,NUM_PAKJES], different from the previous one.
		//Based on random pakje number, assign (image, character, character sound) to the correct atlas sprites.

		final int NUM_PAKJES = 11;
		// random*11 + 1 lies in [1,12), and truncation gives 1..11. For example, 0.5 gives 6.5,
		// which becomes 6 (Muziekpiet).
		int randomPakje = (int)( (Math.random()*NUM_PAKJES)+1 );

		// Redraws until the number differs from the last round, so a theme never repeats twice in
		// a row. With 11 themes this usually takes one or two draws.
		while(randomPakje == _previousPakje)
		{
			randomPakje = (int)( (Math.random()*NUM_PAKJES)+1 );
		}

		//Handle consequences of random result
		switch (randomPakje) {
			//Coole Piet
			case 1:
				_background.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BACKGROUND));
				_pakje.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO));
				_pakjeOpen.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN));
				_charCropped.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_COOLE_PIET_LOGO));
				_pakjeOpenFront.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_F));
				_char.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_COOLE_PIET_LOGO));

				_charNameButton.SetFont(Resources.getInstance().font11);
				_charNameButton.SetText("Ketting van Coole Piet");

				_charSoundFileName = "59 - De ketting van Coole Piet.mp3";
				break;
			//Sinterklaas
			case 2:
				_background.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BACKGROUND_SINTERKLAAS));
				_pakje.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_SINTERKLAAS));
				_pakjeOpen.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_SINTERKLAAS));
				_charCropped.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_SINTERKLAAS));
				_pakjeOpenFront.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_SINTERKLAAS_F));
				_char.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_SINTERKLAAS));

				_charNameButton.SetFont(Resources.getInstance().font16);
				_charNameButton.SetText("Sinterklaas");

				_charSoundFileName = "60 - Sinterklaas.mp3";
				break;
			//Amerigo
			case 3:
				_background.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BACKGROUND_AMERIGO));
				_pakje.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_AMERIGO));
				_pakjeOpen.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_AMERIGO));
				_charCropped.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_AMERIGO));
				_pakjeOpenFront.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_AMERIGO_F));
				_char.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_AMERIGO));

				_charNameButton.SetFont(Resources.getInstance().font16);
				_charNameButton.SetText("Amerigo");

				_charSoundFileName = "61 - Amerigo.mp3";
				break;
			//Testpiet
			case 4:
				_background.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BACKGROUND_TESTPIET));
				_pakje.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_TESTPIET));
				_pakjeOpen.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_TESTPIET));
				_charCropped.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_TESTPIET));
				_pakjeOpenFront.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_TEST_PIET_F));
				_char.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_TESTPIET));

				_charNameButton.SetFont(Resources.getInstance().font16);
				_charNameButton.SetText("Testpiet");

				_charSoundFileName = "62 - Testpiet.mp3";
				break;
			//Hoogtepiet
			case 5:
				_background.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BACKGROUND_HOOGTEPIET));
				_pakje.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_HOOGTEPIET));
				_pakjeOpen.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_HOOGTEPIET));
				_charCropped.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_HOGEHOOGTEPIET));
				_pakjeOpenFront.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_HOOGTEPIET_F));
				_char.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_HOGEHOOGTEPIET));

				_charNameButton.SetFont(Resources.getInstance().font12);
				_charNameButton.SetText("Hoge Hoogte Piet");

				_charSoundFileName = "63 - Hoge Hoogte Piet.mp3";
				break;
			//Muziekpiet
			case 6:
				_background.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BACKGROUND_MUZIEKPIET));
				_pakje.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_MUZIEKPIET));
				_pakjeOpen.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_MUZIEKPIET));
				_charCropped.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_MUZIEKPIET));
				_pakjeOpenFront.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_MUZIEKPIET_F));
				_char.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_MUZIEKPIET));

				_charNameButton.SetFont(Resources.getInstance().font16);
				_charNameButton.SetText("Muziekpiet");

				_charSoundFileName = "64 - Muziekpiet.mp3";
				break;
			//Profpiet
			case 7:
				_background.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BACKGROUND_PROFPIET));
				_pakje.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_PROFPIET));
				_pakjeOpen.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_PROFPIET));
				_charCropped.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_PROFPIET));
				_pakjeOpenFront.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_PROFPIET_F));
				_char.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_PROFPIET));

				_charNameButton.SetFont(Resources.getInstance().font16);
				_charNameButton.SetText("Profpiet");

				_charSoundFileName = "65 - Profpiet.mp3";
				break;
			//Keukenpiet
			case 8:
				_background.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BACKGROUND_KEUKENPIET));
				_pakje.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_KEUKENPIET));
				_pakjeOpen.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_KEUKENPIET));
				_charCropped.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KEUKENPIET));
				_pakjeOpenFront.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_KEUKENPIET_F));
				_char.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KEUKENPIET));

				_charNameButton.SetFont(Resources.getInstance().font16);
				_charNameButton.SetText("Keukenpiet");

				_charSoundFileName = "66 - Keukenpiet.mp3";
				break;
			//Coole Piet (2)
			case 9:
				_background.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BACKGROUND_COOLE_PIET));
				_pakje.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_COOLE_PIET));
				_pakjeOpen.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_COOLE_PIET));
				_charCropped.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_COOLE_PIET));
				_pakjeOpenFront.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_COOLE_PIET_F));
				_char.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_COOLE_PIET));

				_charNameButton.SetFont(Resources.getInstance().font16);
				_charNameButton.SetText("Coole Piet");

				_charSoundFileName = "67 - Coole Piet.mp3";
				break;
			//Danspiet
			case 10:
				_background.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BACKGROUND_DANSPIET));
				_pakje.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_DANSPIET));
				_pakjeOpen.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_DANSPIET));
				_charCropped.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_DANSPIET));
				_pakjeOpenFront.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_DANSPIET_F));
				_char.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_DANSPIET));

				_charNameButton.SetFont(Resources.getInstance().font16);
				_charNameButton.SetText("Danspiet");

				_charSoundFileName = "68 - Danspiet.mp3";
				break;
			//Stoomboot
			case 11:
				_background.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BACKGROUND_STOOMBOOT));
				_pakje.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_STOOMBOOT));
				_pakjeOpen.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_STOOMBOOT));
				_charCropped.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_STOOMBOOT));
				_pakjeOpenFront.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_OPEN_STOOMBOOT_F));
				_char.SetSprite(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_STOOMBOOT));

				_charNameButton.SetFont(Resources.getInstance().font16);
				_charNameButton.SetText("Stoomboot");

				_charSoundFileName = "69 - Stoomboot.mp3";
				break;
			// The draw above cannot produce a value outside 1..11. If it did, the previous theme's
			// sprites and sound name would stay in place.
			default:
				break;
		}
		_previousPakje = randomPakje;

		//NOTE: maybe reuse old sound instances without disposing (less API :)
		if(sound_CharSound != null) {
			sound_CharSound.dispose();	//Dispose previous voice/character sound.
		}
		// Loaded each round, so the voice is ready before OpenPakje plays it.
		sound_CharSound = Gdx.audio.newSound(Gdx.files.internal("audio/"+_charSoundFileName));
	}

	/**
	 * Restores the positions and scales that the reveal changes, and hides every reveal actor, the
	 * overlay and both buttons. The pakje and hint are not touched; initPakjesTikken shows them
	 * afterwards.
	 */
	private void HideAnimActors() {
		_charCropped.SetPos(0.5f, 0.57f);
		_ballonnen.SetPos(0.5f, 0.5f);
		_cloud.SetPos(0.5f, 0.5f);
		_chocoEtc.SetPos(0.5f, 0.57f);
		_chocoEtc.setScale(0.8f);
		_charCropped.setScale(0.8f);
		_pakjeOpen.SetPos(0.5f, 0.42f);
		_pakjeOpenFront.SetPos(0.5f, 0.405f);

		_charCropped.setVisible(false);
		_pakjeOpen.setVisible(false);
		_pakjeOpenFront.setVisible(false);
		_char.setVisible(false);
		_cloud.setVisible(false);
		_ballonnen.setVisible(false);
		_chocoEtc.setVisible(false);

		_charNameButton.setVisible(false);
		_playAgainButton.setVisible(false);

		_darkOverlay.setVisible(false);
	}

	/**
	 * Counts one tap and opens the box on the tap that reaches the target. For example, with
	 * _clicksNeeded at 17 the 17th tap opens it. The tap sound plays on every counted tap,
	 * including that one.
	 */
	public void PakjeClicked()
	{
		_clicksDone++;
		if(_clicksDone >= _clicksNeeded)
		{
			OpenPakje();
		}

		sound_TapRizzle.play();
	}

	/**
	 * Sets the flag first so further taps and button presses are ignored, stops the hint, then
	 * queues the cloud sequence. Its last step starts the character reveal.
	 */
	private void OpenPakje()
	{
		_pakjeOpenedAnimating = true;

		//Stop animation on Tik op het pakje, replace pakje with pakje open behind a cloud.
		_tikPakje.removeAction(animTikPakjeScaleSequence);
		_tikPakje.setVisible(false);

		//Animations
		Action cloudGrowInit = new Action() { @Override public boolean act(float delta) {_pakje.setZIndex(2);_cloud.setVisible(true); _cloud.setScale(0.2f); return true; }};
		SequenceAction animCloudGrowSequence = new SequenceAction();
		animCloudGrowSequence.addAction(cloudGrowInit);
		animCloudGrowSequence.addAction(Actions.scaleTo(1.5f, 1.5f, animCloudGrowTime));
		// The box is swapped while the cloud is at full size, and the cloud then shrinks to 0 to
		// show the open box.
		animCloudGrowSequence.addAction(new Action() { @Override public boolean act(float delta) { _pakje.setVisible(false);_pakjeOpen.setVisible(true); return true; }}); //TODO: smooth transition based on small fade or ImageBase switch
		animCloudGrowSequence.addAction(Actions.scaleTo(0, 0, animCloudGrowTime));
		animCloudGrowSequence.addAction(new Action() { @Override public boolean act(float delta) {
			_pakje.setVisible(false);_pakjeOpen.setVisible(true);
			sound_TrumpetWin.play();
			sound_CharSound.play();
			_pakjeOpenFront.setVisible(true);
			_charCropped.setVisible(true);
			// Theme 11 squashes the cropped character to 1 by 0.7 instead of the 0.8 set by
			// HideAnimActors.
			if(_previousPakje == 11) {//Stoomboot
				_charCropped.setScale(1f, 0.7f);    //TODO Precise animation, FIX, too much cropped.
			}
			_ballonnen.setVisible(true);
			_chocoEtc.setVisible(true);
			// For 0.5 s, chocoViewShake gives ceil(0.5 / 0.8) = 1 swing cycle of 0.8 s.
			chocoViewShake(animCharOutOfBoxTime);
			_chocoEtc.AddMoveToAction(0.5f, 0.53f, animCharOutOfBoxTime);
			_chocoEtc.addAction(Actions.scaleTo(0.9f, 0.9f, animCharOutOfBoxTime));
			_ballonnen.AddMoveToAction(0.5f, 0.8f, animCharOutOfBoxTime);

			//Sequence: move cropped char up, then swap it for the full char.
			SequenceAction animCharMoveUpSeq = new SequenceAction();
			// Inside a SequenceAction, the swap to the full character waits until this move action
			// has finished.
			animCharMoveUpSeq.addAction(_charCropped.GetMoveToAction(0.5f, 0.7f, animCharOutOfBoxTime));
			animCharMoveUpSeq.addAction(new Action() {
				@Override
				public boolean act(float delta) {
					_charCropped.setVisible(false);
					_char.setVisible(true);
					// 20 is more than the stage has children, so scene2d moves _char to the end of
					// the list and draws it above everything added before it.
					_char.setZIndex(20);
					// The Stoomboot grows from 0.6 to 0.7, and every other character from 0.9 to
					// 1, over animUntilRestartTime.
					if(_previousPakje == 11) {//Stoomboot
						_char.setScale(0.6f);    //TODO Precise animation, FIX, too much cropped.
						_char.addAction(Actions.scaleTo(0.7f, 0.7f, animUntilRestartTime));     //For stoomboot
					} else {
						_char.setScale(0.9f);
						_char.addAction(Actions.scaleTo(1f, 1f, animUntilRestartTime));
					}

					SequenceAction animChocoSeq = new SequenceAction();

					// ceil(3.6 / 0.8) = ceil(4.5) = 5 cycles, so this shake lasts 4.0 s.
					chocoViewShake(animUntilRestartTime);
					// This sequence holds only this action, and actions on one actor run side by
					// side. It therefore runs the next time _chocoEtc acts, while the shake and
					// the character's growth continue.
					animChocoSeq.addAction(new Action(){@Override public boolean act(float delta) {
						//Indicate that you can play again
						_pakjeOpenedAnimating = false;

						_darkOverlay.setVisible(true);
						_charNameButton.setVisible(true);
						_charNameButton.setZIndex(20);
						_playAgainButton.setVisible(true);
						_playAgainButton.setZIndex(20);
						return true;}});
					_chocoEtc.addAction(animChocoSeq);
					return true;
				}
			});
			_charCropped.addAction(animCharMoveUpSeq);

			return true; }});
		_cloud.addAction(animCloudGrowSequence);
	}

	/**
	 * Adds a back-and-forth rotation to _chocoEtc that lasts at least the given time. The targets
	 * come from _ballonnen's rotation at call time, plus and minus 14 degrees, and each half cycle
	 * takes 0.4 s.
	 */
	private void chocoViewShake(float time)
	{
		//Rotating both sides
		final float rotateCycle = 0.8f;
		// Rounds up so the shake is never shorter than time. For example, 3.6 s gives 5 cycles of
		// 0.8 s.
		int repeats = (int)Math.ceil(time/rotateCycle);

		RepeatAction ra = new RepeatAction();
		SequenceAction sa = new SequenceAction();
		sa.addAction(Actions.rotateTo(_ballonnen.getRotation()-14f, rotateCycle*0.5f));
		sa.addAction(Actions.rotateTo(_ballonnen.getRotation()+14f, rotateCycle*0.5f));
		ra.setAction(sa); ra.setCount(repeats);
		_chocoEtc.addAction(ra);
	}

	@Override
	public void render(float delta) {
		// Only the colour buffer is cleared. act advances every queued action, including the ones
		// that clear _pakjeOpenedAnimating and show the buttons, and draw then renders the result.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// true re-centres the camera on the fixed game area after each resize.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void show() {
		// Restores touch handling when the screen is shown again after hide cleared it.
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void hide() {
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// sound_CharSound is non-null here because the constructor runs initPakjesTikken, which
		// loads the first voice.
		sound_CVSPakjesSpel.dispose();
		sound_TikPakje.dispose();
		sound_TapRizzle.dispose();
		sound_CharSound.dispose();
		sound_TrumpetWin.dispose();

		stage.dispose();
	}

}
