/*
 * Runs a complete side-scrolling flying game on a fixed 176 by 208 canvas. A background
 * RefreshThread wakes every 40 ms (60 ms during play), flips the animOn and animTick flags while a
 * game runs, and asks for a repaint. paint() switches on the state field to draw the splash, logo,
 * menus, score table or one game frame. In a game frame, updateGame() advances the entry, story,
 * stage, spawn and boss timers; the draw methods then move and draw pooled objects kept as
 * parallel int arrays of flags, positions and frames; checkCollisions() turns overlaps into
 * pickups or hits; and drawHud() adds the score and the power-up. keyPressed() changes the state,
 * the cursors and the climb flag, and the five-entry high-score table lives in a record store that
 * loadScores() reads and saveScores() writes back.
 */
package jallatia;

import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that is at once the game's only drawing surface, its key handler and the
 * command listener for the sound list. All game state lives in its fields, and the nested
 * RefreshThread reads and writes those fields from its own thread.
 */
public class MainScreen extends FullCanvas implements CommandListener {

    private int timeLimit;
    /**
     * The four phase constants hold 1 to 4, the same values that drawCharacter, checkCollisions,
     * drawHud and updateGame compare phase against as plain literals.
     */
    private final int phaseIdle;
    private final int phaseEnd;
    /**
     * Character mode: 1 is normal flight on charImage1, 2 is entering or returning on charImage2,
     * 3 is hit and falling, and 4 is the power-up animation on charImage3. Hazard tests skip the
     * character in phases 2 and 3, so in those phases it cannot be hit.
     */
    private int phase;
    private final int phaseHit;
    /**
     * Screen now shown. paint and keyPressed both switch on it, and the RefreshThread also reads
     * it and moves the splash, logo and debug states on after timed sleeps.
     */
    private int state;
    private static final int stateAbout = 31; //关于界面
    /**
     * The state values only need to be distinct, because they serve as switch labels and not as an
     * order. stateDebugPause is entered only from drawMessage, and paint has no case for it, so
     * nothing is drawn until the RefreshThread returns to stateGame 2 s later.
     */
    private static final int stateDebugPause = 10;
    private static final int stateExit = 5; //退出界面
    private static final int stateHelp = 8; //帮助界面
    private static final int stateNameEntry = 201; //输入姓名的状态
    private static final int stateLogo = 111; //logo的状态
    private static final int stateMenu = 2; //菜单界面
    private static final int stateSplash = 110; //开始画面的状态
    private static final int stateGameOver = 4; //游戏结束界面
    private static final int stateWin = 7; //胜利
    private static final int statePause = 9; //暂停界面
    private static final int stateScores = 202; //积分界面
    private static final int stateGame = 3; //游戏界面
    /**
     * Fixed at 208, with screenWidth fixed at 176. Many draws hard-code 88 and 104, which are
     * their halves, to centre images on the screen.
     */
    private final int screenHeight;
    /**
     * Holds one of the menu constants below, not a row index. keyPressed steps it through the
     * order Play, Scores, About, Help, Sound, Exit, and drawMenu maps each value to its row on
     * screen.
     */
    private int menuCursor;
    private static final int menuAbout = 16; //关于
    private static final int menuExit = 13; //退出
    private static final int menuHelp = 12; //帮助
    private static final int menuScores = 14; //积分榜
    private static final int menuPlay = 11; //开始游戏
    private static final int menuSound = 17; //声音
    /**
     * Built anew each time the Sound item is confirmed. commandAction reads its selected index:
     * entry 0 turns sound on and any other entry turns it off.
     */
    private List soundList;
    private final int phaseRun;
    private final int screenWidth;
    /**
     * Five character codes edited in place by the name-entry keys and stored as the new high-score
     * name. Under those keys each byte stays between 32 and 95.
     */
    private byte[] playerName;
    private Command backCommand;
    /**
     * Pool of 100 bat slots spread over parallel arrays, where a flag of 1 means live. Slots 0 to
     * 19 are launched by the frameCounter schedule and fly left as pickups. Slots 70 to 99 are the
     * boss-wave bats, which fly right at the boss.
     */
    private int[] enemyFlags;
    private int[] enemyFrame;
    private int[] enemyHitX;
    private int[] enemyHitY;
    /**
     * Leftward step in pixels of a normal bat on each move. It is also the modulus for the random
     * steps of boss-wave bats.
     */
    private int enemySpeed;
    private int[] enemyX;
    private int[] enemyY;
    /**
     * Counts paints while a boss wave runs. updateGame acts when it reaches 20, 85 and 110.
     */
    private int bossWaveTimer;
    /**
     * Boss shot slots for levels 1 and 2. Level 1 uses slots 0 to 7 and level 2 uses slots 0 to 3;
     * guardVelX and guardVelY hold the per-slot steps for level 2.
     */
    private int[] guardAlive;
    private int[] guardFrame;
    private int[] guardHitX;
    private int[] guardHitY;
    private int guardSpeed;
    private int[] guardX;
    private int[] guardY;
    /**
     * Set once the boss of the current stage is beaten. It stops drawBoss and the phaseTimer
     * volleys, and at level 4 it lets updateGame reach the win state. It is cleared again when the
     * next boss stage begins.
     */
    private boolean bossDown;
    private int bossFrame;
    /**
     * Becomes 1 when stageTimer runs out, or when a bat or level 2 food pickup happens after
     * stageEnded. drawBoss moves and draws the boss only while it is 1.
     */
    private int bossActive;
    private int bossVelX;
    private int bossVelY;
    private int bossX;
    private int bossY;
    private int[] guardVelX;
    private int[] guardVelY;
    /**
     * Used at level 2 only: the boss shows frame 2 from the volley at phaseTimer 10 until the
     * reset at 40.
     */
    private boolean bossShooting;
    /**
     * Level 3 boss shots; slots 0 to 4 are used.
     */
    private int[] boss3Alive;
    private int[] boss3HitX;
    private int[] boss3HitY;
    private int boss3SpeedX;
    private int boss3SpeedY;
    private int[] boss3X;
    private int[] boss3Y;
    /**
     * Level 4 boss shots; slots 0 to 3 are used. Each slot has its own vertical speed in
     * boss4SpeedY, so each shot can bounce on its own.
     */
    private int[] boss4Alive;
    private int[] boss4Frame;
    private int[] boss4HitX;
    private int[] boss4HitY;
    private int boss4SpeedX;
    private int[] boss4SpeedY;
    private int[] boss4X;
    private int[] boss4Y;
    private boolean boss4Shooting;
    /**
     * Set when a boss-wave bat strikes the boss. drawBoss switches to the struck animation cycle
     * while it holds, and checkCollisions clears it once the bat slots it checks are empty.
     */
    private boolean barrageActive;
    /**
     * True once stageTimer reaches stageLength. From then on the stage hazards stop and are
     * cleared, the boss fires its volleys, and bat or food pickups count down ammo.
     */
    private boolean stageEnded;
    /**
     * Number of paints of normal play, counted after the story, before the boss stage begins.
     */
    private int stageLength;
    /**
     * Boss volley clock. It counts 1 to 120 and then wraps to 0, so volleys repeat every 121
     * paints, with launches at 10 and 80.
     */
    private int phaseTimer;
    /**
     * Extra boss waves already used. Levels 2 to 4 allow one retry, so their boss falls on the
     * second wave.
     */
    private int retries;
    /**
     * True while the character makes its entry. It blocks the climb key, and it ends when
     * enteringTimer reaches timeLimit or when a key skips the story.
     */
    private boolean entering;
    private int enteringTimer;
    /**
     * True once ammo reaches 0. Bats then launch from the left toward the boss and normal bats are
     * suppressed; updateGame runs bossWaveTimer only while this holds.
     */
    private boolean bossWave;
    private int introFrame;
    private int phase4Frame;
    private int phase3Frame;
    /**
     * Pixels the character drops on each paint when not climbing. speedDown is the step it climbs
     * per paint while the climb key is held, and per repeat event.
     */
    private int speedUp;
    /**
     * Centre of the character's current frame. It is refreshed at the start of checkCollisions and
     * also read by drawHud to test catching the power pickup.
     */
    private int playerCenterX;
    private int playerCenterY;
    private int lives;
    /**
     * True after a fallen character is placed back at the left edge. updateGame ends it after six
     * paints and takes a life at that point.
     */
    private boolean returning;
    private int returnTimer;
    private int speedDown;
    private int charX;
    private int charY;
    /**
     * Gates drawMessage; it is initialised to false.
     */
    private boolean debugMode = false;
    /**
     * Set by a bat or food pickup and cleared by the RefreshThread on each game cycle. While it is
     * set, drawHud starts the power-up fly-in whenever the score is a non-zero multiple of ten.
     */
    private boolean hitFlash;
    private boolean boss2Turned;
    private int bonus;
    private boolean ready;
    /**
     * Frame 0 to 4 of the vertically stacked hitEffect strip. Every fifth pickup wraps it back to
     * 0 and adds one to killCount.
     */
    private int hitFrame;
    private boolean paused;
    private int frames;
    private int killCount;
    private boolean flyInActive;
    /**
     * True while the carrier sprite drops in from the top of the screen to release the power
     * pickup.
     */
    private int flyInSpeed;
    private int flyInX;
    private int flyInY;
    /**
     * Food slots used at levels 2 and 3. At level 2 food is a pickup; at level 3 it is a hazard.
     */
    private int[] foodActive;
    private int[] foodFrame;
    private int[] foodHitX;
    private int[] foodHitY;
    private int foodSpeed;
    private int[] foodX;
    private int[] foodY;
    /**
     * Flipped on every game cycle by the RefreshThread. Moves and frame steps run only while it is
     * true, so objects advance on every other cycle.
     */
    private boolean animTick;  //起动标记
    /**
     * Flipped in the same game cycle as animTick. drawBoss moves and animates the boss only while
     * it is true.
     */
    private boolean animOn;   //启动动画
    /**
     * Level 1 rune slots. Each rune starts at the position of a walking man and flies up and to
     * the left.
     */
    private int[] flyActive;
    private int[] flyFrame;
    private int[] flyHitX;
    private int[] flyHitY;
    private int flySpeed;
    private int[] flyX;
    private int[] flyY;
    public MIDlet1 midlet;
    /**
     * Rising shot slots for levels 2 to 4. They are rearmed low on the screen on every spawnTick
     * cycle.
     */
    private int[] flyerActive;
    private int[] flyerFrame;
    private int[] flyerHitX;
    private int[] flyerHitY;
    private int flyerSpeedX;
    private int flyerSpeedY;
    private int[] flyerX;
    private int[] flyerY;
    /**
     * Five scores, parallel to highNames. loadScores leaves them sorted highest first.
     */
    private int[] highScores;
    int starCount;
    private Image storyBackground;
    private Image enemyImage1;
    private Image enemyImage2;
    private Image bossImage;
    private Image mapImage;
    private Image charImage1;
    private Image charImage2;
    private Image charImage3;
    private Image spareImage1;
    private Image hitEffect;
    private Image spareImage2;
    private Image foodImage;
    private Image fuImage;
    private Image logoImage;  //logo 图片
    private Image shotImage;
    private Image bossBombImage;
    private Image kiteImage;
    private Image lightningImage;
    private Image lineImage;  //光标图片
    private Image manImage;
    private Image menuBackground; //菜单背景图片
    private Image panelImage; //面板图片
    private Image splashImage; //开始加载图片
    private Image numImage;  //数值图片
    private Image pauseImage; //暂停
    private Image pauseImage1;
    private Image plumeImage1;
    private Image plumeImage2;
    private Image plumeImage3;
    private Image powerImage;
    private Image selectedImage;
    private Image spareImage3;
    private Image spareImage4;

    /**
     * Static, so the setting outlasts screen changes. playHitSound checks it, and the star key and
     * the sound list both change it.
     */
    public static boolean soundOn = true;

    private boolean moveUp; //是否向上移动
    /**
     * Pickups still needed after stageEnded before a boss wave starts. Each bat pickup, and each
     * food pickup at level 2, lowers it. It is reset to 3 for each stage and for each retry.
     */
    private int ammo;
    private int[] kiteActive;
    private int[] kiteFrame; //风筝第几帧
    private int[] kiteHitX; //风筝检测横坐标
    private int[] kiteHitY; //风筝检测纵坐标
    private int kiteSpeedX; //风筝横坐标速度
    private int[] kiteVelY; //风筝纵向速度
    private int[] kiteX; //风筝x坐标
    private int[] kiteY; //风筝y坐标
    /**
     * Index 0 to 4 of the name character being edited. Left and right wrap at both ends.
     */
    private int nameCursor;
    private int[] lightningActive;
    private int[] lightningFrame;
    private int[] lightningHitX;
    private int[] lightningHitY;
    private int lightningSpeed;
    private int[] lightningX;
    private int[] lightningY;
    /**
     * Level 1 walking men. Slots 9 and above step by manSpeedFast, which is 2, and the others by
     * manSpeed, which is 3.
     */
    private int[] manActive;
    private int manSpeed;
    private int manSpeedFast;
    private int[] manX;
    private int[] manY;
    /**
     * Current stage, 1 to 4. Most of the draw and collision code branches on it.
     */
    private int level;
    private String nameChar0;   //姓名字符
    private String nameChar1;
    private String nameChar2;
    private String nameChar3;
    private String nameChar4;
    private String[] highNames; //高分
    private Command selectCommand;
    /**
     * Hazard schedule clock. After the story it counts paints, launches bats, kites, lightning and
     * food at fixed values, and clears those pools when it passes 1260.
     */
    private int frameCounter;
    /**
     * Counts up to stageLength. On reaching it the boss stage starts and the counter goes back to
     * 0.
     */
    private int stageTimer;
    /**
     * Second schedule clock, with a 440-paint cycle, for men, runes and rising shots.
     */
    private int spawnTick;
    private int altSpeedX;
    private int altSpeedY;
    /**
     * Pause menu choice: 1 resumes, 2 returns to the menu, 3 exits.
     */
    private int pauseCursor;
    private boolean powerActive;
    private int powerVelX;
    private int powerVelY;
    private int powerX;
    private int powerY;
    /**
     * Opened and closed again inside each score method rather than held open between calls.
     */
    private RecordStore recordStore; //数据库
    private Random rng; //随机数
    private int score;  //总积分
    /**
     * Counts paints while the story scrolls. At 20 the level's text appears, and once the count
     * passes timeLimit the story is marked done and the play timers start.
     */
    private int storyTimer;
    private boolean showStory1; //游戏剧情显示
    private boolean showStory2; //游戏剧情显示
    private boolean showStory3; //游戏剧情显示
    private boolean showStory4; //游戏剧情显示
    private boolean showSpeed; //游戏速度显示
    private boolean storyDone; //游戏剧情完成
    private Font currentFont; //当前选择的字体
    private int storyY; //游戏剧情Y坐标
    /**
     * Counts paints spent in phase 2 after the story is done. The phase drops back to 1 after six
     * such paints.
     */
    private int phaseTwoTimer;

