/*
 * Runs the calendar game's screen handoff. create shows a LoadingScreen, and FinishLoadingScreen
 * waits 0.2 s before building the CalendarScreen. That screen's constructor then calls back
 * FinishedLoading, which disposes the loading screen and shows the calendar. The arrival date
 * given at construction is kept for the calendar screen to read.
 */
package nl.taltetra.app.game3calendar.game;

import android.app.Activity;

import com.badlogic.gdx.utils.Timer;

import java.util.Date;

import nl.taltetra.app.GameBase;
import nl.taltetra.app.ODDContextHelper;
import nl.taltetra.app.game3calendar.view.CalendarScreen;
import nl.taltetra.app.view.LoadingScreen;

public class CalendarGame extends GameBase
{
	public static int SCREEN_WIDTH = 1136;
	public static int SCREEN_HEIGHT = 640;
		
	CalendarScreen gameScreen;
	LoadingScreen loadingScreen;
	
	public Date arrivalDate;
	
	public CalendarGame(Activity parent, Date date)
	{
		super(parent);
		arrivalDate = date;
		ODDContextHelper.setContext(parent.getApplicationContext());
	}

	@Override
	public void create ()
	{
		loadingScreen = new LoadingScreen();
		loadingScreen.initGame(this);
		
		this.setScreen(loadingScreen);
	}

	@Override
	public void FinishLoadingScreen()
	{
		Timer.schedule(new Timer.Task() 
	   	{
	   		public void run()
	   		{
	   			OpenGameScreen();
	   		}
	   	}, 0.2f);
	}
	
	public void OpenGameScreen()
	{
		gameScreen = new CalendarScreen(this);
	}
	
	@Override
	public void FinishedLoading()
	{
		loadingScreen.dispose();
		// Nulling the field stops dispose from disposing the loading screen a second time.
		loadingScreen = null;
		
		this.setScreen(gameScreen);		
	}

		
	@Override
	public void dispose ()
	{
		if(gameScreen != null)
			gameScreen.dispose();
		// Still set when the game closes during loading.
		if(loadingScreen != null)
			loadingScreen.dispose();
	}
}
