package com.ralrozo.an.unblockball;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.StyledText;
import app.levelselect.GameBase;
import app.billing.PulseButton;
import java.util.ArrayList;

public class GameScreen extends GameBase {
   PointF movingLabelPosition;
    int comboCount;
    public static int gridRows;
    public static int gridColumns;

    public static boolean dragging;
    public static boolean inputLocked;
    public static boolean hintScreenActive;
    public static boolean levelLost;
    public static boolean ballsCleared;
    static int frameCounter;
    static PulseButton defaultButtonA;
    static PulseButton boardLayer;
    static PulseButton defaultButtonC;
    static PulseButton imageCache3;
    static PulseButton bottomSprite;
    static PulseButton menuButton;
    public boolean loaded;
    Paint ballPaint;
    Paint borderPaint;
    boolean forceCollideX;
    boolean forceCollideY;
    Paint linePaint;
    int ballCount;
    public void loadImages(){
        Graphics.loadImage(R.drawable.star_hd);

        Graphics.loadImage(R.drawable.bg_pause);
        Graphics.loadImage(R.drawable.hole);
        Graphics.loadImage(R.drawable.ball);
        Graphics.loadImage(R.drawable.ball_1line);
         Graphics.loadImage(R.drawable.ball_2line);
        Graphics.loadImage(R.drawable.pin);
        Graphics.loadImage(R.drawable.heart);
        Graphics.loadImage(R.drawable.life_bg);

        Graphics.loadImage(R.drawable.btn_plus);
        Graphics.loadImage(R.drawable.hole1);
        Graphics.loadImage(R.drawable.hole2);
        Graphics.loadImage(R.drawable.selectbg);
        Graphics.loadImage(R.drawable.roundclock);
        Graphics.loadImage(R.drawable.levelup_stamp);
        Graphics.loadImage(R.drawable.levelfailed_stamp);

        Graphics.loadImage(R.drawable.selectbg);

        Graphics.loadImage(R.drawable.hand_hd);
        Graphics.loadImage(R.drawable.exitenter);
        Graphics.loadImage(R.drawable.exitsbrick);
        Graphics.loadImage(R.drawable.exitssteel);
        Graphics.loadImage(R.drawable.exitswood);
    }
    ArrayList<BlockState> blocks;
    ArrayList<BallState> balls;
    public static boolean hasSavedProgress;

    boolean finished;
    int levelCycles;
    Overlay overlay;

    public static int dragX;
    public static int dragY;
    public int originX;
    public int boardTop;
    public float limitX;
    public float cellWidth;
    public float cellHeight;
    public float frameSeconds;
    float frameOffset;
    int movesLeft;
    GridCell[][] grid;
    StyledText greenFont;
    StyledText lifeFont;
    public static boolean aboutScreenActive;
    HintScreen hintScreen;
    SettingsScreen settingsScreen;
    HelpPanel helpPanel;
    PauseScreen pauseScreen;
    PulseButton bonusButtonA;
    PulseButton bonusButtonD;
    PulseButton bonusButtonB;
    PulseButton bonusButtonC;
    PulseButton[] bonusButtons;

