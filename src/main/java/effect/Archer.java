/*
 * A ranged pet that draws one cell of a sprite sheet and attacks by firing projectiles. The first
 * constructor makes a follower that copies its owner's kind and position. The second makes an
 * ownerless archer at a random spawn point, with twice the sight range and a far larger aggro
 * range. draw picks the cell from frameTable by mode, facing and frameIndex. attackTarget moves
 * toward the current target until it is within aggroRange, then fires only after the cooldown gap
 * has passed.
 */
package effect;

import app.core.GameImage;
import app.core.ScaledGraphics;
import app.geometry.Animation;
import app.geometry.MathUtil;
import app.entity.ItemCode;
import app.effects.Client;

public class Archer extends Pet {
    public Archer(Actor owner, short entityId, byte variant, byte rarity, byte stat) {
        super(entityId, variant, rarity, stat);
        this.owner = owner;
        this.spriteSize = 9;
        this.kind = owner.kind;
        this.targetX = owner.posX;
    	this.targetY = owner.posY;
        this.posX = owner.posX;
		this.posY = owner.posY;
        this.lastX = owner.posX;
        this.lastY = owner.posY;
        this.frameW=-1;
        this.frameH=-1;
        this.sightRange = 60;
        this.facing = 0; // 0: y++, 1: y--, 2: x--, 3: x++
        this.moveStep = 4;
        this.mode = 0; // 0: standing, 1: moving
        this.state = 0;
        this.stateLimit = MathUtil.randomRange(50, 70);
        this.roleType = 0;
        this.aggroRange = 30;
        this.cooldown = 0; // attack cooldown
    }
    public Archer(short entityId, int kind, byte variant, byte rarity, byte stat) {
        super(entityId, variant, rarity, stat);
        this.owner = null;
        this.spriteSize = 9;
        this.kind = kind;
        int spawn = MathUtil.randomInt(spawnPoints.length);
        this.targetX = spawnPoints[spawn].x;
    	this.targetY = spawnPoints[spawn].y;
    	this.posX = targetX;
		this.posY = targetY;
        this.lastX = targetX;
        this.lastY = targetY;
        this.frameW=-1;
        this.frameH=-1;
        this.sightRange = 120;
        this.facing = 0; // 0: y++, 1: y--, 2: x--, 3: x++
        this.moveStep = 4;
        this.mode = 0; // 0: standing, 1: moving
        this.state = 0;
        this.stateLimit = MathUtil.randomRange(50, 70);
        this.roleType = 3;
        this.aggroRange = 200;
        this.cooldown = 0; // attack cooldown
    }
    @Override
    public void draw(ScaledGraphics graphics) {
		        try {
		        drawShadow(graphics,posX, posY);
		        drawSprite(graphics);
			 	Animation spriteSheet = Assets.getAnimation((short) entityId);
			 		// While state is 1, a vertical facing (0 or 1) is replaced in the field by
			 		// turnFacing before the frame lookup.
			 		if(state==1 && (facing==1 || facing==0))facing=turnFacing;
			 		
					int mod=mode;
					  if(mod > frameTable.length-1)mod=0;
			 		// An out-of-range mode falls back to row 0, and facing 3 shares column 2 with
			 		// facing 2. A frameIndex past the end of its list restarts at 0.
			 		if(frameIndex > frameTable[mod][(facing>2?2:facing)].length-1)frameIndex=0; 
			 		if(spriteSheet.image!=null) {
		 			
		 			// Frame size is computed once, on the first draw after the constructors set it
		 			// to -1: sheet height divided by rowCount, and sheet width divided by 2.
		 			if(frameW<0){
					    frameH=(GameImage.getTileHeight(spriteSheet.image.bitmap)/rowCount);
						frameW=(GameImage.getTileWidth(spriteSheet.image.bitmap)/2);
					} int srcX=(frameTable[mod][(facing>2?2:facing)][frameIndex]/3)*frameW;
			 			int srcY=(frameTable[mod][(facing>2?2:facing)][frameIndex]%3)*frameH;
					
					if(showOverlay){
						// Facing 3 passes transform 2 so that it reuses the column-2 frames. With
						// the overlay on, the sprite shifts 4 pixels down and a 28x17 strip is
						// drawn above it. The strip's row flips every two client frames: rows 0-1
						// when standing, 2-3 otherwise. For example, mode 1 at frameCounter 6
						// gives srcY 34+17 = 51.
						graphics.drawRegion(spriteSheet.image, srcX,srcY, frameW, frameH,
						 		(facing>2)?2:0, screenOffsetX + posX,
						 		posY + screenOffsetY + 4, 33,
								false);graphics.drawRegion(overlayImg, 0, 17 * (mod==0?0:2) + 17 * (Client.frameCounter / 2 % 2), 28, 17, 0, 0 + screenOffsetX + posX + 1, posY + screenOffsetY - 4, 3, false);
					 }else{
					 	graphics.drawRegion(spriteSheet.image,
			 		srcX,
			 		srcY, frameW, frameH,
			 		(facing>2)?2:0,screenOffsetX + posX,
			 		posY + screenOffsetY, 33,
					 		false);
					 	}
			 			}
					drawExtras(graphics);
					
						drawOverlay(graphics, posX, posY);
		
				} catch (Exception e) {
					e.printStackTrace();
					e.toString();
				}
			}
    @Override
    protected void attackTarget() {
	        if(projectileCode==null)projectileCode = new ItemCode((byte)2);
	        
	        moveStep = 9;
        	if(targets!=null && targets.size()>0) {
        		AttackEntry t = (AttackEntry)targets.get(targetIndex);
        		Actor victim = findActor(t.targetId, t.targetType);
        		if (victim == null) {
            		targetValid = false;
		        } else if (distance(posX+velX,posY+velY,victim.posX,victim.posY)>aggroRange && victim.hp>0){
					goalX = victim.posX;
		            goalY = victim.posY;
	    			clampToMap();
    			}else{
			    	if (Client.currentTime - lastAttackTime > cooldown) {
					    	pendingTarget = t.targetId;
					        t.projectile = projectileCode;
					        fireProjectile();
						
							// cooldown is set to 200 after resetCooldown runs, so 200 is the gap
							// required before the next shot whatever resetCooldown assigns.
							resetCooldown();
							cooldown = 200;
							
			    			lastAttackTime = Client.currentTime;
				    		// Style 2 ends the attack (state 4) once the last target index is
				    		// reached, and style 5 ends it at index 3. Both reset targetIndex to
				    		// 0.
				    		if(attackStyle==2) {
				    			if(targetIndex>=targets.size()-1){busy=false;
							    	setState((byte)4);
									targetIndex=0;
				    			}
				    		}else if(attackStyle==5 && targetIndex==3) {
				    				busy=false;
							    	setState((byte)4);
									targetIndex=0;
	    				}
			        }
				}
			}}
}
