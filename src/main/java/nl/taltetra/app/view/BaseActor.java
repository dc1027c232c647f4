/*
 * Draws a sprite as a Scene2D actor placed by fractions of the game screen, so that the given
 * point becomes the sprite's center. Each placement method multiplies the fractions by
 * PakjesTikkenGame's screen width and height and subtracts the origin. SetSprite sets that origin
 * to half the sprite's size and also reapplies the position stored at construction.
 */
package nl.taltetra.app.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import nl.taltetra.app.game1pakjestikken.game.PakjesTikkenGame;

public class BaseActor extends Actor {
    public Sprite sprite;
    /**
     * Fractions kept from the constructor and read again by SetSprite; SetPos and the move methods
     * never change them.
     */
    float _relXpos;
    float _relYpos;

    public BaseActor(Sprite sprite, int zIndex, float relXpos, float relYpos) {
        _relXpos = relXpos;
        _relYpos = relYpos;
        setZIndex(zIndex);
        // Runs after the fractions are stored because SetSprite positions the actor from them.
        SetSprite(sprite);
    }

    public void SetSprite(Sprite sprite) {
        this.sprite = sprite;

        setWidth(this.sprite.getWidth());
        setHeight(this.sprite.getHeight());
        setRotation(this.sprite.getRotation());
        // The centered origin is both the rotation pivot and the placement offset, e.g. a 100-wide
        // sprite at 0.5 gets x = SCREEN_WIDTH*0.5 - 50.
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
        batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }
}
