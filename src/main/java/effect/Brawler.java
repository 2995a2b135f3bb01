/*
 * A melee pet drawn from layered effect animations that are looked up in effectSets by its entity
 * id. Each update first advances the layer frame and applies the tile effect at the next position.
 * A follower then retargets its owner, and the brawler runs one handler by state: 0 idle wander, 1
 * follow a waypoint trail, 2 attack, 3 head straight for the owner, 4 end action. An attack closes
 * to within 30 pixels and waits out frameCount calls. It then plays a hit effect on every target
 * and returns to state 4. animRow and drawOffsetX, set by faceToward and chooseWanderDirection,
 * choose the row and horizontal offset that draw passes on.
 */
package effect;

import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.geometry.Animation;
import app.geometry.Effect;
import app.geometry.MathUtil;
import app.effects.Client;
import app.ui.Game;

public class Brawler extends Pet {
    public static final byte DIR_DOWN = 0;
    public static final byte DIR_UP = 1;
    public static final byte DIR_LEFT = 2;
    public static final byte DIR_RIGHT = 3;
    /**
     * Only DIR_UP or DIR_DOWN is ever assigned here; it selects the animation row in both draw and
     * advanceAnimation.
     */
    public int animRow;
    /**
     * 2 when facing is 3 (right), otherwise 0; it is passed to drawLayers.
     */
    public int drawOffsetX;
    /**
     * Set once the target is within reach; stays set until the strike resolves.
     */
    public boolean engaged;
    /**
     * Incremented on every attackTarget call that has targets, including calls spent approaching,
     * and cleared after the strike.
     */
    public int attackCounter;
    // length of the attack animation, used as the wind-up before a hit
    public int frameCount = 0;
    /**
     * Sprite mode: 0 standing, 2 walking. draw and advanceAnimation replace it with 3 while in
     * state 2 and engaged.
     */
    public byte walkMode;
    public Brawler(Actor owner, short entityId, byte variant, byte rarity, byte stat) {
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
        this.sightRange = 48;
        this.facing = 0; // 0: y++, 1: y--, 2: x--, 3: x++
        this.moveStep = 4;
        this.mode = 0; // 0: standing, 1: moving
        this.state = 0; // 0: idle, 1: follow path, 2: attack, 3: follow owner
        this.stateLimit = MathUtil.randomRange(200, 250);
        this.roleType = 0;
        this.aggroRange = 10;
        this.cooldown = 0; // attack cooldown
        this.active = true;
    }
    public Brawler(short entityId, int kind, byte variant, byte rarity, byte stat) {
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
        this.sightRange = 48;
        this.facing = 0; // 0: y++, 1: y--, 2: x--, 3: x++
        this.moveStep = 4;
        this.mode = 0; // 0: standing, 1: moving
        walkMode= 0;
        this.state = 0; // 0: idle, 1: follow path, 2: attack, 3: follow owner
        this.stateLimit = MathUtil.randomRange(200, 250);
        this.roleType = 3;
        this.aggroRange = 10;
        this.cooldown = 0; // attack cooldown
        this.active = true;
    }
    public Brawler(){
    	}
    @Override
    public void draw(ScaledGraphics graphics) {
    	    // A missing entry is treated as an empty list, so nothing is drawn.
    	    ObjectList emptyAnims = new ObjectList();
    	    ObjectList characterAnims = (ObjectList)effectSets.get(""+entityId);
    	    if (characterAnims == null) {
    	        characterAnims = emptyAnims;
    	    }

    	    if (characterAnims.size() == 0) {
    	        return;
    	    }

    	    try {
    	        EffectData characterAnim = (EffectData)characterAnims.get(0);
    	        if (characterAnim == null) {
    	            return;
    	        }

    	        drawShadow(graphics,posX, posY);
    	        byte spriteMode = walkMode;
    	        int heightDiff=0;
    	        byte mod=walkMode;
    	        if(state==2 && engaged)mod=3;
    	        spriteMode=mod;
    	        
    	        int mod2=mode;
    	        
    	         // An airborne sprite draws its shadow 6 pixels up and is itself raised 35 pixels.
    	         // On the ground, the plain shadow is replaced by the overlay strip when
    	         // showOverlay is set.
    	         if (isAirborne()) {
		    		 graphics.drawImage(shadowImg, posX, posY - 6, 3, false);
		    		 heightDiff=35;
		    	 }else {
		    		 if(!showOverlay)graphics.drawImage(shadowImg, posX, posY , 3, false);
		    		 if (showOverlay) {
		    			 graphics.drawRegion(overlayImg, 0, 17 * (mod2==0?0:2) + 17 * (Client.frameCounter / 2 % 2), 28, 17, 0, 0 + screenOffsetX + posX + 1, posY + screenOffsetY - 4, 3, false);
		    		 }
		    	 }
    	        Animation spriteSheet = Assets.getAnimation((short) entityId);
    	
				if ((ObjectList)effectSets.get(""+entityId) != null && spriteSheet != null && spriteSheet.image != null) {
    	        characterAnim.drawLayers(
    	            graphics,
    	            characterAnim.getFrameValue(layerFrame, spriteMode,animRow),
    	            posX, posY-heightDiff, 
    	            drawOffsetX, spriteSheet.image
    	        );
				}

    	        drawOverlay(graphics, posX, posY);
    	    } catch (Exception exception) {
    	        return;
    	    }
    	}
    
