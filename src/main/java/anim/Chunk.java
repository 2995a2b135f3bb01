/*
 * Holds a byte array, a size narrowed to short on construction, and a timestamp.
 */
package anim;

//a "chunk" of data.
public class Chunk {
 
   public byte[] data;
   public short size; 
   public long timestamp;
   
   public Chunk( int size_ ) {
      size = (short)size_;
   }
   
   public void setData( byte[] array ) {
      data = array;
   }
}
