package protocol;

/**
 * 网络数据处理：包转换器处理请求时拿到的连接一方（PacketConverter.convert的参数）。
 */
public interface NetworkUtils {
}
