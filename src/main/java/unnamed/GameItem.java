/*
 * A record for a list entry: label, number, index and kind, where -1 marks unset, plus three
 * flags.
 */
package unnamed;

public final class GameItem {
	public String label;
	public int number = -1;
	public int index = -1;
	public byte kind = -1;
	public boolean locked = false;
	public boolean visible = false;
	public boolean selected = false;

	public GameItem() {
	}

	public GameItem(String name, int number, int index, byte kind) {
		this.label = name;
		this.number = number;
		this.index = index;
		this.kind = kind;
	}

	public GameItem(String name, int number, int index, byte kind, boolean locked, boolean visible, boolean selected) {
		this.label = name;
		this.number = number;
		this.index = index;
		this.kind = kind;
		this.visible = visible;
		this.locked = locked;
		this.selected = selected;
	}

	public final String toString() {
		// Shows the label followed by a localized prefix and the number in parentheses.
		return label + " (" + MainCanvas.uiStrings[49] + number + ")";
	}
}