    public void advanceAnimation() {
        ObjectList emptyAnims = new ObjectList();
        ObjectList characterAnims = (ObjectList)effectSets.get(""+entityId);
        if (characterAnims == null) {
            characterAnims = emptyAnims;
        }
        if (characterAnims.size() > 0) {
            EffectData characterAnim = (EffectData)characterAnims.get(0);
            byte spriteMode = walkMode;
            byte mod=walkMode;
    	       if(state==2 && engaged)mod=3;
    	       spriteMode=mod;
            
            // The layer frame wraps modulo the current animation's length; for example, with
            // length 6, frame 5 becomes 0.
            layerFrame = (byte)((layerFrame + 1) % characterAnim.getAnimationAt(spriteMode,animRow).data.length);
            
            // Cached once from the attack animation (mode 3) for the animRow in force at the time,
            // and used as the attack wind-up length.
            if(frameCount==0){
				frameCount = characterAnim.getAnimationAt(3,animRow).data.length;
			 }
        }
    }

    @Override
    public void update() {
    	 // Runs outside the try, so it advances even if the state logic below throws.
    	 advanceAnimation();
    	
        try {
			super.update();
			// The tile is read at the next position, not the current one.
			int tile = Client.world.tileAt(posX+velX,posY+velY);
		    applyTileEffect(roleType, tile);
		
			if(owner!=null)
			{
    			// Drops the reached waypoint once within 10 pixels; an empty path has nothing to
    			// drop (removeAt ignores an index out of range).
    			if(distance(posX, posY, goalX, goalY)<=10){path.removeAt(0);}
    			
    			// ownerX and ownerY snapshot the owner's position for idle's distance checks and
    			// for followPath's trail.
    			targetX = owner.posX;
    			targetY = owner.posY;
				ownerX = owner.posX;
				ownerY = owner.posY;
			}
			stateTimer++;
			
				switch(state) {
				case 0:idle();break;
				case 1:
				walkMode=2;
				followPath();
				break;
				case 2:
				attackTarget();break;
				case 3:
				walkMode=2;
				followOwner();break;
				case 4:
				walkMode=0;
				endAction();break;
				}
		
			if(state != lastState) {
				lastState = state;
			}
        } catch (Exception ignored) {}
    }
    @Override
    protected void followOwner() {
    	// Copies the owner's speed and goes idle once within 40 pixels of the target, unless the
    	// owner's mode is 2.
    	moveStep = owner.moveStep;
        goalX = owner.posX;
            goalY = owner.posY;
            faceToward(goalX, goalY);
	         clampToMap();
        if(distance(posX, posY,targetX, targetY)<40 && owner.mode!=2){setState((byte)0);}
    }
    @Override
    protected void attackTarget() {
	        moveStep = 12;
        	if(targets!=null && targets.size()>0) {
        		// Only the first target is approached, but the strike below covers every target.
        		AttackEntry t = (AttackEntry)targets.get(0);
        		Actor victim = findActor(t.targetId, t.targetType);
        		if (victim == null) {
            	targetValid = false;
		    	setState((byte)4);
				return;
		        }
        		int radius = 30;
		    		
        		// The brawler chases while farther than 30 pixels, not engaged and the target is
        		// alive. Every other case marks it engaged.
        		if (distance(posX+velX,posY+velY,victim.posX,victim.posY)>radius && engaged==false && victim.hp>0){
        			
					goalX = victim.posX;
    				goalY = victim.posY;
    				faceToward(goalX, goalY);
	    			clampToMap();
	    			walkMode=2;
    			} else engaged = true;
    			// Approach time counts toward the wind-up. With frameCount 8 and 10 chase calls,
    			// the counter is 11 on engaging and the strike happens that same call.
    			attackCounter++;
    			if (attackCounter > frameCount && engaged) {
    				try{
				        faceToward(victim.posX, victim.posY);
				        // Style 11 sends effect 15 from the brawler to each target with the damage
				        // negated. Style 12 places sprite 57 on each target and shows "-damage"
				        // above its sprite height. Any other style produces no visible hit.
				        switch(attackStyle){ 
    						case 11:
					        	for(int i=0;i<targets.size();i++){
	    							AttackEntry j = (AttackEntry)targets.get(i);
					        	if(j!=null) {
    							Actor enemy = findActor(j.targetId, j.targetType);
							if(enemy!=null) {
												  Game.spawnEffect(10+5, this, 
							        		enemy, posX ,posY, j.damageValue*-1, (short)163, 163, 24);
    							}}
							}
						break;
					
	    				case 12:for(int i=0;i<targets.size();i++){
	    					AttackEntry j = (AttackEntry)targets.get(i);
					        	if(j!=null) {
    							Actor tItem = findActor(j.targetId, j.targetType);
							if(tItem!=null) {
								  Game.spawnSprite(57, 21,
							        	tItem.posX, tItem.posY);
							
							  Game.showText("-"+j.damageValue,tItem.posX, tItem.posY-tItem.getSpriteHeight(),
							        		2,tItem.kind);	
							}
						}
					}
						break;
    				}
    				}catch(Exception ex){}
			        
			    // The reset runs whatever the style, and also after a failure inside the strike,
			    // since that is caught above.
			    engaged=false;
			    		attackCounter=0;
			    		setState((byte)4);
    			}
        	}
    }
    @Override
    protected void idle() {
	        moveStep = 1;
	        if (mode == 1) {
	            // A walking brawler stops after stateLimit ticks, on a random roll, or once it is
	            // sightRange or farther from its target.
	            if (stateTimer > stateLimit || MathUtil.randomInt(16) == 0 || distance(posX + velX, posY + velY, targetX, targetY) >= sightRange) {
	                stateTimer = 0;
	                mode = 0;
	                walkMode=0;
	                velX = 0;
	                velY = 0;
	            }
	        } else if (mode == 0) {
	            velX = 0;
	            velY = 0;
	            // A standing brawler starts walking in a random direction after half of
	            // stateLimit, or on a random roll.
	            if (stateTimer > stateLimit / 2 || MathUtil.randomInt(12) == 0) {
	                stateTimer = 0;
	                mode = 1;
	                walkMode=2;
	                facing = MathUtil.randomInt(4);
	                chooseWanderDirection(moveStep);
	            }
	        }
       
        if (owner != null) {
            // The owner walking more than 40 pixels away starts trail following. The owner
            // standing more than 2*sightRange (96) away starts direct following.
            if (owner.mode == 1 && distance(posX, posY,ownerX, ownerY) > 40) {
            	this.setState((byte)1);
            } 
            if (owner.mode == 0 && distance(posX, posY,ownerX, ownerY) > sightRange*2) {
            	this.setState((byte)3);
            }
        } else {
            // An ownerless brawler may switch to state 6, on a random roll, when the player is
            // strictly between 40 and 80 pixels away.
            int dist = distance(posX, posY, Game.player.posX, Game.player.posY);
            if (dist < 80 && dist>40 && MathUtil.randomInt(6) == 0) {
            	this.setState((byte)6);
            }
        }
    }

