/*
 * A small pet that either follows an owner Actor or, without one, starts at a random entry of
 * spawnPoints and wanders. The two constructors differ in home position and in stance (0 with an
 * owner, 3 without). updateAi runs two wandering states, each toggling phase between standing and
 * walking on timers and chance. It switches state through setState when the pet strays from its
 * target or is near the player. seekTarget chases an attack target while spending energy. update
 * turns frameTable entries into the sheet offsets drawDx and drawDy before super.update, and draw
 * reads those offsets.
 */
package effect;

import app.core.GameImage;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Animation;
import app.geometry.MathUtil;
import app.ui.Game;

// 跟随主人或独自游荡的小宠物。
public class Minion extends Pet {
	int animRow;
	int frameValue;
	public byte[] dirTable = new byte[] { 0, 5, 5 };
	public byte yOffset = 0; // 阴影的竖直偏移
	/**
	 * Pixel offsets of the current cell in the body sheet, set in update and read in draw.
	 */
	int drawDx = 0;
	int drawDy = 0;
	
	public Minion(Actor owner, short len, byte hpBar, byte nameColor, byte teamId) {
		super(len, hpBar, nameColor, teamId);
		this.owner = owner;
		this.spriteIndex = 9;
		this.zone = owner.zone;
		this.homeX = owner.posX;
		this.homeY = owner.posY;
		this.posX = owner.posX;
		this.posY = owner.posY;
		this.spawnX = owner.posX;
		this.spawnY = owner.posY;
		this.frameW = -1;
		this.frameH = -1;
		this.attackRange = 48;
		this.variant = 0;
		this.animId = 4;
		this.phase = 0;
		this.moveFlag = 0;
		// The wait limit is drawn at random from MathUtil.randomRange(200, 250), so pets do not
		// all switch phases at the same moment.
		this.waitLimit = MathUtil.randomRange(200, 250);
		this.stance = 0;
		this.speed = 10;
		this.hitCount = 0;
		this.energy = 50;
		// Name colours 3 and 9 draw the shadow at posY; any other colour raises it by 6 pixels.
		if (nameColor == 3 || nameColor == 9) yOffset = 0;
		else {
			int max = 6;
			yOffset = (byte) max;
		}
	}
	
	// 无主人的构造：出生在随机生成点。
	public Minion(short len, int level, byte hpBar, byte nameColor, byte teamId) {
		super(len, hpBar, nameColor, teamId);
		this.owner = null;
		this.spriteIndex = 9;
		this.zone = level;
		// Needs a non-empty spawnPoints array.
		int spawn = MathUtil.randomInt(spawnPoints.length);
		int x = spawnPoints[spawn].x;
		int y = spawnPoints[spawn].y;
		this.homeX = x;
		this.homeY = y;
		this.posX = x;
		this.posY = y;
		this.spawnX = x;
		this.spawnY = y;
		this.frameW = -1;
		this.frameH = -1;
		this.attackRange = 48;
		this.variant = 0;
		this.animId = 4;
		this.phase = 0;
		this.moveFlag = 0;
		this.waitLimit = MathUtil.randomRange(200, 250);
		this.stance = 3;
		this.speed = 10;
		this.hitCount = 0;
		this.energy = 50;
		if (nameColor == 3 || nameColor == 9) yOffset = 0;
		else {
			int max = 6;
			yOffset = (byte) max;
		}
	}

