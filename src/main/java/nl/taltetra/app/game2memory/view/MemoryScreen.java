/*
 * Runs a memory card game on a libGDX stage through four states: start, difficulty selection,
 * playing and finished. A state change always sets _gameState first and then calls
 * changeGameState, which calls initGameState on the first visit to that state to build its actors
 * and listeners, then rearranges the stage and plays a spoken cue. The shared _isAnimating flag
 * makes the state buttons and the cards ignore touches while a Timer task is pending. During play,
 * cards are created in pairs, shuffled and laid out in a grid, then matched through _selectedCard
 * and _foundPairs until every pair is found.
 */
package nl.taltetra.app.game2memory.view;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;

import java.util.ArrayList;

import nl.taltetra.app.game2memory.game.MemoryGame;
import nl.taltetra.app.general.BackButtonCallback;
import nl.taltetra.app.general.GameBaseScreen;
import nl.taltetra.app.general.Resources;
import nl.taltetra.app.view.BackButtonActor;
import nl.taltetra.app.view.BackgroundActor;
import nl.taltetra.app.view.BaseActor;
import nl.taltetra.app.view.ButtonActor;

// Class containing all that is necessary to play a memory game
public class MemoryScreen extends GameBaseScreen {

	//Utility enumerators simulating "local" enumerators of the memory game.
	public enum MGAME_STATE {
		MGS_START_SCREEN, MGS_DIFFICULTY_SELECTION, MGS_GAME_SCREEN, MGS_FINISHED_SCREEN
	}
	/**
	 * The value is the total number of cards dealt, and half of it is the number of pairs; for
	 * example MGD_MEDIUM deals 16 cards as 8 pairs.
	 */
	public enum MGAMEDIFFICULTY {
		MGD_INVALID(-1),
		MGD_EASY(8),
		MGD_MEDIUM(16),
		MGD_HARD(24);
		
		private final int value;
		private MGAMEDIFFICULTY(int newValue){
			value = newValue;
		}
		public int getValue(){
			return value;
		}
	}
	

	/**
	 * Parent game, used to report FinishedLoading and to reach the Android activity in backAction.
	 */
	public MemoryGame game;

	private BackgroundActor _background;
	private BackButtonActor _backBtn;

	private BaseActor _startImage;
	private BaseActor _pickImage;

	/**
	 * Each flag is set by initGameState the first time its state is shown, so that state's actors
	 * are built once and reused on later visits.
	 */
	private boolean _initializedStartScreen;
	private boolean _initializedDifficultySelectionScreen;
	private boolean _initializedGameScreen;
	private boolean _initializedFinishedScreen;

	private BaseActor _btnStart;
	private ButtonActor _btnEasy;
	private ButtonActor _btnHard;
	private ButtonActor _btnMedium;
	private ButtonActor sep1;
	private ButtonActor sep2;
	private ButtonActor difficultyHeader;
	
	/**
	 * overlayGroup holds the dark overlay, chocoEtc and endPietGroup; it is laid over the board on
	 * finishing without clearing the stage.
	 */
	private Group endPietGroup;
	private Group overlayGroup;

	private ArrayList<MemoryCard> _memoryCards; // The cards playing this game
	private MemoryCard _selectedCard; 			// Selected card, if it's null, no card is selected.
	/**
	 * Number of matched pairs in the current round; it is reset to zero on entering the game
	 * screen or the finished screen.
	 */
	private int _foundPairs;

	
	// Sounds used in the memory game
	Sound sound_CVSMemory;
	Sound sound_TrumpetWin;

	Sound sound_43Hoeveel;
	Sound sound_44Gefeliciteerd;

	Sound sound_Tjik;
	Sound sound_16kaarten;
	Sound sound_24kaarten;
	Sound sound_8kaarten;
	Sound sound_MemoryPair;

