/*
 * Describes one entry of SharedData.itemList, draws its icon and builds its info-panel text. draw
 * and drawSmall pick the entry's animation image by type and fall back to a frame cycled from
 * HudPanel.slotImage when none is loaded. getLines builds and caches the text. While the player is
 * below minLevel, the text is a level notice plus the wrapped key. Otherwise it is a header from
 * buildLines, then the chosen ItemStats' description, then one line per attribute. clearLines
 * drops every cached text, so each entry rebuilds it from the current player level, battle levels
 * and panel width.
 */
package app.entity;

import app.core.Fonts;
import app.core.ObjectMap;
import app.core.ScaledGraphics;

import effect.Assets;
import effect.Battle;
import effect.Item2;

import app.ui.Game;

import app.ui2.MoreInfoPanel;
import app.ui2.SharedData;

import app.geometry.Animation;
import app.geometry.HudPanel;
import app.geometry.Strings;

import app.effects.Client;

public class ItemEntry {
   // Images of the 6000 band, filled by the image packet (see effect.Assets).
   public static ObjectMap images6000 = new ObjectMap();
   public static final byte KIND_0 = 0;
   public static final byte KIND_1 = 1;
   public static final byte KIND_2 = 2;
   public static final byte MODE_0 = 0;
   public static final byte MODE_1 = 1;
   public static final byte MODE_2 = 2;
   public static final byte MODE_3 = 3;
   public byte tier;
   public short width;
   /**
    * Chooses the header tag: KIND_1 and KIND_2 have their own labels, and any other value shows
    * the attack label; KIND_1 also adds a mode line.
    */
   public byte kindFlag;
   /**
    * Cached result of getLines; null means the next call rebuilds it.
    */
   public String[] lines;
   public short height;
   /**
    * Stats per step; getLines picks an index from 0 to 14 and falls back to 0.
    */
   public ItemStats[] parts;
   public static ObjectMap format = new ObjectMap();
   /**
    * Index into Battle.levels and Battle.bonusLevels, and also the id that ItemTable.find matches.
    */
   public int level;
   /**
    * Target shown on the mode line, 0 to 3 mapped to their labels; any other value leaves only the
    * label and colon.
    */
   public byte mode;
   public String key;
   public String name;
   public byte type;
   public byte flags;
   public short minLevel;

   public void reset() {
   }

   /**
    * With no image loaded, this draws a 16x16 frame from slotImage, cycling through 12 rows on
    * Client.frameCounter.
    */
   public void draw(ScaledGraphics scaledGraphics, int x, int y, int anchor) {
      Animation animation = Assets.getAnimation((short)this.type);
      if (animation.image != null) {
         scaledGraphics.drawImage(animation.image, x, y, anchor, true);
      } else {
         scaledGraphics.drawRegion(HudPanel.slotImage, 0, Client.frameCounter % 12 * 16, 16, 16, 0, x, y, anchor, true);
      }
   }

   /**
    * Takes the 18x18 area starting at (1,1) of the image, and passes false as the last flag where
    * draw passes true.
    */
   public void drawSmall(ScaledGraphics scaledGraphics, int x, int y, int anchor) {
      Animation animation = Assets.getAnimation((short)this.type);
      if (animation.image != null) {
         scaledGraphics.drawRegion(animation.image, 1, 1, 18, 18, 0, x, y, anchor, false);
      } else {
         scaledGraphics.drawRegion(HudPanel.slotImage, 0, Client.frameCounter % 12 * 16, 16, 16, 0, x, y, anchor, false);
      }
   }