    public void resolveAllCollisions(){
        // Each unordered pair of balls is visited once, since j starts at i+1.
        for (int i = 0; i <balls.size() ; i++) {
            if(balls.get(i).visible)
                clampBall(i);

            for (int j = i+1; j <balls.size() ; j++) {
                if(balls.get(j).visible&&balls.get(j).drawType!=0)
                    bounceBalls(balls.get(i), balls.get(j));


            }

        }
    }
   /**
    * Clamps a horizontal drag of the active block so it stops short of the nearest other block in
    * its row or the board edge, leaves room for any balls in the gap, and shoves balls the block
    * sweeps over out to its leading side. Returns the move that is actually allowed, possibly 0.
    */
   float pushBallsAside(float adjustedMove){
        if(adjustedMove<0) {
            // limitX is a bound on the block's drawX. Moving left, it starts at the left board
            // edge plus 2.
            limitX=(originX+2);
            int gridRow = blocks.get(activeBlockIndex).row;
            // Scans leftward from the block's own column. Cells holding the active block itself
            // are skipped, so the first other block found sets the limit. With cellWidth 100,
            // originX 20 and a blocker in column 1, the limit is 2*100+20+1 = 221.
            for (int j = blocks.get(activeBlockIndex).col; j >= 0; j--) {
                if (grid[gridRow][j].block != null)
                if (grid[gridRow][j].block.index != activeBlockIndex){
                    limitX=((1 + j)* cellWidth + originX+1);
                    break;
                }
            }
            if(adjustedMove+blocks.get(activeBlockIndex).drawX <=limitX){
                adjustedMove+=limitX-(adjustedMove+blocks.get(activeBlockIndex).drawX);
            }
            float ballBail=0;
            for (int i = 0; i <balls.size() ; i++) {
                if(rectsOverlap(limitX,blocks.get(activeBlockIndex).drawY,
                        blocks.get(activeBlockIndex).drawX-limitX,blocks.get(activeBlockIndex).blockHeight,
                        balls.get(i).posX,balls.get(i).posY,balls.get(i).diameter, balls.get(i).diameter)){

                    // Each ball in the gap between the limit and the block reserves its diameter
                    // plus 1, so the block stops with the balls squeezed against the blocker
                    // instead of passing over them.
                    ballBail+=balls.get(i).diameter+1;
                }
            }
            limitX+=ballBail;
            if(adjustedMove+blocks.get(activeBlockIndex).drawX <=limitX){
                adjustedMove+=limitX-(adjustedMove+blocks.get(activeBlockIndex).drawX);
            }
            // Once the reserved space reaches the block's current left edge, there is no room left
            // and the move is cancelled.
            if(limitX>=blocks.get(activeBlockIndex).drawX){
                adjustedMove =0;
            }else {



                for (int i = 0; i < balls.size(); i++) {

                    if (rectsOverlap(blocks.get(activeBlockIndex).drawX + (adjustedMove),
                            blocks.get(activeBlockIndex).drawY + 2,
                            blocks.get(activeBlockIndex).blockWidth - 10 - (adjustedMove),
                            blocks.get(activeBlockIndex).blockHeight - 4,
                            balls.get(i).posX, balls.get(i).posY, balls.get(i).diameter, balls.get(i).diameter)) {
                        // A swept ball is parked just left of the block's new left edge and
                        // centred vertically on it. A rightward speed is flipped so it heads away
                        // from the block.
                        balls.get(i).posX = blocks.get(activeBlockIndex).drawX + (adjustedMove) - (balls.get(i).diameter) - (1);
                        balls.get(i).posY = blocks.get(activeBlockIndex).drawY + blocks.get(activeBlockIndex).blockHeight / 2 - (balls.get(i).radius);
                        if (balls.get(i).speedX > 0) {
                            balls.get(i).speedX = -balls.get(i).speedX;
                        }

                    }
                }
            }
        }
        if(adjustedMove>0) {
            int gridRow = blocks.get(activeBlockIndex).row;
            // Moving right, the limit is the largest drawX that keeps the block inside the board,
            // minus 1.
            limitX=(originX+ (gridColumns* cellWidth)-blocks.get(activeBlockIndex).blockWidth-(1));
            // Starts at the block's own last column, which that block occupies and so is skipped.
            // (j - gridWidth) gives the drawX at which the block's right edge meets column j,
            // minus a 2-unit gap.
            for (int j = blocks.get(activeBlockIndex).col+blocks.get(activeBlockIndex).gridWidth-1; j < gridColumns; j++) {
                if (grid[gridRow][j].block != null)
                if (grid[gridRow][j].block.index != activeBlockIndex){
                    limitX=(j-blocks.get(activeBlockIndex).gridWidth)* cellWidth + originX-2;
                    break;
                }
            }
            if(adjustedMove+blocks.get(activeBlockIndex).drawX >=limitX){
                adjustedMove-=adjustedMove+blocks.get(activeBlockIndex).drawX - limitX;
            }
            float ballBail=0;
            for (int i = 0; i <balls.size() ; i++) {

                if(rectsOverlap(blocks.get(activeBlockIndex).drawX,
                        blocks.get(activeBlockIndex).drawY + 2,
                        blocks.get(activeBlockIndex).blockWidth +(limitX - blocks.get(activeBlockIndex).drawX),
                        blocks.get(activeBlockIndex).blockHeight - 4,
                        balls.get(i).posX,balls.get(i).posY,balls.get(i).diameter, balls.get(i).diameter)){
                    // Balls reserve diameter plus 1.5 on this side, against plus 1 when moving
                    // left.
                    ballBail+=balls.get(i).diameter+1.5f;
                }
            }

            limitX=limitX-ballBail;
            if(adjustedMove+blocks.get(activeBlockIndex).drawX >= limitX){
                adjustedMove-=adjustedMove+blocks.get(activeBlockIndex).drawX - limitX;
            }


            if(limitX - blocks.get(activeBlockIndex).drawX <= 0){
                adjustedMove=0;
            }else{

                for (int i = 0; i <balls.size() ; i++) {

                    if (rectsOverlap(blocks.get(activeBlockIndex).drawX+10,
                            blocks.get(activeBlockIndex).drawY +2,
                            blocks.get(activeBlockIndex).blockWidth +(adjustedMove)-10,
                            blocks.get(activeBlockIndex).blockHeight-4,
                            balls.get(i).posX,balls.get(i).posY,balls.get(i).diameter, balls.get(i).diameter)){
                        balls.get(i).posX=
                                blocks.get(activeBlockIndex).drawX+blocks.get(activeBlockIndex).blockWidth +adjustedMove+1;
                        balls.get(i).posY=blocks.get(activeBlockIndex).drawY+blocks.get(activeBlockIndex).blockHeight/2-(balls.get(i).radius);
                        if(balls.get(i).speedX<0){
                            balls.get(i).speedX=-balls.get(i).speedX;
                        }

                    }
                }
            }
        }
        return adjustedMove;
    }