    /**
     * Sets the fixed screen size, the placeholder score table, the tuning values and every object
     * pool. It then puts the screen in the splash state and starts the RefreshThread as its last
     * step, after all fields are assigned.
     */
    public MainScreen(MIDlet1 midlet) {
        screenWidth = 176; //手机屏幕宽度
        screenHeight = 208; //手机屏幕高度
        level = 1;
        stageTimer = 0;
        frameCounter = 0;
        state = 0; //初始状态数
        timeLimit = 200;
        menuCursor = menuPlay;  //初始光标位置
        pauseCursor = 1;
        // Placeholder table. loadScores overwrites it from the record store, and the scores screen
        // stops listing at the first "unknown" name.
        highNames = (new String[] {
            "unknown", "unknown", "unknown", "unknown", "unknown"
        });
        nameChar0 = "W";
        nameChar1 = "W";
        nameChar2 = "W";
        nameChar3 = "W";
        nameChar4 = "W";
        playerName = (new byte[] {
            87, 87, 87, 87, 90
        });
        highScores = (new int[] {
            0, 0, 0, 0, 0
        });
        storyDone = false;
        storyTimer = 0;
        storyY = screenHeight;
        showStory1 = false;
        showStory2 = false;
        showStory3 = false;
        showStory4 = false;
        bossActive = 0;
        bossX = screenWidth;
        bossY = 0;
        bossFrame = 0; //初始第一帧
        bossVelX = 1;
        bossVelY = 1;
        animOn = true; //启动动画
        stageEnded = false;
        phaseTimer = 0;
        guardAlive = new int[10];
        guardX = new int[10];
        guardY = new int[10];
        guardHitX = new int[10];
        guardHitY = new int[10];
        boss3Alive = new int[10];
        boss3X = new int[10];
        boss3Y = new int[10];
        boss3HitX = new int[10];
        boss3HitY = new int[10];
        boss3SpeedX = 2;
        boss3SpeedY = 2;
        boss4Alive = new int[10];
        boss4X = new int[10];
        boss4Y = new int[10];
        boss4HitX = new int[10];
        boss4HitY = new int[10];
        boss4Frame = new int[10];
        boss4SpeedX = 1;
        boss4SpeedY = new int[10];
        boss4Shooting = false;
        bossShooting = false;
        retries = 0;
        guardVelX = new int[10];
        guardVelY = new int[10];
        boss2Turned = false;
        guardSpeed = 2;
        guardFrame = new int[10];
        ammo = 3;
        bossDown = false;
        stageLength = 1200;
        barrageActive = false;
        charX = 0;
        charY = 138;
        speedDown = 10;
        speedUp = 6;
        introFrame = 0;
        entering = true;
        score = 0;
        phase4Frame = 0;
        phaseTwoTimer = 0;
        phase3Frame = 2;
        lives = 3; //初始生命数
        enteringTimer = 0;
        returnTimer = 0;
        returning = false;
        bossWave = false;
        bossWaveTimer = 0;
        phase = 0;
        phaseIdle = 1;
        phaseRun = 2;
        phaseHit = 3;
        phaseEnd = 4;
        showSpeed = false;
        enemyX = new int[100];
        enemyY = new int[100];
        enemySpeed = 5; //敌人移速
        enemyFrame = new int[100];
        enemyFlags = new int[100];
        enemyHitX = new int[100];
        enemyHitY = new int[100];
        flyActive = new int[20];
        flyX = new int[20];
        flyY = new int[20];
        flyFrame = new int[20];
        flySpeed = 3;
        flyHitX = new int[20];
        flyHitY = new int[20];
        kiteX = new int[100]; //风筝坐标数
        kiteY = new int[100];
        kiteActive = new int[100];
        kiteSpeedX = 2;
        kiteVelY = new int[100]; //风筝速度
        kiteFrame = new int[100]; //第几帧风筝
        kiteHitX = new int[100]; //风筝检测
        kiteHitY = new int[100];
        spawnTick = 0;
        manActive = new int[20];
        manX = new int[20];
        manY = new int[20];
        manSpeed = 3; //男人速度
        manSpeedFast = 2;
        lightningX = new int[20];
        lightningY = new int[20];
        lightningHitX = new int[20]; //闪电检测
        lightningHitY = new int[20];
        lightningActive = new int[20];
        lightningFrame = new int[20]; //第几帧闪电
        lightningSpeed = 4;
        flyInX = 116;
        flyInY = -20;
        flyInSpeed = 3;
        flyInActive = false;
        powerActive = false; //力量启动状态
        powerVelX = 1;
        powerVelY = 2;
        rng = new Random();
        flyerActive = new int[10];
        flyerX = new int[10];
        flyerY = new int[10];
        flyerFrame = new int[10];
        flyerHitX = new int[10];
        flyerHitY = new int[10];
        flyerSpeedX = 1;
        flyerSpeedY = 1;
        altSpeedX = 2;
        altSpeedY = 3;
        foodActive = new int[10];
        foodX = new int[10];
        foodY = new int[10];
        foodHitX = new int[10];
        foodHitY = new int[10];
        foodFrame = new int[10];
        foodSpeed = 1;
        bonus = 0;
        hitFrame = 0;
        ready = true;
        paused = false;
        frames = 0;
        hitFlash = false;
        animTick = true; //启动标记
        moveUp = false; //不向上移动
        // In MIDP, command type 2 is BACK and type 4 is OK. Both commands go on the sound list,
        // and commandAction treats only the select command, or the list's own select, as a choice.
        backCommand = new Command("\u8FD4\u56DE", 2, 1); //返回键的命令
        selectCommand = new Command("\u9009\u62E9", 4, 1); //选择键的命令
        starCount = 0;
        this.midlet = midlet;
        // The constructor ends in the splash state. The RefreshThread then moves to the logo and
        // on to the menu after 2 s each.
        state = stateSplash;
        // The thread keeps a reference to this screen and loops for the life of the application.
        new RefreshThread(this);
    }

    //BOSS移动
    public void moveBoss() {
        // Called by drawBoss on the boss's move steps. Levels 1 and 4 pin the boss one third of
        // the image width plus 10 px from the right edge; for example, a 120 px wide image gives x
        // = 176 - 40 - 10 = 126. Levels 2 and 3 step it left by bossVelX and bounce it between
        // mid-screen and the right edge. On every level y bounces between 0 and screenHeight minus
        // the image height.
        if (level == 1 || level == 4) {
            bossX = screenWidth - bossImage.getWidth() / 3 - 10;
        } else if (level == 2 || level == 3) {
            bossX = bossX - bossVelX;
        }
        bossY = bossY + bossVelY;

        // Once x drops below 88 the speed flips and the boss turns back to the right. The
        // right-edge flip applies only while moving right, so the two tests cannot keep undoing
        // each other.
        if (bossX < screenWidth / 2) {
            bossVelX = -bossVelX;
        }
        if (bossVelX < 0 && bossX > screenWidth - bossImage.getWidth() / 3) {
            bossVelX = -bossVelX;
        }

        if (bossY > screenHeight - bossImage.getHeight()) {
            bossVelY = -bossVelY;
        }
        // Checking the sign first keeps the top bounce from flipping a second time while the boss
        // is still at or above y 0.
        if (bossVelY < 0 && bossY <= 0) {
            bossVelY = -bossVelY;
        }
    }

    //碰撞
    public void checkCollisions(Graphics g) {
        // Runs after the movers in paint, so it tests this frame's positions. Each test compares
        // the centres of the object and the character on both axes against a box half-size.
        // charImage1 holds five frames, so width / 10 is half a frame; for example, a 150 px strip
        // gives charX + 15.
        playerCenterX = charX + charImage1.getWidth() / 10;        //人物位置居中
        playerCenterY = charY + charImage1.getHeight() / 2;     //人物位置居中
        // Ten-slot pools: level 1 guard shots, level 3 and 4 boss shots, rising shots and food. A
        // hazard hit sets phase 3, plays the sound and, on the last life, takes that life at once
        // so the next paint switches to game over; other lives are taken when the return in
        // updateGame ends.
        for (int i = 0; i < 10; i++) {
            guardHitX[i] = guardX[i] + fuImage.getWidth() / 6;
            guardHitY[i] = guardY[i] + fuImage.getHeight() / 2;
            if (level == 4) {
                // At level 4 shotImage is a two-frame strip, so width / 4 is the centre of one
                // frame, and the hit box reaches 14 px each way.
                boss4HitX[i] = boss4X[i] + shotImage.getWidth() / 4;
                boss4HitY[i] = boss4Y[i] + shotImage.getHeight() / 2;
                // A hit needs the shot's centre within 14 px on both axes while the character is in
                // neither phase 2 nor phase 3.
                if (Math.abs(playerCenterX - boss4HitX[i]) < 14 && Math.abs(playerCenterY - boss4HitY[i]) < 14 && boss4Alive[i] == 1 && phase != 2 && phase != 3) {
                    phase = 3;
                    playHitSound();
                    if (lives == 1) {
                        lives--;
                    }

                    drawMessage("boss 4 zouyu\u7B2C\u56DB\u5173boss\u5B50\u5F39", g);
                }
            }
            if (level == 3) {
                // At level 3 shotImage is a single image, so its centre sits half the width
                // across.
                boss3HitX[i] = boss3X[i] + shotImage.getWidth() / 2;
                boss3HitY[i] = boss3Y[i] + shotImage.getHeight() / 2;
                if (Math.abs(playerCenterX - boss3HitX[i]) < 14 && Math.abs(playerCenterY - boss3HitY[i]) < 14 && boss3Alive[i] == 1 && phase != 3 && phase != 2) {
                    phase = 3;
                    playHitSound();
                    if (lives == 1) {
                        lives--;
                    }
                    drawMessage("boss 3 \u7B2C\u4E09\u5173boss\u5B50\u5F39", g);
                }
            }
            // The centre offset follows each level's shot strip: six frames at level 2 (width /
            // 12), one image at level 3 and two frames at level 4. At level 1 these slots are
            // skipped by the level test in the hit condition.
            if (level == 2) {
                flyerHitX[i] = flyerX[i] + shotImage.getWidth() / 12;
                flyerHitY[i] = flyerY[i] + shotImage.getHeight() / 2;
            } else if (level == 3) {
                flyerHitX[i] = flyerX[i] + shotImage.getWidth() / 2;
                flyerHitY[i] = flyerY[i] + shotImage.getHeight() / 2;
            } else if (level == 4) {
                flyerHitX[i] = flyerX[i] + shotImage.getWidth() / 4;
                flyerHitY[i] = flyerY[i] + shotImage.getHeight() / 2;
            }
            if (Math.abs(playerCenterX - flyerHitX[i]) < 14 && Math.abs(playerCenterY - flyerHitY[i]) < 14 && flyerActive[i] == 1 && level != 1 && phase != 2 && phase != 3) {
                phase = 3;
                playHitSound();
                if (lives == 1) {
                    lives--;
                }
                drawMessage("mission2 \u7B2C\u4E8C\u5173\u6CBC\u6C14", g);
            }

            // Level 1 guard shots use the three-frame fu strip, hence width / 6, and a tighter 10
            // px box.
            if (Math.abs(playerCenterX - guardHitX[i]) < 10 && Math.abs(playerCenterY - guardHitY[i]) < 10 && guardAlive[i] == 1 && phase != 2 && level == 1 && phase != 3) {
                phase = 3;
                playHitSound();
                if (lives == 1) {
                    lives--;
                }
                drawMessage("boss 1 \u7b2c1\u5173boss\u5b50\u5f39", g);
            }

            // At level 2 food is a pickup: it has no phase 2 test, adds a point, sets hitFlash for
            // the HUD and, once stageEnded holds, spends ammo in the same way as a bat.
            if (level == 2) {
                foodHitX[i] = foodX[i] + foodImage.getWidth() / 2; //食物撞击X坐标
                foodHitY[i] = foodY[i] + foodImage.getHeight() / 2; //食物撞击y坐标
                if (Math.abs(playerCenterX - foodHitX[i]) < 18 && Math.abs(playerCenterY - foodHitY[i]) < 18 && foodActive[i] == 1 && phase != 3) {
                    foodActive[i] = 0;
                    score++;
                    hitFlash = true;
                    if (stageEnded) {
                        ammo--;
                        bossActive = 1;
                        if (ammo == 0) {
                            bossWave = true;
                        }
                    }
                }
            }
            // At level 3 food is a hazard with an 18 px box that knocks the character into phase
            // 3.
            if (level == 3) {
                foodHitX[i] = foodX[i] + foodImage.getWidth() / 2;
                foodHitY[i] = foodY[i] + foodImage.getHeight() / 2;
                if (Math.abs(playerCenterX - foodHitX[i]) < 18 && Math.abs(playerCenterY - foodHitY[i]) < 18 && foodActive[i] == 1 && phase != 3 && phase != 2) {
                    phase = 3;
                    playHitSound();
                    drawMessage("mission 3 \u7B2C\u4E09\u5173\u5B50\u5F39", g);
                }
            }
        }

        // Twenty-slot pools: runes at level 1 and lightning at levels 1 to 3. The rune centres are
        // refreshed only at level 1.
        for (int i = 0; i < 20; i++) {
            if (level == 1) {
                flyHitX[i] = flyX[i] + fuImage.getWidth() / 6;
                flyHitY[i] = flyY[i] + fuImage.getHeight() / 2;
            }
            lightningHitX[i] = lightningX[i] + lightningImage.getWidth() / 4;
            lightningHitY[i] = lightningY[i] + lightningImage.getHeight() / 2;
            if (level != 4 && Math.abs(playerCenterX - lightningHitX[i]) < 10 && Math.abs(playerCenterY - lightningHitY[i]) < 10 && level != 4 && lightningActive[i] == 1 && phase != 2 && phase != 3) {
                phase = 3;
                playHitSound();
                if (lives == 1) {
                    lives--;
                }
                drawMessage("mission 123 \u95EA\u7535", g);
            }
            if (level == 1 && Math.abs(playerCenterX - flyHitX[i]) < 10 && Math.abs(playerCenterY - flyHitY[i]) < 10 && level == 1 && flyActive[i] == 1 && phase != 2 && phase != 3) {
                phase = 3;
                playHitSound();
                if (lives == 1) {
                    lives--;
                }
                drawMessage("mission 1 fu\uFF0C\u7B2C\u4E00\u5173 \u526F", g);
            }
        }

        // Hundred-slot pools: bats are pickups and kites are hazards with a 15 px box.
        for (int i = 0; i < 100; i++) {
            enemyHitX[i] = enemyX[i] + enemyImage1.getWidth() / 4;
            enemyHitY[i] = enemyY[i] + enemyImage1.getHeight() / 2;
            kiteHitX[i] = kiteX[i] + kiteImage.getWidth() / 4;
            kiteHitY[i] = kiteY[i] + kiteImage.getHeight() / 2;

            if (Math.abs(playerCenterX - kiteHitX[i]) < 15 && Math.abs(playerCenterY - kiteHitY[i]) < 15 && kiteActive[i] == 1 && phase != 2 && phase != 3) {
                phase = 3;
                playHitSound();
                if (lives == 1) {
                    lives--;
                }
                drawMessage("fengz \u98CE\u7B5D", g);
            }
            // 落到屏幕底部
            if (charY >= screenHeight - 2 && phase != 2 && phase != 3) {
                // Reached when the character touches the bottom two rows outside phases 2 and 3.
                // The character is set 15 px above the bottom, and the test fires at most once per
                // fall because it sets phase 3, which its own condition excludes.
                if (phase != 3) {
                    charY = screenHeight - 15;
                }
                phase = 3;
                playHitSound();
                drawMessage("suai si\u6454\u6B7B", g);
            }

            // Bats can be picked up only outside a boss wave. The hitEffect strip stacks five
            // frames vertically: clipping to one fifth of its height and shifting the image up by
            // hitFrame fifths shows frame hitFrame at the bat's position.
            if (Math.abs(playerCenterX - enemyHitX[i]) < 15 && Math.abs(playerCenterY - enemyHitY[i]) < 15 && enemyFlags[i] == 1 && !bossWave && phase != 3) {
                enemyFlags[i] = 0;
                score++;
                hitFlash = true;
                if (stageEnded) {
                    ammo--;
                    bossActive = 1;
                    if (ammo == 0) {
                        bossWave = true;
                    }
                }
                if (hitFrame >= 4) {
                    killCount++;
                    hitFrame = 0;
                } else {
                    hitFrame++;
                }
                g.setClip(enemyHitX[i], enemyHitY[i], hitEffect.getWidth(), hitEffect.getHeight() / 5);
                g.drawImage(hitEffect, enemyHitX[i], enemyHitY[i] - hitFrame * hitEffect.getHeight() / 5, 0);
            }
        }

        // 反击的敌人撞上BOSS
        for (int i = 70; i < 100; i++) {
            // Only boss-wave bats, slots 70 to 99, can strike the boss, and only while it stands.
            // The box centre sits 10 px right of and 20 px below the boss's corner, and reaches 20
            // px each way across and 30 px each way down.
            if (Math.abs((bossX + 10) - enemyHitX[i]) < 20 && Math.abs((bossY + 20) - enemyHitY[i]) < 30 && enemyFlags[i] == 1 && bossWave && !bossDown) {
                enemyFlags[i] = 0;
                barrageActive = true;
                if (hitFrame >= 4) {
                    killCount++;
                    hitFrame = 0;
                } else {
                    hitFrame++;
                }
                g.setClip(enemyHitX[i], enemyHitY[i], hitEffect.getWidth(), hitEffect.getHeight() / 5);
                g.drawImage(hitEffect, enemyHitX[i], enemyHitY[i] - hitFrame * hitEffect.getHeight() / 5, 0);
            }
            // Bats that flew past the right edge are freed, so the barrage test below can find the
            // pool empty.
            if (enemyX[i] > screenWidth) {
                enemyFlags[i] = 0;
            }
            // barrageActive is cleared once slots 70, 71, 81, 89, 95 and 99 are all free; no other
            // slot is checked.
            if (enemyFlags[99] == 0 && enemyFlags[70] == 0 && enemyFlags[71] == 0 && enemyFlags[81] == 0 && enemyFlags[89] == 0 && enemyFlags[95] == 0) {
                barrageActive = false;
            }
        }
    }

