/*
 * Drives an Actor through timed phases chosen by a numeric mode: setMode picks the mode and, for
 * some modes, a threshold and a boosted flag. Each later step call then sets the actor's action
 * and intensity from its tick count. The actor's tick count is increased by one after every
 * branch. Once a mode's final tick is reached, score, action, combo and intensity are zeroed, so
 * setMode belongs before a run of step calls.
 */
package app.entity;

import effect.Actor;

public class ModeMachine {

    /**
     * Selects the branch in step; assigning it directly skips the threshold and boosted updates
     * that setMode makes.
     */
    public int mode = 0;
    /**
     * Set by setMode only for modes 0, 1, 2, 5, 6, 7, 8, 10, 11 and 16; other modes keep the
     * earlier value. Before any setMode it is 0, so the default branch starts in its second phase.
     */
    public int threshold;
    /**
     * When true, the default branch swaps its action values 4 and 5; setMode sets it only for
     * modes 6, 10, 11 and 16.
     */
    boolean boosted = false;

    /**
     * Case labels for mode; each constant equals its own number.
     */
    public static final byte LEVEL_0   = 0;
    public static final byte LEVEL_1   = 1;
    public static final byte LEVEL_2   = 2;
    public static final byte LEVEL_3   = 3;
    public static final byte LEVEL_4   = 4;
    public static final byte LEVEL_5   = 5;
    public static final byte LEVEL_6   = 6;
    public static final byte LEVEL_7   = 7;
    public static final byte LEVEL_8   = 8;
    public static final byte LEVEL_9   = 9;
    public static final byte LEVEL_10  = 10;
    public static final byte LEVEL_11  = 11;
    public static final byte LEVEL_12  = 12;
    public static final byte LEVEL_13  = 13;
    public static final byte LEVEL_14  = 14;
    public static final byte LEVEL_15  = 15;
    public static final byte LEVEL_16  = 16;

    public void setMode(int mode){
        this.mode = mode;
        // Cleared before the switch so a mode without the flag never inherits it from the previous
        // mode.
        boosted = false;
            switch(this.mode){
               case LEVEL_0: // mode 0
                   threshold = 4;
                   break;

               case LEVEL_1: // mode 1
                   threshold = 6;
                   break;

               case LEVEL_2: // mode 2
                   threshold = 12;
                   break;

               case LEVEL_5: // mode 5
                   threshold = 8;
                   break;

               case LEVEL_6: // mode 6
                   threshold = 30;
                   boosted = true;
                   break;

               case LEVEL_7: // mode 7
                   threshold = 16;
                   break;

               case LEVEL_8: // mode 8
                   threshold = 10;
                   break;

               case LEVEL_10: // mode 10
                   threshold = 22;
                   boosted = true;
                   break;

               case LEVEL_11: // mode 11
                   threshold = 11;
                   boosted = true;
                   break;

               // Last case, so the missing break cannot fall into anything.
               case LEVEL_16: // mode 16
                   threshold = 6;
                   boosted = true;
           }
    }

