/*
 * Adds a white text label drawn centered over the BaseActor sprite.
 */
package nl.taltetra.app.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class ButtonActor extends BaseActor {
	private BitmapFont font;
	private String text;

	public ButtonActor(Sprite sprite, int zIndex, float relXpos, float relYpos, BitmapFont font, String text) {
		super(sprite, zIndex, relXpos, relYpos);
		this.font = font;
		this.text = text;
		setBounds(getX(), getY(), getWidth(), getHeight());
	}

	public void SetFont(BitmapFont font) {
		this.font = font;
	}

	public void SetText(String text) {
		this.text = text;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The white color stays set on the font object after this call.
		font.setColor(1, 1, 1, 1);
		// Centers by subtracting half the text width from the actor's middle; y adds half the text
		// height because BitmapFont draws downward from the top of the text.
		font.draw(batch, text, getX() + getWidth()*0.5f - font.getBounds(text).width*0.5f, getY() + getHeight()*0.5f + font.getBounds(text).height*0.5f);
	}
}
