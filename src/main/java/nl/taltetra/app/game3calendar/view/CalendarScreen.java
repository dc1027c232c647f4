/*
 * Builds and runs a 35-slot countdown calendar that unlocks day by day from 1 November through 5
 * December. The constructor loads art and sounds, works out from today's date how many slots are
 * unlocked, and reads which slots were already opened from the activity's SharedPreferences. It
 * then lays the slots out with staggered show animations and tells the game that loading is
 * finished. Tapping an unlocked, unopened slot records it, saves all flags, and swaps the slot for
 * an opened replacement, tracked by _currentOpeningSlot.
 */
package nl.taltetra.app.game3calendar.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import nl.taltetra.app.GameBase;
import nl.taltetra.app.game2memory.game.MemoryGame;
import nl.taltetra.app.game3calendar.game.CalendarGame;
import nl.taltetra.app.general.AlertDialogCallback;
import nl.taltetra.app.general.BackButtonCallback;
import nl.taltetra.app.general.GameBaseScreen;
import nl.taltetra.app.general.Resources;
import nl.taltetra.app.view.BackButtonActor;
import nl.taltetra.app.view.BackgroundActor;
import nl.taltetra.app.view.ButtonActor;
import nl.taltetra.app.view.TextOverlayActor;

public class CalendarScreen extends GameBaseScreen
{
	public CalendarGame game;
	/**
	 * Holds this screen for the slot listeners, where this refers to the InputListener instead.
	 */
	private CalendarScreen self;
	
	private ArrayList<CalendarSlotActor> calendars;
	
	private BackgroundActor _background;
	private BackButtonActor _backBtn;
	
	private TextOverlayActor _darkOverlay;
	
	final String giftsFILEName = "gifts";
	final String giftsPREFIX = "gift_";
	
	/**
	 * Key giftsPREFIX plus slot index (0 to 34) maps to whether that slot has been opened.
	 */
	public Map<String, Boolean> _openedDaysArray;
	
	/**
	 * Count of unlocked days, 1 to 35; slot index i is unlocked when i+1 is at most this value.
	 */
	public int _passedDays;
	public boolean isBeforeNovember;
	