	// 两种游荡状态；有主人时离主人太远就切换状态，无主人时靠近玩家可能切换状态。
	@Override
	protected void updateAi() {
		switch (state) {
		case 1: {
			this.animId = 1;
			//walking
			if (phase == 1) {
				// Walking stops when the wait runs out, on a 1-in-16 chance, or when the next step
				// would reach attackRange (48) from home.
				if (waitTimer > waitLimit || MathUtil.randomInt(16) == 0
						|| distance(posX + velX, posY + velY, homeX, homeY) >= attackRange) {
					waitTimer = 0;
					phase = 0;
					//stand_by
					velX = 0;
					velY = 0;
				}
				//just standing there
			} else if (phase == 0) {
				velX = 0;
				velY = 0;

				//start walking
				if (waitTimer > waitLimit/2 || MathUtil.randomInt(12) == 0) {
					waitTimer = 0;
					phase = 1;
					variant = MathUtil.randomInt(4);
					playAnim(animId);
				}
			}
			if (owner !=null) {
				// With the owner in action phase 1, the pet re-enters state 1 once it is over 40
				// from its target; in phase 0 it switches to state 3 beyond attackRange * 2, that
				// is 96.
				if (owner.actionPhase == 1 && distance(posX, posY, targetX, targetY) > 40) {
					setState((byte) 1);
				}

				if (owner.actionPhase == 0 && distance(posX, posY, targetX, targetY) > attackRange * 2) {
					setState((byte) 3);
					// followTarget
				}
			} else {
				int distToPlayer = distance(posX, posY, Game.player.posX, Game.player.posY);
				// Without an owner, a player between 40 and 80 away gives a 1-in-6 chance per
				// update of moving to state 6.
				if (distToPlayer < 80 && distToPlayer > 40 && MathUtil.randomInt(6) == 0) {
					setState((byte) 6);
					
				}
			}
			break;
		}

		case 2: {
			this.animId = 1;
			//walking
			if (phase == 1) {
				if (waitTimer > waitLimit || distance(posX + velX, posY + velY, homeX, homeY) >= attackRange) {
					if (energy >= 50) {
						// counter counts up to 21 while the stop condition holds, so with energy
						// at 50 or more and not locked, the pet stops on the 22nd such update.
						if (counter > 20 && !locked) {
							waitTimer = 0;
							velX = 0;
							velY = 0;
							phase = 0;
							counter = 0;
						}

						if (counter <= 20) counter++;
					}
				}
			} else if (phase == 0) {
				velX = 0;
				velY = 0;
				// Drains 5 per standing update while energy is not negative, so 50 reaches 0 after
				// 10 updates and bottoms out at -5.
				if (energy >= 0) energy -= 5;

				if (Client.frameCounter % 30 == 0)
					variant = MathUtil.randomInt(4);
				
				// Walking resumes only once the wait has passed and energy is used up.
				if (waitTimer > waitLimit && energy <= 0) {
					waitTimer = 0;
					playAnim(animId);
					phase = 1;
				}
			}
			if (owner !=null) {
				if (owner.actionPhase == 1) {
					if (distance(posX, posY, targetX, targetY) > 40) {
						setState((byte) 1);
					}
				} else if (owner.actionPhase == 0 && distance(posX, posY, targetX, targetY) > attackRange * 2)
					setState((byte) 3); //follow target

			} else {
				int distToPlayer = distance(posX, posY, Game.player.posX, Game.player.posY);
				if (distToPlayer < 80 && distToPlayer > 40 && MathUtil.randomInt(6) == 0) {
					setState((byte) 6);
				}
			}
			break;
		}
		}
	}
	
	@Override
	public void draw(ScaledGraphics g) {
		try {
		int SpecialFrames = 2;
		int shadowScaleDivisor = yOffset;
			drawShadow(g, this.posX, posY);
		drawBody(g);

		if (moveFlag == 1 && (variant == 1 || variant == 0))
			variant = nextVariant;

		// draw animation body
		Animation aniBody = Assets.getAnimation((short) entityId);
		if (aniBody.image != null) {

		// frameW is -1 from the constructor, so the cell size is computed once from the first
		// loaded sheet: height over rowCount, width over two columns.
		if (frameW < 0) {
			frameH = (GameImage.getTileHeight(aniBody.image.bitmap) /rowCount); // pet and hero image
			frameW = GameImage.getTileWidth(aniBody.image.bitmap) /2;
		}

			g.drawImage(shadowImage, drawOffsetX+posX, posY - shadowScaleDivisor, 3, false);
		// When locked with no energy, the body sits at bodyOffset + 8 and a marker is drawn.
		// Otherwise it is raised by energy pixels, so 50 pixels at energy 50.
		if (locked && energy <= 0)
			g.drawRegion(aniBody.image, drawDx, drawDy, frameW, frameH, variant > SpecialFrames ? SpecialFrames : 0, drawOffsetX + posX, posY + bodyOffset + 8,
					33, false);
		else
			g.drawRegion(aniBody.image, drawDx, drawDy, frameW, frameH, variant > SpecialFrames ? SpecialFrames : 0, drawOffsetX + posX, posY - energy,
					33, false);

		if (locked && energy <= 0) {
			// Marker rows are 17 pixels high. Phase 0 alternates rows 0 and 1, and other phases
			// use rows 2 and 3, switching every 2 frames; phase 1 at frameCounter 5 reads y = 34.
			g.drawRegion(marker, 0, (phase == 0 ? 0 : 2)*17 + (Client.frameCounter/2 % 2) * 17, 28, 17, 0, drawOffsetX + posX, posY + bodyOffset - 8, 
					3, false);
		}
		}
		drawFront(g);
		drawOverlay(g, this.posX, posY);
		} catch(Exception e) {}
	}
	
	

