/*
 * Loads and plays one layered sprite effect. Effect bytes can be passed in, read from a bundled
 * resource, or fetched through the shared static cache. loadData parses them into sprite parts
 * (source rectangles), frames whose positioned pieces are split into two groups, a playback order
 * in frameIndices, and colour index lists. Every draw method first calls isLoaded, which retries
 * loadData from the cache until a parse succeeds, and then draws one frame's pieces from either
 * this object's own image or the sheet EffectCache holds for the same key. updateAnimation or
 * advanceFrame move currentFrame along frameIndices, and purgeCache drops cache entries that have
 * not been touched for a while.
 */
package effect;

import app.core.GameImage;
import app.core.GameUtil;
import app.core.ObjectList;
import app.core.ObjectMap;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.MathUtil;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;

public class Frame {

    // raw effect data, keyed by effect id
    public static ObjectMap cache = new ObjectMap();
    /**
     * Holds one EffectLayer per frame, in data order. loadData appends to this list rather than
     * replacing it, and it replaces it with an empty list when a parse throws. Draw methods index
     * it with currentFrame or an explicit frame number, and they draw nothing when that number is
     * not below its size.
     */
    public ObjectList frames;
    public ObjectList alternateFrames;
    /**
     * Playback order, where each entry is a position in frames. Entries are read as shorts and
     * narrowed to bytes, so a value outside -128..127 changes (300 becomes 44). The array stays
     * null until a parse reaches it.
     */
    public byte[] frameIndices;
    public boolean active;
    /**
     * Set only at the very end of a successful loadData. While it is false, isLoaded keeps
     * retrying from the cache.
     */
    private boolean loaded;
    private byte loopSeconds;  // random pause between loops
    /**
     * Time of the last restart after a pause, taken from GameUtil.now(). It starts at 0, and
     * loopSeconds also starts at 0, so the first time an untimed effect runs past the end of
     * frameIndices it restarts at once.
     */
    private long lastLoopTime;
    /**
     * Set by the (short, int, int, byte[]) constructor. updateAnimation marks the effect finished
     * once frameIndex runs past the end of frameIndices.
     */
    public boolean oneShot;
    /**
     * Because this is a byte, incrementing it past 127 wraps it to -128.
     */
    public byte frameIndex; // position in frameIndices
    /**
     * Index into frames that drawNormal, drawAlternate, drawPlain and drawAlternatePlain draw.
     * advanceFrame and updateAnimation copy it from frameIndices, and it starts at 0.
     */
    public byte currentFrame;
    public long startTime;
    /**
     * Raised by updateAnimation when a timed effect's expireTime has passed or a one-shot effect
     * reaches the end of its sequence. Nothing in this class clears it again.
     */
    public boolean finished;
    /**
     * Set only by the six-argument constructor. A timed effect loops straight back to position 0
     * and ends on expireTime, instead of pausing between loops.
     */
    public boolean timed;
    /**
     * Compared with GameUtil.now() in updateAnimation; the effect counts as finished once now is
     * past this value.
     */
    public long expireTime;
    /**
     * Tested by isType1, isType2 and isType17. Within this class only the six-argument constructor
     * sets it; otherwise it stays 0.
     */
    public byte type;
    /**
     * Four byte lists. loadData fills slots 0, 1 and 3 from the data; slot 2 has no list in the
     * data and keeps its initial one-byte array. Every slot starts as a one-byte array, so none is
     * null before a parse.
     */
    public byte[][] colorIndices;
    /**
     * Added to EffectCache.baseId to form both the cache key (as a decimal string) and the id
     * passed to EffectCache. For example, spriteId 7 with a baseId of 100 gives the key "107" and
     * the id 107.
     */
    int spriteId = 0;
    /**
     * Passed together with the effect id to EffectCache.requestEffect and EffectCache.getEffect.
     * It stays 112 unless a caller changes this public field.
     */
    public int paletteId = 112;
    /**
     * Sheet that drawNormal and drawPlain draw from. Within this class only the (int, int)
     * constructor loads it, so effects built by other constructors draw nothing through those two
     * methods unless other code sets it.
     */
    GameImage image;
    public short baseX;
    public short baseY;
    /**
     * offsetX and offsetY are added to every piece's draw position in all draw methods. Only the
     * constructors that take them set them; otherwise both stay 0.
     */
    int offsetX;
    int offsetY;
    /**
     * drawNormal and drawPlain pass this as the direction to transformOffsets. Only the (int, int)
     * constructor sets it, and it does so even when loading fails.
     */
    int transform;
    /**
     * Source rectangles, indexed by each piece's partIndex. The draw methods take the clip x from
     * srcY, the clip y from srcW, the width from srcH and the height from duration.
     */
    public SpriteFrame[] parts;
    public byte layer;
    /**
     * Transform codes 0 to 7. selectWidth and selectHeight treat codes 4 to 7 as swapping width
     * and height.
     */
    public static final int FLIP_VERTICAL = 1;
    public static final int FLIP_HORIZONTAL = 2;
    public static final int FLIP_BOTH = 3;
    public static final int NO_TRANSFORM = 0;
    public static final int ROTATE_90 = 4;
    public static final int ROTATE_270 = 5;
    public static final int ROTATE_180_FLIP = 6;
    public static final int ROTATE_FLIP_ALL = 7;
    public static byte STATE_IDLE = 0;
    public static byte STATE_ACTIVE = 1;
    public static byte STATE_DONE = 2;



