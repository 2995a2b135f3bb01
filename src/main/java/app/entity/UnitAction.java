/*
 * Drives one unit action against a target. assign resolves the action type, speed and range from
 * inherited tables and calls moveTowards, which either picks a walkable approach point around the
 * target or, when in range, resets the actor, sets its animation and plays the action sound.
 * attack later spawns the action effect once the actor's reach equals moveRange. The path checks
 * share a pathfinder with step limits of 12 or 20. On failure they show the blocked message, may
 * retarget to the pointer, and clear the actor's actionIndex, targetId and pendingPath. Static
 * timestamps are shared by every instance: they throttle the player's path refresh and time a
 * movement timeout.
 */
package app.entity;

import app.batch.Config;
import app.core.ObjectList;
import app.effects.Client;
import app.geometry.MathUtil;
import app.geometry.Strings;
import app.handler.EffectLoader;
import app.ui.Game;
import effect.Actor;
import effect.AttackEntry;
import effect.Battle;
import effect.EffectGroup;
import effect.Pet;

public class UnitAction extends ItemTable {
    /**
     * startTile is the acting actor, and endTile is the target looked up from the first path entry
     * in assign.
     */
    Actor startTile;
    Actor endTile;
    int actionType;
    int moveSpeed;
    public int moveRange;
    int unitIndex;
    ObjectList path;
    /**
     * A value of -1 means no hit row. Any other value selects the tableB row whose byte is passed
     * to Game.spawn.
     */
    public byte hitIndex = -1;
    public byte hitFlag = 0;
    /**
     * These are static, so the hit throttle is shared by all instances. lastHitDelay takes the
     * height of the last refreshed item entry.
     */
    public static short lastHitDelay = 0;
    public static long lastHitTime = 0;
    public static long lastTick;
    /**
     * The timeout checked by hasTimeElapsed, in milliseconds since markTime.
     */
    public static int moveTimeout = 600;

    public void assign(Actor actor, ObjectList pathList, int unitIndex, byte hit) {
        // A null or empty path, or a unitIndex past the end of the actor's raceId row, returns at
        // once and changes nothing.
        if ((pathList == null) || (pathList.size() <= 0) || (unitIndex > tableA[actor.raceId].length - 1)) {
            return;
        } else {
            this.hitIndex = hit;
            this.startTile = actor;
            AttackEntry pathEntry = (AttackEntry) pathList.get(0);
            this.endTile = Actor.findActor(pathEntry.targetId, pathEntry.targetType);

            this.path = pathList;

            // A missing actor or target, or either one in state 4, cancels the action by clearing
            // the actor's action fields.
            if ((this.startTile == null) || (this.startTile.state == 4) || (this.endTile == null) || (this.endTile.state == 4)) {
                actor.actionIndex = -1;
                actor.targetId = -1;
                actor.pendingPath = null;
            } else {
                // Kind 9 actors read row 6 of tableA instead of their race row.
                if (actor.kind == 9) {
                    this.actionType = tableA[6][unitIndex];
                } else {
                    this.actionType = tableA[actor.raceId][unitIndex];
                }

                this.unitIndex = unitIndex;
                actor.actionIndex = unitIndex;
                // Speed and range come from weights and sizes by action type. Race 3 halves both
                // with integer division, so 25 becomes 12.
                this.moveSpeed = weights[this.actionType];
                this.moveRange = sizes[this.actionType];

                if (actor.raceId == 3) {
                    this.moveSpeed /= 2;
                    this.moveRange /= 2;
                }

                // The player's stop range comes from ItemTable.getValue for the unit; every other
                // actor uses costs for the action type.
                if (actor == Game.player) {
                    moveTowards(ItemTable.getValue(unitIndex));
                } else {
                    moveTowards(costs[this.actionType]);
                }
            }
        }
    }

    public void setPath(ObjectList pathList)
    {
        this.path = pathList;
    }

