/*
 * Builds and animates one cell of a seven-column calendar grid as a scene2d Group. The constructor
 * sizes the cell from the scene dimensions and calls init, which places the cell by its index and
 * adds a background, then the opened picture, a wrapped gift or a special-day ornament, and
 * finally a numbered badge. Slots start hidden. ShowWithAnimation pops a slot in and starts a gift
 * shake; OpenWithAnimation rebuilds the children and plays three sounds in timed order while
 * isOpening stays true; RemoveWithAnimation shrinks the slot away and detaches it after one
 * second. The static dayOfArrival is shared by every slot, and the lookup methods use it to splice
 * a four-day countdown into their lists, which shifts which background, picture and sound each day
 * index resolves to.
 */
package nl.taltetra.app.game3calendar.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.taltetra.app.game1pakjestikken.game.PakjesTikkenGame;
import nl.taltetra.app.general.Resources;
import nl.taltetra.app.view.BaseActor;
import nl.taltetra.app.view.ButtonActor;
import nl.taltetra.app.view.SpriteActor;

public class CalendarSlotActor extends Group {
    /**
     * Supplies the shared sounds sound_TapRizzle and sound_TrumpetWin that OpenWithAnimation
     * plays.
     */
    private CalendarScreen screen;
    /**
     * Loaded anew on each OpenWithAnimation from the file name that getNeededGiftCharSound
     * returns.
     */
    private Sound sound_cslot;
    /**
     * Refers to this actor; inside the anonymous Timer.Task and Action bodies below, plain this
     * would mean the inner object.
     */
    private CalendarSlotActor self = this;
    public float sceneWidth, sceneHeight;
    /**
     * In init, opened takes precedence over gifted: an opened slot shows the day's picture even
     * when gifted is also true.
     */
    public boolean gifted, opened;
    /**
     * True from the start of OpenWithAnimation until its last timer fires, about 4.91 s later
     * (0.21 + 2.35 + 2.35).
     */
    public boolean isOpening;
    /**
     * Zero-based day index, so 0 is day 1 and 34 is day 35; it selects the grid cell and every
     * per-day sprite and sound.
     */
    public int itemIndex;
    public float boxWidth, boxHeight;
    public SpriteActor _bg, _gift, _giftBack, _giftChar, _finishedMark, _bgNumberBG, _specialDayOrnament;
    public ButtonActor _bgNumberLabel, _specialDayLabel;
    public Sprite sprite;
    float _relXpos, _relYpos;
    /**
     * Being static, one value serves every slot, so it must be set before the first slot is built
     * because init and all lookup methods read it.
     */
    public static int dayOfArrival; //Dagnummer (vanaf 1) van de intocht

    public CalendarSlotActor(boolean gifted, boolean opened, int itemIndex, float sceneWidth, float sceneHeight, CalendarScreen screen) {
        this.screen = screen;
        this.gifted = gifted;
        this.opened = opened;
        this.itemIndex = itemIndex;
        isOpening = false;
        this.sceneWidth = sceneWidth;
        this.sceneHeight = sceneHeight;
        // boxWidth is floored after dividing but boxHeight only before, so the height can keep a
        // fraction: sceneWidth 1280 gives 142, sceneHeight 721 gives 90.125.
        this.boxWidth = (float) Math.floor(sceneWidth / 9);
        this.boxHeight = (float) Math.floor(sceneHeight)  / 8 ;
        this.setWidth(boxWidth);
        this.setHeight(boxHeight);
        // init reads boxWidth and boxHeight, so it can only run after they are set.
        init();
        this.setVisible(false); //will be animated open with reveal
    }

