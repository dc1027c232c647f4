package nl.taltetra.app.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws its sprite stretched over the given size, from the bottom left corner of the stage.
 */
public class BackgroundActor extends Actor {
	public Sprite sprite;

	public BackgroundActor(Sprite sprite, int width, int height) {
		setSize(width, height);
		SetSprite(sprite);
	}

	public void SetSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The sprite is stretched to the actor's position and size; its own position and scale are
		// ignored.
		batch.draw(sprite, getX(), getY(), getWidth(), getHeight());
	}
}
