/*
 * Holds static lookup tables for item ids and a few helpers over SharedData.itemList. loadTable
 * copies one row of tableA into a new Battle.slotTable sized to the item list. initRoutes builds
 * routeIndex, parallel to the 70-entry costs, weights and sizes arrays, and must run before
 * routeIndex is read. find scans the item list for the entry whose level equals an id, and
 * getValue returns that entry's width or 50. compare, the one instance method, is reached through
 * the lazily created singleton and turns the position difference of two actors into a direction
 * code.
 */
package app.entity;

import effect.Actor;
import effect.Battle;

import app.ui2.SharedData;

import app.geometry.MathUtil;

public class ItemTable {
   public static final byte ITEM_24 = 24;
   public static final byte ITEM_27 = 27;
   public static final byte ITEM_31 = 31;
   public static final byte ITEM_34 = 34;
   public static final byte ITEM_35 = 35;
   public static final byte ITEM_36 = 36;
   public static final byte ITEM_37 = 37;
   public static final byte ITEM_39 = 39;
   public static final byte ITEM_40 = 40;
   public static final byte ITEM_41 = 41;
   public static final byte ITEM_42 = 42;
   public static final byte ITEM_43 = 43;
   public static final byte ITEM_44 = 44;
   public static final byte ITEM_45 = 45;
   public static final byte ITEM_46 = 46;
   public static final byte ITEM_47 = 47;
   public static final byte ITEM_48 = 48;
   public static final byte ITEM_49 = 49;
   public static final byte ITEM_50 = 50;
   public static final byte ITEM_51 = 51;
   public static final byte ITEM_52 = 52;
   public static final byte ITEM_53 = 53;
   public static final byte ITEM_54 = 54;
   public static final byte ITEM_55 = 55;
   public static final byte ITEM_56 = 56;
   public static final byte ITEM_57 = 57;
   public static final byte ITEM_58 = 58;
   public static final byte ITEM_59 = 59;
   public static final byte ITEM_60 = 60;
   public static final byte ITEM_61 = 61;
   public static final byte ITEM_62 = 62;
   public static final byte ITEM_63 = 63;
   public static final byte ITEM_64 = 64;
   public static final byte ITEM_65 = 65;
   public static final byte ITEM_66 = 66;
   public static final byte ITEM_67 = 67;
   public static final byte ITEM_68 = 68;
   public static final byte ITEM_69 = 69;
   /**
    * Null until initRoutes runs; afterwards it has one slot per weights entry.
    */
   public static int[] routeIndex;
   /**
    * Created by the first getInstance call.
    */
   public static ItemTable instance;
   public static final byte ITEM_5 = 5;
   public static final byte ITEM_6 = 6;
   public static final byte ITEM_14 = 14;
   public static final byte ITEM_15 = 15;
   public static final byte ITEM_18 = 18;
   public static final byte ITEM_19 = 19;
   public static final byte ITEM_20 = 20;
   public static final byte ITEM_21 = 21;
   public static final byte ITEM_22 = 22;
   public static final byte ITEM_23 = 23;
   int x;
   int y;
   /**
    * Seven rows of unequal length (21, 21, 21, 21, 32, 10 and 18 entries). loadTable reads a whole
    * row by index, so the chosen row needs at least as many entries as the item list.
    */
   public static int[][] tableA = new int[][]{
      {
         15,
         23,
         41,
         21,
         5,
         42,
         43,
         42,
         5,
         0,
         0,
         0,
         0,
         45,
         45,
         0,
         0,
         54,
         58,
         64,
         68
      },
      {
         15,
         44,
         36,
         22,
         37,
         27,
         34,
         27,
         14,
         0,
         0,
         0,
         0,
         45,
         45,
         0,
         0,
         55,
         60,
         65,
         69
      },
      {
         31,
         46,
         20,
         39,
         51,
         6,
         48,
         47,
         48,
         0,
         0,
         0,
         0,
         45,
         45,
         0,
         0,
         56,
         61,
         62,
         66
      },
      {
         31,
         19,
         18,
         24,
         40,
         49,
         50,
         52,
         53,
         0,
         0,
         0,
         0,
         45,
         45,
         0,
         0,
         57,
         59,
         63,
         67
      },
      {
         0,
         1,
         2,
         3,
         4,
         5,
         6,
         7,
         8,
         9,
         10,
         11,
         12,
         13,
         14,
         15,
         16,
         17,
         18,
         19,
         20,
         21,
         22,
         23,
         24,
         25,
         26,
         27,
         70,
         70,
         70,
         70
      },
      new int[10],
      {
         45,
         45,
         45,
         45,
         45,
         45,
         45,
         45,
         45,
         45,
         45,
         45,
         45,
         45,
         45,
         45,
         45,
         45
      }
   };
   /**
    * Laid out like tableA with seven rows (25, 25, 25, 25, 32, 10 and 20 entries). Rows 0 to 3
    * differ only at columns 13 and 14, and row 4 is zero except its last four entries, 28 to 31.
    */
   public static int[][] tableB = new int[][]{
      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 9, 0, 0, 0},
      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 6, 0, 0, 0, 0, 0, 0, 9, 0, 0, 0},
      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 7, 0, 0, 0, 0, 0, 0, 9, 0, 0, 0},
      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 8, 0, 0, 0, 0, 0, 0, 9, 0, 0, 0},
      {
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         0,
         28,
         29,
         30,
         31
      },
      new int[10],
      {
         10,
         10,
         10,
         10,
         10,
         10,
         10,
         10,
         10,
         10,
         10,
         10,
         10,
         10,
         10,
         10,
         10,
         10,
         10,
         10
      }
   };
   /**
    * costs, weights and sizes are parallel arrays of 70 entries each, indexed by the same id;
    * initRoutes gives routeIndex the same length.
    */
   static int[] costs = new int[]{
      200,
      60,
      200,
      50,
      200,
      110,
      110,
      70,
      100,
      200,
      200,
      200,
      200,
      200,
      110,
      60,
      30,
      110,
      110,
      110,
      110,
      110,
      75,
      60,
      110,
      100,
      120,
      110,
      160,
      140,
      120,
      70,
      60,
      100,
      110,
      50,
      60,
      110,
      110,
      110,
      110,
      60,
      110,
      110,
      60,
      120,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110,
      110
   };
   /**
    * Zero at ids 0 to 4 and at ids 54 to 69, and at several ids between.
    */
   static int[] weights = new int[]{
      0,
      0,
      0,
      0,
      0,
      5,
      7,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      7,
      0,
      0,
      0,
      16,
      16,
      1,
      5,
      1,
      1,
      11,
      2,
      5,
      4,
      10,
      7,
      0,
      0,
      0,
      12,
      7,
      14,
      1,
      5,
      0,
      5,
      6,
      1,
      7,
      7,
      1,
      9,
      1,
      7,
      2,
      13,
      11,
      5,
      10,
      10,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0
   };
   /**
    * Every entry is 5, 9, 11, 15 or 20; only ids 52 and 53 hold 20.
    */
   static int[] sizes = new int[]{
      5,
      5,
      5,
      5,
      5,
      11,
      15,
      5,
      5,
      5,
      5,
      5,
      5,
      5,
      15,
      5,
      5,
      5,
      9,
      9,
      9,
      11,
      9,
      9,
      11,
      5,
      5,
      9,
      5,
      5,
      5,
      5,
      5,
      5,
      15,
      5,
      9,
      11,
      5,
      11,
      11,
      9,
      15,
      15,
      9,
      5,
      9,
      15,
      15,
      11,
      11,
      11,
      20,
      20,
      5,
      5,
      5,
      5,
      5,
      5,
      5,
      5,
      5,
      5,
      5,
      5,
      5,
      5,
      5,
      5
   };

   /**
    * Creates the instance on the first call and returns that same object on every later call.
    */
   public static ItemTable getInstance() {
      if (instance == null) {
         instance = new ItemTable();
      }

      return instance;
   }

   /**
    * Replaces routeIndex with a new zero-filled array, so a second call discards earlier changes;
    * ids not listed below stay 0.
    */
   public static void initRoutes() {
      routeIndex = new int[weights.length];
      routeIndex[5] = 11;
      routeIndex[6] = 12;
      routeIndex[14] = 20;
      routeIndex[15] = 21;
      routeIndex[18] = 22;
      routeIndex[19] = 23;
      routeIndex[20] = 25;
      routeIndex[21] = 26;
      routeIndex[22] = 27;
      routeIndex[23] = 28;
      routeIndex[24] = 31;
      routeIndex[27] = 34;
      routeIndex[31] = 38;
      routeIndex[34] = 40;
      // Ids 31 and 35 share target 38, so the mapping is not one-to-one.
      routeIndex[35] = 38;
      routeIndex[36] = 46;
      routeIndex[37] = 47;
      routeIndex[39] = 49;
      routeIndex[40] = 51;
      routeIndex[41] = 52;
      routeIndex[42] = 53;
      routeIndex[43] = 54;
      routeIndex[44] = 55;
      routeIndex[45] = 57;
      routeIndex[46] = 59;
      routeIndex[47] = 60;
      routeIndex[48] = 61;
      routeIndex[49] = 62;
      routeIndex[50] = 82;
      routeIndex[51] = 64;
      routeIndex[52] = 65;
      routeIndex[53] = 66;
      routeIndex[54] = 110;
      routeIndex[55] = 112;
      routeIndex[56] = 109;
      routeIndex[57] = 111;
      // Ids 58 to 61 are set to 0 explicitly, the same value unlisted ids already hold.
      routeIndex[58] = 0;
      routeIndex[59] = 0;
      routeIndex[60] = 0;
      routeIndex[61] = 0;
      routeIndex[62] = 119;
      routeIndex[63] = 118;
      routeIndex[64] = 116;
      routeIndex[65] = 117;
      routeIndex[66] = 123;
      routeIndex[67] = 122;
      routeIndex[68] = 120;
      routeIndex[69] = 121;
   }

   /**
    * Example: row 0 with 21 items gives a slotTable of 15, 23, 41, 21, 5 and so on. A row shorter
    * than the item list throws ArrayIndexOutOfBoundsException partway through the copy.
    */
   public static void loadTable(int row) {
      // A new array on each call, so code still holding the old slotTable keeps the old values.
      Battle.slotTable = new int[SharedData.itemList.size()];

      for (int i = 0; i < Battle.slotTable.length; i++) {
         Battle.slotTable[i] = tableA[row][i];
      }
   }

   // Direction from actor2 to actor1: 2/3 along x, 1/0 along y, whichever axis is longer.
   public int compare(Actor actor1, Actor actor2) {
      // Ties between the axes go to y, and equal positions give 0. Example: actor1 at (10, 5) and
      // actor2 at (4, 3) give dx 6 and dy 2, so the result is 2.
      int dx = actor1.posX - actor2.posX;
      int dy = actor1.posY - actor2.posY;
      return MathUtil.abs(dx) > MathUtil.abs(dy) ? (dx > 0 ? 2 : 3) : (dy > 0 ? 1 : 0);
   }

   /**
    * Uses the width of the entry whose level equals id, or 50 when find returns null.
    */
   public static int getValue(int id) {
      ItemEntry itemEntry = find(id);
      return itemEntry != null ? itemEntry.width : 50;
   }

   /**
    * Linear scan that returns the first entry whose level equals id, so with duplicate levels a
    * later entry is never found; returns null when no entry matches.
    */
   public static ItemEntry find(int id) {
      for (int i = 0; i < SharedData.itemList.size(); i++) {
         ItemEntry itemEntry = (ItemEntry)SharedData.itemList.get(i);
         if (itemEntry.level == id) {
            return itemEntry;
         }
      }

      return null;
   }
}