    /**
     * Creates an effect for id without loading any data. The first isLoaded call goes to the
     * shared cache, registers a placeholder and requests the data; drawing starts once a later
     * call finds the data and parses it.
     */
    public Frame(int id) {
        this.frames = new ObjectList();
        this.alternateFrames = new ObjectList();
        this.colorIndices = new byte[][]{new byte[1], new byte[1], new byte[1], new byte[1]};
        this.spriteId = id;
    }

    /**
     * Reads the effect bytes from the bundled resource "/x1/wp/e" + id and the sheet from "/wp/e"
     * + id + ".png", parsing the bytes straight away. Any exception is logged and skips the
     * remaining steps. A missing resource therefore leaves loaded false, and later isLoaded calls
     * fall back to the cache. transform is assigned either way.
     */
    public Frame(int id, int transform) {
        String message;
        this.frames = new ObjectList();
        this.alternateFrames = new ObjectList();
        this.colorIndices = new byte[][]{new byte[1], new byte[1], new byte[1], new byte[1]};
        this.spriteId = 0;
        this.spriteId = id;
        byte[] data;

        try {
            DataInputStream source = GameImage.openDataStream("/x1/wp/e" + id);
            DataInputStream input = new DataInputStream(source);
            // The buffer is sized from available() and then filled by a single read call.
            data = new byte[input.available()];
            input.read(data);
            this.loadData(data);
            // loadData catches its own errors, so the sheet is still loaded when the bytes fail to
            // parse. It is skipped only when reading the resource itself throws.
            this.image = GameImage.loadFromPath("/wp/e" + id + ".png");
        } catch (Exception e) {
            message = "loi load pp " + e.toString();
            GameUtil.logInfo(message);
        }

        this.transform = transform;
    }

    /**
     * Creates a one-shot effect from bytes already in hand and records base coordinates. A null or
     * empty array makes loadData fall back to the shared cache. oneShot is set after parsing,
     * which loadData does not read, so the order does not matter.
     */
    public Frame(short id, int x, int y, byte[] data) {
        this.frames = new ObjectList();
        this.alternateFrames = new ObjectList();
        this.colorIndices = new byte[][]{new byte[1], new byte[1], new byte[1], new byte[1]};
        this.spriteId = 0;
        this.spriteId = id;
        this.baseX = (short) x;
        this.baseY = (short) y;
        this.loadData(data);
        this.oneShot = true;
    }

    /**
     * Creates a looping effect from the given bytes, drawn shifted by offsetX and offsetY. It is
     * neither one-shot nor timed, so updateAnimation restarts it after random pauses.
     */
    public Frame(byte[] data, short id, int offsetX, int offsetY) {
        this.frames = new ObjectList();
        this.alternateFrames = new ObjectList();
        this.colorIndices = new byte[][]{new byte[1], new byte[1], new byte[1], new byte[1]};
        this.spriteId = 0;
        this.spriteId = id;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.loadData(data);
    }

