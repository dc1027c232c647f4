package nl.taltetra.app.view;

import nl.taltetra.app.GameBase;
import nl.taltetra.app.general.Resources;

/**
 * The back button of the games, in the top left corner of the screen.
 */
public class BackButtonActor extends BaseActor {
	private static final float MARGIN = 20;

	public BackButtonActor() {
		super(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BTN_BACK), 20, 0, 1);
		// The stage's origin is bottom left, so this places the button 20 units from the top and
		// the left edge.
		setPosition(MARGIN, GameBase.SCREEN_HEIGHT - getHeight() - MARGIN);
	}
}
