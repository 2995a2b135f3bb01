/*
 * Monster behaviour for the Actor framework. The static catalog of Banner entries feeds
 * spawnFromCatalog, which builds a concrete actor subclass chosen by the entry's y value and adds
 * it to Game. Each tick, update switches a dead monster into action 4 and follows auto-moves, and
 * advanceFrame cycles animation frames and returns finished walks and attacks to idle. updateAi,
 * updateIdle and updateChase steer the monster through the shared action, velocity, destination
 * and stepCounter fields. Queued attacks sit in pathQueue until flushAttackQueue sends them
 * through EffectLoader, and updateDeath, knockBack and respawn handle the action-4 slide, death
 * effects and return to life.
 */
package effect;

import app.batch.Config;
import app.core.GameImage;
import app.core.GameUtil;
import app.core.ObjectList;
import app.core.ObjectMap;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Animation;
import app.geometry.MathUtil;
import app.handler.EffectLoader;
import app.ui.Game;

public class Monster extends Actor {
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_8 = 8;
	public static final int TYPE_9 = 9;
	public static final int TYPE_10 = 10;
	public static final int TYPE_12 = 12;
	public static final int TYPE_13 = 13;
	public static final int TYPE_14 = 14;
	public static final int TYPE_15 = 15;
	public static final int TYPE_101 = 101;
	public static final int TYPE_83 = 83;
	public static final int TYPE_84 = 84;
	public static final int TYPE_16 = 16;
	public static final int TYPE_17 = 17;
	public static final int TYPE_18 = 18;
	public static final int TYPE_19 = 19;
	public static ObjectMap helper = new ObjectMap();
	public int pathStep = 0;
	/**
	 * List of AttackEntry objects whose first element drives updateChase and updateQueuedAttack;
	 * flushAttackQueue sends the whole list and then sets it to null, so null and empty both mean
	 * nothing is queued.
	 */
	public ObjectList pathQueue = null;
	/**
	 * Shared Banner entries searched in order by findCatalog on entry.x; spawnFromCatalog reads x,
	 * y, text, width and height from the match.
	 */
	public static ObjectList catalog = new ObjectList("MainMonster VecCatalogyMonSter");

	/**
	 * stateId values for which isSpecialState is true, which makes an attack repeat for aggroTicks
	 * animation cycles in advanceFrame.
	 */
	public static short[] stateCodes = new short[] { 104, 103, 105, 106, 135 };
	public String name = "";
	/**
	 * Radius around the spawn point used by updateAi: past it the monster turns back toward spawn,
	 * and past one and a half times it is sent home outright.
	 */
	public int attackRange;
	/**
	 * Distance at which updateChase stops beside the followed actor instead of stepping closer,
	 * when no attack is queued.
	 */
	public int chaseRange;
	/**
	 * Counted down once per unpaused advanceFrame call; updateChase sometimes sets it to 20.
	 */
	public int cooldown;
	public int spawnX;
	public int spawnY;
	public int targetX;
	public int targetY;
	/**
	 * Per-tick slide (knockX, knockY) and its decay state (knockTimer, knockPower), applied by
	 * updateDeath while action is 4 and the monster is not dead.
	 */
	int knockX;
	int knockY;
	int knockTimer;
	int knockPower;
	int unusedL;
	public int ownerX;
	/**
	 * stunTicks counts updateDeath ticks in action 4 and is reset only by respawn; once it reaches
	 * stunDuration, a monster that is not dead gets effect 11 and is marked dead.
	 */
	public int stunTicks;
	public int stunDuration;
	/**
	 * Cached draw size, filled on the first draw that finds drawW <= 0 and capped at 26;
	 * sizeDivisor must be nonzero whenever draw has to derive the height.
	 */
	int drawW;
	int drawH;
	int sizeDivisor;
	int unusedU;
	/**
	 * In updateChase and updateQueuedAttack, once more than retargetInterval has passed since
	 * lastSeenTime, the queued attack fires at once, whatever the distance.
	 */
	public int retargetInterval;
	public long lastSeenTime;
	/**
	 * Remaining repeat cycles of an attack in a special state, set from MathUtil.randomRange(3, 5)
	 * by startAttack.
	 */
	public byte aggroTicks;
	int frameCounter;
	/**
	 * Frame tables indexed by [action][direction, with anything above 2 using row 2]; the length
	 * of the innermost array is the number of frames in that animation.
	 */
	byte[][][] attackPatterns;
	/**
	 * Step-count threshold for wandering: a walk ends after more than sightRange steps, and
	 * standing ends after more than half of it.
	 */
	public int sightRange;
	/**
	 * Key passed to Assets.getAnimation in draw and checked against stateCodes.
	 */
	public int stateId;
	/**
	 * Frames counted while a behavior-3 or behavior-4 monster is dead; more than 600 marks it
	 * removed.
	 */
	public int idleTicks;
	public int attackDuration;
	public long attackStartTime;
	public Actor attackTarget;

