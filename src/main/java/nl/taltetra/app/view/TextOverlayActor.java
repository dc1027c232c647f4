/*
 * Draws a sprite with a white text line centered on it, placed by screen fractions like BaseActor.
 * The stored fractions are fixed at 0.5, so SetSprite always centers the actor on the screen; only
 * SetPos and the move methods place it elsewhere.
 */
package nl.taltetra.app.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import nl.taltetra.app.game1pakjestikken.game.PakjesTikkenGame;

public class TextOverlayActor extends Actor {
	public Sprite sprite;
	private BitmapFont font;
	private String text;
	/**
	 * Defaults read by SetSprite; nothing in the class changes them.
	 */
	float _relXpos = 0.5f;
	float _relYpos = 0.5f;

	public TextOverlayActor(Sprite sprite, BitmapFont mFont, String mText) {
		setZIndex(20);
		// SetSprite runs before font and text are set; that works because it only sizes and places
		// the actor, while draw needs both.
		SetSprite(sprite);

		font = mFont;
		text = mText;
	}

	public void SetSprite(Sprite sprite) {
		this.sprite = sprite;

		setWidth(this.sprite.getWidth());
		setHeight(this.sprite.getHeight());
		setRotation(this.sprite.getRotation());
		setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);

		setPosition(PakjesTikkenGame.SCREEN_WIDTH * _relXpos - getOriginX(),
				PakjesTikkenGame.SCREEN_HEIGHT * _relYpos - getOriginY());
	}

	public void SetPos(float relXpos, float relYpos) {
		setPosition(PakjesTikkenGame.SCREEN_WIDTH * relXpos - getOriginX(),
				PakjesTikkenGame.SCREEN_HEIGHT * relYpos - getOriginY());
	}

	public void AddMoveToAction(float relXpos, float relYpos, float time) {
		addAction(Actions.moveTo(
				PakjesTikkenGame.SCREEN_WIDTH * relXpos - getOriginX(),
				PakjesTikkenGame.SCREEN_HEIGHT * relYpos - getOriginY(), time));
	}

	public Action GetMoveToAction(float relXpos, float relYpos, float time) {
		return Actions.moveTo(
				PakjesTikkenGame.SCREEN_WIDTH * relXpos - getOriginX(),
				PakjesTikkenGame.SCREEN_HEIGHT * relYpos - getOriginY(), time);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The sprite is drawn first so the text lands on top of it.
		batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(),
				getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

		font.setColor(1, 1, 1, 1);
		// Text is centered as in ButtonActor: half the text width left of the middle and half its
		// height above, since BitmapFont draws from the top of the text.
		font.draw(batch, text, getX() + getWidth()*0.5f - font.getBounds(text).width*0.5f, getY() + getHeight()*0.5f + font.getBounds(text).height*0.5f);
	}
}
