/*
 * Holds an item's inventory data (id, names, attributes, slot counts, stat bonuses) and draws it
 * in one of two ways. The constructor and reset fill the same fields, and reset also lets one
 * object be reused. drawItem branches on hasSprite. With an entry in Pet.effectSets it draws the
 * first EffectData at frameIndex through drawSprite, then steps frameIndex with advanceFrame, so
 * each call shows the next frame. Otherwise it cuts one cell from the animation sheet, chosen by
 * pickFrame from category, direction and Client.frameCounter.
 */
package effect;

import app.core.GameImage;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Animation;
import app.geometry.MathUtil;

public class Item extends Effect2 {
	public short weight;
	public int level;
	public int frameIndex;
	public short hpBonus, mpBonus, atkBonus, defBonus, spdBonus, luckBonus, critBonus;
	public short[] bonusStats;
	public int category;
	public boolean hasSprite;
	public byte frameRows;
	public byte spriteId;
	public AttrValue passiveEffect;
	
	public Item() {
	}
	
	public Item(int id, String name, int iconIndex, int usage, int count, int slot, AttrValue[] attrs, 
			int attrCount, short defaultSlots, int category, byte frameRows, byte sprite) {
		this.name = name;
		this.displayName = name;
		this.iconIndex = iconIndex;
		this.id = id;
		this.bonus = 0;
		if (bonus > 0)
			this.displayName += " +" + bonus;
		this.powerA = usage;
        this.powerB = count;
        this.type = slot;
        this.attrs = attrs;
        this.attrCount = attrCount;
        this.slotIndex = -1;
        this.lifetime = 0;
        this.rarity = defaultSlots;
        this.usedCount = 0;
        this.charges = 0;
        this.delay = 0;
        if (this.delay > 0)
        	this.timestamp = Client.currentTime;
        else
        	this.timestamp = 0;
        this.stack = 0;
		this.category = category;
        // The sprite id, as a string, is the registry key. hasSprite is set only when an entry
        // exists.
        ObjectList res = (ObjectList) Pet.effectSets.get("" + sprite);
        if (res != null) 
        	this.hasSprite = true;
        this.frameRows = frameRows;
        this.spriteId = sprite;
        // lifetime and timestamp were just set to 0, so here only a non-empty attrs array leads to
        // applyAttrs and reload.
        if ((this.attrs != null && this.attrs.length > 0) || lifetime > 0 || timestamp > 0) {
        	if (this.attrs != null && this.attrs.length > 0) {
        		MathUtil.applyAttrs(attrs);
        	}
        	reload();
        }
        this.sizeLimit = 10;
        // passiveEffect ends as the last attribute with type 6 or lower and a positive value,
        // since later matches overwrite earlier ones; types 2 (value 5), 9 (value 3), 4 (value 1)
        // leave the type 4 entry.
        if (this.attrs != null && this.attrs.length > 0) {
        	for (int i = 0; i < this.attrs.length; i++) {
        		AttrValue attr = this.attrs[i];
        		if (attr.type <= 6 && attr.value > 0) {
        			this.passiveEffect = attr;
        		}
        	}
        }
	}
	
	// 原位重置字段。
	public void reset(int id, String name, int iconIndex, int usage, int count, int slot, AttrValue[] attrs, 
			int attrCount, short defaultSlots, int category, byte frameRows, byte sprite) {
		this.name = name;
		this.displayName = name;
		this.iconIndex = iconIndex;
		this.id = id;
		this.bonus = 0;
		if (bonus > 0)
			this.displayName += " +" + bonus;
		this.powerA = usage;
        this.powerB = count;
        this.type = slot;
        this.attrs = attrs;
        this.attrCount = attrCount;
        this.slotIndex = -1;
        this.lifetime = 0;
        this.rarity = defaultSlots;
        this.usedCount = 0;
        this.charges = 0;
        this.delay = 0;
        if (this.delay > 0)
        	this.timestamp = Client.currentTime;
        else
        	this.timestamp = 0;
        this.stack = 0;
		this.category = category;
        // Cleared first so an attribute picked on an earlier use of this object cannot survive
        // when the new attrs have no match.
        this.passiveEffect = null;
        // Unlike the constructor, this also sets hasSprite to false when the registry has no
        // entry, so a reused item does not keep a stale true.
        this.hasSprite = Pet.effectSets.get("" + sprite) != null;
        this.frameRows = frameRows;
        this.spriteId = sprite;
        if ((this.attrs != null && this.attrs.length > 0) || lifetime > 0 || timestamp > 0) {
        	if (this.attrs != null && this.attrs.length > 0) {
        		MathUtil.applyAttrs(attrs);
        	}
        	reload();
        }
        this.sizeLimit = 10;
        if (this.attrs != null && this.attrs.length > 0) {
        	for (int i = 0; i < this.attrs.length; i++) {
        		AttrValue attr = this.attrs[i];
        		if (attr.type <= 6 && attr.value > 0) {
        			this.passiveEffect = attr;
        		}
        	}
        }
	}
	
	// 记录冷却类型与冷却时间。
	public void setCooldown(int cz, long add) {
		this.cooldownKind = cz;
		this.cooldownTime = add;
	}
	
