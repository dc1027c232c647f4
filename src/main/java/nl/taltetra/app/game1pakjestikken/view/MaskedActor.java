/*
 * Draws a sprite stretched to a fixed height of 0.6875 of the screen height, which is 440 px at
 * 640. Positions are given as fractions of the screen and turned into pixels so that the actor's
 * centre lands on that point. The constructor fixes size, origin and start position. SetPos,
 * AddMoveToAction and GetMoveToAction reuse the same conversion, and draw renders whichever sprite
 * SetSprite last set.
 */
package nl.taltetra.app.game1pakjestikken.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import nl.taltetra.app.game1pakjestikken.game.PakjesTikkenGame;

public class MaskedActor extends Actor {

    Sprite sprite;
    Texture tex;
    TextureRegion region;

    public MaskedActor(Sprite sprite, int zIndex, float relXpos, float relYpos) {
        this.sprite = sprite;

        tex = this.sprite.getTexture();
        // 640 * .6875 = 440, the same height the actor gets below.
        region = new TextureRegion(tex, (int) this.sprite.getWidth(), (int) (PakjesTikkenGame.SCREEN_HEIGHT * .6875f));

        this.setZIndex(zIndex);

        setWidth(this.sprite.getWidth());
        setHeight((int) (PakjesTikkenGame.SCREEN_HEIGHT * .6875f));
        setRotation(this.sprite.getRotation());

        // A centred origin makes rotation and scaling pivot around the middle and lets the
        // positioning subtract half the size.
        setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);
        // Example: relXpos .5 with a 300 px wide sprite gives x = 568 - 150 = 418, so the actor is
        // centred horizontally.
        setPosition(PakjesTikkenGame.SCREEN_WIDTH * relXpos - getOriginX(),
                PakjesTikkenGame.SCREEN_HEIGHT * relYpos - getOriginY());

        setBounds(getX(), getY(), getWidth(), getHeight());
    }

    public void SetSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    public void SetPos(float relXpos, float relYpos) {
        setPosition(PakjesTikkenGame.SCREEN_WIDTH * relXpos - getOriginX(),
                PakjesTikkenGame.SCREEN_HEIGHT * relYpos - getOriginY());
    }

    public void AddMoveToAction(float relXpos, float relYpos, float time) {
        this.addAction(Actions.moveTo(PakjesTikkenGame.SCREEN_WIDTH * relXpos - getOriginX(),
                PakjesTikkenGame.SCREEN_HEIGHT * relYpos - getOriginY(), time));
    }

    /**
     * Returns the action without adding it, so a caller can place it in a sequence; the target is
     * computed from the origin at call time.
     */
    public Action GetMoveToAction(float relXpos, float relYpos, float time) {
        return Actions.moveTo(PakjesTikkenGame.SCREEN_WIDTH * relXpos - getOriginX(),
                PakjesTikkenGame.SCREEN_HEIGHT * relYpos - getOriginY(), time);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // A Sprite is drawn here as a TextureRegion with the actor's position, size, scale and
        // rotation, so the sprite's own position and scale are not used.
        batch.draw(sprite, getX(),
                getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(),
                getScaleY(), getRotation());
    }

}