	public CalendarScreen(CalendarGame parentGame)
	{
		self = this;
		game = parentGame;

		Resources.getInstance().init();

		calendars = new ArrayList<CalendarSlotActor>(35);

		arrivalDate = parentGame.arrivalDate;
		Calendar cal = Calendar.getInstance();
		cal.setTime(arrivalDate);
        // Only the day of month is kept, in a static field shared by all slots.
        CalendarSlotActor.dayOfArrival = cal.get(Calendar.DAY_OF_MONTH);

		// _background
		_background =  new BackgroundActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BACKGROUND_CALENDAR), MemoryGame.SCREEN_WIDTH, MemoryGame.SCREEN_HEIGHT);
		
		// _backBtn
		_backBtn =  new BackButtonActor();
		_backBtn.addListener(new InputListener() 
    	{
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) 
            {
                //Click received, handle it
            	if(game.androidParentActivity != null)
            		((BackButtonCallback) game.androidParentActivity).BackButton();
            
            	// Returning true claims the touch, so the stage keeps sending this pointer's later
            	// events to the button.
            	return true;
            }
        });

		_titleBar = new ButtonActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_GREEN_BUTTON), 
				20, 
				0.5f, 0.8f,
				Resources.getInstance().font16,
				"Aftelkalender");
 
		// Y is given as a fraction of screen height; for a 100-pixel bar at height 640 it is (640
		// - 100*0.5*1.2)/640 = 580/640, about 0.906.
		_titleBar.SetPos(0.5f,(GameBase.SCREEN_HEIGHT - _titleBar.getHeight() * 0.5f * 1.2f)/ GameBase.SCREEN_HEIGHT);


        sound_CVSCalendarS1 = Gdx.audio.newSound(Gdx.files.internal("audio/1 - De Club van Sinterklaas Aftelkalender.mp3"));
        sound_CVSCalendarS2 = Gdx.audio.newSound(Gdx.files.internal("audio/2 - Open iedere dag een vakje en kijk wat erin zit .mp3"));
        sound_TapRizzle = Gdx.audio.newSound(Gdx.files.internal("audio/tap_rizzle.mp3"));
        sound_TrumpetWin = Gdx.audio.newSound(Gdx.files.internal("audio/trumpet_win.mp3"));


        _darkOverlay =  new TextOverlayActor(
				Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_DARKEN_OVERLAY),
				 Resources.getInstance().font16,
				"Open iedere dag een vakje en kijk wat erin zit...");
		_darkOverlay.setVisible(true);




        Timer.schedule(new Timer.Task()
        {
            public void run()
            {
                sound_CVSCalendarS1.play();
                // The second clip is scheduled from inside the first task, so it starts 3.3 s
                // after the first, 4.3 s after construction.
                Timer.schedule(new Timer.Task()
                {
                    public void run()
                    {
                        sound_CVSCalendarS2.play();
                    }
                }, 3.3f);
            }
        }, 1.0f);

		stage.addActor(_background);
		stage.addActor(_backBtn);
		stage.addActor(_titleBar);

		// Must run before InitCalendarImages, which reads _passedDays, isBeforeNovember and
		// _openedDaysArray.
		initCountdownState();
		InitCalendarImages();
		
		// Added after the slots so the overlay draws over them until it is removed at 7 s.
		stage.addActor(_darkOverlay);		
		stage.addActor(_backBtn);
		
		Timer.schedule(new Timer.Task()
		{
			public void run()
			{
				// Hands control back to CalendarGame, which disposes the loading screen and shows
				// this screen.
				game.FinishedLoading();		
			}
		}, 0.1f);
		
		Timer.schedule(new Timer.Task()
		{
			public void run()
			{
				_darkOverlay.remove();		
			}
		}, 7.0f);

	}

	public void initCountdownState()
	{
		GregorianCalendar dateWrapper =  new GregorianCalendar();
		int day = dateWrapper.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is 0-based, so this gives 1 for January and 12 for December.
		int month = dateWrapper.get(Calendar.MONTH) + 1;
		Log.d("DDD", "d "+day+ " m "+ month);

		isBeforeNovember = false;
		// Cases, with examples: 5 December or later unlocks all 35; 17 November gives 17; 3
		// December gives 3+30 = 33; January through October give 1 and set isBeforeNovember.
		if(month == 12 && day >= 5 || month>12){
			// nothing special after Dec 5
			_passedDays = 35;
		} else if (month <= 10) {
			_passedDays = 1;
			isBeforeNovember = true;
		} else {
			_passedDays = day;
			if (month == 12){
				// month is December, so add 30 more days (November days)
				_passedDays += 30;
			}
		}

		_openedDaysArray = ReadGiftsFile();
	}


    ButtonActor _titleBar;
	Date arrivalDate;

    Sound sound_CVSCalendarS1, sound_CVSCalendarS2;
    public Sound sound_TapRizzle, sound_TrumpetWin;

    /**
     * Creates exactly 35 slots and adds each one to both the stage and calendars.
     */
    public void InitCalendarImages()
	{
		// slots are created row by row, each row from its last index down to its first
		int i = 7-1;

		// Each slot's show animation starts 0.04 s after the previous one, so the 35th starts at
		// 1.0 + 34*0.04 = 2.36 s.
		float delay = 1.0f;
		int row = 1;

		while(row < 6)
		{
			// When i drops below the current row's first index, it jumps to the next row's last
			// index. Trace: row 1 covers 6 down to 0, then i = 13 for row 2, and so on up to 34
			// down to 28 in row 5; reaching row 6 ends the loop.
			if(i < (row-1) * 7)
			{
				row ++;
				if(row ==6)
					break;
				i = 7 * row-1;
			}
			
			boolean isOpen = false;
			// Unboxes the stored flag; ReadGiftsFile puts a key for each index 0 to 34.
			if(_openedDaysArray.get(giftsPREFIX+i))
			{
				isOpen = true;
			}
			boolean gifted = false;
			// A slot that is already opened stays gifted even when the date check alone would lock
			// it.
			if( i+1 <= _passedDays || isOpen )
			{
				gifted =  true;
			}
			
			final CalendarSlotActor calSlot = new CalendarSlotActor(gifted, isOpen, i, GameBase.SCREEN_WIDTH, GameBase.SCREEN_HEIGHT, this);
				
			calSlot.addListener(new InputListener() 
	    	{
	            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
	            {
					// Before November, a gifted slot only shows an alert; nothing is opened or
					// saved.
					if(isBeforeNovember)
					{
						if(game.androidParentActivity != null) {
							CalendarSlotActor a = (CalendarSlotActor)event.getListenerActor();

							if(a.gifted == true)
							((AlertDialogCallback) game.androidParentActivity).ShowAlertDialog("Oeps!", "De pakjes zijn vanaf 1 november te openen!", "OK");
						}
					}

					else {
						// if any element is opening, don't take any action
						if(_currentOpeningSlot != null){
							// if actual element is opening, don't do anything
							if(_currentOpeningSlot.isOpening){
								// do nothing
							} else {
								// Reached only when the most recent replacement slot no longer
								// reports isOpening.
								CalendarSlotActor a = (CalendarSlotActor)event.getListenerActor();

								// Only unlocked, unopened slots react, and the flag is persisted
								// with all other flags before the visual swap.
								if(a.gifted == true && a.opened == false)
								{
									int index = a.itemIndex;
									_openedDaysArray.put(giftsPREFIX+index,true);
									WriteGiftsFile();

									// Dropping this listener stops further taps on the departing
									// slot from opening the same day again.
									a.removeListener(this);
									a.RemoveWithAnimation();

									// The replacement keeps the same index and is created as both
									// gifted and opened.
									CalendarSlotActor calSlot = new CalendarSlotActor(true, true, index, GameBase.SCREEN_WIDTH, GameBase.SCREEN_HEIGHT, self);

									_currentOpeningSlot = calSlot;

									stage.addActor(calSlot);

									// Swapping keeps calendars at 35 entries, which ResetZIndexes
									// depends on.
									calendars.remove(a);
									calendars.add(calSlot);

									calSlot.OpenWithAnimation();
									ResetZIndexes();
									// Set after ResetZIndexes so the departing slot draws over
									// every other slot while it animates out.
									a.setZIndex(500);
								}
							}
						} else {
							// Same steps as the branch above, taken when no slot has been opened
							// since this screen was built.
							CalendarSlotActor a = (CalendarSlotActor)event.getListenerActor();

							if(a.gifted == true && a.opened == false)
							{
								int index = a.itemIndex;
								_openedDaysArray.put(giftsPREFIX+index,true);
								WriteGiftsFile();

								a.removeListener(this);
								a.RemoveWithAnimation();

								CalendarSlotActor calSlot = new CalendarSlotActor(true, true, index, GameBase.SCREEN_WIDTH, GameBase.SCREEN_HEIGHT, self);

								_currentOpeningSlot = calSlot;

								stage.addActor(calSlot);

								calendars.remove(a);
								calendars.add(calSlot);

								calSlot.OpenWithAnimation();
								ResetZIndexes();
								a.setZIndex(500);
							}
						}
					}

	            
	            	return true;
	            }
			});
			
			stage.addActor(calSlot);
			calSlot.ShowWithAnimation(delay);
			delay += 0.04f;

			calendars.add(calSlot);
			
			i--;
		}
	}
	
	public void ResetZIndexes()
	{
		// Z order follows item index, offset by 4, so a higher index draws over a lower one.
		for(int i=0; i<35; i++)
		{
			CalendarSlotActor a = calendars.get(i);
			a.setZIndex(a.itemIndex + 4);
		}
	}
	
	public void WriteGiftsFile()
	{
		try
		{
			// getPreferences gives the parent activity's private preferences; a failure here, such
			// as a null activity, is caught and only printed.
			SharedPreferences sharedPref = game.androidParentActivity.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			
			for(String s: _openedDaysArray.keySet())
			{
				// Every key is rewritten, not just the one that changed.
				editor.putBoolean(s,_openedDaysArray.get(s));
			}

			// commit writes synchronously before returning.
			editor.commit();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * Sets every stored flag to false in preferences but leaves _openedDaysArray unchanged.
	 */
	public void ClearGiftsFileMemory()
	{
		try
		{
			SharedPreferences sharedPref = game.androidParentActivity.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			
			for(String s: _openedDaysArray.keySet())
			{
				editor.putBoolean(s,false);
			}

			editor.commit();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public Map<String, Boolean> ReadGiftsFile()
	{
		Map<String, Boolean> gifts = new HashMap<String, Boolean>();
		
		try
		{
			SharedPreferences sharedPref = game.androidParentActivity.getPreferences(Context.MODE_PRIVATE);
	
			for(int i=0; i<35; i++)
			{
				// Missing keys read as false, so a first run starts with every slot closed.
				boolean val = sharedPref.getBoolean(giftsPREFIX+i, false);
				gifts.put(giftsPREFIX+i, val);
			}
			
			SharedPreferences.Editor editor = sharedPref.edit();
			// Writing the values back ensures every key from 0 to 34 exists in the stored
			// preferences.
			for(String s: gifts.keySet())
			{
				editor.putBoolean(s,gifts.get(s));
				
			}

			editor.commit();
			
		}
		catch(Exception e)
		{
			// On failure, the map holds only the keys read so far and is still returned.
			e.printStackTrace();
		}

		
		return gifts;
	}
	
	public CalendarSlotActor _currentOpeningSlot;
	public boolean _isAnimating;

	@Override
	public void dispose()
	{
		// The sounds are freed before the base screen's own cleanup.
		sound_CVSCalendarS1.dispose();
		sound_CVSCalendarS2.dispose();
		sound_TapRizzle.dispose();
		sound_TrumpetWin.dispose();
		super.dispose();
	}


}