	private boolean _isAnimating;		// Is the game in an animation phase? If so, user input is not allowed and corresponding code won't be executed
	
	
	private MGAME_STATE _gameState;		// The state in with the game is currently
	/**
	 * Stays MGD_MEDIUM until a difficulty button sets it.
	 */
	private MGAMEDIFFICULTY _gameDifficulty;

	/*
	 * The next card back is opened if the user repressed the card. the the new card is the same as the previous card
	 * then foundpair = true else the both cards are closed again.
	 */

	public MemoryScreen(MemoryGame parentGame) {
		super();

		this.game = parentGame;
		// Resources must be initialized before any GetSprite call below.
		Resources.getInstance().init();

		_initializedStartScreen = false;
		_initializedDifficultySelectionScreen = false;
		_initializedGameScreen = false;
		_initializedFinishedScreen = false;

		_background = new BackgroundActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BACKGROUND_MEMORY),
				MemoryGame.SCREEN_WIDTH, MemoryGame.SCREEN_HEIGHT);

		// Unlike the state buttons, the back button's listener does not check _isAnimating, so it
		// works while a cue is playing.
		_backBtn = new BackButtonActor();

		// Set the listener
		_backBtn.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				backAction();
				return true;
			}
		});

		// All sounds are loaded once here and released in dispose.
		sound_CVSMemory = Gdx.audio.newSound(Gdx.files.internal("audio/39 - Club van Sinterklaas Memory.mp3"));
		sound_TrumpetWin = Gdx.audio.newSound(Gdx.files.internal("audio/trumpet_win.mp3"));
		
		sound_43Hoeveel = Gdx.audio.newSound(Gdx.files.internal("audio/43 - Met hoeveel kaarten wil je spelen.mp3"));
		sound_44Gefeliciteerd = Gdx.audio.newSound(Gdx.files.internal("audio/44 - Gefeliciteerd goed gedaan!.mp3"));
		
		sound_Tjik = Gdx.audio.newSound(Gdx.files.internal("audio/205 - Tsjik (Placeholder).mp3"));
		sound_16kaarten = Gdx.audio.newSound(Gdx.files.internal("audio/88 - 16 kaarten.mp3"));
		sound_24kaarten = Gdx.audio.newSound(Gdx.files.internal("audio/42 - 24 kaarten.mp3"));
		sound_8kaarten = Gdx.audio.newSound(Gdx.files.internal("audio/87 - 8 kaarten.mp3"));
		sound_MemoryPair = Gdx.audio.newSound(Gdx.files.internal("audio/203 - Memory paar (Placeholder).mp3"));

		_isAnimating = false;
		_gameState = MGAME_STATE.MGS_START_SCREEN;
		_gameDifficulty = MGAMEDIFFICULTY.MGD_MEDIUM;

		// Add default actors to the stage
		stage.addActor(_background);
		stage.addActor(_backBtn);

		// Builds and shows the start screen right away, since _gameState is MGS_START_SCREEN.
		changeGameState();

		// Asynchronously call the FinishedLoading() method
		Timer.schedule(new Task() {
			@Override
			public void run() {
				game.FinishedLoading();
			}
		}, 0.1f);
	}

	// Change the gamestate and put the actors belonging to the new state on the stage.
	public void changeGameState() {
		// Callers set _gameState before calling, and this switch acts on the new value.
		switch (this._gameState) {

		case MGS_FINISHED_SCREEN:
			if (!_initializedFinishedScreen) {
				initGameState();
			}
			_foundPairs = 0;
			_selectedCard = null;
			
			// Input is blocked for 1.3 seconds in total: the congratulation cue starts after 0.3 s
			// and the flag is cleared 1 s after that.
			_isAnimating = true;
			Timer.schedule(new Task() {
				@Override
				public void run() {
					sound_44Gefeliciteerd.play();
					Timer.schedule(new Task() {
						@Override
						public void run() {
							_isAnimating = false;
						}
					}, 1);
				}
			}, 0.3f);

			// The stage is not cleared here, so the finished board stays under the overlay;
			// re-adding _backBtn moves it to the top so it is still drawn above the overlay and
			// gets touches.
			stage.addActor(overlayGroup);
			stage.addActor(_backBtn);
			break;

		case MGS_DIFFICULTY_SELECTION:

			if (!_initializedDifficultySelectionScreen) {
				initGameState();
			}
			// Touches are ignored for 1 s while the question cue plays.
			_isAnimating = true;
			sound_43Hoeveel.play();
		Timer.schedule(new Task() {
						@Override
						public void run() {
							_isAnimating = false;
						}
					}, 1);
					
			// Clearing removes cards and the finished overlay; actors are then re-added in order,
			// and later ones are drawn on top and receive touches first.
			stage.getRoot().clearChildren();
			stage.addActor(_background);
			stage.addActor(_backBtn);
			stage.addActor(sep1);
			stage.addActor(sep2);
			stage.addActor(_btnMedium);
			stage.addActor(_btnEasy);
			stage.addActor(_btnHard);
			stage.addActor(difficultyHeader);
			stage.addActor(_pickImage);

			break;
		case MGS_GAME_SCREEN:

			if (!_initializedGameScreen) {
				initGameState();
			}
			stage.getRoot().clearChildren();
			stage.addActor(_background);
			stage.addActor(_backBtn);
			
			_isAnimating = true;
			_foundPairs = 0;
			// The list is reused between rounds; it is created only on the first game.
			if (_memoryCards != null) {
				_memoryCards.clear();
			} else {
				// All the cards used in the game
				_memoryCards = new ArrayList<MemoryCard>(_gameDifficulty.value);
			}
			// Some constants for setting the correct card positions
			int maxPerRow = 0;
			int maxPerCol = 0;

			// The grid always fits the card count: easy is 4 by 2 = 8, medium 8 by 2 = 16, hard 8
			// by 3 = 24.
			switch (this._gameDifficulty) {
			case MGD_EASY:
				sound_8kaarten.play();
				maxPerRow = 4;
				maxPerCol = 2;
				break;
			case MGD_HARD:
				sound_24kaarten.play();
				maxPerRow = 8;
				maxPerCol = 3;
				break;
			// With MGD_INVALID the grid stays 0 by 0 and only an error is logged.
			case MGD_INVALID:
				Log.e("CVSMemoryGameERROR", "game difficulty MGD_INVALID called");
				break;
			case MGD_MEDIUM:
				sound_16kaarten.play();
				
				maxPerRow = 8;
				maxPerCol = 2;
				break;
			}
			// Touches are ignored for the first 0.2 s of a round.
			Timer.schedule(new Task() {
				@Override
				public void run() {
					_isAnimating = false;
				}
			}, 0.2f);

			// The pair ID is i modulo half the card count; with 8 cards, i = 0..7 gives IDs
			// 0,1,2,3,0,1,2,3, so every ID appears exactly twice.
			for (int i = 0; i < _gameDifficulty.value; i++) {
				_memoryCards.add(new MemoryCard(
				// Increment the same ID for two cards to match
				(int) (i % (_gameDifficulty.value * 0.5f)), // ID
						i, // Index
						_gameDifficulty));
			}
			// The list is shuffled in place; the returned reference is the same list.
			_memoryCards = ShuffleMemoryCards(_memoryCards);

			// Dividing by maxPerRow + 1 leaves a half-card margin on each side: with 8 per row, x
			// values run from 0.5 to 7.5 card widths on a 9-width strip; for a width of 900,
			// cWidth is 100.
			int cWidth = MemoryGame.SCREEN_WIDTH / (maxPerRow + 1);
			// Boards with 8 cards per row (medium and hard) are anchored higher on the screen than
			// the 4-wide easy board.
			float rowOffsetFactor = (maxPerRow == 8 ? 0.75f : 0.5f); // Anchor for the position of the card on the y -axis.

			for (int i = 0; i < _gameDifficulty.value; i++) {

				MemoryCard card = _memoryCards.get(i);

				int column = i % maxPerRow;
				// Integer division already gives the row; for i = 10 with 8 per row, column is 2
				// and row is 1.
				int row = (int) Math.floor(i / maxPerRow);

				int cX = (int) ((column * cWidth) + (cWidth * 0.5f));
				// Card height keeps the card's aspect ratio at the new width.
				int cHeight = (int) ((cWidth / card.GetCardWidth()) * card.GetCardHeight());

				// Rows are stacked downward from the top of the block, since libGDX y grows
				// upward; with a center of 300, 2 rows and cHeight 150, row 0 gets y 375 and row 1
				// gets y 225.
				int cY = (int) ((MemoryGame.SCREEN_HEIGHT * 0.5f) * rowOffsetFactor + ((maxPerCol * cHeight) * 0.5f)
						- (row * cHeight) - (cHeight * 0.5f));

				card.SetBoundingBox(cX, cY, cWidth, cHeight);

				// Each card gets its own listener, but the handler finds the touched card by
				// comparing actor names over the whole list, so a card is matched only if its name
				// differs from the others'.
				card.addListener(new InputListener() {
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						if (!_isAnimating) {

							// The card that was pressed
							for (int i = 0; i < _memoryCards.size(); i++) {
								MemoryCard card = _memoryCards.get(i);
								// if the corresponding event is indeed the
								// button
								if (event.getListenerActor().getName().equals(card.getName())) {
									// If the card is not already open
									if (!card.isOpen) {
										// If there was no card selected
										if (_selectedCard == null) {
											// First card of a turn: it stays open and is
											// remembered until the second pick.
											_selectedCard = card;
											card.OpenCard();
											sound_Tjik.play();
										} else { // There was a card selected
											// Second card of a turn; touching the already selected
											// card again is skipped by the isOpen check.
											card.OpenCard();
											sound_Tjik.play();
											// Cards match only on pairId; the layout position
											// plays no part.
											if (card.pairId == _selectedCard.pairId) { // It was a pair!
												card.foundPair = true;
												_selectedCard.foundPair = true;
												_foundPairs += 1;

												// The round ends when every card is in a pair; for
												// medium, 8 pairs times 2 reaches 16.
												if (_foundPairs * 2 >= _gameDifficulty.value) {
													// Found all pairs, finished
													sound_TrumpetWin.play();
													// Switching to the finished state leaves the cards
													// on the stage beneath the overlay.
													_gameState = MGAME_STATE.MGS_FINISHED_SCREEN;
													changeGameState();
												} else {
													sound_MemoryPair.play();
													_selectedCard = null;
												}

											} else { // It is not a pair, both need to be closed
												// On a mismatch both cards are closed at once and
												// _selectedCard is cleared; touches are then blocked
												// for 1 s before the next pick.
												_isAnimating = true;
												card.CloseCard();
												_selectedCard.CloseCard();
												_selectedCard = null;
												
												Timer.schedule(new Task() {
													@Override
													public void run() {
														_isAnimating = false;
													}
												}, 1);
											}

										}
									}
								}
							}
						}

						// Returning true consumes the touch, so it is handled whether or not a
						// card changed.
						return true;
					}
				});

				stage.addActor(card);
			}
			break;

		case MGS_START_SCREEN:
			if (!_initializedStartScreen) {
				initGameState();
			}
			// Touches are blocked for 1.5 s: the title cue starts after 0.5 s and the flag is
			// cleared 1 s later.
			_isAnimating = true;
			Timer.schedule(new Task() {
				@Override
				public void run() {
					sound_CVSMemory.play();
					Timer.schedule(new Task() {
						@Override
						public void run() {
							_isAnimating = false;
						}
					}, 1);
				}
			}, 0.5f);
			stage.getRoot().clearChildren();
			stage.addActor(_background);
			stage.addActor(_backBtn);
			stage.addActor(_startImage);
			stage.addActor(_btnStart);
			break;
		}
	}

	// Function that returns a Arraylist with memorycards, randomly shuffled around.
	public static ArrayList<MemoryCard> ShuffleMemoryCards(ArrayList<MemoryCard> list) {
		// Works in place: newCards is the caller's list. Each step removes the element at i and
		// reinserts it at a random index in [0, count); for count 4, i = 0 and index 2 moves the
		// first card to third place.
		ArrayList<MemoryCard> newCards = list;
		int count = list.size();
		int i, exchangeIndex;
		for (i = 0; i < count; i++) {
			exchangeIndex = (int) (Math.random() * count);

			MemoryCard movedCard = newCards.remove(i);
			newCards.add(exchangeIndex, movedCard);
		}
		
		return newCards;
	}

	// initGameState initializes objects and gives them their correct (w/ origin), predefined width, height and positions.
	public void initGameState() {
		// To save repeated calculation
		float screenXMid = MemoryGame.SCREEN_WIDTH * 0.5f;
		float screenYMid = MemoryGame.SCREEN_HEIGHT * 0.5f;
		
		// Only the actors of the current state are built, and its flag is set so changeGameState
		// does not call this again for that state.
		switch (this._gameState) {
		case MGS_FINISHED_SCREEN:
			_initializedFinishedScreen = true;

			BaseActor darkOverlay = new BaseActor(Resources.getInstance()
					.GetSprite(Resources.CVSATLAS_SPR_DARKEN_OVERLAY), 1, 0.5f, 0.5f);
			
			BaseActor chocoEtc = new BaseActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_CHOCO_ETC), 20,
					0.5f, 0.5f);
			
			BaseActor endPiet = new BaseActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_COOLE_PIET), 20,
					0.5f, 0.5f);
			ButtonActor congratsBtn = new ButtonActor(Resources.getInstance()
					.GetSprite(Resources.CVSATLAS_SPR_GREEN_BUTTON), 20, 0.5f, 0.32f, Resources.getInstance().font16,
					"Gefeliciteerd");
			ButtonActor replayBtn = new ButtonActor(Resources.getInstance()
					.GetSprite(Resources.CVSATLAS_SPR_PURPLE_BUTTON), 20, 0.5f, 0.18f, Resources.getInstance().font14,
					"Speel nog een keer");
			
			// With the origin at the screen center, the pop-in scale grows from the middle of the
			// screen.
			endPietGroup = new Group();
			endPietGroup.setOrigin(screenXMid, screenYMid );
			endPietGroup.addActor(endPiet);
			endPietGroup.addActor(congratsBtn);
			endPietGroup.addActor(replayBtn);
			
			overlayGroup = new Group();			
			overlayGroup.addActor(darkOverlay);
			overlayGroup.addActor(chocoEtc);
			overlayGroup.addActor(endPietGroup);

			// Starts the group at scale 0 and grows it to full size with a small overshoot when
			// the stage runs its actions.
			endPietGroup.addAction(actionPopInOnce(endPietGroup,0f, 1f, 0));
	
			
			// Replaying returns to difficulty selection, which rebuilds the board for the
			// difficulty picked there.
			replayBtn.addListener(new InputListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (!_isAnimating) {
						_gameState = MGAME_STATE.MGS_DIFFICULTY_SELECTION;
						changeGameState();
					}
					return true;
				}
			});

			break;

		case MGS_DIFFICULTY_SELECTION:
			_initializedDifficultySelectionScreen = true;

			_pickImage = new BaseActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_PICK_IMAGE), 20,
					0.5f, 0.5f);
			_pickImage.setScale(0.6f);
			_pickImage.SetPos(0.5f, 0.5f);

			// The third and fourth constructor arguments are fractions of the screen size; the
			// header's y is the pick image's top edge, for example (200 + 400) / 800 = 0.75 for a
			// 400-high image on an 800-high screen.
			difficultyHeader = new ButtonActor(new Sprite(new Texture(0, 0, Pixmap.Format.RGBA8888)), 20,
					0.5f,
					(((_pickImage.getHeight() * 0.5f) + 0.5f * MemoryGame.SCREEN_HEIGHT) / MemoryGame.SCREEN_HEIGHT),
					Resources.getInstance().font14, "Met hoeveel kaarten wil je spelen?");
			
			// relative y value of all buttons
			float btnsRelYpos = ((0.5f * MemoryGame.SCREEN_HEIGHT - _pickImage.getHeight()*0.5f)/MemoryGame.SCREEN_HEIGHT);
			
			// btnsRelYpos is the pick image's bottom edge as a fraction, 0.25 in the same example;
			// the easy and hard buttons sit one medium-button width left and right of the center.
			if (_btnEasy == null) {
				
				_btnMedium = new ButtonActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_MEMORY_PICK_16), 20, 0.5f, 
						btnsRelYpos, 
						Resources.getInstance().font14, "");
				_btnMedium.setScale(0.5f);
				
				_btnEasy = new ButtonActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_MEMORY_PICK_8), 20,
						0.5f - _btnMedium.getWidth() / MemoryGame.SCREEN_WIDTH, btnsRelYpos, Resources.getInstance().font14, "");
				
				_btnEasy.setScale(0.5f);
				_btnHard = new ButtonActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_MEMORY_PICK_24), 20,
						0.5f + _btnMedium.getWidth() / MemoryGame.SCREEN_WIDTH, btnsRelYpos, Resources.getInstance().font14, "");

				_btnHard.setScale(0.5f);
				
			}
			
			// Each difficulty button stores its difficulty before changeGameState, since the
			// game-screen branch reads _gameDifficulty to size and lay out the board.
			_btnEasy.addListener(new InputListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (!_isAnimating) {
						_gameState = MGAME_STATE.MGS_GAME_SCREEN;
						_gameDifficulty = MGAMEDIFFICULTY.MGD_EASY;
						changeGameState();
					}
					return true;
				}
			});
			
			_btnMedium.addListener(new InputListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (!_isAnimating) {
						_gameState = MGAME_STATE.MGS_GAME_SCREEN;
						_gameDifficulty = MGAMEDIFFICULTY.MGD_MEDIUM;
						changeGameState();
					}
					return true;
				}
			});
			
			_btnHard.addListener(new InputListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (!_isAnimating) {
						_gameState = MGAME_STATE.MGS_GAME_SCREEN;
						_gameDifficulty = MGAMEDIFFICULTY.MGD_HARD;
						changeGameState();
					}
					return true;
				}
			});
			
			// The separators sit halfway between the medium button and its neighbours.
			sep1 = new ButtonActor(new Sprite(new Texture(0,0,Pixmap.Format.RGBA8888)), 20,
			0.5f - _btnMedium.getWidth() * 0.5f / MemoryGame.SCREEN_WIDTH, btnsRelYpos, Resources.getInstance().font16, "-");
			sep2 = new ButtonActor(new Sprite(new Texture(0,0,Pixmap.Format.RGBA8888)), 20,
					0.5f + _btnMedium.getWidth() * 0.5f / MemoryGame.SCREEN_WIDTH, btnsRelYpos, Resources.getInstance().font16, "-");

			
			break;
		case MGS_GAME_SCREEN:
			_initializedGameScreen = true;

			break;
		case MGS_START_SCREEN:
			_initializedStartScreen = true;

			_startImage = new BaseActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BEGIN_IMAGE), 20,
					0.5f, 0.55f);
			_startImage.setScale(0.6f);

			if (_btnStart == null) {
				_btnStart = new BaseActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_SPELEN), 20, 0.5f, 0.15f);
				_btnStart.setHeight(_btnStart.getHeight() * 1.2f);
				_btnStart.setWidth(_btnStart.getWidth() * 1.2f);
				// The absolute position replaces the relative one from the constructor: centered
				// on x using the enlarged width, and at a quarter of the screen height.
				_btnStart.setPosition(screenXMid - (_btnStart.getWidth() * 0.5f), screenYMid * 0.5f );
				
				// A repeat count of -1 repeats the pulse for as long as the actor exists.
				RepeatAction rAction = Actions.repeat(-1, actionPulse());

				_btnStart.addAction(rAction);

			}

			// The start image and the start button both lead to difficulty selection.
			_btnStart.addListener(new InputListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (!_isAnimating) {
						_gameState = MGAME_STATE.MGS_DIFFICULTY_SELECTION;
						changeGameState();
					}
					return true;
				}
			});
			
			_startImage.addListener(new InputListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (!_isAnimating) {
						_gameState = MGAME_STATE.MGS_DIFFICULTY_SELECTION;
						changeGameState();
					}
					return true;
				}
			});
			
			break;
		}
	}
	
	/**
	 * One pulse cycle takes 2 s: scale to 1.2 over 1 s, then to 0.8 over 1 s.
	 */
	public static SequenceAction actionPulse() {

		SequenceAction seqAction = new SequenceAction();

		float scaleTime = 1f;

		seqAction.addAction(Actions.scaleTo(1.2f, 1.2f, scaleTime));
		seqAction.addAction(Actions.scaleTo(0.8f, 0.8f, scaleTime));

		return seqAction;
	}
	
	
	/**
	 * Scale and visibility are set as soon as the action is built, not when it starts; after
	 * startDelay it goes to 1.08 times endScale, back to 0.95 times, then settles at endScale,
	 * 0.45 s in all.
	 */
	public static SequenceAction actionPopInOnce(Actor actor, float startScale, float endScale, float startDelay) {

		SequenceAction seqAction = new SequenceAction();	
		actor.setScale(startScale);
		actor.setVisible(true);

		seqAction.addAction(Actions.delay(startDelay));
		
		seqAction.addAction(Actions.scaleTo(endScale*1.08f, 1.08f * endScale, 0.20f));
		seqAction.addAction(Actions.scaleTo(endScale*0.95f, endScale*0.95f, 0.15f));
		seqAction.addAction(Actions.scaleTo(endScale, endScale, 0.10f));
		
		return seqAction;
	}
	
	
	
	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Releases every sound loaded in the constructor before the base screen disposes the stage.
	 */
	@Override
	public void dispose() {

		// Audio disposal
		sound_CVSMemory.dispose();
		sound_43Hoeveel.dispose();
		sound_44Gefeliciteerd.dispose();
		sound_TrumpetWin.dispose();

		sound_MemoryPair.dispose();
		sound_Tjik.dispose();
		sound_16kaarten.dispose();
		sound_24kaarten.dispose();
		sound_8kaarten.dispose();

		super.dispose();
	}

	/**
	 * Back from the board or the finished screen returns to difficulty selection; from other
	 * states it is passed to the Android activity as a BackButtonCallback, and nothing happens if
	 * there is no activity.
	 */
	public void backAction() {
		if (_gameState == MGAME_STATE.MGS_GAME_SCREEN || _gameState == MGAME_STATE.MGS_FINISHED_SCREEN) {
			_gameState = MGAME_STATE.MGS_DIFFICULTY_SELECTION;
			changeGameState();
		} else if (game.androidParentActivity != null) {
			BackButtonCallback accessCallback = (BackButtonCallback) game.androidParentActivity;
			accessCallback.BackButton();
		}
	}
	
	@Override
	public void render(float delta) {

		super.render(delta);
	}
	

}