    //声音设置
    public void commandAction(Command command, Displayable displayable) {
        // Both commands return to the main menu. Select, or the list's own select, first stores
        // the choice: item 0 turns sound on and any other item turns it off.
        if (command == selectCommand || command == List.SELECT_COMMAND) {
            if (soundList.getSelectedIndex() == 0) {
                soundOn = true;
            } else {
                soundOn = false;
            }
        }
        // In every case the canvas is shown again in the menu state, replacing the sound list on
        // screen.
        state = stateMenu;
        midlet.showDisplayable(this);
    }

    //关于游戏
    public void drawAbout(Graphics g) {
        // Green border with a black inner panel; the help and score screens use the same frame.
        g.setColor(0, 255, 0); //外层
        g.fillRect(0, 0, screenWidth, screenHeight); //外层
        g.setColor(0, 0, 0); //内层
        g.fillRect(2, 2, screenWidth - 4, screenHeight - 4); //内层
        g.setColor(255, 255, 255);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        // The line pitch is the font height plus 5, and text row n sits at n times that pitch.
        int j = font.getHeight() + 5;
        int i = 10;
        g.drawString("--==关于游戏==--",
                (screenWidth - font.stringWidth("--==关于帮助==--")) / 2, j - 5, 0);
        g.drawString("名称:  吸血鬼的末日", i, j * 2, 0);
        g.drawString("版本:  V1.0", i, j * 3, 0);
        g.drawString("公司:  样例科技", i, j * 4, 0);
        g.drawString("客服:  000-00000000", i, j * 5, 0);
        g.drawString("E_mail:  service@mail.example", i, j * 6, 0);
        g.drawString("制作:  示例工作室", i, j * 7, 0);
        g.drawString("更多游戏: www.games.example", i, j * 8, 0);
        g.drawString("返回", screenWidth - font.stringWidth("返回") - 4, screenHeight - font.getHeight() - 2, 0);
    }

    //敌人行动
    public void drawEnemies(Graphics g) {
        // During a boss wave, slots 70 to 99 fly right from x -20. Each step moves a bat a random
        // 2 to 6 px forward (the absolute value of nextInt % 5, plus 2) and 1 to 5 px toward
        // bossY, so the bats converge on the boss. At level 3 they move a fixed 4 px forward and
        // steer only after passing mid-screen.
        if (bossWave) {
            for (int i = 70; i < 100; i++) {
                int j = 2;
                if (animTick && enemyFlags[i] == 1) {
                    if (level == 1 || level == 4) {
                        enemyX[i] += Math.abs(rng.nextInt() % enemySpeed) + 2;
                        if (enemyY[i] > bossY) {
                            enemyY[i] -= Math.abs(rng.nextInt() % enemySpeed) + 1;
                        } else if (enemyY[i] < bossY) {
                            enemyY[i] += Math.abs(rng.nextInt() % enemySpeed) + 1;
                        }
                        if (enemyFrame[i] >= 1) {
                            enemyFrame[i] = 0;
                        } else {
                            enemyFrame[i]++;
                        }
                    }
                    if (level == 2) {
                        enemyX[i] += Math.abs(rng.nextInt() % enemySpeed) + 2;
                        if (enemyY[i] > bossY) {
                            enemyY[i] -= Math.abs(rng.nextInt() % enemySpeed) + 1;
                        } else if (enemyY[i] < bossY) {
                            enemyY[i] += Math.abs(rng.nextInt() % enemySpeed) + 1;
                        }
                        if (enemyFrame[i] >= 2) {
                            enemyFrame[i] = 0;
                        } else {
                            enemyFrame[i]++;
                        }
                    } else if (level == 3) {
                        enemyX[i] += 4;
                        if (enemyX[i] > screenWidth / 2) {
                            if (enemyY[i] > bossY) {
                                enemyY[i] -= Math.abs(rng.nextInt() % enemySpeed) + 1;
                            } else if (enemyY[i] < bossY) {
                                enemyY[i] += Math.abs(rng.nextInt() % enemySpeed) + 1;
                            }
                        }
                        if (enemyFrame[i] >= 1) {
                            enemyFrame[i] = 0;
                        } else {
                            enemyFrame[i]++;
                        }
                    }
                }
                drawEnemy(j, enemyFlags[i], g, enemyFrame[i], enemyX[i], enemyY[i]);
            }
            // On every boss-wave paint, normal bats are disabled and parked at the right edge, so
            // none can be picked up or drawn until the schedule launches them again.
            for (int i = 0; i < 70; i++) {
                enemyFlags[i] = 0;
                enemyX[i] = screenWidth;
            }
        } else {
            // Outside a boss wave, slots 0 to 69 move left by enemySpeed px per step and alternate
            // two frames. Type 1 selects the enemyImage1 strip.
            for (int i = 0; i < 70; i++) {
                int k = 1;
                if (animTick && enemyFlags[i] == 1) {
                    enemyX[i] -= enemySpeed;
                    if (enemyFrame[i] >= 1) {
                        enemyFrame[i] = 0;
                    } else {
                        enemyFrame[i]++;
                    }
                }
                drawEnemy(k, enemyFlags[i], g, enemyFrame[i], enemyX[i], enemyY[i]);
            }
        }
    }

    //BOSS绘制
    public void drawBoss(Graphics g) {
        // Nothing is moved or drawn once bossDown is set. Each level has its own frame cycle, and
        // a separate struck cycle runs while barrageActive holds. At level 1 the struck cycle is 0
        // to 3 and the idle cycle 0 to 2, on a strip clipped to thirds.
        if (!bossDown) {
            if (level == 1) {
                if (bossActive == 1 && animOn) {
                    moveBoss();
                    if (barrageActive) {
                        if (bossFrame >= 3) {
                            bossFrame = 0;
                        } else {
                            bossFrame++;
                        }
                    } else if (bossFrame >= 2) {
                        bossFrame = 0;
                    } else {
                        bossFrame++;
                    }
                }

                if (bossActive == 1 && !bossDown) {
                    // bossImage holds three frames side by side here. Clipping to one frame width
                    // and shifting the strip left by bossFrame frames shows that frame.
                    g.setClip(bossX, bossY, bossImage.getWidth() / 3, bossImage.getHeight());
                    g.drawImage(bossImage, bossX - bossFrame * bossImage.getWidth() / 3, bossY, 0);
                }
            }
            if (level == 2) {
                if (bossActive == 1 && animOn) {
                    moveBoss();
                    if (!bossShooting) {
                        if (barrageActive) {
                            if (bossFrame >= 1) {
                                // Frame -1 shifts the strip to the right of the clip, so nothing
                                // shows inside it. Cycling -1, 0, 1 therefore makes the struck
                                // boss blink.
                                bossFrame = -1;
                            } else {
                                bossFrame++;
                            }
                        } else if (bossFrame >= 1) {
                            bossFrame = 0;
                        } else {
                            bossFrame++;
                        }
                    } else {
                        bossFrame = 2;
                    }
                }
                if (bossActive == 1 && !bossDown) {
                    g.setClip(bossX, bossY, bossImage.getWidth() / 3, bossImage.getHeight());
                    g.drawImage(bossImage, bossX - bossFrame * bossImage.getWidth() / 3, bossY, 0);
                }
            } else if (level == 3) {
                if (bossActive == 1 && animOn) {
                    moveBoss();
                    if (barrageActive) {
                        if (bossFrame >= 1) {
                            bossFrame = 0;
                        } else {
                            bossFrame++;
                        }
                    } else {
                        bossFrame = 0;
                    }
                }
                if (bossActive == 1 && !bossDown) {
                    // The level 3 boss is one whole image. Frame 1 shifts it a full width out of
                    // the clip, so alternating frames 0 and 1 under a barrage makes it blink.
                    g.setClip(bossX, bossY, bossImage.getWidth(), bossImage.getHeight());
                    g.drawImage(bossImage, bossX - bossFrame * bossImage.getWidth(), bossY, 0);
                }
            } else if (level == 4) {
                // Level 4 moves only when both animOn and animTick are true. Its strip has four
                // frames: 0 and 1 for idle, 2 and 3 while shooting. The struck cycles add frame -1
                // or frame 4, both of which fall outside the clip and show as blanks.
                if (bossActive == 1 && animOn && animTick) {
                    moveBoss();
                    if (boss4Shooting) {
                        if (barrageActive) {
                            if (bossFrame >= 4) {
                                bossFrame = 2;
                            } else {
                                bossFrame++;
                            }
                        } else if (bossFrame >= 3) {
                            bossFrame = 2;
                        } else {
                            bossFrame++;
                        }
                    } else if (barrageActive) {
                        if (bossFrame >= 1) {
                            bossFrame = -1;
                        } else {
                            bossFrame++;
                        }
                    } else if (bossFrame >= 1) {
                        bossFrame = 0;
                    } else {
                        bossFrame++;
                    }
                }
                if (bossActive == 1 && !bossDown) {
                    g.setClip(bossX, bossY, bossImage.getWidth() / 4, bossImage.getHeight());
                    g.drawImage(bossImage, bossX - bossFrame * bossImage.getWidth() / 4, bossY, 0);
                }
            }
        }
    }

