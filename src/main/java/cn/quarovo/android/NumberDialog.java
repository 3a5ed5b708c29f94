package cn.quarovo.android;

/** The game's number dialog; MarketLogic only names its type. */
public class NumberDialog {
}
