/*
 * Stand-in for the maker's pay adapter base class: the two calls MarketLogic makes on an adapter.
 */
package koomarket.core.pay;

import android.content.Context;

public abstract class PayBase {

	public abstract void Start(Context context, Object[] infoArgs, PayCallBackListener callBack);

	public abstract void Pay(String pointId);
}
