/*
 * Runs one game thread that reads settings from /res.dat, shows two splash images, then loops: it
 * restarts music when asked, passes the last pressed key to handleKeyAction and repaints, sleeping
 * so each pass takes about frameInterval ms. WorldMap.state decides what render draws: the splash,
 * a progress line while paintReady is false, the running stage, or a menu screen chosen by
 * screenId. The held cards live in the static stacks and cardCount; applyCard checks the selected
 * card against the stage records that world.findHit reports at the player's position and changes
 * flags, slots or the stage. Progress is stored as a byte record through Storage, and the sound
 * on/off setting in its own RecordStore.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Most game state is static, so run, render and the key handlers all read the same values through
 * the class rather than through the instance.
 */
public final class GameScreen extends BaseCanvas
implements Runnable {
    public static int leftSoftKey;
    public static int rightSoftKey;
    /**
     * Target length of one run loop pass in milliseconds; a pass that finishes sooner sleeps for
     * the rest.
     */
    public static int frameInterval;
    /**
     * These codes are compared with WorldMap.state: render and handleKeyAction act only on the
     * running and paused codes, and the none code makes render draw nothing.
     */
    public static byte STATE_RUNNING;
    public static byte STATE_LOADING;
    public static byte STATE_PAUSED;
    public static byte STATE_NONE;
    public static byte STATE_INTRO;
    public static String wapUrl;
    /**
     * Action number of the key being held, as mapped in handleKeyAction; updateScroll reads it
     * every frame and keyReleased sets it back to -1.
     */
    public int pressedAction;
    /**
     * Index of the stage record at the player's position, or -1 for none; render sets it every
     * running frame, and the selection code in handleKeyAction also advances it.
     */
    public static int hitIndex;
    public static int frameCount;
    /**
     * The run loop keeps going only while the current thread is this one; volatile makes a change
     * from another thread visible to the loop.
     */
    private volatile Thread gameThread = null;
    public static boolean restartMusic;
    public static int cardCount;
    /**
     * Held cards: index 0 is a fixed entry (0 on a fresh game), and cardCount counts it as well,
     * so a fresh game has cardCount 1.
     */
    public static byte[] stacks;
    private int centerX;
    /**
     * Slot value that render writes to slots[currentStage] once pendingTimer reaches zero; -1
     * means nothing is pending.
     */
    private int pendingValue;
    private int pendingTimer = 0;
    public int[] cheatCode;
    private int sceneryFrame;
    /**
     * One drawing layer per stage, passed to world.drawLevel; applyCard and the pending timer
     * change these entries.
     */
    public byte[] slots;
    public static int currentStage;
    /**
     * Indexed by moveMode and passed to world.findHit as the step count when searching for records
     * at the player's position.
     */
    public static final int[] pathStepCounts;
    /**
     * Maps the speed argument of enterStage and startLevel to a moveMode, e.g. speed 2 gives mode
     * 5.
     */
    public static final int[] modeTable;
    private static int flickerPhase;
    public int selectedPath;
    /**
     * One row per stage: the first value is the hero's base y, and the values after it are {start,
     * end, y offset} triples that updateScroll checks against the scroll position.
     */
    public int[][] stageLayoutA;
    public int yOffset;
    /**
     * Same layout as stageLayoutA, used instead of it when screenProfile is 3 to 5.
     */
    public int[][] stageLayoutB;
    /**
     * Base sprite index for each stage: moveMode is added for the hero frame, 6 for card icons and
     * the gate marker, and 7 for the path menu.
     */
    public static int[] iconOffsets;
    /**
     * Values 0 to 5; in updateScroll only modes 0 and 1 move scrollX, while 3 and 4 are the still
     * states that keyReleased switches them to.
     */
    public int moveMode;
    private int heroFrame;
    public int scrollX;
    /**
     * Splash background colours, one for each splash image; entry 0 is replaced by ProvColor from
     * /res.dat.
     */
    public static int[] bgColors;
    public static int bgIndex;
    public static SpriteSet[] spriteSets = new SpriteSet[2];
    public boolean wait;
    /**
     * Phase of the drawMessage animation: 0 opens the box, 1 shows the text, 2 slides the box
     * away, 3 finishes.
     */
    public int fadeStage;
    private int shakeTimer;
    /**
     * True while the card strip is open; during that time render does not move the player or the
     * camera.
     */
    public static boolean selectionActive;
    public boolean cheatsOn;
    public static boolean skipIntro;
    public boolean menuOpen;
    public static boolean wapEnabled;
    /**
     * flagTable[0] is 1 when sound is on; it is saved by saveSoundSetting and read back by
     * loadSoundSetting.
     */
    public static int[] flagTable;
    /**
     * Set when the stage 54 record is used; once the pending slot change is applied, render turns
     * it into a six-frame shake.
     */
    private boolean shakeNext;
    /**
     * While false, render only draws the red loading line; disablePaint clears it before a file
     * loads and runGameThread sets it again.
     */
    public static boolean paintReady;
    public static int lastKey;
    public int[][] optionToggles;
    public static WorldMap world;
    public static int loadProgress;
    /**
     * {source, target} flag index pairs: applyUnlockPairs sets the target flag whenever the source
     * flag is 1.
     */
    public int[][] unlockPairs;
    /**
     * Play length for each entry of soundFiles, passed to SoundPlayer.play together with the
     * index.
     */
    private int[] soundDurations;
    public static GameMIDlet midlet;
    public int cheatPos;
    public static int screenId;
    public static Image spr;
    /**
     * Rows are layout values and columns are the eight screen profiles, so each use is
     * layoutMetrics[row][screenProfile].
     */
    public static int[][] layoutMetrics;
    /**
     * Rows 9 and 11 hold the soft keys, whose codes loadSettings reads from LSK1 and RSK1.
     */
    public static int[][] keyBindings;
    public static int curStack;
    private static int blinkTimer;
    public int menuIndex;
    public static GameScreen instance;
    private SoundPlayer soundPlayer;
    private String[] soundFiles;
    public long waitStart;
    public long lastTick;
    public static int nameWordIndex;
    public int frameSpeed;
    /**
     * Position in the message animation, fed to drawMessage and replaced by its return value each
     * frame; 0 starts a message and 100 means none is showing.
     */
    public static int progressTarget;
    public byte[] saveData;
    /**
     * Message text row is messageBase plus a record's byte 6; drawMessage then adds 36 more to
     * find the text.
     */
    public static int messageId;
    public static int messageBase;
    public static String[] texts;
    /**
     * Stage entered for each path-menu entry, indexed by menuIndex.
     */
    public static final int[] menuTargets;
    /**
     * Delayed stage change as {stage, start position, speed}; entry 0 set to -1 means none is
     * waiting.
     */
    private int[] pendingCmd;
    /**
     * Screen y where the level is drawn, equal to screenHeight minus layoutMetrics[0] for the
     * profile.
     */
    public int bottomY;
    public int cameraX;
    /**
     * Name of the RecordStore that holds only the sound on/off flag, separate from the save data
     * in Storage.
     */
    private static final String settingsStore = "le_c";

    /**
     * Builds the lookup tables, publishes the instance and starts the game thread.
     */
    public GameScreen(GameMIDlet game) {
        this.pendingValue = -1;
        this.pendingCmd = new int[3];
        // {screen, action, flag index, value or 2 for toggle}
        this.optionToggles = new int[][]{{0, 5, 0, 1}, {0, 6, 0, 0}, {3, 4, 0, 2}};
        this.stageLayoutA = new int[][]{{59, 0, 79, -10, 80, 90, -5, 90, 400, 0}, {61, 0, 181, 0, 182, 192, -5, 192, 400, -10},
                {57, 0, 400, 0}, {59, 0, 182, 0, 182, 192, -5, 192, 400, -10},
                {52, 0, 151, 0, 151, 161, 5, 161, 219, 10, 219, 229, 5, 229, 400, -1},
                {51, 0, 100, 0, 100, 110, 5, 110, 400, 10}, {46, 0, 58, 0, 58, 68, 5, 68, 400, 10},
                {61, 0, 73, 0, 73, 83, -5, 83, 134, -10, 134, 144, -5, 144, 400, 0}, {52, 0, 400, 0}};
        this.stageLayoutB = new int[][]{{92, 0, 121, -15, 115, 130, -7, 130, 600, 0}, {96, 0, 260, 0, 260, 275, -7, 275, 600, -16},
                {90, 0, 600, 0}, {93, 0, 255, 0, 255, 270, -7, 275, 600, -15},
                {82, 0, 218, 0, 218, 233, 7, 233, 320, 15, 325, 340, 7, 340, 600, -2},
                {80, 0, 140, 0, 140, 155, 7, 155, 600, 15}, {73, 0, 80, 0, 80, 95, 7, 95, 600, 15},
                {96, 0, 95, 0, 95, 110, -7, 110, 200, -16, 200, 215, -7, 215, 600, 0}, {82, 0, 600, 0}};
        this.unlockPairs = new int[][]{{12, 14}, {24, 22}, {24, 21}, {24, 25}, {60, 56}, {63, 53}, {63, 65}, {83, 84}, {93, 52},
                {93, 48}, {99, 95}};
        this.cameraX = 0;
        this.scrollX = 0;
        this.moveMode = 2;
        this.pressedAction = -1;
        this.yOffset = 0;
        this.heroFrame = 0;
        this.sceneryFrame = 0;
        this.bottomY = 0;
        this.menuOpen = false;
        this.selectedPath = 1;
        this.menuIndex = 0;
        this.shakeNext = false;
        this.saveData = null;
        this.centerX = 0;
        // key sequence that enables the level-skip cheat
        this.cheatCode = new int[]{Canvas.KEY_NUM6, Canvas.KEY_NUM5, Canvas.KEY_NUM1, Canvas.KEY_NUM8, Canvas.KEY_NUM2,
                Canvas.KEY_NUM5};
        this.cheatPos = 0;
        this.cheatsOn = false;
        this.frameSpeed = 1;
        this.fadeStage = 0;
        this.wait = false;
        this.waitStart = 0L;
        this.soundFiles = new String[]{"/snd/1", "/snd/2", "/snd/3", "/snd/4"};
        this.soundDurations = new int[]{1000, 1, 1, 1};
        instance = this;
        midlet = game;
        // This comes last so that instance, midlet and every table are set before run can use
        // them.
        this.runGameThread();
    }

    /**
     * Tries the card on the stage record at slot and returns true when an action was taken. Record
     * bytes: 5 is the card needed, 7/8 and 9/10 are optional flag conditions, 4 is the action
     * type, 6 is the message or start position, 15 is the card or stage given, 11 to 14 control
     * the slot change, and 3 is the sound number plus one.
     */
    private boolean applyCard(int card, int slot) {
        boolean result;
        byte[] entry;
        result = false;
        if ((entry = world.stageRecord(slot))[5] != card) {
            return false;
        }
        // A condition byte of 0 means no check; otherwise the flag must equal the byte minus one,
        // e.g. entry[8] = 2 needs WorldMap.flags[entry[7]] to be 1.
        if (entry[8] != 0 && WorldMap.flags[entry[7]] != entry[8] - 1) {
            return false;
        }
        if (entry[10] != 0 && WorldMap.flags[entry[9]] != entry[10] - 1) {
            return false;
        }
        // Type 0 only shows a message; type 1 also gives a card; type 2 swaps the card used for
        // another; type 3 changes stage; type 5 opens the path menu.
        if (entry[4] == 0) {
            messageId = messageBase + entry[6];
            progressTarget = 0;
            selectionActive = false;
            result = true;
        } else if (entry[4] == 1) {
            messageId = messageBase + entry[6];
            progressTarget = 0;
            selectionActive = false;
            this.pushCard(entry[15]);
            // Setting the flag at this record's own index marks it used, and applyUnlockPairs then
            // copies that into paired flags.
            WorldMap.flags[slot] = 1;
            result = true;
        } else if (entry[4] == 2) {
            // These stage records change extra flags or slots when used; record 107 also wipes the
            // save and goes back to the menu through resetGame.
            if (slot == 24) {
                WorldMap.flags[21] = 1;
            }
            if (slot == 54) {
                WorldMap.flags[55] = 0;
                shakeNext = true;
            }
            if (slot == 60) {
                WorldMap.flags[55] = 1;
                slots[5] = 3;
            }
            if (slot == 69) {
                slots[3] = 2;
            }
            if (slot == 79) {
                WorldMap.flags[39] = 1;
            }
            if (slot == 83) {
                slots[6] = 1;
            }
            if (slot == 104) {
                WorldMap.flags[105] = 0;
            }
            if (slot == 107) {
                this.resetGame();
            }
            messageId = messageBase + entry[6];
            progressTarget = 0;
            selectionActive = false;
            removeCard(entry[5]);
            this.pushCard(entry[15]);
            WorldMap.flags[slot] = 1;
            result = true;
        } else if (entry[4] == 3) {
            selectionActive = false;
            if (slot == 94) {
                removeCard((byte)19);
            }
            // With a delay in byte 14, the stage change is stored in pendingCmd and run by
            // render once pendingTimer reaches zero; otherwise it runs at once and the pending
            // slot is cleared.
            if (entry[14] != 0) {
                this.pendingCmd[0] = entry[15];
                this.pendingCmd[1] = entry[6];
                this.pendingCmd[2] = entry[12];
            } else {
                this.enterStage(entry[15], entry[6], entry[12]);
                this.pendingCmd[0] = -1;
            }
            result = true;
        } else if (entry[4] == 5) {
            selectionActive = false;
            menuOpen = true;
            menuIndex = entry[6];
            result = true;
        }
        // A delay shows slot entry[13] for entry[14] frames, after which render sets entry[12], or
        // the slot's old value when entry[12] is 100; with no delay, byte 11 = 1 sets entry[12] at
        // once.
        if (result) {
            if (entry[14] != 0) {
                byte val = slots[currentStage];
                slots[currentStage] = entry[13];
                pendingTimer = entry[14];
                if (entry[12] == 100) {
                    pendingValue = val;
                } else {
                    pendingValue = entry[12];
                }
            } else if (entry[11] == 1) {
                slots[currentStage] = entry[12];
            }
        }
        // This runs whenever the card and flag checks passed, even for an action type with no
        // branch above.
        if (entry[3] != 0) {
            this.playSoundIndex(entry[3] - 1, flagTable[0] == 1);
        }
        this.applyUnlockPairs();
        return result;
    }

    /**
     * stacks[0] stays fixed and new cards are inserted at index 1, shifting the held cards up by
     * one; stacks has 22 entries, so cardCount must stay below 21 here.
     */
    private void pushCard(byte card) {
        // A card already held, including one equal to the fixed entry 0, is not added again.
        if (containsCard(card)) {
            return;
        }
        for (int i = cardCount; i > 0; --i) {
            stacks[i + 1] = stacks[i];
        }
        stacks[1] = card;
        ++cardCount;
        // The strip opens with the new card selected, and blinkTimer 10 makes its icon flash for
        // ten frames in drawStack.
        curStack = 1;
        blinkTimer = 10;
        selectionActive = true;
    }

    private void clampCamera() {
        // Centres the camera on the player: with screenWidth 176 and scrollX 200, cameraX is 200 - 83
        // = 117, then it is kept within 0..WorldMap.width - screenWidth.
        cameraX = scrollX - (screenWidth - 10 >> 1);
        if (cameraX < 0) {
            cameraX = 0;
        }
        if (cameraX > WorldMap.width - screenWidth) {
            cameraX = WorldMap.width - screenWidth;
        }
    }

    /**
     * Removes the first match found scanning down from the top of the stack and shifts later
     * entries down one place; card 0 is ignored, so the fixed entry stays.
     */
    private static void removeCard(byte card) {
        if (card == 0) {
            return;
        }
        for (int i = cardCount + 1; i > 0; --i) {
            if (stacks[i - 1] != card) continue;
            int j = i - 1;
            while (j < cardCount) {
                stacks[j] = stacks[j + 1];
                ++j;
            }
            stacks[cardCount] = -1;
            --cardCount;
            // The selection goes back to index 0 because the old index may now point past cardCount.
            curStack = 0;
            break;
        }
    }

    /**
     * Draws the selected card's icon only on even blinkTimer values, so it flashes while the timer
     * counts down to zero.
     */
    private void drawStack(Graphics g, int idx) {
        if (blinkTimer % 2 == 0) {
            world.drawSprite(g, iconOffsets[currentStage] + 6, stacks[idx], centerX + layoutMetrics[9][screenProfile], screenHeight - layoutMetrics[10][screenProfile]);
        }
        if (selectionActive) {
            g.setClip(0, 0, 352, 416);
            // drawScroll returns the word position, so the card name keeps scrolling across
            // frames; handleKeyAction resets it to 0 when the selection changes.
            nameWordIndex = world.drawScroll(g, 0, stacks[idx] + 36, layoutMetrics[7][screenProfile], screenHeight - layoutMetrics[8][screenProfile], nameWordIndex);
        }
        if (blinkTimer > 0) {
            --blinkTimer;
        }
    }

    /**
     * A black box with a one-pixel white line just below its bottom edge.
     */
    private static void drawBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(0);
        g.fillRect(x, y, w, h);
        g.setColor(16777215);
        g.fillRect(x, y + h, w, 1);
    }

    /**
     * Moves the message animation on by one frame: width is the current progressTarget and the
     * return value is the next one, with 100 meaning done. frameSpeed makes up for slow frames;
     * e.g. with 4 rows and 250 ms since the last tick, 250 × 4 = 1000 > 500, so the step is 250 /
     * (500 / 4) = 2.
     */
    private int drawMessage(Graphics g, int id, int width) {
        if (width >= 100) {
            return 100;
        }
        // Width 0 marks a new message, so the timing and wait state left from the last one are
        // cleared.
        if (width == 0) {
            fadeStage = 0;
            wait = false;
            frameSpeed = 1;
            lastTick = System.currentTimeMillis();
        }
        frameCount = world.countRows(id + 36);
        g.setClip(0, 0, screenWidth, screenHeight);
        if (fadeStage == 0) {
            drawBox(g, 0, 0, screenWidth, width * layoutMetrics[2][screenProfile] + 2);
            if (lastTick != 0L && (System.currentTimeMillis() - lastTick) * frameCount > 500L) {
                frameSpeed = (int)(System.currentTimeMillis() - lastTick) / (500 / frameCount);
                if (frameSpeed == 0) {
                    frameSpeed = 1;
                }
            }
            // Phase 0 grows the box one row per step until it is as tall as the text.
            if (width >= frameCount) {
                fadeStage = 1;
            }
        } else if (fadeStage == 1) {
            drawBox(g, 0, 0, screenWidth, frameCount * layoutMetrics[2][screenProfile] + 2);
            int n = world.drawRows(g, id + 36, 2, 0, width - frameCount);
            // drawRows reports how much it drew; once that equals the step count, all text is
            // showing and the five-second hold begins.
            if (width - frameCount == n && !wait) {
                wait = true;
                waitStart = System.currentTimeMillis();
                // Raising width to at least 30 puts it where a fire press in handleKeyAction jumps
                // to 50 and zeroes waitStart, which ends the hold on the next frame.
                if (width < 30) {
                    width = 30;
                }
            }
            if (wait) {
                // frameSpeed 0 freezes width during the hold; when it ends, width jumps to 50 for
                // the slide-out phase.
                frameSpeed = 0;
                if (System.currentTimeMillis() - waitStart > 5000L) {
                    wait = false;
                    frameSpeed = 1;
                    width = 50;
                    fadeStage = 2;
                }
            } else if ((System.currentTimeMillis() - lastTick) * 30L > 3000L) {
                frameSpeed = (int)(System.currentTimeMillis() - lastTick) / 100;
                if (frameSpeed <= 0) {
                    frameSpeed = 1;
                }
            }
        } else if (fadeStage == 2) {
            // y falls from 0 as width rises past 50, so the box slides upward.
            int y = 50 - width;
            drawBox(g, 0, y * layoutMetrics[2][screenProfile], screenWidth, frameCount * layoutMetrics[2][screenProfile] + 2);
            world.drawRows(g, id + 36, 2, y * layoutMetrics[2][screenProfile], width - frameCount);
            if ((System.currentTimeMillis() - lastTick) * frameCount > 500L) {
                frameSpeed = (int)(System.currentTimeMillis() - lastTick) / (500 / frameCount);
                if (frameSpeed == 0) {
                    frameSpeed = 1;
                }
            }
            // Slide-out ends once the box has moved up by its full height in rows.
            if (width >= 50 + frameCount) {
                fadeStage = 3;
            }
        } else if (fadeStage == 3) {
            wait = false;
            lastTick = 0L;
            frameSpeed = 1;
            fadeStage = 0;
            return 100;
        }
        lastTick = System.currentTimeMillis();
        return width + frameSpeed;
    }

    /**
     * Writing a null saveData stores "-", which loadSave treats as no save because it is not
     * longer than 100 bytes.
     */
    private void resetGame() {
        saveData = null;
        saveState();
        screenId = 12;
        returnToMenu();
        restartMusic = true;
    }

    private static void exitApp() {
        midlet.notifyDestroyed();
    }

    /**
     * Painting stays off while the fonts and menu file "m.n" load; runGameThread turns it back on.
     */
    private void returnToMenu() {
        disablePaint();
        loadSpriteSets();
        world.load("m.n");
        runGameThread();
    }

    /**
     * The level file name is a letter plus ".l": level 0 gives "a.l". A fresh start resets cards,
     * flags and slots, with flags 55 and 105 starting at 1; otherwise the values loadSave restored
     * are kept.
     */
    private void startLevel(boolean fresh, int level, int startX, int mode) {
        this.playSoundIndex(0, false);
        world.load((char)(level + 97) + ".l");
        if (fresh) {
            stacks = new byte[22];
            stacks[0] = 0;
            cardCount = 1;
            curStack = 0;
            WorldMap.flags = new byte[WorldMap.recordCount];
            WorldMap.flags[55] = 1;
            WorldMap.flags[105] = 1;
            slots = new byte[9];
            this.scrollX = startX;
            moveMode = modeTable[mode];
        }
        pendingCmd[0] = -1;
        // No message is shown when play starts.
        progressTarget = 100;
        clampCamera();
        updateScroll();
        runGameThread();
    }

    public static void collectGarbage() {
        System.gc();
        try {
            Thread.sleep(150L);
        }
        catch (InterruptedException iex) {
        }
    }

    /**
     * Loads the two sprite sets from /f0/ and /f1/ and sets spacing by screen profile; profile 7
     * also moves set 0's lines.
     */
    private void loadSpriteSets() {
        for (int i = 0; i < spriteSets.length; ++i) {
            spriteSets[i] = new SpriteSet();
            spriteSets[i].load(midlet, "/f" + i + "/");
            if (screenProfile >= 3 && screenProfile < 6) {
                if (i == 1) {
                    spriteSets[i].lineOffset = 10;
                }
            } else if (i == 1) {
                spriteSets[i].letterSpacing = 1;
            }
            if (screenProfile == 7 && i == 0) {
                spriteSets[i].lineOffset = 2;
            }
            spriteSets[i].useSystemFont = false;
        }
    }

    public final void hideNotify() {
        this.playSoundIndex(0, false);
    }

    /**
     * Reads texts and sound options, starts sound, adjusts the profile-dependent layout and loads
     * the menu world; paintReady becomes true only at the end.
     */
    private void initGame() {
        WorldMap.state = STATE_NONE;
        int soundType = 0;
        String soundPriority = "MIN_PRIORITY";
        try {
            ResourceFile res = new ResourceFile("/res.dat", true, null);
            int textCount = res.getInt("LEN_TEXT", 0);
            texts = new String[textCount];
            int i = 0;
            while (i < textCount) {
                texts[i] = res.getString("T" + i);
                ++i;
            }
            soundType = res.getInt("SMTYPE", 0);
            soundPriority = res.getString("SOUND_PRIORITY");
            collectGarbage();
            String ver = GameMIDlet.instance.getAppProperty("MIDlet-Version");
            if (ver == null) {
                ver = "1.0.0";
            }
            // Text 16 gets the MIDlet version added, or "1.0.0" when the property is missing.
            texts[16] = texts[16] + ": " + ver;
        }
        catch (Exception exc) {
        }
        this.startSound(soundPriority, soundType);
        if (screenProfile == 3) {
            skipIntro = true;
        }
        // Profiles from 3 up shift down by one: STAGE 5 in /res.dat gives 4 in loadSettings and 3
        // here. Every later profile check uses this shifted value.
        if (screenProfile >= 3) {
            --screenProfile;
        }
        if (screenProfile == 1) {
            layoutMetrics[0][screenProfile] = 171;
        }
        if (screenProfile == 2) {
            layoutMetrics[1][screenProfile] = screenWidth;
        }
        bottomY = screenHeight - layoutMetrics[0][screenProfile];
        // Centres the card strip: profile 2 sets layoutMetrics[1] to the screen width, so centerX
        // is 0 there.
        centerX = screenWidth - layoutMetrics[1][screenProfile] >> 1;
        world = new WorldMap("m.n");
        clampCamera();
        if (screenProfile <= 1 || screenProfile == 7) {
            iconOffsets[8] = 8;
        }
        if (screenProfile >= 3 && screenProfile < 6) {
            iconOffsets[4] = iconOffsets[4] + 1;
        }
        this.loadSpriteSets();
        loadSoundSetting();
        restartMusic = true;
        try {
            Storage.getInstance();
        }
        catch (Exception e) {
        }
        paintReady = true;
    }

    /**
     * Reads key codes, the screen profile, WAP options and the splash colour from /res.dat; any
     * exception stops reading there and the remaining defaults stay.
     */
    private void loadSettings() {
        try {
            ResourceFile res = new ResourceFile("/res.dat", true, "LEN_TEXT");
            keyBindings[9][0] = res.getInt("LSK1", -6);
            keyBindings[11][0] = res.getInt("RSK1", -7);
            leftSoftKey = res.getInt("LSK2", 0);
            rightSoftKey = res.getInt("RSK2", 0);
            // STAGE is one-based in the file; screenProfile is a zero-based column of
            // layoutMetrics.
            screenProfile = res.getInt("STAGE", 0) - 1;
            if (res.getString("WapJava").equals("1")) {
                wapEnabled = true;
                wapUrl = res.getString("WAP_URL");
            }
            if (res.getString("CMDLR").equals("TRUE")) {
                this.bindKeys();
            }
            if (res.getString("INV_CMDLR").equals("TRUE")) {
                BaseCanvas.swapKeys = true;
            }
            bgColors[0] = res.getInt("ProvColor", 16777215);
            collectGarbage();
        }
        catch (Exception exc) {
        }
    }

    private void startSound(String setting, int soundType) {
        SoundPlayer.soundOn = true;
        soundPlayer = new SoundPlayer(soundFiles, soundType);
        soundPlayer.playFile(setting);
    }

    /**
     * Scans indices 0 to cardCount - 1, so the fixed entry 0 counts as held.
     */
    private static boolean containsCard(byte code) {
        int i = 0;
        while (i < cardCount) {
            if (stacks[i] == code) {
                return true;
            }
            ++i;
        }
        return false;
    }

    /**
     * The key is only stored here; run handles it on the game thread between frames, and a second
     * press before then replaces the first.
     */
    public final void keyPressed(int key) {
        lastKey = key;
    }

    /**
     * Releasing a key stops walking: mode 0 becomes 3 and mode 1 becomes 4, which updateScroll
     * does not move.
     */
    public final void keyReleased(int key) {
        pressedAction = -1;
        heroFrame = 0;
        if (moveMode == 0) {
            moveMode = 3;
        } else if (moveMode == 1) {
            moveMode = 4;
        }
    }

    private void handleKeyAction() {
        // Each matching key moves one step along cheatCode; any other key resets it, so 6 5 1 8 2
        // 5 pressed in a row turns cheats on.
        if (!cheatsOn && cheatCode[cheatPos++] == lastKey) {
            if (cheatPos == 6) {
                cheatsOn = true;
            }
        } else {
            cheatPos = 0;
        }
        // With cheats on, key 0 cycles through stages 0..8 and ignores every other binding.
        if (cheatsOn && lastKey == Canvas.KEY_NUM0) {
            if (++currentStage > 8) {
                currentStage = 0;
            }
            enterStage(currentStage, 0, 2);
            return;
        }
        // Keys are mapped in order: the binding table (the last match wins), then the two soft
        // keys, then the Canvas game actions for anything not yet mapped.
        int act = -1;
        for (int i = 0; i < keyBindings.length; ++i) {
            if (keyBindings[i][0] == lastKey) {
                act = keyBindings[i][1];
            }
        }
        if (lastKey == leftSoftKey) {
            act = keyBindings[9][1];
        } else if (lastKey == rightSoftKey) {
            act = keyBindings[11][1];
        }
        if (act == -1) {
            int gameAction = getGameAction(lastKey);
            if (gameAction == Canvas.UP) {
                act = keyBindings[6][1];
            } else if (gameAction == Canvas.LEFT) {
                act = keyBindings[5][1];
            } else if (gameAction == Canvas.RIGHT) {
                act = keyBindings[4][1];
            } else if (gameAction == Canvas.DOWN) {
                act = keyBindings[7][1];
            } else if (gameAction == Canvas.FIRE) {
                act = keyBindings[10][1];
            }
        }
        if (WorldMap.state == STATE_RUNNING) {
            // Action 6 packs and saves the game, then goes back to the menu on screen 2.
            if (act == 6) {
                packSaveData();
                saveState();
                screenId = 2;
                returnToMenu();
                restartMusic = true;
            }
            if (menuOpen) {
                // Up and down keep menuIndex within 0 to 3; fire enters the chosen path's stage.
                if (act == 2 && menuIndex != 3) {
                    ++menuIndex;
                    return;
                }
                if (act == 3 && menuIndex != 0) {
                    --menuIndex;
                    return;
                }
                if (act == 4) {
                    enterStage(menuTargets[menuIndex], 0, 2);
                    selectedPath = menuIndex;
                    menuOpen = false;
                }
                return;
            }
            pressedAction = act;
            // fire skips the running message to its next stage
            if (act == 4 && progressTarget != 100) {
                // A running message skips ahead: below 30 goes to 30, 30 to 49 goes to 50 and ends
                // the hold, and 50 or more goes to 100, which closes it.
                int skipTo;
                if (progressTarget < 30) {
                    skipTo = 30;
                } else if (progressTarget >= 30 && progressTarget < 50) {
                    frameSpeed = 1;
                    waitStart = 0L;
                    skipTo = 50;
                } else {
                    if (progressTarget < 50) {
                        return;
                    }
                    skipTo = 100;
                }
                progressTarget = skipTo;
                return;
            }
            if (selectionActive) {
                if (pressedAction == 0 && curStack < cardCount - 1) {
                    ++curStack;
                    nameWordIndex = 0;
                } else if (pressedAction == 1 && curStack != 0) {
                    --curStack;
                    nameWordIndex = 0;
                } else if (pressedAction == 4 && hitIndex != -1) {
                    int applied = 0;
                    boolean done = false;
                    while (!done) {
                        done = applyCard(stacks[curStack], hitIndex);
                        if (applied == 0 && done) {
                            applied = 1;
                        }
                        hitIndex = world.findHit(currentStage, pathStepCounts[moveMode], scrollX, hitIndex + 1);
                        if (hitIndex == -1) {
                            break;
                        }
                    }
                    // When nothing accepted the card, message 89 is shown if index 0 is selected
                    // and 88 if not.
                    if (applied == 0) {
                        messageId = messageBase + (curStack == 0 ? 89 : 88);
                        progressTarget = 0;
                    }
                    selectionActive = false;
                    if (hitIndex != -1) {
                        return;
                    }
                } else if (pressedAction == 4 && hitIndex == -1) {
                    messageId = messageBase + (curStack == 0 ? 89 : 88);
                    progressTarget = 0;
                    selectionActive = false;
                }
                // The left soft-key action closes the strip and selects index 0.
                if (act == keyBindings[9][1]) {
                    curStack = 0;
                    selectionActive = false;
                }
            }
            // With no message showing, fire opens or closes the card strip; while a message runs,
            // progressTarget is not 100, so fire only skips it.
            if (act == 4 && !selectionActive && progressTarget == 100) {
                curStack = 0;
                world.lastIndex = 0;
                selectionActive = true;
                return;
            }
            if (act == 4 && selectionActive && progressTarget == 100) {
                selectionActive = false;
                return;
            }
        } else if (WorldMap.state == STATE_PAUSED && (act != -1 && world.menuActions[act] != 255 || world.menuActions[7] != 255)) {
            if (world.menuActions[7] != 255) {
                screenId = world.menuActions[7];
                return;
            }
            if (world.menuActions[act] == 100) {
                currentStage = 0;
                disablePaint();
                startLevel(true, currentStage, 20, 2);
                return;
            }
            if (world.menuActions[act] == 101) {
                if (!loadSave(false)) {
                    screenId = 13;
                    return;
                }
                disablePaint();
                startLevel(false, currentStage, 0, 0);
                applyUnlockPairs();
                return;
            }
            if (world.menuActions[act] == 104) {
                screenId = loadSave(true) ? 8 : 9;
                return;
            }
            if (world.menuActions[act] == 105) {
                exitApp();
                return;
            }
            int i = 0;
            // The first toggle matching this screen and action sets flagTable or flips it (value
            // 2), then saves the sound setting and restarts the music.
            while (i < optionToggles.length) {
                if (optionToggles[i][0] != screenId || optionToggles[i][1] != act) {
                    ++i;
                    continue;
                }
                if (optionToggles[i][3] == 2) {
                    flagTable[optionToggles[i][2]] = 1 - flagTable[optionToggles[i][2]];
                } else {
                    flagTable[optionToggles[i][2]] = optionToggles[i][3];
                }
                restartMusic = true;
                saveSoundSetting();
                break;
            }
            int target = world.menuActions[act];
            if (target == 8) {
                try {
                    Storage.getInstance();
                }
                catch (Exception e) {
                }
                // With no stored records, the target screen 8 becomes screen 13.
                if (!Storage.hasRecords) {
                    target = 13;
                    screenId = 13;
                }
            }
            // On screen 18 with WAP enabled, the left soft key opens wapUrl, and the app exits if
            // openUrl returns true.
            if (wapEnabled && target == 18 && act == keyBindings[9][1]) {
                target = 16;
                screenId = 16;
                if (openUrl(wapUrl)) {
                    exitApp();
                }
            }
            screenId = target;
        }
    }

    /**
     * Reads save record 1; with check true it only reports whether a save exists. A save counts
     * only if longer than 100 bytes, so the "-" written by resetGame fails.
     */
    private boolean loadSave(boolean check) {
        byte[] data = null;
        try {
            Storage.getInstance();
            Storage.open();
            String content = Storage.readRecord(1);
            Storage.close();
            data = content.getBytes();
        }
        catch (Exception ex) {
        }
        if (data == null || data.length <= 100) {
            return false;
        }
        if (check) {
            return true;
        }
        // layout: level, move mode, scroll high/low, path, slots, flags, card count, cards
        int pos = 5;
        currentStage = data[0];
        moveMode = data[1];
        // Byte 3 is masked to be unsigned: scrollX 200 is stored as the byte -56, and -56 & 0xff
        // gives 200 back.
        int high = data[2] * 256;
        scrollX = high + (data[3] & 0xff);
        slots = new byte[9];
        WorldMap.flags = new byte[109];
        stacks = new byte[22];
        selectedPath = data[4];
        for (int i = 0; i < slots.length; ++i) {
            slots[i] = data[pos++];
        }
        // Exactly 109 flag bytes are read here, in the order packSaveData wrote them.
        for (int i = 0; i < WorldMap.flags.length; ++i) {
            WorldMap.flags[i] = data[pos++];
        }
        cardCount = data[pos++];
        for (int i = 0; i < cardCount; ++i) {
            stacks[i] = data[pos++];
        }
        return true;
    }

    /**
     * Reads the boolean at the start of record 1; only a stored true sets flagTable[0], so without
     * a record the default 0 stays.
     */
    private static void loadSoundSetting() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore(settingsStore, true);
            if (recordStore.getNumRecords() != 0) {
                byte[] raw = recordStore.getRecord(1);
                ByteArrayInputStream stream = new ByteArrayInputStream(raw);
                DataInputStream dataStream = new DataInputStream(stream);
                SoundPlayer.soundOn = dataStream.readBoolean();
                if (SoundPlayer.soundOn) {
                    flagTable[0] = 1;
                }
            }
            recordStore.closeRecordStore();
        }
        catch (Exception ex) {
        }
    }

    /**
     * Makes one pass in table order; it only sets target flags and never clears any.
     */
    private void applyUnlockPairs() {
        int i = 0;
        while (i < unlockPairs.length) {
            if (WorldMap.flags[unlockPairs[i][0]] == 1) {
                WorldMap.flags[unlockPairs[i][1]] = 1;
            }
            ++i;
        }
    }

    public final void render(Graphics g) {
        if (WorldMap.state == STATE_NONE) {
            return;
        }
        // Splash state: fills with the current background colour and centres the splash image,
        // reading the canvas size again each time.
        if (WorldMap.state == STATE_LOADING) {
            g.setColor(bgColors[bgIndex]);
            g.fillRect(0, 0, 500, 500);
            screenWidth = this.getWidth();
            screenHeight = this.getHeight();
            if (spr != null) {
                g.drawImage(spr, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        if (!paintReady) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0xFF0000);
            // The red line's length is loadProgress percent of the width, e.g. 50 on a 176-pixel
            // screen draws 88 pixels.
            g.drawLine(0, screenHeight - 1, loadProgress * screenWidth / 100, screenHeight - 1);
            return;
        }
        if (WorldMap.state == STATE_RUNNING) {
            if (screenProfile > 1) {
                if (currentStage == 0) {
                    world.drawTileGroup(g, 2, 0, 27 + bottomY);
                    sceneryFrame = world.drawSprite(g, 15, sceneryFrame, 25, 27 + bottomY);
                } else if (currentStage == 4 || currentStage == 7) {
                    world.drawTileGroup(g, 2, 10, layoutMetrics[13][screenProfile] + bottomY);
                }
            }
            if (screenProfile <= 1) {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, 5);
            }
            world.drawLevel(g, slots[currentStage], -cameraX, bottomY);
            // The hero and the record checks run only when no stage change is waiting.
            if (pendingCmd[0] == -1) {
                int baseY = stageLayoutA[currentStage][0];
                if (screenProfile >= 3 && screenProfile < 6) {
                    baseY = stageLayoutB[currentStage][0];
                }
                heroFrame = world.drawSprite(g, iconOffsets[currentStage] + moveMode, heroFrame, scrollX - cameraX, bottomY + baseY + yOffset);
                // A shake lasts six frames; only in the last three does scrollX move by
                // layoutMetrics[5].
                if (shakeTimer > 0) {
                    --shakeTimer;
                    if (shakeTimer < 3) {
                        scrollX += layoutMetrics[5][screenProfile];
                    }
                }
                hitIndex = world.findHit(currentStage, pathStepCounts[moveMode], scrollX, 0);
                int gate = world.findHit(currentStage, 100, scrollX, 0);
                byte[] entry;
                // Action type 4 is handled here rather than in applyCard: touching the record
                // moves the player to the position given by its byte 6.
                if (hitIndex != -1 && (entry = world.stageRecord(hitIndex))[4] == 4) {
                    scrollX = world.scrollFor(entry[6]);
                }
                if (gate != -1) {
                    int baseY2 = stageLayoutA[currentStage][0];
                    if (screenProfile >= 3 && screenProfile < 6) {
                        baseY2 = stageLayoutB[currentStage][0];
                    }
                    // Draws the gate marker as frame 22, and flickerPhase switching between 0 and
                    // 1 makes it bob by one pixel each frame.
                    world.drawSprite(g, iconOffsets[currentStage] + 6, 22, scrollX - cameraX - layoutMetrics[11][screenProfile], baseY2 + yOffset - layoutMetrics[12][screenProfile] + flickerPhase + bottomY);
                    flickerPhase = 1 - flickerPhase;
                }
            }
            // Scroll and camera stay still while the strip is open, so the player cannot walk
            // while choosing a card.
            if (!selectionActive) {
                this.updateScroll();
                this.clampCamera();
            }
            if (selectionActive || screenProfile != 0) {
                if (!skipIntro) {
                    world.drawTileGroup(g, 1, centerX, screenHeight - layoutMetrics[6][screenProfile]);
                } else {
                    world.drawTileGroup(g, 1, 0, screenHeight - 253);
                }
                this.drawStack(g, curStack);
            }
            progressTarget = this.drawMessage(g, messageId, progressTarget);
            if (menuOpen) {
                // The menu frame is selectedPath × 4 + menuIndex, e.g. path 1 with entry 2 gives
                // frame 6.
                world.drawSprite(g, iconOffsets[currentStage] + 7, (selectedPath << 2) + menuIndex, screenWidth - 84 >> 1, bottomY + 12);
            }
            if (pendingTimer > 0) {
                --pendingTimer;
            }
            // After the countdown, the pending slot value is applied and then any waiting stage
            // change runs.
            if (pendingTimer == 0 && pendingValue != -1) {
                slots[currentStage] = (byte)pendingValue;
                if (shakeNext) {
                    shakeNext = false;
                    shakeTimer = 6;
                    moveMode = 4;
                }
                if (pendingCmd[0] != -1) {
                    enterStage(pendingCmd[0], pendingCmd[1], pendingCmd[2]);
                }
                pendingValue = -1;
            }
            return;
        }
        if (WorldMap.state == STATE_PAUSED) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            world.drawScreen(g, screenId);
        }
    }

    private void packSaveData() {
        int pos = 5;
        // The size is 5 header bytes plus one count byte, then slots, flags and the cardCount cards;
        // loadSave reads the same order back.
        byte[] data = new byte[6 + slots.length + WorldMap.flags.length + cardCount];
        data[0] = (byte)currentStage;
        data[1] = (byte)moveMode;
        // scrollX is split into bytes: 300 becomes 1 and 44, which loadSave joins as 256 + 44.
        data[2] = (byte)(scrollX / 256);
        data[3] = (byte)(scrollX % 256);
        data[4] = (byte)selectedPath;
        for (int i = 0; i < slots.length; ++i) {
            data[pos++] = slots[i];
        }
        for (int i = 0; i < WorldMap.flags.length; ++i) {
            data[pos++] = WorldMap.flags[i];
        }
        data[pos++] = (byte)cardCount;
        for (int i = 0; i < cardCount; ++i) {
            data[pos++] = stacks[i];
        }
        saveData = data;
    }

    /**
     * Waits until GameMIDlet.started is true, then shows each splash image for 1.5 s; an image
     * that fails to load is skipped by the exception handler.
     */
    public final void run() {
        while (!GameMIDlet.started) {
            Thread.yield();
        }
        this.loadSettings();
        for (int i = 0; i < bgColors.length; ++i) {
            try {
                String[] sprites = new String[]{"/prov.png", "/logo.png"};
                spr = Image.createImage(sprites[i]);
                WorldMap.state = STATE_LOADING;
                if (spr != null) {
                    this.redraw();
                    Thread.sleep(1500L);
                }
            }
            catch (Exception err) {
            }
        }
        WorldMap.state = STATE_INTRO;
        this.initGame();
        Thread current = Thread.currentThread();
        try {
            // The loop ends only when gameThread no longer refers to this thread, or when an
            // exception escapes the loop body.
            while (current == gameThread) {
                long startTime = System.currentTimeMillis();
                if (restartMusic) {
                    this.playSoundIndex(0, flagTable[0] == 1);
                    restartMusic = false;
                }
                if (lastKey != 0) {
                    this.handleKeyAction();
                    lastKey = 0;
                }
                this.redraw();
                long timeDiff = System.currentTimeMillis() - startTime;
                if (timeDiff < frameInterval) {
                    try {
                        Thread.sleep(frameInterval - timeDiff);
                    }
                    catch (InterruptedException exception) {}
                }
            }
        }
        catch (Exception e) {
        }
    }

    private void saveState() {
        try {
            Storage ls = Storage.getInstance();
            Storage.open();
            // Without packed data "-" is stored, so the next loadSave finds no save.
            ls.updateRecord(1, saveData != null ? new String(saveData) : "-");
            Storage.close();
            Storage.hasRecords = true;
        }
        catch (Exception ex) {
        }
    }

    private static void saveSoundSetting() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore(settingsStore, true);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            dataOutputStream.writeBoolean(flagTable[0] == 1);
            byte[] record = outputStream.toByteArray();
            dataOutputStream.close();
            // The first save adds record 1, and later saves overwrite it.
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(record, 0, record.length);
            } else {
                recordStore.setRecord(1, record, 0, record.length);
            }
            recordStore.closeRecordStore();
        }
        catch (Exception exception) {
        }
    }

    /**
     * Progress redraws happen only in the menu and running states.
     */
    public static void setProgress(int size) {
        if (WorldMap.state == STATE_PAUSED || WorldMap.state == STATE_RUNNING) {
            loadProgress = size;
            instance.redraw();
        }
    }

    /**
     * Music restarts on return to the screen only in the menu state; restartMusic is handled by
     * the run loop.
     */
    public final void showNotify() {
        if (WorldMap.state == STATE_PAUSED) {
            restartMusic = true;
        }
    }

    /**
     * Passing enabled false stops playback instead of playing the index.
     */
    private void playSoundIndex(int index, boolean enabled) {
        if (!enabled) {
            soundPlayer.stop();
            return;
        }
        soundPlayer.play(index, soundDurations[index]);
    }

    /**
     * Synchronized so two callers cannot both start a thread; after the first start it only turns
     * painting back on.
     */
    private synchronized void runGameThread() {
        paintReady = true;
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    private static synchronized void disablePaint() {
        paintReady = false;
    }

    /**
     * Loads the stage file for levelId, sets the move mode from modeTable[speed] and places the
     * player at the position world.scrollFor gives for startX.
     */
    private void enterStage(int levelId, int startX, int speed) {
        disablePaint();
        currentStage = levelId;
        world.load((char)(currentStage + 97) + ".l");
        moveMode = modeTable[speed];
        scrollX = world.scrollFor(startX);
        pendingCmd[0] = -1;
        this.clampCamera();
        this.updateScroll();
        // 99 is below 100, so drawMessage runs again instead of returning at once.
        progressTarget = 99;
        selectionActive = false;
        runGameThread();
    }

    /**
     * Handles one frame of movement. Pressing right from still mode 3 first switches to 0 without
     * moving, and each later frame adds layoutMetrics[4]; pressing the other way first turns
     * through the matching still mode.
     */
    private void updateScroll() {
        int newScroll = this.scrollX;
        if (pressedAction == 0 && moveMode == 0) {
            newScroll += layoutMetrics[4][screenProfile];
            moveMode = 0;
        } else if (pressedAction == 1 && moveMode == 1) {
            newScroll -= layoutMetrics[4][screenProfile];
            moveMode = 1;
        } else if (pressedAction == 0 && moveMode == 3) {
            moveMode = 0;
        } else if (pressedAction == 1 && moveMode == 4) {
            moveMode = 1;
        } else if (pressedAction == 0 && moveMode != 3) {
            moveMode = 3;
        } else if (pressedAction == 1 && moveMode != 4) {
            moveMode = 4;
        } else if (pressedAction == 2) {
            moveMode = 2;
        } else if (pressedAction == 3) {
            moveMode = 5;
        }
        // rows after the first value are {start, end, y offset} triples
        int n = stageLayoutA[currentStage].length / 3;
        if (screenProfile >= 3 && screenProfile < 6) {
            int m = stageLayoutB[currentStage].length / 3;
            for (int i = 0; i < m; ++i) {
                if (stageLayoutB[currentStage][i * 3 + 1] < newScroll + 15 && stageLayoutB[currentStage][i * 3 + 2] > newScroll + 15) {
                    yOffset = stageLayoutB[currentStage][i * 3 + 3];
                }
            }
        } else {
            for (int i = 0; i < n; ++i) {
                if (stageLayoutA[currentStage][i * 3 + 1] < newScroll + 15 && stageLayoutA[currentStage][i * 3 + 2] > newScroll + 15) {
                    yOffset = stageLayoutA[currentStage][i * 3 + 3];
                }
            }
        }
        // A move is kept only if the player stays above -5 and the right edge, found with
        // layoutMetrics[3], stays inside the world width.
        if (newScroll > -5 && newScroll + layoutMetrics[3][screenProfile] < WorldMap.width) {
            this.scrollX = newScroll;
        }
    }

    static {
        frameInterval = 150;
        STATE_NONE = -2;
        STATE_LOADING = -1;
        STATE_PAUSED = 0;
        STATE_RUNNING = 1;
        STATE_INTRO = 2;
        paintReady = false;
        frameCount = 0;
        flagTable = new int[]{0};
        iconOffsets = new int[]{8, 8, 4, 6, 6, 6, 4, 4, 10};
        screenId = 0;
        currentStage = 0;
        // Sixteen rows with eight columns, one column for each screen profile.
        layoutMetrics = new int[][]{{128, 0, 195, 287, 240, 334, 176, 147}, {132, 132, 176, 240, 320, 352, 220, 120},
                {9, 9, 9, 13, 13, 13, 9, 9}, {25, 25, 25, 40, 40, 40, 25, 25}, {5, 5, 5, 6, 6, 6, 5, 5},
                {40, 40, 40, 60, 60, 60, 40, 40}, {132, 176, 220, 320, 240, 416, 176, 147}, {3, 3, 6, 6, 88, 6, 6, 43},
                {12, 13, 14, 20, 20, 44, 14, 14}, {14, 15, 14, 25, 25, 25, 14, 14}, {39, 40, 56, 73, 53, 117, 57, 27},
                {2, 2, 2, -12, -12, -12, 2, 2}, {15, 15, 15, 30, 30, 30, 15, 15}, {0, 0, 17, 22, 22, 22, 17, 17},
                {7, 7, 7, 12, 12, 12, 7, 7}, {18, 18, 18, 24, 24, 24, 18, 18}};
        selectionActive = false;
        cardCount = 1;
        curStack = 0;
        nameWordIndex = 0;
        progressTarget = 100;
        messageBase = 22;
        messageId = 0;
        hitIndex = -1;
        pathStepCounts = new int[]{1, 2, 4, 1, 2, 3};
        modeTable = new int[]{0, 1, 5, 2};
        blinkTimer = 0;
        flickerPhase = 0;
        menuTargets = new int[]{5, 2, 4, 7};
        wapEnabled = false;
        skipIntro = false;
        // {key code, action}
        keyBindings = new int[][]{{Canvas.KEY_NUM6, 0}, {Canvas.KEY_NUM4, 1}, {Canvas.KEY_NUM2, 2}, {Canvas.KEY_NUM8, 3},
                {0, 0}, {0, 1}, {0, 2}, {0, 3}, {Canvas.KEY_NUM5, 4}, {0, 5}, {0, 4}, {0, 6}};
        bgIndex = 0;
        bgColors = new int[]{16777215, 16777215};
        restartMusic = false;
        loadProgress = 1;
        leftSoftKey = 0;
        rightSoftKey = 0;
        lastKey = 0;
    }
}