    /**
     * Creates a timed effect that loops without pauses until GameUtil.now() passes expireTime.
     * timed, type and expireTime are set before loadData, although loadData reads none of them.
     */
    public Frame(byte[] data, short id, int offsetX, int offsetY, long expireTime, byte type) {
        this.frames = new ObjectList();
        this.alternateFrames = new ObjectList();
        this.colorIndices = new byte[][]{new byte[1], new byte[1], new byte[1], new byte[1]};
        this.spriteId = 0;
        this.spriteId = id;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.type = type;
        this.expireTime = expireTime;
        this.timed = true;
        this.loadData(data);
    }

    /**
     * Returns whether a parse has already succeeded, and otherwise tries one from the cache. It
     * still returns false when that attempt succeeds, so the first draw after the cached bytes
     * arrive is skipped and the next call returns true.
     */
    public boolean isLoaded() {
        if (this.loaded) {
            return true;
        } else {
            this.loadData((byte[]) null);
            return false;
        }
    }

    /**
     * Parses an effect buffer; a null or empty buffer is replaced by the cached bytes for this
     * effect when they exist. The layout, in order: a part-count byte and five unsigned bytes per
     * part; a frame-count short and, for each frame, a piece-count byte followed per piece by two
     * shorts, a byte, flipMode and group; an unsigned count byte and that many shorts for
     * frameIndices; the layer byte; then three lists, each a count byte and its bytes, stored into
     * colorIndices 0, 1 and 3.
     */
    public void loadData(byte[] data) {
        try {
            if (data == null || data.length == 0) {
                // The key is the decimal string of spriteId + baseId, and the put below uses the
                // same string.
                RawData entry = (RawData) cache.get("" + (this.spriteId + EffectCache.baseId));
                // An entry that has data refreshes its time, so purgeCache keeps it. An entry that
                // exists without data means a request is already pending; nothing more is done, so
                // the request is not repeated on every draw.
                if (entry != null && entry.data != null) {
                    data = entry.data;
                    entry.time = Client.currentTime;
                }

                if (entry == null) {
                    // not cached yet: register a placeholder and request the data
                    entry = new RawData((short) (this.spriteId + EffectCache.baseId));
                    cache.put("" + (this.spriteId + EffectCache.baseId), entry);
                    EffectCache.requestEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    entry.time = (int) (GameUtil.now() / 1000L);
                }
            }

            // Still nothing to parse, because of a cache miss or a pending request. The method
            // returns with loaded false and every field unchanged.
            if (data != null && data.length > 0) {
                DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
                // A negative count makes the array creation throw; the catch below then empties
                // frames, and loaded stays false.
                byte partCount = input.readByte();
                this.parts = new SpriteFrame[partCount];

                int index;
                int pieceIndex;
                for (index = 0; index < partCount; ++index) {
                    // Each part is built from five unsigned bytes, so every value passed lies in
                    // 0..255.
                    this.parts[index] = new SpriteFrame(input.readUnsignedByte(), input.readUnsignedByte(), input.readUnsignedByte(), input.readUnsignedByte(), input.readUnsignedByte());
                }

                // With a frame count of 0 no layers are added, and the draw methods' size check
                // then skips every draw.
                short count = input.readShort();

                for (index = 0; index < count; ++index) {
                    // A negative piece count skips the inner loop and produces a frame with no
                    // pieces.
                    byte pieceCount = input.readByte();
                    ObjectList overlays = new ObjectList();
                    ObjectList secondary = new ObjectList();

                    for (pieceIndex = 0; pieceIndex < pieceCount; ++pieceIndex) {
                        FramePiece piece = new FramePiece(input.readShort(), input.readShort(), input.readByte());
                        piece.flipMode = input.readByte();
                        piece.group = input.readByte();
                        // Group 0 pieces go to overlays and any other group goes to secondary.
                        // Each draw method draws exactly one of these two lists.
                        if (piece.group == 0) {
                            overlays.add(piece);
                        } else {
                            secondary.add(piece);
                        }
                    }

                    // Frames are appended in data order, so frame n of the data is frames.get(n)
                    // only when the list was empty before the parse.
                    this.frames.add(new EffectLayer(overlays, secondary));
                }

                // Read unsigned, so there are 0 to 255 entries. Zero entries leaves frameIndices
                // empty, and advanceFrame then divides by zero.
                count = (short) input.readUnsignedByte();
                this.frameIndices = new byte[count];

                for (index = 0; index < count; ++index) {
                    // Each entry takes two bytes in the data but only its low byte is kept here.
                    this.frameIndices[index] = (byte) input.readShort();
                }

                this.layer = input.readByte();
                // The count is read into the reused loop variable index; a negative count throws
                // and aborts the parse.
                index = input.readByte();
                this.colorIndices[0] = new byte[index];

                for (pieceIndex = 0; pieceIndex < index; ++pieceIndex) {
                    this.colorIndices[0][pieceIndex] = input.readByte();
                }

                pieceIndex = input.readByte();
                this.colorIndices[1] = new byte[pieceIndex];

                for (int i = 0; i < pieceIndex; ++i) {
                    this.colorIndices[1][i] = input.readByte();
                }

                byte lastCount = input.readByte();
                // Slot 3's list follows slot 1's directly in the data; slot 2 has no list in this
                // layout.
                this.colorIndices[3] = new byte[lastCount];

                for (int i = 0; i < lastCount; ++i) {
                    this.colorIndices[3][i] = input.readByte();
                }

                // loaded becomes true only after the whole buffer parses. Frames appended to the
                // list before a failure are discarded.
                this.loaded = true;
                return;
            }
        } catch (Exception e) {
            // On a read past the end of the buffer or a bad count, frames is replaced and the
            // stack trace printed. parts and frameIndices keep whatever was assigned before the
            // failure, but loaded stays false, so draws are skipped until a later parse succeeds
            // and appends to the fresh list.
            this.frames = new ObjectList();
            e.printStackTrace();
        }

    }

