/*
 * Draws a sprite as an actor centered on screen-fraction coordinates, like BaseActor but with no
 * stored position. SetSprite only sizes the actor and centers its origin, so the actor stays
 * wherever it was until SetPos or a move action places it.
 */
package nl.taltetra.app.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import nl.taltetra.app.game1pakjestikken.game.PakjesTikkenGame;

public class SpriteActor extends Actor {
	public Sprite sprite;

	public SpriteActor(Sprite sprite) {
		SetSprite(sprite);
	}

	public void SetSprite(Sprite sprite) {
		this.sprite = sprite;
		// Each sprite change resets the z index to 20.
		setZIndex(20);

		setWidth(this.sprite.getWidth());
		setHeight(this.sprite.getHeight());
		setRotation(this.sprite.getRotation());
		setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);
	}

	/**
	 * Example: a 64-wide sprite at relXpos 0.25 gets x = SCREEN_WIDTH*0.25 - 32. The origin comes
	 * from the sprite size, so call this after SetSprite.
	 */
	public void SetPos(float relXpos, float relYpos) {
		setPosition(PakjesTikkenGame.SCREEN_WIDTH * relXpos - getOriginX(),
				PakjesTikkenGame.SCREEN_HEIGHT * relYpos - getOriginY());
	}

	public void AddMoveToAction(float relXpos, float relYpos, float time) {
		addAction(Actions.moveTo(
				PakjesTikkenGame.SCREEN_WIDTH * relXpos - getOriginX(),
				PakjesTikkenGame.SCREEN_HEIGHT * relYpos - getOriginY(), time));
	}

	/**
	 * Builds the action without attaching it, so the caller can sequence it; the target uses the
	 * origin at call time.
	 */
	public Action GetMoveToAction(float relXpos, float relYpos, float time) {
		return Actions.moveTo(
				PakjesTikkenGame.SCREEN_WIDTH * relXpos - getOriginX(),
				PakjesTikkenGame.SCREEN_HEIGHT * relYpos - getOriginY(), time);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(),
				getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}
}
