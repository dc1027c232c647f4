/*
 * Shows a sprite at its own size, centred on the screen, and gives it a short random wiggle each
 * time MovePakje is called. MovePakje picks a horizontal shake or a rotation wobble with equal
 * odds. Either one is queued as a scene2d action sequence on this actor.
 */
package nl.taltetra.app.game1pakjestikken.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import nl.taltetra.app.game1pakjestikken.game.PakjesTikkenGame;

public class PakjeActor extends Actor {

	Sprite sprite;

	public PakjeActor(Sprite sprite) {
		this.sprite = sprite;
		
		setWidth(this.sprite.getWidth());
		setHeight(this.sprite.getHeight());
		
		setOrigin(getWidth()*.5f, getHeight()*.5f);
        // Example: a 200 px wide sprite gets x = 568 - 100 = 468, centring it at 1136 / 2.
        setPosition(PakjesTikkenGame.SCREEN_WIDTH*.5f - getOriginX(), 
        			PakjesTikkenGame.SCREEN_HEIGHT*.5f - getOriginY());
        
        setBounds(getX(), getY(), getWidth(), getHeight());

	}

	public void SetSprite(Sprite sprite) {
		this.sprite = sprite;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The sprite is drawn with the actor's rotation around the centred origin, so rotatePakje
		// tilts it about its middle.
		batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(),
					getWidth(), getHeight(), getScaleX(), 
					getScaleY(), getRotation());
	}
	
	public void MovePakje(){
		// Math.random() is in [0, 1), so r is 0 or 1.
		int r = (int)((Math.random() * 2));		
		
		if(r == 0) shakePakje();
		else rotatePakje();		
		
	}
	
	
	private void shakePakje() {
		
		// 1136 * 0.03 = 34.08 px right in 0.05 s, then the same distance back. Because moveBy is
		// relative, the net offset is zero.
		Action shakeRight = Actions.moveBy(PakjesTikkenGame.SCREEN_WIDTH*0.03f, 0, 0.05f);
		Action shakeBack = Actions.moveBy(-PakjesTikkenGame.SCREEN_WIDTH*0.03f, 0, 0.05f);
		SequenceAction sa = new SequenceAction(shakeRight, shakeBack);
		this.addAction(sa);
	}
	
	private void rotatePakje() {	
		
		Action middle = Actions.rotateTo(0, 0.05f); // middle pos
		// Runs for 0.25 s in total. The repeated rotateTo(14f) holds the right tilt for an extra
		// 0.05 s before it swings back, and the sequence ends at 0 degrees.
		SequenceAction sa = new SequenceAction(Actions.rotateTo(-14f, 0.05f), 
											   Actions.rotateTo(14f, 0.05f), 
											   Actions.rotateTo(14f, 0.05f), 
											   Actions.rotateTo(-14f, 0.05f), 
											    middle);
		this.addAction(sa);
	}
}