	@Override
	public void chooseWanderDirection(int moveStep) {
		// The sideways drift comes from randomSigned(3); when its magnitude exceeds 1, the forward
		// step shrinks by one to compensate.
		int offsetVariation = MathUtil.randomSigned(3);
		if (MathUtil.abs(offsetVariation) > 1) {
		moveStep--;
		}
		switch (facing) {
		case 0:
		velY = moveStep;
		velX = offsetVariation;
		break;
		case 1:
		velY = -moveStep;
		velX = offsetVariation;
		break;
		case 2:
		velY = offsetVariation;
		velX = -moveStep;
		break;
		case 3:
		velY = offsetVariation;
		velX = moveStep;
		}
		// A move with no horizontal component is sometimes cancelled outright, returning to
		// standing.
		if (velX == 0 && MathUtil.randomInt(3) == 0) {
		stateTimer = 0;
		mode = 0;
		velX = 0;
		velY = 0;
		walkMode=0;
		}
		// Facing is rebuilt from the sign of velX: 3 when moving right, 2 otherwise. For example,
		// velX 0 gives 2.
		if(velX>0)facing=3;
		else facing=2;
		     animRow=(byte)(posY > goalY ?DIR_UP:DIR_DOWN);
        drawOffsetX=(byte)(posX- goalX> 0 ?0:2);
        drawOffsetX = 0;
        if (facing == 3) {
            drawOffsetX = 2;
            }else if (facing != 2) {
                if (facing == 0) {
                    animRow=DIR_DOWN;
                } else if (facing == 1) {
                    animRow=DIR_UP;
                }
            }
		}
	@Override
	protected void followPath() {
		moveStep = owner.moveStep;
		mode=1;
		 // When the last recorded point is more than 40 pixels from the owner, the owner's
		 // position is added as a new waypoint. Otherwise, being within 40 of the target clears
		 // the trail and ends the action.
		 if(distance(lastX, lastY,ownerX, ownerY)>40){
		 	Effect i=new Effect(ownerX,ownerY);
		 	lastX=ownerX;
		 	lastY=ownerY;
		 	path.add(i);
		 }else if(distance(posX, posY,targetX, targetY)<40){path.clear();setState((byte)4);}
		 // The brawler steers toward the oldest waypoint; update drops it once within 10 pixels.
		 if (path.get(0) != null) {
            goalX = ((Effect)path.get(0)).x ;
            goalY = ((Effect)path.get(0)).y;
            faceToward(goalX, goalY);
	         clampToMap();
         }
	}
	/**
	 * Sets only animRow and drawOffsetX, never facing. The row is DIR_UP when the goal is above
	 * (smaller y), unless facing 0 or 1 forces down or up.
	 */
	public void faceToward(int goalX, int goalY) {
		animRow=(byte)(posY > goalY ?DIR_UP:DIR_DOWN);
        drawOffsetX=(byte)(posX- goalX> 0 ?0:2);
        drawOffsetX = 0;
        if (facing == 3) {
            drawOffsetX = 2;
            }else if (facing != 2) {
                if (facing == 0) {
                    animRow=DIR_DOWN;
                } else if (facing == 1) {
                    animRow=DIR_UP;
                }
            }
	}
	 /**
	  * The brawler counts as airborne when its first effect entry's topOffset is -5 or less.
	  */
	 public boolean isAirborne() {
		  ObjectList emptyAnims = new ObjectList();
		    	    ObjectList characterAnims = (ObjectList)effectSets.get(""+entityId);
		    	    if (characterAnims == null) {
		    	        characterAnims = emptyAnims;
		    	    }

		    	        EffectData characterAnim = (EffectData)characterAnims.get(0);
		    	        if (characterAnim == null) {
		    	            return false;
		    	        }
		return characterAnim.topOffset<=-5;
	}
		}