    static int gameState;
    int animFrame;

    int activeBlockIndex;
    /**
     * Moves each speed component by 1 per call toward the stored magnitude in speedXCopy or
     * speedYCopy, keeping its sign. A component of exactly 0 is treated as positive.
     */
    private void dampBallVelocity(int i) {

        if(balls.get(i).speedX<0){
            if(balls.get(i).speedX<-balls.get(i).speedXCopy)
                balls.get(i).speedX++;
            if(balls.get(i).speedX>-balls.get(i).speedXCopy)
                balls.get(i).speedX--;
        }
        if(balls.get(i).speedX>=0){
            if(balls.get(i).speedX<balls.get(i).speedXCopy)
                balls.get(i).speedX++;
            if(balls.get(i).speedX>balls.get(i).speedXCopy)
                balls.get(i).speedX--;
        }
        if(balls.get(i).speedY<0){
            if(balls.get(i).speedY<-balls.get(i).speedYCopy)
                balls.get(i).speedY++;
            if(balls.get(i).speedY>-balls.get(i).speedYCopy)
                balls.get(i).speedY--;
        }
        if(balls.get(i).speedY>=0){
            if(balls.get(i).speedY<balls.get(i).speedYCopy)
                balls.get(i).speedY++;
            if(balls.get(i).speedY>balls.get(i).speedYCopy)
                balls.get(i).speedY--;
        }
    }



    float baseSpeed;
     boolean firstTouch;

    private void drawLifeIcon(Canvas canvas, int l) {
        // baseSpeed serves as the icon's y position and rises by frameSeconds*l on each call. The
        // "-1" is drawn at the middle of the 36-unit icon.
        frameOffset=(frameSeconds *l);

        baseSpeed-=frameOffset;
        Graphics.drawImage(canvas,R.drawable.life, 142,baseSpeed, 36, 36,false);
        lifeFont.drawText(canvas, "-1", 158, baseSpeed + 18);


    }
    @Override
    public void draw(Canvas canvas) {

        // Physics runs before drawing so each frame shows the updated positions.
        updatePhysics();
        drawGame(canvas);
    }