    //BOSS子弹行动
    public void drawBossShots(Graphics g) {
        // Each level's block moves all of its shot slots together, once per step while any slot
        // is live; moved marks that this step's move is done.
        boolean moved = false;
        if (level == 1) {
            for (int i = 0; i < 10; i++) {
                if (animTick && guardAlive[i] == 1 && !moved) {
                    moved = true;
                    // Level 1 volleys fan out. On each step slots 1 and 4 go straight left by
                    // guardSpeed, slots 0 and 3 also climb guardSpeed / 2, slots 2 and 5 sink by
                    // that amount, slot 6 sinks and slot 7 climbs a full guardSpeed. With
                    // guardSpeed 2, slot 0 moves by (-2, -1).
                    guardX[0] -= guardSpeed;
                    guardY[0] -= guardSpeed / 2;
                    guardX[1] -= guardSpeed;
                    guardX[2] -= guardSpeed;
                    guardY[2] += guardSpeed / 2;
                    guardX[3] -= guardSpeed;
                    guardY[3] -= guardSpeed / 2;
                    guardX[4] -= guardSpeed;
                    guardX[5] -= guardSpeed;
                    guardY[5] += guardSpeed / 2;
                    guardX[6] -= guardSpeed;
                    guardY[6] += guardSpeed;
                    guardX[7] -= guardSpeed;
                    guardY[7] -= guardSpeed;
                }
                if (animTick && guardAlive[i] == 1) {
                    if (guardFrame[i] >= 2) {
                        guardFrame[i] = 0;
                    } else {
                        guardFrame[i]++;
                    }
                }
                // A shot is drawn only while it is between the top and bottom edges and less than
                // 30 px past the left edge. An off-screen slot stays live until phaseTimer wraps
                // and clears it.
                if (guardAlive[i] == 1 & guardX[i] > -30 && guardY[i] < screenHeight && guardY[i] > 0) {
                    g.setClip(guardX[i], guardY[i], fuImage.getWidth() / 3, fuImage.getHeight());
                    g.drawImage(fuImage, guardX[i] - guardFrame[i] * fuImage.getWidth() / 3, guardY[i], 0);
                }
            }
        }
        // Level 2 plumes exist only during the boss stage. They rise by guardVelY and drift left
        // by guardVelX. Once the first live slot climbs above y -50, boss2Turned makes them all
        // fall, drawn with plumeImage2, until updateGame resets the flag when phaseTimer wraps.
        if (level == 2 && stageEnded) {
            for (int i = 0; i < 10; i++) {
                if (animTick && guardAlive[i] == 1 && !moved) {
                    moved = true;
                    if (guardY[i] < -50) {
                        boss2Turned = true;
                    }
                    if (!boss2Turned) {
                        guardX[0] -= guardVelX[0];
                        guardY[0] -= guardVelY[0];
                        guardX[1] -= guardVelX[1];
                        guardY[1] -= guardVelY[1];
                        guardX[2] -= guardVelX[2];
                        guardY[2] -= guardVelY[2];
                        guardX[3] -= guardVelX[3];
                        guardY[3] -= guardVelY[3];
                    } else if (boss2Turned) {
                        guardX[0] -= guardVelX[0];
                        guardY[0] += guardVelY[0];
                        guardX[1] -= guardVelX[1];
                        guardY[1] += guardVelY[1];
                        guardX[2] -= guardVelX[2];
                        guardY[2] += guardVelY[2];
                        guardX[3] -= guardVelX[3];
                        guardY[3] += guardVelY[3];
                    }
                }
                if (guardAlive[i] == 1 && !boss2Turned) {
                    g.setClip(guardX[i], guardY[i], plumeImage1.getWidth(), plumeImage1.getHeight());
                    g.drawImage(plumeImage1, guardX[i], guardY[i], 0);
                } else if (guardAlive[i] == 1 && boss2Turned) {
                    g.setClip(guardX[i], guardY[i], plumeImage2.getWidth(), plumeImage2.getHeight());
                    g.drawImage(plumeImage2, guardX[i], guardY[i], 0);
                }
            }
        }
        // Level 4 shots: slots 0 and 2 start moving down and slots 1 and 3 start moving up, each
        // going 1 px left and boss4SpeedY px vertically per step. The bounce test runs before the
        // move, so a shot can pass an edge by one step before it turns.
        if (level == 4) {
            for (int i = 0; i < 10; i++) {
                if (animTick && boss4Alive[i] == 1 && !moved) {
                    moved = true;
                    // 碰到上下边缘时反弹
                    for (int j = 0; j < 4; j++) {
                        if (boss4Y[j] > screenHeight - shotImage.getHeight()) {
                            boss4SpeedY[j] = -boss4SpeedY[j];
                        } else if (boss4Y[j] < 0) {
                            boss4SpeedY[j] = -boss4SpeedY[j];
                        }
                    }
                    boss4X[0] -= boss4SpeedX;
                    boss4Y[0] += boss4SpeedY[0];
                    boss4X[1] -= boss4SpeedX;
                    boss4Y[1] -= boss4SpeedY[1];
                    boss4X[2] -= boss4SpeedX;
                    boss4Y[2] += boss4SpeedY[2];
                    boss4X[3] -= boss4SpeedX;
                    boss4Y[3] -= boss4SpeedY[3];
                }
                if (animTick && boss4Alive[i] == 1) {
                    if (boss4Frame[i] >= 1) {
                        boss4Frame[i] = 0;
                    } else {
                        boss4Frame[i]++;
                    }
                }
                if ((boss4Alive[i] == 1) & boss4X[i] > -30) {
                    g.setClip(boss4X[i], boss4Y[i], shotImage.getWidth() / 2, shotImage.getHeight());
                    g.drawImage(shotImage, boss4X[i] - boss4Frame[i] * shotImage.getWidth() / 2, boss4Y[i], 0);
                }
            }
        } else if (level == 3) {
            // Level 3 shots: slots 0, 1 and 4 fly straight left. Slot 2 climbs and slot 3 sinks by
            // boss3SpeedY only while they are right of mid-screen; after that they also fly
            // straight.
            for (int i = 0; i < 10; i++) {
                if (animTick && boss3Alive[i] == 1 && !moved) {
                    moved = true;
                    boss3X[0] -= boss3SpeedX;
                    boss3X[1] -= boss3SpeedX;
                    boss3X[4] -= boss3SpeedX;
                    if (boss3X[2] > screenWidth / 2) {
                        boss3Y[2] -= boss3SpeedY;
                    }
                    boss3X[2] -= boss3SpeedX;
                    if (boss3X[3] > screenWidth / 2) {
                        boss3Y[3] += boss3SpeedY;
                    }
                    boss3X[3] -= boss3SpeedX;
                }
                if (boss3Alive[i] == 1) {
                    g.setClip(boss3X[i], boss3Y[i], shotImage.getWidth(), shotImage.getHeight());
                    g.drawImage(shotImage, boss3X[i], boss3Y[i], 0);
                }
            }
        }
    }

    //角色行动
    public void drawCharacter(Graphics g) {
        // While climbing, the character rises speedDown px per paint when above y 10, then 2 px
        // per paint, and is set to y 2 once it reaches the top or sits at exactly 10.
        if (phase != 3 && moveUp) {
            if (charY > 10) {
                charY -= speedDown;
            } else if (0 < charY && charY < 10) {
                charY -= 2;
            } else {
                charY = 2;
            }
        }
        // Outside phase 3, the first branch walks charX up to 10 while lifting the character
        // speedUp px per paint. While returning, the character is pinned at x 10 and sinks.
        // Otherwise it falls speedUp px per paint until it is 10 px below the screen.
        if (phase != 3) {
            if (charX < 10 && entering || charX < 10) {
                charX++;
                charY -= speedUp;
            } else if (returning) {
                charX = 10;
                if (charY < screenHeight - charImage1.getHeight()) {
                    charY += speedUp;
                }
                phase = 2;
            } else if (!entering && !moveUp && !returning && charY < screenHeight + 10) {
                charY += speedUp;
            }
        } else {
            // 被击中后坠落出屏幕再重新出场
            if (charY > screenHeight + 30) {
                // Once the fall is more than 30 px below the screen, the character restarts at (0,
                // 104) in phase 2 with returning set. updateGame then counts down the return and
                // takes the life.
                phase = 2;
                charX = 0;
                charY = 104;
                returning = true;
            }
            charY += 15;
            charX += 5;
        }
        // Frames step only on animTick. Phases 1 and 2 alternate two frames, phase 3 cycles frames
        // 2 to 4, and phase 4 plays frames 0 to 3 once and then drops to phase 2.
        if (animTick) {
            switch (phase) {
                case 1:
                case 2:
                    if (introFrame >= 1) {
                        introFrame = 0;
                    } else {
                        introFrame++;
                    }
                    break;
                case 3:
                    if (phase3Frame >= 4) {
                        phase3Frame = 2;
                    } else {
                        phase3Frame++;
                    }
                    break;
                case 4:
                    if (phase4Frame >= 3) {
                        phase4Frame = 0;
                        phase = 2;
                    } else {
                        phase4Frame++;
                    }
                    break;
            }
        }
        // Each phase uses its own strip and its own frame count for the clip width: five frames
        // for phases 1 and 3, two for phase 2 and four for phase 4. The +1 and -2 px shifts nudge
        // the frame inside its clip.
        switch (phase) {
            case 1:
                g.setClip(charX, charY, charImage1.getWidth() / 5, charImage1.getHeight());
                g.drawImage(charImage1, charX - introFrame * charImage1.getWidth() / 5 + 1, charY, 0);
                break;
            case 2:
                g.setClip(charX, charY, charImage2.getWidth() / 2, charImage2.getHeight());
                g.drawImage(charImage2, charX - introFrame * charImage2.getWidth() / 2, charY, 0);
                break;
            case 3:
                g.setClip(charX, charY, charImage1.getWidth() / 5, charImage1.getHeight());
                g.drawImage(charImage1, charX - phase3Frame * charImage1.getWidth() / 5 - 2, charY, 0);
                break;
            case 4:
                g.setClip(charX, charY, charImage3.getWidth() / 4, charImage3.getHeight());
                g.drawImage(charImage3, charX - phase4Frame * charImage3.getWidth() / 4, charY, 0);
                break;
        }
    }

    //食物行动
    public void drawFood(Graphics g) {
        // Food drifts left foodSpeed px per step and alternates two frames. Slots start at the
        // right edge and are switched on by the frameCounter schedule at levels 2 and 3.
        for (int i = 0; i < 10; i++) {
            if (animTick && foodActive[i] == 1) {
                foodX[i] -= foodSpeed;
                if (foodFrame[i] >= 1) {
                    foodFrame[i] = 0;
                } else {
                    foodFrame[i]++;
                }
            }
            if (foodActive[i] == 1) {
                g.setClip(foodX[i], foodY[i], foodImage.getWidth() / 2, foodImage.getHeight());
                g.drawImage(foodImage, foodX[i] - foodFrame[i] * foodImage.getWidth() / 2, foodY[i], 0);
            }
        }
    }

    //符文行动
    public void drawFlyers(Graphics g) {
        // Level 1 runes move diagonally up and to the left, flySpeed px per step, on a three-frame
        // strip. Outside level 1, or after stageEnded, every slot is cleared on each call.
        for (int i = 0; i < 20; i++) {
            if (!stageEnded && level == 1) {
                if (flyActive[i] == 1 && animTick) {
                    flyX[i] -= flySpeed;
                    flyY[i] -= flySpeed;
                    if (flyFrame[i] >= 2) {
                        flyFrame[i] = 0;
                    } else {
                        flyFrame[i]++;
                    }
                }
                if (flyActive[i] == 1 && flyX[i] > -30 && flyY[i] > -30) {
                    g.setClip(flyX[i], flyY[i], fuImage.getWidth() / 3, fuImage.getHeight());
                    g.drawImage(fuImage, flyX[i] - flyFrame[i] * fuImage.getWidth() / 3, flyY[i], 0);
                }
            } else {
                flyActive[i] = 0;
                flyX[i] = 0;
                flyY[i] = 0;
            }
        }
    }

    //地面障碍行动
    public void drawFlyerShots(Graphics g) {
        // Rising shots stop being drawn after stageEnded. At level 2 the frames step 0, 1, 2 and
        // then loop 3 to 5 on a six-frame strip; level 3 draws one still image; level 4 alternates
        // two frames. All of them rise flyerSpeedY and drift left flyerSpeedX per step.
        if (!stageEnded) {
            for (int i = 0; i < 10; i++) {
                if (level == 2) {
                    if (animTick && flyerActive[i] == 1) {
                        flyerX[i] -= flyerSpeedX;
                        flyerY[i] -= flyerSpeedY;
                        if (flyerFrame[i] >= 5) {
                            flyerFrame[i] = 3;
                        } else {
                            flyerFrame[i]++;
                        }
                    }
                    if (flyerActive[i] == 1) {
                        g.setClip(flyerX[i], flyerY[i], shotImage.getWidth() / 6, shotImage.getHeight());
                        g.drawImage(shotImage, flyerX[i] - flyerFrame[i] * shotImage.getWidth() / 6, flyerY[i], 0);
                    }
                } else if (level == 3 && flyerActive[i] == 1) {
                    if (animTick) {
                        flyerX[i] -= flyerSpeedX;
                        flyerY[i] -= flyerSpeedY;
                    }
                    if (flyerActive[i] == 1) {
                        g.setClip(flyerX[i], flyerY[i], shotImage.getWidth(), shotImage.getHeight());
                        g.drawImage(shotImage, flyerX[i], flyerY[i], 0);
                    }
                }
                if (level == 4) {
                    if (animTick && flyerActive[i] == 1) {
                        flyerX[i] -= flyerSpeedX;
                        flyerY[i] -= flyerSpeedY;
                        if (flyerFrame[i] >= 1) {
                            flyerFrame[i] = 0;
                        } else {
                            flyerFrame[i]++;
                        }
                    }
                    if (flyerActive[i] == 1) {
                        g.setClip(flyerX[i], flyerY[i], shotImage.getWidth() / 2, shotImage.getHeight());
                        g.drawImage(shotImage, flyerX[i] - flyerFrame[i] * shotImage.getWidth() / 2, flyerY[i], 0);
                    }
                }
            }
        }
    }

    //帮助界面
    public void drawHelp(Graphics g) {
        g.setColor(0, 255, 0); //外层
        g.fillRect(0, 0, screenWidth, screenHeight); //外层
        g.setColor(0, 0, 0); //内层
        g.fillRect(2, 2, screenWidth - 4, screenHeight - 4); //内层
        g.setColor(255, 255, 255);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        // The same bordered frame as the about screen, with rows one font height plus 3 px apart.
        int i = font.getHeight() + 3;
        g.drawString("--==游戏帮助==--",
                (screenWidth - font.stringWidth("--==游戏帮助==--")) / 2, i - 5, 0);
        g.drawString("游戏规则:", 10, i * 2, 0);
        g.drawString("玩家的任务就是避开闪电、符", 10, i * 3, 0);
        g.drawString("文和风筝并打败每关最后出现", 10, i * 4, 0);
        g.drawString("的怪物即可进入下一关[共四关]", 10, i * 5, 0);
        g.drawString("游戏玩法：", 10, i * 6, 0);
        g.drawString("【上/2键】:  向上飞行", 10, i * 7, 0);
        g.drawString("【右软键】: 暂停游戏", 10, i * 8, 0);
        g.drawString("【 *号键】:  开/关声音", 10, i * 9, 0);
        g.drawString("返回", screenWidth - font.stringWidth("返回") - 4, screenHeight - font.getHeight() - 2, 0);
    }

    //风筝行动
    public void drawKites(Graphics g) {
        // Kites drift left kiteSpeedX px per step and bounce between y 0 and y 104 at 1 px per
        // step. After stageEnded every slot is freed and zeroed on each call.
        for (int i = 0; i < 100; i++) {
            if (stageEnded) {
                kiteActive[i] = 0;
                kiteX[i] = 0;
                kiteY[i] = 0;
            } else {
                if (animTick && kiteActive[i] == 1) {
                    kiteX[i] -= kiteSpeedX;
                    kiteY[i] += kiteVelY[i];
                    if (kiteY[i] > 104) {
                        kiteVelY[i] = -kiteVelY[i];
                    }
                    if (kiteY[i] < 0) {
                        kiteVelY[i] = -kiteVelY[i];
                    }
                    if (kiteFrame[i] >= 1) {
                        kiteFrame[i] = 0;
                    } else {
                        kiteFrame[i]++;
                    }
                }
                // A kite is drawn until one frame, which is half the image, has passed the left
                // edge.
                if (kiteActive[i] == 1 && kiteX[i] > -kiteImage.getWidth() / 2) {
                    g.setClip(kiteX[i], kiteY[i], kiteImage.getWidth() / 2, kiteImage.getHeight());
                    g.drawImage(kiteImage, kiteX[i] - kiteFrame[i] * kiteImage.getWidth() / 2, kiteY[i], 0);
                }
            }
        }
    }

    //闪电行动
    public void drawLightning(Graphics g) {
        // Lightning falls diagonally. With lightningSpeed 4, each step moves it 2 px left and 4 px
        // down on a two-frame strip, and it is drawn until it is 30 px past the left or bottom
        // edge. After stageEnded every slot is zeroed.
        for (int i = 0; i < 20; i++) {
            if (stageEnded) {
                lightningActive[i] = 0;
                lightningX[i] = 0;
                lightningY[i] = 0;
            } else {
                if (lightningActive[i] == 1 && animTick) {
                    lightningX[i] -= lightningSpeed / 2;
                    lightningY[i] += lightningSpeed;
                    if (lightningFrame[i] >= 1) {
                        lightningFrame[i] = 0;
                    } else {
                        lightningFrame[i]++;
                    }
                }
                if (lightningActive[i] == 1 && lightningX[i] > -30 && lightningY[i] < screenHeight + 30) {
                    g.setClip(lightningX[i], lightningY[i], lightningImage.getWidth() / 2, lightningImage.getHeight());
                    g.drawImage(lightningImage, lightningX[i] - lightningFrame[i] * lightningImage.getWidth() / 2, lightningY[i], 0);
                }
            }
        }
    }

