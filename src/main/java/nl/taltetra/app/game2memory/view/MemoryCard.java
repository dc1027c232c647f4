/*
 * One memory card, built as a group in which a back sprite sits above a front group made of a
 * blank card and a face picture. Which side shows depends only on the order of the children.
 * OpenCard and CloseCard flip the card by squashing the X scale to zero, reordering the children
 * while the card is edge-on, and scaling back. pairId picks the face picture, and the difficulty
 * picks large or small art for the first four faces. SetBoundingBox sizes the parts and fits the
 * face inside the card.
 */
package nl.taltetra.app.game2memory.view;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import nl.taltetra.app.general.Resources;
import nl.taltetra.app.view.SpriteActor;

public class MemoryCard extends Group {
    private MemoryScreen.MGAMEDIFFICULTY _gameDifficulty;

    /**
     * Cards of a pair share this value; it also selects the face, 0 to 11.
     */
    public int pairId;
    public int cardIndex;
    /**
     * Set true as soon as opening starts, but cleared only when the closing animation has
     * finished.
     */
    public boolean isOpen;
    /**
     * Once true, CloseCard does nothing, so a matched card stays face up.
     */
    public boolean foundPair;


    public SpriteActor _cardBack;
    public SpriteActor _cardFront;
    public SpriteActor _cardFace;

    public Group cardFrontGroup;

