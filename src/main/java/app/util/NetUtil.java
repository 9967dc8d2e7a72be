package app.util;

import java.util.Locale;

import com.zalrara.la.base.util.AppHelper;

/**
 * 地区与坐标：省、市在地区数据中的下标，以及坐标的文字形式。
 */
public class NetUtil {

	/** 坐标保留6位小数，例如116.397128。 */
	public static String formatCoordinate(double value) {
		return String.format(Locale.US, "%.6f", value);
	}

	/** 省名在省份列表中的下标，找不到时为-1。 */
	public static int getProvinceIndex(String province) {
		String[] provinces = AppHelper.getInstance().getProvinces();
		if (province == null || provinces == null) {
			return -1;
		}
		for (int i = 0; i < provinces.length; i++) {
			if (province.equals(provinces[i])) {
				return i;
			}
		}
		return -1;
	}

	/** 城市名在该省城市列表中的下标，省下标无效或找不到时为-1。 */
	public static int getCityIndex(int provinceIndex, String city) {
		String[][] cities = AppHelper.getInstance().getCities();
		if (city == null || cities == null || provinceIndex < 0 || provinceIndex >= cities.length
				|| cities[provinceIndex] == null) {
			return -1;
		}
		for (int i = 0; i < cities[provinceIndex].length; i++) {
			if (city.equals(cities[provinceIndex][i])) {
				return i;
			}
		}
		return -1;
	}
}