    //男人行动
    public void drawMen(Graphics g) {
        // Men walk left: slots 9 and above by manSpeedFast (2 px) and the rest by manSpeed (3 px).
        // The image is drawn whole, under whatever clip the caller last set.
        for (int i = 0; i < 20; i++) {
            if (stageEnded) {
                manActive[i] = 0;
                manX[i] = 0;
                manY[i] = 0;
            } else {
                if (manActive[i] == 1 && animTick) {
                    if (i > 8) {
                        manX[i] -= manSpeedFast;
                    } else {
                        manX[i] -= manSpeed;
                    }
                }
                if (manActive[i] == 1 && manX[i] > -manImage.getWidth()) {
                    g.drawImage(manImage, manX[i], manY[i], 0);
                }
            }
        }
    }

    //主菜单界面
    public void drawMenu(Graphics g) {
        // The logo is dropped on the first menu paint so its image can be freed. The menu images
        // are reloaded whenever any one of them is missing, since starting a game clears all
        // three.
        if (logoImage != null) {
            logoImage = null;
        }
        if (lineImage == null || menuBackground == null || selectedImage == null) {
            lineImage = loadImage("/images/line.png");
            menuBackground = loadImage("/images/menu.png");
            selectedImage = loadImage("/images/selected.png");
        }
        g.setColor(174, 142, 110);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(menuBackground, (screenWidth - menuBackground.getWidth()) / 2, (screenHeight - menuBackground.getHeight()) / 2, 0);

        // Rows are 2l apart, where l is one sixth of selectedImage's height. For row r the clip
        // sits at 45 + 2lr while the strip is drawn at 45 + lr, so the clip shows frame r of the
        // strip as the highlighted label; for example, Scores is row 1, clipped at 45 + 2l and
        // drawn at 45 + l. lineImage marks the row 19 px to the left.
        int i = 60;
        int j = 45;
        int k = selectedImage.getWidth();
        int l = selectedImage.getHeight() / 6;
        switch (menuCursor) {
            case menuPlay:
                g.setClip(i, j, k, l);
                g.drawImage(selectedImage, i, j, 0);
                g.setClip(i - 19, j + 2, lineImage.getWidth(), lineImage.getHeight());
                g.drawImage(lineImage, i - 19, j + 2, 0);
                break;
            case menuHelp:
                g.setClip(i, j + l * 6 + 2, k, l);
                g.drawImage(selectedImage, i, j + l * 3 + 2, 0);
                g.setClip(i - 19, j + l * 6 + 3, lineImage.getWidth(), lineImage.getHeight());
                g.drawImage(lineImage, i - 19, j + l * 6 + 3, 0);
                break;
            case menuExit:
                g.setClip(i, j + l * 10 + 3, k, l);
                g.drawImage(selectedImage, i, j + l * 5 + 3, 0);
                g.setClip(i - 19, j + l * 10 + 3, lineImage.getWidth(), lineImage.getHeight());
                g.drawImage(lineImage, i - 19, j + l * 10 + 3, 0);
                break;
            case menuScores:
                g.setClip(i, j + l * 2, k, l);
                g.drawImage(selectedImage, i, j + l * 1, 0);
                g.setClip(i - 19, j + l * 2 + 2, lineImage.getWidth(), lineImage.getHeight());
                g.drawImage(lineImage, i - 19, j + l * 2 + 2, 0);
                break;
            case menuAbout:
                g.setClip(i, j + l * 4 + 1, k, l);
                g.drawImage(selectedImage, i, j + l * 2 + 1, 0);
                g.setClip(i - 19, j + l * 4 + 3, lineImage.getWidth(), lineImage.getHeight());
                g.drawImage(lineImage, i - 19, j + l * 4 + 3, 0);
                break;
            case menuSound:
                g.setClip(i, j + l * 8 + 3, k, l);
                g.drawImage(selectedImage, i, j + l * 4 + 3, 0);
                g.setClip(i - 19, j + l * 8 + 3, lineImage.getWidth(), lineImage.getHeight());
                g.drawImage(lineImage, i - 19, j + l * 8 + 3, 0);
                break;
        }
    }

    //暂停界面
    public void drawPauseMenu(Graphics g) {
        // The images are loaded on demand, and keyPressed frees them when the pause menu is left
        // for the game or the main menu.
        if (pauseImage == null || pauseImage1 == null) {
            pauseImage = loadImage("/images/pause.png");
            pauseImage1 = loadImage("/images/pause1.png");
        }
        // Centred on (88, 114): 88 and 104 are half the screen size, plus 10 px downward. The
        // highlighted copy pauseImage1 is drawn over it, clipped to the third of its height that
        // matches pauseCursor, so only that option lights up.
        g.drawImage(pauseImage, 88 - pauseImage.getWidth() / 2, 104 - pauseImage.getHeight() / 2 + 10, 0);

        if (pauseCursor == 1) {
            g.setClip(88 - pauseImage.getWidth() / 2, 104 - pauseImage.getHeight() / 2 + 10, pauseImage.getWidth(), pauseImage.getHeight() / 3);
            g.drawImage(pauseImage1, 88 - pauseImage.getWidth() / 2, 104 - pauseImage.getHeight() / 2 + 10, 0);
        } else if (pauseCursor == 2) {
            g.setClip(88 - pauseImage.getWidth() / 2, 104 - pauseImage.getHeight() / 2 + (pauseImage.getHeight() / 3) + 10, pauseImage.getWidth(), pauseImage.getHeight() / 3);
            g.drawImage(pauseImage1, 88 - pauseImage.getWidth() / 2, 104 - pauseImage.getHeight() / 2 + 10, 0);
        } else {
            g.setClip(88 - pauseImage.getWidth() / 2, 104 - pauseImage.getHeight() / 2 + (2 * pauseImage.getHeight() / 3) + 10, pauseImage.getWidth(), pauseImage.getHeight() / 3);
            g.drawImage(pauseImage1, 88 - pauseImage.getWidth() / 2, 104 - pauseImage.getHeight() / 2 + 10, 0);
        }
    }

    //游戏剧情
    public void drawStory(Graphics g) {
        // Each story flag draws the shared panel at the screen centre and text lines below storyY,
        // mostly 20 px apart. updateGame lifts storyY 2 px per paint, so the text scrolls up. Only
        // the first story sets its own large font; the others use the font already in effect.
        int i = 15;
        if (showStory1) {
            g.drawImage(storyBackground, 88 - storyBackground.getWidth() / 2, 104 - storyBackground.getHeight() / 2, 0);
            g.setColor(0, 0, 0);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
            g.drawString(" \u7b2c\u4e00\u7ae0 \u5438\u8840\u9b3c\u57ce\u5821   ", 20, storyY, 0);
            g.drawString("\u5438\u8840\u9b3c\u57ce\u5821\u906d\u5230\u4e86\u4eba", i, storyY + 20, 0);
            g.drawString("\u7c7b\u7684\u5168\u653b,\u5df2\u7ecf\u5d29\u6e83\u5927", i, storyY + 40, 0);
            g.drawString("\u90e8\u5206\u5438\u8840\u9b3c\u5df2\u7ecf\u5944\u5944", i, storyY + 60, 0);
            g.drawString("\u4e00\u606f\u8fd9\u4e2a\u65f6\u5019\u4f5c\u4e3a\u5438", i, storyY + 80, 0);
            g.drawString("\u8840\u9b3c\u738b\u5b50\u7684\u4f60,\u679c\u65ad\u7684", i, storyY + 100, 0);
            g.drawString("\u505a\u51fa\u653e\u5f03\u57ce\u5821\u7684\u51b3\u5b9a,", i, storyY + 120, 0);
            g.drawString("\u5e76\u4e14\u4e3a\u4e86\u79ef\u84c4\u590d\u4ec7\u7684", i, storyY + 140, 0);
            g.drawString("\u529b\u91cf,\u4f60\u4e5f\u9700\u5c3d\u53ef\u80fd\u89e3", i, storyY + 160, 0);
            g.drawString("\u6551\u81ea\u5df1\u7684\u540c\u80de.", i, storyY + 180, 0);
        }

        if (showStory2) {
            g.drawImage(storyBackground, 88 - storyBackground.getWidth() / 2, 104 - storyBackground.getHeight() / 2, 0);
            g.setColor(0, 0, 0);
            g.drawString("  \u7b2c\u4e8c\u7ae0  \u6cbc\u6cfd    ", 20, storyY, 0);
            g.drawString("\u5438\u8840\u9b3c\u4f5c\u4e3a\u4e00\u4e2a\u9ad8\u8d35", i, storyY + 20, 0);
            g.drawString("\u7684\u79cd\u65cf\uff0c\u4ed6\u7684\u751f\u547d\u529b", i, storyY + 40, 0);
            g.drawString("\u4e4b\u5f3a\uff0c\u662f\u4eba\u7c7b\u65e0\u6cd5\u6bd4", i, storyY + 60, 0);
            g.drawString("\u62df\u7684, \u6240\u4ee5\u4eba\u7c7b\u4e00\u5b9a", i, storyY + 80, 0);
            g.drawString("\u8981\u65a9\u8349\u9664\u6839\u5f7b\u5e95\u8ba9\u8fd9", i, storyY + 100, 0);
            g.drawString("\u4e2a\u5f02\u7c7b\u79cd\u65cf\u4ece\u4e16\u754c\u4e0a", i, storyY + 120, 0);
            g.drawString("\u6d88\u5931\u4eba\u7c7b\u5728\u4e16\u754c\u5404\u4e2a", i, storyY + 140, 0);
            g.drawString("\u89d2\u843d\u5c55\u5f00\u5bf9\u5269\u4e0b\u5438\u8840", i, storyY + 160, 0);
            g.drawString("\u9b3c\u56f4\u6355\uff0c\u6240\u4ee5\u73b0\u5728\u6700", i, storyY + 180, 0);
            g.drawString("\u91cd\u8981\u7684\u662f\u9700\u8981\u627e\u5230\u4e00", i, storyY + 200, 0);
            g.drawString("\u4e2a\u53ef\u4ee5\u6682\u65f6\u907f\u5f00\u4eba\u7c7b", i, storyY + 220, 0);
            g.drawString("\u7684\u5730\u65b9, \u738b\u5b50\u9009\u62e9\u4e86", i, storyY + 240, 0);
            g.drawString("\u6cbc\u6cfd\u8fd9\u4e2a\u4eba\u7c7b\u7684\u76f2\u70b9, ", i, storyY + 260, 0);
            g.drawString("\u4f46\u662f\u6cbc\u6cfd\u91cc\u9762\u7684\u6bd2\u6c14", i, storyY + 280, 0);
            g.drawString("\u548c\u76d8\u65cb\u5728\u6cbc\u6cfd\u4e0a\u7a7a\u7684", i, storyY + 300, 0);
            g.drawString("\u79c3\u9e6b\u4e5f\u4e0d\u662f\u90a3\u4e48\u597d\u5bf9", i, storyY + 320, 0);
            g.drawString("\u4ed8, \u8981\u60f3\u751f\u5b58\u4e0b\u6765\u53ea", i, storyY + 340, 0);
            g.drawString("\u6709\u6218\u80dc\u79c3\u9e6b\u738b, \u5f97\u5230", i, storyY + 360, 0);
            g.drawString("\u6cbc\u6cfd\u7684\u63a7\u5236\u6743\u79ef\u84c4\u529b", i, storyY + 380, 0);
            g.drawString("\u91cf\u4ee5\u6c42\u53cd\u51fb.", i, storyY + 400, 0);
        }

        if (showStory3) {
            g.drawImage(storyBackground, 88 - storyBackground.getWidth() / 2, 104 - storyBackground.getHeight() / 2, 0);
            g.setColor(0, 0, 0);
            g.drawString("   \u7b2c\u4e09\u7ae0   \u53cd\u51fb    ", 20, storyY, 0);
            g.drawString("\u7ecf\u8fc7\u51e0\u4e2a\u6708\u7684\u5fcd\u8fb1\u5077", i, storyY + 20, 0);
            g.drawString("\u751f, \u5438\u8840\u9b3c\u7ec8\u4e8e\u7b49\u5230", i, storyY + 40, 0);
            g.drawString("\u4e86\u53cd\u51fb\u7684\u8fd9\u4e2a\u65f6\u523b, ", i, storyY + 60, 0);
            g.drawString("\u5728\u5438\u8840\u9b3c\u7684\u5b8c\u5168\u5f62\u6001", i, storyY + 80, 0);
            g.drawString("\u4e0b, \u4eba\u7c7b\u663e\u7684\u90a3\u4e48\u7684", i, storyY + 80, 0);
            g.drawString("\u8106\u5f31\u4e0d\u582a\uff0c\u4f46\u662f\u4eba\u7c7b", i, storyY + 100, 0);
            g.drawString("\u4e5f\u4e0d\u4f1a\u5750\u4ee5\u5f85\u6bd9\uff0c\u4ed6 ", i, storyY + 120, 0);
            g.drawString("\u4eec\u65e9\u5c31\u8bbe\u4e0b\u4e86\u5f88\u591a\u9677", i, storyY + 140, 0);
            g.drawString("\u9631\u6765\u7b49\u7740\u5438\u5438\u8840\u9b3c\u4eec.", i, storyY + 160, 0);
        }

        if (showStory4) {
            g.drawImage(storyBackground, 88 - storyBackground.getWidth() / 2, 104 - storyBackground.getHeight() / 2, 0);
            g.setColor(0, 0, 0);
            g.drawString("   \u7b2c\u56db\u7ae0  \u51b3\u6218    ", 20, storyY, 0);
            g.drawString("\u5360\u9886\u4e86\u5c0f\u9547\u540e, \u5438\u8840", i, storyY + 30, 0);
            g.drawString("\u9b3c\u7ec8\u4e8e\u5f00\u59cb\u5411\u4ed6\u4eec\u6700", i, storyY + 60, 0);
            g.drawString("\u5927\u7684\u654c\u4eba, \u5927\u4e3b\u6559\u5c55", i, storyY + 90, 0);
            g.drawString("\u5f00\u7684\u653b\u52bf, \u4eba\u7c7b\u7684\u6700", i, storyY + 120, 0);
            g.drawString("\u540e\u9632\u7ebf\u4f1a\u4e0d\u4f1a\u88ab\u653b\u9677", i, storyY + 120, 0);
            g.drawString("\u5462\uff1f\u4e00\u5207\u5c31\u770b\u4f60\u7684\u4e86", i, storyY + 120, 0);
        }
    }

