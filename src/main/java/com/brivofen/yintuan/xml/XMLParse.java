/*
 * Parses a raw XML resource of State elements holding City and Region elements into a static list
 * of State objects, then answers spinner queries from that list. init opens the resource and
 * passes it to readXML. readXML fills the shared static field once and returns the cached list on
 * every later call. getStates, getCities and both position lookups read that field, so init must
 * run first: before it, getCities throws NullPointerException, getStates returns null and the
 * lookups return 0. test reparses the resource and logs every city and region.
 */
package com.brivofen.yintuan.xml;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.brivofen.yintuan.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParse {
	/**
	 * Shared parse result for all static methods; once set it is never cleared, so later parses
	 * reuse it.
	 */
	private static List<State> states;

	/**
	 * 初始化
	 * 
	 * @param mContext
	 */
	public static void init(Context mContext) {
		InputStream is = mContext.getResources().openRawResource(R.raw.china);
		try {
			readXML(is);
			// close runs only when readXML returns normally; parse errors are caught inside
			// readXML, so they still reach this line.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 测试
	 * 
	 * @param context
	 */
	public void test(Context context) {
		try {
			InputStream inputStream = context.getResources().openRawResource(
					R.raw.china);

			// If the static field is already filled, readXML returns it without reading this
			// stream; this local list shadows that field.
			List<State> states = readXML(inputStream);
			inputStream.close();

			for (int p = 0; p < states.size(); p++) {
				State state = states.get(p);// 省state
				List<City> cities = states.get(p).getCities();// 市city

				if (cities == null) {
					Log.e("cities===null", p + "");
				} else {
					for (int c = 0; c < cities.size(); c++) {
						City city = cities.get(c);

						Log.e("City " + c, "code " + city.getCityCode()
								+ "---name " + city.getCityName());

						List<Region> regions = city.getRegions();// (区)

						if (regions != null) {
							for (int a = 0; a < regions.size(); a++) {
								Region region = regions.get(a);

								Log.e("Region " + a, "code "
										+ region.getRegionCode() + "---name "
										+ region.getRegionName());
							}
						}
					}
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据国家代码获取下拉框position
	 * 
	 * @param stateCode
	 * @return
	 */
	public static int getSataePosition(String stateCode) {
		if (states != null) {
			for (int i = 0; i < states.size(); i++) {
				// Returns the first matching index, and an unknown code also gives 0, so a miss
				// looks the same as the first entry.
				if (states.get(i).getStateCode().equals(stateCode)) {
					return i;
				}
			}
		} else {
			return 0;
		}
		return 0;
	}

	/**
	 * 根据国家代码和城市代码获取下拉框position
	 * 
	 * @param stateCode
	 * @param cityCode
	 * @return
	 */
	public static int getCityPosition(String stateCode, String cityCode) {
		if (states != null) {
			for (int i = 0; i < states.size(); i++) {
				if (states.get(i).getStateCode().equals(stateCode)) {
					// j is relative to the matched state's city list, e.g. its third city gives 2.
					// A missing city code returns 0 below without checking later states.
					for (int j = 0; j < states.get(i).getCities().size(); j++) {
						if (states.get(i).getCities().get(j).getCityCode()
								.equals(cityCode)) {
							return j;
						}
					}
					return 0;
				}
			}
		} else {
			return 0;
		}
		return 0;
	}

	/**
	 * 根据国家代码返回城市列表
	 * 
	 * @param provinceCode
	 * @return
	 */
	public static List<SpinnerEnvity> getCities(String provinceCode) {
		List<SpinnerEnvity> cities = new ArrayList<SpinnerEnvity>();
		if (provinceCode == null) {
			for (int i = 0; i < states.size(); i++) {
				List<City> citiesBeans = states.get(i).getCities();
				if (citiesBeans != null) {
					// With no province, the cities of all states are merged, skipping index 0 of
					// every state after the first. For example, states with [A,B] and [C,D] yield
					// A, B, D.
					for (int j = i == 0 ? 0 : 1; j < citiesBeans.size(); j++) {
						SpinnerEnvity spinnerEnvity = new SpinnerEnvity();
						spinnerEnvity.setCode(citiesBeans.get(j).getCityCode());
						spinnerEnvity.setName(citiesBeans.get(j).getCityName());

						cities.add(spinnerEnvity);
					}
				}
			}
		} else {
			for (int i = 0; i < states.size(); i++) {
				if (states.get(i).getStateCode().equals(provinceCode)) {
					List<City> citiesBeans = states.get(i).getCities();
					if (citiesBeans != null) {
						for (int j = 0; j < citiesBeans.size(); j++) {
							SpinnerEnvity spinnerEnvity = new SpinnerEnvity();
							spinnerEnvity.setCode(citiesBeans.get(j)
									.getCityCode());
							spinnerEnvity.setName(citiesBeans.get(j)
									.getCityName());

							cities.add(spinnerEnvity);
						}
						// Stops at the first matching state that has cities; a matching state with
						// a null list lets the search continue.
						break;
					}
				}
			}

		}
		return cities;
	}

	/**
	 * 获取国家列表
	 * 
	 * @return
	 */
	public static List<SpinnerEnvity> getStates() {
		// Stays null when nothing has been parsed, whereas getCities returns a list.
		List<SpinnerEnvity> stated = null;
		if (states != null) {
			stated = new ArrayList<SpinnerEnvity>();
			for (int i = 0; i < states.size(); i++) {
				SpinnerEnvity spinnerEnvity = new SpinnerEnvity();
				spinnerEnvity.setCode(states.get(i).getStateCode());
				spinnerEnvity.setName(states.get(i).getStateName());

				stated.add(spinnerEnvity);
			}
		}
		return stated;
	}

	/**
	 * 读取XML文件，并解析成Bean
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public static List<State> readXML(InputStream inputStream)
			throws IOException {
		// A cached result makes the stream unused; callers still close it themselves.
		if (states != null) {
			return states;
		} else if (inputStream == null) {
			return null;
		} else {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();// 创建解析工厂
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(inputStream, "utf-8");
				int event = parser.getEventType();// 获取事件类型

				String qName;

				State state = null;
				List<City> cities = null;

				City city = null;
				List<Region> regions = null;

				while (event != XmlPullParser.END_DOCUMENT) {

					qName = parser.getName();// 获取当前解析节点名

					switch (event) {

					case XmlPullParser.START_DOCUMENT:// 当解析开始时
						// Assigned at document start, so a later parse error leaves a partial list
						// cached.
						states = new ArrayList<State>();
						break;

					case XmlPullParser.START_TAG:// 当开始解析节点时

						if ("State".equals(qName)) {
							state = new State();

							cities = new ArrayList<City>();

							// Attributes are read by position, so the XML must put the name before
							// the code on State, City and Region.
							state.setStateName(parser.getAttributeValue(0));
							state.setStateCode(parser.getAttributeValue(1));

						} else if ("City".equals(qName)) {
							city = new City();

							regions = new ArrayList<Region>();

							// 保存遍历到的City的name和code属性
							city.setCityName(parser.getAttributeValue(0));
							city.setCityCode(parser.getAttributeValue(1));
							// City tags must sit inside a State, whose start tag created this
							// list.
							cities.add(city);
						} else if ("Region".equals(qName)) {
							Region region = new Region();

							region.setRegionName(parser.getAttributeValue(0));
							region.setRegionCode(parser.getAttributeValue(1));
							regions.add(region);

							// Regions attach on the first Region child, so a city without Regions
							// keeps a null list, which test checks for.
							if (city.getRegions() == null) {
								city.setRegions(regions);
							}
						}

						break;

					case XmlPullParser.END_TAG:// 当解析到节点结束时

						if ("State".equals(qName)) {

							// A state is added only at its end tag, so states keep document order.
							state.setCities(cities);
							states.add(state);
						}

						break;

					}

					event = parser.next(); // 进入下一个元素并触发相应事件
				}

				return states;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

		}

		// Reached after a parse error, giving the partial list, or null if setInput failed before
		// START_DOCUMENT was handled.
		return states;
	}

}