    private void drawExitDoor(int i, float middle, Canvas canvas) {
        if(i==0) {
            // Uses one of 8 horizontal frames from the exitenter strip. animFrame 3 maps to u from
            // 0.375 to 0.5, so animFrame must stay between 0 and 7. i == 0 draws the left door,
            // and any other value draws the right one.
            Graphics.drawImageRegion(canvas, R.drawable.exitenter, -6, middle-9, originX+11,12+cellHeight, animFrame /8f, 0,(1+ animFrame)/8f,1,true);

        }
        if(i!=0) {
            Graphics.drawImageRegion(canvas, R.drawable.exitenter, originX +(gridColumns*cellWidth)-5, middle-8, originX+11,10+cellHeight, animFrame /8f, 0,(1+ animFrame)/8f,1,true);

        }
    }

    /**
     * Collects free positions around the ball into trail, as centre coordinates. Index 0 is the
     * centre itself. Indexes 1 to 8 run clockwise from up-right to straight up, at distance radius
     * + speedMultiplier on each axis. matrixValues holds x and inverseMatrixValues holds y.
     */
    private void collectBallContactPoints(BallState ballState) {
        ballState.trail.clear();

        float originX = ballState.posX + ballState.radius;
        float originY = ballState.posY + ballState.radius;
        float offset = ballState.radius + speedMultiplier;

        ballState.matrixValues[0] = originX;
        ballState.inverseMatrixValues[0] = originY;
        ballState.matrixValues[1] = originX + offset;
        ballState.inverseMatrixValues[1] = originY - offset;
        ballState.matrixValues[2] = originX + offset;
        ballState.inverseMatrixValues[2] = originY;
        ballState.matrixValues[3] = originX + offset;
        ballState.inverseMatrixValues[3] = originY + offset;
        ballState.matrixValues[4] = originX;
        ballState.inverseMatrixValues[4] = originY + offset;
        ballState.matrixValues[5] = originX - offset;
        ballState.inverseMatrixValues[5] = originY + offset;
        ballState.matrixValues[6] = originX - offset;
        ballState.inverseMatrixValues[6] = originY;
        ballState.matrixValues[7] = originX - offset;
        ballState.inverseMatrixValues[7] = originY - offset;
        ballState.matrixValues[8] = originX;
        ballState.inverseMatrixValues[8] = originY - offset;

        for (int i = 0; i < 9; i++) {
            // isSpotFree expects a top-left corner, so the radius is subtracted from the centre.
            if (isSpotFree(ballState.matrixValues[i] - ballState.radius, ballState.inverseMatrixValues[i] - ballState.radius,
                    ballState.radius)) {
                PointF newPoint = new PointF();
                newPoint.x = ballState.matrixValues[i];
                newPoint.y = ballState.inverseMatrixValues[i];
                ballState.trail.add(newPoint);
            }
        }
    }

    /**
     * x and y are the top-left corner of a square with side 2*radius. Returns false if the square
     * touches any of the four strips outside the board, any block, or a resting ball.
     */
    private boolean isSpotFree(float x, float y, float radius) {
        float diameter = radius * 2;
        // Each wall strip is extended by one diameter so the board corners are covered as well.
        if (rectsOverlap(x, y, diameter, diameter, 0, 0, originX, boardTop + gridRows * cellHeight + diameter))
            return false;
        if (rectsOverlap(x, y, diameter, diameter, 0, 0, originX + gridColumns * cellWidth + diameter, boardTop))
            return false;
        if (rectsOverlap(x, y, diameter, diameter, originX + gridColumns * cellWidth, 0,
                diameter, boardTop + gridRows * cellHeight + diameter))
            return false;
        if (rectsOverlap(x, y, diameter, diameter, 0, boardTop + gridRows * cellHeight,
                originX + gridColumns * cellWidth + diameter, diameter))
            return false;
        for (int i = 0; i < blocks.size(); i++) {
            // Blocks are inflated by 1 unit on every side.
            if (rectsOverlap(x, y, diameter, diameter,
                    blocks.get(i).drawX - 1, blocks.get(i).drawY - 1,
                    blocks.get(i).blockWidth + 2, blocks.get(i).blockHeight + 2))
                return false;
        }
        for (int i = 0; i < balls.size(); i++) {
            // Only balls that are not moving block a spot, and only when their centre lies within
            // 9 units of the candidate centre.
            if (!balls.get(i).moving && distance(x + radius, y + radius,
                    balls.get(i).posX + balls.get(i).diameter / 2, balls.get(i).posY + balls.get(i).diameter / 2) <= 9) {
                return false;
            }
        }
        return true;
    }