   /**
    * Returns the cached array if present; the branch is chosen once per build, so a level change
    * shows only after clearLines.
    */
   public String[] getLines() {
      if (this.lines == null) {
         if (Game.player.level < this.minLevel) {
            // Wrap width is the side panel width less 10, or 126 while that width is not positive.
            String[] wrapped = Fonts.defaultFont.wrapLines(this.key, MoreInfoPanel.sideWidth > 0 ? MoreInfoPanel.sideWidth - 10 : 126);
            this.lines = new String[wrapped.length + 1];
            if (Game.player.level < this.minLevel) {
               this.lines[0] = Strings.requiredLabel + Strings.levelLabel + this.minLevel;
            }

            for (int i = 1; i < this.lines.length; i++) {
               this.lines[i] = wrapped[i - 1];
            }
         } else {
            // Stats index for the current level plus bonus, clamped to the first entry
            int partIndex = Battle.levels[this.level];
            if (partIndex > 0) {
               partIndex += Battle.bonusLevels[this.level];
            }

            // Example: a battle level of 3 with bonus 2 gives 5, then 4 after the decrement; a
            // battle level of 0 skips the bonus and gives -1, clamped to 0.
            if (--partIndex < 0) {
               partIndex = 0;
            }

            // Entry level 0 and indices past 14 both use the first stats entry.
            if (this.level == 0 || partIndex >= 15) {
               partIndex = 0;
            }

            ItemStats stats = this.parts[partIndex];
            String[] statLines = stats.describe();
            boolean notLearned = true;
            // Counts as not learned only when the battle level for this entry is 0.
            if (Battle.levels[this.level] != 0) {
               notLearned = false;
            }

            String[] header = this.buildLines(partIndex, notLearned);
            // Sized exactly for the header, description and attribute lines, which are copied in
            // that order.
            this.lines = new String[statLines.length + header.length + stats.parts.length];
            int pos = 0;

            int i;
            for (i = 0; i < header.length; i++) {
               this.lines[pos] = header[i];
               pos++;
            }

            for (i = 0; i < statLines.length; i++) {
               this.lines[pos] = statLines[i];
               pos++;
            }

            for (i = 0; i < stats.parts.length; i++) {
               // Attribute name and format are both looked up by the attribute's type.
               this.lines[pos] = Item2.attrNames[stats.parts[i].type] + ": " + Item2.formatAttr(Item2.attrFormats[stats.parts[i].type], stats.parts[i].value);
               pos++;
            }
         }
      }

      return this.lines;
   }

   /**
    * Lines, in order: an optional status line, the bracketed kind tag, the wrapped key, a mode
    * line for KIND_1 and a range line when range is positive. count is summed first under the same
    * conditions so every slot gets filled.
    */
   public String[] buildLines(int partIndex, boolean notLearned) {
      String[] wrapped = Fonts.defaultFont.wrapLines(this.key, MoreInfoPanel.sideWidth > 0 ? MoreInfoPanel.sideWidth - 10 : 126);
      // Example: a two-line key, not learned, KIND_1 and range 3 gives 2 + 1 + 1 + 1 + 1 = 6
      // slots.
      int count = wrapped.length + 1;
      if (notLearned) {
         ++count;
      } else if (Battle.levels[this.level] < 10 && this.level != 0) {
         ++count;
      }

      if (this.kindFlag == KIND_1) {
         ++count;
      }

      if (this.parts[partIndex].range > 0) {
         ++count;
      }

      String[] result = new String[count];
      int pos;
      if (notLearned) {
         result[0] = Strings.skillNotLearnedMessage;
         pos = 1;
      } else if (Battle.levels[this.level] < 10 && this.level != 0) {
         result[0] = Strings.requiredLevelPrefix + this.parts[partIndex].requiredLevel;
         pos = 1;
      } else {
         pos = 0;
      }

      String kindLine = "[" + Strings.skillPrefix + Strings.attackLabel + "]";
      if (this.kindFlag == KIND_1) {
         kindLine = "[" + Strings.skillPrefix + Strings.buffLabel + "]";
      } else if (this.kindFlag == KIND_2) {
         kindLine = "[" + Strings.skillPrefix + Strings.passiveLabel + "]";
      }

      result[pos] = kindLine;
      ++pos;

      for (int i = 0; i < wrapped.length; i++) {
         result[pos] = wrapped[i];
         ++pos;
      }

      if (this.kindFlag == KIND_1) {
         String modeLine = Strings.modeLabel + " : ";
         switch (this.mode) {
            case 0:
               modeLine += Strings.myselfLabel;
               break;
            case 1:
               modeLine += Strings.everybodyLabel;
               break;
            case 2:
               modeLine += Strings.inGroupLabel;
               break;
            case 3:
               modeLine += Strings.enemyLabel;
         }

         result[pos] = modeLine;
         ++pos;
      }

      if (this.parts[partIndex].range > 0) {
         // Fills the last slot, so pos needs no further increment.
         result[pos] = Strings.rangeLabel + this.parts[partIndex].range;
      }

      return result;
   }

   /**
    * Only resets each cache; the rebuild happens lazily on each entry's next getLines call.
    */
   public static void clearLines() {
      for (int i = 0; i < SharedData.itemList.size(); i++) {
         ItemEntry entry = (ItemEntry)SharedData.itemList.get(i);
         entry.lines = null;
      }
   }
}
