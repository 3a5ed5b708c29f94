/*
 * Stand-in for the maker's pay result listener: how an adapter reports a pay to MarketLogic.
 */
package koomarket.core.pay;

public interface PayCallBackListener {

	Boolean HandlePayResult(String PaySDK, String money, int Result, String Exts);
}