    /**
     * The target point is raised by a quarter of the target's height before the distance check.
     * Kind 9 actors never relocate and go straight to the in-range branch.
     */
    public void moveTowards(int stopRange)
    {
        boolean isOutOfRange = Actor.distance(startTile.posX, startTile.posY, endTile.posX, endTile.posY - endTile.height / 4) > stopRange;

        if (isOutOfRange && (startTile.kind != 9)) {
            // Try points around the target at the given range until one is walkable
            int angle = MathUtil.angle(startTile.posX - endTile.posX, startTile.posY - endTile.posY);
            int angleStep = 0;
            int newX = 0;         
            int newY = 0;
            int effectType = 0;

            do {
                // The candidate lies stopRange - 5 from the target along the current angle. The
                // cos and sin results are divided by 1000, so they are treated as scaled by 1000.
                newX = endTile.posX + (MathUtil.cos(MathUtil.normalizeAngle(angle % 360))
                        * (stopRange - 5)) / 1000;
                newY = endTile.posY + (MathUtil.sin(MathUtil.normalizeAngle(angle % 360))
                        * (stopRange - 5)) / 1000;
                effectType = Client.world.tileAt(newX, newY);

                // Each retry rotates the angle by a normalized 90, and the loop repeats while the
                // tile is -1 or 1.
                angle += MathUtil.normalizeAngle(90);
                angleStep++;

                boolean pathBlocked = false;

                // After 12 tries the approach gives up: the route and action are cleared, the
                // blocked message is shown, and setTargetFromInput may send the player toward the
                // pointer instead.
                if (angleStep > 12) {
                    pathBlocked = true;
                }

                if (pathBlocked) {
                    startTile.route = null;
                    Client.showMessage(Strings.blockedMessage);

                    startTile.actionIndex = -1;
                    startTile.targetId = -1;
                    startTile.pendingPath = null;

                    setTargetFromInput();
                    return;
                }
            } while (
                (effectType == -1) ||
                (effectType == 1)
            );

            // For the player, a route of at most 12 steps is searched between the tiles of the
            // approach point and the current position. The tile coordinates use integer division
            // by TILE_SIZE.
            if (startTile == Game.player) {
                startTile.fromX = startTile.posX;
                startTile.fromY = startTile.posY;

                Game.player.targetX = 0;
                Game.player.targetY = 0;

                startTile.route = Game.getPathFinder().findPath(newX / Config.TILE_SIZE, newY / Config.TILE_SIZE, startTile.posX / Config.TILE_SIZE, startTile.posY / Config.TILE_SIZE, 12);

                Battle.selectedX = -1;
                Battle.selectedY = -1;

                // With no route found, the from and to points are both set to the approach point
                // and no route is kept.
                if (startTile.route == null) {
                    startTile.fromX = newX;
                    startTile.fromY = newY;
                    startTile.toX = newX;
                    startTile.toY = newY;
                    startTile.route = null;
                } else if (startTile.route.length > 12) {
                    startTile.route = null;
                    Client.showMessage(Strings.blockedMessage);

                    setTargetFromInput();

                    startTile.actionIndex = -1;
                    startTile.targetId = -1;
                    startTile.pendingPath = null;
                } else {
                    startTile.toX = newX;
                    startTile.toY = newY;

                    Game.player.targetX = startTile.toX;
                    Game.player.targetY = startTile.toY;
                }

                // routeStep is reset so that following the new route starts at its first step.
                startTile.routeStep = 0;
            } else {
                // Other actors get no route search: their from and to points are set directly to
                // the approach point.
                startTile.fromX = newX;
                startTile.toX = newX;
                startTile.fromY = newY;
                startTile.toY = newY;
            }

            // While moving, kind 1 actors keep the target id and other actors keep the path list
            // as pendingPath. The action itself is not started in this call.
            if (startTile.kind == 1) {
                startTile.targetId = this.endTile.id;
            } else {
                startTile.pendingPath = this.path;
            }

            return;
        }

        // In range: isMovable currently returns true, so canMove is only false in principle.
        boolean canMove = true;

        if (startTile == Game.player) {
            canMove = isMovable();
        }

        if (canMove) {
            startTile.fromX = startTile.posX;
            startTile.fromY = startTile.posY;

            startTile.offsetX = 0;
            startTile.offsetY = 0;

            // Kind 9 actors only have their position and offsets reset here, with no reset,
            // animation or sound.
            if (startTile.kind != 9) {
                startTile.reset();
                startTile.mover.setMode(moveSpeed);
                startTile.actionIndex = -1;

                // Action type 53 forces animState 1; every other type takes it from
                // compare(startTile, endTile).
                if (this.actionType == 53) {
                    startTile.animState = 1;
                } else {
                    startTile.animState = compare(startTile, endTile);
                }

                playActionSound();
            }
        }
    }

