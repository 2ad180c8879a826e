package unnamed;

public final class CharSets {
	/**
	 * Built once at class load; later changes to MainCanvas fields are not reflected.
	 */
	public static String gameFileName = "mogame_" + MainCanvas.gameName + "."
			+ MainCanvas.gameExtension;
	public static String symbolsKey = "AllowedSymbols";
	public static String stringsKey = "AllStrings";
	public static StringBuffer[] strings = null;
	/**
	 * The allowed-symbol sets of flags 1 (digits), 2 (Latin letters), 4 (Cyrillic letters) and 8
	 * (punctuation and space).
	 */
	public static String[] sets = {
			"0123456789",
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz",
			"АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеёжзийклмнопрстуфхцчшщъыьэюя",
			" .,:;!?-_()'\"" };
}