	public Monster() {
		this.typeCode = TYPE_MONSTER;
	}

	public void setAggro(byte aggro) {
	}

	/**
	 * True only for kinds 17, 18 and 19.
	 */
	@Override
	public boolean isSpecialKind() {
		if (this.kind != 17 && this.kind != 19) {
			return this.kind == 18;
		} else {
			return true;
		}
	}

	public void setLevel(int lvl) {
	}

	/**
	 * Linear scan of stateCodes: stateId 105 matches the third entry and returns true, while 107
	 * checks all five entries and returns false.
	 */
	@Override
	public boolean isSpecialState() {
		boolean isSpecial = false;

		for (int i = 0; i < stateCodes.length; i++) {
			if (this.stateId == stateCodes[i]) {
				isSpecial = true;
				break;
			}
		}

		return isSpecial;
	}

	public void setActive(boolean active) {
	}

	public void setLastSeen(long seenAt) {
	}

	/**
	 * Enters action 2 at frame 0 facing the target; aggroTicks only matters if advanceFrame finds
	 * isSpecialState true when the attack animation wraps.
	 */
	@Override
	public void startAttack() {
		this.action = 2;
		this.aggroTicks = (byte) MathUtil.randomRange(3, 5);
		this.faceTarget();
		this.frame = 0;
	}

	/**
	 * Picks the actor class from the catalog entry's y and passes the caller's uid and position
	 * with the entry's x, text, width and height; an unknown index is logged and nothing is added.
	 */
	public static void spawnFromCatalog(int uid, int x, int y, int catalogIdx) {
		Banner entry = findCatalog(catalogIdx);
		if (entry == null) {
			GameUtil.logInfo("khong lay dc catalogy " + catalogIdx);
			return;
		}
		switch (entry.y) {
		case 0:
		case 1:
		case 2:
		case 4:
		case 6:
		case 9:
			Game.addActor(new Enemy2(uid, entry.x, entry.y, entry.text, x, y, entry.width, entry.height));
			break;
		case 3:
		case 5:
		case 8:
		case 10:
			Game.addActor(new MonsterSprite(uid, entry.x, entry.y, entry.text, x, y, entry.width, entry.height));
			break;
		case 7:
			Game.addActor(new FallingSprite(uid, entry.x, entry.y, entry.text, x, y, entry.width, entry.height));
			break;
		case 12:
			Game.addActor(new Enemy2(uid, entry.x, 12, entry.text, x, y, entry.width, entry.height));
			break;
		case 13:
			// Within type 13, entry x 110 builds an Effect and every other x builds an Enemy.
			if (entry.x == 110) {
				Game.addActor(new Effect(uid, entry.x, 13, entry.text, x, y, entry.width, entry.height));
			} else {
				Game.addActor(new Enemy(uid, entry.x, 13, entry.text, x, y, entry.width, entry.height));
			}
			break;
		case 14:
			Game.addActor(new Enemy2(uid, entry.x, 14, entry.text, x, y, entry.width, entry.height));
			break;
		case 15:
			Game.addActor(new Enemy2(uid, entry.x, 15, entry.text, x, y, entry.width, entry.height));
			break;
		case 16:
			Game.addActor(new Enemy2(uid, entry.x, 16, entry.text, x, y, entry.width, entry.height));
			break;
		case 17:
			Game.addActor(new Enemy2(uid, entry.x, 17, entry.text, x, y, entry.width, entry.height));
			break;
		case 18:
			Game.addActor(new Enemy2(uid, entry.x, 18, entry.text, x, y, entry.width, entry.height));
			break;
		case 19:
			Game.addActor(new MonsterSprite(uid, entry.x, 19, entry.text, x, y, entry.width, entry.height));
			break;
		// Unlisted types, such as 11, still spawn an Enemy2, but with type 0 instead of entry.y.
		default:
			Game.addActor(new Enemy2(uid, entry.x, 0, entry.text, x, y, entry.width, entry.height));
		}

	}

