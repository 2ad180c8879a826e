/*
 * Runs a MIDlet whose main screen is a MainCanvas and which swaps in a text-entry Form to edit the
 * canvas's editedItem or free text. showForm builds the form and records selectedIndex and
 * allowedFlags. commandAction then checks the typed text with checkAllowedSymbols, stores it and
 * returns to the canvas, or discards it on the back command. menu.onDisplayChange is called before
 * each screen switch.
 */
package Main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.CharSets;
import unnamed.MainCanvas;

public class MOMidlet extends MIDlet implements CommandListener {
	public Display  display = null;
	public MainCanvas menu = null;
	
	public Form form = null;
	public TextField inputField = null;
	public StringItem errorItem = null;
	public int allowedFlags = 0; 
	public int selectedIndex = -1;
	
	/**
	 * The canvas is created, shown and started here, so startApp has nothing left to do.
	 */
	public MOMidlet() {
		
		display = Display.getDisplay(this);
		menu = new MainCanvas(this);
		
		display.setCurrent(menu);
		
		menu.start();
	}
	
	public void startApp() {}
	public void pauseApp() { } 
	public void destroyApp(boolean unconditional) { quit(); }
	
	public void showForm(String title, String okLabel, String backLabel, int selectedIndex) {
		
		this.selectedIndex = selectedIndex;
		
		menu.onDisplayChange();
		display = Display.getDisplay(this);
		form = new Form(title);
		
		if( menu.freeTextInput ) {
			// flag 32: any symbol is allowed
			allowedFlags = 32;
			inputField = new TextField("", "", 255, TextField.ANY);
			form.append(inputField);
		}
		else {
			// A maxSize of zero or less falls back to 255 characters.
			int maxSize = (menu.editedItem.maxSize > 0) ? menu.editedItem.maxSize : 255;
			allowedFlags = menu.editedItem.allowedSymbols;
			
			try {
				inputField = new TextField("", menu.editedItem.text, maxSize, menu.editedItem.constraints);
			}
			catch(Exception e) { System.out.println("=>\t showForm, new TextField(...): " + e); }
			form.append(inputField);
		}
		
		if( (allowedFlags & 32) != 32 ) { // строка допустимых символов
			
			String errorString = MainCanvas.texts[1] + " ";
			
			// Bits are listed in display order, each paired with the text at the same position, so
			// bit 2 shows texts[2] and bit 1 shows texts[3]. Example: allowedFlags 5 gives
			// texts[1] + " " + texts[3] + "; " + texts[4] + ".".
			int[]     flags   = { 2, 1, 4, 8, 16 };
			String [] groupNames = new String[flags.length];
			groupNames[0] = MainCanvas.texts[2]; groupNames[1] = MainCanvas.texts[3]; groupNames[2] = MainCanvas.texts[4]; groupNames[3] = MainCanvas.texts[5]; groupNames[4] = MainCanvas.texts[6];
			
			int groupCount = 0;
			int groupsWritten = 0;
			// The first pass counts the set bits so the second pass knows which group gets the
			// closing period instead of a semicolon.
			for( int i = 0; i<flags.length; i++ ) if( (allowedFlags & flags[i]) == flags[i] ) groupCount++;
			for( int i = 0; i<flags.length; i++ ) 
				if( (allowedFlags & flags[i]) == flags[i] ) { 
					groupsWritten++;
					errorString += groupNames[i];
					errorString += (groupsWritten<groupCount) ? "; " : ".";
				}
			
			errorItem = new StringItem("", errorString);
			form.append(errorItem);	
		}
		
		form.addCommand(new Command(okLabel, Command.OK, 0));
		form.addCommand(new Command(backLabel, Command.EXIT, 0));
		form.setCommandListener(this);
		
		display.setCurrent(form);
	}
	
	public void commandAction(Command c, Displayable s) {
		// On OK, a null or empty entry is ignored and the form stays open.
		if( c.getCommandType() == Command.OK && inputField.getString() != null && inputField.getString().compareTo("") != 0 ) {
			if( checkAllowedSymbols(inputField.getString(), allowedFlags) ) {
				menu.editedItem.setValue(inputField.getString());
				display = Display.getDisplay(this);
				menu.onDisplayChange();
				display.setCurrent(menu);
				// Runs after the canvas is current again, using the index saved by showForm.
				menu.onItemEdited(selectedIndex);
				menu.editedItem = null;
			}
			else
				errorItem.setLabel(MainCanvas.texts[0]);
		}
		if( c.getCommandType() == Command.EXIT ) {
			display = Display.getDisplay(this);
			menu.onDisplayChange();
			display.setCurrent(menu);
			menu.editedItem = null;
		}
	}
	
	/**
	 * destroyApp also ends up here, so the canvas is shut down before notifyDestroyed either way.
	 */
	public void quit() {
		menu.shutdown();
		notifyDestroyed();
	}
	
	/**
	 * Returns true when flag 32 is set or the string is empty. Otherwise every character must
	 * occur in at least one of CharSets.sets[0..3] whose bit (1, 2, 4, 8) is on. Example: with
	 * flags 3, a character found only in sets[1] passes at the bit-2 check.
	 */
	public static boolean checkAllowedSymbols(String str, int allowedFlags) {
		
		if( (allowedFlags & 32) == 32 )
			return true;
		
		for( int idx = 0; idx<str.length(); idx++ ) {
			
			boolean occurence = false;
			
			if( (allowedFlags & 1) == 1 ) {
				for( int i = 0; i<CharSets.sets[0].length(); i++ )
					if( str.charAt(idx) == CharSets.sets[0].charAt(i) ) {
						occurence = true;
						break;
					}
			}
			
			if( !occurence ) {
				if( (allowedFlags & 2) == 2 ) {
					for( int i = 0; i<CharSets.sets[1].length(); i++ ) {
						if( str.charAt(idx) == CharSets.sets[1].charAt(i) ) {
							occurence = true;
							break;
						}
					}
				}
				if( !occurence ) {
					if( (allowedFlags & 4) == 4 ) {
						for( int i = 0; i<CharSets.sets[2].length(); i++ ) {
							if( str.charAt(idx) == CharSets.sets[2].charAt(i) ) {
								occurence = true;
								break;
							}
						}
					}
					if( !occurence ) {
						if( (allowedFlags & 8) == 8 ) {
							for( int i = 0; i<CharSets.sets[3].length(); i++ ) {
								if( str.charAt(idx) == CharSets.sets[3].charAt(i) ) {
									occurence = true;
									break;
								}
							}
						}
						if( !occurence ) return false;
					}
				}
			}
		}
		return true;
	}
}
