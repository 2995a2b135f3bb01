/*
 * Item definition record with static caches and helpers. getItem() creates an empty placeholder on
 * first use, stores it in itemCache and asks EffectLoader for the item, asking again while its
 * name is still null. getCachedItem() reads a separate map, dataCache, and never sends a request.
 * The three removal helpers drop Effect2 entries from effect lists by owner or by type.
 */
package app.geometry;

import app.core.ObjectList;
import app.core.ObjectMap;
import app.handler.EffectLoader;
import effect.Effect2;

public class ItemDef {
	public byte type;
	public byte subtype;
	public static final byte TYPE_F = 0;
	public static final byte TYPE_G = 1;
	public static final byte TYPE_H = 2;
	public static final byte TYPE_I = 3;
	public static final byte TYPE_J = 4;
	public static final byte TYPE_K = 5;
	public static final byte TYPE_L = 6;
	public static final byte TYPE_M = 7;
	public static final byte TYPE_N = 8;
	public static final byte TYPE_O = 9;
	public static final byte TYPE_P = 10;
	public static final byte TYPE_Q = 12;
	public static final byte TYPE_R = 13;
	public static final byte TYPE_S = 14;
	public static final byte TYPE_A = 8;
	public static final byte TYPE_B = 9;
	public static final byte TYPE_C = 10;
	public static final byte TYPE_D = 11;
	public static final byte SUB_S = 0;
	public static final byte SUB_T = 1;
	public static final byte SUB_U = 2;
	public static final byte SUB_V = 3;
	public static final byte SUB_W = 4;
	public static final byte SUB_X = 5;
	public static final byte SUB_Y = 6;
	public static final byte SUB_Z = 7;
	public static final byte TYPE_E = 14;
	public static boolean enabled = true;
	public int itemId;
	public int level;
	public String name;
	public int attack;
	public int defense;
	public int weight;
	public int[] stats;
	public byte[] icon;
	public static int[] typeLookup = new int[] { -1, 0, 3, 4, 5, 12, 2, 1, 6, 4, 7, -2, -2, -2, -2, -2, -2,
			-2, -2, -2, -2, -2, -2, -2, -2 };
	public static int[] subtypeLookup = new int[] { 1, 7, 6, 2, -1, 4, 8, 10, 0, 0, 0, 0, 5 };
	public static ObjectMap dataCache = new ObjectMap();
	public static ObjectMap spareCacheA = new ObjectMap();
	public static ObjectMap spareCacheB = new ObjectMap();
	public static ObjectMap itemCache = new ObjectMap();
	public static ObjectMap spareCacheC = new ObjectMap();
	public long expireTime;
	public String description;
	public byte rarity;
	public byte category;
	public int durability;
	public int rank;
	boolean ready = false;
	/**
	 * Counts getItem calls made while name is still null; it resets after each repeated request.
	 */
	int loadCount;

	public ItemDef() {
	}

	/**
	 * Takes narrow types for the stats and widens them into the int fields.
	 */
	public ItemDef(short itemId, String name, byte attack, byte defense, byte weight, short level, int[] stats,
			byte[] icon) {
		this.itemId = itemId;
		this.level = level;
		this.name = name;
		this.attack = attack;
		this.defense = defense;
		this.weight = weight;
		this.stats = stats;
		this.icon = icon;
	}

	public ItemDef(short itemId, short level, long expireTime, String name, String description, byte rarity,
			byte category, byte durability, short rank, boolean ready) {
		this.itemId = itemId;
		this.level = level;
		this.expireTime = expireTime;
		this.name = name;
		this.description = description;
		this.rarity = rarity;
		this.category = category;
		this.durability = durability;
		this.rank = rank;
		this.ready = ready;
	}

	/**
	 * Removes every entry in Effect2.effects with this owner. The index steps back after each
	 * removal, so the element that moves into the freed slot is still checked; with owners [5, 5,
	 * 7] and ownerId 5, both 5s go.
	 */
	public static void removeEffectsFor(int ownerId) {
		for (int i = 0; i < Effect2.effects.size(); ++i) {
			Effect2 effect = (Effect2) Effect2.effects.get(i);
			if (effect.ownerId == ownerId) {
				Effect2.effects.remove(effect);
				--i;
			}
		}

	}

	/**
	 * Same owner-based removal, applied to Effect2.globalEffects.
	 */
	public static void removeGlobalEffects(int ownerId) {
		for (int i = 0; i < Effect2.globalEffects.size(); ++i) {
			Effect2 effect = (Effect2) Effect2.globalEffects.get(i);
			if (effect.ownerId == ownerId) {
				Effect2.globalEffects.remove(effect);
				--i;
			}
		}

	}

	/**
	 * Same removal on a caller-supplied list, matching on the effect type instead of the owner.
	 */
	public static void removeEffectsFrom(int type, ObjectList list) {
		for (int i = 0; i < list.size(); ++i) {
			Effect2 effect = (Effect2) list.get(i);
			if (effect.type == type) {
				list.remove(effect);
				--i;
			}
		}

	}

	/**
	 * The placeholder is cached before the request is sent, so later calls reuse it instead of
	 * requesting again. Its fields keep their defaults until something sets them.
	 */
	public static ItemDef getItem(short id) {
		ItemDef item = (ItemDef) itemCache.get("" + id);
		if (item == null) {
			item = new ItemDef();
			itemCache.put("" + id, item);
			EffectLoader.getInstance().requestItem(id);
		}

		// re-request the item every 200 calls while its data has not arrived
		if (item.name == null) {
			++item.loadCount;
			if (item.loadCount >= 200) {
				EffectLoader.getInstance().requestItem(id);
				item.loadCount = 0;
			}
		}

		return item;
	}

	/**
	 * Returns null when the id is not in dataCache.
	 */
	public static ItemDef getCachedItem(short id) {
		return (ItemDef) dataCache.get("" + id);
	}
}