    // Returns {draw transform, x, y} for a piece with the given flip mode drawn in the given direction.
    public static int[] transformOffsets(int flipMode, int direction, int x, int y) {
        // Flip mode 0 uses the caller's direction as the draw transform and keeps the offsets as
        // given.
        if (flipMode == 0) {
            return new int[]{direction, x, y};
        } else {
            // Any other flip mode maps the direction to a fixed transform and negates x, y or
            // both. For example, flipMode 1, direction 4, x 6, y -3 gives {5, -6, 3}, while
            // direction 2 gives {0, -6, -3}. A direction outside 0..7 keeps flipMode itself as the
            // transform.
            int result = flipMode;
            // The directions pair up. 0 and 7 give transform 2 with no negation; 2 and 6 give 0
            // with x negated; 1 and 5 give 3 with y negated; 3 and 4 give 5 with both negated.
            if (direction == 0) {
                result = 2;
            } else if (direction == 2) {
                x = -x;
                result = 0;
            } else if (direction == 1) {
                y = -y;
                result = 3;
            } else if (direction == 4) {
                x = -x;
                y = -y;
                result = 5;
            } else if (direction == 7) {
                result = 2;
            } else if (direction == 3) {
                y = -y;
                x = -x;
                result = 5;
            } else if (direction == 6) {
                x = -x;
                result = 0;
            } else if (direction == 5) {
                y = -y;
                result = 3;
            }

            return new int[]{result, x, y};
        }
    }

    // Rotating transforms (4..7) swap width and height.
    public static int selectWidth(int transform, int width, int height) {
        // For example, transform 5 with width 20 and height 8 returns 8, while transform 2 returns
        // 20.
        switch (transform) {
            case 4:
            case 5:
            case 6:
            case 7:
                return height;
            default:
                return width;
        }
    }

    /**
     * Counterpart of selectWidth: for transforms 4 to 7 it returns the width, otherwise the
     * height. Together the pair always returns both sides, in one order or the other.
     */
    public static int selectHeight(int transform, int width, int height) {
        switch (transform) {
            case 4:
            case 5:
            case 6:
            case 7:
                return width;
            default:
                return height;
        }
    }

