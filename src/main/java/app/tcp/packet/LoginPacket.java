/*
 * Builds the login packet. Its body is a JSON object made from the device id, the stored id and
 * password, the network mode, a brand number, the app version and an invite source. Packet.writeTo
 * encrypts and frames this body. Packet.create returns this subclass for the control-type login
 * code, and TcpConnection.sendLogin queues it right after each successful connect.
 */
package app.tcp.packet;

import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.AppConstants;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.dataprovider.VersionConstants;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;
import app.util.NetworkUtil;

public class LoginPacket extends Packet {

  @Override
  public String buildBody() {
    byte netMode = getNetMode();
    byte brandId = getBrandId();

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("deviceid", AppUtils.getDeviceId(LaApplication.getAppContext()));
      jsonObject.put("brandid", brandId);
      jsonObject.put("uid", PrefsDataProvider.getPrefString(LaApplication.getAppContext(), "PREFS_ID_OF_LA"));
      jsonObject.put("password", PrefsDataProvider.getPrefString(LaApplication.getAppContext(),"PREFS_PASSWORD_OF_LA"));
      jsonObject.put("netmode", netMode);
      // Always carries the constant NET_MODE_WIFI (3) from Packet; the detected mode goes under
      // "netmode".
      jsonObject.put("pv", NET_MODE_WIFI);
      jsonObject.put("v", VersionConstants.appVersion);
      jsonObject.put("invite", PrefsDataProvider.getPrefStringOrDefault(LaApplication.getAppContext(),"invited",AppConstants.SOURCE_ID));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  /** 网络模式 */
  public byte getNetMode() {
    // Maps network type to a wire code: 1 gives 1, 2 gives 3 and 3 gives 2, so the codes for 3g
    // and gprs differ from their type numbers. Any other type, such as 0, sends 0.
    byte b = (byte) 0x00;
    int type = NetworkUtil.getNetworkType(LaApplication.getAppContext());
    switch (type) {
      case 1: {// wifi
        b = (byte) 0x01;
        break;
      }
      case 2: {// 3g
        b = (byte) 0x03;
        break;
      }
      case 3: {// gprs
        b = (byte) 0x02;
        break;
      }
      default:
        break;
    }
    return b;
  }

  /** 网络模式名称 */
  public static String getNetModeName() {
    // Uses the same type numbers as getNetMode, but returns "" for any type other than 1, 2 or 3.
    String netName = "";
    int type = NetworkUtil.getNetworkType(LaApplication.getAppContext());
    switch (type) {
      case 1: {
        netName = "wifi";
        break;
      }
      case 2: {
        netName = "3g";
        break;
      }
      case 3: {
        netName = "gprs";
        break;
      }
      default:
        break;
    }
    return netName;
  }

  /**
   * 根据渠道名称确定品牌编号
   * 
   * @return 品牌编号
   */
  public byte getBrandId() {
    // Each test compares two literals, so only the last one ("la" against "la") is true and the
    // result is always 0x0D. It is also stored in the static Packet.brandId, which all packets
    // share.
    if ("la".equals("kc")) {
      brandId = 0x00;
    } else if ("la".equals("uu")) {
      brandId = 0x01;
    } else if ("la".equals("sky")) {
      brandId = 0x02;
    } else if ("la".equals("efl")) {
      brandId = 0x03;
    } else if ("la".equals("3g")) {
      brandId = 0x04;
    } else if ("la".equals("feiin")) {
      brandId = 0x05;
    } else if ("la".equals("yxin")) {
      brandId = 0x06;
    } else if ("la".equals("mm")) {
      brandId = 0x07;
    } else if ("la".equals("4g")) {
      brandId = 0x08;
    } else if ("la".equals("ss")) {
      brandId = 0x09;
    } else if ("la".equals("ly")) {
      brandId = 0x0A;
    } else if ("la".equals("tt")) {
      brandId = 0x0B;
    } else if ("la".equals("dd")) {
      brandId = 0x0C;
    } else if ("la".equals("la")) {
      brandId = 0x0D;
    }
    return brandId;
  }

}