	/**
	 * Draws the stateId animation cropped to at most 26 by 26 and centred in the actor's width:
	 * for width 40, drawW is 26 and the x offset is 40/2 - 26/2 = 7.
	 */
	@Override
	public void draw(ScaledGraphics g, int amt, int z) {
		Animation anim = Assets.getAnimation((short) this.stateId);
		if (anim.image != null) {
			if (this.drawW <= 0) {
				// A negative width means the size comes from the bitmap: one tile wide, with the
				// tile height divided by sizeDivisor.
				if (this.width < 0) {
					this.height = GameImage.getTileHeight(anim.image.bitmap) / this.sizeDivisor;
					this.width = GameImage.getTileWidth(anim.image.bitmap);
				}

				// draw size is capped at 26 pixels
				this.drawW = this.width;
				this.drawH = this.height;
				if (this.drawW > 26) {
					this.drawW = 26;
				}

				if (this.drawH > 26) {
					this.drawH = 26;
				}
			}

			g.drawRegion(anim.image, this.width / 2 - this.drawW / 2, 0, this.drawW, this.drawH, 0, amt, z, 3, false);
		}
	}

	/**
	 * stateTime is stamped only on the first tick that sees a dead monster outside action 4, so
	 * updateDeath's respawn timer measures from that moment.
	 */
	@Override
	public void update() {
		if (this.dead && this.action != 4) {
			this.action = 4;
			this.stateTime = Client.currentTime;
		}

		if (this.autoMove && this.moving) {
			this.moveToDest();
		}

		this.updateStatus();
		super.update();
	}

	/**
	 * The shadow is drawn first so the body is painted over it.
	 */
	@Override
	public void render(ScaledGraphics g) {
		this.drawShadow(g);
		this.drawBody(g, this.posX, this.posY);
	}

	/**
	 * Advances one frame unless paused and wraps at the end of the current pattern. On a wrap,
	 * action 3 and a non-special action 2 return to idle. A special attack continues until
	 * aggroTicks counts down to zero: aggroTicks 3 ends it on the third wrap (3, 2, 1, 0).
	 */
	public void advanceFrame() {
		if (!this.paused) {
			++this.frame;
			if (this.frame > this.attackPatterns[this.action][this.direction > 2 ? 2 : this.direction].length - 1) {
				this.frame = 0;
				if (this.action == 3) {
					this.action = 0;
					this.velX = 0;
					this.velY = 0;
				}

				if (this.action == 2) {
					if (!this.isSpecialState()) {
						this.action = 0;
						this.velX = 0;
						this.velY = 0;
					} else {
						if (this.aggroTicks >= 0) {
							this.aggroTicks--;
						}

						if (this.aggroTicks <= 0) {
							this.action = 0;
							this.velX = 0;
							this.velY = 0;
						}
					}
				}
			}

			// A walk that has lost its velocity falls back to idle at frame 0.
			if (this.action == 1 && this.velX == 0 && this.velY == 0) {
				this.action = 0;
				this.frame = 0;
			}

			if (this.cooldown > 0) {
				--this.cooldown;
			}

			if (this.dead || this.action == 4) {
				if (this.behavior == 3 || this.behavior == 4) {
					++this.idleTicks;
					if (this.idleTicks > 600) {
						this.removed = true;
					}
				}
			}

		}
	}