    /**
     * Draws the secondary (non-zero group) pieces of currentFrame from this object's own image.
     * Each piece's flip mode and this.transform are turned into a draw transform and signed
     * offsets by transformOffsets. Nothing is drawn before a successful parse or while image is
     * null.
     */
    public void drawNormal(ScaledGraphics graphics, int x, int y) {
        if (this.isLoaded() && this.currentFrame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(this.currentFrame);

            try {
                ObjectList pieces = frameLayer.secondary;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    // A partIndex past the end of parts throws. The catch sits outside the loop,
                    // so the remaining pieces of this frame are not drawn on this call.
                    SpriteFrame part = this.parts[piece.partIndex];
                    if (this.image != null) {
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int[] offsets = transformOffsets(piece.flipMode, this.transform, piece.posX, piece.posY);
                        // The clip size is swapped when the chosen transform rotates. For example,
                        // transform 4 with srcH 20 and duration 8 clips a region 8 wide and 20
                        // high.
                        int clipWidth = selectWidth(offsets[0], part.srcH, part.duration);
                        int clipHeight = selectHeight(offsets[0], part.srcH, part.duration);
                        int sheetWidth = GameImage.getTileWidth(this.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(this.image.bitmap);
                        // A clip origin past the sheet edge falls back to 0. An origin exactly at
                        // the edge is kept, and the next check then leaves a zero-wide clip.
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        // A clip that runs past the sheet is cut to fit. For example, sheet width
                        // 64, clipX 60 and width 10 give width 4.
                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        // The final position is the transformed piece offset plus the call's x and
                        // y plus offsetX and offsetY. A negated offset from transformOffsets
                        // therefore lands on the opposite side of (x, y).
                        int drawX = offsets[1] + x + this.offsetX;
                        int drawY = offsets[2] + y;
                        graphics.drawRegion(this.image, clipX, clipY, clipWidth, clipHeight, offsets[0], drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Draws the same secondary pieces of currentFrame as drawNormal, but from the sheet
     * EffectCache holds for this effect and palette, and without transformOffsets. The transform
     * is 2 when flipMode is 1 and 0 otherwise, and the clip keeps its unrotated size. Nothing is
     * drawn while the cache has no entry or no image.
     */
    public void drawAlternate(ScaledGraphics graphics, int x, int y) {
        if (this.isLoaded() && this.currentFrame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(this.currentFrame);

            try {
                ObjectList pieces = frameLayer.secondary;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    // The lookup is repeated for each piece with the same arguments. When it
                    // returns nothing, that piece is skipped but the loop carries on.
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        // Only flipMode 1 flips here. Any other non-zero mode draws untransformed,
                        // unlike in transformOffsets, and this.transform plays no part.
                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        int drawX = piece.posX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same as drawNormal, but draws the overlays (the group 0 pieces) of currentFrame from this
     * object's image, using transformOffsets and this.transform.
     */
    public void drawPlain(ScaledGraphics graphics, int x, int y) {
        if (this.isLoaded() && this.currentFrame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(this.currentFrame);

            try {
                ObjectList pieces = frameLayer.overlays;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (this.image != null) {
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int[] offsets = transformOffsets(piece.flipMode, this.transform, piece.posX, piece.posY);
                        int clipWidth = selectWidth(offsets[0], part.srcH, part.duration);
                        int clipHeight = selectHeight(offsets[0], part.srcH, part.duration);
                        int sheetWidth = GameImage.getTileWidth(this.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(this.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawX = offsets[1] + x + this.offsetX;
                        int drawY = offsets[2] + y;
                        graphics.drawRegion(this.image, clipX, clipY, clipWidth, clipHeight, offsets[0], drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same as drawAlternate, but draws the overlay (group 0) pieces of currentFrame from the
     * cached sheet, with only flipMode 1 flipping.
     */
    public void drawAlternatePlain(ScaledGraphics graphics, int x, int y) {
        if (this.isLoaded() && this.currentFrame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(this.currentFrame);

            try {
                ObjectList pieces = frameLayer.overlays;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        int drawX = piece.posX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Draws the overlay pieces of the given frame, not currentFrame, from the cached sheet. The
     * whole frame is mirrored horizontally when direction is 2 or 6; any other direction draws it
     * as stored. A frame number at or past frames.size() draws nothing.
     */
    public void drawFlipped(ScaledGraphics graphics, int x, int y, int frame, int direction) {
        if (this.isLoaded() && frame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(frame);

            try {
                ObjectList pieces = frameLayer.overlays;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int pieceX = piece.posX;
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        // facing left: mirror the piece around the origin
                        if (direction == 2 || direction == 6) {
                            // A piece spanning pieceX to pieceX + clipWidth is moved to the
                            // mirrored span. For example, posX 5 and width 12 give -17, covering
                            // -17..-5 instead of 5..17. The calculation uses the clip width after
                            // it was cut to the sheet.
                            pieceX = -(pieceX + clipWidth);
                            // The image is flipped as well by toggling between transforms 0 and 2,
                            // so flipMode 1 pieces end up drawn unflipped.
                            drawTransform = drawTransform == 2 ? 0 : 2;
                        }

                        int drawX = pieceX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Has the same body as drawFlipped: the overlay pieces of the given frame, taken from the
     * cached sheet and mirrored for direction 2 or 6.
     */
    public void drawFlippedAlternate(ScaledGraphics graphics, int x, int y, int frame, int direction) {
        if (this.isLoaded() && frame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(frame);

            try {
                ObjectList pieces = frameLayer.overlays;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int pieceX = piece.posX;
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                            pieceX = -(pieceX + clipWidth);
                            drawTransform = drawTransform == 2 ? 0 : 2;
                        }

                        int drawX = pieceX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Draws exactly as drawFlipped does. Like every flipped and rotated variant, it reads neither
     * image nor transform.
     */
    public void drawFlippedPlain(ScaledGraphics graphics, int x, int y, int frame, int direction) {
        if (this.isLoaded() && frame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(frame);

            try {
                ObjectList pieces = frameLayer.overlays;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int pieceX = piece.posX;
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                            pieceX = -(pieceX + clipWidth);
                            drawTransform = drawTransform == 2 ? 0 : 2;
                        }

                        int drawX = pieceX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A further copy of drawFlipped's logic on the overlay list of the given frame, including the
     * mirroring for directions 2 and 6.
     */
    public void drawFlippedAlternatePlain(ScaledGraphics graphics, int x, int y, int frame, int direction) {
        if (this.isLoaded() && frame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(frame);

            try {
                ObjectList pieces = frameLayer.overlays;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int pieceX = piece.posX;
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                            pieceX = -(pieceX + clipWidth);
                            drawTransform = drawTransform == 2 ? 0 : 2;
                        }

                        int drawX = pieceX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * No rotation is applied. It draws the overlay pieces of frame from the cached sheet with the
     * same horizontal mirroring for direction 2 or 6 as drawFlipped.
     */
    public void drawRotatedA(ScaledGraphics graphics, int x, int y, int frame, int direction) {
        if (this.isLoaded() && frame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(frame);

            try {
                ObjectList pieces = frameLayer.overlays;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int pieceX = piece.posX;
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                            pieceX = -(pieceX + clipWidth);
                            drawTransform = drawTransform == 2 ? 0 : 2;
                        }

                        int drawX = pieceX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same body as drawRotatedA: the overlay pieces of the given frame, mirrored for directions 2
     * and 6.
     */
    public void drawRotatedB(ScaledGraphics graphics, int x, int y, int frame, int direction) {
        if (this.isLoaded() && frame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(frame);

            try {
                ObjectList pieces = frameLayer.overlays;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int pieceX = piece.posX;
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                            pieceX = -(pieceX + clipWidth);
                            drawTransform = drawTransform == 2 ? 0 : 2;
                        }

                        int drawX = pieceX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same body as drawRotatedA: it draws the overlay list of frame from the cached sheet,
     * mirroring when direction is 2 or 6.
     */
    public void drawRotatedC(ScaledGraphics graphics, int x, int y, int frame, int direction) {
        if (this.isLoaded() && frame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(frame);

            try {
                ObjectList pieces = frameLayer.overlays;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int pieceX = piece.posX;
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                            pieceX = -(pieceX + clipWidth);
                            drawTransform = drawTransform == 2 ? 0 : 2;
                        }

                        int drawX = pieceX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same body as drawRotatedA, on the overlay pieces of frame. It does nothing before a
     * successful parse or while the cached sheet is missing.
     */
    public void drawRotatedD(ScaledGraphics graphics, int x, int y, int frame, int direction) {
        if (this.isLoaded() && frame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(frame);

            try {
                ObjectList pieces = frameLayer.overlays;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int pieceX = piece.posX;
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                            pieceX = -(pieceX + clipWidth);
                            drawTransform = drawTransform == 2 ? 0 : 2;
                        }

                        int drawX = pieceX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Draws the secondary (non-zero group) pieces of the given frame from the cached sheet,
     * mirrored horizontally for direction 2 or 6 as in drawFlipped. drawRotatedE through
     * drawRotatedL all share this body.
     */
    public void drawRotatedE(ScaledGraphics graphics, int x, int y, int frame, int direction) {
        if (this.isLoaded() && frame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(frame);

            try {
                ObjectList pieces = frameLayer.secondary;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int pieceX = piece.posX;
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                            pieceX = -(pieceX + clipWidth);
                            drawTransform = drawTransform == 2 ? 0 : 2;
                        }

                        int drawX = pieceX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same body as drawRotatedE: the secondary pieces of frame, with the direction 2 or 6
     * mirroring.
     */
    public void drawRotatedF(ScaledGraphics graphics, int x, int y, int frame, int direction) {
        if (this.isLoaded() && frame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(frame);

            try {
                ObjectList pieces = frameLayer.secondary;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int pieceX = piece.posX;
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                            pieceX = -(pieceX + clipWidth);
                            drawTransform = drawTransform == 2 ? 0 : 2;
                        }

                        int drawX = pieceX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same body as drawRotatedE, drawing the secondary list of the given frame from the cached
     * sheet.
     */
    public void drawRotatedG(ScaledGraphics graphics, int x, int y, int frame, int direction) {
        if (this.isLoaded() && frame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(frame);

            try {
                ObjectList pieces = frameLayer.secondary;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int pieceX = piece.posX;
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                            pieceX = -(pieceX + clipWidth);
                            drawTransform = drawTransform == 2 ? 0 : 2;
                        }

                        int drawX = pieceX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same body as drawRotatedE. A bad partIndex stops the remaining pieces of the frame for this
     * call.
     */
    public void drawRotatedH(ScaledGraphics graphics, int x, int y, int frame, int direction) {
        if (this.isLoaded() && frame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(frame);

            try {
                ObjectList pieces = frameLayer.secondary;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int pieceX = piece.posX;
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                            pieceX = -(pieceX + clipWidth);
                            drawTransform = drawTransform == 2 ? 0 : 2;
                        }

                        int drawX = pieceX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same body as drawRotatedE: the secondary pieces of frame, cut to the sheet and mirrored for
     * directions 2 and 6.
     */
    public void drawRotatedI(ScaledGraphics graphics, int x, int y, int frame, int direction) {
        if (this.isLoaded() && frame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(frame);

            try {
                ObjectList pieces = frameLayer.secondary;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int pieceX = piece.posX;
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                            pieceX = -(pieceX + clipWidth);
                            drawTransform = drawTransform == 2 ? 0 : 2;
                        }

                        int drawX = pieceX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same body as drawRotatedE, on the secondary list of the given frame.
     */
    public void drawRotatedJ(ScaledGraphics graphics, int x, int y, int frame, int direction) {
        if (this.isLoaded() && frame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(frame);

            try {
                ObjectList pieces = frameLayer.secondary;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int pieceX = piece.posX;
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                            pieceX = -(pieceX + clipWidth);
                            drawTransform = drawTransform == 2 ? 0 : 2;
                        }

                        int drawX = pieceX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same body as drawRotatedE: it draws nothing while the cache has no sheet for this effect and
     * palette.
     */
    public void drawRotatedK(ScaledGraphics graphics, int x, int y, int frame, int direction) {
        if (this.isLoaded() && frame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(frame);

            try {
                ObjectList pieces = frameLayer.secondary;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int pieceX = piece.posX;
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                            pieceX = -(pieceX + clipWidth);
                            drawTransform = drawTransform == 2 ? 0 : 2;
                        }

                        int drawX = pieceX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same body as drawRotatedE, drawing the secondary pieces of frame with the same mirroring
     * rule.
     */
    public void drawRotatedL(ScaledGraphics graphics, int x, int y, int frame, int direction) {
        if (this.isLoaded() && frame < this.frames.size()) {
            EffectLayer frameLayer = (EffectLayer) this.frames.get(frame);

            try {
                ObjectList pieces = frameLayer.secondary;

                for (int index = 0; index < pieces.size(); ++index) {
                    FramePiece piece = (FramePiece) pieces.get(index);
                    SpriteFrame part = this.parts[piece.partIndex];
                    EffectEntry entry = EffectCache.getEffect((short) (this.spriteId + EffectCache.baseId), this.paletteId);
                    if (entry != null && entry.image != null) {
                        int pieceX = piece.posX;
                        int clipWidth = part.srcH;
                        int clipHeight = part.duration;
                        short clipX = part.srcY;
                        short clipY = part.srcW;
                        int sheetWidth = GameImage.getTileWidth(entry.image.bitmap);
                        int sheetHeight = GameImage.getTileHeight(entry.image.bitmap);
                        if (clipX > sheetWidth) {
                            clipX = 0;
                        }

                        if (clipY > sheetHeight) {
                            clipY = 0;
                        }

                        if (clipX + clipWidth > sheetWidth) {
                            clipWidth = sheetWidth - clipX;
                        }

                        if (clipY + clipHeight > sheetHeight) {
                            clipHeight = sheetHeight - clipY;
                        }

                        int drawTransform = piece.flipMode == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                            pieceX = -(pieceX + clipWidth);
                            drawTransform = drawTransform == 2 ? 0 : 2;
                        }

                        int drawX = pieceX + x + this.offsetX;
                        int drawY = piece.posY + y;
                        graphics.drawRegion(entry.image, clipX, clipY, clipWidth, clipHeight, drawTransform, drawX, this.offsetY + drawY, 0, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * True when type is 1. Within this class only the six-argument constructor gives type a
     * non-zero value.
     */
    public boolean isType1() {
        return this.type == 1;
    }

    /**
     * True when type is 2, as set by the six-argument constructor.
     */
    public boolean isType2() {
        return this.type == 2;
    }

    /**
     * True when type is 17, as set by the six-argument constructor.
     */
    public boolean isType17() {
        return this.type == 17;
    }

    /**
     * Steps frameIndex one place along frameIndices, wrapping back to the start, and copies that
     * entry into currentFrame; with three entries, position 2 goes to 0. Unlike updateAnimation,
     * it ignores oneShot, timed and pauses. Before a successful parse it does nothing. An empty
     * frameIndices makes the modulo throw ArithmeticException, which is not caught here.
     */
    public void advanceFrame() {
        if (this.isLoaded()) {
            this.frameIndex = (byte) ((this.frameIndex + 1) % this.frameIndices.length);
            this.currentFrame = this.frameIndices[this.frameIndex];
        }

    }

    /**
     * Advances playback one step per call and raises finished. frameIndex is moved first, and
     * currentFrame is copied from it only when the new position is above 0 and inside
     * frameIndices. A restart to 0 therefore keeps the previous frame for that call, and entry 0
     * of frameIndices is never copied by this method. Any exception is logged and swallowed.
     */
    public void updateAnimation() {
        try {
            if (!this.isLoaded()) {
                return;
            }

            // Expiry only sets the flag; the step below still happens on this call.
            if (this.timed && this.expireTime - GameUtil.now() < 0L) {
                this.finished = true;
            }

            ++this.frameIndex;
            // The sequence has reached its end. A one-shot effect is marked finished, but its
            // position is still reset or held below like any other.
            if (this.frameIndex >= this.frameIndices.length) {
                if (this.oneShot) {
                    this.finished = true;
                }

                // A timed effect goes straight back to position 0 with no pause.
                if (this.timed) {
                    this.frameIndex = 0;
                }

                // untimed effects restart after a random pause
                if (!this.timed && GameUtil.now() - this.lastLoopTime > (long) (this.loopSeconds * 1000)) {
                    // Until more than loopSeconds * 1000 has passed since lastLoopTime, frameIndex
                    // stays past the end and currentFrame keeps the last frame shown, and each
                    // call tests the wait again.
                    this.frameIndex = 0;
                    this.lastLoopTime = GameUtil.now();
                    // The next wait is chosen by MathUtil.randomRange(1, 8) and scaled by 1000
                    // when compared with GameUtil.now().
                    this.loopSeconds = (byte) MathUtil.randomRange(1, 8);
                }
            }

            if (this.frameIndex > 0 && this.frameIndex < this.frameIndices.length) {
                this.currentFrame = this.frameIndices[this.frameIndex];
            }
        } catch (Exception e) {
            GameUtil.logInfo("loi update me day");
            e.printStackTrace();
        }

    }

    /**
     * Removes cache entries for which (Client.currentTime - time) / 1000 exceeds 300. Because the
     * division truncates, a gap of 301000 is removed and a gap of 300999 is kept. Entries still
     * waiting for data age out the same way, and the next loadData for that effect then registers
     * a fresh placeholder and requests the data again.
     */
    public static void purgeCache() {
        Enumeration keys = cache.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            RawData entry = (RawData) cache.get(key);
            if ((Client.currentTime - entry.time) / 1000L > 300L) {
                cache.remove(key);
            }
        }

    }
}