    public MemoryCard(int pairId, int cardIndex, MemoryScreen.MGAMEDIFFICULTY difficulty) {
        // Must be assigned before getNeededCardFace runs in this constructor, because that method
        // reads it.
        _gameDifficulty = difficulty;

        this.pairId = pairId;
        this.cardIndex = cardIndex;

        isOpen = false;
        foundPair = false;

        setName("card_" + this.cardIndex);

        _cardBack = new SpriteActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_CARD));
        _cardFront = new SpriteActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_CARD_BLANK));
        _cardFace = new SpriteActor(getNeededCardFace(this.pairId));

        cardFrontGroup = new Group();
        cardFrontGroup.addActor(_cardFront);
        cardFrontGroup.addActor(_cardFace);

        // The front is added first and the back last, so the back is drawn on top and the card
        // starts face down.
        addActor(cardFrontGroup);
        addActor(_cardBack);
    }

    public void OpenCard() {
        isOpen = true;
        SequenceAction seqAction = new SequenceAction();
        seqAction.addAction(Actions.scaleTo(0, 1, .1f));
        seqAction.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // With two children, z-index 1 puts the front group above the back; this runs at
                // the midpoint, while the X scale is 0.
                cardFrontGroup.setZIndex(1);
                return true;
            }
        });
        seqAction.addAction(Actions.scaleTo(1, 1, .10f));

        addAction(seqAction);
    }

    public void CloseCard() {
        if (!foundPair) {
            SequenceAction seqAction = new SequenceAction();
            // The 0.7 s pause keeps a mismatched card visible before it flips back. The whole
            // close takes 0.7 + 0.15 + 0.15 = 1.0 s.
            seqAction.addAction(Actions.delay(.7f));

            seqAction.addAction(Actions.scaleTo(0, 1, .15f));
            seqAction.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    cardFrontGroup.setZIndex(0);
                    return true;
                }
            });
            seqAction.addAction(Actions.scaleTo(1, 1, .15f));
            seqAction.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    // Cleared only after the flip, so isOpen stays true for the full second of the
                    // close animation.
                    isOpen = false;
                    return true;
                }
            });

            addAction(seqAction);
        }
    }

    public void SetBoundingBox(int x, int y, int width, int height) {
        setSize(width, height);
        setPosition(x, y);
        _cardBack.setSize(width, height);
        _cardFront.setSize(width, height);

        float fWidth = _cardFace.getWidth();
        float fHeight = _cardFace.getHeight();

        // de afbeelding past binnen 70% van de kaart
        float nHeight = height * 0.7f;
        // Example: a 100x140 card gives a 70x98 box for the face.
        float nWidth = width * 0.7f;

        // A ratio above 1 means a wide face, which is scaled to the box width. Square and tall
        // faces go to the else branch, which scales to the height.
        if (fWidth / fHeight > 1.0f) // breder dan hoog
        {
            float tempResizeR1 = nWidth / fWidth;
            float tempHeight = tempResizeR1 * fHeight;

            // Example: a 100x40 card gives a 70x28 box. A 200x100 face gets R1 = 0.35, so its
            // height is 35, which is over 28. R2 = 0.8 brings R1 to 0.28, and the face becomes
            // 56x28.
            if (tempHeight > nHeight) {
                float tempResizeR2 = nHeight / tempHeight;
                tempResizeR1 *= tempResizeR2;
            }

            nHeight = tempResizeR1 * fHeight;
            nWidth = tempResizeR1 * fWidth;
        } else {
            float tempResizeR1 = nHeight / fHeight;
            float tempWidth = tempResizeR1 * fWidth;

            // Example: a 70x98 box and a 100x300 face give R1 = 98/300 ≈ 0.327. The width of about
            // 32.7 fits, so no second shrink is needed.
            if (tempWidth > nWidth) {
                float tempResizeR2 = nWidth / tempWidth;
                tempResizeR1 *= tempResizeR2;
            }

            nHeight = tempResizeR1 * fHeight;
            nWidth = tempResizeR1 * fWidth;
        }

        _cardFace.setSize(nWidth, nHeight);
        // Centred using the card size set just above, so the face sits in the middle of the card.
        _cardFace.setPosition(getWidth() * 0.5f - 0.5f * nWidth, getHeight() * 0.5f - 0.5f * nHeight);


        cardFrontGroup.setSize(width, height);

    }

    /**
     * Returns the card size set by SetBoundingBox; before that call it returns the back sprite's
     * own size.
     */
    public float GetCardWidth() {
        return _cardBack.getWidth();
    }

    public float GetCardHeight() {
        return _cardBack.getHeight();
    }


    /**
     * For an index outside 0..11 this returns null. Cases 4 to 11 ignore the difficulty and always
     * use one sprite.
     */
    public Sprite getNeededCardFace(int index) {
        Sprite s = null;

        switch (index) {
            case 0:
                if (_gameDifficulty.equals(MemoryScreen.MGAMEDIFFICULTY.MGD_EASY))
                    s = Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_COOLE_PIET);
                else
                    s = Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_COOLE_PIET_SMALL);
                break;
            case 1:
                if (_gameDifficulty.equals(MemoryScreen.MGAMEDIFFICULTY.MGD_EASY))
                    s = Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_DANSPIET);
                else
                    s = Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_DANSPIET_SMALL);
                break;
            case 2:
                if (_gameDifficulty.equals(MemoryScreen.MGAMEDIFFICULTY.MGD_EASY))
                    s = Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_SINTERKLAAS_MEDIUM);
                else
                    s = Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_SINTERKLAAS_SMALL);
                break;
            case 3:
                if (_gameDifficulty.equals(MemoryScreen.MGAMEDIFFICULTY.MGD_EASY))
                    s = Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_TESTPIET);
                else
                    s = Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_TESTPIET_SMALL);
                break;
            case 4:
                s = Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_AMERIGO_FACE_SMALL);
                break;
            case 5:
                s = Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_HOGEHOOGTEPIET_SMALL);
                break;
            case 6:
                s = Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_MUZIEKPIET_SMALL);
                break;
            case 7:
                s = Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_PROFPIET_SMALL);
                break;
            case 8:
                s = Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_BOEK_SINT);
                break;
            case 9:
                s = Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_SINT_ZAK);
                break;
            case 10:
                s = Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KEUKENPIET_SMALL);
                break;
            case 11:
                s = Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_SINTERKLAAS);
                break;
            default:
                break;
        }
        return s;
    }
}