    float speedMultiplier;
    int collisionSteps;

    /**
     * When the centres share an x or a y, the case goes to collideBalls. Otherwise, overlapping
     * balls exchange their velocity components along the line between centres, as in an equal-mass
     * elastic hit. With normal (1,0), speeds -2 and 3 along x become 3 and -2.
     */
    public void bounceBalls(BallState firstBall, BallState secondBall) {
        float ballCenterX = firstBall.posX + firstBall.radius;
        float ballCenterY = firstBall.posY + firstBall.radius;
        float otherCenterX = secondBall.posX + secondBall.radius;
        float otherCenterY = secondBall.posY + secondBall.radius;

        double velX1 = firstBall.speedX;
        double velY1 = firstBall.speedY;
        double velX2 = secondBall.speedX;
        double velY2 = secondBall.speedY;

        double deltaX = ballCenterX - otherCenterX;
        double deltaY = ballCenterY - otherCenterY;

        if (deltaX == 0 || deltaY == 0) {
            collideBalls(firstBall, secondBall);
        } else {
            double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            if (distance < firstBall.radius + secondBall.radius) {
                double normalX = deltaX / distance;
                double normalY = deltaY / distance;
                double relativeVelX = (velX1 - velX2) * normalX + (velY1 - velY2) * normalY;
                double impulseX = normalX * relativeVelX;
                double impulseY = normalY * relativeVelX;
                firstBall.speedX = velX1 - impulseX;
                firstBall.speedY = velY1 - impulseY;
                secondBall.speedX = velX2 + impulseX;
                secondBall.speedY = velY2 + impulseY;
            }
        }
    }

    // Returns 404 when no block lies under the point.
    public int findBlockAt(float x, float y) {
        for (int i = 0; i < blocks.size(); i++) {
            float left = blocks.get(i).drawX;
            float top = blocks.get(i).drawY;
            float right = left + blocks.get(i).blockWidth;
            float bottom = top + blocks.get(i).blockHeight;
            // Edges are inclusive, and the first block in list order wins where blocks touch.
            if (left <= x && right >= x && top <= y && bottom >= y)
                return i;
        }
        return 404;
    }

