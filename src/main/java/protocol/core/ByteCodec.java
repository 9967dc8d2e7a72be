/*
 * Contract for objects that turn themselves into a byte array and rebuild their state from one.
 */
package protocol.core;

public interface ByteCodec{
    byte[] encode() throws ProtocolException ;
    
    void decode(byte[] buff) throws ProtocolException ;
}
