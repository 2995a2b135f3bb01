/*
 * Keeps the member list of one party, starting with the name passed to the constructor. Members
 * are added with placeholder hp 10 of 10 and updated by exact name. markRemoved only flags a
 * member, and flushRemoved sweeps flagged members out, or empties the whole list when dirty is
 * set. refreshMembership and syncMember match members to actors by name and set each actor's
 * inParty flag.
 */
package effect;

import app.core.ObjectList;
import app.ui.Game;

public class Party {
	// table miem trong nhom
	public ObjectList parties = new ObjectList("MainParty vecPartys");
	// ten chủ phòng
	public String name;
	// check reset table
	public boolean dirty = false;

	public Party(String name, short charId, int charLevel, byte charClassId) {
		this.name = name;
		this.parties.clear();
		this.dirty = false;
		this.addParty(name, charId, charLevel, charClassId);
	}

	/**
	 * hp and maxHp start at 10 until updateParty supplies values; adding a name twice keeps both
	 * entries, and the by-name methods then touch only the first.
	 */
	public void addParty(String name, short charId, int charLevel, byte charClassId) {
		PartyMember party = new PartyMember(name, (short) charId, charLevel, charClassId);
		party.maxHp = 10;// maxHp
		party.hp = 10;// hp
		this.parties.add(party);
	}

	// xoa khoi nhom
	public void markRemoved(String name) {
		for (int i = 0; i < this.parties.size(); ++i) {
			PartyMember party = (PartyMember) this.parties.get(i);
			if (party.name.compareTo(name) == 0) {
				party.removed = true;
				break;
			}
		}
	}

	// cap nhat thong tin tranh trong nhom
	public void updateParty(String name, int level, int pointexp, int hp, int maxHp) {
		for (int i = 0; i < this.parties.size(); ++i) {
			PartyMember party = (PartyMember) this.parties.get(i);
			if (party.name.compareTo(name) == 0) {
				party.level = level;
				party.exp = pointexp;
				party.hp = hp > maxHp ? maxHp : hp;
				party.maxHp = maxHp;
				break;
			}
		}
	}

	/**
	 * Returns true only when dirty caused a full clear, and dirty stays set. Otherwise it removes
	 * flagged members, stepping i back after each removal so the next element is checked at the
	 * same index.
	 */
	public boolean flushRemoved() {
		boolean cleared = false;
		if (this.dirty) {
			this.parties.clear();
			cleared = true;
		} else {
			for (int i = 0; i < this.parties.size(); ++i) {
				PartyMember party = (PartyMember) this.parties.get(i);
				if (party.removed) {
					this.parties.remove(party);
					--i;
				}
			}
		}
		return cleared;
	}

	/**
	 * Recomputes inParty for each actor with typeCode 0 except Game.player; matched stops one
	 * member from pairing with two actors of the same name.
	 */
	public void refreshMembership() {
		for (int i = 0; i < this.parties.size(); ++i) {
			PartyMember party = (PartyMember) this.parties.get(i);
			party.matched = false;
		}
		for (int publicCount = 0; publicCount < Game.actors.size(); ++publicCount) {
			Actor player = (Actor) Game.actors.get(publicCount);
			if (player.typeCode == 0 && player != Game.player) {
				player.inParty = false;
				for (int partyCount = 0; partyCount < this.parties.size(); ++partyCount) {
					PartyMember Party = (PartyMember) this.parties.get(partyCount);
					if (!Party.matched && Party.name.compareTo(player.name) == 0) {
						player.inParty = true;
						Party.matched = true;
						break;
					}
				}
			}
		}

	}

	/**
	 * Only sets inParty to true on a name match; it never clears the flag.
	 */
	public void syncMember(Actor actor) {
		for (int i = 0; i < this.parties.size(); ++i) {
			PartyMember member = (PartyMember) this.parties.get(i);
			if (member.name.compareTo(actor.name) == 0) {
				actor.inParty = true;
				break;
			}
		}

	}

}
