/*
 * Converter registered for TYPE_FILE: it treats the request as a FilePacket and returns no reply,
 * so PacketCodec.process yields null for file packets.
 */
package protocol.impl;

import protocol.core.BasePacket;
import protocol.NetworkUtils;
import protocol.core.PacketConverter;

public class FileConverter extends PacketConverter {
    @Override
    public BasePacket convert(BasePacket request, NetworkUtils network) {
        // A request of another class throws ClassCastException, which process turns into
        // ERROR_INTERNAL.
        FilePacket fileRequest = (FilePacket) request;
        new NamedPacket();
        // 目前不产生响应包
        return null;
    }

    @Override
    public boolean canConvert() {
        return true;
    }
}