    /**
     * Positions the slot and adds its child actors from the current flags and itemIndex; calling
     * it again without clearChildren would stack a second set of children.
     */
    public void init() {
        int column = itemIndex % 7;
        // Seven cells per row, with rows counted from 2 so the grid starts two box heights below
        // the top of the scene.
        int row = itemIndex / 7 + 2;

        //The coordinates to be used
        float boxOffsetLeft = (float) Math.floor(boxWidth * 0.5f);
        float boxOffsetTop = (float) Math.floor(boxHeight * 0.5f);
        //Offset accounting the spacing between the boxes. Otherwise all boxes would be widder than the stage
        float spacingWidth = (float) Math.floor(boxWidth / 6);
        float spacingHeight = (float) Math.floor(boxHeight / 4);

        // With boxWidth 142 and boxHeight 90 on a 720 high scene, the offsets are 71 and 45 and
        // the spacings 23 and 22; itemIndex 10 (column 3, row 3) lands at x = 426 + 71 + 69 = 566
        // and y = 720 - 270 - (22 + 45) = 383.
        float x = boxWidth * column + boxOffsetLeft + column * spacingWidth;
        this.setPosition(x, sceneHeight - boxHeight * row - ((row - 2) * spacingHeight + boxOffsetTop)  );

        //Slot achtergrond
        _bg = new SpriteActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_1_SMALL));
        // The background is 1.5 boxes wide and 1.3 tall, centred horizontally and a little below
        // the vertical centre (0.47), so it overhangs the box on every side.
        _bg.setSize(boxWidth * 1.5f, boxHeight * 1.3f);
        _bg.setPosition(boxWidth * 0.5f - _bg.getWidth() * 0.5f, boxHeight * 0.47f - _bg.getHeight() * 0.5f);
        this.addActor(_bg);

        if (opened) {
            _giftBack = new SpriteActor(getNeededGiftBackground(itemIndex));
            _giftBack.setSize(boxWidth, boxHeight);
            this.addActor(_giftBack);

            Sprite s = getNeededGiftChar(itemIndex);
            _giftChar = new SpriteActor(s);

            //Resize trying to exactly fit the sprites, set dimensions to exactly fit 0.7 square
            float fWidth = _giftChar.getWidth();
            float fHeight = _giftChar.getHeight();
            float nHeight = boxHeight * 0.7f;
            float nWidth = boxWidth * 0.7f;
            // For a wider-than-tall sprite the width is fitted first, then the factor shrinks
            // further if the resulting height still exceeds the limit.
            if (fWidth / fHeight > 1) {
                float tempResizeR1 = nWidth / fWidth;
                float tempHeight = tempResizeR1 * fHeight;
                if (tempHeight > nHeight) {
                    float tempResizeR2 = nHeight / tempHeight;
                    tempResizeR1 *= tempResizeR2;
                }
                nHeight = tempResizeR1 * fHeight;
                nWidth = tempResizeR1 * fWidth;
            }
            else {
                float tempResizeR1 = nHeight / fHeight;
                float tempWidth = tempResizeR1 * fWidth;
                if (tempWidth > nWidth) {
                    float tempResizeR2 = nWidth / tempWidth;
                    tempResizeR1 *= tempResizeR2;
                }
                nHeight = tempResizeR1 * fHeight;
                nWidth = tempResizeR1 * fWidth;
            }

            //Inflate tiny images
            if (itemIndex == 19) {
                nWidth *= 2f;
                nHeight *= 2f;
            }
            else if (itemIndex == 1) {
                nWidth *= 1.3f;
                nHeight *= 1.3f;
            }
            else if (itemIndex == 15) { //bigger
                nWidth *= 1.2f;
                nHeight *= 1.2f;
            }

            _giftChar.setSize(nWidth, nHeight);

            // Centred in the slot; this runs after setSize so getWidth and getHeight already
            // return the new size.
            _giftChar.setPosition(this.getWidth() * 0.5f - _giftChar.getWidth() * 0.5f, this.getHeight() * 0.5f - _giftChar.getHeight() * 0.5f);
            this.addActor(_giftChar);

            //Krulletje
            _finishedMark = new SpriteActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KRULLETJE));
            _finishedMark.setSize(boxWidth * 0.15f, boxHeight * 0.3f);
            _finishedMark.setPosition(boxWidth * 0.05f, boxHeight * 0.65f);
            this.addActor(_finishedMark);

        }
        else if (gifted) {
            //cadeau binnen
            float giftRot = (float) (Math.random() * 20) - 10; //-- tot 10 graden draaien
            _gift = new SpriteActor(getNeededGift(itemIndex));

            //Resize trying to exactly fit the sprites, set dimensions
            float fWidth = _gift.getWidth();
            float fHeight = _gift.getHeight();
            // The gift is 1.3 box heights tall with its width taken from the sprite's aspect
            // ratio, so it can spill past the box.
            float nHeight = boxHeight * 1.3f;
            float ratio = fWidth / fHeight;
            float nWidth = ratio * nHeight;
            _gift.setSize(nWidth, nHeight);

            // Using 0.3 instead of 0.5 of its width places the gift 0.2 of its width right of
            // centre.
            _gift.setPosition(this.getWidth() * 0.5f - 0.3f * nWidth, this.getHeight() * 0.5f - 0.5f * nHeight);
            _gift.setRotation(giftRot);
            this.addActor(_gift);
        }  //Speciale dagen en nummer
        else if (itemIndex + 1 == dayOfArrival) {
            _specialDayOrnament = new SpriteActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_STOOMBOOT_SMALL));
            // The steamboat is scaled to 15% of its own sprite size and gets no position, so it
            // sits at the slot's lower-left corner.
            _specialDayOrnament.setSize(_specialDayOrnament.getWidth() * 0.15f, _specialDayOrnament.getHeight() * 0.15f);
            _specialDayLabel = new ButtonActor(new Sprite(new Texture(0, 0, Pixmap.Format.RGBA8888)), 20, 0, 0, Resources.getInstance().font11, "Intocht");
            _specialDayLabel.setPosition(boxWidth * 0.5f, boxHeight * 0.5f);
            _specialDayLabel.setOrigin(_specialDayLabel.getWidth() * 0.5f, _specialDayLabel.getHeight() * 0.5f);

            this.addActor(_specialDayOrnament);
            this.addActor(_specialDayLabel);


        }
        else if (itemIndex + 1 == 35) {
            _specialDayOrnament = new SpriteActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_SINT_ZAK));
            _specialDayOrnament.setSize(_specialDayOrnament.getWidth() * 0.23f, _specialDayOrnament.getHeight() * 0.23f);
            _specialDayOrnament.setPosition(_specialDayOrnament.getWidth() * 0.1f, 0);
            _specialDayLabel = new ButtonActor(new Sprite(new Texture(0, 0, Pixmap.Format.RGBA8888)), 20, 0, 0, Resources.getInstance().font11, "Pakjes avond");
            _specialDayLabel.setPosition(boxWidth * 0.5f, boxHeight * 0.2f);
            _specialDayLabel.setOrigin(_specialDayLabel.getWidth() * 0.5f, _specialDayLabel.getHeight() * 0.5f);

            this.addActor(_specialDayOrnament);
            this.addActor(_specialDayLabel);

        }

        // The badge step runs for every slot, whatever its opened or gifted state.
        if (itemIndex == 34) { //dag 35
            _bgNumberBG = new SpriteActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_KADO_AMERIGO));
            _bgNumberBG.setSize(_bgNumberBG.getWidth() * 0.15f, _bgNumberBG.getHeight() * 0.15f);
            // Centred at 95% of the box width on the slot's top edge, so it overhangs that edge.
            _bgNumberBG.setPosition(boxWidth * 0.95f - _bgNumberBG.getWidth() * 0.5f, boxHeight - _bgNumberBG.getHeight() * 0.5f);
            _bgNumberBG.setOrigin(_bgNumberBG.getWidth() * 0.5f, _bgNumberBG.getHeight() * 0.5f);
            // Rotating by 340 tilts the badge 20 degrees clockwise around the centre origin set
            // just above.
            _bgNumberBG.rotateBy(340.0f);
        } else if (itemIndex < 30) {
            _bgNumberBG = new SpriteActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_CALENDER_ROUND));
            _bgNumberBG.setSize(_bgNumberBG.getWidth() * 0.2f, _bgNumberBG.getHeight() * 0.2f);

            // Centred on the right edge at 95% of the height, so the badge overhangs the top-right
            // corner.
            _bgNumberBG.setPosition(boxWidth - _bgNumberBG.getWidth() * 0.5f, boxHeight * 0.95f - _bgNumberBG.getHeight() * 0.5f);
        } else {
            _bgNumberBG = new SpriteActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_CALENDER_ROUND_RED));
            _bgNumberBG.setSize(_bgNumberBG.getWidth() * 0.2f, _bgNumberBG.getHeight() * 0.2f);
            _bgNumberBG.setPosition(boxWidth - _bgNumberBG.getWidth() * 0.5f, boxHeight * 0.95f - _bgNumberBG.getHeight() * 0.5f);
        }
        // The number wraps every 30: index 29 shows 30, index 30 shows 1 and index 34 shows 5.
        _bgNumberLabel = new ButtonActor(new Sprite(new Texture(0, 0, Pixmap.Format.RGBA8888)), 20, 0, 0, Resources.getInstance().font12, "" + (itemIndex % 30 + 1));
        // Placed at the badge's centre, computed from the badge's final size and position.
        _bgNumberLabel.setPosition(_bgNumberBG.getX() + _bgNumberBG.getWidth() * 0.5f, _bgNumberBG.getY() + _bgNumberBG.getHeight() * 0.5f);


        // Added last so the badge and its number draw over the slot content.
        this.addActor(_bgNumberBG);
        this.addActor(_bgNumberLabel);
    }

    /**
     * Shrinks the background vertically to zero while lifting it 0.3 box heights, both over 0.2 s;
     * the gift and badge vanish at once, and the whole slot is detached from its parent one second
     * later.
     */
    public void RemoveWithAnimation() {
        //Krimpen en van scherm af
        SequenceAction seqAction = new SequenceAction();
        seqAction.addAction(Actions.scaleTo(1.0f, 0.0f, 0.2f));
        SequenceAction seqAction2 = new SequenceAction();
        seqAction2.addAction(Actions.moveBy(0, boxHeight * 0.3f, 0.2f));
        // Actions.parallel runs the two single-step sequences at the same time.
        _bg.addAction(Actions.parallel(seqAction, seqAction2));
        if (_gift != null)
            _gift.remove();
        if (_bgNumberLabel != null && _bgNumberBG != null ) {
            _bgNumberBG.remove();
            _bgNumberLabel.remove();
        }

        // The one-second delay outlasts the 0.2 s background animation before the group is
        // removed.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                self.remove();
            }
        }, 1);
    }

    /**
     * After startdelay seconds the slot appears at scale 0 and grows with an overshoot: to 1.08 in
     * 0.2 s, to 0.95 in 0.15 s, then to 1.0 in 0.1 s, 0.45 s in all.
     */
    public void ShowWithAnimation(float startdelay) {
        SequenceAction seqAction = new SequenceAction();
        seqAction.addAction(Actions.delay(startdelay));
        // Returning true ends this step in the same frame, so the sequence moves straight on to
        // the scaling.
        seqAction.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                self.setVisible(true);
                self.setScale(0.0f);
                return true;
            }
        });
        seqAction.addAction(Actions.scaleTo(1.08f, 1.08f, 0.2f));
        seqAction.addAction(Actions.scaleTo(0.95f, 0.95f, 0.15f));
        seqAction.addAction(Actions.scaleTo(1.0f, 1.0f, 0.1f));
        this.addAction(seqAction);

        // Fires 1 s after the delay, once the 0.45 s pop-in has finished.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (_gift != null) {
                    // The five moves sum to zero (0.03 - 0.07 + 0.08 - 0.08 + 0.04), so each shake
                    // returns the gift to its start and repeats cannot drift; one cycle is 0.38 s
                    // of motion plus 0.75 s of rest.
                    Action left = Actions.moveBy(_gift.getWidth() * 0.03f, 0, 0.05f);
                    Action right = Actions.moveBy(-_gift.getWidth() * 0.07f, 0, 0.1f);
                    Action left2 = Actions.moveBy(_gift.getWidth() * 0.08f, 0, 0.1f);
                    Action right2 = Actions.moveBy(-_gift.getWidth() * 0.08f, 0, 0.08f);
                    Action left3 = Actions.moveBy(_gift.getWidth() * 0.04f, 0, 0.05f);
                    SequenceAction sa = new SequenceAction();
                    sa.addAction(left);
                    sa.addAction(right);
                    sa.addAction(left2);
                    sa.addAction(right2);
                    sa.addAction(left3);
                    sa.addAction(Actions.delay(0.75f));

                    // A count of -1 repeats the shake without end.
                    RepeatAction ra = Actions.repeat(-1, sa);

                    _gift.addAction(ra);
                }
            }
        }, 1.0f + startdelay);

    }

    /**
     * Rebuilds the children, marks the slot opened and opening, then plays three sounds in
     * sequence; day 35 also gets an extra sprite that grows and sways.
     */
    public void OpenWithAnimation() {
        //Recalculate all values again, in place of the parts the constructor added
        clearChildren();
        init();
        self.setVisible(true);
        self.opened = true;
        self.isOpening = true;

        // The sound is chosen by the same index and dayOfArrival as the picture and is read from
        // the internal audio folder.
        sound_cslot = Gdx.audio.newSound(Gdx.files.internal("audio/" + getNeededGiftCharSound(itemIndex)));
        screen.sound_TapRizzle.play();

        //Geluiden na elkaar afspelen
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                screen.sound_TrumpetWin.play();
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        sound_cslot.play();
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                self.isOpening = false;
                            }
                        }, 2.35f);
                    }
                }, 2.35f);
            }
        }, 0.21f);



        //Uitzondering voor dag 35
        if (itemIndex == 34) {
            //Extra sprite effect
            float time = 8.0f;
            BaseActor _chocoEtc = new BaseActor(Resources.getInstance().GetSprite(Resources.CVSATLAS_SPR_CHOCO_ETC), 600, 0, 0);

            // Sized to 30% and centred, with its origin at its centre so both scaling and rotation
            // pivot around its middle.
            _chocoEtc.setSize(_chocoEtc.getWidth() * 0.3f, _chocoEtc.getHeight() * 0.3f);
            _chocoEtc.setPosition(boxWidth * 0.5f - _chocoEtc.getWidth() * 0.5f, boxHeight * 0.5f - _chocoEtc.getHeight() * 0.5f);
            _chocoEtc.setOrigin(_chocoEtc.getWidth() * 0.5f, _chocoEtc.getHeight() * 0.5f);

            //Animeerbaar maken
            _chocoEtc.setScale(0.3f);
            float rotateCycle = 0.8f;
            // 8 / 0.8 yields 10, so the sway runs ten 0.8 s cycles, covering the 8 s growth.
            int repeats = (int)Math.ceil(time/rotateCycle);

            RepeatAction ra = new RepeatAction();
            SequenceAction sa = new SequenceAction();
            // Each cycle swings to -14 and then to 14 degrees, 0.4 s each; the first swing starts
            // from the current rotation.
            sa.addAction(Actions.rotateTo(-14.0f, rotateCycle * 0.5f));
            sa.addAction(Actions.rotateTo(14.0f, rotateCycle * 0.5f));
            _chocoEtc.addAction(Actions.scaleTo(1, 1, time));

            ra.setAction(sa);
            ra.setCount(repeats);
            _chocoEtc.addAction(ra);
            self.addActor(_chocoEtc);

        }
    }

    /**
     * Stores the sprite, resets the slot to box size with a centred origin and copies the sprite's
     * rotation; subtracting the origin then places the slot's centre, not its lower-left corner,
     * at the fractions _relXpos and _relYpos of the game's screen width and height.
     */
    public void SetSprite(Sprite sprite) {
        this.sprite = sprite;
        this.setWidth(boxWidth);
        this.setHeight(boxHeight);
        this.setRotation(this.sprite.getRotation());
        this.setOrigin(this.getWidth() * 0.5f, this.getHeight() * 0.5f);
        this.setPosition(PakjesTikkenGame.SCREEN_WIDTH * _relXpos - this.getOriginX(), PakjesTikkenGame.SCREEN_HEIGHT * _relYpos - this.getOriginY());
    }



    // ========================= Getters for local resources =====================
    //Op basis van de dag gift array en de aftel-dagen voor de intocht returnen
    public Sprite getNeededGiftBackground(int index) {
        // Holds 31 base backgrounds, one per day before the countdown is spliced in.
        String[] r = {
                Resources.CVSATLAS_SPR_1_BACKGROUND,
                Resources.CVSATLAS_SPR_BACKGROUND_SINTERKLAAS,
                Resources.CVSATLAS_SPR_BACKGROUND_AMERIGO,
                Resources.CVSATLAS_SPR_BACKGROUND_TESTPIET,
                Resources.CVSATLAS_SPR_BACKGROUND_HOOGTEPIET,
                Resources.CVSATLAS_SPR_BACKGROUND_MUZIEKPIET,
                Resources.CVSATLAS_SPR_BACKGROUND_PROFPIET,
                Resources.CVSATLAS_SPR_BACKGROUND_KEUKENPIET,
                Resources.CVSATLAS_SPR_BACKGROUND_COOLE_PIET,
                Resources.CVSATLAS_SPR_BACKGROUND_DANSPIET,
                Resources.CVSATLAS_SPR_BACKGROUND_STOOMBOOT,

                Resources.CVSATLAS_SPR_1_BACKGROUND,
                Resources.CVSATLAS_SPR_BACKGROUND_AMERIGO,
                Resources.CVSATLAS_SPR_BACKGROUND_TESTPIET,
                Resources.CVSATLAS_SPR_BACKGROUND,
                Resources.CVSATLAS_SPR_BACKGROUND_KEUKENPIET,
                Resources.CVSATLAS_SPR_BACKGROUND_PROFPIET,
                Resources.CVSATLAS_SPR_BACKGROUND_COOLE_PIET,
                Resources.CVSATLAS_SPR_BACKGROUND_SINTERKLAAS,
                Resources.CVSATLAS_SPR_BACKGROUND,
                Resources.CVSATLAS_SPR_BACKGROUND_DANSPIET,
                Resources.CVSATLAS_SPR_BACKGROUND_HOOGTEPIET,

                Resources.CVSATLAS_SPR_1_BACKGROUND,
                Resources.CVSATLAS_SPR_BACKGROUND_KEUKENPIET,
                Resources.CVSATLAS_SPR_BACKGROUND,
                Resources.CVSATLAS_SPR_BACKGROUND_MUZIEKPIET,
                Resources.CVSATLAS_SPR_BACKGROUND_TESTPIET,
                Resources.CVSATLAS_SPR_BACKGROUND_PROFPIET,
                Resources.CVSATLAS_SPR_BACKGROUND_COOLE_PIET,
                Resources.CVSATLAS_SPR_BACKGROUND_AMERIGO,
                Resources.CVSATLAS_SPR_BACKGROUND_MUZIEKPIET,
        };

        String[] aftelArray = new String[]{
                Resources.CVSATLAS_SPR_3_BACKGROUND,
                Resources.CVSATLAS_SPR_2_BACKGROUND,
                Resources.CVSATLAS_SPR_1_BACKGROUND,
                Resources.CVSATLAS_SPR_BACKGROUND_STOOMBOOT,
        };
        ArrayList<String> soundList = new ArrayList<>();

        //Aftel-dagen invoegen vlak voor de intocht
        int dayCount = 0;
        // dayCount always equals the list size before each add, so the four countdown entries land
        // at indices dayOfArrival - 4 to dayOfArrival - 1, with the steamboat on the arrival day:
        // dayOfArrival 14 puts them at indices 10 to 13 and moves r[10] to index 14.
        for (String string : r) {

            // This matches only when dayOfArrival is 4 to 34; otherwise nothing is inserted, the
            // list keeps 31 entries and any index of 31 or more throws IndexOutOfBoundsException.
            if (dayCount == dayOfArrival - 4) {
                List<String> newList = Arrays.asList(aftelArray);
                soundList.addAll(newList);

                dayCount += 4;
            }
            soundList.add(string);

            dayCount++;
        }

        // With the countdown inserted the list holds 35 entries, for indices 0 to 34.
        return Resources.getInstance().GetSprite(soundList.get(index));
    }
    /**
     * Uses the same splice as the background lookup over 31 pictures with a 3, 2, 1, steamboat
     * countdown, so one index gets a matching background, picture and sound.
     */
    public Sprite getNeededGiftChar(int index) {
        String[] r = {
                Resources.CVSATLAS_SPR_LOGO_SMALL,
                Resources.CVSATLAS_SPR_SINTERKLAAS_SMALL,
                Resources.CVSATLAS_SPR_AMERIGO_FACE_SMALL,
                Resources.CVSATLAS_SPR_GEZICHT_TESTPIET,
                Resources.CVSATLAS_SPR_GEZICHT_HOGEHOOGTEPIET,
                Resources.CVSATLAS_SPR_GEZICHT_MUZIEKPIET,
                Resources.CVSATLAS_SPR_GEZICHT_PROFPIET,
                Resources.CVSATLAS_SPR_GEZICHT_KEUKENPIET,
                Resources.CVSATLAS_SPR_GEZICHT_COOLEPIET,
                Resources.CVSATLAS_SPR_GEZICHT_DANSPIET,
                Resources.CVSATLAS_SPR_STOOMBOOT_SMALL,

                Resources.CVSATLAS_SPR_POSTER,
                Resources.CVSATLAS_SPR_KASTEEL_LOS,
                Resources.CVSATLAS_SPR_PEPERNOOT,
                Resources.CVSATLAS_SPR_COOLE_PIET_LOGO,
                Resources.CVSATLAS_SPR_CHOCOLATE_LETTER,
                Resources.CVSATLAS_SPR_SINT_ZAK,
                Resources.CVSATLAS_SPR_KADO_AMERIGO,
                Resources.CVSATLAS_SPR_BOEK_SINT,
                Resources.CVSATLAS_SPR_KADO_COOLE_PIET,
                Resources.CVSATLAS_SPR_KADO_DANSPIET,
                Resources.CVSATLAS_SPR_MIJTER,
                Resources.CVSATLAS_SPR_SPEELGOED_SMALL,
                Resources.CVSATLAS_SPR_STAF_SMALL,
                Resources.CVSATLAS_SPR_MUSIC_NOTE_BIGGER,
                Resources.CVSATLAS_SPR_KADO_MUZIEKPIET,
                Resources.CVSATLAS_SPR_4,
                Resources.CVSATLAS_SPR_3,
                Resources.CVSATLAS_SPR_2,
                Resources.CVSATLAS_SPR_1,
                Resources.CVSATLAS_SPR_KADO_SINTERKLAAS
        };

        String[] aftelArray = {
                Resources.CVSATLAS_SPR_3,
                Resources.CVSATLAS_SPR_2,
                Resources.CVSATLAS_SPR_1,
                Resources.CVSATLAS_SPR_STOOMBOOT_SMALL,
        };

        ArrayList<String> soundList = new ArrayList<>();

        int dayCount = 0;
        for (String string : r) {

            if (dayCount == dayOfArrival - 4) {
                List<String> newList = Arrays.asList(aftelArray);
                soundList.addAll(newList);

                dayCount += 4;
            }
            soundList.add(string);

            dayCount++;
        }

        return Resources.getInstance().GetSprite(soundList.get(index));
    }

    /**
     * Returns a file name, not a loaded sound, and uses the same splice so index and dayOfArrival
     * line up with the picture; the countdown days get cal_12 to cal_15.
     */
    public String getNeededGiftCharSound(int index) {
        String[] r = {
                "cal_1.mp3",
                "cal_2.mp3",
                "cal_3.mp3",
                "cal_4.mp3",
                "cal_5.mp3",
                "cal_6.mp3",
                "cal_7.mp3",
                "cal_8.mp3",
                "cal_9.mp3",
                "cal_10.mp3",
                "cal_11.mp3",
                "cal_16.mp3",
                "cal_17.mp3",
                "cal_18.mp3",
                "cal_19.mp3",
                "cal_20.mp3",
                "cal_21.mp3",
                "cal_25.mp3",
                "cal_23.mp3",
                "cal_25.mp3",
                "cal_25.mp3",
                "cal_26.mp3",
                "cal_27.mp3",
                "cal_28.mp3",
                "cal_29.mp3",
                "cal_30.mp3",
                "cal_31.mp3",
                "cal_32.mp3",
                "cal_33.mp3",
                "cal_34.mp3",
                "cal_35.mp3",
        };

        String[] aftelArray = {
                "cal_12.mp3",
                "cal_13.mp3",
                "cal_14.mp3",
                "cal_15.mp3",
        };

        ArrayList<String> soundList = new ArrayList<>();

        int dayCount = 0;
        for (String string : r) {

            if (dayCount == dayOfArrival - 4) {
                List<String> newList = Arrays.asList(aftelArray);
                soundList.addAll(newList);

                dayCount += 4;
            }
            soundList.add(string);

            dayCount++;
        }

        return soundList.get(index);
    }

    /**
     * Wraps around the 13 gift sprites without using dayOfArrival: index 20 gives 20 % 13 = 7, the
     * eighth entry, and index 13 starts again at the first.
     */
    public Sprite getNeededGift(int index) {
        String[] r = {
                Resources.CVSATLAS_SPR_KADO,
                Resources.CVSATLAS_SPR_KADO_AMERIGO,
                Resources.CVSATLAS_SPR_KADO_COOLE_PIET,
                Resources.CVSATLAS_SPR_KADO_DANSPIET,
                Resources.CVSATLAS_SPR_KADO_HOOGTEPIET,
                Resources.CVSATLAS_SPR_KADO_KEUKENPIET,
                Resources.CVSATLAS_SPR_KADO_MUZIEKPIET,
                Resources.CVSATLAS_SPR_KADO_PROFPIET,
                Resources.CVSATLAS_SPR_KADO_SINTERKLAAS,
                Resources.CVSATLAS_SPR_KADO_STOOMBOOT,
                Resources.CVSATLAS_SPR_KADO_TESTPIET,
                Resources.CVSATLAS_SPR_KADO_AMERIGO,
                Resources.CVSATLAS_SPR_KADO_MUZIEKPIET
        };

        return Resources.getInstance().GetSprite(r[index % r.length]);
    }

}
