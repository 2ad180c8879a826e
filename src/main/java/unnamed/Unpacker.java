/*
 * Keeps a static list of Pack objects found by name, plus one current pack that currentBytes and
 * readValue read from. These return null or 0 when no pack is current.
 */
package unnamed;

import java.util.Vector;

final public class Unpacker {
	
	public static Vector packs = new Vector(); 
	public static Pack   current = null;
	
	/**
	 * Reuses a pack with the same name, ignoring type, and returns its index. Otherwise it appends
	 * a new pack and returns the last index, or -1 if creating it throws.
	 */
	public static int openPack(String name, int type) {
		try {
			for( int i = 0; i<packs.size(); i++ )
				if( (((Pack)packs.elementAt(i)).name).compareTo(name)==0 ) {
					Unpacker.current = (Pack)packs.elementAt(i);
					return i;
				}
			Unpacker.current = new Pack(name, type);
			packs.addElement(current);
		}
		catch(Exception e) {
			System.out.println("==== " + "Unpacker.openPack(String, byte):\n\t\t" + e);
			return -1; 
		}
		
		return packs.size()-1;
	}
	
	public static void closeCurrent() {
		if( Unpacker.current != null ) {
			Unpacker.packs.removeElement(current);
			Unpacker.current = null;
			System.gc();
		}
	}
	
	public static byte[] currentBytes() { return (Unpacker.current != null) ? Unpacker.current.getData(true) : null; }
	
	public static int readValue(int nbytes, boolean hex) { return (Unpacker.current != null) ? Unpacker.current.read(nbytes, hex) : 0; }
}