    //调试信息
    public void drawMessage(String s, Graphics g) {
        // Does anything only while debugMode is set: it paints the whole screen red, draws the
        // message, and switches to stateDebugPause, which the RefreshThread holds for 2 s before
        // returning to play.
        if (debugMode) {
            g.setColor(0xff0000);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xff00);
            g.drawString(s, 100, 100, 0);
            try {
                state = stateDebugPause;
            } catch (Exception except) {
                System.out.println(except + "   debug error");
            }
        }
    }

    //敌人
    public void drawEnemy(int i, int j, Graphics g, int k, int l, int i1) {
        // Arguments: i selects the strip (1 for enemyImage1, 2 for enemyImage2), j is the live
        // flag, k the frame, and l and i1 the position. A bat is drawn while it is live and less
        // than half an image width past the left edge. In boss waves, levels 2 and 3 draw whole
        // single images clipped to enemyImage1's size.
        if (j == 1 && l > -enemyImage1.getWidth() / 2) {
            if (level == 3 && bossWave) {
                g.setClip(l, i1, enemyImage1.getWidth(), enemyImage1.getHeight());
                g.drawImage(bossBombImage, l, i1, 0);
            } else if (level == 2 && bossWave) {
                g.setClip(l, i1, enemyImage1.getWidth(), enemyImage1.getHeight());
                g.drawImage(plumeImage3, l, i1, 0);
            } else if (i == 1) {
                g.setClip(l, i1, enemyImage1.getWidth() / 2, enemyImage1.getHeight());
                g.drawImage(enemyImage1, l - k * enemyImage1.getWidth() / 2, i1, 0);
            } else if (i == 2) {
                g.setClip(l, i1, enemyImage2.getWidth() / 2, enemyImage2.getHeight());
                g.drawImage(enemyImage2, l - k * enemyImage2.getWidth() / 2, i1, 0);
            }
        }
    }

    //HUD界面
    public void drawHud(Graphics g) {
        // Draws the energy icon and a two-digit score from numImage, a strip of ten digit frames:
        // a score of 37 shows frame 3 and then frame 7, the second digit one frame width plus 2 px
        // right of x 100. The tens frame is score / 10, so the strip covers scores 0 to 99.
        g.setClip(0, 0, screenWidth, screenHeight);
        if (hitFlash) {
            g.setColor(255 * 256);
        } else {
            g.setColor(255 * 256 * 256);
        }
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setFont(Font.getDefaultFont());

        g.drawImage(loadImage("/images/nengliang.png"), 85, 3, 0);
        g.setColor(0xffffff);
        int i = score % 10;
        int j = score / 10;
        g.setClip(100, 4, numImage.getWidth() / 10, numImage.getHeight());
        g.drawImage(numImage, 100 - j * numImage.getWidth() / 10, 4, 0);
        g.setClip(100 + 2 + numImage.getWidth() / 10, 4, numImage.getWidth() / 10, numImage.getHeight());
        g.drawImage(numImage, numImage.getWidth() / 10 + 102 - i * numImage.getWidth() / 10, 4, 0);

        g.setClip(0, 0, screenWidth, screenHeight);

        // 每得10分出现一次能量道具
        // It starts on the step of the pickup that reached the score, the step hitFlash is set.
        if (hitFlash && score > 0 && score % 10 == 0) {
            flyInActive = true;
        }

        // The power pickup drifts left by powerVelX and bounces between the top and the bottom.
        // Catching it within 20 px of its centre outside phase 3 removes it and starts phase 4.
        // The catch test sits in the same else chain as the bounces, so it is skipped on a bounce
        // step.
        if (powerActive) {
            if (animTick) {
                powerX -= powerVelX;
                powerY += powerVelY;
                if (powerY > screenHeight - powerImage.getHeight()) {
                    powerVelY = -powerVelY;
                } else if (powerY < 0) {
                    powerVelY = -powerVelY;
                } else if (phase != 3 && Math.abs(playerCenterX - powerX - powerImage.getWidth() / 2) < 20 && Math.abs(playerCenterY - powerY - powerImage.getHeight() / 2) < 20) {
                    powerActive = false;
                    phase = 4;
                }
            }

            g.drawImage(powerImage, powerX, powerY, 0);
        }

        // The carrier drops flyInSpeed px per step. Once it passes y 104 it releases the pickup
        // just below itself, moving downward, and is then hidden and moved back to y -30.
        if (flyInActive) {
            if (animTick) {
                flyInY += flyInSpeed;
                if (flyInY > 104) {
                    powerActive = true;
                    powerX = flyInX + charImage3.getWidth() / 8 - powerImage.getWidth() / 2;
                    powerY = flyInY + charImage3.getHeight();
                    powerVelY = Math.abs(powerVelY);
                }
                if (powerActive) {
                    flyInActive = false;
                    flyInY = -30;
                }
            }
            g.setClip(flyInX, flyInY, charImage3.getWidth() / 4, charImage3.getHeight());
            g.drawImage(charImage3, flyInX - charImage3.getWidth() / 4 - 2, flyInY, 0);
        }
    }

    //隐藏界面
    public void hideNotify() {
        // Hiding the canvas during play moves to the pause menu, so play does not run while
        // another screen covers it. Other screens keep their state: no stage is loaded to resume.
        if (state == stateGame) {
            state = statePause;
        }
    }

    //游戏加载
    public void loadStage() {
        // Loads the shared images, then the current level's boss, map, shot and food art along
        // with its tuning, and rearms every pool. lives is set to 3 here too, so each new stage
        // starts with three lives, and phase 2 starts the character in its entry pose.
        numImage = loadImage("/images/num.png");
        panelImage = loadImage("/images/mianju.png");
        storyBackground = loadImage("/images/touming.png");
        charImage1 = loadImage("/images/char1.png");
        charImage2 = loadImage("/images/char2.png");
        charImage3 = loadImage("/images/char3.png");
        hitEffect = loadImage("/images/effect03.png");
        powerImage = loadImage("/images/power.png");
        lightningImage = loadImage("/images/lightning.png");
        enemyImage1 = loadImage("/images/bianfu1.png");
        enemyImage2 = loadImage("/images/bianfu2.png");
        manImage = loadImage("/images/man.png");
        kiteImage = loadImage("/images/kite.png");
        fuImage = loadImage("/images/fu.png");
        lives = 3;
        if (level == 1) {
            charImage1 = loadImage("/images/char1.png");
            kiteImage = loadImage("/images/kite.png");
            bossImage = loadImage("/images/boss1.png");
            mapImage = loadImage("/images/castle.png");
        }
        if (level == 2) {
            kiteSpeedX = 3;
            timeLimit = 300;
            kiteImage = loadImage("/images/vulture.png");
            bossImage = loadImage("/images/boss2.png");
            bossBombImage = loadImage("/images/paodan1.png");
            mapImage = loadImage("/images/swamp.png");
            shotImage = loadImage("/images/gas.png");
            foodImage = loadImage("/images/food.png");
            plumeImage1 = loadImage("/images/plume1.png");
            plumeImage2 = loadImage("/images/plume2.png");
            foodSpeed = 2;
            plumeImage3 = loadImage("/images/plume3.png");
        }
        if (level == 3) {
            timeLimit = 200;
            kiteImage = loadImage("/images/kite.png");
            shotImage = loadImage("/images/paodan.png");
            mapImage = loadImage("/images/map3.png");
            bossImage = loadImage("/images/boss3.png");
            foodImage = loadImage("/images/lion.png");
        }
        if (level == 4) {
            timeLimit = 150;
            shotImage = loadImage("/images/fu1.png");
            bossImage = loadImage("/images/boss4.png");
            mapImage = loadImage("/images/map4.png");
            flyerSpeedX = 2;
            flyerSpeedY = 3;
        }
        phase = 2;
        // Random ranges come from Math.abs(nextInt() % n), which gives 0 to n - 1. That makes
        // lightning x 30 to 179, food y 0 to 149, rising shot x 60 to 189 and kite y 10 to 109.
        for (int i = 0; i < 20; i++) {
            manX[i] = screenWidth;
            manY[i] = 0;
            manActive[i] = 0;
            flyActive[i] = 0;
            flyX[i] = 50;
            flyY[i] = 160;
            lightningActive[i] = 0;
            lightningX[i] = Math.abs(rng.nextInt() % 150) + 30;
            lightningY[i] = -20;
        }

        for (int i = 0; i < 10; i++) {
            foodActive[i] = 0;
            foodX[i] = screenWidth;
            foodY[i] = Math.abs(rng.nextInt() % 150);
            flyerActive[i] = 0;
            flyerX[i] = Math.abs(rng.nextInt() % 130) + 60;
            flyerY[i] = screenHeight - 20;
            boss4SpeedY[i] = 3;
            guardVelX[i] = 2;
            guardVelY[i] = 4;
        }

        // Bats and kites are parked at the right edge. The schedule in updateGame later sets only
        // their flag and height, so they always enter from there.
        for (int i = 0; i < 100; i++) {
            enemyFlags[i] = 0;
            kiteActive[i] = 0;
            enemyY[i] = 0;
            enemyX[i] = screenWidth;
            enemyFrame[i] = 0;
            kiteX[i] = screenWidth;
            kiteY[i] = Math.abs(rng.nextInt() % 100) + 10;
            kiteVelY[i] = 1;
        }
    }

    //存储
    private void initRecordStore() {
        // Creates the store's five records, each a writeUTF string of name, "$" and score. Their
        // ids 1 to 5 match table slots 0 to 4, as loadScores and saveScores expect. loadScores
        // calls this only when the store is empty.
        try {
            recordStore = RecordStore.openRecordStore("RedLarK", true);
            ByteArrayOutputStream bytearrayoutputstream = null;
            DataOutputStream dataoutputstream = null;
            for (int i = 0; i < 5; i++) {
                bytearrayoutputstream = new ByteArrayOutputStream();
                dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                dataoutputstream.writeUTF(highNames[i] + "$" + String.valueOf(highScores[i]));
                byte abyte0[] = bytearrayoutputstream.toByteArray();
                recordStore.addRecord(abyte0, 0, abyte0.length);
            }

            bytearrayoutputstream.close();
            dataoutputstream.close();
            recordStore.closeRecordStore();
            System.out.print("RecordStore=");
            System.out.println(recordStore == null);
        } catch (Exception exception) {
            System.out.println("initRecordStore" + exception);
        }
    }

    //按键操作
    protected void keyPressed(int i) {
        // Key handling depends on the state. The codes 50 and 56 are the 2 and 8 digit keys, which
        // the menus treat like the -1 and -2 codes for up and down.
        stateSwitch:
        switch (state) {
            case stateMenu:
                // Up moves the cursor one row up and wraps: Play goes to Exit, then Sound, Help,
                // About, Scores and back to Play. Down, below, walks the same ring the other way.
                if ((i == -1) || (i == 50)) {
                    switch (menuCursor) {
                        case menuPlay:
                            menuCursor = menuExit;
                            break;
                        case menuHelp:
                            menuCursor = menuAbout;
                            break;
                        case menuExit:
                            menuCursor = menuSound;
                            break;
                        case menuScores:
                            menuCursor = menuPlay;
                            break;
                        case menuAbout:
                            menuCursor = menuScores;
                            break;
                        case menuSound:
                            menuCursor = menuHelp;
                            break;
                    }
                }
                if ((i == -2) || (i == 56)) {
                    switch (menuCursor) {
                        case menuPlay:
                            menuCursor = menuScores;
                            break;
                        case menuHelp:
                            menuCursor = menuSound;
                            break;
                        case menuExit:
                            menuCursor = menuPlay;
                            break;
                        case menuScores:
                            menuCursor = menuAbout;
                            break;
                        case menuAbout:
                            menuCursor = menuHelp;
                            break;
                        case menuSound:
                            menuCursor = menuExit;
                            break;
                    }
                }
                // Only -5 or -6 confirm a menu choice; any other key ends handling here.
                if (i != -5 && i != -6) {
                    break;
                }
                // Play, Help, Exit and Scores leave with break stateSwitch. About and Sound end
                // the inner switch with a plain break and fall through to state = stateAbout
                // below, so while the sound list is up the canvas sits in the about state until
                // commandAction sets the menu.
                switch (menuCursor) {
                    case menuPlay:        //开始游戏
                        lineImage = null;
                        menuBackground = null;
                        selectedImage = null;
                        if (pauseImage != null || pauseImage1 != null) {
                            pauseImage = null;
                            pauseImage1 = null;
                        }
                        // Starting a game frees the menu and pause images, resets the run and then
                        // loads the art. resetStage must come first so that loadStage sees level
                        // 1.
                        resetStage();
                        loadStage();
                        state = stateGame;
                        break stateSwitch;
                    case menuHelp:        //帮助
                        state = stateHelp;
                        break stateSwitch;
                    case menuExit:        //退出
                        state = stateExit;
                        break stateSwitch;
                    case menuScores:        //积分榜
                        state = stateScores;
                        break stateSwitch;
                    case menuAbout:        //关于
                        break;
                    case menuSound:        //声音设置
                        soundList = new List("\u58F0\u97F3\u8BBE\u7F6E", List.IMPLICIT);
                        soundList.append("\u5F00", null);
                        soundList.append("\u5173", null);
                        soundList.addCommand(selectCommand);
                        soundList.addCommand(backCommand);
                        soundList.setCommandListener(this);
                        midlet.showDisplayable(soundList);
                        break;
                    default:
                        break stateSwitch;
                }
                state = stateAbout;
                break;

            case stateGame:
                // The pause key works only once the story has finished scrolling, that is, once
                // storyTimer has passed timeLimit. Any key after storyTimer 25 skips the story by
                // jumping the timer to 500 and ends the entry; the climb key therefore takes
                // effect from the next press.
                if (i == -7 && storyTimer > timeLimit) {
                    state = statePause;
                }
                if (!entering && (i == -1 || i == 50)) {
                    moveUp = true;
                }
                if (!storyDone && storyTimer > 25) {
                    storyTimer = 500;
                    entering = false;
                }
                break;

            case stateGameOver:
                // Game over waits for -6 or -7 and then opens name entry.
                if (i == -6 || i == -7) {
                    state = stateNameEntry;
                }
                break;

            case stateWin:
                if (i == -5 || i == -7) {
                    state = stateExit;
                }
                break;

            case stateHelp:
                if (i == -5 || i == -7) {
                    state = stateMenu;
                }
                break;

            case statePause:
                // The cursor runs 1 to 3 and wraps both ways, and -6 confirms. Resume and Menu
                // free the pause images; Resume returns to stateGame with the game left as it was.
                if ((i == -2) || (i == 56)) {
                    pauseCursor++;
                    if (pauseCursor > 3) {
                        pauseCursor = 1;
                    }
                } else if ((i == -1) || (i == 50)) {
                    pauseCursor--;
                    if (pauseCursor < 1) {
                        pauseCursor = 3;
                    }
                } else if (i == -6) {
                    if (pauseCursor == 1) {
                        if (pauseImage != null || pauseImage1 != null) {
                            pauseImage = null;
                            pauseImage1 = null;
                        }
                        state = stateGame;
                    } else if (pauseCursor == 2) {
                        if (pauseImage != null || pauseImage1 != null) {
                            pauseImage = null;
                            pauseImage1 = null;
                        }
                        state = stateMenu;
                    } else if (pauseCursor == 3) {
                        state = stateExit;
                    }
                }
                break;

            case stateAbout:
                if (i == -5 || i == -7) {
                    state = stateMenu;
                }
                break;

            case stateNameEntry:
                // Left and right wrap the cursor over the five characters.
                if (i == 52 || i == -3) //left
                {
                    if (nameCursor == 0) {
                        nameCursor = 4;
                    } else {
                        nameCursor--;
                    }
                }
                if (i == 53 || i == -4) {
                    if (nameCursor == 4) {
                        nameCursor = 0;
                    } else {
                        nameCursor++;
                    }
                }
                // Up steps the code downward, passing from 65 to 32 and from 32 to 95. Down steps
                // it upward and wraps from 95 to 65. Either way the codes stay between 32 and 95.
                if (i == 49 || i == -1) {
                    if (playerName[nameCursor] == 65) {
                        playerName[nameCursor] = 32;
                    } else if (playerName[nameCursor] == 32) {
                        playerName[nameCursor] = 95;
                    } else {
                        playerName[nameCursor]--;
                    }
                }
                if (i == 55 || i == -2) //down
                {
                    if (playerName[nameCursor] == 95) {
                        playerName[nameCursor] = 65;
                    } else {
                        playerName[nameCursor]++;
                    }
                }
                // Confirming saves the score, then opens the menu with the cursor on Scores.
                if (i == -5 || i == -6) {
                    saveScores();
                    state = stateMenu;
                    menuCursor = menuScores;
                }
                break;

            case stateScores:
                if (i == -5 || i == -7) {
                    state = stateMenu;
                }
                break;
        }
    }

    protected void keyReleased(int i) {
        // Releasing up ends the climb started in keyPressed. Releasing the star key, code 42,
        // toggles sound in any state.
        if ((i == -1) || (i == 50)) {
            moveUp = false;
        }

        if (i == 42) {
            starCount++;
            soundOn = !soundOn;
        }
    }

    protected void keyRepeated(int i) {
        // Holding up adds an extra speedDown climb on each repeat event, in any state and any
        // phase.
        if (i == -1 || i == 50) {
            charY -= speedDown;
        }
    }

    public Image loadImage(String s) {
        // Returns null, and prints the error with the path, when the resource cannot be loaded.
        Image image = null;
        try {
            image = Image.createImage(s);
        } catch (Exception exception) {
            System.out.println("Error loadimage " + exception + s);
        }
        return image;
    }

    //绘图
    protected void paint(Graphics g) {
        // currentFont is the font in effect when paint starts. Name entry, game over and the score
        // title use it to size and place text.
        currentFont = g.getFont();
        int k = currentFont.getHeight() + 5;
        int l = 10;
        switch (state) {
            case stateMenu:
                drawMenu(g);
                break;

            case stateGame:
                // A life count of 0 switches to game over, but this paint still draws the game
                // frame.
                if (lives == 0) {
                    state = stateGameOver;
                }
                g.drawImage(mapImage, 0, 0, 0);
                // Lives digit: frame lives - 1 of numImage, so three lives shows frame 2.
                int i7 = lives % 10 - 1;
                g.setClip(25, 4, numImage.getWidth() / 10, numImage.getHeight());
                g.drawImage(numImage, 25 - i7 * numImage.getWidth() / 10, 4, 0);
                g.setClip(0, 2, screenWidth, screenHeight);
                g.drawImage(panelImage, 5, 2, 0);

                // When showSpeed is set, the fall and climb steps are printed along the bottom of
                // the screen.
                if (showSpeed) {
                    String s2 = new String(Long.toString(speedUp));
                    g.setColor(0, 255, 0);
                    g.drawString(s2, 50, screenHeight - 20, 0);
                    g.drawString("up\u901F\u5EA6", 0, screenHeight - 20, 0);
                    String s3 = new String(Long.toString(speedDown));
                    g.setColor(0, 255, 0);
                    g.drawString(s3, 165, screenHeight - 20, 0);
                    g.drawString("down", 120, screenHeight - 20, 0);
                }

                if (level == 1) {
                    drawMen(g);
                    drawFlyers(g);
                } else if (level == 2) {
                    drawFlyerShots(g);
                    drawFood(g);
                } else if (level == 3) {
                    drawFlyerShots(g);
                    drawFood(g);
                } else if (level == 4) {
                    drawFlyerShots(g);
                }
                // Order matters here. updateGame runs before the remaining movers, so this frame's
                // spawns move at once. checkCollisions comes after the movers it tests, and
                // drawHud after that so it sees this frame's hitFlash. The story and the boss
                // shots are drawn last, on top of everything else.
                updateGame();
                drawEnemies(g);
                drawCharacter(g);
                drawKites(g);
                drawBoss(g);
                checkCollisions(g);
                drawHud(g);
                if (level != 4) {
                    drawLightning(g);
                }
                drawStory(g);
                drawBossShots(g);
                break;

            case stateGameOver:
                g.setColor(0xff0000);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("您太让同胞们失望了",
                        (screenWidth - currentFont.stringWidth("您太让同胞们失望了")) / 2, 104 - currentFont.getHeight(), 0);
                g.drawString("再来一次吧！", 88 - currentFont.stringWidth("再来一次吧") / 2, 104 + currentFont.getHeight(), 0);
                break;

            case stateExit:
                MIDlet1.exitApp();
                break;

            case stateWin:
                // A winning score above the lowest stored score goes to name entry first.
                // Otherwise the closing text is shown, and -5 or -7 exits.
                if (score > highScores[4]) {
                    state = stateNameEntry;
                } else {
                    g.setColor(251, 148, 198); //外层
                    g.fillRect(0, 0, screenWidth, screenHeight); //外层
                    g.setColor(0, 255, 0);
                    g.drawString("恭喜你通关了,欢迎访", 20, 50, 0);
                    g.drawString("问公司网站", 20, 80, 0);
                    g.drawString("www.games.example", 20, 100, 0);
                    g.drawString("请继续关注示例工作室", 20, 120, 0);
                    g.drawString("的其他游戏", 20, 140, 0);
                }
                break;

            case stateHelp:
                drawHelp(g);
                break;

            case statePause:
                drawPauseMenu(g);
                break;

            case stateAbout:
                drawAbout(g);
                break;

            // Shown until the RefreshThread moves on after 2 s. The image is freed on the logo
            // screen.
            case stateSplash:
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (splashImage == null) {
                    splashImage = loadImage("/images/chmobile.png");
                }
                g.drawImage(splashImage, 88 - splashImage.getWidth() / 2, 104 - splashImage.getHeight() / 2, 0);
                break;

            // The splash image is freed here; drawMenu frees the logo image.
            case stateLogo:
                if (splashImage != null) {
                    splashImage = null;
                }
                g.setColor(251, 148, 198); //外层
                g.fillRect(0, 0, screenWidth, screenHeight); //外层
                if (logoImage == null) {
                    logoImage = loadImage("/images/logo3.png");
                }
                g.drawImage(logoImage, 88 - logoImage.getWidth() / 2, 104 - logoImage.getHeight() / 2, 0);
                break;

            case stateNameEntry:
                // Five characters 10 px apart from x 55, drawn at y ((208 - font height) >> 3) *
                // 5, which is 120 for a 16 px font; anchor 20 is TOP | LEFT. The white box around
                // the cursor slot uses the same x pitch.
                int c_j = 10;
                g.setColor(174, 142, 110); //外层
                g.fillRect(0, 0, screenWidth, screenHeight); //外层
                g.setColor(255, 0, 0);
                String s1 = new String(playerName);
                nameChar0 = s1.substring(0, 1);
                g.drawString(nameChar0, 45 + c_j, (screenHeight - currentFont.getHeight() >> 3) * 5, 20);
                nameChar1 = s1.substring(1, 2);
                g.drawString(nameChar1, 45 + c_j + 10, (screenHeight - currentFont.getHeight() >> 3) * 5, 20);
                nameChar2 = s1.substring(2, 3);
                g.drawString(nameChar2, 45 + c_j + 10 * 2, (screenHeight - currentFont.getHeight() >> 3) * 5, 20);
                nameChar3 = s1.substring(3, 4);
                g.drawString(nameChar3, 45 + c_j + 10 * 3, (screenHeight - currentFont.getHeight() >> 3) * 5, 20);
                nameChar4 = s1.substring(4);
                g.drawString(nameChar4, 45 + c_j + 10 * 4, (screenHeight - currentFont.getHeight() >> 3) * 5, 20);
                g.drawString("请输入你的大名", 60, 50, 0);
                g.drawString("本次得分 " + score, 60, 80, 0);
                g.setColor(0xffffff);
                g.drawRect(45 + c_j + 10 * nameCursor - 2, (screenHeight - currentFont.getHeight() >> 3) * 5 - 2, 9 + 1, currentFont.getHeight() + 1);
                break;

            case stateScores:
                // Reads and sorts the store on every paint of this screen. Rows stop at the first
                // unknown or zero entry. Names are right-aligned at x 80 and scores left-aligned
                // at x 100, using anchors RIGHT | TOP and LEFT | TOP.
                loadScores();
                g.setColor(0, 255, 0); //外层
                g.fillRect(0, 0, screenWidth, screenHeight); //外层
                g.setColor(0, 0, 0); //内层
                g.fillRect(2, 2, screenWidth - 4, screenHeight - 4); //内层
                g.setColor(255, 255, 255);
                Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);
                g.drawString("--==高分排行榜==--",
                        (screenWidth - font.stringWidth("--==高分排行榜==--")) / 2, k - 5, 0);
                for (int i1 = 0; i1 < 5; i1++) {
                    if (highNames[i1].equals("unknown") || highScores[i1] == 0) {
                        break;
                    }
                    g.drawString(highNames[i1], l * 8, (i1 + 2) * k, 8 | 0x10);
                    g.drawString(String.valueOf(highScores[i1]), l * 8 + 20, (i1 + 2) * k, 4 | 0x10);
                }
                g.drawString("返回", screenWidth - font.stringWidth("返回") - 4, screenHeight - font.getHeight() - 2, 0);
                break;
        }
    }

    public void playHitSound() {
        // Plays the platform's error alert sound on the MIDlet's display when sound is on.
        if (soundOn) {
            AlertType.ERROR.playSound(midlet.display);
        }
    }

    private void loadScores() {
        // Opens the store, creating it if needed; an empty store is seeded through initRecordStore
        // and then reopened. Records 1 to n fill slots 0 to n - 1, so the store is expected to
        // hold at most five records.
        try {
            recordStore = RecordStore.openRecordStore("RedLarK", true);
            if (recordStore.getNumRecords() == 0) {
                recordStore.closeRecordStore();
                initRecordStore();
                recordStore = RecordStore.openRecordStore("RedLarK", true);
            }
            for (int i = 1; i <= recordStore.getNumRecords(); i++) {
                // new String on a writeUTF record keeps its two length bytes at the front, and
                // trim removes them. This holds while a record is at most 32 bytes long, since
                // both bytes are then 32 or lower; a 9-byte record, for example, starts with 0 and
                // 9.
                highNames[i - 1] = new String(recordStore.getRecord(i));
                highNames[i - 1] = highNames[i - 1].trim();
                try {
                    // The score follows the "$" and the name comes before it. A record that fails
                    // to parse leaves that slot's score as it was and its name as the raw text.
                    highScores[i - 1] = Integer.parseInt(highNames[i - 1].substring(highNames[i - 1].indexOf("$") + 1));
                    highNames[i - 1] = highNames[i - 1].substring(0, highNames[i - 1].indexOf("$"));
                    highNames[i - 1] = highNames[i - 1].trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exchange sort, highest first: for each pair j < i1, the two slots swap when slot j holds
        // the lower score, and the names move with their scores.
        int k = 0;
        for (int j = 0; j < 5; j++) {
            for (int i1 = j + 1; i1 < 5; i1++) {
                if (highScores[j] < highScores[i1]) {
                    k = highScores[j];
                    highScores[j] = highScores[i1];
                    highScores[i1] = k;
                    String s2 = highNames[j];
                    highNames[j] = highNames[i1];
                    highNames[i1] = s2;
                }
            }
        }
    }

    private void resetStage() {
        // Returns a new run to level 1 with score 0 and the story, stage, spawn and boss timers
        // cleared, and sets the game state. loadStage must follow it to load the art and rearm the
        // pools.
        score = 0;
        lives = 3;
        retries = 0;
        level = 1;
        charX = 10;
        charY = 94;
        stageEnded = false;
        entering = true;
        bossWave = false;
        bossX = screenWidth;
        bossY = 0;
        spawnTick = 0;
        storyDone = false;
        storyTimer = 0;
        storyY = screenHeight;
        showStory1 = false;
        showStory2 = false;
        showStory3 = false;
        showStory4 = false;
        bossActive = 0;
        stageTimer = 0;
        ammo = 3;
        frameCounter = 0;
        bossWaveTimer = 0;
        phaseTimer = 0;
        enteringTimer = 0;
        returning = false;
        returnTimer = 0;
        barrageActive = false;
        state = stateGame;
    }

    private void saveScores() {
        // loadScores runs first, so the table matches the store and is sorted, and the five
        // records are known to exist for setRecord.
        loadScores();
        int k = 0;
        String s2 = "";
        // After loadScores the lowest entry sits in slot 4. A new entry that is not below it
        // replaces it and the re-sort below moves it to its rank; a score below all five is not
        // kept.
        if (score >= highScores[4]) {
            highNames[4] = new String(playerName);
            highScores[4] = score;
        }
        for (int i = 0; i < 5; i++) {
            for (int i1 = i + 1; i1 < 5; i1++) {
                if (highScores[i] < highScores[i1]) {
                    k = highScores[i];
                    highScores[i] = highScores[i1];
                    highScores[i1] = k;
                    s2 = highNames[i];
                    highNames[i] = highNames[i1];
                    highNames[i1] = s2;
                }
            }
        }

        // Writes every slot back over records 1 to n in order, so record order follows rank.
        try {
            recordStore = RecordStore.openRecordStore("RedLarK", true);
            ByteArrayOutputStream bytearrayoutputstream = null;
            DataOutputStream dataoutputstream = null;
            for (int k1 = 1; k1 <= recordStore.getNumRecords(); k1++) {
                bytearrayoutputstream = new ByteArrayOutputStream();
                dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                dataoutputstream.writeUTF(highNames[k1 - 1] + "$" + String.valueOf(highScores[k1 - 1]));
                byte abyte0[] = bytearrayoutputstream.toByteArray();
                recordStore.setRecord(k1, abyte0, 0, abyte0.length);
            }

            bytearrayoutputstream.close();
            dataoutputstream.close();
            recordStore.closeRecordStore();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //游戏逻辑更新
    public void updateGame() {
        // Called once per game paint. Exactly one of three modes advances first: the entry timer,
        // the six-paint return after a fall, or the boss-wave timer. Then come the boss volley
        // clock, the story scroll and, once the story is done, the stage and spawn schedules.
        if (entering) {
            enteringTimer++;
            if (enteringTimer >= timeLimit) {
                enteringTimer = 0;
                entering = false;
                phase = 1;
            }
        } else if (returning) {
            returnTimer++;
            // After a fall, the life is taken here when the return ends, and flight resumes in
            // phase 1.
            if (returnTimer > 5) {
                returning = false;
                returnTimer = 0;
                phase = 1;
                lives--;
            }
        } else if (bossWave) {
            bossWaveTimer++;
            switch (bossWaveTimer) {
                // At 20 the 30 boss-wave bats launch from x -20 at random heights from 0 to 207.
                case 20:
                    for (int i = 70; i < 100; i++) {
                        enemyFlags[i] = 1;
                        enemyX[i] = -20;
                        enemyY[i] = Math.abs(rng.nextInt() % 208);
                    }
                    break;

                // At 85 the wave is judged. Level 1's boss falls at once. Other levels get one
                // retry, which rearms three ammo and ends the wave, and their boss falls on the
                // second wave.
                case 85:
                    if (level == 1) {
                        bossDown = true;
                    }
                    if (level != 1 && !bossDown) {
                        if (retries < 1) {
                            retries++;
                            ammo = 3;
                            bossWaveTimer = 0;
                            bossWave = false;
                            break;
                        }
                        bossDown = true;
                    }
                    break;

                // At 110, levels 1 to 3 move on to the next level: the same resets as resetStage
                // except score and lives, plus loadStage for the new art, which also sets lives
                // back to 3. At level 4 only a downed boss leads to the win screen.
                case 110:
                    // 进入下一关
                    if (level != 4) {
                        retries = 0;
                        level++;
                        charX = 10;
                        charY = 94;
                        stageEnded = false;
                        entering = true;
                        bossWave = false;
                        bossX = screenWidth;
                        bossY = 0;
                        loadStage();
                        spawnTick = 0;
                        storyDone = false;
                        storyTimer = 0;
                        storyY = screenHeight;
                        showStory1 = false;
                        showStory2 = false;
                        showStory3 = false;
                        showStory4 = false;
                        bossActive = 0;
                        stageTimer = 0;
                        ammo = 3;
                        frameCounter = 0;
                        bossWaveTimer = 0;
                        barrageActive = false;
                        break;
                    }
                    if (level == 4 && bossDown) {
                        state = stateWin;
                    }
                    break;
            }
        }

        // While the boss stage runs and the boss still stands, phaseTimer cycles through 121
        // paints. At 10 the first volley launches from the boss's position, at 40 the shooting
        // poses end, at 80 the second volley launches, and past 120 all guard shots and shooting
        // flags are cleared.
        if (stageEnded && !bossDown) {
            phaseTimer++;
            if (phaseTimer > 120) {
                phaseTimer = 0;
                for (int i = 0; i < 10; i++) {
                    guardAlive[i] = 0;
                }
                boss4Shooting = false;
                if (level == 2) {
                    bossShooting = false;
                    boss2Turned = false;
                }
            }
            switch (phaseTimer) {
                case 10:
                    if (level == 1) {
                        for (int i = 0; i < 4; i++) {
                            guardAlive[i] = 1;
                            guardX[i] = bossX;
                            guardY[i] = bossY;
                        }
                    } else if (level == 2) {
                        // Level 2 plumes start 40 px apart, spreading right from the boss's x.
                        for (int j = 0; j < 4; j++) {
                            guardAlive[j] = 1;
                            guardX[j] = bossX + 40 * j;
                            guardY[j] = bossY;
                        }
                        bossShooting = true;
                    } else if (level == 3) {
                        boss3Alive[0] = 1;
                        boss3X[0] = bossX;
                        boss3Alive[1] = 1;
                        boss3X[1] = bossX;
                        boss3Y[0] = bossY + bossImage.getHeight();
                        boss3Y[1] = bossY;
                    } else if (level == 4) {
                        boss4Alive[0] = 1;
                        boss4X[0] = bossX;
                        boss4Y[0] = bossY;
                        boss4Alive[1] = 1;
                        boss4X[1] = bossX;
                        boss4Y[1] = bossY;
                        boss4Shooting = true;
                    }
                    break;

                case 40:
                    boss4Shooting = false;
                    bossShooting = false;
                    break;

                case 80:
                    if (level == 1) {
                        for (int k = 3; k < 8; k++) {
                            guardAlive[k] = 1;
                            guardX[k] = bossX;
                            guardY[k] = bossY;
                        }
                    } else if (level == 3) {
                        for (int l = 2; l < 5; l++) {
                            boss3Alive[l] = 1;
                            boss3X[l] = bossX;
                            boss3Y[l] = bossY;
                        }
                    } else if (level == 4) {
                        boss4Alive[2] = 1;
                        boss4X[2] = bossX;
                        boss4Y[2] = bossY;
                        boss4Alive[3] = 1;
                        boss4X[3] = bossX;
                        boss4Y[3] = bossY;
                        boss4Shooting = true;
                    }
                    break;
            }
        }

        // The story scrolls up 2 px per paint until storyTimer passes timeLimit. After that the
        // flags and storyY are cleared on every call. The level's text is switched on when
        // storyTimer reaches 20.
        if (storyTimer <= timeLimit) {
            storyTimer++;
            storyY -= 2;
        } else {
            storyDone = true;
            showStory1 = false;
            showStory2 = false;
            showStory3 = false;
            showStory4 = false;
            storyY = 0;
        }
        switch (storyTimer) {
            case 20:
                if (level == 1) {
                    showStory1 = true;
                } else if (level == 2) {
                    showStory2 = true;
                } else if (level == 3) {
                    showStory3 = true;
                } else if (level == 4) {
                    showStory4 = true;
                }
                break;
        }

        // The rest runs only after the story is done. The entry pose ends after six paints in
        // phase 2, stageTimer counts up to stageLength to start the boss stage, and both spawn
        // clocks advance.
        if (storyDone) {
            if (phase == 2) {
                phaseTwoTimer++;
                if (phaseTwoTimer > 5) {
                    phaseTwoTimer = 0;
                    phase = 1;
                }
            }
            if (stageTimer < stageLength) {
                stageTimer++;
            } else {
                stageEnded = true;
                bossDown = false;
                stageTimer = 0;
                bossActive = 1;
            }
            frameCounter++;
            // Past 1260 the schedule restarts: bats and kites go back to the right edge, food gets
            // new heights, and lightning gets a new x of 70 to 179 above the top of the screen.
            if (frameCounter > 1260) {
                frameCounter = 0;
                for (int l1 = 0; l1 < 100; l1++) {
                    enemyFlags[l1] = 0;
                    enemyX[l1] = screenWidth;
                    kiteActive[l1] = 0;
                    kiteX[l1] = screenWidth;
                }
                if (level == 2 || level == 3) {
                    for (int i2 = 0; i2 < 10; i2++) {
                        foodActive[i2] = 0;
                        foodX[i2] = screenWidth;
                        foodY[i2] = Math.abs(rng.nextInt() % 150);
                    }
                }
                for (int j2 = 0; j2 < 20; j2++) {
                    lightningActive[j2] = 0;
                    lightningX[j2] = Math.abs(rng.nextInt() % 110) + 70;
                    lightningY[j2] = -30;
                }
            }

            spawnTick++;
            // Every 440 paints, level 1 men return to the right edge and their runes are freed.
            // Levels 2 to 4 rearm the rising shots at a random x of 50 to 149 at the bottom of the
            // screen.
            if (spawnTick >= 440) {
                spawnTick = 0;
                if (level == 1) {
                    for (int k2 = 0; k2 < 20; k2++) {
                        manActive[k2] = 0;
                        manX[k2] = screenWidth;
                        flyActive[k2] = 0;
                    }
                }
                if ((level == 2) || (level == 3) || (level == 4)) {
                    for (int l2 = 0; l2 < 10; l2++) {
                        flyerActive[l2] = 0;
                        flyerX[l2] = Math.abs(rng.nextInt() % (screenWidth - 76)) + 50;
                        flyerY[l2] = screenHeight - shotImage.getHeight();
                    }
                }
            }

            // Launch times are in paints. Each case sets only the flag and the height, so bats and
            // kites enter from where the last reset parked them. Food is skipped at levels 1 and
            // 4, and lightning at level 4.
            switch (frameCounter) {
                case 10:
                    enemyFlags[0] = 1;
                    enemyY[0] = 50;
                    break;
                case 50:
                    enemyFlags[1] = 1;
                    enemyY[1] = 70;
                    kiteActive[0] = 1;
                    break;
                case 120:
                    enemyFlags[2] = 1;
                    enemyY[2] = 50;
                    break;
                case 170:
                    enemyFlags[3] = 1;
                    enemyY[3] = 60;
                    kiteActive[1] = 1;
                    if (level == 2 || level == 3) {
                        foodActive[0] = 1;
                    }
                    break;
                case 200:
                    enemyFlags[4] = 1;
                    enemyY[4] = 80;
                    if (level != 4) {
                        lightningActive[0] = 1;
                    }
                    break;
                case 250:
                    kiteActive[4] = 1;
                    break;
                case 290:
                    if (level == 2 || level == 3) {
                        foodActive[1] = 1;
                    }
                    enemyFlags[5] = 1;
                    enemyY[5] = 100;
                    break;
                case 350:
                    enemyFlags[6] = 1;
                    enemyY[6] = 50;
                    kiteActive[3] = 1;
                    break;
                case 390:
                    enemyFlags[7] = 1;
                    enemyY[7] = 40;
                    if (level != 4) {
                        lightningActive[1] = 1;
                    }
                    break;
                case 440:
                    enemyFlags[8] = 1;
                    enemyY[8] = 30;
                    kiteActive[9] = 1;
                    if (level == 2 || level == 3) {
                        foodActive[2] = 1;
                    }
                    break;
                case 490:
                    enemyFlags[9] = 1;
                    enemyY[9] = 20;
                    break;
                case 550:
                    enemyFlags[10] = 1;
                    enemyY[10] = 50;
                    if (level != 4) {
                        lightningActive[2] = 1;
                    }
                    kiteActive[8] = 1;
                    if (level == 2 || level == 3) {
                        foodActive[3] = 1;
                    }
                    break;
                case 590:
                    enemyFlags[11] = 1;
                    enemyY[11] = 70;
                    if (level == 2 || level == 3) {
                        foodActive[4] = 1;
                    }
                    break;
                case 640:
                    enemyFlags[12] = 1;
                    enemyY[12] = 50;
                    kiteActive[7] = 1;
                    break;
                case 700:
                    enemyFlags[13] = 1;
                    enemyY[13] = 60;
                    break;
                case 740:
                    enemyFlags[14] = 1;
                    enemyY[14] = 80;
                    if (level != 4) {
                        lightningActive[3] = 1;
                    }
                    break;
                case 770:
                    enemyFlags[15] = 1;
                    enemyY[15] = 100;
                    kiteActive[6] = 1;
                    if (level == 2 || level == 3) {
                        foodActive[5] = 1;
                    }
                    break;
                case 800:
                    enemyFlags[16] = 1;
                    enemyY[16] = 50;
                    break;
                case 840:
                    enemyFlags[17] = 1;
                    enemyY[17] = 40;
                    if (level != 4) {
                        lightningActive[4] = 1;
                    }
                    kiteActive[5] = 1;
                    if (level == 2 || level == 3) {
                        foodActive[6] = 1;
                    }
                    break;
                case 880:
                    enemyFlags[18] = 1;
                    enemyY[18] = 30;
                    break;
                case 930:
                    enemyFlags[19] = 1;
                    enemyY[19] = 20;
                    if (level != 4) {
                        lightningActive[5] = 1;
                    }
                    break;
                case 960:
                    kiteActive[2] = 1;
                    break;
            }

            // Men launch at set heights. Runes start at the current position of a man already
            // walking, and at levels 2 to 4 rising shots 0 and 2 launch at ticks 30 and 130.
            switch (spawnTick) {
                case 1:
                    if (level == 1) {
                        manActive[0] = 1;
                        manY[0] = 160;
                    }
                    break;
                case 30:
                    if (level == 1) {
                        manActive[1] = 1;
                        manY[1] = 190;
                        flyActive[0] = 1;
                        flyX[0] = manX[0];
                        flyY[0] = manY[0];
                    }
                    if (level == 2 || level == 3 || level == 4) {
                        flyerActive[0] = 1;
                    }
                    break;
                case 40:
                    if (level == 1) {
                        manActive[9] = 1;
                        manY[9] = 170;
                    }
                    break;
                case 50:
                    if (level == 1) {
                        manActive[2] = 1;
                        manY[2] = 170;
                    }
                    break;
                case 70:
                    if (level == 1) {
                        manActive[10] = 1;
                        manY[10] = 160;
                        flyActive[1] = 1;
                        flyX[1] = manX[2];
                        flyY[1] = manY[2];
                    }
                    break;
                case 90:
                    if (level == 1) {
                        manActive[3] = 1;
                        manY[3] = 150;
                        manActive[11] = 1;
                        manY[11] = 170;
                    }
                    break;
                case 120:
                    if (level == 1) {
                        manActive[4] = 1;
                        manY[4] = 180;
                    }
                    break;
                case 130:
                    if (level == 1) {
                        manActive[5] = 1;
                        manY[5] = 140;
                        flyActive[2] = 1;
                        flyX[2] = manX[2];
                        flyY[2] = manY[2];
                    }
                    if (level == 2 || level == 3 || level == 4) {
                        flyerActive[2] = 1;
                    }
                    break;
                case 170:
                    if (level == 1) {
                        manActive[6] = 1;
                        manY[6] = 160;
                        manActive[12] = 1;
                        manY[12] = 150;
                    }
                    break;
                case 180:
                    if (level == 1) {
                        flyActive[6] = 1;
                        flyX[6] = manX[6];
                        flyY[6] = manY[6];
                    }
                    break;
                case 200:
                    if (level == 1) {
                        manActive[7] = 1;
                        manY[7] = 180;
                    }
                    break;
                case 250:
                    if (level == 1) {
                        manActive[8] = 1;
                        manY[8] = 160;
                        flyActive[7] = 1;
                        flyX[7] = manX[7];
                        flyY[7] = manY[7];
                    }
                    break;
            }
        }
    }

    /**
     * Drives the game loop from its own thread: on each pass it sleeps, changes the screen's flags
     * or state, asks for a repaint and runs the garbage collector, with no exit from the loop.
     */
    static class RefreshThread extends Thread {

        /**
         * Starts itself as soon as it is built.
         */
        RefreshThread(MainScreen screen) {
            myGameScreen = screen;
            start();
        }

        public void run() {
            while (true) {
                try {
                    sleep(40);
                } catch (Exception e) {
                    System.out.println("myThread sleep Error" + e);
                }

                // In play, each cycle takes 40 + 20 ms and flips animOn and then animTick, so
                // movement runs on every other cycle, roughly every 120 ms; hitFlash is cleared so
                // it lasts one cycle. The splash, the logo and the debug pause each hold for 2 s
                // and then move on.
                switch (myGameScreen.state) {
                    case stateGame:
                        myGameScreen.animOn = !myGameScreen.animOn;
                        try {
                            sleep(20);
                        } catch (Exception e) {
                            System.out.println("myThread sleep Error" + e);
                        }
                        myGameScreen.animTick = !myGameScreen.animTick;
                        myGameScreen.hitFlash = false;
                        break;

                    case stateDebugPause:
                        try {
                            sleep(2000);
                        } catch (Exception e) {
                        }
                        myGameScreen.state = stateGame;
                        break;

                    case stateSplash:
                        try {
                            sleep(2000);
                        } catch (Exception e) {
                        }
                        myGameScreen.state = stateLogo;
                        break;

                    case stateLogo:
                        try {
                            sleep(2000);
                        } catch (Exception e) {
                        }
                        myGameScreen.state = stateMenu;
                        break;
                }

                myGameScreen.repaint();
                System.gc();
            }
        }

        private final MainScreen myGameScreen;
    }
}
