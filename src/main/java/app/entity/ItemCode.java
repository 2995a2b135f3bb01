/*
 * Decodes a one-byte item code into kind, extra and count fields and looks up an integer value for
 * it. The constructor's switch handles two kinds of code: three bands of paired even/odd codes
 * share one kind, with extra as the pair's position in the band and count 1 for even or 2 for odd,
 * while single codes map one-to-one to a kind constant. After the switch, parse reads value from
 * the static parser map, keyed by the code's decimal string. parser must therefore be filled
 * before construction for the lookup to hit; otherwise value falls back to 40.
 */
package app.entity;

import app.core.ObjectMap;

public class ItemCode {
   /**
    * Kind values that the constructor assigns to single codes; the paired bands use kinds 50, 0
    * and 2 instead.
    */
   public static final byte KIND_96 = 96;
   public static final byte KIND_97 = 97;
   public static final byte KIND_98 = 98;
   public static final byte KIND_99 = 99;
   public static final byte KIND_100 = 100;
   public static final byte KIND_104 = 104;
   public static final byte KIND_103 = 103;
   public static final byte KIND_105 = 105;
   public static final byte KIND_106 = 106;
   public static final byte KIND_108 = 108;
   /**
    * Set by the constructor's switch; left at 0 for any code the switch does not list.
    */
   public byte kind;
   /**
    * Position of the pair within its band, e.g. code 9 gives 4; 0 for single codes.
    */
   public byte extra;
   public static final byte TIER_0 = 0;
   public static final byte TIER_1 = 1;
   public static final byte TIER_2 = 2;
   public static final byte TIER_3 = 3;
   public static final byte TIER_4 = 4;
   public static final byte KIND_50 = 50;
   public static final byte KIND_0 = 0;
   public static final byte KIND_2 = 2;
   /**
    * 1 for even codes in a band and for single codes, 2 for odd codes in a band.
    */
   public byte count;
   public static final byte KIND_71 = 71;
   public static final byte KIND_72 = 72;
   public static final byte KIND_73 = 73;
   public static final byte KIND_74 = 74;
   public static final byte KIND_75 = 75;
   public static final byte KIND_76 = 76;
   public static final byte KIND_77 = 77;
   public static final byte KIND_14 = 14;
   public static final byte KIND_78 = 78;
   public static final byte KIND_79 = 79;
   public static final byte KIND_93 = 93;
   public static final byte KIND_94 = 94;
   public static final byte KIND_113 = 113;
   public static final byte KIND_114 = 114;
   public static final byte KIND_115 = 115;
   public static final byte KIND_124 = 124;
   public static final byte KIND_125 = 125;
   public static final byte KIND_126 = 126;
   public static final byte KIND_95 = 95;
   /**
    * Shared by all instances; keys are codes as decimal strings, and each value must have a
    * toString that parses as an int.
    */
   public static ObjectMap parser = new ObjectMap();
   public int value;

