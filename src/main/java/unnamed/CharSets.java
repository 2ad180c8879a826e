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
}