    /**
     * Acts only for the player in input mode 1 with the pointer down. It redirects movement to the
     * pointer and marks the target dirty. The route limit here is 20, not 12.
     */
    public void setTargetFromInput()
    {
        boolean shouldUpdateTarget = startTile == Game.player
                && Battle.inputMode == 1
                && Battle.pointerDown;

        if (shouldUpdateTarget) {
            endTile.targetDirty = true;
            startTile.fromX = startTile.posX;
            startTile.fromY = startTile.posY;
            startTile.targetX = Battle.pointerX;
            startTile.targetY = Battle.pointerY;

            startTile.route = Game.getPathFinder().findPath(
                startTile.targetX / Config.TILE_SIZE,
                startTile.targetY / Config.TILE_SIZE,
                startTile.posX / Config.TILE_SIZE,
                startTile.posY / Config.TILE_SIZE,
                20);

            Battle.selectedX = -1;
            Battle.selectedY = -1;

            // A null route is left as null; a route longer than 20 steps is dropped.
            if ((startTile.route != null) && (startTile.route.length > 20)) {
                startTile.route = null;
            }
        }
    }

    public void stop()
    {
        // With no startTile there is no pending action to clear, so nothing is done.
        if (this.startTile == null) {
            return;
        }

        // Works like the in-range branch of moveTowards but skips the distance check and the kind
        // 9 exclusion. A missing target just clears the action fields.
        boolean missingInput = this.endTile == null;

        if (missingInput) {
            startTile.actionIndex = -1;
            startTile.targetId = -1;
            startTile.pendingPath = null;
        } else {
            boolean canStop = true;

            if (startTile == Game.player) {
                canStop = isMovable();
            }

            if (canStop) {
                startTile.fromX = startTile.posX;
                startTile.fromY = startTile.posY;

                startTile.offsetX = 0;
                startTile.offsetY = 0;

                startTile.reset();
                startTile.mover.setMode(moveSpeed);
                startTile.actionIndex = -1;

                if (this.actionType == 53) {
                    startTile.animState = 1;
                } else {
                    startTile.animState = compare(startTile, endTile);
                }

                playActionSound();
            }
        }
    }

    /**
     * With no actor this does nothing. With no target it clears the action fields and returns
     * without spawning.
     */
    public void attack()
    {
        if (this.startTile == null) {
            return;
        }

        boolean missingInput = this.endTile == null;

        if (missingInput) {
            this.startTile.actionIndex = -1;
            this.startTile.targetId = -1;
            this.startTile.pendingPath = null;
            return;
        }

        // Kind 9 actors spawn only when hitIndex is set, using 500 as the final argument, then
        // have their state set to 4. The cast assumes every kind 9 actor is a Pet.
        if (this.startTile.kind == 9) {
            if (this.hitIndex > -1) {
                Game.spawn(routeIndex[this.actionType],
                        this.startTile.id,
                        this.startTile.kind,
                        this.path,
                        (byte) tableB[this.hitIndex][this.unitIndex],
                        500);

                ((Pet) this.startTile).setState((byte) 4);
            }
        } else if (this.startTile.reach == this.moveRange) {
            // Other actors act only when their reach equals the moveRange set in assign. For the
            // player, refreshPath runs only once more than lastHitDelay has passed since
            // lastHitTime: with lastHitTime 1000 and a delay of 300 it runs at 1301 but not at
            // 1300, and the delay then becomes the entry's height.
            if (this.startTile == Game.player) {
                ItemEntry itemEntry = ItemTable.find(this.unitIndex);

                if ((Client.currentTime - lastHitTime) > lastHitDelay) {
                    lastHitDelay = itemEntry.height;
                    lastHitTime = Client.currentTime;
                    refreshPath();
                }
            }

            // With a hit row the spawn also gets the tableB byte and 1250; without one the shorter
            // spawn form is used.
            if (this.hitIndex > -1) {
                Game.spawn(routeIndex[this.actionType],
                        this.startTile.id,
                        this.startTile.kind,
                        this.path,
                        (byte) tableB[this.hitIndex][this.unitIndex],
                        1250);
            } else {
                Game.spawn(routeIndex[this.actionType],
                        this.startTile.id,
                        this.startTile.kind,
                        this.path);
            }
        }
    }