   public ItemCode(byte code) {
      // Cleared first, though the parse call at the end of the constructor always overwrites it.
      this.value = 0;
      switch (code) {
         // Band 0 to 13: extra = code / 2, so codes 6 and 7 both give extra 3, with count 1 and 2
         // respectively.
         case 0:
         case 2:
         case 4:
         case 6:
         case 8:
         case 10:
         case 12:
            this.kind = 50;
            this.extra = (byte)(code / 2);
            this.count = 1;
            break;
         case 1:
         case 3:
         case 5:
         case 7:
         case 9:
         case 11:
         case 13:
            this.kind = 50;
            this.extra = (byte)(code / 2);
            this.count = 2;
            break;
         case 14:
         case 16:
         case 18:
         case 20:
         case 22:
         case 24:
         case 26:
            this.kind = 0;
            // Band 14 to 27 is shifted by 14: code 19 gives (19 - 14) / 2 = 2, and being odd,
            // count 2.
            this.extra = (byte)((code - 14) / 2);
            this.count = 1;
            break;
         case 15:
         case 17:
         case 19:
         case 21:
         case 23:
         case 25:
         case 27:
            this.kind = 0;
            this.extra = (byte)((code - 14) / 2);
            this.count = 2;
            break;
         case 28:
         case 30:
            this.kind = 2;
            // Band 28 to 31 holds only two pairs: code 30 gives extra 1 and count 1.
            this.extra = (byte)((code - 28) / 2);
            this.count = 1;
            break;
         case 29:
         case 31:
            this.kind = 2;
            this.extra = (byte)((code - 28) / 2);
            this.count = 2;
            break;
         case 32:
            // From 32 on, each listed code maps to its own kind with extra 0 and count 1; gaps
            // such as 42, 43, 52, 53, 57, 58 and 60 fall to default.
            this.kind = 71;
            this.extra = 0;
            this.count = 1;
            break;
         case 33:
            this.kind = 72;
            this.extra = 0;
            this.count = 1;
            break;
         case 34:
            this.kind = 73;
            this.extra = 0;
            this.count = 1;
            break;
         case 35:
            this.kind = 74;
            this.extra = 0;
            this.count = 1;
            break;
         case 36:
            this.kind = 75;
            this.extra = 0;
            this.count = 1;
            break;
         case 37:
            this.kind = 76;
            this.extra = 0;
            this.count = 1;
            break;
         case 38:
            this.kind = 77;
            this.extra = 0;
            this.count = 1;
            break;
         case 39:
            this.kind = 14;
            this.extra = 0;
            this.count = 1;
            break;
         case 40:
            this.kind = 78;
            this.extra = 0;
            this.count = 1;
            break;
         case 41:
            this.kind = 79;
            this.extra = 0;
            this.count = 1;
            break;
         case 44:
            this.kind = 93;
            this.extra = 0;
            this.count = 1;
            break;
         case 45:
            this.kind = 94;
            this.extra = 0;
            this.count = 1;
            break;
         case 46:
            this.kind = 95;
            this.extra = 0;
            this.count = 1;
            break;
         case 47:
            this.kind = 96;
            this.extra = 0;
            this.count = 1;
            break;
         case 48:
            this.kind = 97;
            this.extra = 0;
            this.count = 1;
            break;
         case 49:
            this.kind = 98;
            this.extra = 0;
            this.count = 1;
            break;
         case 50:
            this.kind = 99;
            this.extra = 0;
            this.count = 1;
            break;
         case 51:
            this.kind = 100;
            this.extra = 0;
            this.count = 1;
            break;
         case 54:
            this.kind = 104;
            this.extra = 0;
            this.count = 1;
            break;
         case 55:
            this.kind = 105;
            this.extra = 0;
            this.count = 1;
            break;
         case 56:
            this.kind = 106;
            this.extra = 0;
            this.count = 1;
            break;
         case 59:
            this.kind = 108;
            this.extra = 0;
            this.count = 1;
            break;
         case 61:
            this.kind = 113;
            this.extra = 0;
            this.count = 1;
            break;
         case 62:
            this.kind = 114;
            this.extra = 0;
            this.count = 1;
            break;
         case 63:
            this.kind = 115;
            this.extra = 0;
            this.count = 1;
            break;
         case 64:
            this.kind = 124;
            this.extra = 0;
            this.count = 1;
            break;
         case 65:
            this.kind = 125;
            this.extra = 0;
            this.count = 1;
            break;
         case 66:
            this.kind = 126;
            this.extra = 0;
            this.count = 1;
            break;
         // Unlisted codes, including negative bytes, leave kind, extra and count at 0 but still
         // get a value from parse.
         default:
            break;
      }

      this.parse(code);
   }

   /**
    * Takes an int, so the byte code arrives widened with its sign: a code of -1 becomes the key
    * "-1".
    */
   public void parse(int code) {
      try {
         this.value = Integer.parseInt(parser.get("" + code).toString());
      } catch (Exception e) {
         // Any exception from the lookup or the parse, such as a missing entry or text that is not
         // a decimal integer, leaves value at 40.
         this.value = 40;
      }
   }
}