	public static Banner findCatalog(int idPlayer) {
		for (int i = 0; i < catalog.size(); i++) {
			Banner entry = (Banner) catalog.get(i);
			if (entry.x == idPlayer) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Runs only for monsters that are not behavior 5, not a boss or giant, and free to act.
	 * Behaviors 3 and 4 walk to targetX/targetY and vanish there with effects. Every other
	 * behavior wanders near its spawn, facing the player when close and staying leashed to
	 * attackRange.
	 */
	public void updateAi() {
		if (this.behavior != 5 && !this.isBoss() && !this.isGiant() && !this.stunned) {
			if (!this.frozen && !this.petrified && !this.sleeping && !this.rooted) {
				if (!this.paused) {
					int distToSpawn;
					if (this.behavior != 3 && this.behavior != 4) {
						distToSpawn = this.distance(this.posX, this.posY, this.spawnX, this.spawnY);
						// Leash limit of one and a half ranges: attackRange 60 gives 60 + 30 = 90.
						if (distToSpawn > this.attackRange + this.attackRange / 2) {
							// too far from spawn: jump back when nobody can see it, otherwise walk back
							if (!this.isOnScreen(this) && !this.isAreaOnScreen(this.spawnX, this.spawnY, this.width, this.height)) {
								this.posX = this.spawnX;
								this.posY = this.spawnY;
								this.destX = this.spawnX;
								this.destY = this.spawnY;
							} else {
								this.destX = this.spawnX;
								this.destY = this.spawnY;
								this.moveToDest();
							}
						} else if (!this.isOnScreen(this) && !this.isAreaOnScreen(this.spawnX, this.spawnY, this.width, this.height)) {
							this.posX = this.spawnX;
							this.posY = this.spawnY;
							this.destX = this.spawnX;
							this.destY = this.spawnY;
						} else {
							++this.stepCounter;
							if (this.action != 4) {
								// While pauseCount is positive, the monster stands still for one
								// tick per count.
								if (this.pauseCount > 0) {
									this.stepCounter = 0;
									this.action = 0;
									this.velX = 0;
									this.velY = 0;
									--this.pauseCount;
								} else if (this.distance(this.posX + this.velX, this.posY + this.velY, Game.player.posX, Game.player.posY) < 50) {
									if (this.action == 1) {
										if (this.stepCounter > this.sightRange / 2 || MathUtil.randomInt(12) == 0
												|| this.distance(this.posX + this.velX, this.posY + this.velY, this.spawnX, this.spawnY) >= this.attackRange - this.speed) {
											this.stepCounter = 0;
											this.action = 0;
											this.velX = 0;
											this.velY = 0;
											if (this.posX > Game.player.posX) {
												this.direction = 2;
											} else {
												this.direction = 3;
											}
										}
									} else if (this.action != 0 && MathUtil.randomInt(30) != 0) {
									} else {
										this.velX = 0;
										this.velY = 0;
										// Near the player, a new walk uses speed - 2.
										if (this.stepCounter > this.sightRange) {
											this.stepCounter = 0;
											this.action = 1;
											this.direction = MathUtil.randomInt(4);
											this.walk(this.speed - 2);
										}

										if (this.posX > Game.player.posX) {
											this.direction = 2;
										} else {
											this.direction = 3;
										}
									}
								} else if (this.action == 1) {
									// A walk stops after more than sightRange steps, on a 0 from
									// randomInt(16), or when the next position would be at least
									// attackRange - speed from spawn.
									if (this.stepCounter > this.sightRange || MathUtil.randomInt(16) == 0
											|| this.distance(this.posX + this.velX, this.posY + this.velY, this.spawnX, this.spawnY) >= this.attackRange - this.speed) {
										this.stepCounter = 0;
										this.action = 0;
										this.velX = 0;
										this.velY = 0;
									}
								} else if (this.action == 0) {
									this.velX = 0;
									this.velY = 0;
									if (this.stepCounter > this.sightRange / 2 || MathUtil.randomInt(12) == 0) {
										this.stepCounter = 0;
										this.action = 1;
										this.direction = MathUtil.randomInt(4);
										this.walk(this.speed);
									}
								}

								// outside its range: turn toward the spawn point
								if (this.distance(this.posX, this.posY, this.spawnX, this.spawnY) > this.attackRange) {
									// Turns along the axis with the larger offset: an offset of
									// (-80, 30) from spawn picks x, and since posX is below
									// spawnX, direction 3.
									if (MathUtil.abs(this.posX - this.spawnX) > MathUtil.abs(this.posY - this.spawnY)) {
										if (this.posX > this.spawnX) {
											this.direction = 2;
										} else {
											this.direction = 3;
										}
									} else if (this.posY > this.spawnY) {
										this.direction = 1;
									} else {
										this.direction = 0;
									}

									this.walk(this.speed);
								}
							}
						}
					} else {
						// Behaviors 3 and 4 head for targetX/targetY instead of wandering.
						this.destX = this.targetX;
						this.destY = this.targetY;
						this.moveToDest();
						distToSpawn = this.distance(this.posX, this.posY, this.destX, this.destY);
						// Arrival within half a tile fires the burst once; clearing triggerPending
						// and setting removed keep it from repeating.
						if (distToSpawn <= Config.TILE_SIZE / 2 && this.triggerPending) {
							int i;
							if (this.behavior == 3) {
								Game.spawnEffect(36, this.posX, this.posY - this.height / 2);
								Config.soundId = 103;
							} else if (this.behavior == 4) {
								for (i = 0; i < 3; i++) {
									int m4h = this.height;
									int m4w = this.width;
									// A width or height of 1 or less uses 40 for the scatter
									// spread of the three effects.
									if (this.height <= 1) {
										m4h = 40;
									}

									if (this.width <= 1) {
										m4w = 40;
									}

									Game.spawnEffect(36, this.posX + MathUtil.randomSigned(m4w / 2), this.posY - this.height / 2 + MathUtil.randomSigned(m4h / 2));
								}

								Config.soundId = 110;
							}

							this.removed = true;
							this.triggerPending = false;
						}

					}
				}
			}
		}
	}

	/**
	 * Standing and wandering without a leash. It uses the same sightRange thresholds and random
	 * rolls as updateAi and calls wander instead of walk. On stopping, it faces the actor found
	 * for targetId with type 0, if there is one.
	 */
	public void updateIdle() {
		if (this.behavior != 5) {
			++this.stepCounter;
			if (this.action != 4) {
				if (this.action == 1) {
					if (this.stepCounter > this.sightRange || MathUtil.randomInt(16) == 0) {
						this.stepCounter = 0;
						this.action = 0;
						this.velX = 0;
						this.velY = 0;
						Actor tempActor = this.findActor(this.targetId, (byte) 0);
						if (tempActor != null) {
							if (this.posX > tempActor.posX) {
								this.direction = 2;
							} else {
								this.direction = 3;
							}
						}
					}
				} else if (this.action == 0) {
					this.velX = 0;
					this.velY = 0;
					if (this.stepCounter > this.sightRange / 2 || MathUtil.randomInt(12) == 0) {
						this.stepCounter = 0;
						this.action = 1;
						this.direction = MathUtil.randomInt(4);
						this.wander(this.speed);
					}
				}
			}
		}
	}

	/**
	 * With a queued entry, it steps toward that entry's target and attacks once its next position
	 * is within the skill's range. Without one, it follows targetId and stops within chaseRange.
	 * If the target is gone, chasing is cleared in both cases.
	 */
	public void updateChase() {
		if (this.behavior != 5 && !this.frozen && !this.petrified) {
			if (this.pathQueue != null && this.pathQueue.size() > 0) {
				AttackEntry atkEntry = (AttackEntry) this.pathQueue.get(0);
				if (Client.currentTime - this.lastSeenTime > this.retargetInterval) {
					this.targetId = atkEntry.targetId;
					atkEntry.skill = this.skill;
					this.startAttack();
					this.flushAttackQueue();
				} else {
					Actor target = this.findActor(atkEntry.targetId, atkEntry.targetType);
					if (target == null) {
						this.chasing = false;
					} else {
						this.destX = target.posX;
						this.destY = target.posY;
						int attackRangeMonster = atkEntry.skill.range;
						int distance = this.distance(this.posX + this.velX, this.posY + this.velY, target.posX, target.posY);
						if (distance <= attackRangeMonster) {
							this.targetId = atkEntry.targetId;
							this.startAttack();
							this.flushAttackQueue();
						} else if (MathUtil.abs(this.posX - this.destX) < 4 && MathUtil.abs(this.posY - this.destY) < 4) {
						} else {
							// Reached only when the destination is 4 or more away on some axis;
							// within 4 on both axes the monster holds still.
							this.stepTowardDest();
						}
					}
				}
			} else {
				Actor target = this.findActor(this.targetId, (byte) 0);
				if (target == null) {
					this.chasing = false;
				} else {
					this.destX = target.posX;
					this.destY = target.posY;
					if (this.distance(this.posX + this.velX, this.posY + this.velY, target.posX, target.posY) <= this.chaseRange) {
						this.velX = 0;
						this.velY = 0;
						this.action = 0;
						this.destX = this.posX;
						this.destY = this.posY;
						// A 0 from randomInt(30) sets cooldown to 20 frames.
						if (MathUtil.randomInt(30) == 0) {
							this.cooldown = 20;
						}

						if (this.posX > target.posX) {
							this.direction = 2;
						} else {
							this.direction = 3;
						}
					} else if (MathUtil.abs(this.posX - this.destX) < 4 && MathUtil.abs(this.posY - this.destY) < 4) {
					} else {
						this.stepTowardDest();
					}
				}
			}
		}
	}

	/**
	 * The same queued-attack step as the first branch of updateChase, without its behavior-5,
	 * frozen and petrified checks, and doing nothing when the queue is empty.
	 */
	public void updateQueuedAttack() {
		if (this.pathQueue != null && this.pathQueue.size() > 0) {
			AttackEntry atkEntry = (AttackEntry) this.pathQueue.get(0);
			if (Client.currentTime - this.lastSeenTime > this.retargetInterval) {
				this.targetId = atkEntry.targetId;
				atkEntry.skill = this.skill;
				this.startAttack();
				this.flushAttackQueue();

			} else {
				Actor target = this.findActor(atkEntry.targetId, atkEntry.targetType);
				if (target == null) {
					this.chasing = false;
				} else {
					this.destX = target.posX;
					this.destY = target.posY;
					int distance = this.distance(this.posX + this.velX, this.posY + this.velY, target.posX, target.posY);
					if (distance <= atkEntry.skill.range) {
						this.targetId = atkEntry.targetId;
						this.startAttack();
						this.flushAttackQueue();
					} else if (MathUtil.abs(this.posX - this.destX) < 4 && MathUtil.abs(this.posY - this.destY) < 4) {
					} else {
						this.stepTowardDest();
					}
				}
			}
		}
	}

	/**
	 * Restores a fresh state near spawn: full hp, buffs and status cleared, knockback zeroed, and
	 * stunDuration back to 5.
	 */
	public void respawn() {
		this.placeNearSpawn();
		this.chasing = false;
		this.clearStatus();
		this.stunTicks = 0;
		this.cooldown = 0;
		this.stunDuration = 5;
		this.frame = 0;
		this.action = 0;
		this.stepCounter = 0;
		this.dead = false;
		this.knockX = 0;
		this.knockY = 0;
		this.hp = this.maxHp;
		this.buffs.clear();
		this.knockPower = 0;
		this.knockTimer = 0;
	}

	/**
	 * In action 4, counts stunTicks, applies the knockback slide and runs the boss explosion
	 * sequence. It respawns a dead monster, checked on every tenth client frame, once more than
	 * respawnSeconds whole seconds have passed since stateTime. With respawnSeconds 5 that needs
	 * 6000 ms, since 5999 / 1000 is 5, and a negative value never respawns. Outside action 4 it
	 * only turns hp <= 0 into action 4.
	 */
	public void updateDeath() {
		int j;
		int i;
		if (this.action == 4) {
			++this.stunTicks;
			if (Client.frameCounter % 10 == 0 && this.respawnSeconds >= 0 && this.dead
					&& (Client.currentTime - this.stateTime) / 1000L > (long) this.respawnSeconds) {
				this.respawn();
			}

			if (!this.dead) {
				// slide with the knockback, slowing down over time
				this.posX += this.knockX;
				this.posY += this.knockY;
				// Decay: knockTimer drops 3 per tick, and on running out with knockPower above 2,
				// the power drops 2 and restarts the timer while each slide component moves 1
				// toward zero. knockPower 6 gives timer 6, 3, 0, then power 4 with timer 4, 1, -2,
				// then power 2 with timer -1.
				if (this.knockTimer > 0) {
					this.knockTimer -= 3;
					if (this.knockTimer <= 0 && this.knockPower > 2) {
						this.knockPower -= 2;
						this.knockTimer = this.knockPower;
						if (MathUtil.abs(this.knockX) > 1) {
							this.knockX -= this.knockX / MathUtil.abs(this.knockX);
						}

						if (MathUtil.abs(this.knockY) > 1) {
							this.knockY -= this.knockY / MathUtil.abs(this.knockY);
						}
					}
				} else {
					// Once the timer is spent, the slide halves each tick; an arithmetic shift
					// keeps -1 at -1.
					this.knockX >>= 1;
					this.knockY >>= 1;
				}

				if (this.stunTicks >= this.stunDuration) {
					Game.spawnEffect(11, this.posX, this.posY - this.height / 4);
					// A monster that is both boss and giant is marked dead only after
					// deathCountdown has fallen below -10.
					if (this.isBoss() && this.isGiant()) {
						if (this.deathCountdown < -10) {
							this.dead = true;
						}
					} else {
						this.dead = true;
					}
				}
			}

			// deathCountdown drops every tick. While it is positive and fewer than 70 frames have
			// run, randomInt(3) returning 1 spawns 1 to 3 scattered effect-36 bursts. The 70th
			// frame spawns six more and removes the monster.
			if (this.isBoss() || this.isGiant() || this.kind == 16) {
				--this.deathCountdown;
				if (this.deathCountdown > 0 && this.deathFrames < 70) {
					++this.deathFrames;
					if (MathUtil.randomInt(3) == 1) {
						if (MathUtil.randomInt(2) == 1) {
							Config.soundId = 103;
						}

						for (i = MathUtil.randomRange(1, 3), j = 0; j < i; ++j) {
							int offsetX = MathUtil.randomSigned(25);
							int offsetY = MathUtil.randomSigned(30);
							Game.spawnEffect(36, this.posX + offsetX, this.posY - this.height / 3 + 10 + offsetY);
							if (MathUtil.randomInt(3) == 1) {
								Game.spawnEffect(9, this.posX + offsetX, this.posY - this.height / 3 + 10 + offsetY);
							}
						}
					}

					if (this.deathFrames >= 70) {
						for (j = 0; j < 6; ++j) {
							int offsetX = MathUtil.randomSigned(25);
							int offsetY = MathUtil.randomSigned(30);
							Game.spawnEffect(36, this.posX + offsetX, this.posY - this.height / 3 + 10 + offsetY);
							if (MathUtil.randomInt(3) == 1) {
								Game.spawnEffect(9, this.posX + offsetX, this.posY - this.height / 2 + 10 + offsetY);
							}
						}

						this.removed = true;
						return;
					}
				}
			}
		} else {
			// hp is clamped to 0 so later checks see no negative value.
			if (this.hp <= 0) {
				this.hp = 0;
				this.action = 4;
				this.stateTime = Client.currentTime;
				this.clearStatus();
			}

		}
	}

	/**
	 * Kind 7 returns exactly to spawn. Others try random spots within MathUtil.randomSigned(48) of
	 * spawn until the tile is neither 1 nor -1. The sixteenth attempt ends on the spawn point
	 * itself, whatever its tile.
	 */
	public void placeNearSpawn() {
		if (this.kind == 7) {
			this.posX = this.spawnX;
			this.posY = this.spawnY;
		} else {
			int count = 0;

			// try random spots around the spawn until a free tile is found, then give up
			boolean free;
			do {
				this.posX = this.spawnX + MathUtil.randomSigned(48);
				this.posY = this.spawnY + MathUtil.randomSigned(48);
				int tile = Client.world.tileAt(this.posX, this.posY);
				free = tile != 1 && tile != -1;
				++count;
				if (count > 15) {
					this.posX = this.spawnX;
					this.posY = this.spawnY;
					free = true;
				}
			} while (!free);

		}
	}

	/**
	 * Puts the monster in action 4, with a per-tick slide of (dx, dy) that updateDeath decays and
	 * a stun of stunDuration ticks; bosses, giants and kind 16 get no slide.
	 */
	public void knockBack(int dx, int dy, int stunDuration, int knockPower) {
		this.stateTime = Client.currentTime;
		this.action = 4;
		this.velX = 0;
		this.velY = 0;
		this.knockX = dx;
		this.knockY = dy;
		this.knockTimer = knockPower;
		this.knockPower = knockPower;
		this.stunDuration = stunDuration;
		this.dead = false;
		if (this.isBoss() || this.isGiant() || this.kind == 16) {
			this.knockX = 0;
			this.knockY = 0;
			this.knockTimer = 0;
			this.knockPower = 0;
		}

	}

	public void stopMoving() {
		this.velX = 0;
		this.velY = 0;
		this.destX = this.posX;
		this.destY = this.posY;
	}

	/**
	 * Stamps the monster's own skill on the first queued entry before sending.
	 */
	@Override
	public void releaseQueue() {
		if (this.pathQueue != null && this.pathQueue.size() > 0) {
			AttackEntry temp = (AttackEntry) this.pathQueue.get(0);
			temp.skill = this.skill;
		}

		this.flushAttackQueue();
	}

	/**
	 * Sends the whole queue through EffectLoader using the first entry's skill id and level, with
	 * skill 124 going to sendSpecialAttack. An entry without a skill is not sent, but the queue is
	 * dropped either way.
	 */
	public void flushAttackQueue() {
		if (this.pathQueue != null && this.pathQueue.size() > 0) {
			AttackEntry attackEntry = (AttackEntry) this.pathQueue.get(0);
			if (attackEntry != null && attackEntry.skill != null) {
				if (attackEntry.skill.id == 124) {
					EffectLoader.getInstance().sendSpecialAttack(attackEntry.skill.id, this.id, (byte) 1, this.pathQueue,
							attackEntry.skill.level);
				} else {
					EffectLoader.getInstance().sendAttack(attackEntry.skill.id, this.id, (byte) 1, this.pathQueue, attackEntry.skill.level);
				}
			}

			this.pathQueue = null;
		}
	}

	@Override
	public void resetAction() {
	}
}