    /**
     * Every branch reads actor.ticks as it was before this call, because the increment comes after
     * the switch.
     */
    public void step(Actor actor ){
        // advances the actor by one tick according to the current mode

        switch(mode){
            // Also handles modes 0, 2, 5, 6, 7, 8, 10, 11, 16 and any unlisted value. For example,
            // with threshold 12, ticks 0 to 11 give action 4 and intensity 4, ticks 12 to 15
            // advance and give action 5, and tick 16 resets.
            case LEVEL_1:     // mode 1
            default:
                if(actor.ticks < threshold){
                    actor.action = 4;
                    if(boosted) actor.action = 5;
                    actor.intensity = 4;
                    if (actor.intensity > 4) actor.intensity = 4;
                } else {
                    actor.advance(1);
                    // The ramp runs from 4 at ticks == threshold up to 7 at threshold + 3; with
                    // threshold 6, tick 9 gives 9 - 2 = 7.
                    actor.intensity = actor.ticks - (threshold - 4);
                    if(actor.ticks < threshold + 4) {
                        actor.action  = 5;
                        if(boosted) actor.action = 4;
                    }
                    else{
                        // Because ticks keeps counting, every later step lands here again and
                        // repeats the reset.
                        actor.score = 0;
                        actor.action = 0;
                        actor.combo = 0;
                        actor.intensity = 0;
                    }
                }
            break;

            case LEVEL_3:     // mode 3
                // Mode 3 holds for ticks 0 and 1, then advances for ticks 2 to 5 with intensity 4
                // to 7, and resets at 6.
                if(actor.ticks < 2){
                    actor.action = 5;
                    actor.intensity = 4;
                } else {
                    actor.advance(1);
                    actor.intensity = actor.ticks + 2;
                    if(actor.ticks < 6) actor.action  = 4; else {
                        actor.score = 0;
                        actor.action = 0;
                        actor.combo = 0;
                        actor.intensity = 0;
                    }
                }
                break;

            case LEVEL_4:     // mode 4
                if(actor.ticks < 4){
                    actor.action = 4;
                    actor.intensity = 4;
                } else {
                    actor.advance(1);
                    // Intensity follows ticks directly, so it climbs from 4 to 9 before the reset
                    // at 10.
                    actor.intensity = actor.ticks;
                    if(actor.ticks < 10) actor.action  = 5; else {
                        actor.score = 0;
                        actor.action = 0;
                        actor.combo = 0;
                        actor.intensity = 0;
                    }
                }
                break;


            case LEVEL_9: // mode 9
                // Mode 9 never calls advance; only actors of kind 3 get action 5 during ticks 0 to
                // 29.
                if(actor.ticks < 30){
                    actor.action = 4;
                    if(actor.kind == 3) actor.action = 5;
                    actor.intensity = 4;
                } else {
                    actor.score = 0;
                    actor.action = 0;
                    actor.combo = 0;
                    actor.intensity = 0;
                }
            break;

            case LEVEL_12: // mode 12
                // Below 30 ticks, mode 12 leaves the actor's fields as they were.
                if(actor.ticks >= 30){
                    actor.score = 0;
                    actor.action = 0;
                    actor.combo = 0;
                    actor.intensity = 0;
                }
                break;

            case LEVEL_13: // mode 13
                if(actor.ticks < 12){
                    actor.action = 5;
                    actor.intensity = 4;
                } else {
                    if(actor.ticks < 30){
                        // Ticks 12 and 13 give intensity 4 and 5.
                        if(actor.ticks < 14){
                            actor.intensity = actor.ticks - 8;
                            actor.action = 4;
                        } else {
                            // From tick 14 to 29, even ticks advance with intensity 4 and action
                            // 5, and odd ticks hold with intensity 7 and action 4.
                            if (actor.ticks % 2 == 0){
                                actor.advance(1);
                                actor.intensity = 4;
                                actor.action = 5;
                            } else {
                                actor.intensity = 7;
                                actor.action = 4;
                            }

                        }
                    } else {
                        actor.score = 0;
                        actor.action = 0;
                        actor.combo = 0;
                        actor.intensity = 0;
                    }
                }
                break;

            case LEVEL_14: // mode 14
                // Kind 3 follows the mode 3 timing; other kinds follow mode 4 but reset at tick 8,
                // so intensity stops at 7.
                if (actor.kind == 3) {
                    if (actor.ticks < 2) {
                        actor.action = 5;
                        actor.intensity = 4;
                    } else {
                        actor.advance(1);
                        actor.intensity = actor.ticks + 2;
                        if (actor.ticks < 6) actor.action = 4;
                        else {
                            actor.score = 0;
                            actor.action = 0;
                            actor.combo = 0;
                            actor.intensity = 0;
                        }
                    }
                } else {
                    if (actor.ticks < 4) {
                        actor.action = 4;
                        actor.intensity = 4;
                    } else {
                        actor.advance(1);
                        actor.intensity = actor.ticks;
                        if (actor.ticks < 8) actor.action = 5;
                        else {
                            actor.score = 0;
                            actor.action = 0;
                            actor.combo = 0;
                            actor.intensity = 0;
                        }
                    }
                }
                break;

            case LEVEL_15: // mode 15
                if (actor.ticks < 26) {
                    actor.action = 5;
                    actor.intensity = 4;
                    // Ticks 0 to 11 hold in place; advancing starts at tick 12 and continues
                    // through 25.
                    if(actor.ticks >= 12)  actor.advance(1);
                } else {
                    if (actor.ticks < 30) {
                        // Ticks 26 to 29 give intensity 4 to 7, e.g. 29 - 22 = 7.
                        actor.intensity = actor.ticks - 22;
                        actor.action = 4;
                        if(actor.intensity > 7) actor.intensity = 7;

                    } else {
                        actor.score = 0;
                        actor.action = 0;
                        actor.combo = 0;
                        actor.intensity = 0;
                    }
                }
                break;

        }
        // Runs for every mode, including after a reset.
        actor.ticks ++;
    }

}
