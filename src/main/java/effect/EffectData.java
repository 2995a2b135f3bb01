/*
 * Decodes a packed effect description into sprite part rectangles, per-frame piece lists, a frame
 * index sequence and small byte blocks, then draws frames from an image sheet. The one-argument
 * constructor reads a shorter layout (four blocks, pieces without flip data) into each layer's
 * parts list, which drawFrames draws. load reads a longer layout (eight blocks, flip and group
 * bytes, optional per-frame trailer) into overlays, which drawLayers draws. The static frameTables
 * and indexTable route lookup positions to block slots. Decoding errors are printed, and whatever
 * was read so far stays in place.
 */
package effect;

import app.core.GameImage;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.geometry.MathUtil;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class EffectData
{
    /**
     * Entries pick block slots: row 0 chooses among slots 0 to 3, and row 1 among slots 4 to 7,
     * which only load fills.
     */
    public static byte[][] frameTables;
    /**
     * Maps indexes 0 to 8 onto block slots 0 to 3; a larger index throws.
     */
    public static byte[] indexTable;

    public short effectId;
    /**
     * One EffectLayer per decoded frame, in stream order, so drawLayers can index it by frame
     * number.
     */
    public ObjectList frames = new ObjectList();

    /**
     * Length-prefixed byte blocks in stream order: four from the one-argument constructor, eight
     * from load.
     */
    public ObjectList animations = new ObjectList();

    public String label = "";

    /**
     * Set by load from the first frame's lowest reach when that reach is -5 or less, and left at 0
     * otherwise.
     */
    public byte topOffset = 0;
    public byte extraFlag = 0;

    /**
     * Sprite rectangles, indexed by each piece's part byte.
     */
    public SpriteFrame[] partTable;

    /**
     * Frame sequence read as shorts and narrowed to bytes; AnimatedEffect cycles through it.
     */
    public byte[] indices;

    private short baseWidth;
    private short baseHeight;

    public EffectData(byte[] data)
    {
        try
        {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            // Counts and lengths in this layout are signed bytes, so a value of 128 or more reads
            // as negative; the array allocation then throws and the catch keeps what was read so
            // far.
            byte count = stream.readByte();
            this.partTable = new SpriteFrame[count];

            int i;

            for (i = 0; i < count; ++i)
            {
                // Each part takes five unsigned bytes, in the order SpriteFrame's constructor
                // receives them.
                this.partTable[i] = new SpriteFrame(stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte());
            }

            short total = stream.readShort();

            for (i = 0; i < total; ++i)
            {
                count = stream.readByte();
                ObjectList pieces = new ObjectList();

                for (int j = 0; j < count; ++j)
                {
                    // A piece here is two shorts and a part byte, without the flip and group bytes
                    // that load reads.
                    pieces.add(new FramePiece(stream.readShort(), stream.readShort(), stream.readByte()));
                }

                this.frames.add(new EffectLayer(pieces));
            }

            total = stream.readShort();
            this.indices = new byte[total];

            for (i = 0; i < total; ++i)
            {
                // The cast keeps only the low 8 bits, so a stored 130 becomes -126.
                this.indices[i] = (byte)stream.readShort();
            }

            // Two bytes are skipped before the four blocks.
            stream.readByte();
            stream.readByte();
            int length = stream.readByte();
            data = new byte[length];
            // ByteArrayInputStream.read copies only what remains, so a block cut short by the end
            // of data keeps trailing zeros.
            stream.read(data);
            ByteData animation = new ByteData(data);
            this.animations.add(animation);
            length = stream.readByte();
            data = new byte[length];
            stream.read(data);
            animation = new ByteData(data);
            this.animations.add(animation);
            length = stream.readByte();
            data = new byte[length];
            stream.read(data);
            animation = new ByteData(data);
            this.animations.add(animation);
            length = stream.readByte();
            data = new byte[length];
            stream.read(data);
            animation = new ByteData(data);
            this.animations.add(animation);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The boolean is not read; only this path records effectId, which findLayers uses.
     */
    public EffectData(byte[] data, int id, boolean unused)
    {
        this.effectId = (short)id;
        this.load(data);
    }

    public void load(byte[] data)
    {
        ByteArrayInputStream input = null;
        DataInputStream stream = null;
        // Clearing first makes a reload replace the previous frames and blocks instead of
        // appending to them.
        this.frames.clear();
        this.animations.clear();

        try
        {
            ByteData animation;
            byte length;
            input = new ByteArrayInputStream(data);
            stream = new DataInputStream(input);
            byte count = stream.readByte();
            this.partTable = new SpriteFrame[count];

            int i;

            for (i = 0; i < count; ++i)
            {
                this.partTable[i] = new SpriteFrame(stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte());
            }

            // Starts below any reachable sum of a short and a part byte, so the first piece always
            // replaces it.
            int top = -1000000;
            int maxHeight = 0;
            short frameCount = stream.readShort();

            for (i = 0; i < frameCount; ++i)
            {
                byte pieceCount = stream.readByte();
                ObjectList pieces = new ObjectList();

                for (int j = 0; j < pieceCount; ++j)
                {
                    FramePiece piece = new FramePiece(stream.readShort(), stream.readShort(), stream.readByte());
                    piece.flipMode = stream.readByte();
                    piece.group = stream.readByte();
                    pieces.add(piece);

                    // the first frame determines the top offset and base height
                    if (i == 0)
                    {
                        // top ends as the largest posY plus part duration over the first frame's
                        // pieces; pieces at posY -40 with duration 20 and at posY -30 with
                        // duration 5 give -20.
                        if (top < piece.posY + this.partTable[piece.partIndex].duration)
                        {
                            top = piece.posY + this.partTable[piece.partIndex].duration;
                        }

                        // maxHeight is the largest distance of any first-frame piece's posY from
                        // the origin, later kept as baseHeight.
                        if (maxHeight < MathUtil.abs(piece.posY))
                        {
                            maxHeight = MathUtil.abs(piece.posY);
                        }
                    }
                }

                // Only reaches of -5 or lower are kept; the byte cast keeps the low 8 bits, so a
                // top of -200 would store 56.
                if (i == 0 && top <= -5)
                {
                    this.topOffset = (byte)top;
                }

                // Pieces go into overlays here, so drawLayers draws these layers and drawFrames
                // finds their parts list empty.
                this.frames.add(new EffectLayer(pieces, null));
            }

            // Taken from part 0, so an empty part table throws here and stops loading after the
            // frames.
            this.baseWidth = this.partTable[0].srcH;
            this.baseHeight = (short)maxHeight;
            short indexCount = stream.readShort();
            this.indices = new byte[indexCount];

            for (i = 0; i < indexCount; ++i)
            {
                this.indices[i] = (byte)stream.readShort();
            }

            // Eight length-prefixed blocks follow; slots 4 to 7 are the ones that row 1 of
            // frameTables reaches.
            length = stream.readByte();
            byte[] bytes = new byte[length];
            stream.read(bytes);
            animation = new ByteData(bytes);
            this.animations.add(animation);
            length = stream.readByte();
            bytes = new byte[length];
            stream.read(bytes);
            animation = new ByteData(bytes);
            this.animations.add(animation);
            length = stream.readByte();
            bytes = new byte[length];
            stream.read(bytes);
            animation = new ByteData(bytes);
            this.animations.add(animation);
            length = stream.readByte();
            bytes = new byte[length];
            stream.read(bytes);
            animation = new ByteData(bytes);
            this.animations.add(animation);
            length = stream.readByte();
            bytes = new byte[length];
            stream.read(bytes);
            animation = new ByteData(bytes);
            this.animations.add(animation);
            length = stream.readByte();
            bytes = new byte[length];
            stream.read(bytes);
            animation = new ByteData(bytes);
            this.animations.add(animation);
            length = stream.readByte();
            bytes = new byte[length];
            stream.read(bytes);
            animation = new ByteData(bytes);
            this.animations.add(animation);
            length = stream.readByte();
            bytes = new byte[length];
            stream.read(bytes);
            animation = new ByteData(bytes);
            this.animations.add(animation);

            // optional trailer: a flag followed by mode and value for each frame
            if (stream.available() > 0)
            {
                // Frames were added in order during this call, so get(i) is the layer decoded for
                // frame i; a trailer that ends early throws and keeps the values read so far,
                // while without a trailer each layer keeps mode 0 and value 0.
                this.extraFlag = stream.readByte();

                for (i = 0; i < frameCount; ++i)
                {
                    EffectLayer layer = (EffectLayer)this.frames.get(i);
                    layer.mode = stream.readByte();
                    layer.value = stream.readByte();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Both streams are closed even after a decoding error, and close failures are ignored.
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception e)
                {
                    ;
                }
            }

            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (Exception e)
                {
                    ;
                }
            }
        }
    }

    public ByteData getAnimation(int index)
    {
        // Index 4 maps through indexTable to slot 3, the fourth block.
        return (ByteData)this.animations.get(indexTable[index]);
    }

    /**
     * row picks the frameTables row and column the entry, so row 1 with column 3 reads slot 6; a
     * position at or past the block's end gives 0.
     */
    public int getFrameValue(int position, int column, int row)
    {
        ByteData animation = (ByteData)this.animations.get(frameTables[row][column]);
        return position < animation.data.length ? animation.data[position] : 0;
    }

    /**
     * Uses the same routing as getAnimation and returns one byte, or 0 past the end of the block.
     */
    public int getValue(int position, int index)
    {
        ByteData animation = (ByteData)this.animations.get(indexTable[index]);
        return position < animation.data.length ? animation.data[position] : 0;
    }

    /**
     * Draws every piece in the parts list of layer 0, whatever frame is passed.
     */
    public void drawFrames(ScaledGraphics g, int frame, int x, int y, int transform, GameImage image)
    {
        if (image != null)
        {
            EffectLayer layer = (EffectLayer)this.frames.get(0);
            int i = 0;

            try
            {
                while (i < layer.parts.size())
                {
                    FramePiece piece = (FramePiece)layer.parts.get(i);
                    SpriteFrame part = this.partTable[piece.partIndex];
                    int offsetX = piece.posX;

                    // Transform 2 mirrors the piece about the anchor: posX 10 with width 20 gives
                    // -30, so the span 10..30 becomes -30..-10.
                    if (transform == 2)
                    {
                        offsetX = -offsetX - part.srcH;
                    }

                    // srcY and srcW are passed as the source corner, and srcH and duration as its
                    // size.
                    g.drawRegion(image, part.srcY, part.srcW, part.srcH, part.duration, transform, x + offsetX, y + piece.posY, 0, false);
                    ++i;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void drawLayers(ScaledGraphics g, int frame, int x, int y, int transform, GameImage image)
    {
        if (image != null)
        {
            // frame selects one decoded layer, whose overlays hold the pieces that load read.
            EffectLayer layer = (EffectLayer)this.frames.get(frame);
            ObjectList overlays = null;

            if (layer != null)
            {
                overlays = layer.overlays;
            }

            if (layer != null)
            {
                int i = 0;

                try
                {
                    while (i < layer.overlays.size())
                    {
                        FramePiece piece = (FramePiece)layer.overlays.get(i);
                        SpriteFrame part = this.partTable[piece.partIndex];
                        int offsetX = piece.posX;
                        int width = part.srcH;
                        int height = part.duration;
                        short srcX = part.srcY;
                        short srcY = part.srcW;

                        // clip the source rectangle to the image bounds
                        if (srcX > GameImage.getTileWidth(image.bitmap))
                        {
                            // A source corner beyond the tile edge falls back to 0 before the size
                            // is trimmed.
                            srcX = 0;
                        }

                        if (srcY > GameImage.getTileHeight(image.bitmap))
                        {
                            srcY = 0;
                        }

                        if (srcX + width > GameImage.getTileWidth(image.bitmap))
                        {
                            // Trims the width so the region ends at the tile edge: with tile width
                            // 64, srcX 50 and width 20 give a width of 14.
                            width = GameImage.getTileWidth(image.bitmap) - srcX;
                        }

                        if (srcY + height > GameImage.getTileHeight(image.bitmap))
                        {
                            height = GameImage.getTileHeight(image.bitmap) - srcY;
                        }

                        if (transform == 2)
                        {
                            // Mirroring uses the trimmed width, so the drawn piece stays flush
                            // against the anchor.
                            offsetX = -offsetX - width;
                        }

                        // flipMode 1 toggles the mirror, so transform 2 draws as 0 and any other
                        // transform as 2; the offset above still follows the caller's transform.
                        if (piece.flipMode != 1)
                        {
                            g.drawRegion(image, srcX, srcY, width, height, transform, x + offsetX, y + piece.posY, 0, false);
                        }
                        else
                        {
                            g.drawRegion(image, srcX, srcY, width, height, transform == 2 ? 0 : 2, x + offsetX, y + piece.posY, 0, false);
                        }

                        ++i;
                    }
                }
                catch (Exception e)
                {
                    // The label identifies which data failed to draw.
                    System.out.println("loi dataeff: " + this.label);
                    e.printStackTrace();
                }
            }
        }
    }

    public ObjectList findLayers()
    {
        ObjectList empty = new ObjectList();
        // Looks up Pet.effectSets under effectId as a decimal string; an absent entry yields a new
        // empty list, so the result is never null.
        ObjectList found = (ObjectList)Pet.effectSets.get("" + this.effectId);
        return found == null ? empty : found;
    }

    public ByteData getAnimationAt(int column, int row)
    {
        // Same slot lookup as getFrameValue, returning the whole block.
        return (ByteData)this.animations.get(frameTables[row][column]);
    }

    static
    {
        // The two rows follow the same pattern, with row 0 pointing at slots 0 to 3 and row 1 at
        // slots 4 to 7.
        byte[][] tables = new byte[][] {{0, 0, 1, 2, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1}, {4, 4, 5, 6, 7, 5, 5, 5, 5, 5, 5, 5, 5, 5}};
        frameTables = tables;
        byte[] indexes = new byte[] {0, 0, 1, 2, 3, 1, 1, 1, 1};
        indexTable = indexes;
    }
}