	// 攻击状态：靠近目标，能量耗尽后结束攻击。
	@Override
	protected void seekTarget() {
		animId = 12;
		// With no targets, only animId is changed.
		if (targets == null || targets.size() <= 0)
			return;
		
		AttackEntry skip = (AttackEntry) targets.get(targetIndex);


		Actor tar = findActor(skip.targetId, skip.targetType);
		// A missing or dead target ends the attack through state 4.
		if (tar == null || tar.hp <= 0) {
			hasTarget = false;
			setState((byte) 4);
		} else {
			aimX = tar.posX;
			aimY = tar.posY;
			aimAtTarget();

			// Each update within 30 pixels costs 15 energy: from 50 it goes 35, 20, 5, and the
			// third hit ends the attack. Out of range, energy recovers 5 per update while it is at
			// most 50, so it can reach 55.
			if (distance(posX + velX, posY + velY, tar.posX, tar.posY) < 30) {
				if (energy >= 15) energy -= 15;
				animFrame = 4;
				if (energy <= 15) {
					resetAttack();
					setState((byte) 4); 
				}
			} else if (energy <= 50)
				energy += 5;
		}
	}

	
	@Override
	public void update() {
		this.animRow = this.phase;
		int maxValRow_Y = 2;

		// A phase beyond frameTable falls back to row 0, variant is capped at 2, and animFrame
		// wraps to 0 past the end of its list.
		if (this.animRow > frameTable.length - 1)
			animRow = 0;

		if (this.animFrame >  frameTable[this.animRow][(this.variant>maxValRow_Y) ? maxValRow_Y : this.variant].length-1)
			animFrame = 0;

		frameValue = frameTable[this.animRow][(this.variant>maxValRow_Y) ? maxValRow_Y : this.variant][this.animFrame] /3;
		// The entry divided by 3, capped at 1, gives the column, and the entry modulo 3 gives the
		// row; an entry of 4 gives column 1, row 1.
		drawDx = ((frameValue>1 ? 1:frameValue))*this.frameW;

		frameValue  = frameTable[this.animRow][(this.variant<=maxValRow_Y) ? this.variant : maxValRow_Y][this.animFrame];
		drawDy = (frameValue%3)*this.frameH;

		if (drawDx == -1) {
			drawDx = 0;

		}
		if (drawDy==-1)  drawDy = 0;
		// With no energy, the first cell is always drawn.
		if (this.energy<=0) {
			drawDy = 0;
			drawDx = 0;
		}

		// Moving diagonally downward while moveFlag is 0 and energy is at least 30 forces frame 3
		// and a speed of 3 on each axis, keeping the horizontal sign.
		if ( ((velX<0 && velY>0) || (velX>0 && velY>0)) && moveFlag ==0 && energy>=30) {
			animFrame = 3;

			if (velX<0)
				velX = -3;
			else      
				velX = 3;

			if (velY < 0)
				velY = -3;
			else 
				velY = 3;
		}


		super.update();
	}



}
