/*
 * A countdown timer view that draws six digit images (tens and units of hours, minutes and
 * seconds) and, while editable, an up and a down arrow above and below each digit. onSizeChanged
 * calls setAllRect, which scales the bitmaps to the view width and builds the eighteen rectangles
 * that both onDraw and onTouchEvent read, so layout has to run before the view is drawn or
 * touched. A press on an arrow steps one digit with wraparound. startTimer hides the arrows and
 * has a Handler call minusSec once a second. minusSec borrows across the digits and, when every
 * digit is zero, calls stopTimer and passes code 1 to the finish listener.
 */
package com.lantedex.dev.myclock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class myClock extends View {
    Bitmap arrow_down;
    Bitmap arrow_down_p;
    Bitmap arrow_up;
    Bitmap arrow_up_p;
    /**
     * Called by minusSec when the count reaches zero; it is set through setOnTimerFinishListener
     * and is null until then.
     */
    onTimerFinishListener finishListener;
    /**
     * Each startTimer call creates a new one; it stays null until the first start.
     */
    Timer myTimer;
    /**
     * Hit and draw areas built in setAllRect. Suffixes 1 to 6 run left to right: hour tens, hour
     * units, minute tens, minute units, second tens, second units.
     */
    Rect rArrow_Bottom1;
    Rect rArrow_Bottom2;
    Rect rArrow_Bottom3;
    Rect rArrow_Bottom4;
    Rect rArrow_Bottom5;
    Rect rArrow_Bottom6;
    Rect rArrow_Up1;
    Rect rArrow_Up2;
    Rect rArrow_Up3;
    Rect rArrow_Up4;
    Rect rArrow_Up5;
    Rect rArrow_Up6;
    Rect rNum1;
    Rect rNum2;
    Rect rNum3;
    Rect rNum4;
    Rect rNum5;
    Rect rNum6;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that created
     * the view; timer ticks use it to run minusSec there.
     */
    Handler timerUpdater = new Handler();
    /**
     * Each time digit is stored on its own. Touch editing keeps every digit in 0..9, and the tens
     * of minutes and seconds in 0..5.
     */
    int hour1 = 0;
    int hour2 = 0;
    int minute1 = 0;
    int minute2 = 0;
    int second1 = 0;
    int second2 = 0;
    /**
     * Digit bitmaps indexed by digit value, so every digit field must be within 0..9 whenever
     * onDraw indexes this array.
     */
    Bitmap[] numbers = new Bitmap[10];
    /**
     * Width of one digit column; setAllRect recomputes it from the view width.
     */
    int bmWidth = 100;
    /**
     * True shows the arrows and accepts presses; startTimer clears it and stopTimer sets it again.
     */
    boolean editable = true;
    /**
     * Pressed flags per column, in the same order as the rectangle suffixes. ACTION_DOWN sets one
     * and ACTION_UP clears them all; while a flag is set, onDraw uses the _p bitmap.
     */
    boolean[] arrows_up_p = {false, false, false, false, false, false};
    boolean[] arrows_down_p = {false, false, false, false, false, false};
    Context ctx;

    /**
     * Each constructor stores the context and decodes the bitmaps at resource size; scaling waits
     * until the view has a size.
     */
    public myClock(Context context) {
        super(context);
        this.ctx = context;
        loadBitmaps(context);
    }

    public myClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        loadBitmaps(context);
    }

    public myClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.ctx = context;
        loadBitmaps(context);
    }

    /**
     * Draws at the left/top of the rectangles built by setAllRect. In edit mode each column shows
     * up arrow, digit and down arrow; otherwise only the six digits are drawn, at the same
     * positions.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.editable) {
            if (this.arrows_up_p[0]) {
                canvas.drawBitmap(this.arrow_up_p, this.rArrow_Up1.left, this.rArrow_Up1.top, null);
            } else {
                canvas.drawBitmap(this.arrow_up, this.rArrow_Up1.left, this.rArrow_Up1.top, null);
            }
            canvas.drawBitmap(this.numbers[this.hour1], this.rNum1.left, this.rNum1.top, null);
            if (this.arrows_down_p[0]) {
                canvas.drawBitmap(this.arrow_down_p, this.rArrow_Bottom1.left, this.rArrow_Bottom1.top, null);
            } else {
                canvas.drawBitmap(this.arrow_down, this.rArrow_Bottom1.left, this.rArrow_Bottom1.top, null);
            }
            if (this.arrows_up_p[1]) {
                canvas.drawBitmap(this.arrow_up_p, this.rArrow_Up2.left, this.rArrow_Up2.top, null);
            } else {
                canvas.drawBitmap(this.arrow_up, this.rArrow_Up2.left, this.rArrow_Up2.top, null);
            }
            canvas.drawBitmap(this.numbers[this.hour2], this.rNum2.left, this.rNum2.top, null);
            if (this.arrows_down_p[1]) {
                canvas.drawBitmap(this.arrow_down_p, this.rArrow_Bottom2.left, this.rArrow_Bottom2.top, null);
            } else {
                canvas.drawBitmap(this.arrow_down, this.rArrow_Bottom2.left, this.rArrow_Bottom2.top, null);
            }
            if (this.arrows_up_p[2]) {
                canvas.drawBitmap(this.arrow_up_p, this.rArrow_Up3.left, this.rArrow_Up3.top, null);
            } else {
                canvas.drawBitmap(this.arrow_up, this.rArrow_Up3.left, this.rArrow_Up3.top, null);
            }
            canvas.drawBitmap(this.numbers[this.minute1], this.rNum3.left, this.rNum3.top, null);
            if (this.arrows_down_p[2]) {
                canvas.drawBitmap(this.arrow_down_p, this.rArrow_Bottom3.left, this.rArrow_Bottom3.top, null);
            } else {
                canvas.drawBitmap(this.arrow_down, this.rArrow_Bottom3.left, this.rArrow_Bottom3.top, null);
            }
            if (this.arrows_up_p[3]) {
                canvas.drawBitmap(this.arrow_up_p, this.rArrow_Up4.left, this.rArrow_Up4.top, null);
            } else {
                canvas.drawBitmap(this.arrow_up, this.rArrow_Up4.left, this.rArrow_Up4.top, null);
            }
            canvas.drawBitmap(this.numbers[this.minute2], this.rNum4.left, this.rNum4.top, null);
            if (this.arrows_down_p[3]) {
                canvas.drawBitmap(this.arrow_down_p, this.rArrow_Bottom4.left, this.rArrow_Bottom4.top, null);
            } else {
                canvas.drawBitmap(this.arrow_down, this.rArrow_Bottom4.left, this.rArrow_Bottom4.top, null);
            }
            if (this.arrows_up_p[4]) {
                canvas.drawBitmap(this.arrow_up_p, this.rArrow_Up5.left, this.rArrow_Up5.top, null);
            } else {
                canvas.drawBitmap(this.arrow_up, this.rArrow_Up5.left, this.rArrow_Up5.top, null);
            }
            canvas.drawBitmap(this.numbers[this.second1], this.rNum5.left, this.rNum5.top, null);
            if (this.arrows_down_p[4]) {
                canvas.drawBitmap(this.arrow_down_p, this.rArrow_Bottom5.left, this.rArrow_Bottom5.top, null);
            } else {
                canvas.drawBitmap(this.arrow_down, this.rArrow_Bottom5.left, this.rArrow_Bottom5.top, null);
            }
            if (this.arrows_up_p[5]) {
                canvas.drawBitmap(this.arrow_up_p, this.rArrow_Up6.left, this.rArrow_Up6.top, null);
            } else {
                canvas.drawBitmap(this.arrow_up, this.rArrow_Up6.left, this.rArrow_Up6.top, null);
            }
            canvas.drawBitmap(this.numbers[this.second2], this.rNum6.left, this.rNum6.top, null);
            if (this.arrows_down_p[5]) {
                canvas.drawBitmap(this.arrow_down_p, this.rArrow_Bottom6.left, this.rArrow_Bottom6.top, null);
            } else {
                canvas.drawBitmap(this.arrow_down, this.rArrow_Bottom6.left, this.rArrow_Bottom6.top, null);
            }
        } else {
            canvas.drawBitmap(this.numbers[this.hour1], this.rNum1.left, this.rNum1.top, null);
            canvas.drawBitmap(this.numbers[this.hour2], this.rNum2.left, this.rNum2.top, null);
            canvas.drawBitmap(this.numbers[this.minute1], this.rNum3.left, this.rNum3.top, null);
            canvas.drawBitmap(this.numbers[this.minute2], this.rNum4.left, this.rNum4.top, null);
            canvas.drawBitmap(this.numbers[this.second1], this.rNum5.left, this.rNum5.top, null);
            canvas.drawBitmap(this.numbers[this.second2], this.rNum6.left, this.rNum6.top, null);
        }
        super.onDraw(canvas);
    }

    /**
     * Splits each value into tens and units. For example, minute 47 gives minute1 4 and minute2 7.
     * Each argument must be 0..99 so that both of its digits can index numbers.
     */
    public void setTime(int hour, int minute, int second) {
        this.hour1 = hour / 10;
        this.hour2 = hour % 10;
        this.minute1 = minute / 10;
        this.minute2 = minute % 10;
        this.second1 = second / 10;
        this.second2 = second % 10;
        invalidate();
    }

    /**
     * Leaves edit mode and schedules ticks with no initial delay, then every 1000 ms, so the first
     * second is taken off right away.
     */
    public void startTimer() {
        this.editable = false;
        this.myTimer = new Timer();
        this.myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the digit change and invalidate
                // are posted to the handler's thread.
                myClock.this.timerUpdater.post(new Runnable() {
                    @Override
                    public void run() {
                        myClock.this.minusSec();
                    }
                });
            }
        }, 0L, 1000L);
    }

    /**
     * Cancels myTimer when startTimer has created one; it has not when the torch went on while the
     * panel was closed. It returns the view to edit mode and redraws so the arrows appear
     * again.
     */
    public void stopTimer() {
        this.editable = true;
        if (this.myTimer != null) {
            this.myTimer.cancel();
        }
        invalidate();
    }

    /**
     * Fills numbers so that each index equals the digit it shows, and loads the normal and pressed
     * versions of both arrows.
     */
    private void loadBitmaps(Context ctx) {
        this.numbers[0] = BitmapFactory.decodeResource(getResources(), R.drawable.num0_128);
        this.numbers[1] = BitmapFactory.decodeResource(getResources(), R.drawable.num1_128);
        this.numbers[2] = BitmapFactory.decodeResource(getResources(), R.drawable.num2_128);
        this.numbers[3] = BitmapFactory.decodeResource(getResources(), R.drawable.num3_128);
        this.numbers[4] = BitmapFactory.decodeResource(getResources(), R.drawable.num4_128);
        this.numbers[5] = BitmapFactory.decodeResource(getResources(), R.drawable.num5_128);
        this.numbers[6] = BitmapFactory.decodeResource(getResources(), R.drawable.num6_128);
        this.numbers[7] = BitmapFactory.decodeResource(getResources(), R.drawable.num7_128);
        this.numbers[8] = BitmapFactory.decodeResource(getResources(), R.drawable.num8_128);
        this.numbers[9] = BitmapFactory.decodeResource(getResources(), R.drawable.num9_128);
        this.arrow_up = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up_my);
        this.arrow_down = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down_my);
        this.arrow_up_p = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up_my_p);
        this.arrow_down_p = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down_my_p);
    }

    /**
     * Decodes the resources again and replaces each bitmap with a scaled copy, so every call starts
     * from the originals.
     */
    private void resizeBitmaps(int bmW) {
        loadBitmaps(this.ctx);
        this.numbers[0] = WorkWithPic.getResizedBitmapEqually(this.numbers[0], bmW, bmW);
        this.numbers[1] = WorkWithPic.getResizedBitmapEqually(this.numbers[1], bmW, bmW);
        this.numbers[2] = WorkWithPic.getResizedBitmapEqually(this.numbers[2], bmW, bmW);
        this.numbers[3] = WorkWithPic.getResizedBitmapEqually(this.numbers[3], bmW, bmW);
        this.numbers[4] = WorkWithPic.getResizedBitmapEqually(this.numbers[4], bmW, bmW);
        this.numbers[5] = WorkWithPic.getResizedBitmapEqually(this.numbers[5], bmW, bmW);
        this.numbers[6] = WorkWithPic.getResizedBitmapEqually(this.numbers[6], bmW, bmW);
        this.numbers[7] = WorkWithPic.getResizedBitmapEqually(this.numbers[7], bmW, bmW);
        this.numbers[8] = WorkWithPic.getResizedBitmapEqually(this.numbers[8], bmW, bmW);
        this.numbers[9] = WorkWithPic.getResizedBitmapEqually(this.numbers[9], bmW, bmW);
        this.arrow_up = WorkWithPic.getResizedBitmapEqually(this.arrow_up, bmW, bmW);
        this.arrow_down = WorkWithPic.getResizedBitmapEqually(this.arrow_down, bmW, bmW);
        this.arrow_up_p = WorkWithPic.getResizedBitmapEqually(this.arrow_up_p, bmW, bmW);
        this.arrow_down_p = WorkWithPic.getResizedBitmapEqually(this.arrow_down_p, bmW, bmW);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // This is the only place that builds the rectangles and scales the bitmaps, and it runs on
        // every size change.
        setAllRect();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    // Six digit columns: 5px gap inside each pair, 15px gap between pairs.
    private void setAllRect() {
        // The 45 px taken off the width is the five gaps, 5+15+5+15+5. For W = 645, bmWidth = 100
        // and the columns start at x 0, 105, 220, 325, 440 and 545.
        int W = getWidth();
        int H = getHeight();
        this.bmWidth = (W - 45) / 6;
        resizeBitmaps(this.bmWidth);
        // Vertical layout uses the actual height of the scaled bitmaps, not bmWidth.
        int bmHeight = this.numbers[0].getHeight();
        // Centres the digit row; with H = 400 and bmHeight = 100, top is 150 and bottom is 250.
        int top = (H / 2) - (bmHeight / 2);
        int bottom = top + bmHeight;
        int arrowHeight = this.arrow_up.getHeight();
        // Up arrows span from top - arrowHeight - 5 to top - 5, and down arrows from bottom + 5 to
        // bottom + 5 + arrowHeight. All three rows of a column share the same left and right
        // edges.
        this.rArrow_Up1 = new Rect(0, (top - arrowHeight) - 5, this.bmWidth, top - 5);
        this.rNum1 = new Rect(0, top, this.bmWidth, bottom);
        this.rArrow_Bottom1 = new Rect(0, bottom + 5, this.bmWidth, bottom + 5 + arrowHeight);
        // Each column is placed from the previous column's right edge, so changing one gap moves
        // every column to its right.
        this.rArrow_Up2 = new Rect(this.rArrow_Up1.right + 5, (top - arrowHeight) - 5, this.rArrow_Up1.right + 5 + this.bmWidth, top - 5);
        this.rNum2 = new Rect(this.rNum1.right + 5, top, this.rNum1.right + 5 + this.bmWidth, bottom);
        this.rArrow_Bottom2 = new Rect(this.rArrow_Bottom1.right + 5, bottom + 5, this.rArrow_Bottom1.right + 5 + this.bmWidth, bottom + arrowHeight + 5);
        this.rArrow_Up3 = new Rect(this.rArrow_Up2.right + 15, (top - arrowHeight) - 5, this.rArrow_Up2.right + 15 + this.bmWidth, top - 5);
        this.rNum3 = new Rect(this.rNum2.right + 15, top, this.rNum2.right + 15 + this.bmWidth, bottom);
        this.rArrow_Bottom3 = new Rect(this.rArrow_Bottom2.right + 15, bottom + 5, this.rArrow_Bottom2.right + 15 + this.bmWidth, bottom + arrowHeight + 5);
        this.rArrow_Up4 = new Rect(this.rArrow_Up3.right + 5, (top - arrowHeight) - 5, this.rArrow_Up3.right + 5 + this.bmWidth, top - 5);
        this.rNum4 = new Rect(this.rNum3.right + 5, top, this.rNum3.right + 5 + this.bmWidth, bottom);
        this.rArrow_Bottom4 = new Rect(this.rArrow_Bottom3.right + 5, bottom + 5, this.rArrow_Bottom3.right + 5 + this.bmWidth, bottom + arrowHeight + 5);
        this.rArrow_Up5 = new Rect(this.rArrow_Up4.right + 15, (top - arrowHeight) - 5, this.rArrow_Up4.right + 15 + this.bmWidth, top - 5);
        this.rNum5 = new Rect(this.rNum4.right + 15, top, this.rNum4.right + 15 + this.bmWidth, bottom);
        this.rArrow_Bottom5 = new Rect(this.rArrow_Bottom4.right + 15, bottom + 5, this.rArrow_Bottom4.right + 15 + this.bmWidth, bottom + arrowHeight + 5);
        this.rArrow_Up6 = new Rect(this.rArrow_Up5.right + 5, (top - arrowHeight) - 5, this.rArrow_Up5.right + 5 + this.bmWidth, top - 5);
        this.rNum6 = new Rect(this.rNum5.right + 5, top, this.rNum5.right + 5 + this.bmWidth, bottom);
        this.rArrow_Bottom6 = new Rect(this.rArrow_Bottom5.right + 5, bottom + 5, this.rArrow_Bottom5.right + 5 + this.bmWidth, bottom + arrowHeight + 5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An else-if chain stops at the first rectangle that holds the point, so a press changes
        // at most one digit; a press outside every arrow only redraws.
        int eventaction = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (eventaction) {
            case MotionEvent.ACTION_DOWN:
                // The arrows are hidden while the countdown runs, so a press then changes nothing.
                if (!this.editable) {
                    return true;
                }
                // Down arrows decrement with wrap. Units and hour tens go from 0 to 9, while
                // minute and second tens go from 0 to 5 (e.g. minute1 0 becomes 5).
                if (this.rArrow_Bottom1.contains(x, y)) {
                    this.arrows_down_p[0] = true;
                    this.hour1--;
                    if (this.hour1 < 0) {
                        this.hour1 = 9;
                    }
                } else if (this.rArrow_Bottom2.contains(x, y)) {
                    this.arrows_down_p[1] = true;
                    this.hour2--;
                    if (this.hour2 < 0) {
                        this.hour2 = 9;
                    }
                } else if (this.rArrow_Bottom3.contains(x, y)) {
                    this.arrows_down_p[2] = true;
                    this.minute1--;
                    if (this.minute1 < 0) {
                        this.minute1 = 5;
                    }
                } else if (this.rArrow_Bottom4.contains(x, y)) {
                    this.arrows_down_p[3] = true;
                    this.minute2--;
                    if (this.minute2 < 0) {
                        this.minute2 = 9;
                    }
                } else if (this.rArrow_Bottom5.contains(x, y)) {
                    this.arrows_down_p[4] = true;
                    this.second1--;
                    if (this.second1 < 0) {
                        this.second1 = 5;
                    }
                } else if (this.rArrow_Bottom6.contains(x, y)) {
                    this.arrows_down_p[5] = true;
                    this.second2--;
                    if (this.second2 < 0) {
                        this.second2 = 9;
                    }
                } else if (this.rArrow_Up1.contains(x, y)) {
                    this.arrows_up_p[0] = true;
                    this.hour1++;
                    if (this.hour1 > 9) {
                        this.hour1 = 0;
                    }
                } else if (this.rArrow_Up2.contains(x, y)) {
                    this.arrows_up_p[1] = true;
                    this.hour2++;
                    if (this.hour2 > 9) {
                        this.hour2 = 0;
                    }
                } else if (this.rArrow_Up3.contains(x, y)) {
                    this.arrows_up_p[2] = true;
                    this.minute1++;
                    if (this.minute1 > 5) {
                        this.minute1 = 0;
                    }
                } else if (this.rArrow_Up4.contains(x, y)) {
                    this.arrows_up_p[3] = true;
                    this.minute2++;
                    if (this.minute2 > 9) {
                        this.minute2 = 0;
                    }
                } else if (this.rArrow_Up5.contains(x, y)) {
                    this.arrows_up_p[4] = true;
                    this.second1++;
                    if (this.second1 > 5) {
                        this.second1 = 0;
                    }
                } else if (this.rArrow_Up6.contains(x, y)) {
                    this.arrows_up_p[5] = true;
                    this.second2++;
                    if (this.second2 > 9) {
                        this.second2 = 0;
                    }
                }
                invalidate();
                return true;
            // Release clears every pressed flag, not just the one that was set, because the press
            // could have been on any arrow.
            case MotionEvent.ACTION_UP:
                this.arrows_up_p[0] = false;
                this.arrows_up_p[1] = false;
                this.arrows_up_p[2] = false;
                this.arrows_up_p[3] = false;
                this.arrows_up_p[4] = false;
                this.arrows_up_p[5] = false;
                this.arrows_down_p[0] = false;
                this.arrows_down_p[1] = false;
                this.arrows_down_p[2] = false;
                this.arrows_down_p[3] = false;
                this.arrows_down_p[4] = false;
                this.arrows_down_p[5] = false;
                invalidate();
                return true;
            // Every action is consumed, so the later events of a gesture keep coming to this view.
            default:
                return true;
        }
    }

    /**
     * Takes one second off as a borrow chain. NotZero is checked after second2 is decremented, so
     * 00:00:01 becomes all zero and finishes on the same tick. For example, 01:00:00 sets second2
     * to -1, and NotZero is true because hour2 is 1; the borrows then run through to hour2 0,
     * giving 00:59:59.
     */
    public void minusSec() {
        this.second2--;
        if (NotZero()) {
            if (this.second2 < 0) {
                this.second1--;
                this.second2 = 9;
                if (this.second1 < 0) {
                    this.minute2--;
                    this.second1 = 5;
                    if (this.minute2 < 0) {
                        this.minute1--;
                        this.minute2 = 9;
                        if (this.minute1 < 0) {
                            this.hour2--;
                            this.minute1 = 5;
                            if (this.hour2 < 0) {
                                this.hour1--;
                                this.hour2 = 9;
                            }
                        }
                    }
                }
            }
        } else {
            // Reached when no digit is above zero. second2 is -1 here only if the count was
            // already 00:00:00 at the tick, and it is reset to 0.
            if (this.second2 < 0) {
                this.second2 = 0;
            }
            // stopTimer cancels further ticks before the listener runs; a listener must have been
            // set before the count ends.
            stopTimer();
            this.finishListener.finish(1);
        }
        invalidate();
    }

    /**
     * True when any digit is above zero; a negative value, such as second2 just after its
     * decrement, counts as zero.
     */
    private boolean NotZero() {
        boolean r = false;
        if (this.hour1 > 0) {
            r = true;
        }
        if (this.hour2 > 0) {
            r = true;
        }
        if (this.minute1 > 0) {
            r = true;
        }
        if (this.minute2 > 0) {
            r = true;
        }
        if (this.second1 > 0) {
            r = true;
        }
        if (this.second2 > 0) {
            r = true;
        }
        return r;
    }

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    public void setOnTimerFinishListener(onTimerFinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