    /**
     * The player's action is recorded first. The switch then maps the action type to a volume and
     * profile, and any type not listed keeps volume -1, so no sound effect is spawned.
     */
    public void playActionSound()
    {
        if (this.startTile == Game.player) {
            Game.player.recordAction(this.actionType, this.unitIndex);
        }

        // Effect 29 is used for every sounding type except 53, which switches to 30.
        int effectId = 29;
        int actionProfile = -1;
        int volume = -1;

        switch(this.actionType) {
            case 5:
            case 21:
                volume = 400;
                actionProfile = 0;
                break;
            case 6:
            case 47:
            case 48:
                volume = 600;
                actionProfile = 4;
                break;
            case 14:
            case 34:
                volume = 600;
                actionProfile = 3;
                break;
            case 18:
            case 19:
                volume = 300;
                actionProfile = 1;
                break;
            case 20:
            case 46:
                volume = 300;
                actionProfile = 4;
                break;
            case 22:
            case 36:
            case 44:
                volume = 300;
                actionProfile = 3;
                break;
            case 23:
            case 41:
                volume = 300;
                actionProfile = 0;
                break;
            case 24:
            case 40:
                volume = 400;
                actionProfile = 1;
                break;
            case 27:
            case 37:
                volume = 400;
                actionProfile = 3;
                break;
            case 39:
            case 51:
                volume = 400;
                actionProfile = 4;
                break;
            case 42:
            case 43:
                volume = 600;
                actionProfile = 0;
                break;
            case 49:
            case 50:
                volume = 400;
                actionProfile = 1;
                break;
            case 52:
                volume = 600;
                actionProfile = 1;
                break;
            case 53:
                effectId = 30;
                volume = 600;
                actionProfile = 1;
                break;
            case 54:
            case 58:
            case 64:
            case 68:
                volume = 600;
                actionProfile = 0;
                break;
            case 55:
            case 59:
            case 65:
            case 69:
                volume = 600;
                actionProfile = 3;
                break;
            case 56:
            case 61:
            case 62:
            case 66:
                volume = 300;
                actionProfile = 4;
                break;
            case 57:
            case 60:
            case 63:
            case 67:
                volume = 400;
                actionProfile = 1;
                break;
        }

        if (volume != -1) {
            Game.spawn(effectId,
                this.startTile.id,
                this.startTile.kind,
                this.path,
                volume,
                actionProfile);
        }
    }

    /**
     * Returns true for every action type.
     */
    public boolean isMovable()
    {
        int actionType = this.actionType;
        return true;
    }

    /**
     * Searches a route of at most 12 steps between the tiles of the start and target positions.
     * Any route of 12 steps or fewer passes.
     */
    public boolean isPathClear(int x, int startX, int y, int startY)
    {
        boolean canPass = true;

        short[] numbers = Game.getPathFinder().findPath(
            startX / Config.TILE_SIZE,
            startY / Config.TILE_SIZE,
            x / Config.TILE_SIZE,
            y / Config.TILE_SIZE,
            12);

        // With no route, a blocked start tile (-1 or 1) fails. Otherwise the decision falls back
        // to sampling a straight line.
        if (numbers == null) {
            int effectType = Client.world.tileAt(startX, startY);

            if ((effectType == -1) || (effectType == 1)) {
                Client.showMessage(Strings.blockedMessage);
                setTargetFromInput();

                this.startTile.actionIndex = -1;
                this.startTile.targetId = -1;
                this.startTile.pendingPath = null;
                canPass = false;
            } else {
                canPass = isStraightPathClear(x, startX, y, startY);
            }
        } else if (numbers.length > 12) {
            Client.showMessage(Strings.blockedMessage);
            setTargetFromInput();

            this.startTile.actionIndex = -1;
            this.startTile.targetId = -1;
            this.startTile.pendingPath = null;
            canPass = false;
        }

        return canPass;
    }