    @Override
    public void onTouch(MotionEvent e) {
        Point pt=GameView.toScreenPoint(UnBlockActivity.screenWidth,UnBlockActivity.screenHeight,e);
        int x=pt.x;
        int y=pt.y;
        // While gameState is positive, every touch goes to handleStateTouch and the board ignores
        // it.
        if(gameState>0){
            handleStateTouch(e);
            return;
        }
            // Overlays take touches in this priority order, and only one receives each event.
            if(ballsCleared){
            helpPanel.onTouch(e);
            }else if(inputLocked){
                pauseScreen.onTouch(e);
            }
            else if(levelLost){
                settingsScreen.onTouch(e);
            }else if (hintScreenActive){
                hintScreen.onTouch(e);

            }else{

            switch (e.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    GameView.cameraX = x;
                    GameView.cameraY = y;
                    GameView.paused =true;

                    // Touch-down arms dragging only when no drag is in progress. MOVE then drags
                    // only if the touch is armed, the level is loaded and the point lies inside
                    // the board.
                    if (!hasSavedProgress) {

                        if (!dragging) {

                            hasSavedProgress = true;
                        }
                    }
                    dragging=false;
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (hasSavedProgress) {

                        if (loaded) {
                            if (isInsideBoard(x, y))
                            {


                                dragging=true;
                                dragX =x;
                                dragY =y;

                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    hasSavedProgress = false;
                    dragging=false;
                    break;
                // A second finger going down or up cancels the drag and unpauses.
                case MotionEvent.ACTION_POINTER_UP:
                    dragging=false;
                    GameView.paused = false;
                    hasSavedProgress = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    GameView.paused = false;
                    dragging=false;
                    hasSavedProgress = false;

                    break;

            }
            // Buttons get the raw event coordinates rather than the converted screen point.
            if(firstTouch)
            dispatchButtonTouch((int) e.getX(), (int) e.getY(), e);
        }
    }

    // Buttons take 6 for a press and 5 for a release.
    private void dispatchButtonTouch(int x, int y, MotionEvent event) {
        // frameCounter selects which button group is live. Only plain ACTION_DOWN and ACTION_UP
        // reach the buttons, because multi-touch actions carry pointer bits and fail this
        // equality.
        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            if (gameState == 0 &&frameCounter==0) {
                defaultButtonA.onTouch(x, y, 6);
                boardLayer.onTouch(x, y, 6);
                defaultButtonC.onTouch(x, y, 6);

            }
            else {

                if (frameCounter == 1) {
                    imageCache3.onTouch(x, y, 6);
                    bottomSprite.onTouch(x, y, 6);
                    menuButton.onTouch(x, y, 6);
                }
                else if(frameCounter == 2) {
                    bonusButtonA.onTouch(x, y, 6);
                    bonusButtonB.onTouch(x, y, 6);
                    bonusButtonB.onTouch(x, y, 5);
                    bonusButtonC.onTouch(x, y, 6);
                }
                else if(frameCounter == 3) {
                    bonusButtonD.onTouch(x, y, 6);
                    for (int i = 0; i <3 ; i++) {
                        bonusButtons[i].onTouch(x, y, 6);

                    }

                }

            }
        }
        if(event.getAction()==MotionEvent.ACTION_UP) {
            if (gameState == 0 &&frameCounter==0) {
                defaultButtonA.onTouch(x, y, 5);
                boardLayer.onTouch(x, y, 5);
                defaultButtonC.onTouch(x, y, 5);

            }
            else {

                if (frameCounter == 1) {
                    imageCache3.onTouch(x, y, 5);
                    bottomSprite.onTouch(x, y, 5);
                    menuButton.onTouch(x, y, 5);
                }
                else if(frameCounter == 2) {
                    bonusButtonA.onTouch(x, y, 5);

                    bonusButtonC.onTouch(x, y, 5);
                }
                else if(frameCounter == 3) {
                    bonusButtonD.onTouch(x, y, 5);
                    for (int i = 0; i <3 ; i++) {
                        bonusButtons[i].onTouch(x, y, 5);

                    }

                }

            }
        }
    }

    private void drawPointsLabel(Canvas canvas, int l) {
        frameOffset=(frameSeconds *l);

        // The combo label rises by frameSeconds*l on each call.
        movingLabelPosition.y-=frameOffset;

        greenFont.drawText(canvas,comboCount+"", movingLabelPosition.x, movingLabelPosition.y);


    }
   /**
    * Only acts when both balls have a non-zero drawType and they overlap, or when a collision is
    * forced. Both balls are marked moving first and stay marked unless a resolution attempt
    * succeeds.
    */
   public void collideBalls(BallState ball1, BallState ball2) {

        ball1.moving = true;
        ball2.moving = true;
        float originX1 = ball1.posX + ball1.radius;
        float originY1 = ball1.posY + ball1.radius;
        float originX2 = ball2.posX + ball2.radius;
        float originY2 = ball2.posY + ball2.radius;
        double deltaX = originX1 - originX2;
        double deltaY = originY1 - originY2;
        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        if (ball1.drawType != 0 && ball2.drawType != 0) {
            if (distance < ball1.radius + ball2.radius || forceCollideX || forceCollideY) {
                if (ball1.ballSplit > 0) {
                    splitBall(ball1);
                }
                if (ball2.ballSplit > 0) {
                    splitBall(ball2);
                }
                // Up to 6 attempts. Each failure adds 1 to speedMultiplier, which pushes the ring
                // of candidate points in collectBallContactPoints one unit further out: radius+1
                // up to radius+6.
                while (collisionSteps < 6) {
                    boolean moved = resolveBallCollision(ball1, ball2);
                    if (moved) {
                        ball1.moving = false;
                        ball2.moving = false;
                        break;
                    }
                    speedMultiplier += 1;
                    collisionSteps++;
                }

            }
        }
        // Reset on every call, including when nothing collided. Otherwise a later call would start
        // with collisionSteps already at 6 and skip the loop.
        collisionSteps = 0;
        speedMultiplier = 1;
    }
}
