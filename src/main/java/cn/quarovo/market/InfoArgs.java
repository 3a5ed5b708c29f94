/*
 * Holds the price list for pay points in two forms. The first is a static array of
 * MMPPayAdapter.MMPPayInfoArgs entries, which is handed to the MM adapter when it starts. The
 * second is getMoney, which turns a point id string into its price as an int. Both forms list the
 * same id and price pairs, so changing one entry means changing the other to match.
 */
package cn.quarovo.market;

import com.quarovo.pay.MMPPayAdapter;

import java.util.HashMap;
import java.util.Map;

public class InfoArgs {

	/**
	 * In each entry, the first two strings are the point id and price that getMoney also lists.
	 * Entries with empty third and fourth strings carry only an id and a price.
	 */
	static MMPPayAdapter.MMPPayInfoArgs mmInfoArgs[] = { 
		new MMPPayAdapter.MMPPayInfoArgs("1","2","30000680722804","20玉璧"),
		new MMPPayAdapter.MMPPayInfoArgs("2","6","30000680722816","63玉璧"),
		new MMPPayAdapter.MMPPayInfoArgs("4","18","",""),
		new MMPPayAdapter.MMPPayInfoArgs("5","30","",""),
		new MMPPayAdapter.MMPPayInfoArgs("6","50","",""),
		new MMPPayAdapter.MMPPayInfoArgs("7","100","",""),
		new MMPPayAdapter.MMPPayInfoArgs("9","2","30000680722802","5000元宝"),
		new MMPPayAdapter.MMPPayInfoArgs("10","6","30000680722817","18000元宝"),
		new MMPPayAdapter.MMPPayInfoArgs("11","25","",""),
		new MMPPayAdapter.MMPPayInfoArgs("23","6","30000680722818","宝箱礼包"),
		new MMPPayAdapter.MMPPayInfoArgs("24","2","30000680722812","超值礼包"),
		new MMPPayAdapter.MMPPayInfoArgs("25","6","30000680722819","豪华礼包"),
		new MMPPayAdapter.MMPPayInfoArgs("26","30","",""),
		new MMPPayAdapter.MMPPayInfoArgs("27","6","30000680722820","附加槽礼包"),
		new MMPPayAdapter.MMPPayInfoArgs("28","10","30000680722805","110玉璧")
		 };
		 
		 public static int getMoney(String point){
			 
			 // A new map is built on every call before the lookup. For example, getMoney("28")
			 // returns 10, and MarketLogic compares that result with 15.
			 Map<String,Integer> map = new HashMap<String, Integer>();
			 map.put("1", 2);
			 map.put("2", 6);
			 map.put("4", 18);
			 map.put("5", 30);
			 map.put("6", 50);
			 map.put("7", 100);
			 map.put("9", 2);
			 map.put("10", 6);
			 map.put("11", 25);
			 map.put("23", 6);
			 map.put("24", 2);
			 map.put("25", 6);
			 map.put("26", 30);
			 map.put("27", 6);
			 map.put("28", 10);
			 
			 return map.get(point);
		 }
}