    /**
     * Walks from (x, y) toward (startX, startY) in steps of 6, and an axis whose distance is under
     * 4 stays fixed. The sample count is the step count of the longer axis, or of the y axis on a
     * tie. For example, x=30, startX=0, y=10, startY=0 samples (24,4), (18,4), (12,4), (6,4) and
     * (0,4).
     */
    public boolean isStraightPathClear(int x, int startX, int y, int startY) {
        boolean canPass = true;

        int distanceX = MathUtil.abs(x - startX);
        int distanceY = MathUtil.abs(y - startY);

        int stepX = 0;
        int stepY = 0;

        if (distanceX >= 4) {
            stepX = x > startX ? -6 : 6;
        }

        if (distanceY >= 4) {
            stepY = y > startY ? -6 : 6;
        }

        int xSteps = distanceX / 6;
        int ySteps = distanceY / 6;
        int totalSteps = distanceX > distanceY ? xSteps : ySteps;

        for (int i = 0; i < totalSteps; i++) {
            if (i < xSteps) {
                x += stepX;
            }

            if (i < ySteps) {
                y += stepY;
            }

            int effectType = Client.world.tileAt(x, y);

            // This failure clears actionIndex and targetId but, unlike isPathClear, leaves
            // pendingPath as it is.
            if ((effectType == 1) || (effectType == -1)) {
                Client.showMessage(Strings.blockedMessage);
                setTargetFromInput();

                this.startTile.actionIndex = -1;
                this.startTile.targetId = -1;
                canPass = false;

                break;
            }
        }

        return canPass;
    }

    /**
     * unitIndex is narrowed to a byte, and the route is keyed by the target's typeCode.
     */
    public void sendPath(ObjectList pathData) {
        EffectLoader loader = EffectLoader.getInstance();
        loader.setRoute((byte) this.unitIndex, this.endTile.typeCode, pathData);
    }

    public static void markTime() {
        // lastTick is static, so every instance shares one timer.
        lastTick = System.currentTimeMillis();
    }

    /**
     * True only once strictly more than moveTimeout ms have passed. It is also true if markTime
     * was never called, because lastTick starts at 0.
     */
    public static boolean hasTimeElapsed() {
        return (System.currentTimeMillis() - lastTick) > moveTimeout;
    }

    /**
     * Rebuilds the path from Game.player for this unit and target, whoever startTile is. With a
     * hit row it sends through sendPath; otherwise it sends only for typeCode 1 or 0, and any
     * other code rebuilds without sending.
     */
    public void refreshPath() {
        this.path = Game.player.buildPath(this.unitIndex, this.endTile);

        if (this.hitIndex > -1) {
            sendPath(this.path);
        } else if (this.endTile.typeCode == 1) {
            EffectLoader.getInstance().setRoute((byte) this.unitIndex, 1, this.path);
        } else if (this.endTile.typeCode == 0) {
            EffectLoader.getInstance().setRoute((byte) this.unitIndex, 0, this.path);
        }
    }

    /**
     * Scans startTile's effects in order and returns false at the first group of the given type.
     * An empty list gives true.
     */
    public boolean isNotOnTarget(int type) {
        boolean isNotEffectType = true;

        for (int i = 0; i < this.startTile.effects.size(); i++) {
            EffectGroup batch = (EffectGroup) this.startTile.effects.get(i);

            if (batch.type == type) {
                isNotEffectType = false;
                break;
            }
        }

        return isNotEffectType;
    }
}