	public void setStats(int level, short hpBonus, short luckBonus, short spdBonus, short defBonus, short atkBonus, short mpBonus, short critBonus, short weight) {
		this.level = level;
		this.hpBonus = hpBonus;
		this.mpBonus = mpBonus;
		this.luckBonus = luckBonus;
		this.spdBonus = spdBonus;
		this.defBonus = defBonus;
		this.atkBonus = atkBonus;
		this.critBonus = critBonus;
		this.weight = weight;
		// Index order is luck, speed, defence, attack; hp, mp, crit and weight are kept only in
		// their own fields.
		this.bonusStats = new short[] { luckBonus, spdBonus, defBonus, atkBonus };
	}
	
	@Override
	public void draw(ScaledGraphics g, int viewW, int viewH, int winX, int winY, int curUnit) {
		super.draw(g, viewW, viewH, winX, winY, curUnit);
	}
	

	
	// 在屏幕坐标 (x, y) 处绘制物品。
	public void drawItem(ScaledGraphics g, int x, int y, int box, int yCorrection, int picker, int vicoffy) {
		// isDisabled() 为真时精灵下移 15 像素
		Animation ani = Assets.getAnimation((short) this.spriteId);
		int isDone = 0;
		if (hasSprite) {
			// With a sprite entry but no loaded image, the method returns before drawing anything,
			// including the shadow.
			if (ani.image == null) return;
			if (isDisabled())
				isDone = 15;
			g.drawImage(Actor.shadowImage, x, y + 10, 3, true);
			drawSprite(g, ani, x, y + isDone);
			advanceFrame();
		} else {
			// Category 2 items get no shadow and are not lifted by 10 pixels.
			if (category != 2) {
				g.drawImage(Actor.shadowImage, x, y + 10, 3, true);
				y-=10;
			}
			if (ani.image != null) {
				// Cell height is the sheet height divided by frameRows, and width is half the
				// sheet, so the sheet has two columns.
				int h = GameImage.getTileHeight(ani.image.bitmap) / this.frameRows;
		        int w = GameImage.getTileWidth(ani.image.bitmap) / 2;
		        
		        // The picked value v selects column v / 3 and row v % 3, so v = 4 draws column 1,
		        // row 1.
		        g.drawRegion(ani.image, 
		        		w * (pickFrame(picker) / 3), h*(pickFrame(picker) % 3), w, h, 
		        		0, x , y + yCorrection, 
	                   33, true);
			}
		}
	}
	
	public void drawSprite(ScaledGraphics g, Animation model, int x, int y) {
		ObjectList ate = new ObjectList();
		ObjectList fat = (ObjectList) Pet.effectSets.get("" + this.spriteId);
		// A missing registry entry is replaced by an empty list, so the size check ends the call.
		if (fat == null) fat = ate;
		if (fat.size() == 0) return;
		// Exceptions from the cast or the drawing are swallowed, so a bad entry draws nothing for
		// this frame.
		try {
			EffectData ed = (EffectData) fat.get(0);
			if (ed != null && (ObjectList)Pet.effectSets.get("" + this.spriteId) != null
				&& (model != null && model.image != null)) {
					ed.drawLayers(g, ed.getFrameValue(frameIndex, 0, 0), x, y + 0 - 0, 0, model.image);
			}
		} catch (Exception e) {}
	}
	
	public void advanceFrame() {
		ObjectList ate = new ObjectList();
		ObjectList fat = (ObjectList) Pet.effectSets.get("" + this.spriteId);
		if (fat == null) fat = ate;
		if (fat.size() > 0) {
			EffectData ed = (EffectData) fat.get(0);
			// The index wraps at the length of the first animation's data; with 6 entries, frame 5
			// goes back to 0.
			this.frameIndex = (byte) ((this.frameIndex + 1) % ed.getAnimationAt(0, 0).data.length);
		}
	}
	
	public int pickFrame(int dir) {
		byte[] off;
		// Categories 0 to 3 use tables A to D, and any other category uses table E. dir picks the
		// row, and the frame cycles with the global Client.frameCounter, so a 4-entry list at
		// counter 10 yields off[2].
		switch (this.category) {
		case 0:
			off = Pet.tableA[dir][0];
			return off[Client.frameCounter % off.length];
		case 1:
			off = Pet.tableB[dir][0];
			return off[Client.frameCounter % off.length];
		case 2:
			off = Pet.tableC[dir][0];
			return off[Client.frameCounter % off.length];
		case 3:
			off = Pet.tableD[dir][0];
			return off[Client.frameCounter % off.length];
		default:
			off = Pet.tableE[dir][0];
			return off[Client.frameCounter % off.length];
		}
	}
	
	public boolean isDisabled() {
		ObjectList ate = new ObjectList();
		ObjectList fat = (ObjectList) Pet.effectSets.get("" + this.spriteId);
		if (fat == null) fat = ate;
		EffectData ed = (EffectData) fat.get(0);
		// True when the first entry's topOffset is -5 or lower; drawItem then draws the sprite 15
		// pixels lower.
		return ed != null && ed.topOffset <= -5;
	}
}
